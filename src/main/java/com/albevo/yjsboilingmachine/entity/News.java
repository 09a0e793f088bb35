package com.albevo.yjsboilingmachine.entity;

/**
 * A news item; CreateTime arrives as "/Date(millis)/", Urlstr is the page to show.
 */
public class News {
    private String Title;
    private String CreateTime;
    private String Urlstr;

    public String getTitle() {
        return Title;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getUrlstr() {
        return Urlstr;
    }
}
