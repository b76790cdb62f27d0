/*
 * RecyclerView adapter that shows a cover image for each ShortAvData and plays that item's video
 * when the cover is tapped. Only one item plays at a time. The currentplayControl, contentview and
 * playingHolder fields hold the active player, its view and its row, and are shared by every row.
 * A tap first releases the previous player and view and shows the previous row's cover again. It
 * then hides the tapped row's cover and play icon and builds a new MediaPlayControl and
 * Shortavitemview for it. The optional item-click listener reports the row's current layout
 * position.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixravel.xblive.R;
import com.ixravel.xblive.controller.MediaPlayControl;
import com.ixravel.xblive.entity.notify.ShortAvData;
import com.ixravel.xblive.view.Shortavitemview;
import com.ixravel.xblive.view.VerticalMovingStyle;

import java.util.List;

public class ShortAvAdapter extends RecyclerView.Adapter<FollowViewHolder>
{
    public  final static int UPDATE_SEEKBAR=0;
    public  final static int REMOVE_FLOATING_WINDOW=100;
    private String TAG=ShortAvAdapter.class.getSimpleName();
    private Context mContext;
    private int mposition;
    private int mVideoProcess;
    private View itemview;
    private boolean isFollow=true;
    public  Handler handler;
    private FollowViewHolder holder;
    private OnItemClickListener mOnItemClickListener;
    List<ShortAvData> arraylist;
    private Shortavitemview contentview;
    /**
     * currentplayControl, playingHolder and contentview are shared by all rows and describe the
     * single active item, so the next tap on any cover can stop it first.
     */
    private MediaPlayControl currentplayControl;
    private FollowViewHolder playingHolder;
    public ShortAvAdapter(Context context, int position, List<ShortAvData> arraylist){
        super();
        this.mContext=context;
        this.mposition=position;
        this.arraylist=arraylist;
    }
    public static interface OnItemClickListener {
        void ItemClickListener(View view, int position);
    }
    @Override
    public FollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Passing the parent with attachToRoot false keeps the layout params from the parent,
        // while RecyclerView attaches the view itself.
        itemview=LayoutInflater.from(mContext).inflate(R.layout.recyclerview_item_shortav, parent,false);
        return new FollowViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(final FollowViewHolder holder, final int position)
    {
        // This field is overwritten on every bind, so it only ever refers to the most recently
        // bound holder.
        this.holder=holder;
        holder.iv2.setParallaxStyles(new VerticalMovingStyle());
        // Cover and play icon are made visible on every bind because a recycled holder may have
        // been the playing row, where both were hidden.
        holder.iv2.setVisibility(View.VISIBLE);
        holder.iv_play.setVisibility(View.VISIBLE);
        String imgurl=arraylist.get(position).getPicAddr();
        final String videourl=arraylist.get(position).getLink();
        // Glide loads the cover without disk caching and shows the ceshi drawable if loading
        // fails.
        Glide.with(mContext)
                .load(imgurl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.ceshi)
                .into(holder.iv2);
        holder.iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous player and its view are released before a new one is created, so
                // two videos never run at once.
                if(currentplayControl!=null){
                    currentplayControl.release();
                }
                if(contentview!=null){
                    contentview.release();
                }
                // Shows the cover again on the row that was playing. If that holder has since been
                // rebound to another position, it still just shows a cover.
                if(playingHolder!=null){
                    playingHolder.iv2.setVisibility(View.VISIBLE);
                    playingHolder.iv_play.setVisibility(View.VISIBLE);
                }
                holder.iv2.setVisibility(View.GONE);
                holder.iv_play.setVisibility(View.GONE);
                playingHolder=holder;
                MediaPlayControl playControl=new MediaPlayControl(mContext);
                playControl.setmUrl(videourl);
                Shortavitemview shortavitemview=new Shortavitemview(mContext,null,playControl);
                shortavitemview.addVideoView(playControl);
                contentview=shortavitemview;
                holder.shortavitemview=shortavitemview;
                currentplayControl=playControl;
            }
        });
        // The row click listener is attached only if one was set before this bind. Setting it
        // later affects only rows bound afterwards.
        if(mOnItemClickListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the layout position at click time instead of the bound position, so
                    // the index matches the row's current place after inserts or moves.
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClickListener.ItemClickListener(v,layoutPosition);
                }
            });
        }

    }

    @Override
    public int getItemCount()
    {
        return arraylist.size();
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

}
