/*
 * Builds the JSON messages for a socket protocol. Each message is a new object whose "method"
 * field names the action, plus any ids it needs. A JSONException is printed, and the object built
 * up to that point is returned.
 */
package com.ixravel.xblive.tools;

import org.json.JSONException;
import org.json.JSONObject;

public class WSUtils {
	
	public static JSONObject stayin(){
		JSONObject object = new JSONObject();
		try {
			object.put("method", "stayin");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	public static JSONObject login(String uid,String md5pwd){
		JSONObject object = new JSONObject();
		try {
			object.put("method", "login");
			object.put("uid", uid);
			object.put("md5pwd", md5pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	/**
	 * The type value is stored as a JSON number, while both ids are stored as strings as given.
	 */
	public static JSONObject call(String anchorUid,String logId,int type){
		JSONObject object = new JSONObject();
		try {
			object.put("method", "call");
			object.put("anchorUid", anchorUid);
			object.put("type", type);
			object.put("logId", logId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	
	public static JSONObject accept(String logid){
		JSONObject object = new JSONObject();
		try {
			object.put("method", "accept");
			object.put("logId", logid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	public static JSONObject refuse(){
		JSONObject object = new JSONObject();
		try {
			object.put("method", "refuse");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	public static JSONObject drop(){
		JSONObject object = new JSONObject();
		try {
			object.put("method", "drop");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	public static JSONObject charge(String logid){
		JSONObject object = new JSONObject();
		try {
			object.put("method", "charge");
			object.put("logId", logid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	public static JSONObject logout(){
		JSONObject object = new JSONObject();
		try {
			object.put("method", "logout");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	public static JSONObject banged(){
		JSONObject object = new JSONObject();
		try {
			object.put("method", "banged");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	/**
	 * The empty-string concatenation turns a null method into the text "null", so the key is
	 * always present.
	 */
	public static JSONObject received(String method){
		JSONObject object = new JSONObject();
		try {
			object.put("method", "received");
			object.put("receivedMethod", ""+method);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	/**
	 * The "method" value sent is "jgpush", not the method's name. A null uid is sent as the text
	 * "null".
	 */
	public static JSONObject getJPush(String uid){
		JSONObject object = new JSONObject();
		try {
			object.put("method", "jgpush");
			object.put("uid", ""+uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

}
