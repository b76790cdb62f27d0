/*
 * Robot id and name pair; the no-argument constructor leaves both null.
 */
package com.ixravel.xblive.entity;

public class Robot {
    public String  robotId;
    public String  robotName;
    public Robot(){

    }
    public Robot(String id, String name){
        robotId=id;
        robotName=name;
    }
}
