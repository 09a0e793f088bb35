/*
 * Gson-filled record of one full recipe. Every field except ID stays a string, so callers parse
 * Ingredients and Directions as JSON arrays and convert HeatTemp and HeatTime themselves.
 */
package com.albevo.yjsboilingmachine.entity;

/**
 * A full recipe; Ingredients and Directions are JSON arrays of strings, HeatTemp is Fahrenheit,
 * HeatTime is "h:mm".
 */
public class RecipeDetail {
    private int ID;
    private String Name;
    private String Createuser;
    private String TagString;
    private String Image;
    private String Ingredients;
    private String Directions;
    /**
     * Fahrenheit as text, the same unit the guide picker's 68 to 203 range uses.
     */
    private String HeatTemp;
    /**
     * For example "1:05" for one hour five minutes, which is the form CreateRecipeActivity.publish
     * builds.
     */
    private String HeatTime;

    public int getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public String getCreateuser() {
        return Createuser;
    }

    public String getTagString() {
        return TagString;
    }

    public String getImage() {
        return Image;
    }

    public String getIngredients() {
        return Ingredients;
    }

    public String getDirections() {
        return Directions;
    }

    public String getHeatTemp() {
        return HeatTemp;
    }

    public String getHeatTime() {
        return HeatTime;
    }
}
