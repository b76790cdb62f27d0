/*
 * Feeds a RecyclerView of live-room cards from a list of RecDataBean, with an optional single
 * header view placed before them. Item views come from the ListItemInterface delegate, which also
 * gives the number of cards per row and so sets the card size. The type field switches between two
 * sizing and location-text styles. Tapping a card sends a pay check for its room on a worker
 * thread, and the reply either opens the room directly or shows one of several confirm dialogs.
 * These dialogs share one dialog field and the adapter's own onClick, so buttons always act on the
 * dialog shown most recently.
 */
package com.ixravel.xblive.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.RechargeActivity;
import com.ixravel.xblive.bean.PayPlayCashBean;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.square.RecDataBean;
import com.ixravel.xblive.interfaces.ListItemInterface;
import com.ixravel.xblive.net.ApiCallBack;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.DisplayUtil;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.ThreadUtil;
import com.ixravel.xblive.tools.imageloader.CircleBitmapTransformation;
import com.ixravel.xblive.tools.imageloader.ImageLoader;

import java.util.List;

public class SquareRecyclerNewViewAdapter extends RecyclerView.Adapter implements View.OnClickListener, DialogInterface.OnDismissListener {
    private Context mContext;
    private List<RecDataBean> recData;
    /**
     * Overwritten on every bindItem call, so it only reflects the last bound row. Click handling
     * uses the bean captured in LivingClick instead.
     */
    private RecDataBean mData;
    private ListItemInterface mDelegate;
    /**
     * Null means no header. When set, it sits at adapter position 0 and every item moves down by
     * one.
     */
    private View headView;
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_ITEM = 1;
    /**
     * 1 selects half-screen card widths and a city-only location. Any other value, including the 0
     * left by the three-argument constructor, selects the default layout.
     */
    private int type;
    private Button btn_cancel_freewatch_dialog;
    private Button btn_determine_freewatch_dialog;
    private TextView tv_title_freewatch_user_name;


    /**
     * Leaves type at 0, so cards use the default sizing and show the location followed by the
     * city.
     */
    public SquareRecyclerNewViewAdapter(Context context, List<RecDataBean> recData, ListItemInterface delegate) {
        mContext = context;
        this.recData = recData;
        mDelegate = delegate;

    }

    public SquareRecyclerNewViewAdapter(Context context, List<RecDataBean> recData, ListItemInterface delegate, int Type) {
        mContext = context;
        this.recData = recData;
        mDelegate = delegate;
        type = Type;
    }

    /**
     * Every header row reuses the single headView instance. Item rows ask the delegate for a view
     * each time, always with the arguments 0, 0.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEAD) {
            itemView = headView;
            holder = new HeaderHolder(itemView);
        } else if (viewType == TYPE_ITEM) {
            itemView = mDelegate.getViewAt(0, 0);
            holder = new ItemViewHolder(itemView);
        }
        return holder;
    }

    /**
     * Adapter positions include the header, so the index is shifted back before recData is read.
     * For example, with a header, position 3 binds bean 2. The header holder needs no binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //绑定数据区分开位置
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bindItem(position - getHeadViewSize());
        }
    }

    /**
     * With 10 beans and a header this returns 11; without a header it returns 10.
     */
    @Override
    public int getItemCount() {
        return recData.size() + getHeadViewSize();
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, only position 0 is TYPE_HEAD; without one, every position is TYPE_ITEM.
        return position < getHeadViewSize() ? TYPE_HEAD : TYPE_ITEM;
    }

    public int getHeadViewSize() {
        return headView == null ? 0 : 1;
    }

    /**
     * Holds the last parsed pay-check reply, written from the network callback.
     */
    private PayPlayCashBean mPayPlayCashBean;

    /**
     * Looks up the card's sub-views once per created view, so bindItem can refill them each time
     * the view is reused.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_userImg;
        ImageView iv_promoted;
        ImageView img_inlive;
        ImageView iv_pay_icon;

        ImageView img_usericon;
        TextView tv_userNickName;
        TextView tv_livetitle;
        TextView tv_livetitle2;
        TextView tv_game;
        TextView tv_audience;
        TextView tv_family;
        ImageView imgV_title_icon;
        TextView tv_title_zh;
        TextView tv_title_en;
        TextView tv_location;
        View layout;
        View view_line;
        View view_bottom;

        public ItemViewHolder(View itemView) {
            super(itemView);

            iv_userImg = (ImageView) itemView.findViewById(R.id.iv_userImg);
            img_inlive = (ImageView) itemView.findViewById(R.id.img_inlive);
            iv_pay_icon = (ImageView) itemView.findViewById(R.id.iv_pay_icon);
            img_usericon = (ImageView) itemView.findViewById(R.id.img_usericon);
            tv_location = (TextView) itemView.findViewById(R.id.tv_location);

            tv_userNickName = (TextView) itemView.findViewById(R.id.tv_userNickName);
            tv_livetitle = (TextView) itemView.findViewById(R.id.tv_livetitle);
            tv_livetitle2 = (TextView) itemView.findViewById(R.id.tv_livetitle2);
            tv_game = (TextView) itemView.findViewById(R.id.tv_game);
            tv_audience = (TextView) itemView.findViewById(R.id.tv_audience);
            tv_family = (TextView) itemView.findViewById(R.id.tv_family);
            iv_promoted = (ImageView) itemView.findViewById(R.id.iv_promoted);
            view_line = itemView.findViewById(R.id.view_line);
            view_bottom = itemView.findViewById(R.id.square_item_bottom);

            layout = itemView.findViewById(R.id.layout);
        }

        /**
         * The position is a data index with the header already subtracted. Each branch sets
         * visibility explicitly because a recycled view may still show another row's state.
         */
        public void bindItem(int position) {


            mData = recData.get(position);
            tv_location.setVisibility(View.VISIBLE);
            // The listener keeps its own bean reference, so later binds that overwrite mData do
            // not change which room this card opens.
            layout.setOnClickListener(new LivingClick(mData));
            // Live rooms (status 1) show the fufei badge whenever cash is above 0, whatever the
            // RType. Free live rooms show sjzb for RType 1 and dnzb otherwise. Rooms that are not
            // live show huifang only when IsOpenVideo is 1; otherwise the badge is hidden.
            if (mData.getLiveStatus() == 1) {
                if (mData.getRType() == 1) {
                    if (mData.getCash() > 0) {
                        img_inlive.setVisibility(View.VISIBLE);
                        img_inlive.setImageResource(R.drawable.fufei);
                    } else {
                        img_inlive.setVisibility(View.VISIBLE);
                        img_inlive.setImageResource(R.drawable.sjzb);
                    }
                } else {
                    if (mData.getCash() > 0) {
                        img_inlive.setVisibility(View.VISIBLE);
                        img_inlive.setImageResource(R.drawable.fufei);
                    } else {
                        img_inlive.setVisibility(View.VISIBLE);
                        img_inlive.setImageResource(R.drawable.dnzb);
                    }
                }
            } else {
                if (mData.getIsOpenVideo() == 1) {
                    img_inlive.setVisibility(View.VISIBLE);
                    img_inlive.setImageResource(R.drawable.huifang);
                } else {
                    img_inlive.setVisibility(View.GONE);
                }
            }

            // A null game and an empty game both hide the label.
            if (mData.getGame() == null) {
                tv_game.setVisibility(View.GONE);
            } else {
                if (mData.getGame().length() >= 1) {
                    tv_game.setVisibility(View.VISIBLE);
                    tv_game.setText(mData.getGame() + " 游戏中");
                } else {
                    tv_game.setVisibility(View.GONE);
                }
            }

            // With no location, a fixed placeholder text is shown. With a location but no city,
            // only the location is shown. With both, type 1 shows just the city and other types
            // show the location, a space, then the city.
            if (mData.getLocation() == null || mData.getLocation().length() < 1) {
                tv_location.setText("火星");
            } else {
                if (mData.getCity() == null || mData.getCity().length() < 1) {
                    tv_location.setText("" + mData.getLocation());
                } else {
                    if (type == 1) {
                        tv_location.setText("" + mData.getCity());
                    } else {
                        tv_location.setText(mData.getLocation() + " " + mData.getCity());
                    }
                }
            }

            tv_userNickName.setText(mData.getNickName());
            tv_livetitle.setText("" + mData.getTitle());

            // Only 0 and 1 are handled. Any other headline value leaves whatever visibility the
            // recycled view had.
            if (mData.getHeadline() == 0) {
                iv_promoted.setVisibility(View.GONE);
            }

            if (mData.getHeadline() == 1) {
                iv_promoted.setVisibility(View.VISIBLE);
            }

            // Rows other than the last get the normal size, a divider line and no bottom spacer.
            // The last row hides the line. If it is the only row, it keeps the normal size and no
            // spacer; otherwise it gets the square size from getLayoutOverParams and shows the
            // spacer.
            if (recData.size() > 0) {
                if (position == recData.size() - 1) {
                    if (recData.size() == 1) {
                        layout.setLayoutParams(getLayoutParams(position));
                        view_bottom.setVisibility(View.GONE);
                    } else {
                        layout.setLayoutParams(getLayoutOverParams(position));
                        view_bottom.setVisibility(View.VISIBLE);
                    }
                    view_line.setVisibility(View.GONE);
                } else {
                    layout.setLayoutParams(getLayoutParams(position));
                    view_line.setVisibility(View.VISIBLE);
                    view_bottom.setVisibility(View.GONE);
                }
            }

            // Both branches set the same grey, so the colour does not depend on whether a family
            // name exists.
            if (mData.getFamilyShortName() == null || mData.getFamilyShortName().length() < 1) {
                tv_livetitle2.setText("无家族");
                tv_livetitle2.setTextColor(Color.parseColor("#8c8c8c"));
            } else {
                tv_livetitle2.setText(mData.getFamilyShortName() + "家族");
                tv_livetitle2.setTextColor(Color.parseColor("#8c8c8c"));
            }

            // INVISIBLE rather than GONE keeps the label's space, so the card does not shift when
            // the count is 0.
            if (mData.getOnlineNum() == 0) {
                tv_audience.setVisibility(View.INVISIBLE);
            } else {
                tv_audience.setVisibility(View.VISIBLE);
                tv_audience.setText(mData.getOnlineNum() + " 人在线");
            }

            // Both URLs pass through MethodTools.initUrl first. The avatar is cropped to a circle
            // and uses the same drawable for its placeholder and its error image.
            ImageLoader.getInstance().displayImage(mContext, MethodTools.initUrl(mData.getPoster()), iv_userImg, R.drawable.square_default, R.drawable.square_error);
            ImageLoader.getInstance().displayImage(mContext, MethodTools.initUrl(mData.getAvatar()), img_usericon, new CircleBitmapTransformation(mContext), R.drawable.touxiang_yuan, R.drawable.touxiang_yuan);
        }
    }

    /**
     * Shared by all three dialog builders. Each call replaces it, so the shared onClick dismisses
     * whichever dialog was built last.
     */
    private Dialog dialog;
    private Button btn_cancel_enter_dialog;
    private Button btn_determine_enter_dialog;
    private DialogTools dialogTools;
    private TextView tv_title_user_name;
    private TextView tv_enter_user_name;
    private Button btn_cancel_nickname_dialog;
    private Button btn_determine_nickname_dialog;
    /**
     * Remembered so that the free-watch confirm button, handled in the shared onClick, knows which
     * room to open.
     */
    private RecDataBean freeWatchData;

    /**
     * Puts the free duration in seconds into the dialog title. Both buttons route to the adapter's
     * onClick, where confirm opens the room held in freeWatchData.
     */
    private void getFreeWatch(RecDataBean recDataBean, int freeTime) {
        freeWatchData = recDataBean;
        dialog = dialogTools.displayFreeWatch(mContext);
        dialog.setOnDismissListener(this);
        btn_cancel_freewatch_dialog = (Button) dialog.findViewById(R.id.btn_cancel_freewatch_dialog);
        tv_title_freewatch_user_name = (TextView) dialog.findViewById(R.id.tv_title_freewatch_user_name);
        tv_title_freewatch_user_name.setText("当前直播间可免费观看" + freeTime + "秒");
        btn_cancel_freewatch_dialog.setOnClickListener(this);
        btn_determine_freewatch_dialog = (Button) dialog.findViewById(R.id.btn_determine_freewatch_dialog);
        btn_determine_freewatch_dialog.setOnClickListener(this);
    }

    //私播间
    private void getEnterPayRoom(final RecDataBean recDataBean, final PayPlayCashBean payPlayCashBean) {
        // Shows the room's cash price from the reply. Cancel goes to the shared onClick, but
        // confirm has its own listener so it can capture both beans.
        dialog = dialogTools.displayEnterPayRoom(mContext);
        dialog.setOnDismissListener(this);
        btn_cancel_enter_dialog = (Button) dialog.findViewById(R.id.btn_cancel_enter_dialog);
        btn_cancel_enter_dialog.setOnClickListener(this);
        tv_enter_user_name = (TextView) dialog.findViewById(R.id.tv_enter_user_name);
        tv_enter_user_name.setText("当前直播间\n" + payPlayCashBean.getData().getCash() + "聊币/分钟");
        btn_determine_enter_dialog = (Button) dialog.findViewById(R.id.btn_determine_enter_dialog);
        btn_determine_enter_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Interval duration, live status and room id are written to the static AppData
                // fields before the room is started.
                AppData.isInPayRoom = true;
                AppData.intervalDuration = payPlayCashBean.getData().getInterval_duration();
                AppData.liveStatus=recDataBean.getLiveStatus();
                AppData.roomid=recDataBean.getRoomId();
                MethodTools.startLivingRoom(mContext, payPlayCashBean.getData().getUid(), recDataBean.getPoster());
                dialog.dismiss();
            }
        });
    }

    //充值金额不足
    private void getRecharegeDialog() {
        // Confirm opens RechargeActivity through jumpRechargeActivity; cancel only dismisses.
        dialog = dialogTools.displayPayRoomRecharge(mContext);
        dialog.setOnDismissListener(this);
        btn_cancel_nickname_dialog = (Button) dialog.findViewById(R.id.btn_cancel_nickname_dialog);
        tv_title_user_name = (TextView) dialog.findViewById(R.id.tv_title_user_name);
        tv_title_user_name.setText("聊币不足请充值");
        btn_cancel_nickname_dialog.setOnClickListener(this);
        btn_determine_nickname_dialog = (Button) dialog.findViewById(R.id.btn_determine_nickname_dialog);
        btn_determine_nickname_dialog.setOnClickListener(this);
    }

    /**
     * Click handler for one card, tied to the bean it was created with.
     */
    class LivingClick implements View.OnClickListener {
        RecDataBean recDataBean;

        public LivingClick(RecDataBean recDataBean) {
            this.recDataBean = recDataBean;

        }

        @Override
        public void onClick(View v) {
            // Read before the request, so the callback uses the live status as it was at click
            // time.
            final int liveStatus = recDataBean.getLiveStatus();

            ThreadUtil.runOnSubThread(new Runnable() {
                @Override
                public void run() {
                    // The failure callback is empty, so a failed request opens no room and shows
                    // no dialog.
                    NetServiceAPI.payPlayCash(recDataBean.getRoomId(), new ApiCallBack() {
                        @Override
                        public void success(Object obj) {
                            // Characters 7 to 9 of the raw reply are compared with ":0,". Only a
                            // match leads to parsing; any other reply opens the room directly. The
                            // reply must be at least 10 characters long, or substring throws.
                            String mark = obj.toString().substring(7, 10);
                            System.out.println("mark====" + mark);
                            if (mark.equals(":0,")) {
                                mPayPlayCashBean = (PayPlayCashBean) JsonUtil.jsonToBean(obj.toString(), PayPlayCashBean.class);
                                System.out.println("payCash===" + mPayPlayCashBean.getData().getCash());
                                // The price and status from the reply are copied into AppData
                                // whatever branch follows.
                                AppData.cash = mPayPlayCashBean.getData().getCash();
                                AppData.status = mPayPlayCashBean.getData().getStatus();

                                // Dialogs appear only when the room is live, the reply status
                                // equals 145678 and the user's cash exceeds the room's cash; every
                                // other case opens the room directly. Inside this branch, a
                                // positive free duration shows the free-watch dialog, and
                                // otherwise the pay-room dialog is shown.
                                if (liveStatus == 1 && mPayPlayCashBean.getData().getStatus() == 145678 && (AppData.userModel.getCash() > mPayPlayCashBean.getData().getCash())) {

                                    if (mPayPlayCashBean.getData().getFree_duration() > 0) {
                                        getFreeWatch(recDataBean, mPayPlayCashBean.getData().getFree_duration());
                                    } else if (AppData.userModel.getCash() <= mPayPlayCashBean.getData().getCash()) {
                                        getRecharegeDialog();
                                    } else {
                                        getEnterPayRoom(recDataBean, mPayPlayCashBean);
                                    }
                                } else {
                                    MethodTools.startLivingRoom(mContext, recDataBean.getUid(), recDataBean.getPoster());
                                }
                            } else
                                MethodTools.startLivingRoom(mContext, recDataBean.getUid(), recDataBean.getPoster());
                        }

                        @Override
                        public void failure(String msg) {
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    /**
     * Covers the free-watch and recharge dialog buttons plus the pay-room cancel button. Every
     * case dismisses the shared dialog, after opening a room or the recharge screen where needed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_enter_dialog:
                dialog.dismiss();
                break;
            case R.id.btn_cancel_freewatch_dialog:
                dialog.dismiss();
                break;
            case R.id.btn_determine_freewatch_dialog:
                MethodTools.startLivingRoom(mContext, freeWatchData.getUid(), freeWatchData.getPoster());
                dialog.dismiss();
                break;
            case R.id.btn_cancel_nickname_dialog:
                dialog.dismiss();
                break;
            case R.id.btn_determine_nickname_dialog:
                jumpRechargeActivity();
                dialog.dismiss();
                break;
        }
    }

    /**
     * mContext must be an Activity, or the cast throws. requestCode is set first, so the public
     * field holds the code passed to startActivityForResult.
     */
    private void jumpRechargeActivity() {
        Intent intent = new Intent(mContext, RechargeActivity.class);
        requestCode = 4;
        ((Activity) mContext).startActivityForResult(intent, requestCode);
    }

    public int requestCode;

    /**
     * Default card size, from the screen width and the delegate's cards per row. For a 1080 px
     * screen with 2 per row, type 1 gives 540 x 540, and other types give 540 wide by 540 px plus
     * 65 dp high. A type 1 card is always half the screen wide, so with 3 per row it is 540 x 360.
     */
    private RecyclerView.LayoutParams getLayoutParams(int position) {
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        if (type == 1) {
            params.width = DisplayUtil.getScreenWidth(mContext) / 2;
        } else {
            params.width = (int) (DisplayUtil.getScreenWidth(mContext) / mDelegate.viewNumAtRow(position));
        }
        if (type == 1) {
            params.height = (int) (DisplayUtil.getScreenWidth(mContext) / mDelegate.viewNumAtRow(position));
        } else {
            params.height = (int) (DisplayUtil.getScreenWidth(mContext) / mDelegate.viewNumAtRow(position)) + DisplayUtil.dip2px(65);
        }
        return params;
    }

    /**
     * Square size for the last of several cards: width and height are both the screen width
     * divided by the per-row count, for example 1080 / 3 = 360 x 360, with no extra height.
     * Position 0 falls back to getLayoutParams.
     */
    private RecyclerView.LayoutParams getLayoutOverParams(int position) {
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        if (position == 0) {
            params = getLayoutParams(position);
        } else {
            params.width = (int) (DisplayUtil.getScreenWidth(mContext) / mDelegate.viewNumAtRow(position));
            params.height = (int) (DisplayUtil.getScreenWidth(mContext) / mDelegate.viewNumAtRow(position));
        }
        return params;
    }

    /**
     * A header moves every item down one position, so the whole list is redrawn.
     */
    public void addHeadView(View view) {
        headView = view;
        notifyDataSetChanged();
    }

    /**
     * Swaps in the new list reference and redraws every row. The adapter reads this list directly
     * on each bind.
     */
    public void notify(List<RecDataBean> recData) {
        this.recData = recData;
        this.notifyDataSetChanged();
    }

    /**
     * Plain holder for the header view, with no binding step of its own.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);

        }
    }
}
