/*
 * Lays out LiveUser entries as ListView rows of two or three cells each. The ListItemInterface
 * delegate sets the row shape: viewCount caps how many users are shown, viewNumAtRow gives the
 * cells in a row, and getHeightAtRow gives its height. getCount walks the rows through the
 * delegate to find how many rows the capped users fill. getView maps each row and cell slot back
 * to a list index, fills the cell from that user and hides slots past the end of the list. Rows 0
 * and 4 also show a section header, and tapping a filled cell opens that user's live room through
 * MethodTools.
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

import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.LiveUser;
import com.ixravel.xblive.interfaces.ListItemInterface;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.imageloader.ImageLoader;

import java.util.List;

public class SquareAdapter extends BaseAdapter {

    /**
     * Held by reference and replaced through setUserList; getCount and getView both read it
     * directly.
     */
    List<LiveUser> userList;
    Context context;
    LayoutInflater inflater;
    ListItemInterface delegate;
    /**
     * Pixel size of the square_spacing dimension, used as the left and right margin of every cell.
     */
    int padding;
    /**
     * Rebuilt on each getView call and shared by all cells of that row.
     */
    LinearLayout.LayoutParams params;

    public SquareAdapter(Context context, List<LiveUser> userList, ListItemInterface delegate) {
        this.delegate = delegate;
        this.context = context;
        this.userList = userList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        padding = context.getResources().getDimensionPixelSize(R.dimen.square_spacing);
    }

    @Override
    public int getCount() {
        int count = 0;
        // m is the number of users actually shown: the smaller of the list size and the delegate's
        // viewCount.
        int m = (userList.size() < delegate.viewCount()) ? userList.size() : delegate.viewCount();
        // Counts the rows needed for m users, with a partly filled last row counted as one. With
        // two cells per row and m = 5: 5 becomes 3 (count 1), then 1 (count 2), then 1 < 2 adds a
        // third row and stops. With m = 4 the loop ends at 0 with count 2.
        while (m > 0) {

            if (m < delegate.viewNumAtRow(count)) {
                count++;
                break;
            } else {
                m -= delegate.viewNumAtRow(count);
            }
            count++;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id, while getItem returns null for every row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Cells in this row: 2 or 3 matter below. Any value above 2 adds the third cell and is
        // indexed as a three-cell row.
        int viewNum = (int) delegate.viewNumAtRow(position);
        int height = delegate.getHeightAtRow(position);

        ViewHolder holder = null;
        if (convertView == null) {

            holder = new ViewHolder();
            // view1 to view3 are inflated once per new row and reused whenever the row is
            // recycled.
            convertView = inflater.inflate(R.layout.square_item, null);

            holder.layout_broad = (LinearLayout) convertView.findViewById(R.id.layout_broad);

            holder.layout_title_square_list = (LinearLayout) convertView.findViewById(R.id.layout_title_square_list);

            holder.imgV_title_icon = (ImageView) convertView.findViewById(R.id.imgV_title_icon);

            holder.tv_title_zh = (TextView) convertView.findViewById(R.id.tv_title_zh);

            holder.tv_title_en = (TextView) convertView.findViewById(R.id.tv_title_en);

            holder.view1 = inflater.inflate(R.layout.square_item_view, null);
            holder.iv_userImg_1 = (ImageView) holder.view1.findViewById(R.id.iv_userImg);
            holder.tv_seed_1 = (TextView) holder.view1.findViewById(R.id.tv_img_seeding);
            holder.tv_audience_1 = (TextView) holder.view1.findViewById(R.id.tv_audience);
            holder.tv_userNickName_1 = (TextView) holder.view1.findViewById(R.id.tv_userNickName);
            holder.tv_location_1 = (TextView) holder.view1.findViewById(R.id.tv_location);

            holder.view2 = inflater.inflate(R.layout.square_item_view, null);
            holder.iv_userImg_2 = (ImageView) holder.view2.findViewById(R.id.iv_userImg);
            holder.tv_seed_2 = (TextView) holder.view2.findViewById(R.id.tv_img_seeding);
            holder.tv_audience_2 = (TextView) holder.view2.findViewById(R.id.tv_audience);
            holder.tv_userNickName_2 = (TextView) holder.view2.findViewById(R.id.tv_userNickName);
            holder.tv_location_2 = (TextView) holder.view2.findViewById(R.id.tv_location);

            holder.view3 = inflater.inflate(R.layout.square_item_view, null);
            holder.iv_userImg_3 = (ImageView) holder.view3.findViewById(R.id.iv_userImg);
            holder.tv_seed_3 = (TextView) holder.view3.findViewById(R.id.tv_img_seeding);
            holder.tv_audience_3 = (TextView) holder.view3.findViewById(R.id.tv_audience);
            holder.tv_userNickName_3 = (TextView) holder.view3.findViewById(R.id.tv_userNickName);
            holder.tv_location_3 = (TextView) holder.view3.findViewById(R.id.tv_location);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cell views stay attached to layout_broad from the last bind. They must be removed
        // first, because adding a view that already has a parent throws IllegalStateException.
        holder.layout_broad.removeAllViews();
        // Only rows 0 and 4 show a header, with their own icon and titles. Every other row hides
        // it, including recycled rows that showed one before.
        switch (position) {

            case 0:
                holder.layout_title_square_list.setVisibility(View.VISIBLE);
                holder.imgV_title_icon.setImageResource(R.drawable.guangchang_tuijianzhubo);

                holder.tv_title_zh.setText(context.getResources().getString(R.string.recommend_anchor));
                holder.tv_title_en.setText(context.getResources().getString(R.string.recommend_anchor_en));
                break;
            case 4:
                holder.layout_title_square_list.setVisibility(View.VISIBLE);
                holder.imgV_title_icon.setImageResource(R.drawable.guangchang_remenzhubo);

                holder.tv_title_zh.setText(context.getResources().getString(R.string.hot_anchor));
                holder.tv_title_en.setText(context.getResources().getString(R.string.hot_anchor_en));
                break;
            default:
                holder.layout_title_square_list.setVisibility(View.GONE);
                break;
        }

        // Every cell gets width FILL_PARENT with weight 1 and the delegate's row height, so the
        // cells split the row width equally.
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, height, 1.0f);
        params.setMargins(padding, 0, padding, 0);
        holder.layout_broad.addView(holder.view1);
        holder.view1.setLayoutParams(params);
        holder.layout_broad.addView(holder.view2);
        holder.view2.setLayoutParams(params);
        // view3 is only added for rows with more than two cells. A two-cell row never contains it.
        if (viewNum > 2) {
            holder.layout_broad.addView(holder.view3);

            holder.view3.setLayoutParams(params);
        }


        for (int ind = 1; ind <= viewNum; ind++) {

            LiveUser user;
            // Two-cell rows read users from index position*2 + ind - 1. For example, row 1 reads
            // indices 2 and 3.
            if (viewNum == 2) {
                // Once the index passes the end of the list, this slot and any later slot are
                // hidden and the loop stops. With 5 users, row 2 fills slot 1 from index 4 and
                // hides slot 2. INVISIBLE keeps the empty cell's space, so the filled cell keeps
                // its width.
                if (position * 2 + ind > userList.size()) {
                    holder.view2.setVisibility(View.INVISIBLE);
                    if (ind == 1)
                        holder.view1.setVisibility(View.INVISIBLE);
                    break;
                }
                user = userList.get(position * 2 + ind - 1);
            } else {
                // Three-cell rows read from index (position-1)*3 + ind - 1. For example, row 5
                // reads indices 12, 13 and 14. Missing users hide this slot and every later one.
                if ((position - 1) * 3 + ind > userList.size()) {
                    holder.view3.setVisibility(View.INVISIBLE);
                    if (ind <= 2)
                        holder.view2.setVisibility(View.INVISIBLE);
                    if (ind == 1)
                        holder.view1.setVisibility(View.INVISIBLE);
                    break;
                }
                user = userList.get((position - 1) * 3 + ind - 1);
            }

            if (ind == 1) {
                // Made visible again because a recycled row may have had this cell hidden at the
                // end of the list.
                holder.view1.setVisibility(View.VISIBLE);
                // Cleared first so a recycled cell does not keep a city. Only live users get a
                // city below.
                holder.tv_location_1.setText("");
                // Live users (liveStatus 1) get the live label, worded by getrType, plus the
                // audience count and city. Otherwise users with isOpenVideo 1 get the record icon
                // with no text. Anyone else has the label and audience count hidden.
                if (user.getLiveStatus() == 1) {
                    holder.tv_seed_1.setBackgroundResource(R.drawable.live_label_bg);
                    if (user.getrType() == 1) {
                        holder.tv_seed_1.setText("手机直播");
                    } else {
                        holder.tv_seed_1.setText("直播");
                    }
                    holder.tv_seed_1.setVisibility(View.VISIBLE);
                    holder.tv_audience_1.setVisibility(View.VISIBLE);

                    holder.tv_location_1.setText(user.getCity());
                } else if (user.getIsOpenVideo() == 1) {
                    holder.tv_seed_1.setBackgroundResource(R.drawable.iv_record);
                    holder.tv_seed_1.setText("");
                    holder.tv_seed_1.setVisibility(View.VISIBLE);
                    holder.tv_audience_1.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_seed_1.setVisibility(View.GONE);
                    holder.tv_audience_1.setVisibility(View.GONE);
                }
                // A new listener is created on every bind, so a recycled cell always opens the
                // room of the user now shown in it.
                holder.view1.setOnClickListener(new LivingClick(user));
                holder.tv_audience_1.setText(user.getOnlineNum());
                holder.tv_userNickName_1.setText(user.getNickName());

                System.out.println("iv_userImg_1:" + MethodTools.initUrl(user.getSmall_poster()));

                // The first cell always loads the full poster, falling back to square_default and
                // square_error while loading or on failure.
                ImageLoader.getInstance().displayImage(context, MethodTools.initUrl(user.getPoster()), holder.iv_userImg_1,
                        R.drawable.square_default, R.drawable.square_error);
            } else if (ind == 2) {

                holder.view2.setVisibility(View.VISIBLE);
                holder.tv_location_2.setText("");
                if (user.getLiveStatus() == 1) {

                    holder.tv_seed_2.setBackgroundResource(R.drawable.live_label_bg);
                    if (user.getrType() == 1) {
                        holder.tv_seed_2.setText("手机直播");
                    } else {
                        holder.tv_seed_2.setText("直播");
                    }
                    holder.tv_seed_2.setVisibility(View.VISIBLE);
                    holder.tv_audience_2.setVisibility(View.VISIBLE);
                    holder.tv_location_2.setText(user.getCity());
                } else if (user.getIsOpenVideo() == 1) {
                    holder.tv_seed_2.setBackgroundResource(R.drawable.iv_record);
                    holder.tv_seed_2.setText("");
                    holder.tv_seed_2.setVisibility(View.VISIBLE);
                    holder.tv_audience_2.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_seed_2.setVisibility(View.GONE);
                    holder.tv_audience_2.setVisibility(View.GONE);
                }
                holder.view2.setOnClickListener(new LivingClick(user));
                holder.tv_audience_2.setText(user.getOnlineNum());
                holder.tv_userNickName_2.setText(user.getNickName());

                // The second and third cells use the small poster when it is not null and the full
                // poster otherwise.
                if (user.getSmall_poster() != null) {

                    ImageLoader.getInstance().displayImage(context, MethodTools.initUrl(user.getSmall_poster()), holder.iv_userImg_2,
                            R.drawable.square_default, R.drawable.square_error);
                } else {
                    ImageLoader.getInstance().displayImage(context, MethodTools.initUrl(user.getPoster()), holder.iv_userImg_2,
                            R.drawable.square_default, R.drawable.square_error);
                }
            } else {

                holder.view3.setVisibility(View.VISIBLE);

                holder.tv_location_3.setText("");
                if (user.getLiveStatus() == 1) {

                    holder.tv_seed_3.setBackgroundResource(R.drawable.live_label_bg);

                    if (user.getrType() == 1) {
                        holder.tv_seed_3.setText("手机直播");
                    } else {
                        holder.tv_seed_3.setText("直播");
                    }
                    holder.tv_seed_3.setVisibility(View.VISIBLE);
                    holder.tv_audience_3.setVisibility(View.VISIBLE);
                    holder.tv_location_3.setText(user.getCity());

                } else if (user.getIsOpenVideo() == 1) {
                    holder.tv_seed_3.setBackgroundResource(R.drawable.iv_record);
                    holder.tv_seed_3.setText("");
                    holder.tv_seed_3.setVisibility(View.VISIBLE);
                    holder.tv_audience_3.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_seed_3.setVisibility(View.GONE);
                    holder.tv_audience_3.setVisibility(View.GONE);
                }
                holder.view3.setOnClickListener(new LivingClick(user));
                holder.tv_audience_3.setText(user.getOnlineNum());
                holder.tv_userNickName_3.setText(user.getNickName());
                if (user.getSmall_poster() != null) {

                    ImageLoader.getInstance().displayImage(context, MethodTools.initUrl(user.getSmall_poster()), holder.iv_userImg_3,
                            R.drawable.square_default, R.drawable.square_error);
                } else {
                    ImageLoader.getInstance().displayImage(context, MethodTools.initUrl(user.getPoster()), holder.iv_userImg_3,
                            R.drawable.square_default, R.drawable.square_error);
                }
            }
        }

        return convertView;
    }

    /**
     * Replacing the list makes getCount recount rows on the refresh that follows.
     */
    public void setUserList(List<LiveUser> userList) {
        this.userList = userList;
        notifyDataSetChanged();
    }

    /**
     * Holds the header views and the three cell views of one row, with each cell's image, label,
     * audience, nickname and location fields, so a recycled row skips all lookups.
     */
    private static class ViewHolder {

        LinearLayout layout_broad;
        LinearLayout layout_title_square_list;
        ImageView imgV_title_icon;
        TextView tv_title_zh;
        TextView tv_title_en;

        View view1;

        View view2;

        View view3;

        ImageView iv_userImg_1;
        TextView tv_seed_1;
        TextView tv_audience_1;
        TextView tv_userNickName_1;
        TextView tv_location_1;

        ImageView iv_userImg_2;
        TextView tv_seed_2;
        TextView tv_audience_2;
        TextView tv_userNickName_2;
        TextView tv_location_2;

        ImageView iv_userImg_3;
        TextView tv_seed_3;
        TextView tv_audience_3;
        TextView tv_userNickName_3;
        TextView tv_location_3;

    }

    /**
     * Keeps the user bound to one cell so a tap opens that user's live room.
     */
    class LivingClick implements View.OnClickListener {

        LiveUser liveuser = null;

        public LivingClick(LiveUser liveUser) {
            this.liveuser = liveUser;
        }

        public void onClick(View v) {

            // Opens the room by the user's uid, with null passed as the third argument.
            MethodTools.startLivingRoom(context, liveuser.getUid(), null);

        }

    }

}
