/*
 * Parses an audience-list response. code and info are always read first. Only when code is 0 are
 * userList (as Audience items) and visitors placed into a new AudienceList.
 */
package com.ixravel.xblive.entity.audience;

import com.ixravel.xblive.entity.JSONModel;
import com.ixravel.xblive.interfaces.JsonProcess;
import com.ixravel.xblive.tools.JsonUtil;


import org.json.JSONException;
import org.json.JSONObject;

public class Audiences extends JSONModel implements JsonProcess {

	private AudienceList data;
	private int code;
	private String info;

	public AudienceList getData() {
		return data;
	}

	public void setData(AudienceList data) {
		this.data = data;
	}



	@Override
	public void initFromJson(JSONObject response) throws Exception {
		try {
			code = response.getInt("code");
			info = response.getString("info");
			// For any non-zero code, data keeps whatever value it held before this call.
			if (code == 0) {
				JSONObject data = response.getJSONObject("data");
				this.data = new AudienceList();
				this.data.setUserList(JsonUtil.fromJsonArray(data.getJSONArray("userList"), Audience.class));
				this.data.setVisitors(data.getInt("visitors"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * code defaults to 0, so an instance that was never parsed also reports success.
	 */
	public boolean isSuccess() {
		return code == 0;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	@Override
	public String toString() {
		return "Audiences [data=" + data + ", code=" + code + ", info=" + info + "]";
	}

}
