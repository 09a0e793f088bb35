/*
 * Gson-mapped user record. CreateRecipeActivity reads it back from the "user" preference and sends
 * getID as UserId. Alias has only a getter, so it comes from parsed JSON alone, while ID, Name,
 * Email and BranchId can also be set in code.
 */
package com.albevo.yjsboilingmachine.entity;

/**
 * The user record on the recipe server, stored as JSON under "user" in the preferences.
 */
public class User {
    private int ID;
    private String Name;
    private String Email;
    private String Alias;
    private int BranchId;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getAlias() {
        return Alias;
    }

    public int getBranchId() {
        return BranchId;
    }

    public void setBranchId(int branchId) {
        BranchId = branchId;
    }
}
