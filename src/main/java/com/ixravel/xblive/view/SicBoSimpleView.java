/*
 * Builds a dice-game panel by inflating one layout and caching its child views in public fields,
 * so outside code can drive buttons, countdowns, dice images and the bet-info area directly. A
 * checkbox switches the bet-info area between a one-line text view showing the latest message and
 * a vertical scrolling list of all messages. notifyBetInfo feeds both at once: the list adapter
 * gets every message and the text view shows the newest one. initView must run before either
 * callback, because both read the views and the adapter it creates.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.SicBoBetInfoRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SicBoSimpleView extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {

    /**
     * Set in initView and used to build the adapter, so it is null until initView runs.
     */
    private Context mContext;

    public View mContentLayout;

    public View mLayoutStart;
    public View mLayoutBet;

    public Button mButtonRobBanker;
    public Button mButtonBeBanker;
    public Button mButtonBet;
    public Button mButtonStart;
    public Button mButtonFullScreen;

    public TextView mTextViewStartCountDown;
    public TextView mTextViewBetCountDown;
    public TextView mTextViewBetGoldTip;
    public TextView mTextViewBetGold;
    public TextView mTextViewBankerTip;
    public TextView mTextViewBankerGold;
    public TextView mTextViewBankerCountDown;
    public TextView mTextViewRobCountDown;

    public ImageView mImageViewDice1;
    public ImageView mImageViewDice2;
    public ImageView mImageViewDice3;

    public CheckBox mCheckBoxAutoStart;

    /**
     * Holds the three dice image views in the order 1, 2, 3 so callers can set them by index.
     */
    public List<ImageView> mDiceList = new ArrayList<ImageView>();

    public CheckBox mCheckBoxBetInfo;
    public TextView mTextViewBetInfo;
    public RecyclerView mRecyclerViewBetInfo;
    public SicBoBetInfoRecyclerViewAdapter mAdapter;
    public LinearLayoutManager layoutManager;

    public SicBoSimpleView(Context context) {
        super(context);
        initView(context);
    }

    public SicBoSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Public and called by both constructors; it inflates into this view, so each call adds
     * another copy of the layout's children.
     */
    public void initView(Context context) {
        mContext = context;
        inflate(mContext, R.layout.custom_sicbosimple_view, this);
        mTextViewStartCountDown = (TextView) findViewById(R.id.text_startbet_countdown);
        mTextViewBetCountDown = (TextView) findViewById(R.id.text_beting_countdown);
        mTextViewBetGoldTip = (TextView) findViewById(R.id.text_bet_gold_tip);
        mTextViewBetGold = (TextView) findViewById(R.id.text_bet_gold);
        mTextViewBankerTip = (TextView) findViewById(R.id.text_banker_tip);
        mTextViewBankerGold = (TextView) findViewById(R.id.text_banker_gold);
        mTextViewBankerCountDown = (TextView) findViewById(R.id.text_banker_countdown);
        mTextViewRobCountDown = (TextView) findViewById(R.id.text_rob_countdown);
        mButtonRobBanker = (Button) findViewById(R.id.btn_rob_banker);
        mButtonBeBanker = (Button) findViewById(R.id.btn_be_banker);
        mButtonBet = (Button) findViewById(R.id.btn_beting_bet);
        mButtonStart = (Button) findViewById(R.id.btn_start_bet);
        mButtonFullScreen = (Button) findViewById(R.id.btn_full_screen);
        mCheckBoxBetInfo = (CheckBox) findViewById(R.id.chenckbox_betinfo);
        mTextViewBetInfo = (TextView) findViewById(R.id.text_betinfo);
        mRecyclerViewBetInfo = (RecyclerView) findViewById(R.id.recycler_betinfo);
        // The adapter and layout manager are created here, so notifyBetInfo and onCheckedChanged
        // depend on this method having run first.
        mAdapter = new SicBoBetInfoRecyclerViewAdapter(mContext);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerViewBetInfo.setLayoutManager(layoutManager);
        mRecyclerViewBetInfo.setAdapter(mAdapter);

        mImageViewDice1 = (ImageView) findViewById(R.id.location_1_dice);
        mImageViewDice2 = (ImageView) findViewById(R.id.location_2_dice);
        mImageViewDice3 = (ImageView) findViewById(R.id.location_3_dice);

        mLayoutStart = findViewById(R.id.start_bet_layout);
        mLayoutBet = findViewById(R.id.beting_bet_layout);

        mCheckBoxAutoStart = (CheckBox) findViewById(R.id.cb_autostart);

        // Clearing first keeps the list at exactly three entries if initView runs again.
        mDiceList.clear();
        mDiceList.add(mImageViewDice1);
        mDiceList.add(mImageViewDice2);
        mDiceList.add(mImageViewDice3);
        // The listener is attached before the starting state is set, so any later change to the
        // checkbox also updates which view is visible.
        mCheckBoxBetInfo.setOnCheckedChangeListener(this);

        // The state is set directly below as well, because setChecked does not call the listener
        // when the box is already unchecked.
        mCheckBoxBetInfo.setChecked(false);
        mTextViewBetInfo.setSelected(true);
        mTextViewBetInfo.setVisibility(VISIBLE);
        mRecyclerViewBetInfo.setVisibility(GONE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reacts only to the bet-info checkbox; any other button routed here is ignored.
        if (buttonView.getId() == R.id.chenckbox_betinfo) {
            if (isChecked) {
                mTextViewBetInfo.setVisibility(GONE);
                mRecyclerViewBetInfo.setVisibility(VISIBLE);
                // On expanding, the list jumps to its end so the newest message is in view.
                mRecyclerViewBetInfo.smoothScrollToPosition(mAdapter.getItemCount());
            } else {
                mTextViewBetInfo.setVisibility(VISIBLE);
                mRecyclerViewBetInfo.setVisibility(GONE);
            }
        }
    }

    /**
     * Adds one message to the list and shows it in the one-line text view, scrolling the list when
     * it should follow new messages.
     */
    public void notifyBetInfo(String data) {
        // A null message first empties the adapter and blanks the text view.
        if (data == null) {
            mAdapter.clear();
            mTextViewBetInfo.setText("");
        }
        // Computed before addMsg, so it records whether the user was at the bottom before the new
        // item arrived. For example, with 5 items and last visible index 4 it is true; if the user
        // scrolled up to index 2 it is false.
        boolean allDisplay = layoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1 ? true : false;
        mAdapter.addMsg(data);
        mTextViewBetInfo.setText(data);
        // Follows the newest item unless the list is on screen and the user has scrolled away from
        // the bottom.
        if (mRecyclerViewBetInfo.getVisibility() != VISIBLE || allDisplay) {
            mRecyclerViewBetInfo.smoothScrollToPosition(mAdapter.getItemCount());
        }
    }
}
