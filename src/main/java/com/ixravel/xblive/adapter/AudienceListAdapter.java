/*
 * Lists audience users with avatar, name and a row of icons, showing at most size entries of a
 * private copy of the user list. setUsers must run before the list asks for its count, since
 * getCount and getView read that copy, and loadCount raises the cap to reveal more of it. The icon
 * row depends on manager type, family leadership, anchor status, admin level, VIP level and richer
 * level, and getImageView builds each icon on its own call.
 */
package com.ixravel.xblive.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.AdminUser;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AudienceListAdapter extends BaseAdapter {

    ArrayList<AdminUser> users;

    LayoutInflater inflater;
    /**
     * Cap on shown rows; getCount returns the smaller of it and the user count.
     */
    public int size;
    Drawable familyDrawable;
    ImageLoader imageLoader ;
    public AudienceListAdapter(LayoutInflater inflater, int size) {
        this.inflater = inflater;
        this.size = size;
    }

    @Override
    public int getCount() {
        // For example, size 20 with 8 users shows 8, and with 50 users shows 20 until
        // loadCount(20) raises the cap to 40.
        return size>users.size()?users.size():size;
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public List<AdminUser> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<AdminUser> users) {
        if(users != null){
            // A null argument is ignored and keeps the current data; otherwise the list is cloned,
            // which copies the list but shares the AdminUser objects.
            this.users = (ArrayList<AdminUser>) users.clone();
            this.notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder vh = new viewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.live_audience_list_item, null);
            vh.head = (CircleImageView) convertView.findViewById(R.id.iv_audience_head);
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_audience_name);
            vh.icon_view = (LinearLayout) convertView.findViewById(R.id.user_level_view);
            convertView.setTag(vh);
        } else {
            vh = (viewHolder) convertView.getTag();
        }

        AdminUser admin = users.get(position);
        ChatUser user = admin.user;

        ImageLoader.getInstance().displayImage(MethodTools.initUrl(user.getAvatar()), vh.head, MethodTools.options);
        vh.tv_name.setText(user.getName());
        // VIP level 0 gets one name color and any other level gets another.
        if(user.getVipLevel() ==  0)
            vh.tv_name.setTextColor(Color.parseColor("#a8a8a8"));
        else
            vh.tv_name.setTextColor(Color.parseColor("#e92d6f"));
        // The row is emptied first because a reused view still holds the icons of the user it
        // showed before.
        vh.icon_view.removeAllViews();

        // Manager type 1 and family leader are exclusive here, and manager type 1 wins. The family
        // icon uses the drawable from setFamilyDrawable, so that must be set before such rows are
        // bound.
        if(user.getManageType() == 1){
            ImageView iv_chaoguan = getImageView();
            iv_chaoguan.setImageResource(R.drawable.chaoguan);
            vh.icon_view.addView(iv_chaoguan);
        } else if(user.isFamilyLeader == 1){
            ImageView iv_leader = getImageView();
            iv_leader.setImageDrawable(familyDrawable);
            vh.icon_view.addView(iv_leader);
        }

        if(user.isAnchor()){
            ImageView iv_hoster = getImageView();
            iv_hoster.setImageResource(R.drawable.host);
            vh.icon_view.addView(iv_hoster);
            ImageView iv_level = getImageView();
            iv_level.setImageResource(MethodTools.getAnchorRes(user.getAnchorLevel()));
            vh.icon_view.addView(iv_level);
            // A VIP resource of 0 or less means no VIP icon is added.
            if(MethodTools.getVipRes(user.getVipLevel()) > 0){
                ImageView iv_vip = getImageView();
                iv_vip.setImageResource(MethodTools.getVipRes(user.getVipLevel()));
                vh.icon_view.addView(iv_vip);
            }
        } else {
            // Admin icons come from the AdminUser level, not the chat user's, and only levels 2
            // and 3 add one.
            if((user.getManageType() != 1) && (user.isFamilyLeader != 1)){
                ImageView iv_manager = getImageView();
                switch (users.get(position).level){
                    case 2:
                        iv_manager.setImageResource(R.drawable.admin2);
                        vh.icon_view.addView(iv_manager);
                        break;
                    case 3:
                        iv_manager.setImageResource(R.drawable.admin3);
                        vh.icon_view.addView(iv_manager);
                        break;
                }
            }
            if(MethodTools.getVipRes(user.getVipLevel()) > 0){
                ImageView iv_vip = getImageView();
                iv_vip.setImageResource(MethodTools.getVipRes(user.getVipLevel()));
                vh.icon_view.addView(iv_vip);
            }
            ImageView iv_rich = getImageView();
            iv_rich.setImageResource(MethodTools.getFhRes(""+user.getRicherLevel()));
            vh.icon_view.addView(iv_rich);
        }
        return convertView;
    }

    public void loadCount(int count){
        size+=count;
        notifyDataSetChanged();
    }
    public void setFamilyDrawable(Drawable familyDrawable){
        this.familyDrawable = familyDrawable;
    }

    /**
     * Inflates a fresh layout on each call so every icon added to a row is a separate view.
     */
    private ImageView getImageView(){
        View v = inflater.inflate(R.layout.user_icon_view, null);
        return (ImageView) v.findViewById(R.id.iv_user_icon);
    }

    private static class viewHolder {
        CircleImageView head;
        TextView tv_name;
        View item_view;
        LinearLayout icon_view;
    }
}
