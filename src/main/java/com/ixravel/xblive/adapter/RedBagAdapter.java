/*
 * Lists the entries of a red-packet log, one row per claim, with avatar, nickname, amount and
 * claim time. The adapter-wide type selects the layout style. When type is 1, only the isMax badge
 * can appear. For any other type, each entry's own type code picks the amount color and which of
 * the lucky and doom badges show. A status of "3" then overrides that styling with dark text, a
 * "回退 " prefix and hidden time fields. setDataChanger swaps both list and type and redraws.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.redpacket.RedpacketInfo;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.imageloader.CircleBitmapTransformation;
import com.ixravel.xblive.tools.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RedBagAdapter extends BaseAdapter {
    private List<RedpacketInfo.RedpacketLogBean> mRedpacketLogBeens = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * 1 selects the isMax-badge style; any other value selects per-entry colors and badges.
     */
    private int type;

    /**
     * The list is used as given and must be non-null, since getCount calls size on it.
     */
    public RedBagAdapter(List<RedpacketInfo.RedpacketLogBean> redpacketLogBeens, int type, Context context) {
        this.mRedpacketLogBeens = redpacketLogBeens;
        this.mContext = context;
        this.type = type;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mRedpacketLogBeens.size();
    }

    @Override
    public Object getItem(int i) {
        return mRedpacketLogBeens.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;
        RedpacketInfo.RedpacketLogBean redpacketLogBean = mRedpacketLogBeens.get(i);
        if (view == null) {
            view = mInflater.inflate(R.layout.redbag_info_listview_item, null);

            vh = new ViewHolder();
            vh.userIcon = (ImageView) view.findViewById(R.id.eyhb_item_iv_usericon);
            vh.userName = (TextView) view.findViewById(R.id.redbag_item_username);
            vh.timeDay = (TextView) view.findViewById(R.id.redbag_item_timeday);
            vh.timeHour = (TextView) view.findViewById(R.id.redbag_item_timehour);
            vh.lucky = (TextView) view.findViewById(R.id.eyhb_item_tv_lucky);
            vh.doom = (TextView) view.findViewById(R.id.eyhb_item_tv_doom);
            vh.money = (TextView) view.findViewById(R.id.redbag_item_opentmoney);
            vh.liaobi = (TextView) view.findViewById(R.id.redbag_item_liaobi);
            vh.maxType = (TextView) view.findViewById(R.id.eyhb_item_more);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // Reset on every bind because rows are recycled; only the type 1 branch may turn it back
        // on.
        vh.maxType.setVisibility(View.GONE);
        if (type == 1) {
            if (mRedpacketLogBeens.get(i).getIsMax() == 1) {
                vh.maxType.setVisibility(View.VISIBLE);
            }
            // INVISIBLE rather than GONE keeps the badges' space, so amounts stay aligned in this
            // style.
            vh.doom.setVisibility(View.INVISIBLE);
            vh.lucky.setVisibility(View.INVISIBLE);
        } else {
            // Entry type codes 0 to 3 each set both amount colors and both badges. Any other code
            // changes none of them, so they keep whatever the recycled view last had.
            switch (redpacketLogBean.getType()) {
                case 0:
                    vh.money.setTextColor(Color.parseColor("#221815"));
                    vh.liaobi.setTextColor(Color.parseColor("#221815"));
                    vh.doom.setVisibility(View.INVISIBLE);
                    vh.lucky.setVisibility(View.GONE);
                    break;
                case 1:
                    vh.money.setTextColor(Color.parseColor("#ff3304"));
                    vh.liaobi.setTextColor(Color.parseColor("#ff3304"));
                    vh.lucky.setVisibility(View.VISIBLE);
                    vh.doom.setVisibility(View.GONE);
                    break;
                case 2:
                    vh.money.setTextColor(Color.parseColor("#4ba049"));
                    vh.liaobi.setTextColor(Color.parseColor("#4ba049"));
                    vh.lucky.setVisibility(View.GONE);
                    vh.doom.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    vh.doom.setVisibility(View.VISIBLE);
                    vh.lucky.setVisibility(View.VISIBLE);
                    vh.money.setTextColor(Color.parseColor("#9104a2"));
                    vh.liaobi.setTextColor(Color.parseColor("#9104a2"));
                    break;
            }
        }

        // A status of "3" wins over the styling above. For example, a cash value of 12 reads as
        // "回退 12", and the day and hour fields are hidden.
        if ("3".equals(redpacketLogBean.getStatus())) {
            vh.doom.setVisibility(View.GONE);
            vh.lucky.setVisibility(View.GONE);
            vh.money.setTextColor(Color.parseColor("#221815"));
            vh.liaobi.setTextColor(Color.parseColor("#221815"));
            vh.money.setText("回退 " + redpacketLogBean.getGetCash());
            vh.timeDay.setVisibility(View.GONE);
            vh.timeHour.setVisibility(View.GONE);
        } else {
            vh.money.setText("" + redpacketLogBean.getGetCash());
            vh.timeDay.setVisibility(View.VISIBLE);
            vh.timeHour.setVisibility(View.VISIBLE);
            // The same timestamp is shown twice, as month-day and as hour:minute, in two separate
            // views.
            vh.timeDay.setText(MethodTools.getDateToString(redpacketLogBean.getGetTime(), "MM-dd"));
            vh.timeHour.setText(MethodTools.getDateToString(redpacketLogBean.getGetTime(), "HH:mm"));
        }

        // The avatar is cropped to a circle; touxiang_yuan serves as both the placeholder and the
        // error image.
        ImageLoader.getInstance().displayImage(mContext, MethodTools.initUrl(redpacketLogBean.getAvatar()), vh.userIcon, new CircleBitmapTransformation(mContext), R.drawable.touxiang_yuan, R.drawable.touxiang_yuan);
        // Concatenating with "" turns a null nickname into the text "null" instead of throwing.
        vh.userName.setText("" + redpacketLogBean.getNickName());

        return view;
    }

    /**
     * Replaces the list by reference and may change the style type. notifyDataSetChanged then
     * rebinds every visible row.
     */
    public void setDataChanger(List<RedpacketInfo.RedpacketLogBean> redpacketLogBeens, int type) {
        this.mRedpacketLogBeens = redpacketLogBeens;
        this.type = type;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView userIcon;
        TextView userName;
        TextView money;
        TextView timeDay;
        TextView timeHour;
        TextView maxType;
        TextView lucky;
        TextView doom;
        TextView liaobi;
    }
}
