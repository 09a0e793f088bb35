/*
 * Plain holder for one device name, set through the constructor or the setter, and null after the
 * no-argument constructor.
 */
package com.albevo.yjsboilingmachine;

public class Swipe {

    private String devicename;


    public Swipe(){

    }

    public Swipe(String devicename){
        this.devicename = devicename;

    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }
}
