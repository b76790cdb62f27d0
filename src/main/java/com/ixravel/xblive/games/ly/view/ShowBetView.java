package com.ixravel.xblive.games.ly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * Bet area of a player: each bet drops the chip of its stake (BetView.BET_RES) at a random spot,
 * with the chip sound.
 */
public class ShowBetView extends RelativeLayout {
	private final Random mRandom = new Random();

	public ShowBetView(Context context) {
		super(context);
	}

	public ShowBetView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addBet(int index, VoiceplayerLinstener linstener) {
		ImageView chip = new ImageView(getContext());
		chip.setImageResource(BetView.BET_RES[index]);
		int size = (int) (26 * getResources().getDisplayMetrics().density);
		LayoutParams lp = new LayoutParams(size, size);
		lp.leftMargin = mRandom.nextInt(Math.max(1, getWidth() - size));
		lp.topMargin = mRandom.nextInt(Math.max(1, getHeight() - size));
		addView(chip, lp);
		linstener.playVoice();
	}

	public void clearBets() {
		removeAllViews();
	}
}
