/*
 * Runs a card-betting mini-game inside a bottom popup over the live-room activity and keeps that
 * popup in step with round messages from the shared LYMessageManager. The first view lookup
 * inflates the layout, builds the popup and requests a game account; once that account and the
 * server info from initView are both present, startLYGame hands credentials and the room id to the
 * manager. The manager then calls back in round order: startBet resets the table and stacks eight
 * card backs, and returnCurrentTime drives the countdown. endGameResult hands cards to the player
 * views, whose size callbacks collect eight target points that chain the deal, the staged flip and
 * the win/lose effect, and endGame shows the result dialog and clears the table. closeLyGame
 * dismisses the popup and releases the manager, the sounds and every pending handler task.
 */
package com.ixravel.xblive.games.ly;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.ixravel.xblive.R;
import com.ixravel.xblive.animeffect.effects.BaseEffects;
import com.ixravel.xblive.animeffect.effects.CustomTanslation;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.LiveState;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.entity.ServerInfo;
import com.ixravel.xblive.entity.WolfSheep.GameAccount;
import com.ixravel.xblive.games.ly.been.GameResult;
import com.ixravel.xblive.games.ly.been.Point;
import com.ixravel.xblive.games.ly.been.response.AgainLoginRes;
import com.ixravel.xblive.games.ly.been.response.BankerRes;
import com.ixravel.xblive.games.ly.been.response.GameResultRes;
import com.ixravel.xblive.games.ly.been.response.OpenCardNoticeRes;
import com.ixravel.xblive.games.ly.been.response.SendBetMsgRes;
import com.ixravel.xblive.games.ly.utils.SoundManager;
import com.ixravel.xblive.games.ly.view.BankerView;
import com.ixravel.xblive.games.ly.view.BetView;
import com.ixravel.xblive.games.ly.view.CardView;
import com.ixravel.xblive.games.ly.view.GameResultDialog;
import com.ixravel.xblive.games.ly.view.ImageTextView;
import com.ixravel.xblive.games.ly.view.LyRuleDialog;
import com.ixravel.xblive.games.ly.view.PayPointDialog;
import com.ixravel.xblive.games.ly.view.PlayerView;
import com.ixravel.xblive.games.ly.view.VoiceplayerLinstener;
import com.ixravel.xblive.games.ly.view.XianPlayerView;
import com.ixravel.xblive.interfaces.EventPublisher;
import com.ixravel.xblive.manage.AnchorRoomManage;
import com.ixravel.xblive.manage.AudienceRoomManage;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.DisplayUtil;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.SPUtils;
import com.ixravel.xblive.tools.ThreadManager;
import com.ixravel.xblive.view.LoadingDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves three roles: click handler for the popup's buttons, data listener registered with
 * LYMessageManager, and size listener that collects each card's on-screen position.
 */
public class LyGameController extends LYGameBaseController implements View
        .OnClickListener, LYDataChangeLinstenr, CardView.CardViewSizeChangedLinster {
    /**
     * Root of the inflated layout; null until the first findViewById and reset to null by
     * closeLyGame, which retryServiceInfo reads as the sign that the game has closed.
     */
    private View GroupView;
    private BankerView lang;
    private XianPlayerView yang1;
    private XianPlayerView yang2;
    private XianPlayerView yang3;
    private TextView first;
    private BetView mBetView;
    private ImageTextView myMoney;
    private ProgressBar ly_time;
    private ImageTextView ly_bet_all;
    private LinearLayout time_layout;
    private ImageView ly_result_anim;
    private ImageView ly_guize;
    private ImageView ly_shangzhuang;
    private ImageView voice;
    /**
     * Updated only by upDateBanker; it chooses which manager call the shangzhuang button makes and
     * is passed to the result dialog.
     */
    private boolean isBanker = false;
    /**
     * Written by computeGameResult when cards are opened and read about 4.2 seconds later, once
     * the flip sequence has run.
     */
    private GameResult gameResult = GameResult.DEFAULT;
    private RelativeLayout main;
    private ImageView time_icon;
    private Animation boxShakeAnim;
    private PopupWindow popupWindow;
    private MyVoicePlayerLinstener linstener;
    /**
     * The eight face-down card views stacked in main; dealing takes them from the end of the list
     * and onCardShow removes them from the end.
     */
    private List<CardView> imageViews = new ArrayList<>();
    /**
     * Window positions reported by onSizeChanged; the deal starts only when exactly eight have
     * arrived, and clearImageView empties the list for the next round.
     */
    private List<Point> points = new ArrayList<>();
    private LYMessageManager messageManager;
    private List<PlayerView> playerViews = new ArrayList<>();
    /**
     * Key under which this controller registers and unregisters itself with the message manager.
     */
    private static final String KEY = "LYGAME";
    /**
     * Preference key for the sound switch; every read defaults to true, so sound starts on when
     * nothing has been saved yet.
     */
    private static final String LYGAME_VODEO_SATAE = "LYGAME_VIDEO_STATE";
    private GameResultDialog dialog;
    /**
     * Window location of main, filled on first use by getMainLaction.
     */
    private int[] mainLaction = null;
    private SoundManager soundManager;
    private ServerInfo serverInfo = null;
    /**
     * Runs every staged flip step, result effect and server-info retry, so onDestroy can cancel
     * all of them with a single removeCallbacksAndMessages call.
     */
    private Handler handler = new Handler();
    private LyRuleDialog ruleDialog;
    private GameAccount gameAccount;

    /**
     * Every view lookup goes through here, so the first lookup in initView inflates the layout,
     * creates a 300dp non-focusable popup and starts the account request; later lookups search the
     * same tree until closeLyGame clears GroupView.
     */
    private View findViewById(int resId) {
        if (GroupView == null) {
            GroupView = LayoutInflater.from(getActivity()).inflate(R.layout.ly_main_layout, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(300));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            popupWindow = new PopupWindow(GroupView, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(300), false);
            // A non-focusable popup leaves input focus with the activity window beneath it.
            popupWindow.setFocusable(false);
            popupWindow.setAnimationStyle(R.style.ly_view_anim_style);
            getLYAccoutInfo();
        }
        return GroupView.findViewById(resId);
    }

    private void SmallOut() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Does nothing when the popup is missing or already showing; on devices with a navigation bar
     * it is raised 52dp above the bottom edge.
     */
    private void bigIn() {
        if (popupWindow != null && !popupWindow.isShowing()) {
            if (checkDeviceHasNavigationBar(getActivity().getApplicationContext())) {
                popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, DisplayUtil.dip2px(getActivity()
                        .getApplication(), 52));
            } else {
                popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * Takes the framework's config_showNavigationBar value, then lets the qemu.hw.mainkeys system
     * property, read through reflection, override it. For example, a resource value of true with
     * the property "1" gives false; any other property value, or a failed lookup, keeps the
     * resource value.
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            // system property not available, keep the resource value
        }
        return hasNavigationBar;
    }

    /**
     * Views must be bound first, because updateVoice uses voice, initData uses the three player
     * views and mBetView, and showLyGameView shows the popup built by the first lookup.
     */
    @Override
    public void initView() {
        main = (RelativeLayout) findViewById(R.id.main);
        lang = (BankerView) findViewById(R.id.lang);
        lang.setbankerCountClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lang.showPopWindow(getActivity().getWindow().getDecorView());
            }
        });
        yang1 = (XianPlayerView) findViewById(R.id.yang1);
        yang1.setIcon(R.drawable.ly_meiyangyang);
        yang1.setBackground(R.drawable.ly_meiyangyang_bg);
        yang1.setStrokeText(0xffef7cf4, 0xcc746472, 4);
        yang1.setCurrentbetBackground(R.drawable.ly_meiyangyang_jine);

        yang2 = (XianPlayerView) findViewById(R.id.yang2);
        yang2.setIcon(R.drawable.ly_xiyangyang);
        yang2.setBackground(R.drawable.ly_xiyangyang_bg);
        yang2.setStrokeText(0xff23be44, 0xcc746472, 4);
        yang2.setCurrentbetBackground(R.drawable.ly_xiyangyang_jine);

        yang3 = (XianPlayerView) findViewById(R.id.yang3);
        yang3.setIcon(R.drawable.ly_lanyangyang);
        yang3.setBackground(R.drawable.ly_lanyangyang_bg);
        yang3.setStrokeText(0xff5001f1, 0xcc746472, 4);
        yang3.setCurrentbetBackground(R.drawable.ly_lanyangyang_jine);

        first = (TextView) findViewById(R.id.ly_main_first);
        mBetView = (BetView) findViewById(R.id.ly_main_betview);
        mBetView.setEduBackground(R.drawable.ly_edu);
        myMoney = (ImageTextView) findViewById(R.id.ly_main_mymoney);
        myMoney.setGravity(Gravity.LEFT);

        time_icon = (ImageView) findViewById(R.id.ly_time_icon);
        ly_time = (ProgressBar) findViewById(R.id.ly_main_timebar);
        // The bar counts down through returnCurrentTime, and startBet refills it to this maximum
        // at the start of each betting phase.
        ly_time.setMax(150);
        ly_time.setProgress(150);
        ly_bet_all = (ImageTextView) findViewById(R.id.ly_current_betall);
        ly_bet_all.setGravity(Gravity.RIGHT);
        ly_bet_all.updateResStyle(3);
        time_layout = (LinearLayout) findViewById(R.id.ly_main_timelayout);
        // Stays hidden until startBet shows it; returnCurrentTime hides it again when the time
        // reaches zero.
        time_layout.setVisibility(View.INVISIBLE);
        ly_result_anim = (ImageView) findViewById(R.id.ly_result_anim);

        ly_guize = (ImageView) findViewById(R.id.ly_guize);

        voice = (ImageView) findViewById(R.id.ly_voice);
        voice.setOnClickListener(this);

        findViewById(R.id.ly_fanhui).setOnClickListener(this);
        findViewById(R.id.ly_guangbi).setOnClickListener(this);
        findViewById(R.id.ly_gift).setOnClickListener(this);
        findViewById(R.id.ly_chat).setOnClickListener(this);
        findViewById(R.id.ly_main_getpoint).setOnClickListener(this);
        ly_guize.setOnClickListener(this);
        ly_shangzhuang = (ImageView) findViewById(R.id.ly_shangzhuang);
        // Toggles banker status according to the isBanker field; the icon switches only when the
        // manager call returns true, and isBanker itself changes only when upDateBanker later
        // arrives.
        ly_shangzhuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBanker) {
                    if (messageManager.banker()) {
                        CustomToast.showToast("上庄成功!");
                        ly_shangzhuang.setImageResource(R.drawable.ly_xiazhuang_selector);
                    }
                } else {
                    if (messageManager.unbanker()) {
                        CustomToast.showToast("下庄成功!");
                        ly_shangzhuang.setImageResource(R.drawable.ly_shangzhuang_selector);
                    }
                }
            }
        });
        // While soundManager is still null, the start and stop calls made by updateVoice do
        // nothing, so startLYGame calls it again once the sound manager exists.
        updateVoice();
        getServiceInfo();
        initBoxShakeAnim();
        initData();
        showLyGameView();
    }

    /**
     * Creates a fresh listener on each call, then applies the saved sound switch to both the sound
     * manager and the speaker icon.
     */
    private void updateVoice() {
        linstener = new MyVoicePlayerLinstener(this);
        boolean isVoice = (boolean) SPUtils.get(LYGAME_VODEO_SATAE, true);
        if (isVoice) {
            startSound();
            voice.setImageResource(R.drawable.ly_yinxiaokaiqi);
        } else {
            stopSound();
            voice.setImageResource(R.drawable.ly_yinxiaoguanbi);
        }
    }

    /**
     * Shows the first-round hint unless this user is the banker; startBet hides it again through
     * closeGameFristText.
     */
    private void fristGameNoBet() {
        if (!messageManager.isBanker()) {
            findViewById(R.id.ly_main_first).setVisibility(View.VISIBLE);
        }
    }

    private void closeGameFristText() {
        if (first.getVisibility() == View.VISIBLE) {
            first.setVisibility(View.GONE);
        }
    }

    private void initBoxShakeAnim() {
        boxShakeAnim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.goldboxshake);
    }

    /**
     * Registers with the manager only if none is held yet. The three views are added in the same
     * order as the bet indexes 0, 1 and 2 sent by their click handlers, which is also the index
     * order betResult and selfBetChange use.
     */
    private void initData() {
        if (messageManager == null) {
            messageManager = LYMessageManager.getInstance();
            messageManager.registerLYDataChangeLinster(KEY, this);
        }
        playerViews.add(yang1);
        playerViews.add(yang2);
        playerViews.add(yang3);
        mBetView.setLinstener(new BetView.StartGameLinstener() {
            @Override
            public void start() {
            }

            @Override
            public void endTOduobao() {
                // Reaching this callback from the bet view ends the game through the activity.
                getActivity().endLYGame();
            }
        });
        yang1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A current bet of -1 means no chip is selected, so a toast is shown and no bet is
                // sent.
                if (mBetView.getCurrentBet() != -1) {
                    if (messageManager != null && messageManager.SendBet(0, mBetView.getCurrentBet())) {
                    }
                } else {
                    CustomToast.showToast("请选择筹码");
                }
            }
        });
        yang2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBetView.getCurrentBet() != -1) {
                    if (messageManager != null && messageManager.SendBet(1, mBetView.getCurrentBet())) {
                    }
                } else {
                    CustomToast.showToast("请选择筹码");
                }
            }
        });
        yang3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBetView.getCurrentBet() != -1) {
                    if (messageManager != null && messageManager.SendBet(2, mBetView.getCurrentBet())) {
                    }
                } else {
                    CustomToast.showToast("请选择筹码");
                }
            }
        });
    }


    /**
     * Measures the chip's start on a pool thread and does all view work on the UI thread. betData
     * holds the chip's window x and y, plus a drawable when it has three entries; subtracting
     * main's window y turns the start into a main-relative margin. For example, a chip at (100,
     * 900) with main at y 600 gets a top margin of 300, and a player centre at (400, 700) gives a
     * translation of (300, -200). The flying image is removed when the translation ends.
     */
    private void startFlyBetAnimation(final int betIndex) {
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final ImageView betfly = new ImageView(getActivity());
                final int[] betData = mBetView.getCurrentBetLoactionAndDrawable();
                if (betData.length == 3) {
                    betfly.setImageResource(betData[2]);
                }
                final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(betData[0], betData[1] - getMainLaction()[1], 0, 0);
                int[] laction = new int[2];
                View view = playerViews.get(betIndex);
                view.getLocationInWindow(laction);
                final int x = laction[0] + view.getWidth() / 2;
                final int y = laction[1] + view.getHeight() / 2;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        main.addView(betfly, lp);
                        BaseEffects animator = new CustomTanslation(x - betData[0], y - betData[1]);
                        animator.start(betfly);
                        animator.setOnEndListener(new BaseEffects.AnimationEnd() {
                            @Override
                            public void end() {
                                if (betfly != null && main != null) {
                                    main.removeView(betfly);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The teardown steps run only while the view still exists: dismiss the popup, reset the live
     * state, clear the view and popup references so retries stop, and restore chat. onDestroy is
     * always called.
     */
    private void closeLyGame() {
        if (GroupView != null) {
            SmallOut();
            getActivity().liveState = LiveState.DEFALUT;
            GroupView = null;
            popupWindow = null;
            getActivity().showChatView();
            getActivity().releaseLYControler();
        }
        onDestroy("正在退出狼羊大战...");
    }

    /**
     * Hides the popup without stopping the game, which sets the background state that suppresses
     * result dialogs and win/lose effects.
     */
    private void hideLYGame() {
        if (GroupView != null) {
            hideLYGameView();
            getActivity().showChatView();
        }
    }

    /**
     * Zeroes a player view's total and current bet and removes its cards and points so that the
     * next round starts empty.
     */
    private void updatePlayerState(PlayerView player) {
        player.updateAllBet(0);
        player.updateCurrentBet(0);
        player.clearCard();
        player.clearPoint();
    }

    /**
     * Computed on first use and reused afterwards, so it reflects main's window position at that
     * first call.
     */
    private int[] getMainLaction() {
        if (mainLaction == null) {
            mainLaction = new int[2];
            findViewById(R.id.main).getLocationInWindow(mainLaction);
            return mainLaction;
        }
        return mainLaction;
    }

    @Override
    public void maxBetChange() {

    }

    /**
     * Also copies the new balance into the app-wide user model so that other screens see the same
     * game score.
     */
    @Override
    public void selfMoneyChange(long money) {
        myMoney.setMathText(money);
        AppData.userModel.setGameScore(money);
    }

    /**
     * For each of the three players, the displayed total is the bet total plus the vice total at
     * the same index; for example, 500 and 200 show 700, while a sum of 0 leaves the view as it
     * was. Only the view whose index matches getBetIndex gets a new chip, whose listener plays the
     * bet sound.
     */
    @Override
    public void betResult(SendBetMsgRes res) {
        for (int i = 0; i < playerViews.size(); i++) {
            long values = res.getBetTotalPoint().get(i) + res.getBetViceTotalPoint().get(i);
            PlayerView playerView = playerViews.get(i);
            if (values != 0) {
                playerView.updateAllBet(values);
            }
            if (res.getBetIndex() == i) {
                ((XianPlayerView) playerViews.get(i)).addBet(res.getBetPointIndex(), linstener);
            }
        }
        if (ly_bet_all != null) {
            // A remaining betting limit below 1000 is shown as 0; for example, 800 displays 0 and
            // 1500 displays 1500.
            if (res.getCurrCanBetTotalScore() < 1000) {
                ly_bet_all.setMathText(0);
            } else {
                ly_bet_all.setMathText(res.getCurrCanBetTotalScore());
            }
        }
    }

    /**
     * Removes last round's cards (and their collected points), then adds eight card backs whose
     * margins step from 1 to 8 pixels so that they appear stacked. They sit to the right of the
     * back button and are bottom-aligned with the rule button.
     */
    public void addCards() {
        if (imageViews != null) {
            clearImageView();
        }
        for (int i = 0; i < 8; i++) {
            CardView cardView = new CardView(getActivity());
            cardView.setBackgroundResource(R.drawable.ly_paimian_a);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(i + 1, i + 1, 0, 0);
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.ly_fanhui);
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ly_guize);
            main.addView(cardView, lp);
            imageViews.add(cardView);
        }

    }

    @Override
    public void startGame() {

    }

    /**
     * Moves the top card of the stack (list position 7 - index, so index 0 takes the last card
     * added) from its own window position to the target point. When that animation ends, it plays
     * the card sound and deals the next point if one remains; otherwise it starts the flip. An
     * index past the list size does nothing.
     */
    private void dealAnimSignle(final int index, Point point) {
        if (index < imageViews.size()) {
            final CardView cardView = imageViews.get(7 - index);
            int[] loaction = new int[2];
            cardView.getLocationInWindow(loaction);
            BaseEffects animator = new CustomTanslation(point.x - loaction[0], point.y - loaction[1]);
            animator.start(cardView);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (points.size() > index + 1) {
                        playSounds(SoundManager.CARD, 0);
                        dealAnimSignle(index + 1, points.get(index + 1));
                    } else {
                        TrunCard();
                    }
                }
            });
        }

    }

    /**
     * Yes ends the game through the activity and closes the dialog; No only closes the dialog.
     */
    private void onBackoffClick() {
        AlertDialog.Builder backDialog = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_endlive, null);
        ((TextView) v.findViewById(R.id.text)).setText("是否退出狼羊大战?");
        final AlertDialog mAlertDialog = backDialog.create();
        mAlertDialog.setView(v);
        v.findViewById(R.id.dialog_view_yes).setOnClickListener(new View.OnClickListener
                () {
            @Override
            public void onClick(View v) {
                getActivity().endLYGame();
                mAlertDialog.dismiss();
            }
        });
        v.findViewById(R.id.dialog_view_no).setOnClickListener(new View.OnClickListener
                () {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.show();
    }


    /**
     * Reveals yang1 at once, yang2 after 1 second, yang3 after 2 seconds and lang after 3 seconds,
     * then shows the result effect at 3.2 seconds. Every step goes through handler, so onDestroy
     * cancels any step that has not run yet.
     */
    private void TrunCard() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                playSounds(SoundManager.OPENCARD, 0);
                yang1.showPointView();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        yang2.showPointView();
                        playSounds(SoundManager.OPENCARD, 0);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                yang3.showPointView();
                                playSounds(SoundManager.OPENCARD, 0);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        lang.showPointView();
                                        playSounds(SoundManager.OPENCARD, 0);
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                showWinOrLostResult();
                                            }
                                        }, 200);
                                    }
                                }, 1000);
                            }
                        }, 1000);
                    }
                }, 1000);
            }

        });

    }

    /**
     * Silently does nothing before startLYGame creates the sound manager and after onDestroy
     * releases it.
     */
    private void playSounds(int sound, int loop) {
        if (soundManager != null) {
            soundManager.playSounds(sound, loop);
        }
    }

    /**
     * Clears points as well as cards, so the next round's size callbacks count up to eight from
     * zero.
     */
    private void clearImageView() {
        for (CardView img : imageViews) {
            main.removeView(img);
        }
        points.clear();
        imageViews.clear();
    }

    /**
     * The server's card slots map to the views as card1 to yang3, card2 to lang, card3 to yang1
     * and card4 to yang2; comparison points use the same layout, 0 to yang3, 1 to lang, 2 to yang1
     * and 3 to yang2. Points are shown only when exactly four arrive. Chip selection is then
     * disabled until the next startBet.
     */
    @Override
    public void endGameResult(OpenCardNoticeRes res) {
        yang1.addCard(res.getCard3(), this);
        lang.addCard(res.getCard2(), this);
        yang2.addCard(res.getCard4(), this);
        yang3.addCard(res.getCard1(), this);
        List<Integer> points = res.getComparePoint();
        if (points != null && points.size() == 4) {
            yang1.showPoint(points.get(2));
            lang.showPoint(points.get(1));
            yang2.showPoint(points.get(3));
            yang3.showPoint(points.get(0));
        }
        computeGameResult(res.getWinFaction());
        uncilckBet();
    }

    /**
     * Gives each view its entry using the same index layout as endGameResult, and sums every entry
     * except index 1 (lang's). A sum of 0 gives TONGSHA, 3 gives TONGPEI, and anything else gives
     * DEFAULT; for example, [1, 0, 1, 1] sums indexes 0, 2 and 3 to 3, giving TONGPEI.
     */
    private void computeGameResult(List<Byte> bytes) {
        int temp = 0;
        for (int i = 0; i < bytes.size(); i++) {
            if (i == 2) {
                yang1.setCurrentWRL(bytes.get(i));
            } else if (i == 1) {
                lang.setCurrentWRL(bytes.get(i));
            } else if (i == 3) {
                yang2.setCurrentWRL(bytes.get(i));
            } else if (i == 0) {
                yang3.setCurrentWRL(bytes.get(i));
            }
            if (i != 1) {
                temp += bytes.get(i);
            }
        }
        if (temp == 0) {
            gameResult = GameResult.TONGSHA;
        } else if (temp == 3) {
            gameResult = GameResult.TONGPEI;
        } else {
            gameResult = GameResult.DEFAULT;
        }
    }

    /**
     * Locks chip selection and sets the bet view's amount to zero once cards are opened.
     */
    private void uncilckBet() {
        mBetView.setCheckable(false);
        mBetView.updateBet(0);
    }


    /**
     * The dialog is built from the response before the table is cleared for the next round.
     */
    @Override
    public void endGame(final GameResultRes gameResultRes) {
        showResulatDialog(gameResultRes);
        clearPlayerView();
    }

    /**
     * Skipped while the game runs in the background; otherwise one dialog instance is created once
     * and updated with each later result.
     */
    private void showResulatDialog(GameResultRes gameResultRes) {
        if (getActivity().liveState != LiveState.LYGAMEBACKGROUND) {
            if (dialog == null) {
                dialog = new GameResultDialog(getActivity(), gameResultRes, isBanker, false);
            } else {
                dialog.updateGameResult(gameResultRes, isBanker);
            }
            dialog.show();
        }
    }

    /**
     * Returns -1 when the activity's room manager is neither an audience nor an anchor manager;
     * getLYAccoutInfo refuses to start the game on -1.
     */
    private int getLiveId() {
        int liveId = -1;
        if (getActivity().mRoomManage instanceof AudienceRoomManage) {
            liveId = Integer.valueOf(((AudienceRoomManage)
                    getActivity().mRoomManage).getCurrentRoomInfo().roomId);
        }
        if (getActivity().mRoomManage instanceof AnchorRoomManage) {
            liveId = Integer.valueOf(((AnchorRoomManage)
                    getActivity().mRoomManage).getLiveRoomInfo().roomId);
        }
        return liveId;
    }

    /**
     * Resets the three XianPlayerViews, including their chip stacks; lang is not in playerViews,
     * so its cards and points are cleared separately.
     */
    private void clearPlayerView() {
        for (int i = 0; i < playerViews.size(); i++) {
            PlayerView playerView = playerViews.get(i);
            updatePlayerState(playerView);
            if (playerView instanceof XianPlayerView) {
                ((XianPlayerView) playerView).clearBets();
            }
        }
        lang.clearCard();
        lang.clearPoint();
    }

    /**
     * Runs at the start of each betting phase: set the banker round and limit, re-enable chips
     * with the current balance, show and refill the timer, shake its icon, clear the previous
     * round and stack fresh card backs, then hide the first-round hint.
     */
    @Override
    public void startBet(int bankerRound, long canBetMaxPoint) {
        lang.setIndexview(bankerRound);
        ly_bet_all.setMathText(canBetMaxPoint);
        restartBetview();
        time_layout.setVisibility(View.VISIBLE);
        ly_time.setProgress(150);
        time_icon.startAnimation(boxShakeAnim);
        clearPlayerView();
        addCards();
        closeGameFristText();
    }

    private void stopSound() {
        if (soundManager != null) {
            soundManager.stop();
        }
    }

    private void startSound() {
        if (soundManager != null) {
            soundManager.start();
        }
    }

    /**
     * Reads the current balance from the manager, so it needs messageManager to still be set.
     */
    private void restartBetview() {
        mBetView.updateBet(messageManager.getCurMoney());
        mBetView.setLastBet(messageManager.getCurMoney());
        mBetView.setCheckable(true);
    }

    /**
     * Each entry of point is this user's bet on the player at the same index; only the player just
     * bet on, and only when its amount is non-zero, plays the banker money tip animation.
     */
    @Override
    public void selfBetChange(List<Integer> point, int betIndex, int betPoint) {
        for (int i = 0; i < playerViews.size(); i++) {
            playerViews.get(i).updateCurrentBet(point.get(i));
            if (point.get(i) != 0) {
                if (i == betIndex) {
                   ((XianPlayerView) playerViews.get(i)).startBankerMoneyTipAnimation(mBetView
                           .getCurrentLongBet());
                }
            }
        }
    }

    /**
     * A getFirstIsBanker value of 0 shows the no-banker name and zeroes lang's total and the bet
     * view. Otherwise lang's total comes from the first entry of getReqPlayerScore, and isBanker
     * and the shangzhuang icon follow the isBanker argument.
     */
    @Override
    public void upDateBanker(BankerRes bankerRes, boolean isBanker) {
        if (bankerRes.getFirstIsBanker() == 0) {
            lang.setName("无人上庄");
            lang.updateAllBet(0);
            mBetView.updateBet(0);
        } else {
            lang.updateAllBet(bankerRes.getReqPlayerScore().get(0));
            lang.setBankerRes(bankerRes);
            this.isBanker = isBanker;
            if (isBanker) {
                ly_shangzhuang.setImageResource(R.drawable.ly_xiazhuang_selector);
            } else {
                ly_shangzhuang.setImageResource(R.drawable.ly_shangzhuang_selector);
            }
        }
    }

    /**
     * A time of zero ends betting by hiding the timer, showing a toast and stopping the shake; any
     * other value becomes the progress directly, on the same 0 to 150 scale set in initView.
     */
    @Override
    public void returnCurrentTime(int time) {
        if (time == 0) {
            time_layout.setVisibility(View.INVISIBLE);
            CustomToast.showToast("押注结束");
            time_icon.clearAnimation();
        } else {
            ly_time.setProgress(time);
        }
    }

    @Override
    public void aginLogin(AgainLoginRes res) {

    }

    /**
     * Closes a result dialog left over from the previous round once a new round starts.
     */
    @Override
    public void GameStart() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void GameReady() {
        fristGameNoBet();
    }

    /**
     * Shows the server's message and then clears the bet view, the cards and the player views.
     */
    @Override
    public void disConnected(String message) {
        CustomToast.showToast(message);
        endLYGameWithDisConnect();
    }

    @Override
    public void showChips(List<Integer> lyChips) {
        mBetView.showChips(lyChips);
    }

    /**
     * Unregisters before destroying the manager so that no further data callbacks arrive. Nulling
     * the manager and sound manager makes later guarded calls skip them, and removing all handler
     * work cancels pending flip steps, result effects and retries.
     */
    protected void onDestroy(String msg) {

        if (messageManager != null) {
            messageManager.unregisterDataChangeLinster(KEY);
            messageManager.onDestroy(msg);
            messageManager = null;
        }
        if (soundManager != null) {
            soundManager.destory();
            soundManager = null;
        }
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Each call adds one window position. The eighth starts the deal from the first point when
     * card backs are stacked, or goes straight to the flip when none are; later calls that push
     * the count past eight trigger nothing.
     */
    @Override
    public void onSizeChanged(int left, int top) {
        Point point = new Point();
        point.x = left;
        point.y = top;
        points.add(point);

        if (points.size() == 8 && imageViews != null && !imageViews.isEmpty()) {
            dealAnimSignle(0, points.get(0));
        } else if (points.size() == 8) {
            TrunCard();
        }
    }

    /**
     * Removes the top card back from the stack, both from the list and from the layout.
     */
    @Override
    public void onCardShow() {
        if (imageViews != null && imageViews.size() > 0) {
            CardView cardView = imageViews.get(imageViews.size() - 1);
            imageViews.remove(cardView);
            main.removeView(cardView);
        }
    }

    /**
     * Runs only while the game is in the foreground. Every player view shows its result, and 1
     * second later TONGPEI or TONGSHA plays its sound and frame animation; DEFAULT plays no extra
     * effect.
     */
    private void showWinOrLostResult() {
        if (getActivity().liveState == LiveState.LYGAMEING) {
            for (PlayerView view : playerViews) {
                view.showWORLReslut();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (gameResult == GameResult.TONGPEI) {
                        playSounds(SoundManager.TONGPEI, 0);
                        ly_result_anim.setImageResource(R.drawable.ly_tongpei);
                        AnimationDrawable animationDrawable = (AnimationDrawable)
                                ly_result_anim.getDrawable();
                        animationDrawable.start();
                        endGameResultAnim();
                    } else if (gameResult == GameResult.TONGSHA) {
                        playSounds(SoundManager.TONGSHA, 0);
                        ly_result_anim.setImageResource(R.drawable.ly_tongsha);
                        AnimationDrawable animationDrawable = (AnimationDrawable)
                                ly_result_anim.getDrawable();
                        animationDrawable.start();
                        endGameResultAnim();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Clears the result frame animation's image 4 seconds after it starts.
     */
    private void endGameResultAnim() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ly_result_anim.setImageBitmap(null);
            }
        }, 4000);
    }

    /**
     * Starting needs the server info; if that request has not succeeded yet, only a toast is
     * shown. The sound manager is created once, and updateVoice then applies the saved sound
     * switch to it.
     */
    private void startLYGame(int uid, String psd, int liveId) {
        if (serverInfo == null) {
            CustomToast.showToast("获取端口异常,请联系客服");
            return;
        } else {
            messageManager.setServerInfo(serverInfo);
            messageManager.onCreate(uid, psd, liveId);
            if (soundManager == null) {
                soundManager = new SoundManager(getActivity());
                updateVoice();
            }
        }
    }

    /**
     * Resets the bet view and removes the cards and player state, but leaves the popup and the
     * message manager in place.
     */
    public void endLYGameWithDisConnect() {
        mBetView.endGame();
        clearImageView();
        clearPlayerView();
    }

    /**
     * Transport failures retry after one second while the game view is still open.
     * onError and an unsuccessful response only leave serverInfo null.
     */
    private void getServiceInfo() {
        NetServiceAPI.getGameServerInfo(getActivity(), new NetCallback<ServerInfo>() {

            @Override
            public void onError(int statusCode, ResultResponse<String> errorResponse) {
                super.onError(statusCode, errorResponse);
                CustomToast.showToast("获取端口异常:请联系客服,错误码:" + errorResponse.getCode());

            }

            @Override
            public void onSuccess(int statusCode, ResultResponse<ServerInfo> data) {
                if (data.issucces()) {
                    serverInfo = data.getData();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, throwable, errorResponse);
                retryServiceInfo();
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, String errorResponse) {
                super.onFailure(statusCode, throwable, errorResponse);
                retryServiceInfo();
            }
        });
    }

    private void retryServiceInfo() {
        if (GroupView == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (GroupView != null) {
                    getServiceInfo();
                }
            }
        }, 1000);
    }

    /**
     * The loading dialog closes in onFinish whatever the outcome. The game starts only when the
     * response reports success, carries data, the manager still exists and the room id is not -1;
     * the account is then stored, the bet view started, credentials passed to startLYGame, the
     * popup shown and chat hidden.
     */
    private void getLYAccoutInfo() {
        final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
        NetServiceAPI.getGameAccount(getActivity(), new NetCallback<GameAccount>() {
            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.dismiss();

            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, throwable, errorResponse);
                CustomToast.showToast("连接失败,错误码:" + statusCode + ",请联系客服");
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, String errorResponse) {
                super.onFailure(statusCode, throwable, errorResponse);
                CustomToast.showToast("连接失败,错误码:" + statusCode + ",请联系客服");
            }

            @Override
            public void onSuccess(int statusCode, ResultResponse<GameAccount> data) {
                if (data.issucces()) {
                    if (data.getData() != null && messageManager != null) {
                        if (getLiveId() == -1) {
                            CustomToast.showToast("主播信息获取异常,无法开启游戏");
                        } else {
                            gameAccount = data.getData();
                            mBetView.startgame();
                            startLYGame(Integer.valueOf(gameAccount.getGameUid()), data.getData()
                                    .getMd5Pwd(), getLiveId());
                            showLyGameView();
                            getActivity().hideChatView();
                        }
                    }
                } else {
                    CustomToast.showToast("连接失败,错误码:" + data.getCode() + ",请联系客服");
                }
            }

            @Override
            public void onError(int statusCode, ResultResponse<String> errorResponse) {
                super.onError(statusCode, errorResponse);
                CustomToast.showToast("连接失败,错误码:" + errorResponse.getCode() + ",请联系客服");
            }
        });
    }

    /**
     * The gift and chat buttons forward the click to the activity's own buttons and hide the
     * popup. The voice button flips the stored switch: it reads the current value, applies the
     * opposite to the sound and icon, then saves the inverse.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_main_getpoint:
                showGetPoint();
                break;
            case R.id.ly_guize:
                if (ruleDialog == null) {
                    ruleDialog = new LyRuleDialog(getActivity());
                }
                if (!ruleDialog.isShowing()) {
                    ruleDialog.show();
                }
                break;
            case R.id.ly_gift:
                getActivity().findViewById(R.id.btn_gift).callOnClick();
                SmallOut();
                break;
            case R.id.ly_chat:
                getActivity().findViewById(R.id.ib_chat).callOnClick();
                SmallOut();
                break;
            case R.id.ly_fanhui:
                onBackoffClick();
                break;
            case R.id.ly_guangbi:
                getActivity().startLYGame();
                getActivity().showChatView();
                break;
            case R.id.ly_voice:
                boolean isVoice = (boolean) SPUtils.get(LYGAME_VODEO_SATAE, true);
                if (isVoice) {
                    stopSound();
                    voice.setImageResource(R.drawable.ly_yinxiaoguanbi);
                } else {
                    startSound();
                    voice.setImageResource(R.drawable.ly_yinxiaokaiqi);
                }
                SPUtils.put(LYGAME_VODEO_SATAE, !isVoice);

                break;
        }
    }

    /**
     * A new dialog is created on each click; its callback asks the manager to refresh the game
     * points.
     */
    private void showGetPoint() {
        PayPointDialog dialog = new PayPointDialog(getActivity(), new PayPointDialog
                .UpdateGamePointLinstener() {
            @Override
            public void updateGamePoint() {
                messageManager.upDataGamePoint();
            }
        });
        dialog.show();
    }

    @Override
    public void onReceiveEvent(EventPublisher publisher, Object data) {
    }

    /**
     * The game is torn down before the base class releases its own resources.
     */
    @Override
    public void releaseResouce() {
        closeLyGame();
        super.releaseResouce();
    }

    /**
     * Only the state assignment is guarded against a missing activity; bigIn itself calls
     * getActivity without a check.
     */
    @Override
    public void showLyGameView() {
        bigIn();
        if (getActivity() != null) {
            getActivity().liveState = LiveState.LYGAMEING;
        }
    }

    /**
     * Sets the background state, which showResulatDialog and showWinOrLostResult both check before
     * showing anything.
     */
    @Override
    public void hideLYGameView() {
        SmallOut();
        getActivity().liveState = LiveState.LYGAMEBACKGROUND;
    }

    @Override
    public void TryEndLYGame() {
        closeLyGame();
    }

    /**
     * Only stops callbacks to this controller; the manager itself is not destroyed here.
     */
    @Override
    public void stopLyGame() {
        if (messageManager != null) {
            messageManager.unregisterDataChangeLinster(KEY);
        }
    }

    /**
     * Holds the controller weakly, so chip animations that keep this listener do not keep the
     * controller alive; it plays the bet sound only while the controller still exists.
     */
    public static class MyVoicePlayerLinstener implements VoiceplayerLinstener {

        WeakReference<LyGameController> reference;

        public MyVoicePlayerLinstener(LyGameController controller) {
            reference = new WeakReference<LyGameController>(controller);
        }

        @Override
        public void playVoice() {
            LyGameController controller = reference.get();
            if (controller != null) {
                controller.playSounds(SoundManager.BET, 0);
            }
        }
    }


}
