/*
 * Shows the about screen: the app version, a contact entry that places a phone call, and a button
 * that opens the agreement screen. onCreate finds the views, then makes this activity their shared
 * click listener, then fills in the version text. The order matters because the listener and data
 * steps both use the views found in the first step.
 */
package com.ixravel.xblive.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.tools.MethodTools;

public class AboutUSActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton ib_about_return;
    private Button btn_about_agreement;
    private TextView tv_app_version;
    private TextView tv_contact_info;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        initView();
        initListener();
        initData();
    }

    /*
    初始化控件
     */
    private void initView() {
        ib_about_return = (ImageButton) findViewById(R.id.ib_about_return);
        btn_about_agreement = (Button) findViewById(R.id.btn_about_agreement);
        tv_app_version = (TextView) findViewById(R.id.tv_app_version);
        tv_contact_info = (TextView) findViewById(R.id.tv_contact_info);
    }

    /*
    初始化监听
     */
    private void initListener() {
        ib_about_return.setOnClickListener(this);
        btn_about_agreement.setOnClickListener(this);
        tv_contact_info.setOnClickListener(this);
    }

    /*
    初始化数据
     */
    private void initData() {
        String nowVersion = MethodTools.getLocalVersionName(this);
        // Prefixes the installed version name, so a version name of 1.1.3 shows as "V 1.1.3".
        tv_app_version.setText("V " + nowVersion);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_about_return:
                finish();
                break;
            case R.id.tv_contact_info:
                // The contact text itself is used as the number. trim() never returns null, so
                // only the empty check can skip the call.
                String mobilePhone = tv_contact_info.getText().toString().trim();
                if (mobilePhone != null && !mobilePhone.equals("")) {
                    // ACTION_CALL places the call directly instead of opening the dialer with the
                    // number filled in.
                    Intent intent = new Intent(
                            Intent.ACTION_CALL, Uri.parse("tel:" + mobilePhone));
                    startActivity(intent);
                }
                break;
            case R.id.btn_about_agreement:
                Intent intent = new Intent(AboutUSActivity.this, AgreeMentActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
