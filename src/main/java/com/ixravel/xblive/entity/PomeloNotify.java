/*
 * Holds a single public controltype string and nothing else.
 */
package com.ixravel.xblive.entity;

public class PomeloNotify {
	public String controltype;
}
