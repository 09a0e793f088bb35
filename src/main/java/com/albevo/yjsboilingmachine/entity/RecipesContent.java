package com.albevo.yjsboilingmachine.entity;

/**
 * A recipe card in a list; HeatTemp is Fahrenheit, HeatTime is "h:mm", isLike tells whether the
 * asking user keeps it as a favourite.
 */
public class RecipesContent {
    private int ID;
    private String Name;
    private String HeatTemp;
    private String HeatTime;
    private String Createuser;
    private String Image;
    private String CoverPicture;
    private boolean isLike;
    private String Address;

    public int getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public String getHeatTemp() {
        return HeatTemp;
    }

    public String getHeatTime() {
        return HeatTime;
    }

    public String getCreateuser() {
        return Createuser;
    }

    public String getImage() {
        return Image;
    }

    public String getCoverPicture() {
        return CoverPicture;
    }

    public boolean isLike() {
        return isLike;
    }

    public String getAddress() {
        return Address;
    }
}
