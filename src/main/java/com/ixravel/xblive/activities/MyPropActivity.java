/*
 * Shows the user's props on four swipeable pages, which are fragments in a ViewPager, with four
 * tab labels and a cursor image that slides under the selected label. onCreate finds the views,
 * sets click listeners, builds the pager and its page-change listener, and last sizes the cursor.
 * The listener reads bmWidth and currentItem, which initCursor sets. A label click only moves the
 * pager, so swipes and clicks both reach the same page-selected code, which recolors the labels
 * and moves the cursor.
 */
package com.ixravel.xblive.activities;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.MyFragmentPagerAdapter;
import com.ixravel.xblive.fragments.MyCarFragment;
import com.ixravel.xblive.fragments.MyGuardFragment;
import com.ixravel.xblive.fragments.MyOtherFragment;
import com.ixravel.xblive.fragments.MyVipFragment;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.MethodTools;

import java.util.ArrayList;

public class MyPropActivity extends BaseActivity implements View.OnClickListener {
	/** 返回 **/
	private ImageView ib_return_prop;
	/** 动画图片 **/
	private ImageView iv_cursor_prop;
	/** 虚拟卡 **/
	private TextView tv_Vcard;
	/** 座驾 **/
	private TextView tv_Car;
	/** 守护 **/
	private TextView tv_Guard;
	/** 其他 **/
	private TextView tv_Other;
	/** 去道具市场 **/
	private ImageView to_market;

	/**
	 * Width in pixels of one tab slot and of the cursor: a quarter of the screen width, and the
	 * distance the cursor moves per page.
	 */
	private int bmWidth;
	/**
	 * Index 0 to 3 of the page the cursor now sits under; the next animation starts from
	 * currentItem * bmWidth.
	 */
	private int currentItem;// 当前页
	private MyCarFragment carFrag;
	private MyOtherFragment otherFrag;
	private MyGuardFragment guardFrag;
	private MyVipFragment vipFrag;
	private DialogTools dialogTools;
	
	ViewPager vp_prop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_prop);
		MethodTools.initSystemBar(this);
		initView();// 初始化控件
		initListener();// 初始化监听
		initData();// 初始化数据
		// Runs after initData; the page listener is only added after the initial
		// setCurrentItem(0), so bmWidth and currentItem are set here before any page-selected
		// callback reads them.
		initCursor();// 初始化ImageView的滑动动画
	}

	// 初始化控件
	private void initView() {
		ib_return_prop = (ImageView) findViewById(R.id.iv_back);
		iv_cursor_prop = (ImageView) findViewById(R.id.iv_cursor_prop);
		to_market = (ImageView) findViewById(R.id.to_market);

		tv_Vcard = (TextView) findViewById(R.id.tv_vcard);
		tv_Car = (TextView) findViewById(R.id.tv_car);
		tv_Guard = (TextView) findViewById(R.id.tv_guard);
		tv_Other = (TextView) findViewById(R.id.tv_other);

		vp_prop = (ViewPager) findViewById(R.id.my_prop_vpager);
		dialogTools = new DialogTools(this);
	}

	// 初始化监听
	private void initListener() {
		ib_return_prop.setOnClickListener(this);
		tv_Vcard.setOnClickListener(this);
		tv_Car.setOnClickListener(this);
		tv_Guard.setOnClickListener(this);
		tv_Other.setOnClickListener(this);
		to_market.setOnClickListener(this);
	}

	/**
	 * 初始化动画图片
	 */
	private void initCursor() {
		// Splits the screen into four equal slots, one per tab; a 1080-pixel-wide screen gives
		// bmWidth 270.
		bmWidth = getResources().getDisplayMetrics().widthPixels / 4;
		RelativeLayout.LayoutParams para;
		// Keeps the cursor's layout height but sets its width to one slot and pins it to the
		// parent's bottom edge.
		para = new RelativeLayout.LayoutParams(bmWidth,
				iv_cursor_prop.getLayoutParams().height);
		para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		iv_cursor_prop.setLayoutParams(para);
		// A zero translation puts the cursor under the first tab at x 0.
		Matrix matrix = new Matrix();
		matrix.setTranslate(0, 0);
		iv_cursor_prop.setImageMatrix(matrix);
		currentItem = 0;
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();

		vipFrag= new MyVipFragment();
		carFrag = new MyCarFragment();
		guardFrag = new MyGuardFragment();
		otherFrag = new MyOtherFragment();

		fragmentsList.add(vipFrag);
		fragmentsList.add(carFrag);
		fragmentsList.add(guardFrag);
		fragmentsList.add(otherFrag);

		// Four pages have at most three neighbours, so a limit of 4 keeps every fragment alive
		// while swiping.
		vp_prop.setOffscreenPageLimit(4);
		// List order fixes the page index: 0 vip, 1 car, 2 guard, 3 other, matching the label
		// order in onClick and in the switch below.
		vp_prop.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentsList));
		vp_prop.setCurrentItem(0);
		vp_prop.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			Animation am;

			@Override
			public void onPageSelected(int position) {
				// Each case animates from currentItem * bmWidth to position * bmWidth, then stores
				// position and gives only the new tab's label base_color, the rest gray; with
				// bmWidth 270, moving from page 1 to page 3 builds TranslateAnimation(270, 810, 0,
				// 0).
				switch (position) {
				case 0: // 第一页
					if (currentItem == 1) { // 从第二页到第一页
						am = new TranslateAnimation(bmWidth, 0, 0, 0);
					}
					if (currentItem == 2) { // 从第三页到第一页
						am = new TranslateAnimation(bmWidth * 2, 0, 0, 0);
					}
					if (currentItem == 3) { // 从第四页到第一页
						am = new TranslateAnimation(bmWidth * 3, 0, 0, 0);
					}
					currentItem = 0;
					tv_Vcard.setTextColor(getResources().getColor(
							R.color.base_color));
					tv_Car.setTextColor(getResources().getColor(
							R.color.machi_7c7c80));
					tv_Guard.setTextColor(getResources().getColor(
							R.color.machi_7c7c80));
					tv_Other.setTextColor(getResources().getColor(
							R.color.machi_7c7c80));
					break;
				case 1: // 第二页
					if (currentItem == 0) {
						am = new TranslateAnimation(0, bmWidth, 0, 0);
					}
					if (currentItem == 2) {
						am = new TranslateAnimation(bmWidth * 2, bmWidth, 0, 0);
					}
					if (currentItem == 3) {
						am = new TranslateAnimation(bmWidth * 3, bmWidth, 0, 0);
					}
					currentItem = 1;
					tv_Car.setTextColor(getResources().getColor(
							R.color.base_color));
					tv_Vcard.setTextColor(getResources().getColor(
							R.color.machi_7c7c80));
					tv_Guard.setTextColor(getResources().getColor(
							R.color.machi_7c7c80));
					tv_Other.setTextColor(getResources().getColor(
							R.color.machi_7c7c80));
					break;
				case 2:// 第三页
					if (currentItem == 0) {
						am = new TranslateAnimation(0, bmWidth * 2, 0, 0);
					}
					if (currentItem == 1) {
						am = new TranslateAnimation(bmWidth, bmWidth * 2, 0, 0);
					}
					if (currentItem == 3) {
						am = new TranslateAnimation(bmWidth * 3, bmWidth * 2, 0,
								0);
					}
					currentItem = 2;
					tv_Guard.setTextColor(getResources().getColor(
							R.color.base_color));
					tv_Vcard.setTextColor(getResources().getColor(
							R.color.machi_7c7c80));
					tv_Car.setTextColor(getResources().getColor(
							R.color.machi_7c7c80));
					tv_Other.setTextColor(getResources().getColor(
							R.color.machi_7c7c80));
					break;
				case 3: // 第四页
					if (currentItem == 0) {
						am = new TranslateAnimation(0, bmWidth * 3, 0, 0);
					}
					if (currentItem == 1) {
						am = new TranslateAnimation(bmWidth, bmWidth * 3, 0, 0);
					}
					if (currentItem == 2) {
						am = new TranslateAnimation(bmWidth * 2, bmWidth * 3, 0,
								0);
					}
					currentItem = 3;
					tv_Other.setTextColor(getResources().getColor(
							R.color.base_color));
					tv_Vcard.setTextColor(getResources().getColor(
							R.color.machi_7c7c80));
					tv_Car.setTextColor(getResources().getColor(
							R.color.machi_7c7c80));
					tv_Guard.setTextColor(getResources().getColor(
							R.color.machi_7c7c80));
					break;
				}
				// fillAfter holds the cursor at the animation's end without moving its layout, so
				// each later animation must start at the old slot's offset, which is why the start
				// x comes from currentItem.
				am.setDuration(200);
				am.setFillAfter(true); // True:图片停在动画结束位置
				iv_cursor_prop.startAnimation(am);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Label clicks only change the pager page; the page-selected listener then moves the
		// cursor and recolors the labels.
		switch (view.getId()) {
		case R.id.iv_back:// 返回
			finish();
			break;
		case R.id.to_market:// 去道具市场
			startActivity(new Intent(this, MarketActivity.class));
			break;
		case R.id.tv_vcard://虚拟卡
			vp_prop.setCurrentItem(0);
			break;
		case R.id.tv_car:// 座驾
			vp_prop.setCurrentItem(1);
			break;
		case R.id.tv_guard:// 守护
			vp_prop.setCurrentItem(2);
			break;
		case R.id.tv_other:// 其他
			vp_prop.setCurrentItem(3);
			break;
		default:
			break;
		}
	}

}
