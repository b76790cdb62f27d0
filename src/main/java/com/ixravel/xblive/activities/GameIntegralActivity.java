/*
 * Lets a logged-in user turn chat coins into game points. On creation it shows the coin and point
 * balances from AppData.userModel, may ask the server to create a game account and then fetch the
 * score, and wires up the buttons. Each purchase button opens a confirmation dialog, and its
 * confirm button sends the exchange request. A successful reply writes the new balances back into
 * AppData.userModel and the views. A text watcher keeps the typed coin amount within the current
 * balance and mirrors it into the payment label.
 */
package com.ixravel.xblive.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.entity.WolfSheep.GameAccount;
import com.ixravel.xblive.entity.WolfSheep.GameScore;
import com.ixravel.xblive.manage.UserInfoManage;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.view.LoadingDialog;

/**
 * 聊币兑换游戏积分Activity
 */
public class GameIntegralActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private Button mButton100;
    private Button mButton1000;
    private Button mButton5000;
    private Button mButtonAll;
    private Button mButtonOther;
    private TextView mTextViewMyMoney;
    private TextView mTextViewMyIntegra;
    private TextView mTextViewToRecharge;
    private TextView mTextViewToDeposer;
    private ImageView mImageViewClose;
    private EditText mEditText;
    private TextView mTextViewAllChange;
    private TextView mTextViewPayment;

    /**
     * Point amounts sent as wantScore by the three fixed buttons; at getIntegral's rate of 100
     * points per coin they match the 100, 1000 and 5000 coin buttons.
     */
    public static final String TENTHOUSAND = "10000";
    public static final String HUNDREDTHOUSAND = "100000";
    public static final String FIVEHUNDREDTHOUSAND = "500000";
    /**
     * Exchange types sent to the server: 1 goes with an explicit point amount, and 2 converts the
     * whole balance and is sent with a null amount.
     */
    public static final String WANTINTEGRAL = "1";
    public static final String WANTALLINTEGRAL = "2";

    /**
     * Reply code treated as success; on the exchange, any other code shows the server's info text
     * instead.
     */
    public static final int HTTPISOK = 0;
    private DialogTools dialogTools;
    /**
     * The confirmation dialog last built by showDialog, kept so that a tap while it is showing
     * does not open a second one.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        // Set before anything else so the caller receives GETGAMEINTEGRAL however the screen is
        // closed.
        setResult(MyLoggedInActivity.GETGAMEINTEGRAL);
        initView();
        // Runs after initView, which it needs, and before initViewOper attaches the watcher, so
        // the setText calls here do not reach onTextChanged.
        initData();
        initViewOper();
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        mButton100 = (Button) findViewById(R.id.act_yxjf_btn_100liaobi);
        mButton1000 = (Button) findViewById(R.id.act_yxjf_btn_1000liaobi);
        mButton5000 = (Button) findViewById(R.id.act_yxjf_btn_5000liaobi);
        mButtonAll = (Button) findViewById(R.id.act_yxjf_btn_allliaobi);
        mButtonOther = (Button) findViewById(R.id.act_yxjf_btn_otherliaobi);
        mImageViewClose = (ImageView) findViewById(R.id.act_yxjf_image_close);
        mEditText = (EditText) findViewById(R.id.act_yxjf_et_getintegral);
        mTextViewMyMoney = (TextView) findViewById(R.id.act_yxjf_tv_moneynum);
        mTextViewMyIntegra = (TextView) findViewById(R.id.act_yxjf_tv_integralnum);
        mTextViewToRecharge = (TextView) findViewById(R.id.act_yxjf_tv_my_recharge);
        mTextViewToDeposer = (TextView) findViewById(R.id.act_yxjf_tv_deposer);
        mTextViewAllChange = (TextView) findViewById(R.id.act_yxjf_tv_payallmoney);
        mTextViewPayment = (TextView) findViewById(R.id.act_yxjf_tv_payment);
    }

    /**
     * 初始化界面数据，填充
     */
    private void initData() {
        // Cash is cast to long, dropping any fraction, wherever it is shown or compared in this
        // class.
        mTextViewMyMoney.setText((long) AppData.userModel.getCash() + "");
        mTextViewAllChange.setText(getIntegral((long) AppData.userModel.getCash()) + "游戏积分");
        // Reads the amount already in the edit text; if it is above the balance, both the field
        // and the payment label are set to the balance.
        long intgeral = Long.parseLong(mEditText.getText().toString().trim());
        if (intgeral > (long) AppData.userModel.getCash()) {
            mEditText.setText((long) AppData.userModel.getCash() + "");
            mTextViewPayment.setText("消耗账户 " + (long) AppData.userModel.getCash() + " 聊币");
        }
        mTextViewMyIntegra.setText((long) AppData.userModel.getGameScore() + "");
        getGameAccount();
    }

    /**
     * 控件绑定事件监听
     */
    private void initViewOper() {
        mButton100.setOnClickListener(this);
        mButton1000.setOnClickListener(this);
        mButton5000.setOnClickListener(this);
        mButtonAll.setOnClickListener(this);
        mButtonOther.setOnClickListener(this);
        mImageViewClose.setOnClickListener(this);
        mTextViewToDeposer.setOnClickListener(this);
        mTextViewToRecharge.setOnClickListener(this);
        mEditText.addTextChangedListener(this);
    }

    /**
     * Converts coins to points at 100 per coin, e.g. 50 coins gives 5000 points.
     */
    private long getIntegral(long money) {
        return 100L * money;
    }

    /**
     * 获取游戏积分
     */
    private void getGameScore() {
        // Shows the fetched point balance; unlike the exchange path, it does not write it into
        // AppData.userModel.
        NetServiceAPI.getGameScore(this, new NetCallback<GameScore>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<GameScore> data) {
                GameScore gameScore = data.getData();
                mTextViewMyIntegra.setText(gameScore.getGameScore() + "");
            }

            @Override
            public void onError(int statusCode, ResultResponse<String> errorResponse) {
                super.onError(statusCode, errorResponse);
                CustomToast.showToast(errorResponse.getInfo());
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 生成游戏账号
     */
    private void getGameAccount() {
        // Only a user with zero or fewer points triggers account creation. On reply code 0 the
        // score is then fetched to refresh the points label. Errors are left to NetCallback's own
        // handling.
        if ((long) AppData.userModel.getGameScore() <= 0L) {
            NetServiceAPI.getGameAccount(this, new NetCallback<GameAccount>() {
                @Override
                public void onSuccess(int statusCode, ResultResponse<GameAccount> data) {
                    switch (data.getCode()) {
                        case HTTPISOK: // success
                            getGameScore();
                            break;
                    }
                }
            });
        }

    }

    private void showDialog(final String type, final String wantScore) {
        // Builds a new dialog only when there is none yet or the last one is no longer showing, so
        // repeated taps while it is open are ignored.
        if (dialog == null || !dialog.isShowing()) {
            dialogTools = new DialogTools(this);
            // The click handler reads the dialog field, which this statement assigns before any
            // click can arrive.
            dialog = dialogTools.integralHintDialog("确定马上获取？", "确认", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.yxjf_dialog_btn_yes:
                            // Confirm passes the captured type and amount straight to
                            // exChangeGameScore.
                            exChangeGameScore(type, wantScore);
                            dialog.dismiss();
                            break;
                        case R.id.yxjf_dialog_btn_no:
                            dialog.dismiss();
                            break;
                    }
                }
            });

            dialog.show();
        }
    }

    /**
     * 兑换游戏积分
     */
    private void exChangeGameScore(String type, String wantScore) {
        // Without a connection only a toast appears; no loading dialog or request is created.
        if (!NetworkState.isNetWorkConnected(this)) {
            new MyToast(this, "网络异常，请重试...").show();
        } else {
            // The callback captures this local dialog, and onFinish hides it if it is still
            // showing.
            final LoadingDialog loadingDialog = new LoadingDialog(this, R.style.dialdlg);
            loadingDialog.show();
            NetServiceAPI.exChangeGamesCore(this, type, wantScore, new NetCallback<GameScore>() {
                @Override
                public void onSuccess(int statusCode, ResultResponse<GameScore> data) {
                    GameScore gameScore = data.getData();
                    switch (data.getCode()) {
                        case HTTPISOK:
                            mTextViewMyIntegra.setText(gameScore.getGameScore() + "");
                            mTextViewMyMoney.setText(gameScore.getMyCash() + "");
                            // The new balances go into the shared user model, so later clamping in
                            // onTextChanged uses the new cash; the all-coins label is then
                            // recomputed from it.
                            AppData.userModel.setGameScore(gameScore.getGameScore());
                            AppData.userModel.setCash(gameScore.getMyCash());
                            mTextViewAllChange.setText(getIntegral((long) AppData.userModel.getCash()) + "游戏积分");
                            // Asks the user manager to reload the current user after the local
                            // update.
                            UserInfoManage.getInstance().requestCurrentUser();
                            break;
                        default:
                            CustomToast.showToast(data.getInfo());
                            break;
                    }
                }

                @Override
                public void onError(int statusCode, ResultResponse<String> errorResponse) {
                    CustomToast.showToast(errorResponse.getInfo());
                    super.onError(statusCode, errorResponse);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_yxjf_tv_my_recharge:// 充值
                startActivity(new Intent(this, RechargeActivity.class));
                break;
            case R.id.act_yxjf_tv_deposer:// 赚取聊币
                startActivity(new Intent(this, OneShopActivity.class));
                break;
            case R.id.act_yxjf_image_close:// 关闭activity
                finish();
                break;
            case R.id.act_yxjf_btn_100liaobi: // 下1W聊币积分
                showDialog(WANTINTEGRAL, TENTHOUSAND);
                break;
            case R.id.act_yxjf_btn_1000liaobi: // 下10W聊币积分
                showDialog(WANTINTEGRAL, HUNDREDTHOUSAND);
                break;
            case R.id.act_yxjf_btn_5000liaobi: // 下50W聊币积分
                showDialog(WANTINTEGRAL, FIVEHUNDREDTHOUSAND);
                break;
            case R.id.act_yxjf_btn_allliaobi: // 下全部聊币积分
                // Converting everything is refused when the whole-coin balance is 0; otherwise no
                // amount is sent, only type 2.
                if ((long) AppData.userModel.getCash() == 0L) {
                    new MyToast(this, "您没有聊币，请前往充值").show();
                    return;
                }
                showDialog(WANTALLINTEGRAL, null);
                break;
            case R.id.act_yxjf_btn_otherliaobi: // 下自定义聊币积分
                // An empty field is first set to 0 so parseLong succeeds and the below-1 check
                // shows the minimum-amount toast.
                if (mEditText.getText().toString().trim().length() < 1) {
                    mEditText.setText("0");
                }
                long intgeral = Long.parseLong(mEditText.getText().toString().trim());
                if (intgeral < 1L) {
                    new MyToast(this, "请至少输入1聊币").show();
                } else {
                    // The typed value is in coins, so it is turned into points: 25 coins sends
                    // wantScore 2500.
                    showDialog(WANTINTEGRAL, getIntegral(intgeral) + "");
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty field means nothing will be paid.
        if (s.length() == 0) {
            mTextViewPayment.setText("消耗账户 0 聊币");
        } else {
            long pay = Long.parseLong(s.toString());
            // With a balance of 300, typing 3000 replaces the text with 300. That setText
            // re-enters this method with a value equal to cash, which takes the else branch and
            // ends the recursion. The cursor is then moved to the end.
            if (pay > (long) AppData.userModel.getCash()) {
                mTextViewPayment.setText("消耗账户 " + (long) AppData.userModel.getCash() + " 聊币");
                mEditText.setText((long) AppData.userModel.getCash() + "");
                mEditText.setSelection(mEditText.length());
            } else {
                mTextViewPayment.setText("消耗账户 " + s + " 聊币");
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 跳转到游戏积分activity
     */
    public static void start(Context context) {
        // Opens the screen only when goTologin returns true; NEW_TASK lets a context that is not
        // an Activity start it.
        if (UserInfoManage.getInstance().goTologin(context)) {
            Intent intent = new Intent();
            intent.setClass(context, GameIntegralActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
