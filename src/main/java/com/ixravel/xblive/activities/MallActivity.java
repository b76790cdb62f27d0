/*
 * A fragment with a two-page pager: page 0 is the VIP card mall and page 1 is the car mall, each
 * selected by its title tab. Selecting a page recolours the tabs and slides an arrow indicator
 * across the title bar. onCreate sets up the context, preferences and handler before onCreateView
 * builds the views. A first-run guide is driven through the handler: handleMessage shows a card
 * overlay, then a car overlay, inside guideView and records each one in shared preferences as it
 * is dismissed.
 */
package com.ixravel.xblive.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.MyFragmentPagerAdapter;
import com.ixravel.xblive.fragments.CarMallFragment;
import com.ixravel.xblive.fragments.VipMallFragment;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NewbieGuideTip;

import java.util.ArrayList;

/**
 * 商城
 */
public class MallActivity extends Fragment implements Handler.Callback, View.OnClickListener {
	/**
	 * Cleared once handleMessage has shown a guide overlay.
	 */
	boolean NewbieGuide = true;
    public static final String CURRENT_ITEM = "currentLocation";
	ViewPager vp_mall;
    private TextView tv_vcard, tv_car;
	private VipMallFragment vipFrag;
	private CarMallFragment carFrag;
	private RelativeLayout layout_title_mall;
	NewbieGuideTip newbieGuide;
	Context context;
	LinearLayout guideView, view_bottom_arrow,bottom_arrow_right;
	public final static int MALL_V_CARD_GUIDE = 120;
	public final static int MALL_CAR_GUIDE = 121;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	public static final String KEY_MALL_V_CARD = "vcardGuide";
    public static final String KEY_MALL_CAR = "carGuide";
    private Handler handler;
	
	/**
	 * Makes Resume run only on the first onResume.
	 */
	boolean initialized;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.mall, container, false);
		initView(v);
		initListener();
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initClass();
	}

	private void initClass() {
		context = getActivity();
		newbieGuide = new NewbieGuideTip(context);
		// Mode 0 is MODE_PRIVATE; the editor is kept so the guide clicks can commit flags.
		sharedPreferences = context.getSharedPreferences(getString(R.string.config_info), 0);
		editor = sharedPreferences.edit();
		handler = new Handler(this);
	}

	private void initView(View v) {
		guideView = (LinearLayout) v.findViewById(R.id.mall_guide_view);
        tv_vcard = (TextView) v.findViewById(R.id.tv_vka_mall);
        tv_car = (TextView) v.findViewById(R.id.tv_car_mall);
		view_bottom_arrow = (LinearLayout) v.findViewById(R.id.view_bottom_icon);
		bottom_arrow_right = (LinearLayout) v.findViewById(R.id.view_bottom_icon2);
		vp_mall = (ViewPager)v.findViewById(R.id.mall_vpager);
		ArrayList<Fragment> fragmentsList = new ArrayList<>();
		vipFrag = new VipMallFragment();
		carFrag = new CarMallFragment();
		fragmentsList.add(vipFrag);
		fragmentsList.add(carFrag);
		// Keeps the fragment of the other page alive, so switching pages does not rebuild it.
		vp_mall.setOffscreenPageLimit(2);
		// Page order must match CURRENT_ITEM_VCARD, CURRENT_ITEM_CAR and the cases in
		// onPageSelected.
		vp_mall.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList));
		vp_mall.setCurrentItem(CURRENT_ITEM_VCARD);
		layout_title_mall = (RelativeLayout) v.findViewById(R.id.rg_mall_title);
	}

	public static final int CURRENT_ITEM_VCARD = 0;
	public static final int CURRENT_ITEM_CAR = 1;
	
    /**
     * Shows the arrow that belongs to the current page without animating it; unknown positions
     * leave both arrows as they are.
     */
    public void Resume() {
		if (vp_mall != null){
			switch (vp_mall.getCurrentItem()){
				case CURRENT_ITEM_VCARD:
					bottom_arrow_right.setVisibility(View.GONE);
					view_bottom_arrow.setVisibility(View.VISIBLE);
					break;
				case CURRENT_ITEM_CAR:
					bottom_arrow_right.setVisibility(View.VISIBLE);
					view_bottom_arrow.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
		if (NewbieGuide){
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!initialized){
			initialized = true;
			Resume();
		}
	}

	private void initListener() {
		tv_vcard.setOnClickListener(this);
        tv_car.setOnClickListener(this);
		vp_mall.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				// Also runs when a tab click calls setCurrentItem, so tab colours and arrows stay
				// in step with swipes and clicks.
				switch (position) {
				case CURRENT_ITEM_VCARD:
					tv_vcard.setTextColor(getResources().getColor(R.color.machi_ff824c));
					tv_car.setTextColor(getResources().getColor(R.color.machi_b5b4b9));

					// Slides the left arrow back from the right edge. Example: title bar 1080 px
					// wide and card tab 200 px gives a move from x 880 to 0 in 150 ms; fillAfter
					// keeps it at the end spot.
					TranslateAnimation ta1 = new TranslateAnimation(layout_title_mall.getWidth() - tv_vcard.getWidth(), 0, 0, 0);
					ta1.setDuration(150);
					ta1.setFillAfter(true);
					ta1.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							// Arrows are swapped at the start, so the moving left arrow is visible
							// for the whole slide.
							bottom_arrow_right.setVisibility(View.GONE);
							view_bottom_arrow.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationEnd(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					view_bottom_arrow.startAnimation(ta1);
					break;

				case CURRENT_ITEM_CAR:
					tv_car.setTextColor(getResources().getColor(R.color.machi_ff824c));
					tv_vcard.setTextColor(getResources().getColor(R.color.machi_b5b4b9));

					// Same distance in the other direction, from 0 to the width difference.
					TranslateAnimation ta = new TranslateAnimation(0, layout_title_mall.getWidth() - tv_vcard.getWidth(), 0, 0);
					ta.setDuration(150);
					ta.setFillAfter(true);
					ta.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// Only at the end is the moving arrow swapped for the fixed right
							// arrow.
							bottom_arrow_right.setVisibility(View.VISIBLE);
							view_bottom_arrow.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					view_bottom_arrow.startAnimation(ta);
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Reads both flags; a missing key counts as not shown, and nothing is posted once both are
	 * true.
	 */
	private void startNewbieGuide() {
		NewbieGuide = true;
		boolean isVCardGuide = sharedPreferences.getBoolean(KEY_MALL_V_CARD, false);
		if (!isVCardGuide){
			// Posting to the tab view delays the message until the view is laid out, so the
			// overlay can be placed against it.
			tv_vcard.post(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(MALL_V_CARD_GUIDE);
				}
			});

		}else {
			boolean isCarGuide = sharedPreferences.getBoolean(KEY_MALL_CAR, false);
			if (!isCarGuide){
                tv_car.post(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(MALL_CAR_GUIDE);
					}
				});
			}
		}
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_vka_mall:
                // Tapping the tab of the page already shown does nothing.
                if (vp_mall.getCurrentItem() == CURRENT_ITEM_CAR){
                    vp_mall.setCurrentItem(CURRENT_ITEM_VCARD);
                }
                break;
            case R.id.tv_car_mall:
                if (vp_mall.getCurrentItem() == CURRENT_ITEM_VCARD){
                    vp_mall.setCurrentItem(CURRENT_ITEM_CAR);
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        // Each overlay fills guideView.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        switch (what) {
            case MALL_V_CARD_GUIDE:
                // The overlay is positioned from the status bar height and the card tab.
                View vipLayout = newbieGuide.displayVCardGuideTip(context, MethodTools.getStatusHeight(context), tv_vcard);
                vipLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the card overlay starts the car step and stores the card flag.
                        handler.sendEmptyMessage(MALL_CAR_GUIDE);
                        editor.putBoolean(KEY_MALL_V_CARD, true);
                        editor.commit();
                    }
                });
                guideView.addView(vipLayout, params);
                guideView.setVisibility(View.VISIBLE);
                NewbieGuide = false;
                break;
            case MALL_CAR_GUIDE:
                View carLayout = newbieGuide.displayCarGuideTip(context ,MethodTools.getStatusHeight(context), tv_car);
                carLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideView.setVisibility(View.GONE);
                        guideView.removeAllViews();
                        editor.putBoolean(KEY_MALL_CAR, true);
                        editor.commit();
                    }
                });
                // Clears the card overlay before the car overlay is added, so only one is shown at
                // a time.
                guideView.removeAllViews();
                guideView.addView(carLayout, params);
                guideView.setVisibility(View.VISIBLE);
                NewbieGuide = false;
                break;
        }
        // Returning false lets the handler's own handleMessage run too, which a plain Handler
        // leaves empty.
        return false;
    }
}
