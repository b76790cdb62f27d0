package com.ixravel.xblive.games.ly;

import android.app.AlertDialog;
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
import com.ixravel.xblive.games.ly.view.BetView;
import com.ixravel.xblive.games.ly.view.CardView;
import com.ixravel.xblive.games.ly.view.GameResultDialog;
import com.ixravel.xblive.games.ly.view.ImageTextView;
import com.ixravel.xblive.games.ly.view.LyRuleDialog;
import com.ixravel.xblive.games.ly.view.PayPointDialog;
import com.ixravel.xblive.games.ly.view.PlayerView;
import com.ixravel.xblive.games.ly.view.SimpleBankerView;
import com.ixravel.xblive.games.ly.view.SimpleCardView;
import com.ixravel.xblive.games.ly.view.SimplePlayerView;
import com.ixravel.xblive.games.ly.view.VoiceplayerLinstener;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Registers itself with LYMessageManager under KEY to receive game events, handles its own button
 * clicks, and gets card screen positions back from the card views through onSizeChanged.
 */
public class LYGameSimpleController extends LYGameBaseController implements View.OnClickListener,
        LYDataChangeLinstenr, CardView.CardViewSizeChangedLinster {
    public LYGameSimpleController() {
    }

    /**
     * The same key is used to register and unregister this listener with LYMessageManager, so both
     * calls must pass this constant.
     */
    private final static String KEY = "LYGAMESIMPLE";
    /**
     * Set only by upDateBanker when the server reports a banker; the banker button reads it to
     * choose between the banker and unbanker requests.
     */
    private boolean isBanker = false;
    private SimpleBankerView lang;
    /**
     * Seat views in bet-index order: yang1 is index 0, yang2 is 1 and yang3 is 2, matching the
     * indexes sent by SendBet and read from server lists.
     */
    private SimplePlayerView yang1, yang2, yang3;
    private BetView mBetView;
    private SoundManager soundManager;
    private LYMessageManager messageManager;
    private RelativeLayout main;
    private TextView first;
    /**
     * Chosen by computeGameResult from the win flags and read after the reveal delay in
     * showWinOrLostResult to play the all-win or all-lose effect.
     */
    private GameResult gameResult = GameResult.DEFAULT;
    private Animation boxShakeAnim;
    private ImageView time_icon;
    private ImageTextView myMoney;
    private ImageView ly_guize;
    private TextView ly_time;
    private LinearLayout time_layout;
    private ImageView voice, ly_shangzhuang;
    /**
     * Preference key for the sound on/off flag, which defaults to true when it has never been
     * stored.
     */
    private static final String LYGAME_VODEO_SATAE = "LYGAME_VIDEO_STATE";
    private View GroupView;
    private PopupWindow popupWindow;
    /**
     * Eight card views created by addCards. They are removed from the end by onCardShow and
     * cleared together with points by clearImageView.
     */
    private List<SimpleCardView> imageViews = new ArrayList<>();
    /**
     * Target window positions reported through onSizeChanged; dealing starts once eight have been
     * collected.
     */
    private List<Point> points = new ArrayList<>();
    /**
     * Filled in initData in bet-index order so loops over the server's per-seat lists line up with
     * the right seat.
     */
    private List<PlayerView> playerViews = new ArrayList<>();
    /**
     * Window location of the main layout, cached on first use by getMainLaction and never
     * recomputed.
     */
    private int[] mainLaction = null;

    /**
     * The first call inflates the layout, builds a non-focusable popup that is 320dp tall, and
     * starts the account request. Every lookup after that searches the same inflated tree until
     * closeLyGame sets GroupView back to null.
     */
    private View findViewById(int id) {
        if (GroupView == null) {
            GroupView = LayoutInflater.from(getActivity()).inflate(R.layout.ly_simple_layout, null);
            RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, DisplayUtil.dip2px(320f));
            para.addRule(RelativeLayout.CENTER_IN_PARENT);
            popupWindow = new PopupWindow(GroupView, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px
                    (320f), false);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setAnimationStyle(R.style.ly_view_anim_style_left);
            getLYAccoutInfo();
        }
        return GroupView.findViewById(id);
    }

    /**
     * Dismisses the popup only when it exists and is showing, so calling it repeatedly or after
     * teardown does nothing.
     */
    private void SmallOut() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Shows the popup at the top of the activity's decor view, 130dp down, and only if it exists
     * and is not already showing.
     */
    private void bigIn() {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.TOP, 0, DisplayUtil.dip2px
                    (130f));
            PopupWindow popupWindow = new PopupWindow();
        }
    }


    @Override
    public void initView() {
        // The first findViewById call here inflates the layout and starts the network chain that
        // ends in showLyGameView.
        main = (RelativeLayout) findViewById(R.id.main);
        lang = (SimpleBankerView) findViewById(R.id.lang);
        // The banker view's count click is given an empty listener, so tapping it does nothing.
        lang.setbankerCountClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        yang1 = (SimplePlayerView) findViewById(R.id.yang1);
        yang1.setIcon(R.drawable.ly_simple_meiyangyang);
        yang1.setBackground(R.drawable.ly_simple_betbg_selector);
        yang1.setStrokeText(-1082124, -864787342, 4);
        yang1.setCurrentbetBackground(R.drawable.ly_xiazhu_bg);

        yang2 = (SimplePlayerView) findViewById(R.id.yang2);
        yang2.setIcon(R.drawable.ly_simple_xiyangyang);
        yang2.setBackground(R.drawable.ly_simple_betbg_selector);
        yang2.setStrokeText(-14434748, -864787342, 4);
        yang2.setCurrentbetBackground(R.drawable.ly_xiazhu_bg);


        yang3 = (SimplePlayerView) findViewById(R.id.yang3);
        yang3.setIcon(R.drawable.ly_simple_lanyangyang);
        yang3.setBackground(R.drawable.ly_simple_betbg_selector);
        yang3.setStrokeText(-11492879, -864787342, 4);
        yang3.setCurrentbetBackground(R.drawable.ly_xiazhu_bg);


        first = (TextView) findViewById(R.id.ly_main_first);


        mBetView = (BetView) findViewById(R.id.ly_main_betview);
        mBetView.setSimpleLYState();
        mBetView.setEduBackground(R.drawable.lyjj_xuanzhu);


        myMoney = (ImageTextView) findViewById(R.id.ly_main_mymoney);
        myMoney.addFootImage(R.drawable.ly_simple_huoqujifen);
        myMoney.setGravity(Gravity.LEFT);

        time_icon = (ImageView) findViewById(R.id.ly_time_icon);
        ly_time = (TextView) findViewById(R.id.ly_time_text);
        // The countdown starts at "15" to match the value startBet writes, and it stays hidden
        // until betting begins.
        ly_time.setText("15");
        time_layout = (LinearLayout) findViewById(R.id.ly_main_timelayout);
        time_layout.setVisibility(View.INVISIBLE);

        ly_guize = (ImageView) findViewById(R.id.ly_guize);

        voice = (ImageView) findViewById(R.id.ly_voice);
        voice.setOnClickListener(this);

        findViewById(R.id.ly_fanhui).setOnClickListener(this);
        findViewById(R.id.ly_guangbi).setOnClickListener(this);
        findViewById(R.id.ly_gift).setOnClickListener(this);
        findViewById(R.id.ly_chat).setOnClickListener(this);
        findViewById(R.id.ly_my_point).setOnClickListener(this);
        ly_guize.setOnClickListener(this);

        ly_shangzhuang = (ImageView) findViewById(R.id.ly_shangzhuang);
        // Sends the banker or unbanker request based on the current isBanker flag. On success it
        // only swaps the icon; isBanker itself changes later, when upDateBanker reports the new
        // banker state.
        ly_shangzhuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBanker) {
                    if (messageManager.banker()) {
                        CustomToast.showToast("上庄成功!");
                        ly_shangzhuang.setImageResource(R.drawable.ly_simple_xiazhuang_selector);
                    }
                } else {
                    if (messageManager.unbanker()) {
                        CustomToast.showToast("下庄成功!");
                        ly_shangzhuang.setImageResource(R.drawable.ly_simple_shangzhuang_selector);
                    }
                }
            }
        });


        // On this first pass soundManager is still null, so only the icon is set; startLYGame
        // calls updateVoice again once the SoundManager exists.
        updateVoice();

        initBoxShakeAnim();

        // initData must run after the seats are looked up, because it adds them to playerViews and
        // attaches the bet click handlers.
        initData();
    }

    /**
     * Plays the bet sound for the bet view while holding the controller weakly; once the
     * controller has been collected, playVoice does nothing.
     */
    public static class MyVoicePlayerLinstener implements VoiceplayerLinstener {
        WeakReference<LYGameSimpleController> reference;

        public MyVoicePlayerLinstener(LYGameSimpleController controller) {
            this.reference = new WeakReference<>(controller);
        }

        @Override
        public void playVoice() {
            LYGameSimpleController gameSimpleController = reference.get();
            if (gameSimpleController != null) {
                gameSimpleController.playSounds(SoundManager.BET, 0);
            }
        }
    }

    private MyVoicePlayerLinstener linstener;

    /**
     * Recreates the bet-sound listener and applies the stored sound flag to both the SoundManager,
     * if there is one, and the toggle icon.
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
     * 首局无下注弹框
     */
    private void fristGameNoBet() {
        // The first-round hint is shown only to non-bankers.
        if (!messageManager.isBanker())
            findViewById(R.id.ly_main_first).setVisibility(View.VISIBLE);
    }

    /**
     * 关闭首局弹框
     */
    private void closeGameFristText() {
        // Hides the first-round hint when the next betting phase starts, so it is only seen until
        // startBet runs.
        if (first.getVisibility() == View.VISIBLE)
            first.setVisibility(View.GONE);

    }

    /**
     * 倒计时图标震动动画
     */
    private void initBoxShakeAnim() {
        // The loaded animation is started on the timer icon in startBet and cleared when the
        // countdown reaches zero.
        boxShakeAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.goldboxshake);
    }


    private void initData() {
        // Keeps an existing manager and otherwise takes the shared LYMessageManager instance.
        // Registration under KEY is what routes game events to this controller.
        if (messageManager == null)
            messageManager = LYMessageManager.getInstance();
        messageManager.registerLYDataChangeLinster(KEY, this);
        // Order matters: list indexes 0, 1 and 2 must match the bet indexes sent by the click
        // handlers below.
        playerViews.add(yang1);
        playerViews.add(yang2);
        playerViews.add(yang3);
        // When the bet view reports its end action, the whole game is ended through the activity.
        mBetView.setLinstener(new BetView.StartGameLinstener() {
            @Override
            public void start() {

            }

            @Override
            public void endTOduobao() {
                getActivity().endLYGame();
            }
        });

        // A current bet of -1 means no chip is selected, so a toast is shown instead of sending.
        // When SendBet succeeds, the views are not changed here; they follow the selfBetChange and
        // betResult callbacks.
        yang1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBetView.getCurrentBet() != -1) {
                    if (messageManager != null)
                        if (messageManager.SendBet(0, mBetView.getCurrentBet())) {
                        }
                } else
                    CustomToast.showToast("请选择筹码");
            }
        });

        yang2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBetView.getCurrentBet() != -1) {
                    if (messageManager != null)
                        if (messageManager.SendBet(1, mBetView.getCurrentBet())) {
                        }
                } else
                    CustomToast.showToast("请选择筹码");
            }
        });

        yang3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBetView.getCurrentBet() != -1) {
                    if (messageManager != null)
                        if (messageManager.SendBet(2, mBetView.getCurrentBet())) {
                        }
                } else
                    CustomToast.showToast("请选择筹码");
            }
        });
    }

    /**
     * 下注飞行动画
     *
     * @param betIndex
     */
    private void startFlyBetAnimation(final int betIndex) {
        // Positions are worked out on a pool thread and the view is added and animated on the UI
        // thread. Example: a chip at window (100, 900) with main at window y 600 gets a top margin
        // of 300. A seat at (200, 400) that is 120 by 80 gives a target of (270, 450), so the chip
        // moves by (170, -450).
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final ImageView betfly = new ImageView(getActivity());
                final int[] betData = mBetView.getCurrentBetLoactionAndDrawable();
                // The image is set only when the bet view returns x, y and a drawable. The margin
                // below still reads x and y from the first two slots.
                if (betData.length == 3)
                    betfly.setImageResource(betData[2]);
                final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(betData[0], betData[1] - getMainLaction()[1], 0, 0);
                int[] laction = new int[2];
                View view = playerViews.get(betIndex);
                view.getLocationInWindow(laction);

                final int x = laction[0] + view.getWidth() / 2 + 10;
                final int y = laction[1] + view.getHeight() / 2 + 10;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        main.addView(betfly, lp);
                        // The translation is the distance from the chip's window position to a
                        // point 10 pixels past the centre of the seat.
                        BaseEffects animator = new CustomTanslation(x - betData[0], y - betData[1]);
                        animator.start(betfly);
                        // The temporary chip view is removed once its flight ends, so views do not
                        // pile up in main.
                        animator.setOnEndListener(new BaseEffects.AnimationEnd() {
                            @Override
                            public void end() {
                                if (betfly != null && main != null)
                                    main.removeView(betfly);
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * 退出狼羊大战
     */
    private void closeLyGame() {
        // The popup and activity state are reset only if the layout was inflated, but the manager,
        // sounds and pending Handler tasks are always released.
        if (GroupView != null) {
            SmallOut();
            if (getActivity().liveState != null)
                getActivity().liveState = LiveState.DEFALUT;
            // Clearing GroupView also stops the server-info retry loop, which checks it before
            // every attempt.
            GroupView = null;
            popupWindow = null;
            getActivity().showChatView();
            getActivity().releaseLYControler();
        }
        onDestroy("正在退出狼羊大战...");
    }

    /**
     * 隐藏游戏
     */
    private void hideLYGame() {
        // Hides the game into the background state and restores the chat view, but keeps the
        // manager and popup alive so showLyGameView can bring it back.
        if (GroupView != null) {
            hideLYGameView();
            getActivity().showChatView();
        }
    }


    /**
     * Resets a seat for a new round by zeroing the total and own bet and removing its cards and
     * point display.
     */
    private void updatePlayerState(PlayerView player) {
        player.updateAllBet(0);
        player.updateCurrentBet(0);
        player.clearCard();
        player.clearPoint();
    }

    /**
     * Measured once. If main moves after the first bet animation, the cached value is not
     * refreshed.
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
     * Shows the player's own score and copies it to the user model. The width hint is the digit
     * count, so 12345 gives 5.
     */
    @Override
    public void selfMoneyChange(long money) {
        myMoney.setMathText(money);
        myMoney.setMaxWidth(String.valueOf(money).length(), 0);
        AppData.userModel.setGameScore(money);
    }

    @Override
    public void betResult(SendBetMsgRes res) {
        // Each seat's displayed total is its main total plus its secondary total when that list is
        // present. For example, 500 plus 200 shows 700. A total of zero leaves the previous
        // display as it was.
        for (int i = 0; i < playerViews.size(); i++) {
            long values = res.getBetTotalPoint().get(i);
            if (res.getBetViceTotalPoint() != null)
                values += res.getBetViceTotalPoint().get(i);
            PlayerView playerView = playerViews.get(i);
            if (values != 0) {
                playerView.updateAllBet(values);
            }
        }
    }

    /**
     * Creates eight hidden card views anchored right of the back button and aligned with the
     * bottom of the rule button. Dealing animates each one from there to a target collected in
     * points.
     */
    public void addCards() {
        if (imageViews != null) clearImageView();
        for (int i = 0; i < 8; i++) {
            SimpleCardView cardView = new SimpleCardView(getActivity());
            cardView.setBackgroundResource(R.drawable.ly_simple_paimian_a);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 0);
            cardView.setVisibility(View.GONE);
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
     * Runs the reveal sequence, the result effects and the server-info retry. onDestroy empties
     * its queue, which cancels any of these still pending.
     */
    private Handler handler = new Handler();

    /**
     * Deals cards from the end of the list: index 0 moves imageViews[7] and index 7 moves
     * imageViews[0]. The move is the target minus the card's current window position, so a card at
     * (40, 500) aimed at (300, 200) moves by (260, -300).
     */
    private void dealAnimSignle(final int index, Point cardloaction) {
        if (index < imageViews.size()) {
            final SimpleCardView cardView = imageViews.get(7 - index);
            int[] loaction = new int[2];
            cardView.getLocationInWindow(loaction);
            BaseEffects animator = new CustomTanslation(cardloaction.x - loaction[0], cardloaction.y - loaction[1]);
            animator.start(cardView);
            cardView.setVisibility(View.VISIBLE);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Each finished flight starts the next card with a deal sound. After the last
                    // collected point, the hands are revealed.
                    if (points.size() > index + 1) {
                        playSounds(SoundManager.CARD, 0);
                        dealAnimSignle(index + 1, points.get(index + 1));
                    } else TrunCard();
                }
            });
        }
    }

    /**
     * 返回按钮
     */
    private void onBackoffClick() {
        // Builds a confirm dialog from the shared end-live layout; "yes" ends the game through the
        // activity and "no" only closes the dialog.
        final AlertDialog.Builder backDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        final View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_endlive, null);
        ((TextView) v.findViewById(R.id.text)).setText("是否退出狼羊大战?");
        final AlertDialog mAlertDialog = backDialog.create();
        mAlertDialog.setView(v);
        v.findViewById(R.id.dialog_view_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().endLYGame();
                mAlertDialog.dismiss();
            }
        });
        v.findViewById(R.id.dialog_view_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.show();
    }


    /**
     * Reveals the hands on the Handler in a fixed order: yang1 at once, yang2 after 1000ms, yang3
     * after 2000ms and the banker after 3000ms. The win and loss display follows at 3200ms.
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
     * Does nothing until startLYGame has created the SoundManager, or after onDestroy has released
     * it.
     */
    private void playSounds(int sound, int loop) {
        if (soundManager != null)
            soundManager.playSounds(sound, loop);
    }

    /**
     * Also clears points, so the next deal collects a fresh set of eight positions.
     */
    private void clearImageView() {
        for (SimpleCardView img : imageViews) {
            main.removeView(img);
        }
        points.clear();
        imageViews.clear();
    }

    /**
     * The server's card order does not match seat order: card3 goes to yang1, card2 to the banker,
     * card4 to yang2 and card1 to yang3. Passing this as the listener makes each card report its
     * position back through onSizeChanged, which starts dealing.
     */
    @Override
    public void endGameResult(OpenCardNoticeRes res) {
        mBetView.setVisibility(View.INVISIBLE);
        yang1.addCard(res.getCard3(), this);
        lang.addCard(res.getCard2(), this);
        yang2.addCard(res.getCard4(), this);
        yang3.addCard(res.getCard1(), this);
        List<Integer> points = res.getComparePoint();
        // Points are used only when there are exactly four of them, with the same index mapping as
        // the cards.
        if (points != null && points.size() == 4) {
            yang1.showPoint(points.get(2));
            lang.showPoint(points.get(1));
            yang2.showPoint(points.get(3));
            yang3.showPoint(points.get(0));
        }
        // Results are worked out now but shown only after the reveal sequence; betting is then
        // disabled and the chip amount reset to 0.
        computeGameResult(res.getWinFaction());
        uncilckBet();
    }

    /**
     * Win flags use the same index order as the cards: 0 is yang3, 1 is the banker, 2 is yang1 and
     * 3 is yang2. The sum skips the banker's flag. Flags 1, x, 1, 1 add up to 3, which gives
     * TONGPEI; 0, x, 0, 0 gives TONGSHA; any other sum gives DEFAULT.
     */
    private void computeGameResult(List<Byte> bytes) {
        int temp = 0;
        for (int i = 0; i < bytes.size(); i++) {
            if (i == 2)
                yang1.setCurrentWRL(bytes.get(i));
            else if (i == 1)
                lang.setCurrentWRL(bytes.get(i));
            else if (i == 3)
                yang2.setCurrentWRL(bytes.get(i));
            else if (i == 0) {
                yang3.setCurrentWRL(bytes.get(i));
            }
            if (i != 1)
                temp += bytes.get(i);

        }
        if (temp == 0) {
            gameResult = GameResult.TONGSHA;
        } else if (temp == 3) {
            gameResult = GameResult.TONGPEI;
        } else gameResult = GameResult.DEFAULT;
    }

    /**
     * Stops chip selection and shows 0 so no more bets can be picked after the cards are opened.
     */
    private void uncilckBet() {
        mBetView.setCheckable(false);
        mBetView.updateBet(0);
    }

    /**
     * Shows the round's result dialog first, then clears all seats and the banker for the next
     * round.
     */
    @Override
    public void endGame(GameResultRes gameResultRes) {
        showResulatDialog(gameResultRes);
        clearPlayerView();
    }

    private GameResultDialog dialog;

    /**
     * Reuses one dialog across rounds. It is skipped while the activity is finishing or the game
     * is in the background.
     */
    private void showResulatDialog(GameResultRes gameResultRes) {
        if (!getActivity().isFinishing() && getActivity().liveState != LiveState.LYGAMEBACKGROUND) {
            if (dialog == null)
                dialog = new GameResultDialog(getActivity(), gameResultRes, isBanker, true);
            else dialog.updateGameResult(gameResultRes, isBanker);
            dialog.show();
        }
    }

    /**
     * Returns -1 when the room manager is neither an audience nor an anchor manager;
     * getLYAccoutInfo refuses to start the game in that case.
     */
    private int getLiveId() {
        int liveId = -1;
        if (getActivity().mRoomManage instanceof AudienceRoomManage)
            liveId = Integer.valueOf(((AudienceRoomManage) getActivity().mRoomManage)
                    .getCurrentRoomInfo().roomId);
        if (getActivity().mRoomManage instanceof AnchorRoomManage)
            liveId = Integer.valueOf(((AnchorRoomManage) getActivity().mRoomManage)
                    .getLiveRoomInfo().roomId);
        return liveId;
    }

    /**
     * Clears every seat, and the chips placed on seat views; the banker only loses its cards and
     * point display.
     */
    private void clearPlayerView() {
        for (int i = 0; i < playerViews.size(); i++) {
            PlayerView playerView = playerViews.get(i);
            updatePlayerState(playerView);
            if (playerView instanceof SimplePlayerView)
                ((SimplePlayerView) playerView).clearBets();
        }
        lang.clearCard();
        lang.clearPoint();
    }

    /**
     * Order of steps: show and reset the chip panel, restart the 15-second timer and its shake,
     * clear last round's seats, create fresh card views and hide the first-round hint.
     */
    @Override
    public void startBet(int bankerRound, long canBetMaxPoint) {
        lang.setIndexview(bankerRound);
        mBetView.setVisibility(View.VISIBLE);
        restartBetview();
        time_layout.setVisibility(View.VISIBLE);
        ly_time.setText("15");
        time_icon.startAnimation(boxShakeAnim);
        clearPlayerView();
        addCards();
        closeGameFristText();
    }

    private void stopSound() {
        if (soundManager != null)
            soundManager.stop();
    }

    private void startSound() {
        if (soundManager != null)
            soundManager.start();
    }

    /**
     * Sets both the current and last bet limit to the player's current money from the manager,
     * then allows chip selection again.
     */
    private void restartBetview() {
        mBetView.updateBet(messageManager.getCurMoney());
        mBetView.setLastBet(messageManager.getCurMoney());
        mBetView.setCheckable(true);
    }

    /**
     * Updates the player's own bet on every seat. Only the seat just bet on, if its amount is
     * non-zero, gets a new chip and the flying chip animation.
     */
    @Override
    public void selfBetChange(List<Integer> point, int betIndex, int betPoint) {
        for (int i = 0; i < playerViews.size(); i++) {
            playerViews.get(i).updateCurrentBet(point.get(i));
            if (point.get(i) != 0 && i == betIndex) {
                ((SimplePlayerView) playerViews.get(i)).addBet2(betPoint, linstener);
                startFlyBetAnimation(betIndex);
            }
        }
    }

    /**
     * A getFirstIsBanker value of 0 shows the no-banker state and zeros the banker total and chip
     * amount; isBanker keeps its earlier value in that case. Otherwise the banker total is the
     * first requested player score and the banker icon follows the passed flag.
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
            if (isBanker)
                ly_shangzhuang.setImageResource(R.drawable.ly_simple_xiazhuang_selector);
            else
                ly_shangzhuang.setImageResource(R.drawable.ly_simple_shangzhuang_selector);
        }
    }

    /**
     * Time arrives in tenths of a second: 150 shows "15" and 149 shows "14". Zero hides the timer,
     * shows a toast and stops the shake.
     */
    @Override
    public void returnCurrentTime(int time) {
        if (time == 0) {
            time_layout.setVisibility(View.INVISIBLE);
            CustomToast.showToast("押注结束");
            time_icon.clearAnimation();
        } else {
            ly_time.setText("" + time / 10);
        }
    }

    @Override
    public void aginLogin(AgainLoginRes res) {
        System.out.println("重入响应");
    }

    /**
     * A new game start dismisses any result dialog still on screen from the last round.
     */
    @Override
    public void GameStart() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * On the ready phase, the first-round hint is shown if this player is not the banker.
     */
    @Override
    public void GameReady() {
        fristGameNoBet();
    }

    /**
     * After a disconnect the message is shown, then the bet view, cards and seats are reset
     * without closing the popup.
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
     * Destroys and unregisters the manager before dropping it, releases the sounds, and empties
     * the Handler queue. Any pending reveal steps, result effects or retries therefore never run.
     */
    protected void onDestroy(String msg) {
        if (messageManager != null) {
            messageManager.onDestroy(msg);
            messageManager.unregisterDataChangeLinster(KEY);
            messageManager = null;
        }
        if (soundManager != null) {
            soundManager.destory();
            soundManager = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Each card view reports its position once it is sized. When the eighth arrives, dealing
     * starts from index 0 if card views exist; otherwise the hands are revealed at once.
     */
    @Override
    public void onSizeChanged(int left, int top) {
        Point point = new Point();
        point.x = left;
        point.y = top;
        points.add(point);
        if (points.size() == 8 && imageViews != null && !imageViews.isEmpty()) {
            dealAnimSignle(0, points.get(0));
        } else if (points.size() == 8)
            TrunCard();
    }

    /**
     * Called as a dealt hand becomes visible; it removes the last flying card view from both the
     * list and the layout.
     */
    @Override
    public void onCardShow() {
        if (imageViews != null && imageViews.size() > 0) {
            SimpleCardView cardView = imageViews.get(imageViews.size() - 1);
            imageViews.remove(cardView);
            main.removeView(cardView);
        }
    }

    /**
     * Results are shown only while the game is in the foreground. The all-win or all-lose effect
     * follows 1000ms after the seat results and plays nothing for DEFAULT.
     */
    private void showWinOrLostResult() {
        if (getActivity().liveState == LiveState.LYGAMESIMPLE) {
            for (PlayerView view : playerViews)
                view.showWORLReslut();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (gameResult == GameResult.TONGPEI) {
                        playSounds(SoundManager.TONGPEI, 0);
                        lang.showTongPei();
                    } else if (gameResult == GameResult.TONGSHA) {
                        playSounds(SoundManager.TONGSHA, 0);
                        lang.showTongsha();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Set by a successful server-info response; startLYGame refuses to start without it.
     */
    private ServerInfo serverInfo = null;

    /**
     * Passes the server info to the manager before onCreate connects it. The SoundManager is
     * created only once, and updateVoice then applies the stored sound flag to it.
     */
    private void startLYGame(int uid, String psd, int liveId) {
        if (serverInfo == null) {
            CustomToast.showToast("获取端口异常,请联系客服");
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
     * Resets the bet view, card views and seats, but keeps the manager registration and popup as
     * they are.
     */
    private void endLYGameWithDisConnect() {
        mBetView.endGame();
        clearImageView();
        clearPlayerView();
    }

    private int recontioned = 0;
    private GameAccount gameAccount;

    /**
     * A transport failure retries after one second while the game is still open.
     * onError only shows the code and does not retry. A response that is not successful is
     * ignored.
     */
    private void getServiceInfo() {
        recontioned = 0;
        // On success it needs a live manager; it then stores the server info, starts the bet view,
        // connects with the account's uid and hashed password, and shows the popup. gameAccount
        // must already be set by getLYAccoutInfo.
        NetServiceAPI.getGameServerInfo(getActivity(), new NetCallback<ServerInfo>() {
            @Override
            public void onError(int statusCode, ResultResponse<String> errorResponse) {
                super.onError(statusCode, errorResponse);
                CustomToast.showToast("获取端口异常:请联系客服,错误码:" + errorResponse.getCode());
            }

            @Override
            public void onSuccess(int statusCode, ResultResponse<ServerInfo> data) {
                if (data.issucces() && messageManager != null) {
                    serverInfo = data.getData();
                    mBetView.startgame();
                    startLYGame(Integer.valueOf(gameAccount.getGameUid()), gameAccount.getMd5Pwd(), getLiveId());
                    showLyGameView();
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

    /**
     * Retries only while the layout exists, and checks again when the delayed task runs, so
     * closing the game during the wait cancels the retry.
     */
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

    private void showConnectFailedToast(int statusCode) {
        CustomToast.showToast("连接失败,错误码:" +
                statusCode + ",请联系客服");
    }

    /**
     * Shows a loading dialog until the request finishes. On success with data and a valid room id
     * it stores the account and moves on to getServiceInfo; any failure shows a toast and stops
     * there.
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
                showConnectFailedToast(statusCode);
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, String errorResponse) {
                super.onFailure(statusCode, throwable, errorResponse);
                showConnectFailedToast(statusCode);
            }

            @Override
            public void onSuccess(int statusCode, ResultResponse<GameAccount> data) {
                if (data.issucces()) {
                    if (data.getData() != null && !getActivity().isFinishing()) {
                        // A room id of -1 means no room manager type matched, so the game is not
                        // started.
                        if (getLiveId() == -1) {
                            CustomToast.showToast("主播信息获取异常,无法开启游戏");
                        } else {
                            gameAccount = data.getData();
                            getServiceInfo();
                        }
                    }
                } else
                    showConnectFailedToast(data.getCode());
            }

            @Override
            public void onError(int statusCode, ResultResponse<String> errorResponse) {
                super.onError(statusCode, errorResponse);
                CustomToast.showToast("连接失败,错误码:" +
                        errorResponse.getCode() + ",请联系客服");
            }
        });
    }

    /**
     * Gift and chat forward the click to the activity's own buttons and then hide the popup so
     * their panels can be seen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_my_point:
                showGetPoint();
                break;
            case R.id.ly_guize:
                if (ruleDialog == null)
                    ruleDialog = new LyRuleDialog(getActivity());
                if (!ruleDialog.isShowing())
                    ruleDialog.show();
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
            case R.id.ly_voice:
                // Reads the stored flag, applies its opposite to the sounds and the icon, then
                // saves the inverted value.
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
            default:
                break;
        }
    }

    private LyRuleDialog ruleDialog;

    /**
     * 显示获取分数框
     */
    private void showGetPoint() {
        // A new dialog is created on every tap; its callback asks the manager to refresh the game
        // score.
        PayPointDialog dialog = new PayPointDialog(getActivity(), new PayPointDialog.UpdateGamePointLinstener() {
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
     * Closes the game before the base class releases its own resources.
     */
    @Override
    public void releaseResouce() {
        closeLyGame();
        super.releaseResouce();
    }

    /**
     * Shows the popup and marks the activity as in the foreground game state, which
     * showWinOrLostResult checks.
     */
    @Override
    public void showLyGameView() {
        bigIn();
        if (getActivity() != null)
            getActivity().liveState = LiveState.LYGAMESIMPLE;
    }

    /**
     * Hides the popup and marks the background state, which blocks the result dialog and the
     * result effects.
     */
    @Override
    public void hideLYGameView() {
        SmallOut();
        getActivity().liveState = LiveState.LYGAMEBACKGROUND;
    }

    /**
     * Runs the same full teardown as releaseResouce.
     */
    @Override
    public void TryEndLYGame() {
        closeLyGame();
    }

    /**
     * Only stops event delivery; the manager, popup and sounds stay as they are.
     */
    @Override
    public void stopLyGame() {
        if (messageManager != null) {
            messageManager.unregisterDataChangeLinster(KEY);
        }
    }

    /**
     * Hides the popup without changing liveState, unlike hideLYGameView.
     */
    public void simpleBetViewHide() {
        SmallOut();
    }

    /**
     * Shows the popup again without changing liveState, unlike showLyGameView.
     */
    public void simpleBetViewShow() {
        bigIn();
    }
}
