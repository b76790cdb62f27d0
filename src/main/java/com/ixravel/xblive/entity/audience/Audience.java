/*
 * Builds one audience member from a JSON object. initFromJson reads level and uid, parses the
 * nested userdata string into a ChatUser, then copies that user's name into its own name field.
 */
package com.ixravel.xblive.entity.audience;

import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.JSONModel;
import com.ixravel.xblive.tools.JsonUtil;

import org.json.JSONObject;

public class Audience extends JSONModel {
	private String uid;
	private int level;
	private String name;
	private ChatUser userdata;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ChatUser getUserdata() {
		return userdata;
	}

	public void setUserdata(ChatUser userdata) {
		this.userdata = userdata;
	}

	@Override
	public void initFromJson(JSONObject data) throws Exception {
		System.out.println("data:"+data);
		// With org.json, getInt and getString throw JSONException when the key is missing, and the
		// exception leaves this method because it declares throws Exception.
		level = data.getInt("level");
		uid = data.getString("uid");
		// optString gives an empty string when userdata is absent, and whatever jsonToBean returns
		// is stored as is.
		userdata = JsonUtil.jsonToBean(data.optString("userdata"), ChatUser.class);
		// This must come after userdata is parsed; it dereferences userdata, so a null result
		// there ends the method with an exception.
		name = userdata.getName();

	}

	@Override
	public String toString() {
		return "Audience [level=" + level + ", name=" + name + ", uid=" + uid
				+ ", userdata=" + userdata + "]";
	}

	
}
