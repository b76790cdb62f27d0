/*
 * Runs the red-packet interface of a live room activity. It turns each RedBagEvent from the room's
 * RedPacketMananage into dialog, button or popup updates, and it turns clicks into new manager
 * requests. Two packet kinds run side by side: requests passing "0" lead to redBagOpenDialog and
 * the badge on mButtonRedBag, while requests passing "1" lead to redBagSqDialog, redDataMap and a
 * floating popup that counts down in seconds. The countdown is a chain of one-shot Timers that
 * post to mHandler, and each tick schedules the next until downTime runs out. initView has to run
 * before popup events arrive, because it builds redbagMsgWindow, and releaseResouce stops the
 * chain.
 */
package com.ixravel.xblive.controller;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.MyApplication;
import com.ixravel.xblive.activities.PhoneAnchorRoomActivity;
import com.ixravel.xblive.activities.PhoneAudienceRoomActivity;
import com.ixravel.xblive.activities.PhoneBaseRoomActivity;
import com.ixravel.xblive.activities.RedBagRecordActivity;
import com.ixravel.xblive.activities.WebActivity;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.dialog.RedBagOpenDialog;
import com.ixravel.xblive.dialog.RedBagSaDialog;
import com.ixravel.xblive.entity.RedBagEvent;
import com.ixravel.xblive.entity.SendRedPacketKey;
import com.ixravel.xblive.entity.notify.Worldbroadcast;
import com.ixravel.xblive.entity.redpacket.RedConfigs;
import com.ixravel.xblive.entity.redpacket.RedpacketData;
import com.ixravel.xblive.entity.redpacket.RedpacketInfo;
import com.ixravel.xblive.interfaces.EventPublisher;
import com.ixravel.xblive.manage.RedPacketMananage;
import com.ixravel.xblive.manage.UserInfoManage;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.InputKeyTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.Utils;
import com.ixravel.xblive.tools.manage.GestureManager;
import com.ixravel.xblive.type.RoomManageType;
import com.ixravel.xblive.view.NumPickerView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RedPacketControler extends ActivityControler<PhoneBaseRoomActivity> implements View.OnClickListener, NumPickerView.OnSelectListener {


    /**
     * Seconds left on the popup countdown. It is set from the announced packet and lowered by one
     * per tick in mHandler; at zero or below, gestures and keyboard closing no longer bring the
     * popup back.
     */
    private int downTime;
    /**
     * Holds only the latest one-shot Timer, because delayedLogin replaces it on every tick; cancel
     * therefore reaches only that one.
     */
    private Timer timer;
    /**
     * True after a right swipe hid the popup. While it is set, a new announcement does not show
     * the popup, until a left swipe clears it.
     */
    private boolean isLeft;
    private TextView sqhbDownTime;
    private boolean haveSqhb;
    /**
     * Set when the keyboard opened while the popup was showing, so the layout listener re-shows
     * the popup once the keyboard closes.
     */
    private boolean isOpenKey = false;
    private boolean isSelfSq;
    private TextView sqSendName;
    /**
     * Packet from the latest SQ_UPDATE_REDBAG_NUM; SQ_REDBAG_LIST_OVER builds its list dialog from
     * it.
     */
    private RedpacketData SQRedpacket;
    /**
     * Content of redbagMsgWindow, inflated once together with the window by the first
     * findPopupView call.
     */
    private View popupView;
    private PopupWindow redbagMsgWindow;

    /**
     * Chosen amount option: 0, 1 and 2 for the three fixed choices, and also 2 for the edit field.
     * sendRedBag parses and range-checks the typed text only when it is 2.
     */
    private int selectIndexMoney;
    /**
     * Tells getSomeOneRedbag that the pending result belongs to a packet this user sent, so that
     * it builds or shows the dialog itself. getSomeOneRedbag clears it once used.
     */
    private boolean isOpenSelf;
    /**
     * Tells getSomeOneRedbag that the pending result is for the manager's lastOneRedpacket, not
     * getRedpacketOne.
     */
    private boolean isLastRedBar;
    /**
     * Dialog for "1" packets, always built with type 1.
     */
    private RedBagOpenDialog redBagSqDialog;
    private RedBagOpenDialog redBagOpenDialog;
    private RedBagSaDialog redBagSaDialog;
    private DialogTools mDialogTools;

    /**
     * Result from the latest SQ_OPEN_REDBAG, shown again when SQ_GET_SOMEONE_REDBAG arrives.
     */
    private RedpacketInfo sqRedInfo;
    /**
     * Decides how OPEN_REDBAG shows its result: true after the open-again button (openedRedBag),
     * false after the first open button (openRedBagNow).
     */
    private boolean isAgainOpen = false;


    private RedpacketData mLastRedpacketData;
    private Dialog dialog;

    private GestureManager gestureManager;
    /**
     * Bound to the thread that builds the controller; endSelect posts picker results through it.
     */
    private Handler mChangeHandler = new Handler();
    private Animation beatAnmi;


    /**
     * Packet data keyed by id, added each time getSQRedBags shows a packet. SQ_OPEN_OVER and
     * SQ_GET_NEXT_REDBAG act only on ids found here.
     */
    private Map<String, RedpacketData> redDataMap = new HashMap<String, RedpacketData>();


    private boolean chatViewMove = false;


    /**
     * Passes every touch on room_mian to gestureManager when one exists (audience rooms only). It
     * returns true, so the view consumes the touch either way.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (gestureManager != null)
                gestureManager.onTouchEvent(motionEvent);
            return true;
        }
    };

    /**
     * Tapping the popup asks for "1" packets, but only after the repeat-click guard and only if
     * goTologin reports a logged-in user.
     */
    private View.OnClickListener popupOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.isViolenceClick()) return;
            boolean login = UserInfoManage.getInstance().goTologin(getActivity());
            if (login)
                getRedPacketMananage().getRoomRedBag(getActivity(), "1");
        }
    };


    /**
     * Drives the popup countdown on the thread that created it. Message 0 is a tick and message 1
     * ends it. Example: with downTime 3, ticks at 1, 2 and 3 seconds show "(2s)", "(1s)" and
     * "(0s)". The tick at 4 seconds finds zero and schedules message 1, which closes the popup at
     * about 5 seconds.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    // Cancels the Timer that delivered this tick; delayedLogin below starts a new
                    // one.
                    timer.cancel();
                    if (downTime > 0) {
                        downTime--;
                        // Only the label depends on the popup being visible. The count keeps
                        // running while it is hidden, so a re-shown popup shows the current value.
                        if (redbagMsgWindow.isShowing())
                            sqhbDownTime.setText("(" + String.valueOf(downTime) + "s)");
                        delayedLogin(0);
                    } else delayedLogin(1);

                    break;

                case 1:
                    // Does nothing once the activity is finishing.
                    if (getActivity().isFinishing()) return;
                    if (timer != null) timer.cancel();
                    if (redbagMsgWindow != null && redbagMsgWindow.isShowing())
                        redbagMsgWindow.dismiss();
                    // After the popup closes, asks again for "1" packets, which can start the next
                    // announcement.
                    getRedPacketMananage().getUpdateRoomRedBag(getActivity(), "1");
                    break;
            }
        }
    };


    /**
     * On the first call, inflates the layout and builds a PopupWindow that does not take focus
     * from the room, then sets the click handler. Every call then looks the id up in the same
     * view.
     */
    private View findPopupView(int id) {
        if (popupView == null) {
            popupView = LayoutInflater.from(getActivity()).inflate(R.layout.redbag_message, null);
            redbagMsgWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            redbagMsgWindow.setFocusable(false);
            redbagMsgWindow.setAnimationStyle(R.style.redbag_view_anim_style);
            popupView.setOnClickListener(popupOnClickListener);
        }
        return popupView.findViewById(id);
    }

    /**
     * Looks the manager up on every call instead of caching it. Yields null when the activity has
     * no mRoomManage.
     */
    public RedPacketMananage getRedPacketMananage() {
        return getActivity().mRoomManage != null ? (RedPacketMananage) getActivity().mRoomManage.getManageByType(RoomManageType.REDPACKET) : null;
    }


    /**
     * Casts every event to RedBagEvent. What event.data holds depends on the type: RedConfigs,
     * Worldbroadcast, Integer, RedpacketData, RedpacketInfo or String, as each case casts it.
     */
    @Override
    public void onReceiveEvent(EventPublisher publisher, Object data) {
        RedBagEvent event = (RedBagEvent) data;
        switch (event.eventType) {

            case GETSETTINGSUCC:
                // Ignores a repeat settings result while the send dialog is open, so two dialogs
                // never stack.
                if (redBagSaDialog != null && redBagSaDialog.isShowing()) return;
                redBagSaDialog = new RedBagSaDialog(getActivity(), (RedConfigs) event.data, this, this);
                redBagSaDialog.show();
                break;

            case SEND_REDBAG_SUCC:
                // Refreshes the current user's data after a successful send, then shows a toast.
                UserInfoManage.getInstance().requestCurrentUser();
                new MyToast(getActivity(), "红包发送成功").show();
                break;
            case GET_ROOM_REDBAGS:
                // 如果是自己发的则直接抢 否则弹窗
                if (getRedPacketMananage().getRedpacketOne() == null)
                    return;
                // A packet the user sent is grabbed at once, and isOpenSelf routes the reply to
                // getSomeOneRedbag. Any other packet opens a dialog.
                if (getRedPacketMananage().getRedpacketOne().getUid().equals(AppData.uid)) {
                    getRedPacketMananage().getSomeOneRedBag(getActivity(), getRedPacketMananage().getRedpacketOne().getId());
                    isOpenSelf = true;
                } else {
                    isOpenSelf = false;
                    // The id matches the manager's redBagId, so the dialog opens straight into its
                    // result view. It shows the remaining cooldown, or the open-again state when
                    // downTimeCount is 0.
                    if (getRedPacketMananage().redBagId.equals(getRedPacketMananage().getRedpacketOne().getId())) {
                        redBagOpenDialog = new RedBagOpenDialog(getActivity(), getRedPacketMananage().getRedpacketOne(), this);
                        redBagOpenDialog.show();
                        redBagOpenDialog.openedRedBag(getRedPacketMananage().mRedpacketInfo);
                        if (getRedPacketMananage().downTimeCount == 0) {
                            redBagOpenDialog.setAgainOpen();
                        } else {
                            redBagOpenDialog.setDownTime(getRedPacketMananage().downTimeCount + "");
                        }


                    } else {
                        redBagOpenDialog = new RedBagOpenDialog(getActivity(), getRedPacketMananage().getRedpacketOne(), this);
                        redBagOpenDialog.show();
                    }

                }

                break;
            case SOMEONE_SEND_REDBAG:
                //显示在界面上 抢红包
                Worldbroadcast worldbroadcast = (Worldbroadcast) event.data;
                Log.i("CQ", "SOMEONE_SEND_REDBAG  " + worldbroadcast.getContent());
                // Refreshes packets of the broadcast's type and adds the broadcast to the
                // scrolling banner text.
                getRedPacketMananage().getUpdateRoomRedBag(getActivity(), worldbroadcast.getRedType());
                getActivity().mBigGiftScrollText.add(worldbroadcast);
                break;
            case UPDATE_REDBAG_NUM:
                getActivity().mButtonRedBag.setVisibility(View.VISIBLE);
                // Starts the beat animation only when none is attached, so repeated count updates
                // don't restart it.
                if (getActivity().mButtonRedBag.getAnimation() == null) {
                    getActivity().mButtonRedBag.startAnimation(beatAnmi);
                }
                // event.data is the packet count as an Integer.
                getActivity().mRedBagNum.setText((Integer) event.data + "");
                break;
            case ROOM_HAVE_REDBAG:
                // getRedPacketGame is parsed as a decimal integer; a count above zero shows the
                // button with that number. The "0" refresh below runs whatever the count.
                if (Integer.parseInt(getRedPacketMananage().mCurrentRoomInfo.activity.getRedPacketGame()) > 0) {
                    getActivity().mButtonRedBag.setVisibility(View.VISIBLE);
                    if (getActivity().mButtonRedBag.getAnimation() == null) {
                        getActivity().mButtonRedBag.startAnimation(beatAnmi);
                    }
                    getActivity().mRedBagNum.setText(getRedPacketMananage().mCurrentRoomInfo.activity.getRedPacketGame() + "");
                }
                getRedPacketMananage().getUpdateRoomRedBag(getActivity(), "0");
                break;
            case ROOM_NEVER_REDBAG:
                // Hides the button and stops its beat animation.
                getActivity().mButtonRedBag.setVisibility(View.GONE);
                getActivity().mButtonRedBag.clearAnimation();
                break;
            case SQ_REDBAG_LIST_OVER:
                if (redBagSqDialog != null && redBagSqDialog.isShowing())
                    redBagSqDialog.dismiss();
                // Replaces any open list dialog with a new type-1 dialog built from SQRedpacket.
                redBagSqDialog = new RedBagOpenDialog(getActivity(), SQRedpacket, 1, this);
                redBagSqDialog.show();

                break;
            case SQ_ROOM_REDBAG_OVER:
                // Closes the popup only while the activity is still running.
                if (!getActivity().isFinishing())
                    if (redbagMsgWindow.isShowing())
                        redbagMsgWindow.dismiss();
                break;
            case ROOM_REDBAG_OVER:

                getActivity().mButtonRedBag.setVisibility(View.GONE);
                getActivity().mButtonRedBag.clearAnimation();
                break;
            case GET_SOMEONE_REDBAG:
                // Passes the current redBagOpenDialog, which may be null, to getSomeOneRedbag.
                getSomeOneRedbag(redBagOpenDialog);
                break;
            case OPEN_REDBAG:
                // Shows the open result, then restarts the cooldown. downTimeCount is reset to
                // coolingTime, shown, and handed to the manager's setDownTime. DOWNTIMEONESECOND
                // reads the same counter.
                if (isAgainOpen) {
                    redBagOpenDialog.openedRedBag(getRedPacketMananage().mRedpacketInfo);
                } else {
                    redBagOpenDialog.openRedBagNow(getRedPacketMananage().mRedpacketInfo);
                }
                getRedPacketMananage().downTimeCount = getRedPacketMananage().coolingTime;
                redBagOpenDialog.setDownTime(getRedPacketMananage().downTimeCount + "");
                getRedPacketMananage().setDownTime();
                break;
            case DOWNTIMEONESECOND:
                // Updates only a visible dialog; once the counter reaches zero, the dialog
                // switches to open-again.
                if (redBagOpenDialog != null && redBagOpenDialog.isShowing()) {
                    if (getRedPacketMananage().downTimeCount > 0) {
                        redBagOpenDialog.setDownTime(getRedPacketMananage().downTimeCount + "");
                    } else {
                        redBagOpenDialog.setAgainOpen();
                    }
                }
                break;
            case ROOM_REDBAG_ONE_OVER:
                // If the finished packet was sent by this user, fetches its result and sets both
                // flags, so getSomeOneRedbag builds a dialog from lastOneRedpacket. Otherwise it
                // fetches only when the visible dialog shows the current packet id.
                if (getRedPacketMananage().lastOneRedpacket != null && getRedPacketMananage().lastOneRedpacket.getUid().equals(AppData.uid)) {
                    getRedPacketMananage().getSomeOneRedBag(getActivity(), getRedPacketMananage().getCurrentRedPacketID());
                    UserInfoManage.getInstance().requestCurrentUser();

                    isLastRedBar = true;
                    isOpenSelf = true;
                } else if (redBagOpenDialog != null && redBagOpenDialog.isShowing()) {
                    if (redBagOpenDialog.redBagId.equals(getRedPacketMananage().getCurrentRedPacketID())) {
                        getRedPacketMananage().getSomeOneRedBag(getActivity(), getRedPacketMananage().getCurrentRedPacketID());
                        isLastRedBar = true;
                        isOpenSelf = false;
                    }
                }
                // The "0" refresh runs in every branch.
                getRedPacketMananage().getUpdateRoomRedBag(getActivity(), "0");
                break;
            case SQ_REDBAG_ONE_OVER:
                getRedPacketMananage().getUpdateRoomRedBag(getActivity(), "1");
                break;
            case SQ_OPEN_OVER:
                // Marks the visible list dialog as finished. It asks for the next packet only if
                // the dialog's id is in redDataMap.
                if (redBagSqDialog != null && redBagSqDialog.isShowing()) {
                    redBagSqDialog.redbagOver();
                    if (redDataMap.get(redBagSqDialog.redBagId) != null) {
                        getRedPacketMananage().getNextRedBag(getActivity(), redBagSqDialog.redBagId, false);
                    }
                }
                break;
            case SQ_GET_REDBAG_INFO:
                if (redBagSqDialog != null && redBagSqDialog.isShowing()) {
                    redBagSqDialog.redbagOver2();
                    redBagSqDialog.openedRedBag((RedpacketInfo) event.data);
                }
                break;
            case SQ_GET_NEXT_REDBAG:
                // A visible list dialog opens the next packet in place. Otherwise a new dialog is
                // built, but only for ids in redDataMap, and it goes straight to the result in the
                // self-opened state.
                RedpacketInfo redpacket = (RedpacketInfo) event.data;
                if (redBagSqDialog != null && redBagSqDialog.isShowing()) {
                    redBagSqDialog.openRedBagNow(redpacket);
                } else {
                    if (redDataMap.get(redpacket.getId()) != null) {
                        redBagSqDialog = new RedBagOpenDialog(getActivity(), redDataMap.get(redpacket.getId()), 1, this);
                        redBagSqDialog.show();
                        redBagSqDialog.openedRedBag(redpacket);
                        redBagSqDialog.setSelfOpen();
                    }

                }
                break;
            case SQ_GET_SOMEONE_REDBAG:
                redBagSqDialog.openedRedBag(sqRedInfo);
                break;
            case SQ_GET_ROOM_REDBAGS:
                // event.data is the packet to show; getSQRedBags returns early on null.
                getSQRedBags((RedpacketData) event.data, 0);
                break;
            case SQ_OPEN_REDBAG:
                // Kept in sqRedInfo so that a later SQ_GET_SOMEONE_REDBAG can show it again.
                sqRedInfo = (RedpacketInfo) event.data;
                redBagSqDialog.openRedBagNow(sqRedInfo);
                break;
            case SQ_ROOM_HAVE_REDBAG:
                getRedPacketMananage().getUpdateRoomRedBag(getActivity(), "1");
                break;
            case SQ_UPDATE_REDBAG_NUM:

                // Acts only while the popup is hidden. It stores the packet, resets downTime and
                // starts ticking. The popup is shown unless swiped away, and in an anchor room
                // only while streaming. The countdown runs even when it is not shown, so a left
                // swipe or a closing keyboard can show it later.
                if (!redbagMsgWindow.isShowing()) {
                    SQRedpacket = (RedpacketData) event.data;
                    downTime = SQRedpacket.getCountTime();
                    sqSendName.setText(SQRedpacket.getNickName());
                    delayedLogin(0);
                    if (!isLeft && (!(getActivity() instanceof PhoneAnchorRoomActivity) || (((PhoneAnchorRoomActivity) getActivity()).isStreaming)))
                        redbagMsgWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.LEFT | Gravity.CENTER_VERTICAL, 10, -60);
                }
                break;

            case SEND_REDBAG_FAILURE:
                // Closes the send dialog and shows the failure text that event.data carries.
                if (redBagSaDialog != null && redBagSaDialog.isShowing()) {
                    redBagSaDialog.dismiss();
                }
                new MyToast(getActivity(), (String) event.data).show();
                break;

            case OPEN_FAILURE_INFO:
                if (redBagOpenDialog != null && redBagOpenDialog.isShowing()) {
                    // Sets the visible open dialog back to unopened before the failure toast.
                    redBagOpenDialog.setUnOpen();
                }
                new MyToast(getActivity(), (String) event.data).show();
                break;
            case FAILURE_INFO:
                new MyToast(getActivity(), (String) event.data).show();
                break;

            default:
                break;
        }
    }

    /**
     * Wires the room's clicks, loads the beat animation, builds the popup through findPopupView,
     * forwards touches from room_mian and registers the keyboard and swipe listeners.
     */
    @Override
    public void initView() {
        getActivity().mRedBagRelative.setOnClickListener(this);
        getActivity().mButtonRedBag.setOnClickListener(this);
        beatAnmi = AnimationUtils.loadAnimation(getActivity(), R.anim.eyhb_hashb);

        sqhbDownTime = (TextView) findPopupView(R.id.redbag_msg_downtime);
        sqSendName = (TextView) findPopupView(R.id.redbag_msg_username);
        getActivity().room_mian.setOnTouchListener(mTouchListener);
        setListenerToRootView();
    }


    /**
     * Stores the packet under its id and always shows a new type-1 dialog for it. A null packet,
     * for example from getNextRed, shows nothing.
     */
    private void getSQRedBags(RedpacketData redpacketData, int i) {
        if (redpacketData == null)
            return;
        redDataMap.put(redpacketData.getId(), redpacketData);
        redBagSqDialog = new RedBagOpenDialog(getActivity(), redpacketData, 1, this);
        redBagSqDialog.show();
    }

    public void updateSqRed() {
        getRedPacketMananage().getUpdateRoomRedBag(getActivity(), "1");
    }

    /**
     * Closes the popup and all three dialogs, but only while the activity is not finishing.
     */
    public void endLiveRedDismiss() {
        if (!getActivity().isFinishing() && redbagMsgWindow != null)
            if (redbagMsgWindow.isShowing()) redbagMsgWindow.dismiss();
        if (!getActivity().isFinishing() && redBagSqDialog != null && redBagSqDialog.isShowing()) {
            redBagSqDialog.dismiss();
        }
        if (!getActivity().isFinishing() && redBagOpenDialog != null && redBagOpenDialog.isShowing()) {
            redBagOpenDialog.dismiss();
        }
        if (!getActivity().isFinishing() && redBagSaDialog != null && redBagSaDialog.isShowing())
            redBagSaDialog.dismiss();
    }

    /**
     * One listener serves the room views and every dialog that receives this controller, so cases
     * are told apart only by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.room_eyhb_container:
                if (Utils.isViolenceClick()) return;

                // Resets the amount to the first option before asking for settings; GETSETTINGSUCC
                // then opens the send dialog.
                selectIndexMoney = 0;
                if (UserInfoManage.getInstance().goTologin(getActivity())) {
                    getRedPacketMananage().getGameSetting(getActivity());
                }
                break;

            case R.id.btn_eyhb_redbag: // 抢二元红包
                if (Utils.isViolenceClick()) return;
                if (UserInfoManage.getInstance().goTologin(getActivity())) {
                    // Asks for "0" packets; the reply arrives as GET_ROOM_REDBAGS.
                    getRedPacketMananage().getRoomRedBag(getActivity(), "0");
                }
                break;

            case R.id.fahb_iv_close:
                redBagSaDialog.dismiss();
                break;
            case R.id.fahb_tv_money_one:
                selectIndexMoney = 0;
                redBagSaDialog.setSelectMoney(view);
                break;

            case R.id.fahb_tv_money_two:
                selectIndexMoney = 1;
                redBagSaDialog.setSelectMoney(view);
                break;
            case R.id.fahb_tv_money_three:
                selectIndexMoney = 2;
                redBagSaDialog.setSelectMoney(view);
                break;

            // The edit field counts as option 2, like the third fixed choice, so sendRedBag parses
            // its text.
            case R.id.fahb_edit_money:
                selectIndexMoney = 2;
                redBagSaDialog.setSelectMoney(view);
                break;
            case R.id.fahb_tv_hbcount:
            case R.id.fahb_btn_hbcount:
                redBagSaDialog.setOpenCount();
                break;

            case R.id.fahb_btn_sahb:
                if (Utils.isViolenceClick()) return;
                sendRedBag(view);
                break;
            case R.id.fahb_tv_hbrecord:
                getActivity().startActivity(new Intent(getActivity(), RedBagRecordActivity.class));
                break;

            case R.id.fahb_tv_hbrule:
            case R.id.eyhb_redbagrule:
                goToRedBagRule();
                break;
            case R.id.fahb_tv_doomnum:
            case R.id.fahb_btn_doomnum:
                redBagSaDialog.setDoomNumWin();
                break;

            case R.id.eyhb_againopen_tv:
                // Flags the open-again path for OPEN_REDBAG and disables the button so one tap
                // sends one request.
                isAgainOpen = true;
                getRedPacketMananage().openRedBag(getActivity(), "0");
                view.setEnabled(false);

                break;
            case R.id.eyhb_next_btn:
                if (Utils.isViolenceClick()) return;
                // Closes the current list dialog and shows the packet that getNextRed returns from
                // it.
                if (redBagSqDialog.isShowing()) {
                    redBagSqDialog.dismiss();
                    getSQRedBags(redBagSqDialog.getNextRed(), 1);
                }
                break;
            case R.id.eyhb_kaiqi:
                // Disabled first to block repeat taps. A visible list dialog opens its own packet
                // by id; otherwise this is a first open of a "0" packet.
                view.setEnabled(false);
                if (redBagSqDialog != null && redBagSqDialog.isShowing()) {
                    getRedPacketMananage().openRedBag(getActivity(), redBagSqDialog.redBagId, false);
                } else {
                    isAgainOpen = false;
                    getRedPacketMananage().openRedBag(getActivity(), "0");
                }
                break;
            default:
                break;
        }
    }

    /**
     * For the user's own packet, it consumes isOpenSelf and, when no dialog exists, builds one
     * from lastOneRedpacket if isLastRedBar (also consumed) or from getRedpacketOne. The dialog is
     * shown filled with mRedpacketInfo in the self-opened state. A dialog built here is held only
     * in the parameter, so redBagOpenDialog keeps its old value. For others' packets, only a
     * visible dialog of type 1 or for the last packet is filled.
     */
    private void getSomeOneRedbag(RedBagOpenDialog redDialog) {
        if (isOpenSelf) {
            isOpenSelf = false;
            if (redDialog == null) {
                if (isLastRedBar) {
                    isLastRedBar = false;
                    redDialog = new RedBagOpenDialog(getActivity(), getRedPacketMananage().lastOneRedpacket, this);
                } else {
                    redDialog = new RedBagOpenDialog(getActivity(), getRedPacketMananage().getRedpacketOne(), this);
                }
                redDialog.show();

            } else if (!redDialog.isShowing()) {
                redDialog.show();
            }
            redDialog.openedRedBag(getRedPacketMananage().mRedpacketInfo);
            redDialog.setSelfOpen();
        } else {
            if (redDialog != null && redDialog.isShowing()) {
                if (redDialog.getType() == 1)
                    redDialog.openedRedBag(getRedPacketMananage().mRedpacketInfo);

                // isLastRedBar stays set on this path.
                if (isLastRedBar && redDialog.redBagId.equals(getRedPacketMananage().lastOneRedpacket.getId())) {
                    redDialog.openedRedBag(getRedPacketMananage().mRedpacketInfo);
                }
            }
        }
    }

    /**
     * Only a custom amount (option 2) is checked, against an inclusive [min, max] list:
     * getCashRange when the dialog reports getIsEyhb, otherwise getCashScope. Example: with range
     * [1, 100], 150 gives a toast and nothing is sent, while 50 passes. The list items are cast to
     * Integer.
     */
    private void sendRedBag(View view) {
        if (selectIndexMoney == 2) {
            // The edit text must be a decimal integer. An empty or non-numeric value makes
            // parseInt throw, and nothing is sent.
            int cash;
            try {
                cash = Integer.parseInt(redBagSaDialog.getEditTextMoney());
            } catch (NumberFormatException e) {
                return;
            }
            if (redBagSaDialog.getIsEyhb()) {
                if (cash < (Integer) getRedPacketMananage().mRedConfigs.getCashRange().get(0)
                        || cash > (Integer) getRedPacketMananage().mRedConfigs.getCashRange().get(1)) {
                    CustomToast.showToast("红包金额范围在" + String.valueOf(getRedPacketMananage().mRedConfigs.getCashRange().get(0))
                            + "到" + String.valueOf(getRedPacketMananage().mRedConfigs.getCashRange().get(1)));
                    return;
                }
            } else {
                if (cash < (Integer) getRedPacketMananage().mRedConfigs.getCashScope().get(0)
                        || cash > (Integer) getRedPacketMananage().mRedConfigs.getCashScope().get(1)) {
                    CustomToast.showToast("红包金额范围在" + String.valueOf(getRedPacketMananage().mRedConfigs.getCashScope().get(0))
                            + "到" + String.valueOf(getRedPacketMananage().mRedConfigs.getCashScope().get(1)));
                    return;
                }
            }
        }
        // Disabled only after the checks pass, so a rejected amount leaves the button usable.
        view.setEnabled(false);
        String sumCash = redBagSaDialog.getCashSums(selectIndexMoney);
        SendRedPacketKey sendRedPacketKey;
        // Two key layouts. When getIsEyhb is true: "0", getDoomNum, "0" and an empty text.
        // Otherwise: "1", "5", getSqDoomNum and the lucky text. The amount and open count come
        // first in both.
        if (redBagSaDialog.getIsEyhb()) {
            sendRedPacketKey = new SendRedPacketKey("" + sumCash, redBagSaDialog.getOpenCount(), "0", redBagSaDialog.getDoomNum(), "0", "");
        } else {
            sendRedPacketKey = new SendRedPacketKey("" + sumCash, redBagSaDialog.getOpenCount(), "1", "5", redBagSaDialog.getSqDoomNum(), redBagSaDialog.getLuckyText());
        }
        // The dialog closes right after the request is handed to the manager; the result comes
        // back as SEND_REDBAG_SUCC or SEND_REDBAG_FAILURE.
        getRedPacketMananage().sendRedbag(getActivity(), sendRedPacketKey);
        if (redBagSaDialog.isShowing())
            redBagSaDialog.dismiss();
    }

    // 根据键盘弹起/放下和左右滑动显示或隐藏红包提示窗
    private void setListenerToRootView() {
        // The global layout callback fires on every layout pass, so isOpenKey turns repeated calls
        // into one action per keyboard show and one per hide.
        final View rootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // isOpenKey is set only if the popup was showing, so a popup hidden by a swipe is
                // not re-shown when the keyboard closes.
                if (InputKeyTools.isKeyboardShown(rootView)) {
                    if (!isOpenKey) {
                        Log.i("InputKeyToolsxxxx", "键盘弹起");

                        if (!getActivity().isFinishing() && redbagMsgWindow != null)
                            if (redbagMsgWindow.isShowing()) {
                                redbagMsgWindow.dismiss();
                                isOpenKey = true;

                            }
                    }
                } else {
                    if (isOpenKey) {                                                //键盘被打开了
                        Log.i("InputKeyToolsxxxx", "键盘放下");

                        // Re-shows only while the countdown still has time left.
                        if (downTime > 0 && redbagMsgWindow != null && !redbagMsgWindow.isShowing())
                            redbagMsgWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.LEFT | Gravity.CENTER_VERTICAL, 10, -60);
                        isOpenKey = false;
                    }
                }
            }
        });

        // Swipe handling exists only in audience rooms, using their surface view. A right swipe
        // hides the popup and sets isLeft; a left swipe clears it and re-shows the popup if time
        // remains.
        if (getActivity() instanceof PhoneAudienceRoomActivity) {
            gestureManager = new GestureManager(getActivity(), getActivity().surface);
            gestureManager.setOnGestureCallBack(new GestureManager.GestureCallBack() {
                @Override
                public void toLeft() {
                    if (downTime > 0) {
                        if (isLeft) {
                            isLeft = false;
                            if (redbagMsgWindow != null && !redbagMsgWindow.isShowing())
                                redbagMsgWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.LEFT | Gravity.CENTER_VERTICAL, 10, -60);
                        }
                    }
                }

                @Override
                public void toRight() {

                    if (!isLeft) {
                        isLeft = true;
                        if (!getActivity().isFinishing() && redbagMsgWindow != null)
                            if (redbagMsgWindow.isShowing()) redbagMsgWindow.dismiss();
                    }
                }

                @Override
                public void onSingleUp() {

                }
            });
        }
    }

    /**
     * Sends one message with what set to i after 1000 ms. The Timer's thread only posts it, and
     * mHandler runs it on its own thread. Each call starts a new Timer, which mHandler cancels
     * when the message arrives.
     */
    private void delayedLogin(final int i) {
        timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = i;
                mHandler.sendMessage(msg);
            }

        }, 1000);
    }


    /**
     * Opens WebActivity with the rules address read from a system property, falling back to a
     * built-in default, and with a fixed title.
     */
    public void goToRedBagRule() {
        Intent intent = new Intent(MyApplication.getContext(), WebActivity.class);
        intent.putExtra("url", System.getProperty("xblive.redrule", "http://m.redbag.example/activities/redrule"));
        intent.putExtra("title", "红包规则");
        getActivity().startActivity(intent);
    }

    /**
     * NumPickerView callback. The chosen text is posted through mChangeHandler so the send dialog
     * is updated on that handler's thread, whichever picker fired.
     */
    @Override
    public void endSelect(int ID, final String text) {
        mChangeHandler.post(new Runnable() {
            @Override
            public void run() {
                redBagSaDialog.setCountOrDoomNum(text);
            }
        });
    }

    @Override
    public void selecting(int ID, String text) {

    }


    /**
     * Cancelling the timer and clearing the handler's queue drops any pending countdown tick.
     */
    @Override
    public void releaseResouce() {
        if (timer != null) {
            timer.cancel();
        }
        // Drops both pending countdown messages, tick and end, before the handler reference is
        // cleared.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        if (mHandler != null) mHandler = null;
        // The base class cleanup runs last, after this controller's timer and handler are stopped.
        super.releaseResouce();
    }
}
