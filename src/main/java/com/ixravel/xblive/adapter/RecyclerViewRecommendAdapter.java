/*
 * Feeds a horizontal strip of recommended live users to a RecyclerView and never shows more than
 * three of them. Each cell gets a status label, a poster image and a nickname, and is sized as a
 * square one third of the screen wide. Tapping a poster opens that user's live room only when the
 * adapter runs inside PhoneAudienceRoomActivity. If that activity reports it cannot close freely,
 * a hint dialog runs first. Data arrives through notify, which replaces the list and refreshes.
 */
package com.ixravel.xblive.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.PhoneAudienceRoomActivity;
import com.ixravel.xblive.entity.LiveUser;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.DisplayUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewRecommendAdapter  extends RecyclerView.Adapter {
    private Context mContext;
    private Dialog dialog;
    /**
     * Holds the caller's list after notify, since notify assigns the reference rather than copying
     * it.
     */
    private List<LiveUser> datas = new ArrayList<>();

    public RecyclerViewRecommendAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout parameters from the XML are dropped. bind sets
        // the cell size explicitly to make up for that.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recommend_item_layout, null);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder)holder).bind(datas.get(position));
    }

    @Override
    public int getItemCount() {
        // Caps the visible count: with 5 users only indices 0 to 2 are bound; with 2 users both
        // are shown.
        int size = datas.size();
        if (size > 3) {
            size = 3;
        }
        return size;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private View layout;
        private ImageView mImageViewIcon;
        private TextView mTextViewVideoType;
        private TextView mTextViewUserName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            mImageViewIcon = (ImageView) itemView.findViewById(R.id.image_icon);
            mTextViewUserName = (TextView) itemView.findViewById(R.id.text_name);
            mTextViewVideoType = (TextView) itemView.findViewById(R.id.text_videptype);
        }

        public void bind(final LiveUser data) {
            // Live status 1 gives "手机直播" when rType is 1, otherwise "直播". A user who is not live
            // gets "录像" only if isOpenVideo is 1; otherwise the label is hidden.
            if (data.getLiveStatus() == 1) {
                if (data.getrType() == 1) {
                    mTextViewVideoType.setText("手机直播");
                } else {
                    mTextViewVideoType.setText("直播");
                }
                mTextViewVideoType.setVisibility(View.VISIBLE);
            } else {
                if (data.getIsOpenVideo() == 1) {
                    mTextViewVideoType.setText("录像");
                    mTextViewVideoType.setVisibility(View.VISIBLE);
                } else {
                    mTextViewVideoType.setVisibility(View.GONE);
                }
            }
            // Prefers the small poster and falls back to the full poster only when the small one
            // is null.
            if (data.getSmall_poster() != null) {
                ImageLoader.getInstance().displayImage(mContext, MethodTools.initUrl(data.getSmall_poster()), mImageViewIcon, R.drawable.square_default, R.drawable.square_error);
            } else {
                ImageLoader.getInstance().displayImage(mContext, MethodTools.initUrl(data.getPoster()), mImageViewIcon, R.drawable.square_default, R.drawable.square_error);
            }
            mTextViewUserName.setText(data.getNickName());

            mImageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any other host context makes the tap do nothing.
                    if (mContext instanceof PhoneAudienceRoomActivity) {
                        if (((PhoneAudienceRoomActivity) mContext).closeActivityIsOK()) {
                            MethodTools.startLivingRoom(mContext, data.getUid(), null);
                        } else {
                            closeGimingActivity(data.getUid());
                        }
                    }
                }
            });
            // A square cell one third of the screen wide, so three fill the row. For example, a
            // 1080-pixel-wide screen gives 360 by 360 cells.
            layout.setLayoutParams(new RecyclerView.LayoutParams(DisplayUtil.getScreenWidth()/3,DisplayUtil.getScreenWidth()/3));
        }
    }

    /**
     * Builds and shows a two-button hint dialog. The dialog is kept in the field so the click
     * listener can dismiss it. Only the button with id btn_cancel_binding_phone goes on to open
     * the room; btn_determine_binding_phone just dismisses.
     */
    public void closeGimingActivity(final String uid) {
        DialogTools tools = new DialogTools(mContext);
        dialog = tools.displayHintDialog("您正在游戏中，是否退出直播间", "取消", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_cancel_binding_phone:
                        dialog.dismiss();

                        MethodTools.startLivingRoom(mContext, uid, null);
                        break;
                    case R.id.btn_determine_binding_phone:
                        dialog.dismiss();
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Null or empty input clears the list currently held, which after an earlier call is the
     * caller's own list. Non-empty input replaces the reference. Both paths refresh the view.
     */
    public void notify(List<LiveUser> datas) {
        if (datas == null || datas.isEmpty()) {
            this.datas.clear();
            notifyDataSetChanged();
        } else {
            this.datas = datas;
            notifyDataSetChanged();
        }
    }
}
