/*
 * Shows a list in one of two modes chosen by type. Type 1 binds chat contacts from
 * MyChatAttentionBean data with status, address and video or voice prices, while any other value
 * binds UserModel entries with a live badge, avatar, VIP and level icons and a signature.
 * getCount, getItem and getView all switch on the same flag, so the list that matches the
 * constructor used must be the one that is filled. Row clicks in chat mode go to
 * OnItemClickListener, and taps on the delete text in the other mode go to
 * onRightItemClickListener, each with the bound position.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.MyChatAttentionBean;
import com.ixravel.xblive.entity.UserModel;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.view.CircleImageView;

import java.util.List;

public class AttentionAdapter extends BaseAdapter {
	private Context context;
	private List<UserModel> listAttentionModels;
	/**
	 * Contact list used only when type is 1; the two-argument constructor leaves it null.
	 */
	private List<MyChatAttentionBean.DataBean> mlattentionlist ;
	/**
	 * Holds whichever chat item getView bound most recently; it is overwritten on every chat-mode
	 * bind.
	 */
	private MyChatAttentionBean.DataBean dataBean;
	/**
	 * Created only by the two-argument constructor and used only by the non-chat branch of
	 * getView.
	 */
	private MethodTools methodTools;
	private int type;//区分界面 1是私聊
	private Intent intent;
	private int LIVE_STATE = 0;

	public AttentionAdapter(Context context, List<UserModel> listAttentionModels) {
		this.context = context;
		this.listAttentionModels = listAttentionModels;
		methodTools = new MethodTools();
	}
	/**
	 * Chat-mode constructor: type 1 selects the contact list and layout, and the UserModel list
	 * stays unset.
	 */
	public AttentionAdapter(Context context, List<MyChatAttentionBean.DataBean> mlattentionlist,int type) {
		this.context = context;
		this.mlattentionlist = mlattentionlist;
		this.type = type;
	}
	//删除item
	private onRightItemClickListener mListener = null;
	public void setOnRightItemClickListener(onRightItemClickListener listener){
		this.mListener = listener;
	}
	/**
	 * remove, clear and getDataList act on the UserModel list only, so they belong to the non-chat
	 * mode; each change calls notifyDataSetChanged so the list redraws.
	 */
	public void remove(int position){
		listAttentionModels.remove(position);
		notifyDataSetChanged();
	}
	public void clear(){
		listAttentionModels.clear();
		notifyDataSetChanged();
	}
	public List<UserModel> getDataList(){
		return listAttentionModels;
	};

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public int getCount() {
		if(type==1){
			return mlattentionlist.size();
		}else{
			return listAttentionModels.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if(type==1){
			return mlattentionlist.get(position);
		}else{
			return listAttentionModels.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
 // setOnItemClickListener 接口调用
	private OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}
	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		mlViewHolder mlviewHolder;
		if(type==1){
			if (convertView == null) {
				mlviewHolder = new mlViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.attention_chat_item, new LinearLayout(context));
				mlviewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
				mlviewHolder.cv_header = (CircleImageView) convertView.findViewById(R.id.cv_header);//头像
				mlviewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				mlviewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				mlviewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
				mlviewHolder.ll_shipin = (LinearLayout) convertView.findViewById(R.id.ll_shipin);
				mlviewHolder.ll_yuyin = (LinearLayout) convertView.findViewById(R.id.ll_yuyin);
				mlviewHolder.tv_sp = (TextView) convertView.findViewById(R.id.tv_sp);
				mlviewHolder.tv_yy = (TextView) convertView.findViewById(R.id.tv_yy);

				convertView.setTag(mlviewHolder);
			} else {
				mlviewHolder = (mlViewHolder) convertView.getTag();
			}
			dataBean = mlattentionlist.get(position);
			// The listener is attached only if it was set before this bind, so rows bound earlier
			// stay without a click handler until they are rebound. Setting it again on reuse keeps
			// the captured position current.
			if (mOnItemClickListener != null) {
				mlviewHolder.layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnItemClickListener.ItemClickListener(v,position);
					}
				});
			}
			// The avatar URL is the server root plus "/" plus the stored path; if loading fails,
			// the default square image is shown.
			Glide.with(context).load(NetWorkInfo.root_url+"/" +dataBean.getAvatar()).error(R.drawable.square_default).into(mlviewHolder.cv_header);
			mlviewHolder.tv_name.setText(dataBean.getNickName()+"");
			String status = dataBean.getStatus();
			// Any status other than "0", "1" or "2" leaves the state text empty.
			String statustr = "";
			// 在线状态：0空闲, 1离线, 2通话中
			if (status.equals("0")){
				statustr = "空闲";
			}else if (status.equals("1")){
				statustr = "离线";
			}else if (status.equals("2")){
				statustr = "通话中";
			}

			mlviewHolder.tv_state.setText(statustr);
			mlviewHolder.tv_address.setText(dataBean.getAddress()+"");
			String videoStatus = dataBean.getVideoStatus();
			String voiceStatus = dataBean.getVoiceStatus();
			// A value of "1" shows the price row with the per-minute cost, and any other value
			// hides it. The explicit GONE keeps a reused row from showing the previous contact's
			// price.
			if (videoStatus.equals("1")){
				mlviewHolder.ll_shipin.setVisibility(View.VISIBLE);
				mlviewHolder.tv_sp.setText(dataBean.getVideoCash()+"聊币/分钟");
			}else {
				mlviewHolder.ll_shipin.setVisibility(View.GONE);
			}
			if (voiceStatus.equals("1")){
				mlviewHolder.ll_yuyin.setVisibility(View.VISIBLE);
				mlviewHolder.tv_yy.setText(dataBean.getVoiceCash()+"聊币/分钟");

			}else {
				mlviewHolder.ll_yuyin.setVisibility(View.GONE);
			}


		}else{
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.attention_item, new LinearLayout(context));
				viewHolder.btn_live_label = (TextView) convertView.findViewById(R.id.btn_live_label);//关注列表中的直播图标
				viewHolder.iv_personal_img = (CircleImageView) convertView.findViewById(R.id.iv_personal_img);//头像
				viewHolder.iv_vip_label = (ImageView) convertView.findViewById(R.id.iv_vip_label); //VIP等级图标
				viewHolder.tv_attention_nickname = (TextView) convertView.findViewById(R.id.tv_attention_nickname);//用户名
				viewHolder.layout_level_icon = (LinearLayout) convertView.findViewById(R.id.layout_level_icon);//等级图标
				viewHolder.tv_attention_dynamic_content = (TextView) convertView.findViewById(R.id.tv_attention_dynamic_content);//动态内容
				viewHolder.deleteText = (TextView) convertView.findViewById(R.id.deleteText);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The listener is reset on each bind so a delete tap reports the position now shown,
			// not the one the row view had before reuse.
			viewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mListener != null){
						mListener.onRightItemClick(v, position);
					}
				}
			});
			UserModel userModels = listAttentionModels.get(position);
			// Live state wins over an open video. A living user gets the text badge; otherwise an
			// open video shows the record icon with the text cleared, so a reused row drops its
			// old label; in all other cases the badge is hidden.
			if(userModels.isLiving()){
				viewHolder.btn_live_label.setVisibility(View.VISIBLE);
				viewHolder.btn_live_label.setBackgroundResource(R.drawable.live_label_bg);
				viewHolder.btn_live_label.setText("直播");

			}else if(userModels.getIsOpenVideo() == 1){
				viewHolder.btn_live_label.setVisibility(View.VISIBLE);
				viewHolder.btn_live_label.setBackgroundResource(R.drawable.iv_record);
				viewHolder.btn_live_label.setText("");
			}else{
				viewHolder.btn_live_label.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(MethodTools.initUrl(listAttentionModels.get(position).getAvatar()), viewHolder.iv_personal_img, MethodTools.options);
			viewHolder.iv_vip_label.setImageResource(methodTools.getVipRes(userModels.getVipLevel()));
			// Clearing first stops a reused row from collecting icons from every user it has
			// shown.
			viewHolder.layout_level_icon.removeAllViews();

			methodTools.add_personal_Level_icons(context, viewHolder.layout_level_icon,userModels.getAnchorLevel(), userModels.getRicherLevel(), userModels.getFansLevel());

			viewHolder.tv_attention_nickname.setText(userModels.getNickName());

			viewHolder.tv_attention_dynamic_content.setText(userModels.getSignature());
		}
		return convertView;
	}
	private static class ViewHolder{
		TextView btn_live_label;
		CircleImageView iv_personal_img;
		ImageView iv_vip_label;
		TextView tv_attention_nickname;
		LinearLayout layout_level_icon;
		TextView tv_attention_dynamic_content;
		TextView deleteText;
	}
	private class mlViewHolder{
		LinearLayout layout;
		CircleImageView  cv_header;
		TextView tv_name;
		TextView tv_state;
		TextView tv_address;
		LinearLayout ll_shipin;
		LinearLayout ll_yuyin;
		TextView tv_sp;
		TextView tv_yy;
	}
	/**
	* 单击监听器
	*/
	public interface OnItemClickListener {
		/**
		 * Receives the clicked row view and the position it was bound to in chat mode.
		 */
		void ItemClickListener(View view, int position);
	}
	/**
	* 滑动菜单监听器
	*/
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int postion);
	}
}
