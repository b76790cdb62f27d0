/*
 * Backs a list of users for a fans/follow list, where each row shows the avatar, VIP badge,
 * nickname, level icons, signature, a live label and a follow toggle icon. Tapping the toggle
 * posts a follow or unfollow request for that row's uid and roomId, with the session id in the
 * query string. A loading animation runs while the request is pending. On a zero result code the
 * handler flips the user's fans flag and calls notifyDataSetChanged, so getView redraws the icon
 * and swaps the click action. The adapter works on the caller's list itself, so remove, clear and
 * add change that list and refresh the view.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.UserModel;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.tools.ParamsTools;
import com.ixravel.xblive.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FansAdapter extends BaseAdapter {

	private Context context;
	private List<UserModel> listFansModels;
	/**
	 * Filled with one false per user at construction; add and remove do not resize it, so its size
	 * can drift from listFansModels.
	 */
	private List<Boolean> listFansBooleans = new ArrayList<Boolean>();
	private MethodTools methodTools;
	private ParamsTools paramsTools;
	private onRightItemClickListener mListener = null;
	private DialogTools dialogTools;
	/**
	 * Set to true after a successful follow request; the unfollow path leaves it unchanged.
	 */
	private boolean result;

	/**
	 * Keeps a reference to the caller's list rather than a copy, so the caller and this adapter
	 * see the same edits.
	 */
	public FansAdapter(Context context, List<UserModel> listFansModels) {
		this.context = context;
		this.listFansModels = listFansModels;
		this.methodTools = new MethodTools();
		this.paramsTools = ParamsTools.getTools();
		this.dialogTools = new DialogTools(context);
		for (int i = 0; i < listFansModels.size(); i++) {
			listFansBooleans.add(false);
		}
	}

	/**
	 * Holds a single listener; a later call replaces it, and passing null clears it.
	 */
	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		this.mListener = listener;
	}

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	/**
	 * position must be a valid index, or List.remove throws IndexOutOfBoundsException before any
	 * refresh happens.
	 */
	public void remove(int position) {
		listFansModels.remove(position);
		notifyDataSetChanged();
	}

	public void clear() {
		listFansModels.clear();
		notifyDataSetChanged();
	}

	public List<UserModel> getDataList() {
		return listFansModels;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public int getCount() {
		return listFansModels.size();
	}

	@Override
	public Object getItem(int position) {
		return listFansModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when earlier rows are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Because a non-null root is passed, inflate attaches the item layout to the new
			// LinearLayout and returns that wrapper. The holder is tagged on the wrapper, so
			// recycled rows find their views again.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.attention_item, new LinearLayout(context));
			viewHolder.btn_live_label = (TextView) convertView
					.findViewById(R.id.btn_live_label);
			viewHolder.iv_personal_img = (CircleImageView) convertView
					.findViewById(R.id.iv_personal_img);
			viewHolder.iv_vip_label = (ImageView) convertView
					.findViewById(R.id.iv_vip_label);
			viewHolder.tv_attention_nickname = (TextView) convertView
					.findViewById(R.id.tv_attention_nickname);
			viewHolder.layout_level_icon = (LinearLayout) convertView
					.findViewById(R.id.layout_level_icon);
			viewHolder.tv_attention_dynamic_content = (TextView) convertView
					.findViewById(R.id.tv_attention_dynamic_content);
			viewHolder.iv_attention_btn = (ImageView) convertView
					.findViewById(R.id.iv_attention_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A snapshot of the flag for this bind. The click listener below uses it, and after a
		// state change notifyDataSetChanged rebinds the row with the new value.
		final boolean isFans = listFansModels.get(position).isFans();

		if (listFansModels.get(position).isLiving()) {
			viewHolder.btn_live_label.setVisibility(View.VISIBLE);
		} else {
			viewHolder.btn_live_label.setVisibility(View.GONE);
		}

		if (isFans) {
			viewHolder.iv_attention_btn.setImageResource(R.drawable.wo_guanzhu_p);
		} else {
			viewHolder.iv_attention_btn.setImageResource(R.drawable.wo_guanzhu);

		}

		ImageLoader.getInstance().displayImage(
				MethodTools.initUrl(listFansModels.get(position).getAvatar()),
				viewHolder.iv_personal_img, MethodTools.options);

		viewHolder.iv_vip_label.setImageResource(methodTools
				.getVipRes(listFansModels.get(position).getVipLevel()));

		viewHolder.tv_attention_nickname.setText(listFansModels.get(position)
				.getNickName());
		// Recycled rows still hold the previous user's level icons. Without clearing them first,
		// the icons would pile up on each bind.
		viewHolder.layout_level_icon.removeAllViews();
		MethodTools.add_personal_Level_icons(context,
				viewHolder.layout_level_icon, listFansModels.get(position)
						.getAnchorLevel(), listFansModels.get(position)
						.getRicherLevel(), listFansModels.get(position)
						.getFansLevel());

		// The listener is replaced on every bind, so a recycled row acts on its current position
		// and follow state.
		viewHolder.iv_attention_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isFans) {
					cancelPayAttention(position);
				} else {

					payAttention(position);
				}

			}
		});
		viewHolder.tv_attention_dynamic_content.setText(listFansModels.get(position)
				.getSignature());
		return convertView;
	}

	/**
	 * 关注用户
	 * 
	 * @param position
	 */
	private void payAttention(final int position) {
		// Without a connection, a short centred toast is shown and no request or loading animation
		// is started.
		boolean isNetWork = NetworkState.isNetWorkConnected(context);
		if (!isNetWork) {
			Toast toast = Toast.makeText(context, context.getResources()
					.getString(R.string.network_not_used), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			// The success, parse-error and both failure callbacks below each dismiss this
			// animation.
			dialogTools.displayLoadingAnim(true);
			RequestParams params = new RequestParams();
			params.put("uid", listFansModels.get(position).getUid());
			params.put("roomId", listFansModels.get(position).getRoomId());
			// The model is captured now so the reply updates this user object even if the list
			// changes before the response arrives.
			final UserModel user = listFansModels.get(position);
			// The session id travels as the PHPSESSID query parameter, while uid and roomId go in
			// the POST body.
			HttpUtils.postJsonObject(NetWorkInfo.attente_user_url + "?"
					+ "PHPSESSID=" + AppData.sessionID, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							try {
								int code = response.getInt("code");
								// Code 0 means success. Setting the fans flag and refreshing makes
								// the row show the followed icon and switches its click to
								// unfollow.
								if (code == 0) {
									result = true;
									user.setFans(true);
									notifyDataSetChanged();
									new MyToast(context, "关注用户成功").show();
								} else {
									// On any other code the message comes from data. If data is
									// null or empty, the top-level info is shown; otherwise data
									// is parsed as a JSON object string and its info is shown. For
									// example, {"code":1,"data":"","info":"x"} shows x.
									String errorString = response
											.getString("data");
									String error;
									if (errorString == null
											|| errorString.equals("")) {
										paramsTools.toastMsg(context,
												response.getString("info"));
									} else {
										error = new JSONObject(errorString)
												.getString("info");
										paramsTools.toastMsg(context, error);
									}
								}
								dialogTools.cancelAnimDialog();
							} catch (JSONException e1) {
								// A missing code, data or info key, or data that is not valid
								// JSON, ends here. The animation is dismissed but no message is
								// shown.
								e1.printStackTrace();
								dialogTools.cancelAnimDialog();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString,
									throwable);
							// On HTTP or parse failure only the animation is dismissed; the row
							// and its flag are left unchanged.
							dialogTools.cancelAnimDialog();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);

							dialogTools.cancelAnimDialog();

						}

						@Override
						public void onFinish() {
							super.onFinish();
						}

					});
		}

	}

	/**
	 * 取消已关注用户
	 * 
	 * @param position
	 */
	private void cancelPayAttention(final int position) {
		// Same flow as payAttention, but it posts to the cancel URL and clears the flag on
		// success.
		boolean isNetWork = NetworkState.isNetWorkConnected(context);
		if (!isNetWork) {
			Toast toast = Toast.makeText(context, context.getResources()
					.getString(R.string.network_not_used), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			dialogTools.displayLoadingAnim(true);
			RequestParams params = new RequestParams();
			params.put("uid", listFansModels.get(position).getUid());
			params.put("roomId", listFansModels.get(position).getRoomId());
			final UserModel user = listFansModels.get(position);
			HttpUtils.postJsonObject(NetWorkInfo.cancel_attente_url + "?"
					+ "PHPSESSID=" + AppData.sessionID, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							try {
								int code = response.getInt("code");
								// Clearing the flag makes the next bind show the unfollowed icon
								// and turns the click back into a follow request.
								if (code == 0) {
									user.setFans(false);

									notifyDataSetChanged();
									new MyToast(context, "关注已取消").show();

								} else {
									String errorString = response
											.getString("data");
									String error;
									if (errorString == null
											|| errorString.equals("")) {
										paramsTools.toastMsg(context,
												response.getString("info"));
									} else {
										error = new JSONObject(errorString)
												.getString("info");
										paramsTools.toastMsg(context, error);
									}
								}
								dialogTools.cancelAnimDialog();
							} catch (JSONException e1) {
								e1.printStackTrace();
								dialogTools.cancelAnimDialog();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString,
									throwable);
							dialogTools.cancelAnimDialog();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);

							dialogTools.cancelAnimDialog();

						}

						@Override
						public void onFinish() {
							super.onFinish();
						}

					});
		}

	}

	/**
	 * Appends to the shared list and refreshes.
	 */
	public void add(UserModel user) {
		listFansModels.add(user);
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views, which are found once per inflated row and reused on later
	 * binds.
	 */
	private static class ViewHolder {
		CircleImageView iv_personal_img;
		ImageView iv_vip_label;
		ImageView iv_attention_btn;
		TextView tv_attention_nickname;
		LinearLayout layout_level_icon;
		TextView tv_attention_dynamic_content;
		TextView btn_live_label;
	}

}
