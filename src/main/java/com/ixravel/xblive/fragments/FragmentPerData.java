/*
 * Shows an anchor's profile page: level icons, level progress bars, personal text fields and a
 * badge grid, all taken from the fragment arguments. It then posts a fans-ranking request for the
 * anchor's uid, with the session id in the URL. The response list is cut into pages of five. Each
 * page becomes a FragmentFansRanking, tagged with its position flag and index, and the pages are
 * shown in a ViewPager. A row of dot images below the pager highlights the current page. The
 * loading dialog opens before the request, and both the success and the failure paths close it.
 */
package com.ixravel.xblive.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.AnchorHomeActivity;
import com.ixravel.xblive.adapter.HuiZhangAdapter;
import com.ixravel.xblive.adapter.MyFragmentPagerAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.AnchorDataBean;
import com.ixravel.xblive.entity.Badge;
import com.ixravel.xblive.entity.FansRinkingBean;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.Test;
import com.ixravel.xblive.view.RoundCornerProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class FragmentPerData extends Fragment implements View.OnClickListener {
	private View view;
	private ViewPager pager;
	private AnchorHomeActivity act;
	private AnchorDataBean adBean;
	private ImageView anchorlevel;
	private ImageView nextanchorlevel;
	private ImageView fanslevel;
	private ImageView nextfanslevel;
	private ImageView richerlevel;
	private ImageView nextricherlevel;
	private RoundCornerProgressBar anchorPro;
	private RoundCornerProgressBar fansPro;
	private RoundCornerProgressBar richerPro;

	private TextView tvSex;
	private TextView tvBirth;
	private TextView tvLocation;
	private TextView tvFamily;
	private TextView tvLastTime;
	private GridView badg;

	/**
	 * Badge data for the grid, read from the argument key "frbs".
	 */
	private List<Badge> badges;
	private DialogTools dialogTool;

	/**
	 * Full ranking list parsed from the response; frbsns holds the same entries cut into pages of
	 * at most five, and fragments holds one page fragment per chunk.
	 */
	private List<FansRinkingBean> frbs;
	private List<List<FansRinkingBean>> frbsns;
	private List<FansRinkingBean> frbsn;

	/**
	 * Reused for each dot as it is built; imgs keeps every dot so the page listener can recolor
	 * them.
	 */
	private ImageView iv;
	private LinearLayout.LayoutParams p;
	private LinearLayout imgLin;
	private List<ImageView> imgs;

	private ArrayList<Fragment> fragments;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_ancher_perdata, null);
		Bundle bundle = getArguments();
		// The arguments must carry an "adBean"; every later step reads the profile from it.
		adBean = bundle.getParcelable("adBean");
		badges = bundle.getParcelableArrayList("frbs");
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		act = (AnchorHomeActivity) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created before initViewOper, which shows the loading animation through it.
		dialogTool = new DialogTools(act);
		initView();
		initData();
		initViewOper();
	}

	private void initView() {
		pager = (ViewPager) view.findViewById(R.id.fg_anchor_perdata_pager);
		anchorlevel = (ImageView) view
				.findViewById(R.id.fg_anchor_current_iv_anchorlevel);
		nextanchorlevel = (ImageView) view
				.findViewById(R.id.fg_anchor_next_iv_anchorlevel);
		fanslevel = (ImageView) view
				.findViewById(R.id.fg_anchor_current_iv_afanslevel);
		nextfanslevel = (ImageView) view
				.findViewById(R.id.fg_anchor_next_iv_afanslevel);
		richerlevel = (ImageView) view
				.findViewById(R.id.fg_anchor_current_iv_regallevel);
		nextricherlevel = (ImageView) view
				.findViewById(R.id.fg_anchor_next_iv_regallevel);
		anchorPro = (RoundCornerProgressBar) view
				.findViewById(R.id.fg_anchor_pro_anchorlevel);
		fansPro = (RoundCornerProgressBar) view
				.findViewById(R.id.fg_anchor_pro_afanslevel);
		richerPro = (RoundCornerProgressBar) view
				.findViewById(R.id.fg_anchor_pro_regallevel);

		tvSex = (TextView) view.findViewById(R.id.fg_anchor_perdata_tv_sex);
		tvBirth = (TextView) view
				.findViewById(R.id.fg_anchor_perdata_tv_birthday);
		tvLocation = (TextView) view
				.findViewById(R.id.fg_anchor_perdata_tv_address);
		tvFamily = (TextView) view
				.findViewById(R.id.fg_anchor_perdata_tv_family);
		tvLastTime = (TextView) view
				.findViewById(R.id.fg_anchor_perdata_tv_lasttime);

		badg = (GridView) view.findViewById(R.id.fg_anchor_perdata_grid_badge);
		imgLin = (LinearLayout) view
				.findViewById(R.id.fg_anchor_perdata_lin_bottom);
	}

	private void initData() {

	}

	/**
	 * The profile widgets are filled synchronously from adBean; the ranking pager is filled later,
	 * from the network callback.
	 */
	private void initViewOper() {
		// 设置图片
		setImageView();
		// 设置进度条
		setProgressBar();
		// 设置文字
		setTextView();

		// 设置徽章
		badg.setAdapter(new HuiZhangAdapter(badges, act));

		RequestParams params = new RequestParams();
		params.put("uid", adBean.uid);
		dialogTool.displayLoadingAnim(true);
		// The session id is appended as a PHPSESSID query parameter, and the uid is sent in the
		// request body.
		HttpUtils.postJsonObject(NetWorkInfo.get_fansranking_url + "?PHPSESSID="
				+ AppData.sessionID, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode,
					Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// The dialog is cancelled first, so it closes even if the parsing below throws
					// into the catch.
					dialogTool.cancelAnimDialog();
					System.out.println(response.getJSONObject("data")
							.getJSONArray("data").toString());
					// The ranking array sits at data.data in the response and is converted into
					// FansRinkingBean objects.
					frbs = JsonUtil
							.jsonToBeanArray(
									response.getJSONObject("data").getJSONArray(
											"data").toString(),
									FansRinkingBean.class);

					frbsns = split(frbs);
					fragments = new ArrayList<Fragment>();
					// split returns null for an empty or missing list, so this block is skipped
					// and the pager gets no adapter.
					if (frbsns != null && frbsns.size() > 0) {

						// Flag choice: 12 fans give pages of 5, 5 and 2 with flags 0, 1, 2 and
						// counts 0, 1, 2; a single page takes the last-page branch, getting flag 2
						// with count 0.
						for (int i = 0; i < frbsns.size(); i++) {
							if (i == 0 && i != frbsns.size() - 1) {
								fragments.add(returenFragment(frbsns.get(i), 0,
										i));
							} else if (i == frbsns.size() - 1) {
								fragments.add(returenFragment(frbsns.get(i), 2,
										i));
							} else {
								fragments.add(returenFragment(frbsns.get(i), 1,
										i));
							}
						}

						// The child fragment manager is used because the page fragments are nested
						// inside this fragment.
						pager.setAdapter(new MyFragmentPagerAdapter(
								getChildFragmentManager(), fragments));
						imgs = new ArrayList<ImageView>();
						for (int i = 0; i < fragments.size(); i++) {
							iv = new ImageView(act);
							p = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							// Layout margins are in pixels, so the spacing between dots varies
							// with screen density.
							p.leftMargin = 12;
							iv.setLayoutParams(p);
							imgs.add(iv);
							// Each pass re-marks every dot created so far, so once the loop ends
							// only the first dot is highlighted, matching page 0.
							for (int j = 0; j < imgs.size(); j++) {
								if (j == 0) {
									imgs.get(j).setImageResource(
											R.drawable.gerendang_yuandian_p);
								} else {
									imgs.get(j).setImageResource(
											R.drawable.gerendang_yuandian);
								}
							}
							imgLin.addView(iv);
							// Each call replaces the previous listener, so one listener remains;
							// it highlights the dot whose index equals the selected page.
							pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

								@Override
								public void onPageSelected(int position) {
									for (int i = 0; i < imgs.size(); i++) {
										if (i == position) {
											imgs.get(i)
													.setImageResource(
															R.drawable.gerendang_yuandian_p);
										} else {
											imgs.get(i)
													.setImageResource(
															R.drawable.gerendang_yuandian);
										}
									}
								}

								@Override
								public void onPageScrolled(int arg0,
										float arg1, int arg2) {
								}

								@Override
								public void onPageScrollStateChanged(int arg0) {
								}
							});
						}

					}
					fragments.size();
				} catch (Exception e) {
					// Any parse or layout exception is only printed; the dialog is already closed,
					// and the pager is left as it was.
					e.printStackTrace();
				}

			}

			// There are two failure overloads, one for a plain-text error body and one for a JSON
			// error body; both close the dialog and show the same message.
			@Override
			public void onFailure(int statusCode,
					Header[] headers,
					String responseString,
					Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				dialogTool.cancelAnimDialog();
				dialogTool.displayMessage("网络不给力");
			}

			@Override
			public void onFailure(int statusCode,
					Header[] headers,
					Throwable throwable,
					JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				dialogTool.cancelAnimDialog();
				dialogTool.displayMessage("网络不给力");
			}
		});
	}

	/**
	 * Packs one page with its flag and index into arguments, under the keys FragmentFansRanking
	 * reads in onCreateView.
	 */
	private FragmentFansRanking returenFragment(List<FansRinkingBean> list,
			int flag, int count) {
		FragmentFansRanking temp = new FragmentFansRanking();
		Bundle bundle = new Bundle();
		// The cast needs the page to be an ArrayList at runtime; the chunks built in split are.
		bundle.putParcelableArrayList("frbsn", (ArrayList<FansRinkingBean>) list);
		bundle.putInt("flag", flag);
		bundle.putInt("count", count);
		temp.setArguments(bundle);
		return temp;
	}

	private void setTextView() {
		// Only "1" gives the first label; any other value, including an empty string, gives the
		// second.
		if (adBean.gender.equals("1")) {
			tvSex.setText("男");
		} else {
			tvSex.setText("女");
		}
		// The birthday is a numeric string parsed as a long and formatted by Test.getDateToString.
		// Only the text after the first 年 is kept, which drops the year, so the formatted string
		// must contain 年 or index 1 is out of bounds.
		String[] bth = Test.getDateToString(
				Long.parseLong(adBean.birthday)).split("年");
		tvBirth.setText("" + bth[1]);
		tvLocation.setText("" + adBean.location);
		tvFamily.setText("" + adBean.familyName);
		tvLastTime.setText("" + adBean.publicTime);
	}

	private void setProgressBar() {
		float anchorExp = MethodTools.stringToInteger(adBean.levelInfo
				.getAnchorExp());
		float anchorLevelLower = MethodTools.stringToInteger(adBean.levelInfo
				.getAnchorLevelLower());
		float anchorLevelHigher = MethodTools.stringToInteger(adBean.levelInfo
				.getAnchorLevelHigher());

		// Percent through the current level: exp 150, lower 100, higher 300 gives
		// (150−100)/(300−100)·100 = 25. If lower equals higher, the float division yields infinity
		// or NaN rather than throwing.
		float ancherProNum = (anchorExp - anchorLevelLower)
				/ (anchorLevelHigher - anchorLevelLower) * 100;
		anchorPro.setProgress(ancherProNum);

		float fansExp = MethodTools.stringToInteger(adBean.levelInfo
				.getFansExp());
		float fansLevelLower = MethodTools.stringToInteger(adBean.levelInfo
				.getFansLevelLower());
		float fansLevelHigher = MethodTools.stringToInteger(adBean.levelInfo
				.getFansLevelHigher());

		float fansProNum = (fansExp - fansLevelLower)
				/ (fansLevelHigher - fansLevelLower) * 100;
		
		fansPro.setProgress(fansProNum);

		float richerExp = MethodTools.stringToInteger(adBean.levelInfo
				.getRicherExp());
		float richerLevelLower = MethodTools.stringToInteger(adBean.levelInfo
				.getRicherLevelLower());
		float richerLevelHigher = MethodTools.stringToInteger(adBean.levelInfo
				.getRicherLevelHigher());

		float richerProNum = (richerExp - richerLevelLower)
				/ (richerLevelHigher - richerLevelLower) * 100;
		richerPro.setProgress(richerProNum);
	}

	private void setImageView() {
		// 主播等级
		int anchorImgId = MethodTools.getAnchorRes(adBean.levelInfo
				.getAnchorLevel() + "");
		// 粉丝等级
		int fansImgId = MethodTools.getFansRes(adBean.levelInfo.getFansLevel()
				+ "");
		// 富豪等级
		int richerImgId = MethodTools.getFhRes(adBean.levelInfo
				.getRicherLevel() + "");

		anchorlevel.setImageResource(anchorImgId);
		fanslevel.setImageResource(fansImgId);
		richerlevel.setImageResource(richerImgId);
		
		// 下一主播等级
		int nextanchorImgId = MethodTools.getAnchorRes(adBean.levelInfo
				.getNextAnchorLevel() + "");
		// 下一粉丝等级
		int nextfansImgId = MethodTools.getFansRes(adBean.levelInfo.getNextfansLevel()
				+ "");
		// 下一富豪等级
		int nextricherImgId = MethodTools.getFhRes(adBean.levelInfo
				.getNextRicherLevel() + "");
		
		nextanchorlevel.setImageResource(nextanchorImgId);
		nextfanslevel.setImageResource(nextfansImgId);
		nextricherlevel.setImageResource(nextricherImgId);
	}

	/**
	 * Also overwrites the frbsns field as a side effect.
	 */
	public List<List<FansRinkingBean>> split(List<FansRinkingBean> frbs) {
		if (frbs == null || frbs.size() < 1) {
			return null;
		}
		frbsns = new ArrayList<List<FansRinkingBean>>();
		int size = frbs.size();
		// 如果总数不超过5的话直接返回集合
		if (size <= 5) {
			// With five or fewer entries, the single page is the input list itself, not a copy.
			frbsns.add(frbs);
			return frbsns;
		}
		// 如果大于5的话， 先看有几个5和余几个
		int pre = size / 5;
		int last = size % 5;
		for (int i = 0; i < pre; i++) {
			List<FansRinkingBean> xs = new ArrayList<FansRinkingBean>();
			for (int j = 0; j < 5; j++) {
				xs.add(frbs.get(i * 5 + j));
			}
			frbsns.add(xs);
		}
		// 余数不为0，则包一次
		if (last > 0) {
			List<FansRinkingBean> xs = new ArrayList<FansRinkingBean>();
			for (int i = 0; i < last; i++) {
				xs.add(frbs.get(pre * 5 + i));
			}
			frbsns.add(xs);
		}
		return frbsns;
	}

	@Override
	public void onClick(View v) {

	}

}
