package com.ixravel.xblive.activities;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.GiftCountListAdapter;
import com.ixravel.xblive.customservice.SicBoGameService;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ChatInfo;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.VerticalImageSpan;
import com.ixravel.xblive.tools.VideoViewManager;
import com.ixravel.xblive.view.DrawableCenterRadioButton;
import com.ixravel.xblive.view.ReportAnchorDialog;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播间
 */
public class LiveActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener {

    public static String userId;
    private MHandler mhandler;
    private LayoutInflater inflater;
    public RelativeLayout relayout_live;
    ImageLoader imageLoader;
    DisplayImageOptions options;

    boolean isLogin = false;
    TextView tv_name, tv_count, tv_gift_count;
    ImageView iv_gift, iv_star_head, iv_star_tail;
    AnimationSet giftSet;
    PopupWindow mPopupWindow;
    PopupWindow bangTypeWindow;
    Drawable gift_bg_low, gift_bg_mid, gift_bg_high;
    private boolean isKick = false;
    boolean showEffects = true;
    private boolean isgift = false, isgift2 = false;
    View view_effects, view_effects_2, view_win;
    List<ChatInfo> winEffects, lstGiftMsg, bigGiftMsg;
    Timer giftMsgTimer;
    TimerTask giftMsgTask;
    SpannableString downSpan;
    Timer tipTimer;
    TimerTask tipTask;
    int itemCount;
    ReportAnchorDialog reportDialog;
    String bangType = "\u8d21\u732e\u65e5\u699c";
    RadioButton rb_bang;

    class rbCheckListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes AppData.giftConfigs directly because the adapter is built from
            // the same list, so the list must not change while the popup is shown.
            tv_gift_count.setText(String.valueOf(AppData.giftConfigs.get(position).count));
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }

        }
    }

    private void initGiftEffect() {
        lstGiftMsg = new ArrayList<ChatInfo>();
        bigGiftMsg = new ArrayList<ChatInfo>();
        winEffects = new ArrayList<ChatInfo>();
        giftMsgTimer = new Timer();
        giftMsgTask = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer thread every 100 ms and takes at most one entry per queue per
                // tick. A gift or big gift is only dequeued while both effect views are hidden, so
                // effects never overlap; the isgift and isgift2 flags also hold back a second
                // entry until the current one is released.
                if (lstGiftMsg.size() != 0 && !isgift && view_effects.getVisibility() != View.VISIBLE && view_effects_2.getVisibility() != View.VISIBLE) {
                    isgift = true;
                    ChatInfo info = lstGiftMsg.get(0);
                    lstGiftMsg.remove(0);
                    // Entries with config name "jh" are still taken off the queue, but no message
                    // is sent for them.
                    if (!info.getConfigName().equals("jh")) {
                        Message msg = new Message();
                        msg.what = 34;
                        // The handler receives the ChatInfo as a JSON string, not as the object
                        // itself.
                        msg.obj = JsonUtil.objectToJson(info);
                        mhandler.sendMessage(msg);
                    }
                }
                if (bigGiftMsg.size() != 0 && !isgift2 && view_effects.getVisibility() != View.VISIBLE && view_effects_2.getVisibility() != View.VISIBLE) {
                    isgift2 = true;
                    ChatInfo info = bigGiftMsg.get(0);
                    bigGiftMsg.remove(0);
                    Message msg = new Message();
                    msg.what = 43;
                    msg.obj = JsonUtil.objectToJson(info);
                    mhandler.sendMessage(msg);
                }
                // Win effects have no busy flag and are gated only on view_win being hidden.
                if (winEffects.size() > 0 && view_win.getVisibility() != View.VISIBLE) {
                    ChatInfo info = winEffects.get(0);
                    winEffects.remove(0);
                    Message msg = new Message();
                    msg.what = 37;
                    msg.obj = JsonUtil.objectToJson(info);
                    mhandler.sendMessage(msg);
                }
            }
        };
        // The first check runs immediately, then every 100 ms.
        giftMsgTimer.schedule(giftMsgTask, 0, 100);
    }

    private DrawableCenterRadioButton rb_live_chat;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                if (data != null && data.getData() != null) {
                    ContentResolver contentProvider = getContentResolver();
                    InputStream inputStream = null;
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decodes at half width and half height, a quarter of the pixels; for
                        // example a 4000×3000 image becomes 2000×1500.
                        options.inSampleSize = 2;
                        inputStream = contentProvider.openInputStream(data.getData());
                        Bitmap myBitmap = BitmapFactory.decodeStream(inputStream, null,
                                options);
                        reportDialog.addBitmapToGrid(myBitmap);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    // The camera result delivers its bitmap in the "data" extra.
                    Bitmap myBitmap = (Bitmap) data.getExtras().get("data");
                    reportDialog.addBitmapToGrid(myBitmap);
                }
                break;
            case 42:
                if (resultCode == RESULT_OK) {
                    // Request code 42 matches the one used by jumpToLogin.
                    loginToRoom();
                }
                break;
            case 30:
                // The shared video view is attached to this room's layout again after returning
                // from the screen opened with code 30.
                VideoViewManager.getInstance().addTo(relayout_live);
                if (SicBoGameService.getInstance().mCurrentGameStatus == 2) {
                    rb_live_chat.setChecked(true);
                }

                // Checked after the video view has been reattached, so a kicked user leaves only
                // once the returning screen has closed.
                if (isKick) {
                    finish();
                }
                break;
            case 235:
                initAttente();
                break;
            case 44:
                // Stopping first keeps a single balance updater running.
                stopBalanceUpdate();
                startBalanceUpdate();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void LivingRoomMessage(String info) {

        final Dialog dialog = new Dialog(this,R.style.loading_dialog);
        View view = inflater.inflate(R.layout.dialog_message, null);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText(info);
        dialog.setContentView(view);
        // The dialog cannot be cancelled, so its button is the only way out and it always closes
        // the activity.
        dialog.setCancelable(false);
        Button btn_determine = (Button) view.findViewById(R.id.btn_determine);
        btn_determine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        // Showing a dialog on an activity that is already finishing would fail, so the dialog is
        // skipped in that case.
        if (!isFinishing())
            dialog.show();
    }


    public void jumpToLogin() {
        startActivityForResult(new Intent(this, PhoneLogin.class),
                42);
    }

    private void initPopuptWindow(int count) {
        View popupWindow = inflater.inflate(R.layout.count_select_window, null);
        // Focusable together with a background drawable lets a touch outside the popup dismiss it.
        mPopupWindow = new PopupWindow(popupWindow, getResources()
                .getDimensionPixelOffset(R.dimen.count_select_window_width),
                getResources().getDimensionPixelOffset(
                        R.dimen.count_select_window_height), true);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.color.transparent));
        ListView lstView = (ListView) popupWindow
                .findViewById(R.id.lv_gift_count);
        GiftCountListAdapter adapter = new GiftCountListAdapter(this,
                AppData.giftConfigs);
        adapter.setCount(count);
        lstView.setAdapter(adapter);
        lstView.setOnItemClickListener(new rbCheckListener());
        View view_1 = popupWindow.findViewById(R.id.view_1);
        TextView tv_one_count = (TextView) popupWindow
                .findViewById(R.id.tv_count_one);
        ImageView iv_one_count = (ImageView) popupWindow
                .findViewById(R.id.one_count_image);
        // The text is 7 characters: the four-character phrase occupies [0,4) and "（1）" occupies
        // [4,7).
        SpannableString styledText = new SpannableString("一心一意（1）");
        // When the current count is 1, this row is highlighted and the whole bracket part gets one
        // style. Otherwise only the digit at [5,6) gets the color style.
        if (count == 1) {
            tv_one_count.setTextColor(Color.WHITE);
            view_1.setBackgroundColor(Color.parseColor("#f23c7c"));
            iv_one_count.setImageResource(R.drawable.rb_1_checked);
            styledText.setSpan(
                    new TextAppearanceSpan(this, R.style.gift_count_mean), 0, 4,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(
                    new TextAppearanceSpan(this, R.style.gift_count_style), 4,
                    7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            styledText.setSpan(
                    new TextAppearanceSpan(this, R.style.gift_count_mean), 0, 4,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(
                    new TextAppearanceSpan(this, R.style.gift_count_style), 4,
                    5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(
                    new TextAppearanceSpan(this, R.style.gift_count_color), 5,
                    6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(
                    new TextAppearanceSpan(this, R.style.gift_count_style), 6,
                    7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv_one_count.setText(styledText, TextView.BufferType.SPANNABLE);
        view_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_gift_count.setText("1");
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
        popupWindow.findViewById(R.id.tv_other_count).setOnClickListener(this);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // A dismissed popup is dropped, so the null checks in the click handlers matter
                // and a fresh window is built the next time.
                mPopupWindow = null;
            }
        });
    }

    private void bangTypepWindowInstance() {
        View popupWindow = inflater.inflate(R.layout.bang_type_choose_window, null);
        bangTypeWindow = new PopupWindow(popupWindow, getResources()
                .getDimensionPixelOffset(R.dimen.bang_type_window_width),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        bangTypeWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.type_choose_window_bg));
        bangTypeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On dismiss the button label is rebuilt from bangType followed by downSpan, so
                // bangType must already hold the chosen ranking when the window closes.
                rb_bang.setText(bangType);
                rb_bang.append(downSpan);
            }
        });
        TextView tv_day_bang = (TextView) popupWindow.findViewById(R.id.tv_day_bang);
        TextView tv_week_bang = (TextView) popupWindow.findViewById(R.id.tv_week_bang);
        TextView tv_month_bang = (TextView) popupWindow.findViewById(R.id.tv_month_bang);
        // hide the entry for the ranking type currently shown
        if (bangType.contains("日")) {
            tv_day_bang.setVisibility(View.GONE);
        } else if (bangType.contains("周")) {
            tv_week_bang.setVisibility(View.GONE);
        } else {
            tv_month_bang.setVisibility(View.GONE);
        }
        tv_day_bang.setOnClickListener(this);
        tv_week_bang.setOnClickListener(this);
        tv_month_bang.setOnClickListener(this);
    }

    public void toBuyGuard() {

        // Logged-out users are sent to login with request code 42, and a successful result then
        // enters the room.
        if (isLogin) {
            Intent i = new Intent(this, GuardActivity.class);
            i.putExtra("uid", userId);
            startActivity(i);
        } else {
            jumpToLogin();
        }
    }

    private void resetTipTimer() {
        // Cancels the previous timer so that only one tip timer ever runs.
        if (tipTimer != null) {
            tipTimer.cancel();
        }
        itemCount = 0;
        tipTimer = new Timer();
        tipTask = new TimerTask() {


            @Override
            public void run() {
                ChatInfo info = AppData.getRandomTip();
                if (info != null) {
                    Message msg = new Message();
                    msg.what = 35;
                    msg.obj = JsonUtil.objectToJson(info);
                    mhandler.sendMessage(msg);
                }
            }
        };
        // 3600 * 500 ms = 1,800,000 ms, so one random tip every 30 minutes, with the first one
        // posted immediately.
        tipTimer.schedule(tipTask, 0, 3600 * 500);
    }

    private void tipItemAdd() {
        itemCount++;
        // Every 100 added items the tip timer is rebuilt, which posts a tip at once and starts the
        // 30-minute cycle again.
        if (itemCount == 100) {
            resetTipTimer();
        }
    }

    public void showBigEffects(ChatInfo info, final View view) {
        // Only plain effects (little flag 0) with fewer than 50 gifts are animated; anything else
        // returns without touching the view.
        if (showEffects && info.getLittleFlag() == 0 && info.getGiftCount() < 50) {
            // These fields are re-pointed at the children of whichever view is passed in, so they
            // always refer to the view animated most recently.
            tv_name = (TextView) view.findViewById(R.id.tv_user_name);
            iv_gift = (ImageView) view.findViewById(R.id.iv_gift_icon);
            tv_count = (TextView) view.findViewById(R.id.tv_effect_count);
            if (view == view_effects) {
                iv_star_head = (ImageView) view.findViewById(R.id.iv_star_1);
                iv_star_tail = (ImageView) view.findViewById(R.id.iv_star_5);
                if (gift_bg_low == null) {
                    gift_bg_low = getResources().getDrawable(R.drawable.gift_bg_low);
                }
                if (gift_bg_mid == null) {
                    gift_bg_mid = getResources().getDrawable(R.drawable.gift_bg_mid);
                }
                if (gift_bg_high == null) {
                    gift_bg_high = getResources().getDrawable(R.drawable.gift_bg_high);
                }
                int count = info.getGiftCount();
                int index = AppData.giftCounts.indexOf(count);
                // Backgrounds follow the count's position in AppData.giftCounts: 0–1 low, 2–3 mid,
                // 4 and above high, and odd positions also show the stars. A count not in the list
                // gives -1, which leaves the previous background and stars on the view.
                if (index == 0) {
                    view.setBackgroundDrawable(gift_bg_low);
                    iv_star_head.setVisibility(View.INVISIBLE);
                    iv_star_tail.setVisibility(View.INVISIBLE);
                } else if (index == 1) {
                    view.setBackgroundDrawable(gift_bg_low);
                    iv_star_head.setVisibility(View.VISIBLE);
                    iv_star_tail.setVisibility(View.VISIBLE);
                } else if (index == 2) {
                    view.setBackgroundDrawable(gift_bg_mid);
                    iv_star_head.setVisibility(View.INVISIBLE);
                    iv_star_tail.setVisibility(View.INVISIBLE);
                } else if (index == 3) {
                    view.setBackgroundDrawable(gift_bg_mid);
                    iv_star_head.setVisibility(View.VISIBLE);
                    iv_star_tail.setVisibility(View.VISIBLE);
                } else if (index == 4) {
                    view.setBackgroundDrawable(gift_bg_high);
                    iv_star_head.setVisibility(View.INVISIBLE);
                    iv_star_tail.setVisibility(View.INVISIBLE);
                } else if (index > 4) {
                    view.setBackgroundDrawable(gift_bg_high);
                    iv_star_head.setVisibility(View.VISIBLE);
                    iv_star_tail.setVisibility(View.VISIBLE);
                }
            }
            ChatUser user = info.getUser();
            // This placeholder is 9 characters long and every character is covered by an image
            // span below: [0,2) richer level, [2,5) vip, [5,7) guard, [7,9) manage. Changing its
            // length or any range misaligns the icons.
            SpannableString spannableString = new SpannableString("fhvipgdmg");
            spannableString.setSpan(new VerticalImageSpan(this, MethodTools.getFhRes(user.getRicherLevel() + "")), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(MethodTools.getVipImageSpan(this, user.getVipLevel()), 2, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(MethodTools.getGuardImageSpan(this, user.getGuardLevel()), 5, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan((VerticalImageSpan) MethodTools.getManageSpan(this, user.level, info.getLevel(), user.getManageType(), true), 7, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_name.setText(spannableString);
            tv_name.append(user.getNickName());
            imageLoader.displayImage(NetWorkInfo.gift_icon_url
                            + info.getConfigName() + ".png", iv_gift,
                    options);
            tv_count.setText("×" + info.getGiftCount());
            giftSet = new AnimationSet(false);
            // The view slides in from x = screen width to its own position in 500 ms. The fade
            // then waits 1500 ms and runs for another 500 ms, so one effect lasts about 2000 ms.
            TranslateAnimation ta = new TranslateAnimation(
                    Animation.ABSOLUTE, AppData.screenWidth,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 0);
            ta.setFillAfter(true);
            ta.setDuration(500);
            ta.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // The queue timer reads this visibility, so the effect view counts as busy
                    // from the start of the slide until the fade ends.
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Releasing isgift2 when the slide ends does not start the next big gift
                    // early, because the timer also waits for this view to become invisible again.
                    isgift2 = false;
                }
            });
            AlphaAnimation an = new AlphaAnimation(1.0f, 0.0f);
            if (info.getLittleFlag() == 1) {
                if (info.getGiftCount() == 1) {
                    an.setStartOffset(700);
                } else {
                    if (view != view_effects) {
                        an.setStartOffset(1000);
                    } else {
                        an.setStartOffset(1500);
                    }
                }
            } else {
                an.setStartOffset(1500);
            }
            an.setDuration(500);
            an.setAnimationListener(new Animation.AnimationListener() {


                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.INVISIBLE);
                    isgift2 = false;
                }
            });
            giftSet.addAnimation(ta);
            giftSet.addAnimation(an);
            view.startAnimation(giftSet);

        }
    }

}
