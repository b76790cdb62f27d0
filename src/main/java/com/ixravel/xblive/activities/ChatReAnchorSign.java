/*
 * Lets the user type a signature and shows a live character count, which changes colour once the
 * text passes 240 characters. The text watcher is a field built when the activity is constructed.
 * initView attaches it only after the counter and input views are found, because its callbacks
 * write to the counter.
 */
package com.ixravel.xblive.activities;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.tools.FindViewUtils;

public class ChatReAnchorSign extends AppCompatActivity {
    private TextView tv_editin;
    private EditText et_sign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_re_anchor_sign);
        initView();
    }

    private void initView() {
        FindViewUtils find = new FindViewUtils(this);
        et_sign = (EditText) find.getView(R.id.et_sign);
        tv_editin = (TextView) find.getView(R.id.tv_editin);
        initListener();
    }

    private void initListener() {
        et_sign.addTextChangedListener(mTextWatcher);
    }

    /**
     * The length is not capped: longer text is still accepted, and only the counter colour
     * changes.
     */
    TextWatcher mTextWatcher = new TextWatcher() {

        private CharSequence signedchar;
        private int editstart;
        private int editend;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The colour check in afterTextChanged reads the Editable it is passed, not this
            // stored reference.
            signedchar = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the length after the edit, e.g. changing "ab" to "abc" shows 3.
            tv_editin.setText(s.length() + "");
        }

        @Override
        public void afterTextChanged(Editable s) {
            editstart = et_sign.getSelectionStart();
            editend = et_sign.getSelectionEnd();

            // The limit is exclusive: 240 characters keep machi_ffffff, and 241 switch the counter
            // to machi_ff0000.
            if (s.length() > 240) {
                tv_editin.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.machi_ff0000));
            } else {
                tv_editin.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.machi_ffffff));
            }

        }
    };
}
