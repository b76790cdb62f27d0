/*
 * Builds the stake panel from a layout and keeps the chosen stake for the game code. initView
 * wires the six stake buttons to onClick, which records the tapped index and swaps the
 * backgrounds. It also sets up a start button that calls StartGameLinstener.start and a shop entry
 * that, once isStart is set, confirms through a dialog before calling endTOduobao. The game code
 * pushes the balance in through updateBet and chip counts through showChips, and both decide which
 * buttons stay clickable. It reads the choice back through getCurrentBet, getCurrentLongBet or the
 * location helper.
 */
package com.ixravel.xblive.games.ly.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.OneShopActivity;
import com.ixravel.xblive.animeffect.effects.BaseEffects;
import com.ixravel.xblive.animeffect.effects.CustomTanslationEnd;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.DialogTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Bet picker with six fixed stakes. The tapped index is kept in selectedIndex, and buttons are
 * greyed out when the balance can't cover their stake.
 */
public class BetView extends LinearLayout implements View.OnClickListener {

    /**
     * These four arrays are parallel and indexed by stake position 0 to 5, the same order as
     * betView. BET_AMOUNTS are parsed with Long.valueOf each time a stake is compared or returned.
     */
    protected final static String[] BET_AMOUNTS = {"1000", "5000", "10000", "50000", "100000", "500000",};
    /**
     * BET_RES is the chip image that getCurrentBetLoactionAndDrawable returns for the selected
     * stake.
     */
    protected final static int[] BET_RES = {R.drawable.ly_huanggua52, R.drawable.ly_caomei52, R.drawable.ly_pingguo, R.drawable.ly_qiezi52, R.drawable.ly_xiangjia52, R.drawable.ly_xigua52};
    /**
     * updateBet shows BET_CHECKABLE while a stake is clickable and BET_CHECK while it is disabled.
     */
    protected final static int[] BET_CHECKABLE = {R.drawable.ly_huanggua68, R.drawable.ly_caomei68, R.drawable.ly_pingguo68, R.drawable.ly_qiezi68, R.drawable.ly_xiangjiao68, R.drawable.ly_xigua68};
    protected final static int[] BET_CHECK = {R.drawable.ly_huanggua68_d, R.drawable.ly_caomei68_d, R.drawable.ly_pingguo68_d, R.drawable.ly_qiezi68_d, R.drawable.ly_xiangjiao68_d, R.drawable.ly_xigua68_d};
    /**
     * betView and betViewMsg are filled in the same order, so index i in either list refers to the
     * same stake.
     */
    protected List<View> betView;
    protected List<TextView> betViewMsg;
    protected Dialog dialog;
    /**
     * -1 means no stake is chosen. In that state getCurrentLongBet returns 0,
     * getCurrentBetLoactionAndDrawable returns null and setLastBet does nothing.
     */
    protected int selectedIndex = -1;
    protected StartGameLinstener linstener;
    protected ImageButton ly_edu_text;
    protected boolean isStart = false; //游戏是否开始游戏
    /**
     * Only the panel's own click toast reads this flag; it does not disable the stake buttons.
     */
    protected boolean checkable = true;
    protected long currMoney = 0;//当前身上金币

    public BetView(Context context) {
        super(context);
        initView(context);
    }

    public BetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * View.setBackground needs API 16, hence the annotation. This strips the container background
     * and hides the shop entry.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setSimpleLYState() {
        findViewById(R.id.betViews).setBackground(null);
        findViewById(R.id.ly_duobao).setVisibility(View.GONE);
    }

    /**
     * Subclasses may inflate another layout, but it must still contain every id that initView
     * looks up and casts.
     */
    protected void loadLayout(Context context) {
        inflate(context, R.layout.ly_bet_layout, this);
    }

    private void initView(Context context) {
        loadLayout(context);
        //noinspection WrongViewCast
        ly_edu_text = (ImageButton) findViewById(R.id.ly_edu_text);
        // The add order defines the stake index: rd1 is 0 (1000) and rd6 is 5 (500000).
        betView = new ArrayList<View>();
        betView.add(findViewById(R.id.rd1));
        betView.add(findViewById(R.id.rd2));
        betView.add(findViewById(R.id.rd3));
        betView.add(findViewById(R.id.rd4));
        betView.add(findViewById(R.id.rd5));
        betView.add(findViewById(R.id.rd6));
        betViewMsg = new ArrayList<>();
        betViewMsg.add((TextView) findViewById(R.id.ly_bet_rd1));
        betViewMsg.add((TextView) findViewById(R.id.ly_bet_rd2));
        betViewMsg.add((TextView) findViewById(R.id.ly_bet_rd3));
        betViewMsg.add((TextView) findViewById(R.id.ly_bet_rd4));
        betViewMsg.add((TextView) findViewById(R.id.ly_bet_rd5));
        betViewMsg.add((TextView) findViewById(R.id.ly_bet_rd6));
        for (View v :
                betView) {
            v.setOnClickListener(this);
        }
        // The start button calls setStartGameEnabled(false) before notifying the listener. With no
        // listener set, a tap does nothing.
        ly_edu_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (linstener != null) {
                    setStartGameEnabled(false);
                    linstener.start();
                }
            }
        });
        //额度控制板
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the panel itself only produce toasts, and only after the game has
                // started: one when betting is closed, otherwise one when the balance is below the
                // smallest stake of 1000.
                if (isStart) {
                    if (!checkable) {
                        CustomToast.showToast("本局押注结束,等待下一局开始");
                    } else if (currMoney < 1000) {
                        CustomToast.showToast("积分不足");
                    }
                }
            }
        });

        //夺宝,对应的还有个 setDuobaoOnClickListener()
        findViewById(R.id.ly_duobao).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // During a game the exit goes through a confirmation dialog that is created once
                // and then reused. Outside a game the shop opens directly.
                if (isStart) {
                    if (dialog == null) {
                        dialog = new DialogTools(getContext()).displayHintDialog("是否退出游戏进行夺宝?", "确定", "取消", new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only the confirm button id ends the game through endTOduobao and
                                // opens the shop. Every button then dismisses the dialog.
                                switch (view.getId()) {
                                    case R.id.btn_determine_binding_phone:
                                        if (linstener != null) {
                                            linstener.endTOduobao();
                                            duobao();
                                        }
                                        break;
                                }
                                if (dialog != null && dialog.isShowing())
                                    dialog.dismiss();
                            }
                        });
                    }
                    // This guard stops repeated taps from calling show on a dialog that is already
                    // on screen.
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                } else duobao();
            }
        });
    }

    private void duobao() {
        Intent intent = new Intent();
        intent.setClass(getContext(), OneShopActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * This replaces the handler set in initView, including its dialog behaviour.
     */
    public void setDuobaoOnClickListener(OnClickListener listener) {
        findViewById(R.id.ly_duobao).setOnClickListener(listener);
    }

    public void setEduBackground(int drawableid) {
        ly_edu_text.setImageResource(drawableid);
    }


    /**
     * It runs once until setStart(false) clears the flag. It slides the ly_edu panel in with
     * CustomTanslationEnd(-500, 0) over 3000 ms, makes it visible, and marks the game started.
     */
    public void startgame() {
        if (!isStart) {
            View view = findViewById(R.id.ly_edu);
            BaseEffects baseEffects = new CustomTanslationEnd(-500, 0);
            baseEffects.setDuration(3000);
            baseEffects.start(view);
            view.setVisibility(VISIBLE);
            isStart = true;
        }
    }

    public void endGame() {

    }

    public void setStart(boolean start) {
        isStart = start;
    }

    /**
     * A stake is disabled only when the balance is below it and its chip label is GONE; a visible
     * label keeps it clickable. Example: a balance of 20000 with every label hidden disables
     * indices 3 to 5 (50000, 100000, 500000).
     */
    public void updateBet(long curmoney) {
        currMoney = curmoney;
        int count = betView.size();
        for (int i = 0; i < count; i++) {
            // The cast requires every rd view in the layout to be an ImageButton.
            ImageButton view = (ImageButton) betView.get(i);
            System.out.println("betViewMsg:" + betViewMsg.get(i).getVisibility());
            if (curmoney < Long.valueOf(BET_AMOUNTS[i]) && (betViewMsg.get(i).getVisibility() == View.GONE)) {
                view.setClickable(false);
                view.setImageResource(BET_CHECK[i]);
            } else {
                view.setClickable(true);
                view.setImageResource(BET_CHECKABLE[i]);
            }
        }

    }

    /**
     * Re-selects the previous stake, or the largest cheaper stake the balance covers.
     */
    public void setLastBet(long curmoney) {
        setCurrentMaxBet(curmoney, selectedIndex);//自动设置新加最大值的按钮
    }

    public int getCurrentBet() {
        return selectedIndex;
    }

    /**
     * Returns {x, y, drawable}: the selected button's window position followed by its BET_RES
     * image.
     */
    public int[] getCurrentBetLoactionAndDrawable() {
        if (selectedIndex != -1) {
            View view = betView.get(selectedIndex);
            int[] loaction = new int[2];
            view.getLocationInWindow(loaction);
            int[] is = new int[3];
            System.arraycopy(loaction, 0, is, 0, loaction.length);
            is[2] = BET_RES[selectedIndex];
            return is;
        } else
            return null;
    }

    public long getCurrentLongBet() {
        return selectedIndex == -1 ? 0 : Long.valueOf(BET_AMOUNTS[selectedIndex]);
    }

    /**
     * Maps an index to its stake; any value outside 0 to 5 gives 0.
     */
    public long getBet(int size) {
        return size >= 0 && size < 6 ? Long.valueOf(BET_AMOUNTS[size]) : 0;
    }

    /**
     * Selection goes through a simulated click, so onClick updates both the backgrounds and
     * selectedIndex. An index outside 0 to 5 throws from List.get.
     */
    public void selectBet(int select) {
        if (betView.get(select) != null)
            betView.get(select).callOnClick();
    }

    public StartGameLinstener getLinstener() {
        return linstener;
    }

    public void setLinstener(StartGameLinstener linstener) {
        this.linstener = linstener;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id. The tapped stake is highlighted and every other stake is reset
        // to ly_xiazhu.
        int count = betView.size();
        for (int i = 0; i < count; i++) {
            View view = betView.get(i);
            if (v.getId() == view.getId()) {
                view.setBackgroundResource(R.drawable.ly_xiazhu_xuanzhong);
                selectedIndex = i;
            } else view.setBackgroundResource(R.drawable.ly_xiazhu);
        }

    }

    public void setStartGameEnabled(boolean b) {
    }

    /**
     * Example: with a balance of 20000 and a start at index 4 (100000), the walk checks 3 (50000)
     * and then 2 (10000), which is covered, and clicks rd3. If even index 0 exceeds the balance,
     * mSize reaches -1 and nothing is selected.
     */
    private void setCurrentMaxBet(long curmoney, int mSize) {
        // walk down from the given index to the highest affordable bet
        if (mSize >= 0) {
            if (curmoney < Long.valueOf(BET_AMOUNTS[mSize])) {
                mSize--;
                setCurrentMaxBet(curmoney, mSize);
            } else {
                betView.get(mSize).callOnClick();
            }
        }
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }


    /**
     * lyChips must hold at least six counts in stake order. A zero hides that stake's label, which
     * lets updateBet disable the stake when it is unaffordable. The text is set even on hidden
     * labels.
     */
    public void showChips(List<Integer> lyChips) {
        if (betViewMsg != null && betViewMsg.size() > 0) {
            for (int i = 0; i < 6; i++) {
                if (lyChips.get(i) == 0) {
                    betViewMsg.get(i).setVisibility(GONE);
                } else
                    betViewMsg.get(i).setVisibility(VISIBLE);
                betViewMsg.get(i).setText(String.valueOf(lyChips.get(i)) + "");
            }
        }
    }

    /**
     * start fires from the start button. endTOduobao fires when the player confirms leaving the
     * game for the shop.
     */
    public interface StartGameLinstener {
        void start();

        void endTOduobao();
    }

}
