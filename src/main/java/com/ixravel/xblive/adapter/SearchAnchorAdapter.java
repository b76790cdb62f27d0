/*
 * Shows anchor search results: each row gets the user's avatar, a status badge, the nickname and a
 * UID line. The badge is chosen in order: live status first, then open video, otherwise it is
 * hidden. Rows reuse their views through a ViewHolder kept in the view tag, and every bind
 * rewrites each shown field.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.UserModel;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.view.CircleImageView;

import java.util.List;

public class SearchAnchorAdapter extends BaseAdapter {
    private Context context;
    private List<UserModel> userModels;

    public SearchAnchorAdapter(Context context, List<UserModel> userModels) {
        this.context = context;
        this.userModels = userModels;
    }

    @Override
    public int getCount() {
        return userModels.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a non-null root and no attach flag attaches the item to that root and
            // returns the root. So convertView is a new LinearLayout wrapping the item, and
            // findViewById still reaches the children through it.
            convertView = LayoutInflater.from(context).inflate(R.layout.search_anchor_list_value_item, new LinearLayout(context));
            viewHolder.iv_personal_img = (CircleImageView) convertView.findViewById(R.id.imgev_user);
            viewHolder.btn_live_label = (TextView) convertView.findViewById(R.id.btn_live_label);
            viewHolder.textv_anchor_nickname = (TextView) convertView.findViewById(R.id.textv_anchor_nickname);
            viewHolder.textv_anchor_roomId = (TextView) convertView.findViewById(R.id.textv_anchor_roomId);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        UserModel userModel = userModels.get(position);
        String avatar = userModel.getAvatar();
        // The avatar path goes through MethodTools.initUrl and loads with the shared
        // MethodTools.options display settings.
        ImageLoader.getInstance().displayImage(MethodTools.initUrl(avatar), viewHolder.iv_personal_img, MethodTools.options);
        // Live status 1 wins over open video, so a user with both set to 1 shows the live badge.
        // Each branch sets visibility, and background and text where shown, because a recycled row
        // may still carry the previous user's badge.
        if (userModel.getLiveStatus() == 1) {
            viewHolder.btn_live_label.setVisibility(View.VISIBLE);
            viewHolder.btn_live_label.setBackgroundResource(R.drawable.live_label_bg);
            viewHolder.btn_live_label.setText("直播");

        } else {
            if (userModel.getIsOpenVideo() == 1) {
                viewHolder.btn_live_label.setVisibility(View.VISIBLE);
                viewHolder.btn_live_label.setBackgroundResource(R.drawable.iv_record);
                // The text is cleared so the live text left on a recycled row does not cover the
                // record background.
                viewHolder.btn_live_label.setText("");
            } else {
                viewHolder.btn_live_label.setVisibility(View.GONE);
            }
        }


        String anchorNickName = userModel.getNickName();
        viewHolder.textv_anchor_nickname.setText(anchorNickName);

        userModel.getRoomId();
        String uid = userModel.getUid();
        viewHolder.textv_anchor_roomId.setVisibility(View.VISIBLE);
        // Visibility is forced on each bind and the uid gets a "UID:" prefix, so uid 1024 reads
        // "UID:1024".
        viewHolder.textv_anchor_roomId.setText("UID:" + uid);

        return convertView;
    }

    class ViewHolder {
        CircleImageView iv_personal_img;
        TextView btn_live_label;
        TextView textv_anchor_nickname;
        TextView textv_anchor_roomId;
        ImageView imagev_clear;
    }

}
