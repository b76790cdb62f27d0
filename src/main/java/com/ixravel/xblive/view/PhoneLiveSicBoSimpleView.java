/*
 * A LinearLayout that inflates phonelive_sicbo_simpleview into itself and exposes its buttons and
 * labels as public fields. The host wires listeners and sets text on them; this class holds no
 * game logic or state.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixravel.xblive.R;

public class PhoneLiveSicBoSimpleView extends LinearLayout {

	public Button mButtonBeBanker;
	public Button mButtonStart;
	public Button mButtonRobBanker;

	public ImageButton mImageButtonFullScreen;
	public TextView mTextViewBankerCash;
	public TextView mTextViewBetCountDown;
	public TextView mTextViewBetCash;

	public Button mButtonBet;

	public PhoneLiveSicBoSimpleView(Context context) {
		super(context);
		initView(context);
	}

	public PhoneLiveSicBoSimpleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PhoneLiveSicBoSimpleView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Kept from whichever constructor ran; it is only used in initView.
	 */
	private Context mContext;

	/**
	 * Each constructor calls this. Inflating with this as the root attaches the layout's views
	 * directly, so findViewById on this view resolves them. A field stays null if its id is absent
	 * from the layout.
	 */
	private void initView(Context context) {

		mContext = context;
		View.inflate(mContext, R.layout.phonelive_sicbo_simpleview, this);

		mButtonBeBanker = (Button) findViewById(R.id.btn_bebanker);
		mButtonStart = (Button) findViewById(R.id.btn_start);
		mButtonRobBanker = (Button) findViewById(R.id.btn_robbanker);

		mButtonBet = (Button) findViewById(R.id.btn_bet);

		mImageButtonFullScreen = (ImageButton) findViewById(R.id.btn_fullscreen);
		mTextViewBankerCash = (TextView) findViewById(R.id.text_banker_money);
		mTextViewBetCountDown = (TextView) findViewById(R.id.text_betcountdown);
		mTextViewBetCash = (TextView)findViewById(R.id.text_betcash);
	}

}
