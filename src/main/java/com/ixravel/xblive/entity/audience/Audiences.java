package com.ixravel.xblive.entity.audience;

import com.ixravel.xblive.entity.JSONModel;
import com.ixravel.xblive.interfaces.JsonProcess;
import com.ixravel.xblive.tools.JsonUtil;

import java.util.List;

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
			if (code == 0) {
				JSONObject data = response.getJSONObject("data");
				// Assigned before the list is parsed, so a missing "userList" leaves an empty
				// AudienceList rather than null.
				this.data = new AudienceList();
				List<Audience> audience = JsonUtil.fromJsonArray(data.getJSONArray("userList"), Audience.class);
				
				this.data.setUserList(audience);
				this.data.setVisitors(data.getInt("visitors"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True means code 0; the raw int is never returned.
	 */
	public boolean getCode() {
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
