/*
 * Serializable holder of public string and int fields, such as banner and target URLs, with no
 * behavior.
 */
package com.ixravel.xblive.entity;

import java.io.Serializable;

public class ADContent implements Serializable{
	
	public String id,title,addtime,description,bannerurl,targeturl,backgroundcolor,
	extracontent,eventstarttime,eventendtime;
	public int status,time;

}
