/*
 * Shows three level tracks for a user: wealth, anchor and fan experience. Each track has a
 * current-level icon, a progress bar and a next-level icon. onCreateView inflates the layout and
 * binds all nine views before it requests the level info, so the callback finds them bound. The
 * response's data is parsed with fastjson into a UserLevelInfo, and setUserLevelInfo turns each
 * track's experience and level bounds into a percentage and icons.
 */
package com.ixravel.xblive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.UserLevelInfo;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalLevelFragment extends Fragment {
	View view;

	private ImageView iv_current_richer_level;
	private ProgressBar pgbar_regal_upgrade;
	private ImageView iv_next_regal_level;

	private ImageView iv_current_anchor_experience;
	private ProgressBar pgbar_anchor_upgrade;
	private ImageView iv_next_anchor_level;

	private ImageView iv_current_fans_level;
	private ProgressBar pgbar_upgrade;
	private ImageView iv_next_fans_level;
	private UserLevelInfo userLevelInfo;
	/**
	 * Read from the host activity's intent "uid" extra in onCreate and used as a path segment of
	 * the request URL.
	 */
	private String uid = null;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getActivity().getIntent();
		uid = intent.getStringExtra("uid");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.personal_level, null);
		initView();
		getUserLevelInfo();
		return view;
	}

	private void initView() {

		iv_current_richer_level = (ImageView) view
				.findViewById(R.id.iv_current_richer_level);
		pgbar_regal_upgrade = (ProgressBar) view
				.findViewById(R.id.pgbar_regal_upgrade);
		iv_next_regal_level = (ImageView) view
				.findViewById(R.id.iv_next_regal_level);

		iv_current_anchor_experience = (ImageView) view
				.findViewById(R.id.iv_current_anchor_experience);
		pgbar_anchor_upgrade = (ProgressBar) view
				.findViewById(R.id.pgbar_anchor_upgrade);
		iv_next_anchor_level = (ImageView) view
				.findViewById(R.id.iv_next_anchor_level);

		iv_current_fans_level = (ImageView) view
				.findViewById(R.id.iv_current_fans_level);
		pgbar_upgrade = (ProgressBar) view.findViewById(R.id.pgbar_upgrade);
		iv_next_fans_level = (ImageView) view
				.findViewById(R.id.iv_next_fans_level);

	}

	public void onResume() {
		super.onResume();
	}

	private void getUserLevelInfo() {
		StringBuffer url = new StringBuffer();
		// The path becomes user_info_url + uid + "/getuserlevelinfo"; a null uid is appended as
		// the text "null".
		url.append(NetWorkInfo.user_info_url).append(uid).append("/").append("getuserlevelinfo");
		RequestParams params = new RequestParams();
		// The session id and type=1 travel in the query string, so the params object stays empty.
		HttpUtils.getJSON(getActivity(), url.toString() + "?PHPSESSID=" + AppData.sessionID + "&type=1", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					// Only code 0 updates the views; any other code, or a missing code or data
					// key, leaves them as inflated.
					if (code == 0) {
						String dataString = response.getString("data");
						userLevelInfo = JSON.parseObject(dataString,
								UserLevelInfo.class);
						setUserLevelInfo();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * The three tracks repeat one pattern, each with its own getters and icon mapper: getFhRes for
	 * wealth, getAnchorRes for anchor and getFansRes for fans.
	 */
	private void setUserLevelInfo() {
		int richerExp = MethodTools.stringToInteger(userLevelInfo.getRicherExp());
		int richerExpLower = MethodTools.stringToInteger(userLevelInfo.getRicherLevelLower());
		int richerExpHigher = MethodTools.stringToInteger(userLevelInfo.getRicherLevelHigher());
		// Progress is the share of the current level's range already earned, rounded up. For
		// example, exp 150 in a range of 100 to 200 gives 50, and exp 101 in 100 to 300 gives 0.5,
		// which ceil lifts to 1. The cast to double keeps the division from truncating to zero.
		int richerProgress = (int) Math.ceil((double) (richerExp - richerExpLower) / (richerExpHigher - richerExpLower) * 100);
		int richerLevel = MethodTools.stringToInteger(userLevelInfo.getRicherLevel());
		String nextRicherLevel = userLevelInfo.getNextRicherLevel();
		// A null or empty next level is treated as the top level, so the bar is forced to 100 and
		// the next icon is cleared; the computed progress is not used in that case.
		if (nextRicherLevel != null && !nextRicherLevel.equals("")) {
			pgbar_regal_upgrade.setProgress(richerProgress);
			iv_next_regal_level.setImageResource(MethodTools.getFhRes(nextRicherLevel));
		} else {
			iv_next_regal_level.setImageDrawable(null);
			pgbar_regal_upgrade.setProgress(100);
		}
		// The current icon is set in both branches; the int level is turned back into a string for
		// the resource lookup.
		iv_current_richer_level.setImageResource(MethodTools.getFhRes(richerLevel + ""));

		int anchorExp = MethodTools.stringToInteger(userLevelInfo.getAnchorExp());
		int anchorLevelLower = MethodTools.stringToInteger(userLevelInfo.getAnchorLevelLower());
		int anchorLevelHigher = MethodTools.stringToInteger(userLevelInfo.getAnchorLevelHigher());
		// Uses the same range formula as the wealth track, applied to the anchor bounds.
		int anchorProgress = (int) Math.ceil((double) (anchorExp - anchorLevelLower) / (anchorLevelHigher - anchorLevelLower) * 100);
		int anchorLevel = MethodTools.stringToInteger(userLevelInfo.getAnchorLevel());
		String nextAnchorLevel = userLevelInfo.getNextAnchorLevel();
		if (nextAnchorLevel != null && !nextAnchorLevel.equals("")) {
			pgbar_anchor_upgrade.setProgress(anchorProgress);
			iv_next_anchor_level.setImageResource(MethodTools.getAnchorRes(nextAnchorLevel));
		} else {
			pgbar_anchor_upgrade.setProgress(100);
			iv_next_anchor_level.setImageDrawable(null);
		}
		iv_current_anchor_experience.setImageResource(MethodTools.getAnchorRes(anchorLevel + ""));

		int fansExp = MethodTools.stringToInteger(userLevelInfo.getFansExp());
		int fansLevelLower = MethodTools.stringToInteger(userLevelInfo.getFansLevelLower());
		int fansLevelHigher = MethodTools.stringToInteger(userLevelInfo.getFansLevelHigher());
		// Uses the same formula again for fan experience; this track's next level comes from
		// getNextfansLevel.
		int fansProgress = (int) Math.ceil((double) (fansExp - fansLevelLower) / (fansLevelHigher - fansLevelLower) * 100);
		int fansLevel = MethodTools.stringToInteger(userLevelInfo.getFansLevel());
		String nextFansLevel = userLevelInfo.getNextfansLevel();
		if (nextFansLevel != null && !nextFansLevel.equals("")) {
			pgbar_upgrade.setProgress(fansProgress);
			iv_next_fans_level.setImageResource(MethodTools.getFansRes(nextFansLevel));
		} else {
			pgbar_upgrade.setProgress(100);
			iv_next_fans_level.setImageDrawable(null);
		}
		// As in the other tracks, the current fan icon is set whether or not a next level exists.
		iv_current_fans_level.setImageResource(MethodTools.getFansRes(fansLevel + ""));
	}
}
