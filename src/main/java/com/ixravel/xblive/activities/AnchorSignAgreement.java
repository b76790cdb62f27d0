/*
 * Shows one of two fixed agreement texts, chosen by the integer "type" extra. A value of 2 shows
 * the anchor conduct rules. Any other value, or a missing extra (which defaults to 1), shows the
 * signing agreement. The back text view just finishes the screen.
 */
package com.ixravel.xblive.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixravel.xblive.R;

/**
 * 主播协议：type 1 签约协议（主播合同），type 2 主播规范
 */
public class AnchorSignAgreement extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anchor_agreement);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		// Only exactly 2 selects the conduct rules; for example, type 3 falls through to the
		// signing agreement.
		if (getIntent().getIntExtra("type", 1) == 2) {
			tv_title.setText("主播规范");
			tv_content.setText("一、直播内容须遵守法律法规，不得含有色情、暴力、赌博等违法内容。\n"
					+ "二、不得诱导观众私下交易或线下见面，不得泄露他人隐私。\n"
					+ "三、着装得体，言行文明，不得恶意攻击他人或其他主播。\n"
					+ "四、违反规范的，平台可视情节给予警告、停播直至解约处理。");
		} else {
			tv_title.setText("主播签约协议");
			tv_content.setText("一、主播应提交真实有效的身份信息，经平台审核通过后成为签约主播。\n"
					+ "二、主播在平台获得的礼物收益按平台公布的规则结算。\n"
					+ "三、主播应遵守《主播规范》，维护平台和观众的合法权益。\n"
					+ "四、任何一方违约的，另一方有权解除本协议。");
		}
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
