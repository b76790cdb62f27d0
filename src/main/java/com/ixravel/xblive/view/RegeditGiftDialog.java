/*
 * Shows the rewards for a newly registered user in a centred, full-width dialog; both the close
 * icon and the OK button only dismiss it. A ListView adapter lays the gifts out in rows of up to
 * three item views, each built by getRewardItemView. Currencies take a fixed drawable, and gifts,
 * cars and items take an icon loaded by URL, plus a label with duration and count. Row count and
 * which gifts land in which row depend on the list size, with special layouts for fewer than six
 * gifts.
 */
package com.ixravel.xblive.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.RegeditGift;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.Test;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 新用户注册领奖礼包
 *
 */
public class RegeditGiftDialog extends Dialog {
	Context context;
	/**
	 * The dialog's own copy, filled in the constructor, so later changes to the caller's list do
	 * not affect the adapter.
	 */
	List<RegeditGift> gifts=new ArrayList<RegeditGift>();
	ListView lv_gifts;
	/**
	 * One weighted params object is shared by every addView, so the item views in a row split its
	 * width equally.
	 */
	LinearLayout.LayoutParams params;
	ImageView iv_close;
	Button btn_ok;
	LayoutInflater inflater;
	public RegeditGiftDialog(Context context,List<RegeditGift> gifts) {
		super(context, R.style.dialdlg);
		this.context=context;
		this.gifts.addAll(gifts);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater=LayoutInflater.from(context);
		View view=inflater.inflate(R.layout.newuser_giftbag_view, null);
		Window dialogWindow = getWindow();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width=LayoutParams.MATCH_PARENT;
		lp.height=LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		super.setContentView(view);
		// Runs after setContentView because findViewById on the dialog only finds views once the
		// content is set.
		initView();
	}
	
	private void initView() {
		lv_gifts=(ListView)findViewById(R.id.lv_reward_gifts);
		params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
		iv_close=(ImageView)findViewById(R.id.iv_close);
		btn_ok=(Button)findViewById(R.id.btn_ok);
		lv_gifts.setAdapter(new giftAdapter());
		// Called after the adapter is attached so the list has its rows when it is measured.
		Test.setListViewHeightBasedOnChildren(lv_gifts);
		closeListener listener = new closeListener();
		iv_close.setOnClickListener(listener);
		btn_ok.setOnClickListener(listener);
	}
	class giftAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Fewer than six gifts: 0 to 2 give one row, 3 to 5 give two. Six or more round up to
			// rows of three, e.g. 6 gives 2 and 7 gives 3.
			return gifts.size() < 6 ? gifts.size() / 3 + 1 : (gifts.size() + 2) / 3;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout line_view = new LinearLayout(context);
			// One row means 0, 1 or 2 gifts, all placed in that row; with zero gifts the row is
			// empty.
			if (getCount() == 1) {
				for (RegeditGift gift : gifts) {
					line_view.addView(getRewardItemView(gift), params);
				}
			} else {
				// With 3 to 5 gifts the first row holds two and the rest go to the second row,
				// e.g. 5 splits as {0,1} and {2,3,4}. With six or more, rows 0 and 1 hold three
				// each.
				if (position == 0) {
					line_view.addView(getRewardItemView(gifts.get(0)), params);
					line_view.addView(getRewardItemView(gifts.get(1)), params);
					if (gifts.size() > 5) {
						line_view.addView(getRewardItemView(gifts.get(2)), params);

					}
				} else
				if (position==1) {
					if (gifts.size()<6) {
						line_view.addView(getRewardItemView(gifts.get(2)), params);
					}
					if (gifts.size() > 3) {
						line_view.addView(getRewardItemView(gifts.get(3)), params);
					}
					if (gifts.size() > 4) {
						for (int i = 4; i < gifts.size() && i < 6; i++) {
							line_view.addView(getRewardItemView(gifts.get(i)), params);
						}
					}
				}else{
					// Rows from the third on take indices position*3 to position*3+2; missing
					// slots get blank item views, so 7 gifts end with {6, blank, blank}.
					for (int i = 0; i < 3; i++) {
						if (position * 3 + i < gifts.size()) {
							line_view.addView(getRewardItemView(gifts.get(position * 3 + i)), params);
						} else {
							line_view.addView(getRewardItemView(null), params);
						}
					}
				}
			}
			return line_view;
		}
		
	}
	
	/**
	 * 获取领奖物品View
	 */
	private View getRewardItemView(RegeditGift gift){
		// A null gift returns the bare inflated layout as a blank placeholder that keeps the row
		// columns aligned.
		View view=inflater.inflate(R.layout.regedit_gift_item, null);
		ImageView iv_gift=(ImageView)view.findViewById(R.id.iv_gift_icon);
		TextView tv_gift_name=(TextView)view.findViewById(R.id.tv_gift_name);
		TextView tv_label=(TextView)view.findViewById(R.id.tv_gift_label);
		if (gift!=null) {
			// Type 0 is a currency: the drawable is picked by exact name match, and other names
			// keep the layout's default image.
			if (gift.type==0) {
				tv_gift_name.setText(gift.name);
				if (gift.name.equals("聊币")) {
					iv_gift.setImageResource(R.drawable.lb);
				}else if (gift.name.equals("聊豆")) {
					iv_gift.setImageResource(R.drawable.ld);
				}else if (gift.name.equals("积分")) {
					iv_gift.setImageResource(R.drawable.jf);
				}
				tv_label.setText("永久 "+"×"+gift.num);
			}else{
				// Other kinds are matched by typeName; an unmatched typeName leaves the item view
				// unfilled.
				if (gift.typeName.equals("礼物")) {
					tv_gift_name.setText(gift.name);
					ImageLoader.getInstance().displayImage(NetWorkInfo.gift_icon_url+gift.configName+".png", iv_gift,AppData.options);
					if (gift.validity==0) {
						tv_label.setText("永久 ");
					}else{
						// Validity is seconds, shown as whole days by integer division, e.g.
						// 172800 shows "2天"; 0 means permanent.
						tv_label.setText(gift.validity/60/60/24+"天 ");
					}
					tv_label.append("×"+gift.num);
				}else if (gift.typeName.equals("座驾")) {
					tv_gift_name.setText(gift.name);
					ImageLoader.getInstance().displayImage(NetWorkInfo.car_icon_url+gift.configName+".png", iv_gift,AppData.options);
					tv_label.setText("期限 ");
					if (gift.validity==0) {
						tv_label.append("永久");
					}else{
						tv_label.append(gift.validity/60/60/24+"天 ");
					}
				}else if (gift.typeName.equals("道具")) {
					tv_gift_name.setText(gift.name);
					ImageLoader.getInstance().displayImage(NetWorkInfo.item_icon_url+gift.configName+".png", iv_gift,AppData.options);
					tv_label.setText("期限 ");
					if (gift.validity==0) {
						tv_label.append("永久");
					}else{
						tv_label.append(gift.validity/60/60/24+"天 ");
					}
				} 
			}
			
		}
		return view;
	}
	/**
	 * Shared by the close icon and the OK button.
	 */
	class closeListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			dismiss();
		}
		
	}

}
