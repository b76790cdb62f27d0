/*
 * Shows ChatAllNewInfo.DataBean entries as square cards of half the screen width, each with a
 * cover image and optional video and voice price rows. Binding picks the cover URL by the link
 * type, toggles each price row by its status string and resizes the card. One optional listener
 * receives the clicked card's position. notify swaps the list and rebinds every card.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.square.ChatAllNewInfo;
import com.ixravel.xblive.tools.DisplayUtil;
import com.ixravel.xblive.tools.NetWorkInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatSquareRecyclerNewViewAdapter extends RecyclerView.Adapter<ChatSquareRecyclerNewViewAdapter.ItemViewHolder> {

    private Context mContext;
    private onItemClickListener mOnItemClickListener;
    private LayoutInflater mLayoutInflater;
    private List<ChatAllNewInfo.DataBean> list = new ArrayList<>();
    private int type;

    public ChatSquareRecyclerNewViewAdapter(Context context, int type, List<ChatAllNewInfo.DataBean> list) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.type = type;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.chatsquareitem, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        // Positions 2, 5, 8 and so on hide the kong view, while the others show it; both branches
        // are set because holders are reused across positions.
        if(position % 3 == 2){
            holder.kong.setVisibility(View.GONE);
        } else {
            holder.kong.setVisibility(View.VISIBLE);
        }

        ChatAllNewInfo.DataBean dataBean = list.get(position);
        changesize(holder);
        //链接数据类型，1-图片，2-视频
        if (dataBean.getLinkData().getType().equals("1")) {
            // A link of type "1" is loaded as a complete URL as it stands; every other type is
            // treated as video.
            String imgurl = dataBean.getLinkData().getLink();
            Log.i("CQ", "imgurl  " + imgurl);
            // No placeholder is set, so a reused card can show its previous image until the new
            // one loads.
            Glide.with(mContext).load(imgurl)
                    .error(R.drawable.square_default)
                    .into(holder.iv_cover);
        } else {
            // For a link "a.mp4" the cover URL is qiniucloud + "/a.mp4" followed by the fixed
            // cover suffix.
            String videourl = NetWorkInfo.qiniucloud + "/" + dataBean.getLinkData().getLink();
            String imgurl = videourl + NetWorkInfo.getvideopicfromqiniuyun;
            Log.i("CQ", "imgurl  " + imgurl);
            Glide.with(mContext).load(imgurl)
                    .error(R.drawable.square_default)
                    .into(holder.iv_cover);
        }

        //视频状态：1-开启价格 非1关闭
        if (dataBean.getVideoStatus().equals("1")) {
            // Only a status of exactly "1" shows the row; a null status throws. The text is the
            // price followed by a fixed unit string.
            holder.ll_video.setVisibility(View.VISIBLE);
            holder.tv_pricevideo.setText(dataBean.getVideoCash() + "聊币/分钟");
        } else {
            holder.ll_video.setVisibility(View.GONE);
        }

        //语音状态：1-开启价格 非1关闭
        if (dataBean.getVoiceStatus().equals("1")) {
            // Same rule as the video row, applied to the voice status and price.
            holder.ll_audio.setVisibility(View.VISIBLE);
            holder.tv_priceaudio.setText(dataBean.getVoiceCash() + "聊币/分钟");
        } else {
            holder.ll_audio.setVisibility(View.GONE);
        }

        // The click listener is attached only if one was registered before this bind; it reports
        // the position captured at bind time.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.ItemClickListener(v, position);
                }
            });
        }

    }

    public void setOnItemClickListener(onItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public class ItemViewHolder extends BaseViewHolder {

        ImageView iv_cover;
        TextView tv_pricevideo;
        TextView tv_priceaudio;
        LinearLayout ll_layout;
        LinearLayout ll_video;
        LinearLayout ll_audio;
        View kong;


        ItemViewHolder(View itemView) {
            super(itemView);
            ll_layout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            ll_video = (LinearLayout) itemView.findViewById(R.id.ll_video);
            ll_audio = (LinearLayout) itemView.findViewById(R.id.ll_audio);
            tv_pricevideo = (TextView) itemView.findViewById(R.id.tv_pricevideo);
            tv_priceaudio = (TextView) itemView.findViewById(R.id.tv_priceaudio);
            kong = itemView.findViewById(R.id.kong);
        }
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give 0; otherwise the count is the list size.
        return list == null || list.size() == 0 ? 0 : list.size();
    }

    public interface onItemClickListener {
        public void ItemClickListener(View v, int postion);
    }


    public void notify(List<ChatAllNewInfo.DataBean> dataBean) {
        // Only the reference is replaced; no copy is made.
        list = dataBean;
        notifyDataSetChanged();
    }

    /**
     * Takes half the screen width minus 3 px as the card's side: on a 1080 px screen, 540 − 3
     * gives a 537×537 square. The existing params object is edited in place.
     */
    private void changesize(ItemViewHolder holder) {
        int width = DisplayUtil.getScreenWidth(mContext) / 2;
        ViewGroup.LayoutParams layoutParams = holder.ll_layout.getLayoutParams();
        layoutParams.width = (width-3);
        layoutParams.height = (width-3);
    }

}
