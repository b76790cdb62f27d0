/*
 * Lets an object populate itself from a JSONObject; it may throw any Exception.
 */
package com.ixravel.xblive.interfaces;

import org.json.JSONObject;

public interface JsonProcess {
	public void initFromJson(JSONObject json)throws Exception;
}
