/*
 * Shows the result of a red packet: a user's avatar and name, money amounts, the claimed counts
 * and a list of claim log entries. onCreate inflates the layout and binds the views.
 * setDataAndShow then fills them from a RedpacketInfo, choosing a sender or receiver header,
 * passes the log list and packet type to a RedBagAdapter and shows the dialog.
 */
package com.ixravel.xblive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.RedBagAdapter;
import com.ixravel.xblive.entity.redpacket.RedpacketInfo;
import com.ixravel.xblive.manage.UserInfoManage;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.imageloader.CircleBitmapTransformation;
import com.ixravel.xblive.tools.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RedBagDialog extends Dialog{
	/**
	 * context
	 */
	private Context mContext;
	
	/**
	 * LayoutInflater 
	 */
	private LayoutInflater inflater;
	
	/**
	 * 主View
	 */
	private View mView;
	
	/**
	 * 红包用户头像
	 */
	private ImageView userIcon;
	
	/**
	 * 红包用户名称
	 */
	private TextView userName;
	
	/**
	 * 我的红包幸运金额
	 */
	private TextView luckyMoney;
	
	/**
	 * 我的红包慢金额
	 */
	private TextView doomMoney;
	
	/**
	 * 我的红包总金额
	 */
	private TextView getMoney;
	
	/**
	 * 总打开人数
	 */
	private TextView openCount;
	
	/**
	 * 红包总金额
	 */
	private TextView allMoney;
	
	/**
	 * 关闭
	 */
	private TextView close;
	
	/**
	 * 领取信息ListView
	 */
	private ListView mListView;
	
	/**
	 * ListView的适配器
	 */
	private RedBagAdapter mAdapter;
	
	/**
	 * 领取信息的布局
	 */
	private LinearLayout getRedBagInfo;
	
	/**
	 * 红包领取相关信息的实体类
	 */
	private RedpacketInfo mRedpacketInfo;
	
	/**
	 * 红包日志相关的数据源
	 */
	private List<RedpacketInfo.RedpacketLogBean> mRedpacketLogBeans = new ArrayList<RedpacketInfo.RedpacketLogBean>();
	
	/**
	 * RedBagDialogStyle supplies the window theme.
	 */
	public RedBagDialog(Context context) {
		super(context,R.style.RedBagDialogStyle);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		// Inflated without a parent, so the layout's root parameters are not applied until
		// setContentView.
		mView = inflater.inflate(R.layout.redbag_info_dialog, null);
		setContentView(mView);
		initView();
	}

	private void initView() {
		userIcon = (ImageView) mView.findViewById(R.id.redbag_info_usericon);
		userName = (TextView) mView.findViewById(R.id.redbag_info_username);
		getMoney = (TextView) mView.findViewById(R.id.redbag_info_getmoney);
		luckyMoney = (TextView) mView.findViewById(R.id.redbag_info_luckymoney);
		doomMoney = (TextView) mView.findViewById(R.id.redbag_info_doommoney);
		openCount = (TextView) mView.findViewById(R.id.redbag_info_title_tv_opened);
		allMoney = (TextView) mView.findViewById(R.id.redbag_info_title_tv_allmoney);
		close = (TextView) mView.findViewById(R.id.redbag_info_close);
		
		// Looked up on the dialog rather than mView; this works because setContentView has already
		// attached mView.
		mListView = (ListView) findViewById(R.id.redbag_info_listview);
		
		getRedBagInfo = (LinearLayout) mView.findViewById(R.id.redbag_info_redbaginfo_linear);
		initViewOper();
	}

	private void initViewOper() {
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The adapter starts with the empty list and type 0 until setDataAndShow supplies real
		// data.
		mAdapter = new RedBagAdapter(mRedpacketLogBeans, 0, mContext);
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Views are bound in onCreate, which Dialog runs on its first show() or create(), so that must
	 * happen before this call or the fields are still null. isSend true shows the current user and
	 * the packet result; false shows the packet's own user with the lucky, slow and total amounts.
	 */
	public void setDataAndShow(RedpacketInfo redpacketInfo, boolean isSend) {
		mRedpacketInfo = redpacketInfo;
		mRedpacketLogBeans = redpacketInfo.getRedpacketLog();
		if (isSend) {
			setSendData();
			getMoney.setText(""+redpacketInfo.getRedpacketResult());
		}else {
			userName.setText(""+redpacketInfo.getNickName());
			ImageLoader.getInstance().displayImage(mContext, MethodTools.initUrl(redpacketInfo.getAvatar()), userIcon, new CircleBitmapTransformation(mContext), R.drawable.touxiang_yuan, R.drawable.touxiang_yuan);
			getRedBagInfo.setVisibility(View.VISIBLE);
			luckyMoney.setText(""+redpacketInfo.getMyTotalLuckyGet());
			doomMoney.setText(""+redpacketInfo.getMyTotalDoomGet());
			getMoney.setText(""+redpacketInfo.getMyTotalGet());
		}
		
		// For example, 3 claimed out of 10 reads "已领取3/10个".
		openCount.setText("已领取"+redpacketInfo.getHasNum()+"/"+redpacketInfo.getNum()+"个");
		allMoney.setText("共"+redpacketInfo.getGrabCash()+"/"+redpacketInfo.getSumCash()+"聊币");
		// The adapter receives the new log list and the packet's red type, which replace its
		// initial empty list and type 0.
		mAdapter.setDataChanger(mRedpacketLogBeans, mRedpacketInfo.getRedType());
		show();
	}

	/**
	 * Name and avatar come from the logged-in user model, and the per-user amount row is hidden
	 * for the sender.
	 */
	public void setSendData() {
		userName.setText(""+UserInfoManage.getInstance().getmUserModel().getNickName());
		ImageLoader.getInstance().displayImage(mContext, 
				MethodTools.initUrl(UserInfoManage.getInstance().getmUserModel().getAvatar()), 
				userIcon, new CircleBitmapTransformation(mContext), 
				R.drawable.touxiang_yuan, R.drawable.touxiang_yuan);
		getRedBagInfo.setVisibility(View.GONE);
	}
	
}
