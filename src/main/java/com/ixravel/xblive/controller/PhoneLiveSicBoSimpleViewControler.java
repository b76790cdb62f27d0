/*
 * Drives the compact sic bo panel shown inside a live room. Game events from the shared service
 * singleton arrive in onReceiveEvent, which reads that service's game info, banker check and
 * countdown fields. It then decides which one of five controls is visible, enables or disables
 * them, and rewrites the cash and countdown text. initView must run first, because it fetches the
 * panel from the activity and wires the clicks that every handler relies on. Cash changes also
 * spawn short-lived floating text tips. The bet and full-screen buttons open the full game
 * activity using the room id received earlier.
 */
package com.ixravel.xblive.controller;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.PhoneBaseRoomActivity;
import com.ixravel.xblive.activities.SicBoGameActivity;
import com.ixravel.xblive.customservice.SicBoGameService;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.BankerInfo;
import com.ixravel.xblive.entity.SicBoEvent;
import com.ixravel.xblive.entity.SicBoGameInfo;
import com.ixravel.xblive.entity.SicBoGameResult;
import com.ixravel.xblive.entity.SicBoPlayerBetInfo;
import com.ixravel.xblive.interfaces.EventPublisher;
import com.ixravel.xblive.tools.DisplayUtil;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.view.PhoneLiveSicBoSimpleView;
import com.ixravel.xblive.view.SicBoBeBankerDialog;

/**
 * Shows the sic bo state for whichever user is AppData.uid, checking on each event whether that
 * user is the current banker.
 */
public class PhoneLiveSicBoSimpleViewControler extends
		ActivityControler<PhoneBaseRoomActivity> implements View.OnClickListener {

	private PhoneLiveSicBoSimpleView mGameView;
	/**
	 * Created once in initView; the rob-banker click shows it with the current banker's cash, the
	 * be-banker click shows it without arguments.
	 */
	public SicBoBeBankerDialog mBeBankerDialog;

	/**
	 * Set only by a KEY_INITINFO bundle, so it stays null until one arrives; onClick ignores the
	 * bet and full-screen buttons while it is null or empty.
	 */
	private String roomId;

	private Animation mTipAnimation;

	@Override
	public void initView() {
		// The panel is owned by the activity; every other method dereferences mGameView, so events
		// must not be delivered before this runs.
		mGameView = getActivity().mSicBoSimpleView;
		mBeBankerDialog = new SicBoBeBankerDialog(getActivity());

		mGameView.mButtonStart.setOnClickListener(this);
		mGameView.mButtonRobBanker.setOnClickListener(this);
		mGameView.mButtonBeBanker.setOnClickListener(this);

		mGameView.mButtonBet.setOnClickListener(this);
		mGameView.mImageButtonFullScreen.setOnClickListener(this);
	}

	@Override
	public void onReceiveEvent(EventPublisher publisher, Object data) {
		if (data instanceof Bundle) {
			Bundle bundle = (Bundle) data;
			// Only the init-info bundle is read here; it supplies the room id that onClick passes
			// to the full game activity.
			if (bundle.getString("type").equals("KEY_INITINFO")) {
				roomId = bundle.getString("roomId");
			}
		}

		if (data instanceof SicBoEvent) {
			SicBoEvent event = (SicBoEvent) data;

			switch (event.eventType) {
			// 加载游戏基本信息
			case CMD_LOADGAMEINFO: {
				loadGameInfo();
			}
				break;
			// 通知坐庄
			case CMD_PLAYBEBANKER: {
				SicBoGameInfo gameInfo = SicBoGameService.getInstance()
						.getGameInfo();

				// The banker's cash is shown to everyone; the bet cash below depends on who is
				// looking.
				BankerInfo banker = gameInfo.getDeclarerInfo();
				mGameView.mTextViewBankerCash.setText("$" + banker.getCash());

				// 庄家赌注
				if (SicBoGameService.getInstance()
						.isBanker(AppData.uid)) {
					// The banker cannot start yet, and sees the rob button disabled, so only other
					// players can rob the seat.
					mGameView.mButtonStart.setEnabled(false);

					showBtnRob();
					setBtnRobEnable(false);
					mGameView.mTextViewBetCash.setText("$"
							+ gameInfo.getCashSum());

				} else {
					// 玩家赌注
					mGameView.mTextViewBetCash.setText("$"
							+ SicBoGameService.getInstance().personalSumGold);

					showBtnRob();
					setBtnRobEnable(true);
				}
			}
				break;
			// 开始下注
			case CMD_STARTBET:
				if (SicBoGameService.getInstance()
						.isBanker(AppData.uid)) {
					mGameView.mButtonStart.setEnabled(true);
					showBtnStart();
				} else {
					showBtnBet();
					setBtnBetEnable(false);
				}
				break;
			// 告诉客户端无人坐庄，可以坐庄
			case CMD_PLAYERNOTBEBANKER:
				mGameView.mTextViewBankerCash.setText("无人开战");
				mGameView.mTextViewBetCash.setText("$"
						+ SicBoGameService.getInstance().personalSumGold);

				showBtnBeBanker();
				break;

			// 开始下注
			case CMD_BEGINBET:
				// Resets the label to the bare text, dropping any countdown suffix that
				// onStartCountDown added.
				mGameView.mButtonStart.setText("开始");
				refreshBetGold();

				if (SicBoGameService.getInstance()
						.isBanker(AppData.uid)) {
					// The banker gets the countdown text in place of a bet button; other players
					// get the bet button enabled.
					showBetCountDown();
				} else {
					setBtnBetEnable(true);
				}
				break;

			case CMD_OPENDICE:
				// Assumes the event carries a SicBoGameResult for this type; the cash passed to
				// the tip is the banker's figure from that result.
				SicBoGameResult result = (SicBoGameResult) event.data;
				// 庄家钱数变化动画
				startBankerMoneyTipAnimation(result.getStakeResList()
						.getDeclarerInfo().getCash());

				// After the dice open, the banker sees the start button again while other players
				// cannot bet until the next bet round.
				if (SicBoGameService.getInstance()
						.isBanker(AppData.uid)) {
					showBtnStart();
				} else {
					setBtnBetEnable(false);
				}

				break;
			case CMD_PLAYERBETED:
				SicBoPlayerBetInfo info = (SicBoPlayerBetInfo) event.data;
				// 自己下注钱数变化动画
				if (SicBoGameService.getInstance()
						.isBanker(AppData.uid)) {
					startBetMoneyTipAnimation(info.getCash());
				} else if (info.getUid().equals(AppData.uid)) {
					startBetMoneyTipAnimation(info.getCash());
				}

				refreshBetGold();

				break;

			// 下注倒计时
			case CMD_OPEN_COUNTDOWN:
				onOpenCountDown();
				break;
			// 开始倒计时
			case CMD_START_COUNTDOWN:
				onStartCountDown();
				break;

			// 抢庄倒计时
			case CMD_ROBCOUNTDOWN:
				onRobCountDown();
				break;

			// 弹出提示信息
			case CMD_TOAST_MSG:
				// 如果当前是横屏，则不进行处理
				if (SicBoGameService.getInstance().mCurrentGameStatus != SicBoGameService.CURRENT_GAMESTATUS_SIMPLE) {
					break;
				}
				// The event data is cast to String as the toast text.
				new MyToast(getActivity(), (String) event.data).show();
				break;

			case CMD_UPDATA_BANKERCASH:
				mGameView.mTextViewBankerCash
						.setText("$"
								+ SicBoGameService.getInstance().getGameInfo()
										.getDeclarerInfo().getCash());
				break;
			case CMD_STOPLIVING:
				// The toast appears only while the full-screen game is active; otherwise this
				// event changes nothing here.
				if (SicBoGameService.getInstance().mCurrentGameStatus == SicBoGameService.CURRENT_GAMESTATUS_FULL) {
					new MyToast(getActivity(), "糟糕，主播被妖怪抓走了！换个房间继续骰宝？").show();
					break;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Rebuilds the whole panel from the service's current snapshot rather than from a single
	 * event, so it works however far the round has progressed.
	 */
	private void loadGameInfo() {
		SicBoGameInfo info = SicBoGameService.getInstance().getGameInfo();

		mGameView.mTextViewBankerCash.setText("$"
				+ info.getDeclarerInfo().getCash());

		if (SicBoGameService.getInstance().isBanker(AppData.uid)) {
			mGameView.mTextViewBetCash.setText("$" + info.getCashSum());
		} else {
			mGameView.mTextViewBetCash.setText("$"
					+ SicBoGameService.getInstance().personalSumGold);
		}

		// Status 1 shows the bet phase. Status 0 is handled below. Any other value leaves the
		// control visibility as it was.
		if (info.getStatus() == 1) {
			if (SicBoGameService.getInstance().isBanker(AppData.uid)) {
				showBetCountDown();
			} else {
				showBtnBet();
			}
		}

		// 开牌或者还没有开始
		if (info.getStatus() == 0) {
			setBtnBetEnable(false);
			if (SicBoGameService.getInstance().isBanker(
					AppData.uid)) {
				showBtnStart();
			} else {
				// A non-banker can bet only when some banker exists; otherwise the panel offers
				// the chance to become banker.
				if (SicBoGameService.getInstance().isBankerExist()) {
					showBtnBet();
				} else {
					mGameView.mTextViewBankerCash.setText("无人开战");
					showBtnBeBanker();
				}
			}
		}

	}

	/**
	 * 刷新投注金额
	 */
	private void refreshBetGold() {
		// Same rule as loadGameInfo: the banker sees the table's total stake, other players see
		// their own total.
		if (SicBoGameService.getInstance().isBanker(AppData.uid)) {
			mGameView.mTextViewBetCash.setText("$"
					+ SicBoGameService.getInstance().getGameInfo()
							.getCashSum());
		} else {
			mGameView.mTextViewBetCash.setText("$"
					+ SicBoGameService.getInstance().personalSumGold);
		}
	}

	/**
	 * 庄家钱数提示動畫
	 */
	private void startBankerMoneyTipAnimation(long money) {

		// The tip is skipped while the panel is hidden or gone; the bet tip below has no such
		// check.
		if (mGameView.getVisibility() == View.VISIBLE) {
			TextView tip = new TextView(getActivity());

			int[] location = new int[2];
			mGameView.findViewById(R.id.tag_bankermoney_tip)
					.getLocationInWindow(location);

			Rect frame = new Rect();
			getActivity().getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(frame);
			// The top of the visible frame is subtracted from the window y coordinate, so the tip
			// is placed relative to the area below the status bar.
			int statusBarHeight = frame.top;

			int tagerX = location[0];
			int tagerY = location[1];
			tip.setGravity(1);
			tip.setTextSize(12);
			tip.setSingleLine(true);
			// Positive amounts are green with a plus sign, e.g. 300 shows "+300". Zero and
			// negatives are blue and printed as they are, e.g. -200 shows "-200".
			if (money > 0) {
				tip.setTextColor(getActivity().getResources().getColor(
						R.color.green_51ff1b));
				tip.setText("+" + money);
			} else {
				tip.setTextColor(getActivity().getResources().getColor(
						R.color.bule_19b7f9));
				tip.setText("" + money);
			}

			tip.setShadowLayer(1, 1, 1, Color.BLACK);

			// A 50dp-wide box, converted to pixels, with wrapped height, pinned at the marker's x
			// and the corrected y.
			AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
					DisplayUtil.dip2px(getActivity(), 50), AbsoluteLayout.LayoutParams.WRAP_CONTENT,
					tagerX, tagerY - statusBarHeight);
			tip.setLayoutParams(params);

			getActivity().mAnimationLayout.addView(tip);

			Animation animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.money_tip_solw_animation);

			// The cast requires the loaded resource to be an animation set, or it throws
			// ClassCastException.
			AnimationSet animationSet = (AnimationSet) animation;
			animationSet.setAnimationListener(new TipAnimationListener(tip));

			tip.startAnimation(animation);
		}
	}

	/**
	 * 下注钱数提示動畫
	 */
	private void startBetMoneyTipAnimation(long money) {
		// Same placement and colouring as the banker tip, but anchored at the bet marker and using
		// a different animation resource.
		TextView tip = new TextView(getActivity());

		int[] location = new int[2];
		mGameView.findViewById(R.id.tag_betmoney_tip).getLocationInWindow(
				location);

		Rect frame = new Rect();
		getActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		int tagerX = location[0];
		int tagerY = location[1];

		tip.setGravity(1);
		tip.setTextSize(12);
		tip.setSingleLine(true);

		// Non-positive amounts print as they are in blue, so 0 shows "0".
		if (money > 0) {
			tip.setTextColor(getActivity().getResources().getColor(
					R.color.green_51ff1b));
			tip.setText("+" + money);
		} else {
			tip.setTextColor(getActivity().getResources().getColor(
					R.color.bule_19b7f9));
			tip.setText("" + money);
		}

		tip.setShadowLayer(1, 1, 1, Color.BLACK);

		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
				DisplayUtil.dip2px(getActivity(), 50), AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				tagerX, tagerY - statusBarHeight);
		tip.setLayoutParams(params);

		getActivity().mAnimationLayout.addView(tip);

		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.money_tip_animation);
		// The listener is set on the loaded animation directly, with no cast to AnimationSet.
		animation.setAnimationListener(new TipAnimationListener(tip));

		tip.startAnimation(animation);
	}

	/**
	 * Removes its one tip view from the activity's animation layout once the animation finishes,
	 * so tips do not pile up.
	 */
	public class TipAnimationListener implements Animation.AnimationListener {

		private View view;

		public TipAnimationListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Removal is posted to the current thread's looper rather than done inline, so the
			// view is not detached inside the callback of the animation that is ending.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					getActivity().mAnimationLayout.removeView(view);
				}
			});
		}
	}

	/**
	 * 設置投注按鈕狀態
	 */
	private void setBtnBetEnable(boolean isEnable) {
		// Keeps the enabled flag and the background drawable in step, so a disabled button also
		// looks disabled.
		int res = 0;
		if (isEnable) {
			res = R.drawable.phonelive_simpleview_btn_bg;
		} else {
			res = R.drawable.btn_phonlive_sicbosimple_disable_bg;
		}
		mGameView.mButtonBet.setEnabled(isEnable);
		mGameView.mButtonBet.setBackgroundResource(res);
	}

	/**
	 * 設置開搶按鈕狀態
	 */
	private void setBtnRobEnable(boolean isEnable) {
		int res = 0;
		if (isEnable) {
			res = R.drawable.phonelive_simpleview_btn_bg;
		} else {
			res = R.drawable.btn_phonlive_sicbosimple_disable_bg;
		}
		mGameView.mButtonRobBanker.setEnabled(isEnable);
		mGameView.mButtonRobBanker.setBackgroundResource(res);
	}

	/**
	 * 搶庄倒计时
	 */
	private void onRobCountDown() {
		// A negative value means no countdown, e.g. 5 shows the label with "(5s)", and -1 shows
		// the bare label.
		if (SicBoGameService.getInstance().bankerRobCountDown >= 0) {
			mGameView.mButtonRobBanker.setText("开抢("
					+ SicBoGameService.getInstance().bankerRobCountDown + "s)");
		} else {
			mGameView.mButtonRobBanker.setText("开抢");
		}
	}

	/**
	 * 开始倒计时
	 */
	private void onStartCountDown() {
		if (SicBoGameService.getInstance().bankerStartCountDown >= 0) {
			// The service value is divided by 10 with integer division before display, e.g. 95
			// shows "(9s)".
			mGameView.mButtonStart.setText("开始("
					+ SicBoGameService.getInstance().bankerStartCountDown / 10
					+ "s)");
		} else {
			mGameView.mButtonStart.setText("开始");
		}
	}

	/**
	 * 投注倒计时
	 */
	private void onOpenCountDown() {
		// The banker sees the count in the countdown text through a format string resource, others
		// in the bet button label. A negative value clears the banker text or restores the bare
		// button label.
		if (SicBoGameService.getInstance().bankerOpenCountDown >= 0) {
			if (SicBoGameService.getInstance().isBanker(
					AppData.uid)) {
				mGameView.mTextViewBetCountDown
						.setText(String.format(getActivity().getString(
								R.string.sicbo_simple_bankercount_formate),
								SicBoGameService.getInstance().bankerOpenCountDown));
			} else {
				mGameView.mButtonBet.setText("下注("
						+ SicBoGameService.getInstance().bankerOpenCountDown
						+ "s)");
			}
		} else {
			if (SicBoGameService.getInstance().isBanker(
					AppData.uid)) {
				mGameView.mTextViewBetCountDown.setText("");
			} else {
				mGameView.mButtonBet.setText("下注");
			}
		}
	}

	/**
	 * Each show helper makes exactly one of the five controls visible. INVISIBLE keeps every
	 * hidden control's layout space, so the visible one does not shift.
	 */
	private void showBtnRob() {
		mGameView.mButtonStart.setVisibility(View.INVISIBLE);
		mGameView.mButtonRobBanker.setVisibility(View.VISIBLE);
		mGameView.mButtonBeBanker.setVisibility(View.INVISIBLE);
		mGameView.mTextViewBetCountDown.setVisibility(View.INVISIBLE);
		mGameView.mButtonBet.setVisibility(View.INVISIBLE);
	}

	private void showBtnStart() {
		mGameView.mButtonStart.setVisibility(View.VISIBLE);
		mGameView.mButtonRobBanker.setVisibility(View.INVISIBLE);
		mGameView.mButtonBeBanker.setVisibility(View.INVISIBLE);
		mGameView.mTextViewBetCountDown.setVisibility(View.INVISIBLE);
		mGameView.mButtonBet.setVisibility(View.INVISIBLE);
	}

	private void showBtnBeBanker() {
		mGameView.mButtonStart.setVisibility(View.INVISIBLE);
		mGameView.mButtonRobBanker.setVisibility(View.INVISIBLE);
		mGameView.mButtonBeBanker.setVisibility(View.VISIBLE);
		mGameView.mTextViewBetCountDown.setVisibility(View.INVISIBLE);
		mGameView.mButtonBet.setVisibility(View.INVISIBLE);
	}

	private void showBetCountDown() {
		mGameView.mButtonStart.setVisibility(View.INVISIBLE);
		mGameView.mButtonRobBanker.setVisibility(View.INVISIBLE);
		mGameView.mButtonBeBanker.setVisibility(View.INVISIBLE);
		mGameView.mTextViewBetCountDown.setVisibility(View.VISIBLE);
		mGameView.mButtonBet.setVisibility(View.INVISIBLE);
	}

	private void showBtnBet() {
		mGameView.mButtonBet.setVisibility(View.VISIBLE);
		mGameView.mButtonStart.setVisibility(View.INVISIBLE);
		mGameView.mButtonRobBanker.setVisibility(View.INVISIBLE);
		mGameView.mButtonBeBanker.setVisibility(View.INVISIBLE);
		mGameView.mTextViewBetCountDown.setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示游戏控件
	 */
	public void showGameView() {
		mGameView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏游戏控件
	 */
	public void hideGameView() {
		// GONE also frees the panel's layout space, unlike the INVISIBLE used for the buttons.
		mGameView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 庄家开始游戏按钮
		case R.id.btn_start:
			SicBoGameService.getInstance().requestBankerStartGame();
			break;
		// 抢庄
		case R.id.btn_robbanker:
			// The rob dialog is passed the current banker's cash, read from the service at click
			// time.
			mBeBankerDialog.show(SicBoGameService.getInstance()
					.getGameInfo().getDeclarerInfo().getCash());
			break;
		// 坐庄
		case R.id.btn_bebanker:
			mBeBankerDialog.show();
			break;
		// 下注或全屏
		case R.id.btn_bet:
		// Bet and full screen share one path: both open the full game activity instead of betting
		// in this panel.
		case R.id.btn_fullscreen:
			// 进入骰宝游戏界面
			if (roomId != null && !roomId.isEmpty()) {

				// Set before launching, so that from then on this controller drops CMD_TOAST_MSG
				// toasts and shows the CMD_STOPLIVING toast.
				SicBoGameService.getInstance().mCurrentGameStatus = SicBoGameService.CURRENT_GAMESTATUS_FULL;
				SicBoGameActivity.start(getActivity(), roomId, 2);
			}
			break;
		default:
			break;
		}
	}
}
