/*
 * Drives the compact sic bo panel in the live room screen. It reacts to SicBoEvent messages and
 * reads state from the SicBoGameService singleton. Each event switches which control group is
 * visible (rob banker, be banker, start, bet, banker countdown) and updates gold, countdown and
 * dice images. initView must run before any event, click or resume, since every handler uses
 * mGameView and the dialog unchecked. Clicks and the auto-start box send requests to the service
 * or open the full game screen, and onResume shows or hides the panel by the service's current
 * status.
 */
package com.ixravel.xblive.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.LiveActivity;
import com.ixravel.xblive.activities.SicBoGameActivity;
import com.ixravel.xblive.customservice.SicBoGameService;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.BankerInfo;
import com.ixravel.xblive.entity.SicBoEvent;
import com.ixravel.xblive.entity.SicBoGameInfo;
import com.ixravel.xblive.entity.SicBoGameResult;
import com.ixravel.xblive.interfaces.EventPublisher;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.view.SicBoBeBankerDialog;
import com.ixravel.xblive.view.SicBoSimpleView;

/**
 * 简易界面
 */
public class SicBoSimpleViewContorler extends ActivityControler<LiveActivity> implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Looked up in initView; every handler reads its public child widgets directly, so nothing
	 * here works before initView.
	 */
	private SicBoSimpleView mGameView;
	/**
	 * Created in initView; shown with the banker's cash for robbing the seat, or with no argument
	 * for taking an empty seat.
	 */
	private SicBoBeBankerDialog mBeBankerDialog;

	@Override
	public void onReceiveEvent(EventPublisher sender, Object eventData) {
		// Events of any other type are ignored.
		if (eventData instanceof SicBoEvent) {
			SicBoEvent even = (SicBoEvent) eventData;
			switch (even.eventType) {
			case CMD_LOADGAMEINFO:
				loadGameInfo();
				break;
			case CMD_PLAYBEBANKER:
				BankerInfo banker = SicBoGameService.getInstance()
						.getGameInfo().getDeclarerInfo();
				mGameView.mTextViewBankerTip.setText(R.string.sicbo_banker_tip);
				mGameView.mTextViewBankerGold.setText("$" + banker.getCash());
				// The banker gets a disabled start button and a visible but disabled rob button,
				// and sees the total cash sum of all bets; anyone else sees their own bet sum and
				// an enabled rob button.
				if (SicBoGameService.getInstance().isBanker(AppData.uid)) {
					// 自己是庄家
					mGameView.mButtonStart.setEnabled(false);
					showRobBanker();
					setBtnRobEnable(false);
					mGameView.mTextViewBetGoldTip
							.setText(R.string.sicbo_sumgold_tip);
					mGameView.mTextViewBetGold.setText("$"
							+ SicBoGameService.getInstance().getGameInfo()
									.getCashSum());
				} else {
					// 不是庄家
					mGameView.mTextViewBetGoldTip
							.setText(R.string.sicbo_betedgold_tip);
					mGameView.mTextViewBetGold.setText("$"
							+ SicBoGameService.getInstance().personalSumGold);
					showRobBanker();
					setBtnRobEnable(true);
				}
				break;
			case CMD_STARTBET:
				// The banker may now start the round; other players see the bet layout but with
				// the bet button disabled until CMD_BEGINBET enables it.
				if (SicBoGameService.getInstance().isBanker(AppData.uid)) {
					mGameView.mButtonStart.setEnabled(true);
					showStartBet();
				} else {
					showBetingBet();
					setBtnBetEnable(false);
				}
				break;
			case CMD_PLAYERNOTBEBANKER:
				mGameView.mTextViewBankerTip
						.setText(R.string.sicbo_nobody_fight);
				mGameView.mTextViewBetGoldTip
						.setText(R.string.sicbo_betedgold_tip);
				mGameView.mTextViewBankerGold.setText("");
				mGameView.mTextViewBetGold.setText("$"
						+ SicBoGameService.getInstance().personalSumGold);
				showBeBanker();
				break;
			case CMD_BEGINBET:
				// A new betting round clears the start countdown, refreshes the gold figure and
				// turns all dice back to the question-mark image before the banker sees the open
				// countdown or players get an enabled bet button.
				mGameView.mTextViewStartCountDown.setText("");
				refreshBetGold();
				resetDice();
				if (SicBoGameService.getInstance().isBanker(AppData.uid)) {
					showStartBetOpenCountDown();
				} else {
					setBtnBetEnable(true);
				}
				break;
			case CMD_OPENDICE:
				SicBoGameResult result = (SicBoGameResult) even.data;
				// Banker cash is refreshed only when a declarer is set; the points carried in the
				// event then replace the dice images.
				if (null != SicBoGameService.getInstance().getGameInfo()
						.getDeclarerInfo()) {
					mGameView.mTextViewBankerGold.setText("$"
							+ SicBoGameService.getInstance().getGameInfo()
									.getDeclarerInfo().getCash());
				}
				if (SicBoGameService.getInstance().isBanker(AppData.uid)) {
					showStartBet();
				} else {
					setBtnBetEnable(false);
				}
				refreshDiceList(result.getPoints());
				break;
			case CMD_PLAYERBETED:
				// 玩家下注成功
				refreshBetGold();
				break;
			case CMD_OPEN_COUNTDOWN:
				onOpenCountDown();
				break;
			case CMD_START_COUNTDOWN:
				onStartCountDown();
				break;
			case CMD_ROBCOUNTDOWN:
				onRobCountDown();
				break;
			case CMD_CHATNOTIFY_BROADCAST:
				String content = (String) even.data;
				mGameView.notifyBetInfo(content);
				break;
			case CMD_TOAST_MSG:
				// refreshByStatus shows this view for the same status, so toasts appear only while
				// the simple view is up.
				if (SicBoGameService.getInstance().mCurrentGameStatus == SicBoGameService.CURRENT_GAMESTATUS_SIMPLE) {
					MyToast toast = new MyToast(getActivity(), (String) even.data);
					toast.show();
				}
				break;
			case CMD_AUTOSTARTCHANGE:
				boolean ischeck = (Boolean) even.data;
				// Setting the box only when it differs keeps an unchanged event from touching it.
				// A real change also runs onCheckedChanged, which sends the state back to the
				// service.
				if (mGameView.mCheckBoxAutoStart.isChecked() != ischeck) {
					mGameView.mCheckBoxAutoStart.setChecked(ischeck);
				}
				break;
			case CMD_GAMESTATUS_CHANG:
				// Passing null when no game is open clears the bet info shown by notifyBetInfo.
				if (SicBoGameService.getInstance().mCurrentGameStatus == SicBoGameService.CURRENT_GAMESTATUS_NOGAME) {
					mGameView.notifyBetInfo(null);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Same effect as setDicesToUnKnow; used internally when a betting round begins.
	 */
	private void resetDice() {
		for (ImageView image : mGameView.mDiceList) {
			image.setImageResource(R.drawable.toubao_wenhao);
		}
	}

	/**
	 * Points map to dice images by index, so the array must not be longer than mDiceList; for
	 * example {2, 5, 6} sets the first three images to toubao_2d_2, toubao_2d_5 and toubao_2d_6.
	 */
	private void refreshDiceList(int[] data) {
		for (int i = 0; i < data.length; i++) {
			mGameView.mDiceList.get(i).setImageResource(
					getImageResourcByPoint(data[i]));
		}
	}

	/**
	 * Only points 1 to 6 get a face image; any other value, such as 0 or 7, falls back to the
	 * question-mark image.
	 */
	private int getImageResourcByPoint(int point) {
		switch (point) {
		case 1:
			return R.drawable.toubao_2d_1;
		case 2:
			return R.drawable.toubao_2d_2;
		case 3:
			return R.drawable.toubao_2d_3;
		case 4:
			return R.drawable.toubao_2d_4;
		case 5:
			return R.drawable.toubao_2d_5;
		case 6:
			return R.drawable.toubao_2d_6;
		default:
			return R.drawable.toubao_wenhao;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the auto-start box is handled; its new state is passed straight to the service.
		switch (buttonView.getId()) {
		case R.id.cb_autostart:
			SicBoGameService.getInstance().changeAutoStartStatus(isChecked);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_rob_banker:
			// Passes the current banker's cash so the dialog opens in rob mode; this reads the
			// declarer without checking for null.
			mBeBankerDialog.show(SicBoGameService.getInstance().getGameInfo()
					.getDeclarerInfo().getCash());
			break;
		case R.id.btn_be_banker:
			mBeBankerDialog.show();
			break;
		case R.id.btn_full_screen:
		case R.id.btn_beting_bet:
			// The full status makes refreshByStatus hide this view on the next onResume, so coming
			// back from the full game screen keeps it hidden until the status returns to simple.
			SicBoGameService.getInstance().mCurrentGameStatus = SicBoGameService.CURRENT_GAMESTATUS_FULL;
			// With no activity or no room info the launch is skipped, but the status set above
			// still stays at full.
			if (null != getActivity() && null != getActivity().roomInfo) {
				SicBoGameActivity.start(getActivity(),
						getActivity().roomInfo.roomId, 1);
			}
			break;
		case R.id.btn_start_bet:// 庄家开始下注
			SicBoGameService.getInstance().requestBankerStartGame();
			break;
		default:
			break;
		}
	}

	/**
	 * 抢庄计数器
	 */
	private void onRobCountDown() {
		// A negative count leaves the previous text in place, unlike the open and start
		// countdowns, which clear it.
		if (SicBoGameService.getInstance().bankerRobCountDown >= 0) {
			mGameView.mTextViewRobCountDown
					.setText(SicBoGameService.getInstance().bankerRobCountDown
							+ "s");
		}
	}

	/**
	 * 押注计数器
	 */
	private void onOpenCountDown() {
		if (SicBoGameService.getInstance().bankerOpenCountDown >= 0) {
			// The banker sees the count through a formatted string resource in the banker
			// countdown view; other players see plain seconds, e.g. 12 becomes "12s". A negative
			// count clears whichever view that side uses.
			if (SicBoGameService.getInstance().isBanker(AppData.uid)) {
				mGameView.mTextViewBankerCountDown
						.setText(String
								.format(getActivity().getString(R.string.sicbo_simple_bankercount_formate),
										SicBoGameService.getInstance().bankerOpenCountDown));
			} else {
				mGameView.mTextViewBetCountDown
						.setText(SicBoGameService.getInstance().bankerOpenCountDown
								+ "s");
			}
		} else {
			if (SicBoGameService.getInstance().isBanker(AppData.uid)) {
				mGameView.mTextViewBankerCountDown.setText("");
			} else {
				mGameView.mTextViewBetCountDown.setText("");
			}
		}
	}

	/**
	 * 开始下注计数器
	 */
	private void onStartCountDown() {
		if (SicBoGameService.getInstance().bankerStartCountDown >= 0) {
			// The count is divided by 10 with integer division before display, so 57 shows "5s"
			// and 9 shows "0s".
			mGameView.mTextViewStartCountDown
					.setText(SicBoGameService.getInstance().bankerStartCountDown
							/ 10 + "s");
		} else {
			mGameView.mTextViewStartCountDown.setText("");
		}
	}

	/**
	 * Updates only the amount, keeping whichever label changeBetGoldBlockByIsBanker last set.
	 */
	private void refreshBetGold() {
		if (SicBoGameService.getInstance().isBanker(AppData.uid)) {
			mGameView.mTextViewBetGold.setText("$"
					+ SicBoGameService.getInstance().getGameInfo().getCashSum());
		} else {
			mGameView.mTextViewBetGold.setText("$"
					+ SicBoGameService.getInstance().personalSumGold);
		}
	}

	private void loadGameInfo() {
		// Rebuilds the panel from a full game snapshot; statuses other than 0 and 1 only update
		// the gold block and banker cash.
		SicBoGameInfo gameInfo = SicBoGameService.getInstance().getGameInfo();
		changeBetGoldBlockByIsBanker();
		if (null != gameInfo.getDeclarerInfo()) {
			mGameView.mTextViewBankerGold.setText("$"
					+ gameInfo.getDeclarerInfo().getCash());
		}
		// 1为押注状态
		if (gameInfo.getStatus() == 1) {
			// The bet button is enabled for everyone, but for the banker the bet layout stays
			// hidden, so only the open countdown is visible.
			setBtnBetEnable(true);
			if (SicBoGameService.getInstance().isBanker(AppData.uid)) {
				showStartBetOpenCountDown();
			} else {
				showBetingBet();
				refreshPersonalGold();
			}
		}
		// 状态为0为等待开局
		if (gameInfo.getStatus() == 0) {
			setBtnBetEnable(false);
			if (SicBoGameService.getInstance().isBanker(AppData.uid)) {
				showStartBet();
			} else {
				// At status 0 a non-banker sees the still-disabled bet layout if a banker exists,
				// otherwise the empty-seat text and the be-banker button.
				if (SicBoGameService.getInstance().isBankerExist()) {
					showBetingBet();
				} else {
					mGameView.mTextViewBankerTip
							.setText(R.string.sicbo_nobody_fight);
					mGameView.mTextViewBankerGold.setText("");
					showBeBanker();
				}
			}
		}
	}

	private void refreshPersonalGold() {

	}

	/**
	 * Each of the five show methods sets the same six widgets, so calling one fully replaces the
	 * previous group; INVISIBLE keeps their layout space. Rob mode is the only group with two
	 * visible widgets, the countdown and the button.
	 */
	public void showRobBanker() {
		// 抢庄
		mGameView.mTextViewRobCountDown.setVisibility(View.VISIBLE);
		mGameView.mButtonRobBanker.setVisibility(View.VISIBLE);
		mGameView.mLayoutBet.setVisibility(View.INVISIBLE);
		mGameView.mLayoutStart.setVisibility(View.INVISIBLE);
		mGameView.mButtonBeBanker.setVisibility(View.INVISIBLE);
		mGameView.mTextViewBankerCountDown.setVisibility(View.INVISIBLE);
	}

	public void showBeBanker() {
		// 当前无庄，显示上庄按钮，隐藏剩余
		mGameView.mTextViewRobCountDown.setVisibility(View.INVISIBLE);
		mGameView.mButtonRobBanker.setVisibility(View.INVISIBLE);
		mGameView.mLayoutBet.setVisibility(View.INVISIBLE);
		mGameView.mLayoutStart.setVisibility(View.INVISIBLE);
		mGameView.mButtonBeBanker.setVisibility(View.VISIBLE);
		mGameView.mTextViewBankerCountDown.setVisibility(View.INVISIBLE);
	}

	public void showStartBet() {
		// 显示开始下注，隐藏剩余
		mGameView.mTextViewRobCountDown.setVisibility(View.INVISIBLE);
		mGameView.mButtonRobBanker.setVisibility(View.INVISIBLE);
		mGameView.mLayoutBet.setVisibility(View.INVISIBLE);
		mGameView.mLayoutStart.setVisibility(View.VISIBLE);
		mGameView.mButtonBeBanker.setVisibility(View.INVISIBLE);
		mGameView.mTextViewBankerCountDown.setVisibility(View.INVISIBLE);
	}

	public void showBetingBet() {
		// 显示下注，隐藏剩余
		mGameView.mTextViewRobCountDown.setVisibility(View.INVISIBLE);
		mGameView.mButtonRobBanker.setVisibility(View.INVISIBLE);
		mGameView.mLayoutBet.setVisibility(View.VISIBLE);
		mGameView.mLayoutStart.setVisibility(View.INVISIBLE);
		mGameView.mButtonBeBanker.setVisibility(View.INVISIBLE);
		mGameView.mTextViewBankerCountDown.setVisibility(View.INVISIBLE);
	}

	public void showStartBetOpenCountDown() {
		// 显示计数，隐藏剩余
		mGameView.mTextViewRobCountDown.setVisibility(View.INVISIBLE);
		mGameView.mButtonRobBanker.setVisibility(View.INVISIBLE);
		mGameView.mLayoutBet.setVisibility(View.INVISIBLE);
		mGameView.mLayoutStart.setVisibility(View.INVISIBLE);
		mGameView.mButtonBeBanker.setVisibility(View.INVISIBLE);
		mGameView.mTextViewBankerCountDown.setVisibility(View.VISIBLE);
	}

	public void setBtnRobEnable(boolean isEnable) {
		// The background is swapped together with the enabled flag so the disabled state has its
		// own drawable instead of relying on the selector.
		int res = isEnable ? R.drawable.btn_rob_selector
				: R.drawable.toubao_jianjie_bukekaiqiang;
		mGameView.mButtonRobBanker.setEnabled(isEnable);
		mGameView.mButtonRobBanker.setBackgroundResource(res);
	}

	public void setBtnBetEnable(boolean isEnable) {
		// Same pattern for the bet button: enabled uses the selector drawable, disabled a fixed
		// greyed image.
		int res = isEnable ? R.drawable.btn_sicbo_simple_bet_selector
				: R.drawable.toubao_jianjie_yazhu_d;
		mGameView.mButtonBet.setEnabled(isEnable);
		mGameView.mButtonBet.setBackgroundResource(res);
	}

	public void setDicesToUnKnow() {
		for (ImageView image : mGameView.mDiceList) {
			image.setImageResource(R.drawable.toubao_wenhao);
		}
	}

	/**
	 * Sets both the label and the amount for the current role: the banker sees the total cash sum,
	 * others their own bet sum.
	 */
	public void changeBetGoldBlockByIsBanker() {
		if (SicBoGameService.getInstance().isBanker(AppData.uid)) {
			mGameView.mTextViewBetGoldTip.setText(R.string.sicbo_sumgold_tip);
			mGameView.mTextViewBetGold.setText("$"
					+ SicBoGameService.getInstance().getGameInfo().getCashSum());
		} else {
			mGameView.mTextViewBetGoldTip
					.setText(R.string.sicbo_betedgold_tip);
			mGameView.mTextViewBetGold.setText("$"
					+ SicBoGameService.getInstance().personalSumGold);
		}
	}

	@Override
	public void initView() {
		// The dialog is built from the activity before the view lookup, and this controller
		// becomes the click listener for all five panel buttons and the change listener for the
		// auto-start box.
		mBeBankerDialog = new SicBoBeBankerDialog(getActivity());
		mGameView = (SicBoSimpleView) getActivity().findViewById(
				R.id.sicbo_simplegameview);
		mGameView.mButtonBeBanker.setOnClickListener(this);
		mGameView.mButtonBet.setOnClickListener(this);
		mGameView.mButtonStart.setOnClickListener(this);
		mGameView.mButtonFullScreen.setOnClickListener(this);
		mGameView.mButtonRobBanker.setOnClickListener(this);
		mGameView.mCheckBoxAutoStart.setOnCheckedChangeListener(this);
	}

	private void refreshByStatus() {
		// Any status other than simple hides the panel with INVISIBLE, keeping its layout space,
		// while hideGameView uses GONE.
		if (SicBoGameService.getInstance().mCurrentGameStatus == SicBoGameService.CURRENT_GAMESTATUS_SIMPLE) {
			mGameView.setVisibility(View.VISIBLE);
		} else {
			mGameView.setVisibility(View.INVISIBLE);
		}
	}

	public void showGameView() {
		mGameView.setVisibility(View.VISIBLE);
	}

	public void hideGameView() {
		// GONE also removes the panel from layout, unlike the INVISIBLE used by refreshByStatus.
		mGameView.setVisibility(View.GONE);
	}

	@Override
	public LiveActivity getActivity() {
		// Returns whatever the inherited activity reference currently holds; onClick checks the
		// result for null before using it.
		return activity.get();
	}

	public void onResume() {
		// Re-applies the panel's visibility from the service's shared status each time this is
		// called.
		refreshByStatus();
	}
}
