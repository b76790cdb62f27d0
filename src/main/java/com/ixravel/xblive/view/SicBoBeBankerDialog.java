/*
 * Wraps a Dialog in which the player enters a gold amount to request the sic bo banker role. OK
 * checks the amount against the player's gold and the current minimum; if it passes, it sends the
 * amount through SicBoGameService and dismisses. Cancel just dismisses. Every dismiss hides the
 * keyboard, resets the minimum to 1000, restores the white tip and clears the input, so each show
 * starts from the same state.
 */
package com.ixravel.xblive.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.customservice.SicBoGameService;

public class SicBoBeBankerDialog  implements View.OnClickListener, DialogInterface.OnDismissListener {
    private Activity mContext;

    private Dialog mAlertDialog;

    private View mContentView;

    private Button mButtonOK;
    private Button mButtonCancel;
    private EditText mEditTextGoldInput;
    private TextView mTextViewGoldTip;

    private final static  int DEFAULT_MINCASH = 1000;
    /**
     * Current minimum stake; show(long) raises it and onDismiss sets it back to DEFAULT_MINCASH.
     */
    private long minCash = 1000;

    public SicBoBeBankerDialog(Activity mContext){
        this.mContext = mContext;
        initView();
    }

    private void initView() {
        mAlertDialog = new Dialog(mContext, R.style.dialdlg);
        mAlertDialog.setOnDismissListener(this);
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_sicbo_bebanker,null);
        mButtonOK = (Button) mContentView.findViewById(R.id.btn_ok);
        mButtonCancel = (Button) mContentView.findViewById(R.id.btn_cancel);

        mEditTextGoldInput = (EditText) mContentView.findViewById(R.id.edit_inputgold);
        mTextViewGoldTip = (TextView) mContentView.findViewById(R.id.gold_msg_tip);

        showSimpleTip();

        mButtonOK.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_ok:
                if(checkGold()) {
                    // Parses the same text that checkGold just accepted, so the value sent is the
                    // one that passed the check.
                    SicBoGameService.getInstance().requestBeBanker(Long.valueOf(mEditTextGoldInput.getText().toString()));
                    mAlertDialog.dismiss();
                }
                break;
            case R.id.btn_cancel:
                mAlertDialog.dismiss();
                break;
            default:break;
        }
    }

    private void closeKeyBroad() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mContext.getWindow().getDecorView().getWindowToken(),0);
    }

    /**
     * 检查金额是否正确
     */
    private boolean checkGold() {
        // Returns false for empty input without changing the tip. Otherwise, with 5000 gold and a
        // minimum of 1000: "6000" shows the red not-enough-gold tip, "800" shows the red minimum
        // tip, and "1200" returns true. Text that is not a valid long makes Long.valueOf throw
        // NumberFormatException.
        boolean res = false;

        if (mEditTextGoldInput.getText().toString() == null
                || mEditTextGoldInput.getText().toString().isEmpty()) {
        } else {
            if(SicBoGameService.getInstance().mCurrentPlayerGold
                    < Long.valueOf(mEditTextGoldInput.getText().toString())) {
                showRedSimpleTip();
            }else if(Long.valueOf(mEditTextGoldInput.getText().toString()) < minCash) {
                 showRedLess1000Tip();
            }else {
                res = true;
            }
        }
        return res;
    }

    private void setMinCash() {
        String formate = mContext.getResources().getString(R.string.sicbo_goldless_formate);
        mTextViewGoldTip.setText(String.format(formate,minCash));
    }

    public void showSimpleTip() {
        setMinCash();
        mTextViewGoldTip.setTextColor(mContext.getResources().getColor(R.color.whitef5e6d6));
    }
    public void showRedLess1000Tip() {
        setMinCash();
        mTextViewGoldTip.setTextColor(mContext.getResources().getColor(R.color.redb50404));
    }
    public void showRedSimpleTip() {
        mTextViewGoldTip.setText(R.string.sicbo_goldless_simple);
        mTextViewGoldTip.setTextColor(mContext.getResources().getColor(R.color.redb50404));
    }

    public void show(){
        mAlertDialog.show();
        mAlertDialog.setContentView(mContentView);
    }

    /**
     * A positive value sets the minimum to that value plus 100, so show(5000) needs at least 5100.
     * Zero or a negative value keeps the current minimum, which is 1000 after a dismiss.
     */
    public void show(long minCash){
        if(minCash > 0){
            this.minCash = minCash+100;
            showSimpleTip();
        }

        mAlertDialog.show();
        mAlertDialog.setContentView(mContentView);
    }

    public void resetMinNum(){
        minCash = DEFAULT_MINCASH;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for both OK and Cancel, since both close through mAlertDialog.dismiss().
        closeKeyBroad();
        resetMinNum();
        showSimpleTip();
        mEditTextGoldInput.setText("");

    }
}
