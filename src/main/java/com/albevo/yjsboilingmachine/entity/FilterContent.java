package com.albevo.yjsboilingmachine.entity;

/**
 * A recipe type (tag) with its id and name.
 */
public class FilterContent {
    private int ID;
    private String Name;

    public int getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }
}
