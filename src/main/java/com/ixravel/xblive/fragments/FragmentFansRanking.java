/*
 * Renders one page of a fans ranking (up to five entries) inside a pager hosted by
 * AnchorHomeActivity. onCreateView reads the page's entries plus two integers, flag and count,
 * from the fragment arguments. onActivityCreated then runs initView, initData and initViewOper in
 * that order. The first collects the row widgets into index-aligned lists, the second fills names
 * and loads avatars asynchronously, and the third picks which rows, rank labels and avatar slots
 * are visible based on the page's position.
 */
package com.ixravel.xblive.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.AnchorHomeActivity;
import com.ixravel.xblive.entity.FansRinkingBean;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class FragmentFansRanking extends Fragment {
	private View view;
	private AnchorHomeActivity act;

	/**
	 * Entries for this page only; entry i fills row i, so the list is expected to hold at most
	 * five items, matching the five name and row slots.
	 */
	private List<FansRinkingBean> frbsn;

	/**
	 * Page position set by the creator: 0 for the first of several pages, 1 for a middle page, 2
	 * for the last page; count is the page index, so flag 2 with count 0 means the only page.
	 */
	private int flag;
	private int count;
	/**
	 * Rows, names and rightImgs each have five slots aligned by index; tops and leftImgs have
	 * three, covering only the first three rows.
	 */
	private List<RelativeLayout> fanss;
	private List<RoundImageView> leftImgs;
	private List<RoundImageView> rightImgs;
	private List<TextView> tops;
	private List<TextView> names;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept so initView can look up children later, in onActivityCreated.
		view = inflater.inflate(R.layout.pager_fans_ranking, null);
		Bundle bundle = getArguments();
		// The arguments must contain "frbsn", "flag" and "count"; missing arguments leave bundle
		// null and fail here.
		frbsn = bundle.getParcelableArrayList("frbsn");
		
		flag = bundle.getInt("flag");
		count = bundle.getInt("count");
		
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be an AnchorHomeActivity; any other activity throws
		// ClassCastException on attach.
		act = (AnchorHomeActivity) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initView must fill the widget lists before initData and initViewOper
		// index into them.
		initView();
		initData();
		initViewOper();
	}

	private void initView() {
		fanss = new ArrayList<RelativeLayout>();
		fanss.add((RelativeLayout) view
				.findViewById(R.id.pager_fans_ranking_1));
		fanss.add((RelativeLayout) view
				.findViewById(R.id.pager_fans_ranking_2));
		fanss.add((RelativeLayout) view
				.findViewById(R.id.pager_fans_ranking_3));
		fanss.add((RelativeLayout) view
				.findViewById(R.id.pager_fans_ranking_4));
		fanss.add((RelativeLayout) view
				.findViewById(R.id.pager_fans_ranking_5));

		tops = new ArrayList<TextView>();
		tops.add((TextView) view.findViewById(R.id.pager_fans_ranking_tv_top1));
		tops.add((TextView) view.findViewById(R.id.pager_fans_ranking_tv_top2));
		tops.add((TextView) view.findViewById(R.id.pager_fans_ranking_tv_top3));

		names = new ArrayList<TextView>();
		names.add((TextView) view
				.findViewById(R.id.pager_fans_ranking_tv_bottom1));
		names.add((TextView) view
				.findViewById(R.id.pager_fans_ranking_tv_bottom2));
		names.add((TextView) view
				.findViewById(R.id.pager_fans_ranking_tv_bottom3));
		names.add((TextView) view
				.findViewById(R.id.pager_fans_ranking_tv_bottom4));
		names.add((TextView) view
				.findViewById(R.id.pager_fans_ranking_tv_bottom5));

		leftImgs = new ArrayList<RoundImageView>();
		leftImgs.add((RoundImageView) view
				.findViewById(R.id.pager_fans_ranking_head_left1));
		leftImgs.add((RoundImageView) view
				.findViewById(R.id.pager_fans_ranking_head_left2));
		leftImgs.add((RoundImageView) view
				.findViewById(R.id.pager_fans_ranking_head_left3));

		rightImgs = new ArrayList<RoundImageView>();
		rightImgs.add((RoundImageView) view
				.findViewById(R.id.pager_fans_ranking_head_right1));
		rightImgs.add((RoundImageView) view
				.findViewById(R.id.pager_fans_ranking_head_right2));
		rightImgs.add((RoundImageView) view
				.findViewById(R.id.pager_fans_ranking_head_right3));
		rightImgs.add((RoundImageView) view
				.findViewById(R.id.pager_fans_ranking_head_right4));
		rightImgs.add((RoundImageView) view
				.findViewById(R.id.pager_fans_ranking_head_right5));
	}

	private void initData() {
		for (int i = 0; i < frbsn.size(); i++) {
			// Final copy of the index so the anonymous load listeners below can capture it.
			final int j= i;
			// 设置名字
			names.get(j).setText(frbsn.get(i).nickName);
			// 设置左边头像
			if (i < 3) {
				// Loads are asynchronous; the bitmap is set in the callback once it arrives. Only
				// the first three entries get a left avatar, since leftImgs has three slots.
				ImageLoader.getInstance().loadImage(
						MethodTools.initUrl(frbsn.get(i).avatar),
						MethodTools.options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								leftImgs.get(j).setImageBitmap(loadedImage);
							}
						});
			}
			// 设置右边
			ImageLoader.getInstance().loadImage(
					MethodTools.initUrl(frbsn.get(i).avatar),
					MethodTools.options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// Every entry also gets a right avatar; whether it shows for the first
							// three rows is decided by initViewOper.
							rightImgs.get(j).setImageBitmap(loadedImage);
						}
					});
		}
	}

	private void initViewOper() {
		// Only visibility is changed here; the content was already set by initData.
		switch (flag) {
		case 0:
			for (int i = 0; i < fanss.size(); i++) {
				fanss.get(i).setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < tops.size(); i++) {
				tops.get(i).setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < leftImgs.size(); i++) {
				leftImgs.get(i).setVisibility(View.VISIBLE);
			}

			// First-page layout: rows 1–3 use the rank label and left avatar, so their right
			// avatars are INVISIBLE, which keeps their layout space, while rows 4–5 show the right
			// avatar.
			for (int i = 0; i < rightImgs.size(); i++) {
				if (i < 3) {
					rightImgs.get(i).setVisibility(View.INVISIBLE);
				} else {
					rightImgs.get(i).setVisibility(View.VISIBLE);
				}
			}
			break;
		// Middle-page layout: no rank labels or left avatars, and every row shows its right
		// avatar.
		case 1:
			for (int i = 0; i < fanss.size(); i++) {
				fanss.get(i).setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < tops.size(); i++) {
				tops.get(i).setVisibility(View.INVISIBLE);
			}
			for (int i = 0; i < leftImgs.size(); i++) {
				leftImgs.get(i).setVisibility(View.INVISIBLE);
			}

			for (int i = 0; i < rightImgs.size(); i++) {
					rightImgs.get(i).setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			// Last page: all rows are hidden first, then only rows that have entries are shown.
			// For example, 2 entries leave rows 3–5 hidden.
			for (int i = 0; i < fanss.size(); i++) {
				fanss.get(i).setVisibility(View.INVISIBLE);
			}
			// Count 0 on the last page means it is also the first page, so it gets the first-page
			// label and avatar layout.
			if (count == 0) {
				for (int i = 0; i < frbsn.size(); i++) {
					fanss.get(i).setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < tops.size(); i++) {
					tops.get(i).setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < leftImgs.size(); i++) {
					leftImgs.get(i).setVisibility(View.VISIBLE);
				}

				for (int i = 0; i < rightImgs.size(); i++) {
					if (i < 3) {
						rightImgs.get(i).setVisibility(View.INVISIBLE);
					} else {
						rightImgs.get(i).setVisibility(View.VISIBLE);
					}
				}

			} else {

				for (int i = 0; i < frbsn.size(); i++) {
					fanss.get(i).setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < tops.size(); i++) {
					tops.get(i).setVisibility(View.INVISIBLE);
				}
				for (int i = 0; i < leftImgs.size(); i++) {
					leftImgs.get(i).setVisibility(View.INVISIBLE);
				}

				for (int i = 0; i < rightImgs.size(); i++) {
						rightImgs.get(i).setVisibility(View.VISIBLE);
				}
			}
			break;

		default:
			break;
		}
	}
}
