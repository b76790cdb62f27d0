/*
 * A dialog with one text field and yes/no buttons, built as soon as it is constructed. The caller
 * passes one listener to both buttons and tells them apart by view id, then reads the typed text
 * with getUID and resets it with clearUid.
 */
package com.ixravel.xblive.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixravel.xblive.R;

/** 弹出输入框
 */
public class AddManageDiaLog extends Dialog{
    private Button mButtonYes, mButtonNo;
    private EditText mEditText;
    private View mContentView;
    private Context mContext;

    /**
     * Building the content here, not in onCreate, lets the caller attach the listener or read the
     * field right after construction.
     */
    public AddManageDiaLog(Context context){
        super(context, R.style.dialdlg);
        mContext = context;
        initView();
    }

    private void initView(){
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_manage, null);
        // The content must be added before the findViewById calls below, which search it.
        addContentView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mButtonYes = (Button) findViewById(R.id.btn_yes);
        mButtonNo  = (Button) findViewById(R.id.btn_no);
        mEditText  = (EditText) findViewById(R.id.edit_id);
    }

    /**
     * The same listener goes to both buttons, so it must switch on the view id (btn_yes or
     * btn_no).
     */
    public void setOnClickListner(View.OnClickListener clickListner){
        mButtonYes.setOnClickListener(clickListner);
        mButtonNo.setOnClickListener(clickListner);
    }

    /**
     * Returns the raw text as typed, with no trimming or check, so it can be empty.
     */
    public String getUID(){
        return mEditText.getText().toString();
    }

    public void clearUid(){
        mEditText.setText("");
    }

}
