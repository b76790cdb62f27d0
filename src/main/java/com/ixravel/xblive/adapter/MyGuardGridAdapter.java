/*
 * Backs a grid of the guards the user holds. Each cell shows the guarded user's avatar and name,
 * the guard name, an icon picked from the guard level, and the expiry date. The renew button opens
 * GuardActivity with the guarded user's uid.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.GuardActivity;
import com.ixravel.xblive.entity.MyGuard;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.Test;
import com.ixravel.xblive.view.CircleImageView;

import java.util.List;

/**
 * 我的守护适配器
 */
public class MyGuardGridAdapter extends BaseAdapter {
	Context context;
	List<MyGuard> guards;
	LayoutInflater inflater;
	ImageLoader imageLoader;

	public MyGuardGridAdapter(Context context, List<MyGuard> guards) {
		super();
		this.context = context;
		this.guards = guards;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return guards.size();
	}

	@Override
	public Object getItem(int position) {

		return guards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder object is created on every call, but it is filled and stored as the tag only
		// when convertView is null; otherwise the cached tag takes its place.
		viewHolder vh = new viewHolder();
		final MyGuard guard = guards.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_guard_grid_item, null);
			vh.iv_head = (CircleImageView) convertView
					.findViewById(R.id.iv_user_img);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_nickname);
			vh.tv_type = (TextView) convertView
					.findViewById(R.id.tv_guard_type);
			vh.iv_type = (ImageView) convertView
					.findViewById(R.id.iv_guard_type);
			vh.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			vh.btn_renew = (Button) convertView
					.findViewById(R.id.btn_renew_guard);
			convertView.setTag(vh);
		} else {
			vh = (viewHolder) convertView.getTag();
		}
		imageLoader.displayImage(MethodTools.initUrl(guard.avatar), vh.iv_head,
				MethodTools.options);
		vh.tv_name.setText(guard.beGuardedName);
		vh.tv_type.setText(guard.guardName);
		// MethodTools.getGuardRes turns the guard level into a drawable resource id.
		int imageId = MethodTools.getGuardRes(guard.level);
		vh.iv_type.setImageResource(imageId);
		// expireTime must be a decimal number string, or Long.parseLong throws while the cell is
		// drawn.
		vh.tv_date.setText("有效期至"
				+ Test.getDateToString(Long.parseLong(guard.expireTime)));
		// The listener is set again on every bind, so a recycled cell opens GuardActivity for its
		// current guard, with beGuardedUid passed as the "uid" extra.
		vh.btn_renew.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, GuardActivity.class);
				i.putExtra("uid", guard.beGuardedUid);
				context.startActivity(i);
			}
		});
	
		return convertView;
	}

	private static class viewHolder {
		CircleImageView iv_head;
		TextView tv_name, tv_type, tv_date;
		ImageView iv_type;
		Button btn_renew;
	}

}
