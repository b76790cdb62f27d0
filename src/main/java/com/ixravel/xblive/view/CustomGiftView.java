/*
 * Shows incoming gift notifications one at a time in an animated banner. Callers enqueue gifts
 * with addData and start a 100 ms timer. Each timer tick posts a message to a Handler, which takes
 * the next gift only when mCurrentGiftInfo is null; that null state acts as the lock. Gifts with
 * no hits fade out after one second. Combo gifts stay visible while more are queued, and later
 * gifts replace the content without replaying the enter animation. The dismiss animation's end
 * callback reports the finished gift to the listener and releases the lock, so the next tick can
 * start a new gift.
 */
package com.ixravel.xblive.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.notify.Gift;
import com.ixravel.xblive.tools.DisplayImageOptionsFactory;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CustomGiftView extends LinearLayout {
	public static final int STATUS_FREE = 1;
	public static final int STATUS_BUSY = 2;
	private static final int HANDLETYPE_FETCHDATA = 1;
	/**
	 * Assigned here and never changed in this class.
	 */
	public int mCurrentStatus = STATUS_FREE;
	private ImageView mImageViewGift;
	private StrokeText mTextViewComboCount, mTextViewComboTip;
	/**
	 * Set by releaseLock to true when more gifts are still waiting, so the next show skips the
	 * enter animation and the banner reads as one continuous combo.
	 */
	public boolean isCombo = false;
	private TextView mTextViewGiftInfo, mTextViewNickName, mTextViewGiftCount;
	private ImageView mImageViewHead, mImageViewTip;
	private Context mContext = null;
	/**
	 * Concurrent queue, so addData can be called from any thread while the Handler polls it on its
	 * own thread.
	 */
	private ConcurrentLinkedQueue<Gift> mDataQueue = new ConcurrentLinkedQueue<Gift>();
	/**
	 * Created on the constructing thread, normally the UI thread, so every posted Runnable and
	 * each fetch message touches views on that thread.
	 */
	private Handler mHandler = new CustomGiftHandler();
	/**
	 * Non-null while a gift is on screen. The fetch handler skips polling until releaseLock or
	 * release sets it back to null.
	 */
	public Gift mCurrentGiftInfo;

	private DelayedProcessShow mDelayedProcessShow = new DelayedProcessShow();
	private DelayedProcessDismiss mDelayedProcessDismiss = new DelayedProcessDismiss();
	private SimpleGiftDissmiss mSimpleGiftDissmiss = new SimpleGiftDissmiss();

	private Timer mTimer;
	private Animation mAnimationCombo, mAnimationEnter, mAnimationDismiss;

	class CustomGiftHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case HANDLETYPE_FETCHDATA:
					// Busy: leave the queue alone. If the queue is empty, poll returns null,
					// processData ignores it, and the view stays idle until a later tick.
					if (mCurrentGiftInfo == null) {
						mCurrentGiftInfo = mDataQueue.poll();
						processData(mCurrentGiftInfo);
					}
					break;
			}

		}

	}

	/**
	 * 处理下一条数据
	 */
	class DelayedProcessDismiss implements Runnable {
		@Override
		public void run() {
			// Runs 1200 ms after DelayedProcessShow saw an empty queue. A gift that arrived in
			// that window only releases the lock, so it follows without a dismiss animation.
			if (isQueueEmpty()) {
				dismiss();
			} else {
				releaseLock();
			}
		}
	}

	/**
	 * 处理下一条数据
	 */
	class DelayedProcessShow implements Runnable {
		@Override
		public void run() {
			// Runs 1000 ms after a combo gift is shown. With nothing queued, the banner is held
			// another 1200 ms before dismissing. Otherwise the lock is freed at once.
			if (isQueueEmpty()) {
				mHandler.postDelayed(mDelayedProcessDismiss, 1200);
			} else {
				releaseLock();
			}
		}

	}

	/**
	 * 隐藏不带连击的礼物
	 */
	class SimpleGiftDissmiss implements Runnable {
		@Override
		public void run() {
			dismiss();
		}

	}

	public CustomGiftView(Context context) {
		super(context);
		mContext = context;
		initAnimation();
		initView();
	}

	public CustomGiftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initAnimation();
		initView();
	}

	private void initAnimation() {
		mAnimationCombo = AnimationUtils.loadAnimation(mContext, R.anim.gift_combo);
		mAnimationDismiss = AnimationUtils.loadAnimation(mContext, R.anim.gift_dismiss);
		mAnimationEnter = AnimationUtils.loadAnimation(mContext, R.anim.gift_show);
		mAnimationDismiss.setAnimationListener(new DisMissAnimationListener());
	}

	private void initView() {
		View.inflate(mContext, R.layout.custom_gift, this);
		mImageViewGift = (ImageView) findViewById(R.id.image_gift);
		mImageViewHead = (ImageView) findViewById(R.id.image_head);
		mImageViewTip = (ImageView) findViewById(R.id.image_combo_tip);
		mTextViewComboCount = (StrokeText) findViewById(R.id.text_combo);
		mTextViewGiftInfo = (TextView) findViewById(R.id.text_giftinfo);
		mTextViewNickName = (TextView) findViewById(R.id.text_username);
		mTextViewGiftCount = (TextView) findViewById(R.id.text_giftcount);
		mTextViewComboTip = (StrokeText) findViewById(R.id.text_combo_tip);
	}

	public void processData(Gift bean) {
		if (bean != null) {
			// A hit count of 0 means a plain gift: it is shown for 1000 ms and then dismissed. Any
			// other value takes the combo path.
			if (bean.getHitsNum() == 0) {
				showSimpleGift(bean);
				mHandler.postDelayed(mSimpleGiftDissmiss, 1000);
			} else {
				show(bean);
				mHandler.postDelayed(mDelayedProcessShow, 1000);
			}
		}
	}

	/**
	 * 不带连击动画
	 * 
	 * @param bean
	 */
	private void showSimpleGift(Gift bean) {
		setVisibility(View.VISIBLE);
		startAnimation(mAnimationEnter);
		this.mCurrentGiftInfo = bean;
		refreshData();
	}

	/**
	 * 释放锁
	 */
	private void releaseLock() {
		// Checked before clearing the current gift, so that with queued gifts the following show
		// continues the combo instead of re-entering.
		isCombo = !mDataQueue.isEmpty();
		this.mCurrentGiftInfo = null;
	}

	public void show(Gift bean) {
		setVisibility(View.VISIBLE);
		if (!isCombo) {
			startAnimation(mAnimationEnter);
		}
		this.mCurrentGiftInfo = bean;
		refreshData();
		refreshComboView();
	}

	/**
	 * 更新数据
	 */
	private void refreshData() {
		String name = mCurrentGiftInfo.getName();
		mTextViewGiftInfo.setText("" + name);
		mTextViewNickName.setText(mCurrentGiftInfo.getNickName());
		if (mCurrentGiftInfo.getGiftCount() <= 1) {
			mTextViewGiftCount.setText("");
		} else {
			mTextViewGiftCount.setText("x" + mCurrentGiftInfo.getGiftCount());
		}
		// Hits of 0 or less hide the combo count, the combo tip and the tip image together. A
		// positive value shows all three, e.g. 3 hits shows "x3".
		if (mCurrentGiftInfo.getHitsNum() <= 0) {
			mTextViewComboCount.setVisibility(View.GONE);
			mTextViewComboTip.setVisibility(View.GONE);
			mImageViewTip.setVisibility(View.GONE);
		} else {
			mTextViewComboCount.setVisibility(View.VISIBLE);
			mTextViewComboTip.setVisibility(View.VISIBLE);
			mImageViewTip.setVisibility(View.VISIBLE);
			mTextViewComboCount.setText("x" + mCurrentGiftInfo.getHitsNum());
		}
		// For this gift id, the combo text becomes count times hits and the separate count text is
		// cleared, e.g. count 2 with 3 hits shows "x6". The action label text also differs from
		// other gifts.
		if (mCurrentGiftInfo.getGiftId().equals("99")) {
			((TextView) (findViewById(R.id.custom_gift_action))).setText("打");
			mTextViewComboCount.setText("x" + mCurrentGiftInfo.getGiftCount() * mCurrentGiftInfo.getHitsNum());
			mTextViewGiftCount.setText("");
		} else {
			((TextView) (findViewById(R.id.custom_gift_action))).setText("送");
		}
		// The avatar path is passed through MethodTools.initUrl. The gift icon URL is the gift
		// icon base URL plus the config name plus ".png".
		ImageLoader.getInstance().displayImage(MethodTools.initUrl(mCurrentGiftInfo.getOper_userdata().getAvatar()), mImageViewHead, DisplayImageOptionsFactory.headoptions);
		ImageLoader.getInstance().displayImage(NetWorkInfo.gift_icon_url+mCurrentGiftInfo.getConfigName()+".png", mImageViewGift);
	}

	/**
	 * 刷新连击动画
	 */
	private void refreshComboView() {
		startComboAnimation();
	}

	public void dismiss() {
		// Only a visible banner is animated out. Its listener then releases the lock and hides the
		// view.
		if (getVisibility() == View.VISIBLE) {
			startAnimation(mAnimationDismiss);
		}
	}

	/**
	 * True when this view owns gifts of the same type as bean: either it is idle and the queue
	 * head matches, or the gift on screen matches.
	 */
	public boolean isCurrentTypeInfo(Gift bean) {
		// 如果队列头信息是同类的， 则算为是当前类型信息
		if (mCurrentGiftInfo == null && (!mDataQueue.isEmpty()) && mDataQueue.peek().sameType(bean)) {
			return true;
		} else {
			return mCurrentGiftInfo != null && mCurrentGiftInfo.sameType(bean);
		}
	}

	public void startFetchDataTimer() {
		// The null check stops repeated calls from starting a second timer. stopFetchDataTimer
		// sets the field back to null, so the timer can be restarted.
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the Timer's own thread, so it only sends a message and
					// leaves the queue and view work to the Handler.
					mHandler.sendEmptyMessage(HANDLETYPE_FETCHDATA);
				}
			}, 0, 100);
		}
	}

	public void stopFetchDataTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	public void addData(Gift bean) {
		mDataQueue.add(bean);
	}

	public boolean isQueueEmpty() {
		return mDataQueue.isEmpty();
	}

	/**
	 * Drops the current gift and all queued gifts, stops polling and removes all three pending
	 * Runnables, so no delayed show or dismiss fires afterwards.
	 */
	public void release() {
		mCurrentGiftInfo = null;
		mDataQueue.clear();
		stopFetchDataTimer();
		mHandler.removeCallbacks(mDelayedProcessShow);
		mHandler.removeCallbacks(mDelayedProcessDismiss);
		mHandler.removeCallbacks(mSimpleGiftDissmiss);
	}

	class DisMissAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (mComboEndListener != null) {
				// Called before releaseLock so the listener receives the gift that just finished
				// rather than null.
				mComboEndListener.ComboEnd(mCurrentGiftInfo);
			}
			releaseLock();
			setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 动画执行
	 */
	private void startComboAnimation() {
		// Over 300 ms the update listener scales the combo count through 3, then 0, then 1.5, and
		// settles at 1.
		ObjectAnimator comboAnimatior = ObjectAnimator.ofFloat(mTextViewComboCount, "zhy", 3f, 0.0f, 1.5f, 1.0f).setDuration(300);
		comboAnimatior.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float v = (Float) animation.getAnimatedValue();
				mTextViewComboCount.setScaleX(v);
				mTextViewComboCount.setScaleY(v);
			}
		});
		comboAnimatior.start();
	}

	public interface ComboEndListener {
		void ComboEnd(Gift bean);
	}

	private ComboEndListener mComboEndListener;

	public void setComboEndListener(ComboEndListener listener) {
		mComboEndListener = listener;
	}

}
