/*
 * Drives the sic bo game screen: it turns SicBoEvent notifications from an EventPublisher into
 * view changes on a SicBoGameActivity, and turns taps into requests on the SicBoGameService
 * singleton. onReceiveEvent is the single entry point for game updates. Most cases read their
 * figures from the service (game info, banker, countdowns, player gold) rather than from the event
 * payload. Helpers switch among four mutually exclusive control panels: become banker, rob banker,
 * start game and betting chips. Listeners wired in initView handle the other direction, covering
 * bet-area selection, chip bets, starting, banking and leaving; one Handler times the result
 * dialog's show and dismiss.
 */
package com.ixravel.xblive.controller;

import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.SicBoGameActivity;
import com.ixravel.xblive.customservice.SicBoGameService;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.BankerInfo;
import com.ixravel.xblive.entity.SicBoEvent;
import com.ixravel.xblive.entity.SicBoGameInfo;
import com.ixravel.xblive.entity.SicBoGameResult;
import com.ixravel.xblive.entity.SicBoPlayerBetInfo;
import com.ixravel.xblive.entity.SicBoStakeRes;
import com.ixravel.xblive.entity.StackInfo;
import com.ixravel.xblive.interfaces.EventPublisher;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.view.LargeSicboBetView;
import com.ixravel.xblive.view.SicBoGameResultDialog;

import java.util.Iterator;

import org.json.JSONObject;

public class SicBoActivityControler extends ActivityControler implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "SicBoActivityControler";
	/**
	 * Toggled by btn_close; showExitLayoutByFlag maps true to a visible exit layout and false to
	 * GONE.
	 */
	private boolean isShowExitLayout = false;
	private static final int START_COUNTDOWN = 1;
	private static final int OPEN_COUNTDOWN = 2;

	@Override
	public void onReceiveEvent(EventPublisher source, Object data) {
		// The payload must be a SicBoEvent, or this cast throws; each case then casts
		// gameEvent.data to the type that event carries.
		SicBoEvent gameEvent = (SicBoEvent) data;
		SicBoGameActivity activity = getActivity();
		switch (gameEvent.eventType) {
		case CMD_LOADGAMEINFO:// 初始化游戏信息
			loadGameInfo();
			break;
		case CMD_PLAYERNOTBEBANKER:// 当前无庄家，重新设置庄家信息
			// Clears the banker display to the same empty state loadGameInfo uses when there is no
			// declarer uid.
			activity.mTextViewBankerGold.setText("");
			activity.mTextViewBankerName.setText(":");
			/**
			 * 所有玩家都可以看到此选项，收到此选项，表示当前无庄，
			 */
			showBeBanker();
			break;
		case CMD_BEGINBET:// 开始下注
			// A new round clears the start button's countdown ring and the arrow, then drops the
			// dice lid (hideDices) and plays the shake animation on the table.
			getActivity().mSicBoCustomButton.resetView();
			arrowDisMiss();
			changeGameNum();
			hideDices();
			shakeDices();
			// Only non-bankers get enabled chip buttons; the banker's panel stays as the previous
			// event left it, with start disabled below.
			if (!SicBoGameService.getInstance().isBanker(AppData.uid)) {
				showBetLayout();
				setBetLayoutEnable(true);
			}
			activity.mTextViewAllGold.setText(String.valueOf(SicBoGameService.getInstance().getGameInfo().getCashSum()));
			resetBetView();// 重置下注界面
			setStartGameEnable(false);
			break;
		case CMD_PLAYBEBANKER:// 处理可以当庄时的界面布局
			BankerInfo bankerInfo = SicBoGameService.getInstance().getGameInfo().getDeclarerInfo();
			activity.mTextViewBankerGold.setText("$" + bankerInfo.getCash());
			activity.mTextViewBankerName.setText(bankerInfo.getNickName() + ":");
			// Both branches end with the rob button visible. The current banker sees it disabled
			// (alpha 0.5), everyone else enabled; only the order of the two calls differs.
			if (SicBoGameService.getInstance().isBanker(AppData.uid)) {
				setRobBankerEnable(false);
				showRobBanker();
			} else {
				showRobBanker();
				setRobBankerEnable(true);
			}
			break;
		case CMD_STARTBET:// 通知开始游戏
			// The banker gets an enabled start button with the auto-start checkbox. Other players
			// see the chip row greyed out until CMD_BEGINBET enables it.
			if (SicBoGameService.getInstance().isBanker(AppData.uid)) {
				setStartGameEnable(true);
				showStartGame();
			} else {
				showBetLayout();
				setBetLayoutEnable(false);
			}
			break;

		case CMD_SELFBETSUCCESS:
			JSONObject jsonObject = (JSONObject) gameEvent.data;
			// optInt and optLong return 0 for missing keys. The resulting type must equal some bet
			// view's mType, because findBetViewByType returns null otherwise and the result is
			// dereferenced.
			int type = jsonObject.optInt("type");
			long stakeCash = jsonObject.optLong("stakeCash");
			LargeSicboBetView betViewType = findBetViewByType(type);
			betViewType.addPersonalGold(stakeCash);
			break;
		case CMD_OPENDICE:
			SicBoGameResult sicboGameResult = (SicBoGameResult) gameEvent.data;

			// Puts the dice faces on the table and marks the winning areas before the lid slides
			// away, so the uncovered table already shows the outcome.
			activity.mGameDiceTable.resetViewByDiceBean(sicboGameResult.getPoints());
			checkWinBlock(sicboGameResult);
			showDices();
			activity.mResultDialog.notifyResultData(SicBoGameResultDialog.TYPE_CURRENT_RESULT, sicboGameResult.getStakeResList());
			// The result dialog is filled now, shown after 1 second and dismissed 4 seconds after
			// this event, giving about 3 seconds on screen.
			mHandler.postDelayed(delayDialogShow, 1000 * 1);
			mHandler.postDelayed(delayDialogDismiss, 1000 * 4);
			// Start is re-enabled for whoever holds it while chips are disabled, so no bet can be
			// sent between the reveal and the next round.
			setStartGameEnable(true);
			setBetLayoutEnable(false);

			break;
		case CMD_UPDATA_BANKERCASH:
			activity.mTextViewBankerGold.setText("$" + SicBoGameService.getInstance().getGameInfo().getDeclarerInfo().getCash());
			break;
		case CMD_START_LOADING:
			activity.mLoadingDialog.show();
			break;
		case CMD_END_LOADING:
			activity.mLoadingDialog.dismiss();

			break;

		case CMD_PLAYERBETED:

			SicBoPlayerBetInfo stackInfo = (SicBoPlayerBetInfo) gameEvent.data;
			// Every area's pool total is refreshed from the service's stake list, not only the
			// area that was bet on.
			changeBetViewSumGold();
			getActivity().mTextViewAllGold.setText(String.valueOf(SicBoGameService.getInstance().getGameInfo().getCashSum()));
			LargeSicboBetView betView3 = findBetViewByType(stackInfo.getType());
			// The personal amount grows only for the local user's own bets; getUid must be
			// non-null because equals is called on it. notifyData then redraws the area either
			// way.
			if (stackInfo.getUid().equals(AppData.uid)) {
				betView3.setPersonalGold(betView3.getPersonalGold() + stackInfo.getCash());
			}
			betView3.notifyData();
			break;
		case CMD_SHOWLASTRESULT:
			SicBoStakeRes sicboStakeRes = (SicBoStakeRes) gameEvent.data;
			activity.mResultDialog.notifyResultData(SicBoGameResultDialog.TYPE_LASTGAME_RESULT, sicboStakeRes);
			activity.mResultDialog.show();
			break;

		case CMD_TOAST_MSG:
			// Toasts appear only in the full game view; btn_simple and btn_exit switch away from it.
			if (SicBoGameService.getInstance().mCurrentGameStatus == SicBoGameService.CURRENT_GAMESTATUS_FULL) {
				String msg2 = (String) gameEvent.data;
				new MyToast(getActivity(), msg2).show();
			}

			break;
		case CMD_START_COUNTDOWN:// 时间改变重新处理
			onStartCountDown();
			break;
		case CMD_OPEN_COUNTDOWN:
			onOpenCountDown();
			break;
		case CMD_ROBCOUNTDOWN:
			robCountDown();
			break;
		case CMD_CURRENTPLAYER_GOLD_CHANGE:
			activity.mTextViewSelfGold.setText("$" + SicBoGameService.getInstance().mCurrentPlayerGold);
			break;

		case CMD_AUTOSTARTCHANGE:
			boolean changelive = (Boolean) gameEvent.data;
			boolean isPrepare1 = activity.mCheckBoxAutoStart.isChecked();
			// The guard skips a redundant setChecked. When the state does change, setChecked fires
			// the listener set in initView, which forwards the new value to changeAutoStartStatus.
			if (isPrepare1 != changelive) {
				activity.mCheckBoxAutoStart.setChecked(changelive);
			}
			break;

		case CMD_USERKICK:
			String msg = (String) gameEvent.data;
			LivingRoomMessage(msg);
			break;

		default:
			break;
		}

	}

	private void changeGameNum() {
		// A game number of 0 or less hides the whole number layout instead of showing "0".
		if (SicBoGameService.getInstance().mCurrentGameNum > 0) {
			getActivity().mTextViewGameNum.setText(SicBoGameService.getInstance().mCurrentGameNum + "");
			getActivity().mLayoutGameNum.setVisibility(View.VISIBLE);
		} else {
			getActivity().mLayoutGameNum.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows a modal message whose only exit is its button, which dismisses the dialog and closes
	 * the activity; back-press cannot cancel it.
	 */
	private void LivingRoomMessage(String msg) {
		final Dialog dialog = new Dialog(getActivity(), R.style.loading_dialog);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_message, null);
		TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
		tv_message.setText(msg);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		Button btn_detetmine = (Button) view.findViewById(R.id.btn_determine);
		btn_detetmine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				getActivity().finish();
			}
		});
		// The dialog is not shown once the activity is already finishing, since there is no live
		// window to attach it to.
		if (!getActivity().isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * 开始游戏时，重置所有界面元素
	 */
	private void resetBetView() {
		for (LargeSicboBetView mBetView : getActivity().mBetViewList) {
			mBetView.resetView();
		}

	}

	/**
	 * 处理可以抢庄按钮是否禁用
	 * 
	 * @param isEnable
	 */
	private void setRobBankerEnable(boolean isEnable) {
		// Disabled controls are drawn at half opacity as well as made unclickable;
		// setStartGameEnable and setBetLayoutEnable use the same 1.0/0.5 pair.
		float alpha = isEnable ? 1.0f : 0.5f;
		getActivity().mButtonRobBanker.setEnabled(isEnable);
		getActivity().mButtonRobBanker.setAlpha(alpha);
	}

	private void setStartGameEnable(boolean isEnable) {
		float alpha = isEnable ? 1.0f : 0.5f;
		getActivity().mSicBoCustomButton.setEnabled(isEnable);
		getActivity().mSicBoCustomButton.setAlpha(alpha);
	}

	private void showRobBanker() {
		// Each of the four show methods sets all five panel controls, making one group visible and
		// the rest INVISIBLE. INVISIBLE keeps their layout space, so the screen does not shift.
		getActivity().mButtonRobBanker.setVisibility(View.VISIBLE);
		getActivity().mButtonBeBanker.setVisibility(View.INVISIBLE);
		getActivity().mBetLayout.setVisibility(View.INVISIBLE);
		getActivity().mSicBoCustomButton.setVisibility(View.INVISIBLE);
		getActivity().mCheckBoxAutoStart.setVisibility(View.INVISIBLE);
	}

	private void showBeBanker() {
		getActivity().mButtonBeBanker.setVisibility(View.VISIBLE);
		getActivity().mBetLayout.setVisibility(View.INVISIBLE);
		getActivity().mSicBoCustomButton.setVisibility(View.INVISIBLE);
		getActivity().mCheckBoxAutoStart.setVisibility(View.INVISIBLE);
		getActivity().mButtonRobBanker.setVisibility(View.INVISIBLE);
	}

	private void showStartGame() {
		getActivity().mButtonBeBanker.setVisibility(View.INVISIBLE);
		getActivity().mBetLayout.setVisibility(View.INVISIBLE);
		getActivity().mSicBoCustomButton.setVisibility(View.VISIBLE);
		getActivity().mCheckBoxAutoStart.setVisibility(View.VISIBLE);
		getActivity().mButtonRobBanker.setVisibility(View.INVISIBLE);
	}

	private void showBetLayout() {
		getActivity().mButtonBeBanker.setVisibility(View.INVISIBLE);
		getActivity().mBetLayout.setVisibility(View.VISIBLE);
		getActivity().mSicBoCustomButton.setVisibility(View.INVISIBLE);
		getActivity().mCheckBoxAutoStart.setVisibility(View.INVISIBLE);
		getActivity().mButtonRobBanker.setVisibility(View.INVISIBLE);
	}

	private void loadGameInfo() {
		// Rebuilds the whole screen from the service's cached state; this is the CMD_LOADGAMEINFO
		// path, used when the view must catch up with a game already in progress.
		SicBoGameInfo gameInfo = SicBoGameService.getInstance().getGameInfo();
		// 处理可下注总下注金额
		getActivity().mTextViewAllGold.setText(String.valueOf(gameInfo.getCashSum()));
		// 处理玩家资金
		getActivity().mTextViewSelfGold.setText("$" + SicBoGameService.getInstance().mCurrentPlayerGold);
		// 处理主显示板骰子的点数
		if (SicBoGameService.getInstance().mLastGameResult != null) {
			// A cached last result restores the dice faces and winning highlights, without the
			// dialog that CMD_OPENDICE shows.
			getActivity().mGameDiceTable.resetViewByDiceBean(SicBoGameService.getInstance().mLastGameResult.getPoints());
			checkWinBlock(SicBoGameService.getInstance().mLastGameResult);
		}

		// 当前庄家信息
		if (gameInfo.getDeclarerInfo() == null || gameInfo.getDeclarerInfo().getUid() == null) {
			getActivity().mTextViewBankerGold.setText("");
			getActivity().mTextViewBankerName.setText(":");
		} else {
			getActivity().mTextViewBankerGold.setText("$" + gameInfo.getDeclarerInfo().getCash());
			getActivity().mTextViewBankerName.setText(gameInfo.getDeclarerInfo().getNickName() + ":");
		}
		changeBetViewSumGold();
		// 动画处理
		if (SicBoGameService.getInstance().getGameInfo().getStatus() == 1) {// 下注状态
			changeGameNum();
			hideDices();
			if (SicBoGameService.getInstance().isBanker(AppData.uid)) {
				showStartGame();
				setStartGameEnable(false);
				SicBoGameService.getInstance().openCountDown();
			} else {
				showBetLayout();
				setBetLayoutEnable(true);
			}

		}
		// Status 0 (idle) lifts the lid. The banker's start is enabled and the start countdown
		// runs. Others see disabled chips if a banker exists, else the become-banker button. Any
		// other status leaves the panels untouched.
		if (SicBoGameService.getInstance().getGameInfo().getStatus() == 0) {// 空闲状态
			showDices();

			if (SicBoGameService.getInstance().isBanker(AppData.uid)) {
				showStartGame();
				setStartGameEnable(true);
				SicBoGameService.getInstance().startCountDown();
			} else {
				if (SicBoGameService.getInstance().getGameInfo().getDeclarerInfo() != null
						&& SicBoGameService.getInstance().getGameInfo().getDeclarerInfo().getUid() != null
						&& !SicBoGameService.getInstance().getGameInfo().getDeclarerInfo().getUid().isEmpty()) {
					showBetLayout();
					setBetLayoutEnable(false);
				} else {
					showBeBanker();
				}
			}
		}
	}

	/**
	 * Copies each stake entry's cashSum onto the bet view with the same type. A stake type with no
	 * matching view makes findBetViewByType return null, which is then dereferenced.
	 */
	private void changeBetViewSumGold() {
		SicBoGameInfo gameInfo = SicBoGameService.getInstance().getGameInfo();
		for (StackInfo data : gameInfo.getStakeList()) {
			LargeSicboBetView betViewType = findBetViewByType(data.getType());
			betViewType.setSumGold(data.getCashSum());
		}
	}

	@Override
	public void initView() {
		// 初始化上下文
		SicBoGameActivity activity = getActivity();
		// 赋值点击监听事件
		activity.mButtonBet50g.setOnClickListener(this);
		activity.mButtonBet10g.setOnClickListener(this);
		activity.mButtonBet100g.setOnClickListener(this);
		activity.mButtonBet1000g.setOnClickListener(this);
		activity.mButtonClose.setOnClickListener(this);
		activity.mButtonGameRule.setOnClickListener(this);
		activity.mButtonLastResult.setOnClickListener(this);
		activity.mButtonBeBanker.setOnClickListener(this);
		activity.mSicBoCustomButton.setOnClickListener(this);
		activity.mButtonSimple.setOnClickListener(this);
		activity.mButtonExit.setOnClickListener(this);
		activity.mButtonRobBanker.setOnClickListener(this);

		activity.mBetBaoziView.setOnClickListener(this);
		activity.mBetSmallView.setOnClickListener(this);
		activity.mBetBigView.setOnClickListener(this);
		activity.mBetPoint1View.setOnClickListener(this);
		activity.mBetPoint2View.setOnClickListener(this);
		activity.mBetPoint3View.setOnClickListener(this);
		activity.mBetPoint4View.setOnClickListener(this);
		activity.mBetPoint5View.setOnClickListener(this);
		activity.mBetPoint6View.setOnClickListener(this);
		activity.mCheckBoxAutoStart.setOnCheckedChangeListener(this);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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

		case R.id.btn_close:// 显示或隐藏退出布局
			// Each tap flips the flag, so taps alternate between showing and hiding the exit
			// layout.
			isShowExitLayout = !isShowExitLayout;
			showExitLayoutByFlag();
			break;
		case R.id.bet_big:
		case R.id.bet_baozi:
		case R.id.bet_small:
		case R.id.bet_point_1:
		case R.id.bet_point_2:
		case R.id.bet_point_3:
		case R.id.bet_point_4:
		case R.id.bet_point_5:
		case R.id.bet_point_6:
			// Tapping a bet area only changes which area is selected; no request is sent until a
			// chip button is pressed.
			changBetViewStatus(v);
			break;

		case R.id.btn_bet10g:
			// Each chip sends its fixed amount (10, 50, 100 or 1000) for the selected area's
			// mType. With no area selected the tap does nothing. The list is scanned twice, once
			// for the check and once for the type.
			if (findBetViewBySelecte() != null) {
				SicBoGameService.getInstance().requestPlayerBet(findBetViewBySelecte().mType, 10L);
			}
			break;
		case R.id.btn_bet50g:
			if (findBetViewBySelecte() != null) {
				SicBoGameService.getInstance().requestPlayerBet(findBetViewBySelecte().mType, 50L);
			}
			break;
		case R.id.btn_bet100g:
			if (findBetViewBySelecte() != null) {
				SicBoGameService.getInstance().requestPlayerBet(findBetViewBySelecte().mType, 100L);
			}
			break;
		case R.id.btn_bet1000g:
			if (findBetViewBySelecte() != null) {
				SicBoGameService.getInstance().requestPlayerBet(findBetViewBySelecte().mType, 1000L);
			}
			break;
		case R.id.btn_start:
			SicBoGameService.getInstance().requestBankerStartGame();
			break;

		case R.id.btn_rob_banker:
			// Passes the current banker's cash to the dialog, so a declarer must exist when this
			// button is visible.
			getActivity().mBeBankerDialog.show(SicBoGameService.getInstance().getGameInfo().getDeclarerInfo().getCash());
			break;
		case R.id.btn_gamerule:
			getActivity().mRuleDialog.show();
			break;
		case R.id.btn_lastresult:
			// The last result is requested from the service only when none is cached; the reply
			// then arrives as CMD_SHOWLASTRESULT. A cached result is shown straight away.
			if (SicBoGameService.getInstance().mLastGameResult == null) {
				SicBoGameService.getInstance().requestLastGameResult();
			} else {
				getActivity().mResultDialog.notifyResultData(SicBoGameResultDialog.TYPE_LASTGAME_RESULT, SicBoGameService.getInstance().mLastGameResult.getStakeResList());
				getActivity().mResultDialog.show();
			}
			break;
		// btn_simple closes without leaving the room. btn_exit calls leaveRoom before closing.
		case R.id.btn_simple:
			SicBoGameService.getInstance().mCurrentGameStatus = SicBoGameService.CURRENT_GAMESTATUS_SIMPLE;
			getActivity().finish();
			break;
		case R.id.btn_exit: {
			SicBoGameService.getInstance().mCurrentGameStatus = SicBoGameService.CURRENT_GAMESTATUS_NOGAME;
			SicBoGameService.getInstance().leaveRoom();
			getActivity().finish();
			break;
		}

		case R.id.btn_be_banker:
			getActivity().mBeBankerDialog.show();
			break;
		default:
			break;
		}

	}

	private void showExitLayoutByFlag() {
		if (isShowExitLayout) {
			getActivity().mExitLayout.setVisibility(View.VISIBLE);
		} else {
			getActivity().mExitLayout.setVisibility(View.GONE);
		}

	}

	private void changBetViewStatus(View v) {
		// The cast holds because only the bet_* ids route here. All other areas are deselected
		// first, then the clicked area updates its own selection state.
		LargeSicboBetView betView = (LargeSicboBetView) v;
		for (LargeSicboBetView betViewL : getActivity().mBetViewList) {
			if (betView != betViewL) {
				betViewL.isSelector(false);
			}
		}
		betView.notifySelectorStatus();
	}

	/**
	 * Linear search returning the first view whose mType matches, or null when none does.
	 */
	private LargeSicboBetView findBetViewByType(int type) {
		LargeSicboBetView flag = null;
		for (LargeSicboBetView mBetView : getActivity().mBetViewList) {
			if (mBetView.mType == type) {
				flag = mBetView;
				break;
			}
		}

		return flag;
	}

	/**
	 * Returns the first view flagged isSelector, or null. changBetViewStatus clears the flag on
	 * the other areas, so at most one should be set.
	 */
	private LargeSicboBetView findBetViewBySelecte() {
		LargeSicboBetView flag = null;
		for (LargeSicboBetView mBetView : getActivity().mBetViewList) {
			if (mBetView.isSelector) {
				flag = mBetView;
				break;
			}
		}

		return flag;
	}

	@Override
	public SicBoGameActivity getActivity() {
		// Narrows the base class's activity so fields of SicBoGameActivity can be reached; the
		// controller must be attached to that activity type.
		return (SicBoGameActivity) super.getActivity();
	}

	public void checkWinBlock(SicBoGameResult sicboGameResult) {
		// The view for the result's own type is marked first. Each die face 1 to 6 then marks area
		// type face + 3. For points {2,2,5} types 5 and 8 are marked, the repeated 2 marking 5
		// twice. Faces outside 1 to 6 mark nothing.
		findBetViewByType(sicboGameResult.getType()).isWin = true;
		for (int x : sicboGameResult.getPoints()) {
			switch (x) {
			case 1:
				findBetViewByType(4).isWin = true;
				break;
			case 2:
				findBetViewByType(5).isWin = true;
				break;
			case 3:
				findBetViewByType(6).isWin = true;
				break;
			case 4:
				findBetViewByType(7).isWin = true;
				break;
			case 5:
				findBetViewByType(8).isWin = true;
				break;
			case 6:
				findBetViewByType(9).isWin = true;
				break;

			}
		}
		// Flags are only set here; every area is redrawn so the new isWin values appear.
		for (LargeSicboBetView mBetview : getActivity().mBetViewList) {
			mBetview.notifyData();
		}
	}

	public boolean isBaozi(int[] points) {
		// Compares each die with the one before it. {3,3,3} gives true, {3,3,4} returns false at
		// index 2, and arrays of length 0 or 1 return true.
		for (int x = 0; x < points.length; x++) {
			if (x > 0) {
				if (points[x] != points[x - 1]) {
					return false;
				}
			}
		}
		return true;
	}

	public boolean isBiger(int[] points) {
		int sum = 0;
		for (int x : points) {
			sum += x;
		}
		// The threshold is half the maximum possible sum, using integer division. With three dice
		// that is 18 / 2 = 9, so {4,3,3} with sum 10 is big and {3,3,3} with sum 9 is not.
		int pointsSum = points.length * 6;
		return sum > pointsSum / 2 ? true : false;
	}

	public void shakeDices() {
		Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
		getActivity().mDiceTableLayout.startAnimation(shakeAnimation);

	}

	public void showDices() {

		// The lid slides out and is set GONE, uncovering the dice table.
		Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_out);
		getActivity().mViewDicelid.startAnimation(shakeAnimation);
		getActivity().mViewDicelid.setVisibility(View.GONE);
	}

	public void hideDices() {

		// The reverse of showDices: the lid becomes visible and slides in to cover the table.
		Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_in);
		getActivity().mViewDicelid.startAnimation(shakeAnimation);
		getActivity().mViewDicelid.setVisibility(View.VISIBLE);
	}

	public void showDiceInTable(int[] points) {
		getActivity().mGameDiceTable.resetViewByDiceBean(points);
	}

	/**
	 * Only the four chip buttons are affected; bet areas stay selectable while chips are disabled.
	 */
	public void setBetLayoutEnable(boolean enabled) {
		SicBoGameActivity activity = getActivity();
		float alpha = enabled ? 1.0f : 0.5f;
		activity.mButtonBet10g.setAlpha(alpha);
		activity.mButtonBet50g.setAlpha(alpha);
		activity.mButtonBet100g.setAlpha(alpha);
		activity.mButtonBet1000g.setAlpha(alpha);
		activity.mButtonBet10g.setEnabled(enabled);
		activity.mButtonBet50g.setEnabled(enabled);
		activity.mButtonBet100g.setEnabled(enabled);
		activity.mButtonBet1000g.setEnabled(enabled);

	}

	// 用于延时显示和关闭结果对话框
	private Handler mHandler = new Handler();

	private Runnable delayDialogShow = new Runnable() {

		@Override
		public void run() {
			// Any exception from showDialog is discarded, so a run that fires after the activity
			// has changed state does not propagate.
			try {
				if (getActivity() != null) {
					getActivity().showDialog(SicBoGameActivity.RESULT_DIALOG_ID);
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * 开出骰子结果4秒后关闭dialog
	 */
	public Runnable delayDialogDismiss = new Runnable() {

		@Override
		public void run() {
			// dismissDialog is called only while the result dialog is showing.
			if (getActivity() != null && getActivity().mResultDialog != null && getActivity().mResultDialog.isShowing()) {
				getActivity().dismissDialog(SicBoGameActivity.RESULT_DIALOG_ID);
			}

		}
	};

	/**
	 * Keeps the arrow's float animation from restarting on every countdown tick. arrowShow sets it
	 * once and arrowDisMiss clears it along with the animation.
	 */
	private boolean isAnimationRuning = false;

	/**
	 * 开始倒计时，等待庄家点击开始游戏
	 **/
	private void onStartCountDown() {
		// Ticks at or above 0 update the ring only while start is enabled. The fill is count / 60,
		// so 30 gives 0.5. The background changes on multiples of 5 (60, 55, ... 0). A negative
		// count ends the countdown and resets the button.
		if (SicBoGameService.getInstance().bankerStartCountDown >= 0) {
			if (getActivity().mSicBoCustomButton.isEnabled()) {
				getActivity().mSicBoCustomButton.changePercent(SicBoGameService.getInstance().bankerStartCountDown / 60.0f);
				if (SicBoGameService.getInstance().bankerStartCountDown % 5 == 0) {
					getActivity().mSicBoCustomButton.changeBackGround();
				}
				arrowShow();
			}

		} else {
			arrowDisMiss();
			getActivity().mSicBoCustomButton.resetView();

		}

	}

	private void arrowShow() {
		getActivity().mImageViewArrow.setVisibility(View.VISIBLE);
		if (!isAnimationRuning) {
			getActivity().mImageViewArrow.startAnimation(getActivity().floatAnimation);
			isAnimationRuning = true;
		}

	}

	private void arrowDisMiss() {
		isAnimationRuning = false;
		getActivity().mImageViewArrow.clearAnimation();
		getActivity().mImageViewArrow.setVisibility(View.INVISIBLE);
	}

	private void robCountDown() {
		// Counts 1 to 15 pick the matching countdown image. A count of 0 or above 15 keeps the
		// view visible with its previous image, and a negative count hides it. onOpenCountDown
		// uses the same image view and mapping.
		if (SicBoGameService.getInstance().bankerRobCountDown >= 0) {// 处理倒计时显示
			getActivity().mImageViewOpenCountDown.setVisibility(View.VISIBLE);

			switch (SicBoGameService.getInstance().bankerRobCountDown) {
			case 1:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi01);
				break;

			case 2:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi02);
				break;
			case 3:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi03);
				break;
			case 4:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi04);
				break;
			case 5:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi05);
				break;
			case 6:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi06);
				break;
			case 7:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi07);
				break;
			case 8:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi08);
				break;
			case 9:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi09);
				break;
			case 10:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi10);
				break;
			case 11:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi11);
				break;
			case 12:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi12);
				break;
			case 13:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi13);
				break;
			case 14:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi14);
				break;
			case 15:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi15);
				break;
			default:
				break;
			}

		} else {
			getActivity().mImageViewOpenCountDown.setVisibility(View.INVISIBLE);

		}
	}

	private void onOpenCountDown() {
		// Same image mapping as robCountDown, driven by bankerOpenCountDown instead.
		if (SicBoGameService.getInstance().bankerOpenCountDown >= 0) {// 处理倒计时显示
			getActivity().mImageViewOpenCountDown.setVisibility(View.VISIBLE);

			switch (SicBoGameService.getInstance().bankerOpenCountDown) {
			case 1:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi01);
				break;

			case 2:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi02);
				break;
			case 3:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi03);
				break;
			case 4:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi04);
				break;
			case 5:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi05);
				break;
			case 6:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi06);
				break;
			case 7:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi07);
				break;
			case 8:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi08);
				break;
			case 9:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi09);
				break;
			case 10:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi10);
				break;
			case 11:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi11);
				break;
			case 12:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi12);
				break;
			case 13:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi13);
				break;
			case 14:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi14);
				break;
			case 15:
				getActivity().mImageViewOpenCountDown.setImageResource(R.drawable.toubao_daojishi15);
				break;
			default:
				break;
			}

		} else {
			getActivity().mImageViewOpenCountDown.setVisibility(View.INVISIBLE);
			if (SicBoGameService.getInstance().isBanker(AppData.uid)) {

			}

		}
	}

	@Override
	public void releaseResouce() {
		// Cancels the pending result-dialog show. delayDialogDismiss guards itself by checking the
		// activity and isShowing before it dismisses.
		mHandler.removeCallbacks(delayDialogShow);
	}

}
