/*
 * Fills room-manager list rows from RoomManagerBean entries with an avatar, a nickname, a
 * selection mark and a rank icon. getView reuses or inflates a row, then initView writes all four
 * views from the bean at that position, so a recycled row keeps nothing from its former item.
 * Selection lives in each bean's isSelected field, so callers move the mark by changing the beans
 * and refreshing the list.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.RoomManagerBean;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RommManagerAdapter extends BaseAdapter {
    private List<RoomManagerBean> manageList = new ArrayList<RoomManagerBean>();
    private Context mContext;


    public RommManagerAdapter(Context context, List<RoomManagerBean> data) {
        mContext = context;
        // The caller's list replaces the default empty list and must be non-null, because getCount
        // reads its size.
        manageList = data;
    }

    @Override
    public int getCount() {
        return manageList.size();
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

        ViewHolder holder;
        if (convertView == null) {

            // Passing the parent with attachToRoot false applies the parent's layout parameters
            // without adding the row to it. The list attaches the row itself.
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.manager_adapter_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        initView(holder,manageList.get(position));

        return convertView;
    }

    /**
     * The avatar path goes through MethodTools.initUrl before the shared ImageLoader singleton
     * loads it into the round head view.
     */
    private void initView(ViewHolder holder, RoomManagerBean roomManagerBean)
    {
        ImageLoader.getInstance().displayImage(MethodTools.initUrl(roomManagerBean.getAvatar()), holder.mHeadView);
        holder.mTextViewNickName.setText(roomManagerBean.getNickName());
        // INVISIBLE keeps the mark's space, unlike GONE, so the row layout does not shift when the
        // selection changes.
        if(roomManagerBean.isSelected)
            holder.mImageViewSelected.setVisibility(View.VISIBLE);
        else
            holder.mImageViewSelected.setVisibility(View.INVISIBLE);
        // The richer level is turned into a string and mapped by MethodTools.getFhRes to a
        // drawable resource id for the level icon.
        int richerImgId = MethodTools.getFhRes("" + roomManagerBean.getRicherLevel());
        holder.mImageViewRichLevel.setImageResource(richerImgId);
    }
    private static class ViewHolder
    {
        private ImageView mImageViewRichLevel;
        private CircleImageView mHeadView;
        private TextView mTextViewNickName;
        private ImageView mImageViewSelected;
        public ViewHolder(View itemView) {
            mImageViewRichLevel = (ImageView)itemView.findViewById(R.id.rich_level);
            mHeadView = (CircleImageView)itemView.findViewById(R.id.icon);
            mTextViewNickName = (TextView)itemView.findViewById(R.id.nickename);
            mImageViewSelected = (ImageView)itemView.findViewById(R.id.mark);
        }
    }

}
