/*
 * Lets the user exchange cash for game points. The dialog reads the user's cash once when built
 * and shows it with its points value. Three buttons request fixed amounts, one asks for
 * confirmation and then requests a fill-all, and one opens the recharge screen. Each exchange
 * shows a loading dialog and calls NetServiceAPI.exChangeGamesCore. On success it raises the
 * balance held by LYMessageManager, asks UserInfoManage to reload the user and calls the optional
 * listener so the caller can refresh its display.
 */
package com.ixravel.xblive.games.ly.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.View;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.RechargeActivity;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.entity.WolfSheep.GameScore;
import com.ixravel.xblive.games.ly.LYMessageManager;
import com.ixravel.xblive.manage.UserInfoManage;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.ToastUtil;
import com.ixravel.xblive.view.LoadingDialog;

public class PayPointDialog extends Dialog implements View.OnClickListener{
    /**
     * Cash read in initView with any fraction dropped; it is reused as the fill-all amount and is
     * not reread before the request.
     */
    long money;
    /**
     * Confirmation dialog kept in a field so that its button listener, created before the dialog
     * exists, can dismiss it.
     */
    Dialog dialog;
    /**
     * 兑换成功后更新游戏积分的回调
     */
    public interface UpdateGamePointLinstener{
         void updateGamePoint();
    }
    /**
     * May be null; checked before each call.
     */
    private UpdateGamePointLinstener linstener;

    public PayPointDialog(Context context,UpdateGamePointLinstener linstne ) {
        super(context,R.style.ly_dialog);
        this.linstener=linstne;
        initView();
    }

    private void initView() {
        setContentView(R.layout.ly_pay_dialog);

        // The points label appends "00", so cash 25 reads as 2500 followed by the points unit,
        // while zero shows only 0.
        money = (long) UserInfoManage.getInstance().getmUserModel().getCash();
        ((TextView) findViewById(R.id.ly_textView4)).setText(money == 0 ? "0" : money + "00" + "游戏积分");// 积分


        // Vertical gradient over the first 50 pixels of text height, clamped beyond that, painted
        // onto the cash number.
        Shader mShader = new LinearGradient(0, 0, 0, 50, Color.argb(255,251,249,249), Color.argb(255,206,179,177), Shader.TileMode.CLAMP);
        ((TextView) findViewById(R.id.ly_my_niaobi)).setText(money + "");
        ((TextView) findViewById(R.id.ly_my_niaobi)).getPaint().setShader(mShader);


        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        findViewById(R.id.ly_pay_c1).setOnClickListener(this);
        findViewById(R.id.ly_pay_c2).setOnClickListener(this);
        findViewById(R.id.ly_pay_c3).setOnClickListener(this);
        findViewById(R.id.ly_pay_c4).setOnClickListener(this);
        findViewById(R.id.ly_pay).setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // Fixed-amount buttons close this dialog right after starting the request; the network
        // callback still runs afterwards and updates the balance.
        switch (v.getId()){
            case R.id.ly_pay_c1:
                getGamePoint("10000","1");
                dismiss();
                break;
            case R.id.ly_pay_c2:
                getGamePoint("100000","1");
                dismiss();
                break;
            case R.id.ly_pay_c3:
                getGamePoint("500000","1");
                dismiss();
                break;
            case R.id.ly_pay_c4:
                DialogTools mDialogTools = new DialogTools(getContext());
                // Only the yes button sends the fill-all request, with mode 2 and no amount; no
                // closes the prompt without a request.
                dialog = mDialogTools.integralHintDialog2("确定马上获取？","确认","取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.yxjf_dialog_btn_yes:
                                getGamePoint(null,"2");// 一键充满
                                dialog.dismiss();
                                break;
                            case R.id.yxjf_dialog_btn_no:
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });

                dialog.show();
                break;
            case R.id.ly_pay:
                RechargeActivity.start(getContext());
                dismiss();
                break;


        }

    }

    /**
     * 兑换游戏积分
     *
     * @param value 兑换数量，为 null 时不指定数量
     * @param modle 兑换类型
     */
    private void getGamePoint(final String value,String modle) {
        // 兑换游戏币
        final LoadingDialog mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
        // Mode 1 carries a fixed amount; mode 2 is the fill-all, used with a null value.
        NetServiceAPI.exChangeGamesCore(getContext(), modle, "" + value, new NetCallback<GameScore>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // The success and error paths do not hide the loading dialog themselves; it is
                // hidden here.
                mLoadingDialog.dismiss();
            }

            @Override
            public void onSuccess(int i, ResultResponse<GameScore> response) {
                // A response can arrive but still report failure; in that case only its info
                // message is shown and no balance changes.
                if (response.issucces()) {
                    System.out.println("gameScore:" + response.getData().toString());
                    dismiss();
                    ToastUtil.showToast("兑换成功");

                    // The local balance is raised right away: by value for a fixed amount, for
                    // example 1000 + "10000" gives 11000, or by the cash read when the dialog
                    // opened, times 100, for fill-all.
                    long curmoney = LYMessageManager.getInstance().getCurMoney();
                    if(value!=null) {
                        // Here value is one of the fixed numeric strings passed from onClick, so
                        // the parse yields that amount.
                        LYMessageManager.getInstance().updateMoney(curmoney + Long.parseLong(value));
                    }else LYMessageManager.getInstance().updateMoney(curmoney+money*100);
                    UserInfoManage.getInstance().requestCurrentUser();//查询当前用户信息更新用户信息
                    if(linstener!=null)linstener.updateGamePoint();//更新积分
                } else {
                    CustomToast.showToast(response.getInfo());
                }

            }

            @Override
            public void onError(int code, ResultResponse<String> errorResponse) {
                super.onError(code, errorResponse);
                CustomToast.showToast(errorResponse.getInfo());
                // Code 140 also opens the recharge dialog after the error message.
                if(errorResponse.getCode()==140){
                    DialogTools mDialogTools = new DialogTools(getContext());
                    mDialogTools.displayRecharge().show();
                }
            }

        });
    }
}
