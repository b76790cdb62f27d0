/*
 * Binds ShortAvData items to a RecyclerView grid: onCreateViewHolder inflates
 * recyclerview_item_hot into a HotViewHolder, and onBindViewHolder sizes each cell as a square
 * half the screen wide, sets the description text and loads the cover with Glide, using
 * placeholder and error drawables and a full disk cache. A listener registered through
 * setOnHotItemClickListener receives the tapped view and its position.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.notify.ShortAvData;
import com.ixravel.xblive.tools.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门直播adapter
 */
public class HotAdapter extends RecyclerView.Adapter<HotViewHolder> {
    private onHotItemClickListener mOnHotItemClickListener;
    private Context mContext;
    private List<ShortAvData> arraylist;

    private List<Integer> mHeights;
    ShortAvData shortAvData;

    public HotAdapter(Context context,  List<ShortAvData> arraylist) {
        // 读取数据
        mContext = context;
        this.arraylist = arraylist;
        mHeights = new ArrayList<Integer>();

    }

    /**
     * Inflates against the parent with attachToRoot false, so the layout params resolve against
     * the RecyclerView while the RecyclerView itself attaches the view.
     */
    @Override
    public HotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 绑定视图
        View view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_item_hot,
                parent, false);
        return new HotViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final HotViewHolder holder, final int position) {

        // 设置数据
        shortAvData = new ShortAvData();
        shortAvData = arraylist.get(position);
        // 正方形布局，宽为屏幕宽度的一半
        holder.layout.setLayoutParams(getLayoutParams());

        // 描述
        holder.tv_info.setText(shortAvData.getDescription() + "");

        /* 图片地址 */
        Glide.with(mContext)
                .load(shortAvData.getPicAddr())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.square_default)
                .error(R.drawable.square_error)
                .centerCrop()
                .into(holder.iv_cover);

        /* 点击事件 */
        if (mOnHotItemClickListener != null) {
            // The click handler is attached only when a listener is already set at bind time, so a
            // listener registered later reaches only cells bound after that; the position passed
            // is the one captured when the cell was bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    mOnHotItemClickListener.hotItemClickListener(view, position);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Both branches yield the list size, so an empty list gives zero cells.
        return arraylist.size() == 0 ? 0 : arraylist.size();
    }

    /**
     * Callback for cell taps; postion is the adapter position captured when the cell was bound.
     */
    public interface onHotItemClickListener {
        void hotItemClickListener(View view, int postion);
    }

    /* 设置Item点击事件 */
    public void setOnHotItemClickListener(onHotItemClickListener onHotItemClickListener) {
        mOnHotItemClickListener = onHotItemClickListener;
    }

    /**
     * Builds fresh params on each bind: width is half the screen width from DisplayUtil and height
     * copies it, e.g. a 1080-pixel-wide screen gives 540 by 540 cells.
     */
    private android.support.v7.widget.RecyclerView.LayoutParams getLayoutParams() {
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = DisplayUtil.getScreenWidth(mContext) / 2;
        params.height = params.width;
        return params;
    }

}
