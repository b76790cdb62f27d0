/*
 * Builds a bottom-sheet dialog in code: a confirm label above three equal wheels. The wheels are
 * filled from one packed string of provinces, cities and areas. The indices mProvince, mCity and
 * mArea track the wheels. Ending a selection on one wheel resets the indices after it to 0 and
 * refills those wheels, so later lookups stay in range. Confirming passes the three names to the
 * listener and then dismisses.
 */
package com.ixravel.xblive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.view.NumPickerView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 城市选择: three wheels (province, city, area) at the bottom of the screen; 确定 hands the chosen
 * names to the listener. Changing the province or city refills the wheels after it.
 */
public class CitySelectDialog extends Dialog implements View.OnClickListener {
	// 省:市|区,区/市|区,区;...
	private static final String CITY_DATA = "北京市:北京市|东城区,西城区,朝阳区,海淀区;天津市:天津市|和平区,河西区,南开区;"
			+ "上海市:上海市|黄浦区,徐汇区,浦东新区;重庆市:重庆市|渝中区,江北区,南岸区;"
			+ "河北省:石家庄市|长安区,桥西区,新华区/唐山市|路南区,路北区;山西省:太原市|小店区,迎泽区,杏花岭区;"
			+ "内蒙古自治区:呼和浩特市|新城区,回民区,赛罕区;辽宁省:沈阳市|和平区,沈河区,皇姑区/大连市|中山区,西岗区,沙河口区;"
			+ "吉林省:长春市|南关区,朝阳区,绿园区;黑龙江省:哈尔滨市|道里区,南岗区,香坊区;"
			+ "江苏省:南京市|玄武区,秦淮区,鼓楼区/苏州市|姑苏区,吴中区,虎丘区;浙江省:杭州市|上城区,西湖区,滨江区/宁波市|海曙区,江北区,鄞州区;"
			+ "安徽省:合肥市|瑶海区,庐阳区,蜀山区;福建省:福州市|鼓楼区,台江区,仓山区/厦门市|思明区,湖里区,集美区;"
			+ "江西省:南昌市|东湖区,西湖区,青山湖区;山东省:济南市|历下区,市中区,槐荫区/青岛市|市南区,市北区,崂山区;"
			+ "河南省:郑州市|中原区,二七区,金水区;湖北省:武汉市|江岸区,江汉区,武昌区;湖南省:长沙市|芙蓉区,天心区,岳麓区;"
			+ "广东省:广州市|越秀区,天河区,海珠区/深圳市|福田区,罗湖区,南山区;广西壮族自治区:南宁市|兴宁区,青秀区,西乡塘区;"
			+ "海南省:海口市|秀英区,龙华区,美兰区;四川省:成都市|锦江区,青羊区,武侯区;贵州省:贵阳市|南明区,云岩区,花溪区;"
			+ "云南省:昆明市|五华区,盘龙区,官渡区;西藏自治区:拉萨市|城关区,堆龙德庆区;陕西省:西安市|新城区,碑林区,雁塔区;"
			+ "甘肃省:兰州市|城关区,七里河区,安宁区;青海省:西宁市|城东区,城中区,城西区;宁夏回族自治区:银川市|兴庆区,金凤区,西夏区;"
			+ "新疆维吾尔自治区:乌鲁木齐市|天山区,沙依巴克区,新市区;台湾省:台北市|中正区,大安区,信义区;"
			+ "香港特别行政区:香港|中西区,湾仔区,油尖旺区;澳门特别行政区:澳门|花地玛堂区,大堂区";
	/**
	 * Each element is one province entry. For example, "河北省:石家庄市|长安区,桥西区,新华区/唐山市|路南区,路北区" holds
	 * two cities.
	 */
	private static final String[] PROVINCES = CITY_DATA.split(";");

	private final NumPickerView mProvincePicker;
	private final NumPickerView mCityPicker;
	private final NumPickerView mAreaPicker;
	private final TextView mOk;
	/**
	 * All three indices start at 0, so the first fill shows the first city and area of the first
	 * province.
	 */
	private int mProvince;
	private int mCity;
	private int mArea;
	private CitySelectLinstener mLinstener;

	public CitySelectDialog(Context context) {
		// R.style.dialdlg sets the dialog's theme.
		super(context, R.style.dialdlg);
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		mOk = new TextView(context);
		mOk.setText("确定");
		mOk.setTextColor(Color.rgb(0xFF, 0x68, 0xAF));
		mOk.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// Padding scales by the display density. At density 2 it is 32 px on the sides and 16 px
		// on the top and bottom.
		int pad = (int) (16 * density);
		mOk.setPadding(pad, pad / 2, pad, pad / 2);
		mOk.setOnClickListener(this);
		root.addView(mOk);
		LinearLayout wheels = new LinearLayout(context);
		mProvincePicker = addPicker(wheels);
		mCityPicker = addPicker(wheels);
		mAreaPicker = addPicker(wheels);
		// The wheel row is 200 density-scaled units tall.
		root.addView(wheels, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (200 * density)));
		setContentView(root);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		// The window sits at the bottom and spans the full screen width.
		window.setLayout(context.getResources().getDisplayMetrics().widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);

		mProvincePicker.setData(names(PROVINCES));
		mProvincePicker.setOnSelectListener(new SelectListener() {
			@Override
			public void endSelect(int id, String text) {
				mProvince = id;
				// The city and area indices reset before the refill. areas() reads mCity, and an
				// old index such as 1 would overrun a province with one city.
				mCity = 0;
				mArea = 0;
				mCityPicker.resetData(names(cities()));
				mAreaPicker.resetData(areas());
			}
		});
		// Fill order matters: cities() and areas() depend on the indices already set.
		mCityPicker.setData(names(cities()));
		mCityPicker.setOnSelectListener(new SelectListener() {
			@Override
			public void endSelect(int id, String text) {
				mCity = id;
				// Only the area index and the area wheel depend on the city.
				mArea = 0;
				mAreaPicker.resetData(areas());
			}
		});
		mAreaPicker.setData(areas());
		mAreaPicker.setOnSelectListener(new SelectListener() {
			@Override
			public void endSelect(int id, String text) {
				mArea = id;
			}
		});
	}

	private NumPickerView addPicker(LinearLayout parent) {
		NumPickerView picker = new NumPickerView(getContext());
		// Zero width with weight 1 gives each wheel a third of the row.
		parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		return picker;
	}

	/** The names before ':' (provinces) or '|' (cities). */
	private static ArrayList<String> names(String[] entries) {
		ArrayList<String> list = new ArrayList<String>();
		for (String entry : entries) {
			// The split is on ':' or '|' and keeps the first part. "河北省:…" gives "河北省", and
			// "石家庄市|…" gives "石家庄市".
			list.add(entry.split("[:|]")[0]);
		}
		return list;
	}

	private String[] cities() {
		// Takes the text after ':' and splits it on '/'. For 河北省 this gives two strings, one per
		// city.
		return PROVINCES[mProvince].split(":")[1].split("/");
	}

	private ArrayList<String> areas() {
		// The fixed-size Arrays.asList view is copied into an ArrayList. For 唐山市 the result is
		// [路南区, 路北区].
		return new ArrayList<String>(Arrays.asList(cities()[mCity].split("\\|")[1].split(",")));
	}

	public void setLinstener(CitySelectLinstener linstener) {
		mLinstener = linstener;
	}

	@Override
	public void onClick(View v) {
		if (mLinstener != null) {
			// The names are rebuilt from the current indices on each confirm. The dialog dismisses
			// whether or not a listener is set.
			mLinstener.cityChanged(names(PROVINCES).get(mProvince), names(cities()).get(mCity), areas().get(mArea));
		}
		dismiss();
	}

	/**
	 * selecting does nothing, so the indices change only when a wheel ends its selection.
	 */
	private abstract static class SelectListener implements NumPickerView.OnSelectListener {
		@Override
		public void selecting(int id, String text) {
		}
	}

	/**
	 * Receives the province, city and area names chosen when the dialog is confirmed.
	 */
	public interface CitySelectLinstener {
		void cityChanged(String ProviceName, String CityName, String AreaName);
	}
}
