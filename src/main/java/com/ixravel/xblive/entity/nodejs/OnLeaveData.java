/*
 * Turns a leave notice into LeaveData records: for each entry of the msgs array it keeps the uid
 * and level and, for non-visitor users, parses the embedded userdata JSON string into a
 * UserdataBean. A parse error is printed and swallowed, so datas keeps whatever entries were built
 * before the failure.
 */
package com.ixravel.xblive.entity.nodejs;

import com.ixravel.xblive.entity.JSONModel;
import com.ixravel.xblive.entity.notify.UserdataBean;
import com.ixravel.xblive.tools.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"msgs":[{"uid":"...","level":"...","userdata":"{...}"}]}
 */
public class OnLeaveData extends JSONModel {

	private List<LeaveData> datas;

	@Override
	public void initFromJson(JSONObject data) throws JSONException {
		try {
			JSONArray msgs = data.getJSONArray("msgs");
			// A new list on each call, so a second parse replaces earlier results instead of
			// adding to them; if msgs is missing, datas keeps its previous value.
			this.datas = new ArrayList<LeaveData>();
			for (int i = 0; i < msgs.length(); i++) {
				LeaveData leaveData = new LeaveData();
				JSONObject msg = msgs.getJSONObject(i);
				String uid = msg.getString("uid");
				leaveData.setUid(uid);
				// optInt yields 0 when level is absent or not numeric.
				leaveData.setLevel(msg.optInt("level"));
				if (!uid.startsWith("visitor")) {// 判断是否游客
					String userdata = msg.getString("userdata");
					leaveData.setUserdata(JsonUtil.json2b(userdata, UserdataBean.class));
				}
				datas.add(leaveData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private class LeaveData {
		private String uid;
		private int level;
		private UserdataBean userdata;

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

		public UserdataBean getUserdata() {
			return userdata;
		}

		public void setUserdata(UserdataBean userdata) {
			this.userdata = userdata;
		}
	}

}
