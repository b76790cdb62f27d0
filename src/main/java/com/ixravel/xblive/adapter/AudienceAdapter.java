/*
 * RecyclerView adapter that shows each audience member's avatar and a badge with their richer
 * level, styled by manager type and chat level. Each holder registers itself as its item view's
 * click listener once, at creation. It forwards clicks, with the holder's current position, to the
 * optional MyItemClickListener, which can be set in the constructor or later.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.audience.Audience;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.view.CircleImageView;

import java.util.List;

public class AudienceAdapter extends RecyclerView.Adapter<AudienceAdapter.MViewHolder>{

    private Context context;
    private List<Audience> listData;
    private MyItemClickListener mClickListener;

    public AudienceAdapter(Context context, List<Audience> mList) {
        this(context,mList,null);
    }

    public AudienceAdapter(Context context, List<Audience> mList, MyItemClickListener mClickListener) {
        this.context = context;
        this.listData = mList;
        this.mClickListener = mClickListener;
    }

    /**
     * Replaces the list reference rather than copying it, then redraws every item.
     */
    public void setListData(List<Audience> listData) {
        System.out.println("setListData");
        this.listData = listData;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(MyItemClickListener mClickListener){
        this.mClickListener = mClickListener;
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    //获取指定position下的item数据
    public Audience getItemData(int location){
        // Positions outside 0 to size minus 1 throw; with 5 items, location 5 fails and location 4
        // returns the last item.
        if( location<0 || location>= listData.size() ){
            throw new ArrayIndexOutOfBoundsException(location);
        }
        return listData.get(location);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        ChatUser chatUser = listData.get(position).getUserdata();
        ImageLoader.getInstance().displayImage(MethodTools.initUrl(chatUser.getAvatar()), holder.img, MethodTools.options);
        // Manager type 1 takes the second badge style whatever the level. Otherwise level 2 maps
        // to the third style, level 3 to the fourth, and any other level to the first. The shadow
        // uses the matching color so badge and text stay paired.
        if(chatUser.getManageType() == 1){
            holder.level.setBackgroundResource(R.drawable.audience_level_2);
            holder.level.setShadowLayer(1.0f, 3.0f, 3.0f,context.getResources().getColor(R.color.audience_level_2));
        }else{
            if(chatUser.level == 2){
                holder.level.setBackgroundResource(R.drawable.audience_level_3);
                holder.level.setShadowLayer(1.0f, 3.0f, 3.0f,context.getResources().getColor(R.color.audience_level_3));
            }else if(chatUser.level == 3){
                holder.level.setBackgroundResource(R.drawable.audience_level_4);
                holder.level.setShadowLayer(1.0f, 3.0f, 3.0f,context.getResources().getColor(R.color.audience_level_4));
            }else{
                holder.level.setBackgroundResource(R.drawable.audience_level_1);
                holder.level.setShadowLayer(1.0f, 3.0f, 3.0f,context.getResources().getColor(R.color.audience_level_1));
            }
        }
        // The badge text is the richer level, not the chat level used to pick the style.
        holder.level.setText(""+chatUser.getRicherLevel());
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing the parent with attachToRoot false applies the parent's layout params while
        // leaving it to the RecyclerView to add the view.
        View view = LayoutInflater.from(context).inflate(R.layout.audience_item, parent, false);
        return new MViewHolder(view);
    }

    //点击事件监听器
    public static interface MyItemClickListener{
        void onItemClick(View view, int postion);
    }

    public class MViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public CircleImageView img;
        public TextView level;
        public ImageView manager;
        public MViewHolder(View view) {
            super(view);
            img = (CircleImageView) view.findViewById(R.id.iv_user_img);
            level = (TextView) view.findViewById(R.id.iv_user_level);
            manager = (ImageView) view.findViewById(R.id.iv_user_manage);
            view.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
             // The position is read at click time, so it reflects where the holder sits now rather
             // than where it was first bound.
             if(mClickListener != null){
                 mClickListener.onItemClick(v,getPosition());
             }
        }
    }
}
