/*
 * A bottom-anchored dialog for buying a number of entries in a treasure draw, paid in one of three
 * currencies picked by joinType (0 cash, 1 points, 2 game score). The count lives in betNum and is
 * kept between 1 and left_nums by the text watcher and the plus/minus buttons, and each change to
 * the field redraws the total cost. The bet button posts the item id, round, count and a kind code
 * to the betting URL, then closes the dialog on success or shows the server's message.
 */
package com.ixravel.xblive.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.userdatastate.TreasureInfo;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BetTreasureDialog extends Dialog implements View.OnClickListener {
    Context context;
    /**
     * Number of entries to buy; starts at 10, the same default initView uses for the first total.
     */
    long betNum = 10;
    TreasureInfo good;
    LayoutInflater inflater;
    View view;
    ImageView iv_close;
    TextView tv_per, tv_total;
    EditText et_nums;
    Button btn_bet, btn_reduce, btn_add;
    /**
     * Entries still available; the upper bound for betNum.
     */
    long left_nums;
    /**
     * Selects the currency: 0 cash, 1 points, 2 game score; it picks the labels, the per-entry
     * price and the kind code sent.
     */
    int joinType;
    /**
     * Only the boolean constructor sets this; the rest of the class reads joinType.
     */
    boolean betByPoint;
    DialogTools dialogTool;

    /**
     * Takes joinType directly, which is the only way to reach case 2 (game score).
     */
    public BetTreasureDialog(Context context, TreasureInfo good,
                             long left_nums, int type) {
        super(context, R.style.dialdlg);
        this.context = context;
        this.good = good;
        this.left_nums = left_nums;
        this.joinType = type;
    }

    /**
     * This constructor sets joinType from betByPoint: true is 1 (积分, kind 1), false is 0 (聊币,
     * kind 2).
     */
    public BetTreasureDialog(Context context, TreasureInfo good,
                             long left_nums, boolean betByPoint) {
        super(context, R.style.dialdlg);
        this.context = context;
        this.good = good;
        this.left_nums = left_nums;
        this.betByPoint = betByPoint;
        this.joinType = betByPoint ? 1 : 0;
    }

    /**
     * Views are looked up only after setContentView, so initView must run after it and before
     * initListener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.dialog_bet_treasure, null);
        Window dialogWindow = getWindow();
        // With the decor padding removed and width MATCH_PARENT, the dialog spans the full screen
        // width at the bottom edge.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        super.setContentView(view);
        initView();
        initListener();
        dialogTool = new DialogTools(context);
    }

    /**
     * Keeps betNum in step with the text field and redraws the total cost on every edit.
     */
    private void initListener() {
        et_nums.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // An empty field means zero entries; the bet button refuses it and resets the
                // count to 1.
                if (TextUtils.isEmpty(s.toString())) {
                    betNum = 0;
                } else {
                    betNum = Long.parseLong(s.toString());
                    // Calling setText inside onTextChanged runs this watcher again on the new
                    // text. For example, with left_nums 7, typing 12 is clamped to 7 and rewritten
                    // as "7", and the cursor goes to the end.
                    if (betNum > left_nums) {
                        betNum = left_nums;
                        String str = betNum + "";
                        et_nums.setText(str);
                        et_nums.setSelection(str.length());
                    } else if ((s.toString()).equals("0")) {
                        et_nums.setText("");
                    } else if ((s.toString()).startsWith("0")) {
                        et_nums.setText(betNum + "");
                    }
                }
                // Total is per-entry price times count; for example a perCash of 5 and 7 entries
                // shows 35 聊币.
                switch (joinType) {
                    case 0:
                        tv_total.setText(Html.fromHtml("共需花费<font color='#11B7F3'>"
                                + (good.perCash * betNum) + "</font>聊币"));
                        break;
                    case 1:
                        tv_total.setText(Html.fromHtml("共需花费<font color='#11B7F3'>"
                                + (good.perPoint * betNum) + "</font>积分"));
                        break;
                    case 2:
                        tv_total.setText(Html.fromHtml("共需花费<font color='#11B7F3'>"
                                + (good.perScore * betNum) + "</font>游戏积分"));
                        break;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btn_add.setOnClickListener(this);
        btn_reduce.setOnClickListener(this);
        btn_bet.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    /**
     * This runs before initListener, so the setText calls here do not reach the watcher, and each
     * total is computed by hand.
     */
    private void initView() {
        tv_per = (TextView) findViewById(R.id.tv_per_need);
        btn_reduce = (Button) findViewById(R.id.btn_bet_reduce);
        btn_add = (Button) findViewById(R.id.btn_bet_add);
        et_nums = (EditText) findViewById(R.id.et_bet_nums);
        // Index 2 is the end of a two-digit value such as the default 10.
        et_nums.setSelection(2);
        tv_total = (TextView) findViewById(R.id.tv_total_need);
        btn_bet = (Button) findViewById(R.id.btn_bet_treasure);
        iv_close = (ImageView) findViewById(R.id.iv_close_dialog);
        // Sets the per-entry price, a total for the default 10 entries, and the button label for
        // the chosen currency.
        switch (joinType) {
            case 0:
                tv_per.setText(Html.fromHtml("每人次消耗<font color='#11B7F3'>"
                        + good.perCash + "</font>聊币"));
                tv_total.setText(Html.fromHtml("共需花费<font color='#11B7F3'>"
                        + (good.perCash * 10) + "</font>聊币"));
                btn_bet.setText("聊币夺宝");
                break;
            case 1:
                tv_per.setText(Html.fromHtml("每人次消耗<font color='#11B7F3'>"
                        + good.perPoint + "</font>积分"));
                tv_total.setText(Html.fromHtml("共需花费<font color='#11B7F3'>"
                        + (good.perPoint * 10) + "</font>积分"));
                btn_bet.setText("积分夺宝");
                break;
            case 2:
                tv_per.setText(Html.fromHtml("每人次消耗<font color='#11B7F3'>"
                        + good.perScore + "</font>游戏积分"));
                tv_total.setText(Html.fromHtml("共需花费<font color='#11B7F3'>"
                        + (good.perScore * 10) + "</font>游戏积分"));
                btn_bet.setText("游戏积分夺宝");
                break;
        }
        // With fewer than 10 entries left, the default drops to left_nums. The value is a single
        // digit here, so the cursor goes to index 1, and the total is recomputed for that count.
        if (left_nums < 10) {
            et_nums.setText(left_nums + "");
            et_nums.setSelection(1);
            betNum = left_nums;
            switch (joinType) {
                case 0:
                    tv_total.setText(Html
                            .fromHtml("共需花费<font color='#11B7F3'>"
                                    + (good.perCash * left_nums)
                                    + "</font>聊币"));
                    break;
                case 1:
                    tv_total.setText(Html
                            .fromHtml("共需花费<font color='#11B7F3'>"
                                    + (good.perPoint * left_nums)
                                    + "</font>积分"));
                    break;
                case 2:
                    tv_total.setText(Html
                            .fromHtml("共需花费<font color='#11B7F3'>"
                                    + (good.perScore * left_nums)
                                    + "</font>游戏积分"));
                    break;
            }
        }
    }

    /**
     * The plus and minus buttons change the text, so the watcher recomputes the total; they never
     * move betNum below 1 or above left_nums.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_dialog:
                this.dismiss();
                break;
            case R.id.btn_bet_reduce:
                // On an empty field either button just sets the count to 1 and stops, without
                // stepping from it.
                if ((et_nums.getText().toString()).equals("")) {
                    betNum = 1;
                    et_nums.setText("1");
                    et_nums.setSelection(1);
                    return;
                }
                // Counts already at 1 stay at 1.
                if (betNum > 1) {
                    betNum = betNum - 1;
                    String num = betNum + "";
                    et_nums.setText(num);
                    et_nums.setSelection(num.length());
                }
                break;
            case R.id.btn_bet_add:
                if ((et_nums.getText().toString()).equals("")) {
                    betNum = 1;
                    et_nums.setText("1");
                    et_nums.setSelection(1);
                    return;
                }
                // Counts already at left_nums stay there.
                if (betNum < left_nums) {
                    betNum = betNum + 1;
                    String num = betNum + "";
                    et_nums.setText(num);
                    et_nums.setSelection(num.length());
                }
                break;
            case R.id.btn_bet_treasure:
                // An empty field is refused: a message is shown and the count is reset to 1
                // without sending.
                if ((et_nums.getText().toString()).equals("")) {
                    dialogTool.displayMessage("请输入正确的投注数量");
                    betNum = 1;
                    et_nums.setText("1");
                    et_nums.setSelection(1);
                    return;
                }
                // The loading animation stays up until the success or failure callback cancels it.
                dialogTool.displayLoadingAnim(true);
                // The count is copied into a final local so the toast reports what was sent, even
                // if the field changes before the reply.
                final long num = betNum;
                RequestParams params = new RequestParams();
                params.put("id", good.id);
                params.put("times", good.times);
                params.put("nums", num);
                // The kind code differs from joinType: cash is 2, points 1, game score 3.
                switch (joinType) {
                    case 0:
                        params.put("kind", 2);
                        break;
                    case 1:
                        params.put("kind", 1);
                        break;
                    case 2:
                        params.put("kind", 3);
                        break;
                }
                // The session id goes in the query string, not in the form parameters.
                HttpUtils.postJsonObject(NetWorkInfo.do_betting_url + "?PHPSESSID="
                        + AppData.sessionID, params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            // The loading dialog is cancelled before parsing, so a reply that
                            // cannot be read still clears it; the error is only printed.
                            dialogTool.cancelAnimDialog();
                            int code = response.getInt("code");
                            // Code 0 means the bet went through; any other code shows the server's
                            // info text and leaves the dialog open for another try.
                            if (code == 0) {
                                new MyToast(context, "成功夺宝" + num + "人次").show();
                                BetTreasureDialog.this.dismiss();
                            } else {
                                dialogTool.displayMessage(response.getString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Network or HTTP failures show a fixed message and keep the dialog open.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        dialogTool.cancelAnimDialog();
                        dialogTool.displayMessage("网络不给力");
                    }
                });
                break;
        }
    }
}
