/*
 * Shows the sic bo rules layout in an AlertDialog that closes from its own close button, which
 * onClick handles.
 */
package com.ixravel.xblive.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.ixravel.xblive.R;

public class SicBoRuleDialog implements View.OnClickListener {

    private AlertDialog mAlertDialog;

    private View mContentView;

    private Button mButtonClose;

    public SicBoRuleDialog(Context context) {
        mAlertDialog = new AlertDialog.Builder(context).create();

        mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_sicbo_rule,null);
        mButtonClose = (Button) mContentView.findViewById(R.id.btn_dialog_rule_close);

        mButtonClose.setOnClickListener(this);
    }

    /**
     * The rules view is set after show() on every open, which replaces the AlertDialog's default
     * content with this layout.
     */
    public void show(){
        mAlertDialog.show();
        mAlertDialog.setContentView(mContentView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_dialog_rule_close:
                mAlertDialog.dismiss();
                break;
            default:break;
        }
    }
}
