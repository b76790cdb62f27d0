/*
 * Public fields for one function entry: an id, a name, a config name and two int flags.
 */
package com.ixravel.xblive.entity;

public class Function {
    public int funcId;
    public String name;
    public String configName;
    public int isHide;
    public int isMainFunc;
}
