/*
 * Gson-filled record of one recipe comment. The capitalised field names match the JSON keys Gson
 * maps by default, and every value, the creation time included, stays a raw string for the caller
 * to format.
 */
package com.albevo.yjsboilingmachine.entity;

/**
 * One comment of a recipe; CreateTtime arrives as "/Date(millis)/".
 */
public class CommentContent {
    private String Alias;
    private String UserName;
    private String Comments;
    private String CoverPicture;
    private String CreateTtime;

    public String getAlias() {
        return Alias;
    }

    public String getUserName() {
        return UserName;
    }

    public String getComments() {
        return Comments;
    }

    public String getCoverPicture() {
        return CoverPicture;
    }

    public String getCreateTtime() {
        return CreateTtime;
    }
}
