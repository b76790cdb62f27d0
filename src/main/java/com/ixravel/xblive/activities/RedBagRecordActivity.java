/*
 * Acts as the entry screen for red packet records. Its two buttons open the received-records
 * screen and the sent-records screen, and the return bar closes it.
 */
package com.ixravel.xblive.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ixravel.xblive.R;

public class RedBagRecordActivity extends BaseActivity implements View.OnClickListener {

    private Button mButtonToGet;
    private Button mButtonToSend;
    private RelativeLayout mReturn;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redbagrecord);
    	mButtonToGet = (Button) findViewById(R.id.redbagrecord_btn_getredbag);
    	mButtonToSend = (Button) findViewById(R.id.redbagrecord_btn_sendredbag);
        mReturn = (RelativeLayout) findViewById(R.id.redbagrecord_return);
        initViewOper();
    }

    private void initViewOper() {
        mReturn.setOnClickListener(this);
        mButtonToGet.setOnClickListener(this);
        mButtonToSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each button starts its record screen on top of this one, so closing that screen returns
        // here.
        switch (v.getId()) {
            case R.id.redbagrecord_return:
                finish();
                break;
            case R.id.redbagrecord_btn_getredbag:
                startActivity(new Intent(this, RedBagGetRecactivity.class));
                break;
            case R.id.redbagrecord_btn_sendredbag:
                startActivity(new Intent(this, RedBagSendRecactivity.class));
                break;
            default:
                break;
        }
    }
}
