/*
 * Shows a list of recommended users, each row with an avatar, a nickname and a follow button whose
 * text and icon come from a per-row flag in isAttentionList. Tapping the avatar opens
 * PersonalActivity for that user. Tapping the button shows a loading dialog and calls
 * toggleAttention, which first asks the server whether the user is already followed and then
 * chains to payAttention or cancelPayAttention. Those two post the change, set the row's flag on
 * success and call notifyDataSetChanged so getView redraws the button. All three requests put the
 * session id in the query string.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.ixravel.xblive.activities.PersonalActivity;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.UserModel;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.tools.ParamsTools;
import com.ixravel.xblive.view.DrawableCenterTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendedAttentionAdapter extends BaseAdapter {

    private Context context;
    private List<UserModel> recommendedAttention;
    private DialogTools dialogTools;

    /**
     * One follow flag per row index, read by getView through position. It is filled once in the
     * constructor, so it must stay at least as long as recommendedAttention. Only the success
     * handlers of payAttention and cancelPayAttention change it.
     */
    private List<Boolean> isAttentionList = new ArrayList<Boolean>();
    /**
     * Shared by every row. toggleAttention sets it from the server's answer and the pay/cancel
     * success handlers overwrite it, so it holds whichever value was written last.
     */
    private boolean result;

    private ParamsTools paramsTools;

    public RecommendedAttentionAdapter(Context context, List<UserModel> recommendedAttention) {
        this.context = context;
        this.recommendedAttention = recommendedAttention;
        paramsTools=ParamsTools.getTools();
        dialogTools = new DialogTools(context);
        // Every row starts unfollowed, whatever the server knows. The flag only changes after a
        // follow or unfollow request succeeds here.
        for (int i = 0; i < recommendedAttention.size(); i++) {
            isAttentionList.add(false);
        }
    }

    @Override
    public int getCount() {
        return recommendedAttention.size();
    }

    @Override
    public Object getItem(int i) {
        return recommendedAttention.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {

            viewHolder = new ViewHolder();
            // Because the root is non-null, inflate attaches the item layout to this fresh
            // LinearLayout and returns the LinearLayout. The recycled row view is that wrapper,
            // and findViewById searches inside it.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.recommended_attention_item, new LinearLayout(this.context));
            viewHolder.iv_user_avatar = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
            viewHolder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            viewHolder.tv_attention = (DrawableCenterTextView) convertView.findViewById(R.id.tv_attention);

            // The holder is stored in the tag so a recycled convertView skips the findViewById
            // lookups in the else branch.
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The avatar path goes through MethodTools.initUrl before loading, with the shared
        // MethodTools.options for display.
        ImageLoader.getInstance().displayImage(MethodTools.initUrl(recommendedAttention.get(position).getAvatar()), viewHolder.iv_user_avatar, MethodTools.options);

        viewHolder.tv_nickname.setText(recommendedAttention.get(position).getNickName());

        // The button must be reset on every bind in both branches, because a recycled view may
        // still show another row's state.
        final boolean isAttention = isAttentionList.get(position);
        if (isAttention) {
            viewHolder.tv_attention.setText(context.getResources().getString(R.string.already_attention));
            viewHolder.tv_attention.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.wo_guanzhu_p), null, null, null);
        } else {
            viewHolder.tv_attention.setText(context.getResources().getString(R.string.attention_TA));
            viewHolder.tv_attention.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.wo_guanzhu), null, null, null);
        }

        // Listeners are replaced on each bind so the captured position always matches the row this
        // view now shows.
        viewHolder.iv_user_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, PersonalActivity.class);
                // The profile screen receives only the user id, under the extra key "uid".
                intent.putExtra("uid", recommendedAttention.get(position).getUid());
                context.startActivity(intent);
            }
        });

        viewHolder.tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request paths started by toggleAttention close this loading dialog when they
                // end.
                dialogTools.displayLoadingAnim(true);
                // The position is passed along the request chain so the response updates the same
                // index in isAttentionList.
                toggleAttention(recommendedAttention.get(position).getUid(), recommendedAttention.get(position).getRoomId(), position);
            }
        });

        return convertView;
    }

    /**
     * Does not trust the local flag: it asks the server for the current follow state and does the
     * opposite. For example, if the server reports result true, cancelPayAttention runs; if false,
     * payAttention runs. Only the offline branch, a non-zero code, a JSON error or a failure end
     * the flow here; otherwise the chained request takes over closing the dialog.
     */
    private void toggleAttention(final String uid, final String roomId, final int position) {

        boolean isNetWork = NetworkState.isNetWorkConnected(context);
        if (!isNetWork) {
            Toast toast = Toast.makeText(context, context.getResources().getString(R.string.network_not_used), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // No request will be made, so the loading dialog opened by the click handler is closed
            // here.
            dialogTools.cancelAnimDialog();


        } else {
            RequestParams params = new RequestParams();
            params.put("uid", uid);
            // GET with only uid as a parameter. The session id is appended to the URL as
            // PHPSESSID.
            HttpUtils.getJSON(context, NetWorkInfo.is_attente_url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        int code = response.getInt("code");
                        if (code == 0) {
                            String data = response.getString("data");
                            // "data" holds a JSON document as a string. It is parsed with fastjson
                            // and its boolean "result" says whether the user is currently
                            // followed.
                            result = com.alibaba.fastjson.JSONObject.parseObject(data).getBoolean("result");
                            // 发起连接
                            if (result) {
                                cancelPayAttention(uid, roomId, position);
                            } else {
                                payAttention(uid, roomId, position);
                            }
                        } else {
                            // A non-zero code ends the chain, so the dialog is closed before the
                            // error toast.
                            dialogTools.cancelAnimDialog();
                            String errorString = response.getString("data");
                            // Server errors may nest a JSON string in "data" that carries its own
                            // "info". When "data" is empty, the top-level "info" is shown instead.
                            if (errorString != null && !errorString.equals("")) {
                                String error = new JSONObject(errorString).getString("info");
                                paramsTools.toastMsg(context, error);
                            } else {
                                paramsTools.toastMsg(context, response.getString("info"));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialogTools.cancelAnimDialog();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // Transport or HTTP failure: no chained request follows, so the dialog is
                    // closed here.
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
     * Posts a follow request for uid in roomId. On code 0 it marks the row followed and refreshes,
     * so getView switches the button to the already_attention text and the wo_guanzhu_p icon. On
     * any other code it toasts the server message the same way toggleAttention does.
     */
    private void payAttention(final String uid, final String roomId, final int position) {

        boolean isNetWork = NetworkState.isNetWorkConnected(context);
        // This branch only shows the toast; it does not touch the loading dialog.
        if (!isNetWork) {
            Toast toast = Toast.makeText(context, context.getResources().getString(R.string.network_not_used), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {

            RequestParams params = new RequestParams();
            params.put("uid", uid);
            params.put("roomId", roomId);
            // POST with uid and roomId. The session id travels in the query string, as in
            // toggleAttention.
            HttpUtils.postJsonObject(NetWorkInfo.attente_user_url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    try {
                        int code = response.getInt("code");
                        if (code == 0) {
                            result = true;
                            // The index comes from the click that started the chain. The flag is
                            // set only after the server confirms, so the button never shows a
                            // change that failed.
                            isAttentionList.set(position, true);
                            notifyDataSetChanged();
                        } else {

                            String errorString = response.getString("data");
                            if (errorString != null && !errorString.equals("")) {
                                String error = new JSONObject(errorString).getString("info");
                                paramsTools.toastMsg(context, error);
                            } else {
                                paramsTools.toastMsg(context, response.getString("info"));
                            }
                        }
                        // Reached after both the success and the server-error branches, so the
                        // dialog closes either way unless JSON parsing throws, which is handled
                        // below.
                        dialogTools.cancelAnimDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialogTools.cancelAnimDialog();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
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
     * Mirror of payAttention against the cancel endpoint. On code 0 it clears the row's flag and
     * refreshes, so the button returns to the attention_TA text and the wo_guanzhu icon.
     */
    private void cancelPayAttention(final String uid, final String roomId, final int position) {

        boolean isNetWork = NetworkState.isNetWorkConnected(context);
        if (!isNetWork) {
            Toast toast = Toast.makeText(context, context.getResources().getString(R.string.network_not_used), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {

            RequestParams params = new RequestParams();
            params.put("uid", uid);
            params.put("roomId", roomId);
            HttpUtils.postJsonObject(NetWorkInfo.cancel_attente_url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    try {
                        int code = response.getInt("code");
                        if (code == 0) {
                            result = false;

                            // Cleared only after the server confirms the unfollow.
                            isAttentionList.set(position, false);
                            notifyDataSetChanged();
                        } else {
                            String errorString = response.getString("data");
                            if (errorString != null && !errorString.equals("")) {
                                String error = new JSONObject(errorString).getString("info");
                                paramsTools.toastMsg(context, error);
                            } else {
                                paramsTools.toastMsg(context, response.getString("info"));
                            }

                        }
                        dialogTools.cancelAnimDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialogTools.cancelAnimDialog();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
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
     * Static holder for the three views of a row, cached in the row view's tag.
     */
    private static class ViewHolder {

        ImageView iv_user_avatar;
        TextView tv_nickname;
        DrawableCenterTextView tv_attention;
    }
}
