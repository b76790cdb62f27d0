/*
 * Shows one round's scores in a dialog: three per-item rows and a total for the player, and the
 * same for the banker side, with both totals drawn in a gradient. The constructor lays out and
 * fills the fields from a GameResultRes, then schedules a dismissal after 11 seconds.
 * updateGameResult refills the fields and schedules another dismissal after 5 seconds. Both timers
 * share one Handler, whose callbacks are dropped when the window detaches.
 */
package com.ixravel.xblive.games.ly.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.games.ly.been.response.GameResultRes;

import java.util.List;

public class GameResultDialog extends Dialog {
    private TextView benfang1;
    private TextView benfang2;
    private TextView benfang3;
    private TextView benfangall;
    private TextView zhuangjia1;
    private TextView zhuangjia2;
    private TextView zhuangjia3;
    private TextView zhuangjiaall;
    private boolean isBanker;
    private Handler handler = new Handler();

    public GameResultDialog(Context context, GameResultRes res, boolean isBanker, boolean simple) {
        super(context, R.style.ly_dialog);
        initView(res, simple);
        this.isBanker = isBanker;
    }

    private void initView(GameResultRes res, boolean isSimple) {
        setContentView(R.layout.ly_game_result);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // In non-simple mode the dialog sits at the bottom centre, lifted 50 px from the edge. In
        // simple mode it is centred.
        if (!isSimple) {
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            lp.y = 50;
        } else dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);

        findViewById(R.id.ly_gameresult_colse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        benfang1 = (TextView) findViewById(R.id.ly_js_meiyangyang);
        benfang2 = (TextView) findViewById(R.id.ly_js_xiyangyang);
        benfang3 = (TextView) findViewById(R.id.ly_js_lanyangyang);
        benfangall = (TextView) findViewById(R.id.ly_js_zongdefen);

        zhuangjia1 = (TextView) findViewById(R.id.ly_zj_meiyangyang);
        zhuangjia2 = (TextView) findViewById(R.id.ly_zj_xiyangyang);
        zhuangjia3 = (TextView) findViewById(R.id.ly_zj_lanyangyang);
        zhuangjiaall = (TextView) findViewById(R.id.ly_zj_zongdefen);
        // One vertical gradient from y 0 to 50 px is shared by both totals, and CLAMP holds the
        // end colours beyond that range.
        Shader shader = new LinearGradient(0F, 0F, 0F, 50F, Color.argb(255, 223, 109, 28), Color.argb(255, 152, 66, 16), Shader.TileMode.CLAMP);
        benfangall.getPaint().setShader(shader);
        zhuangjiaall.getPaint().setShader(shader);
        initData(res);
        // Closes the dialog after 11000 ms if it is still showing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (GameResultDialog.this.isShowing())
                    GameResultDialog.this.dismiss();
            }
        }, 11000);
    }

    /**
     * Player rows are filled only when there are exactly three self entries, and banker rows only
     * when bankerpoint has exactly four; otherwise the layout's text stays. A non-null
     * bankerpoint2 is added element by element, so it also needs four entries.
     */
    private void initData(GameResultRes res) {
        List<Long> selfpoint = res.getSelfGetPoint();
        List<Long> bankerpoint = res.getFactionGetPoint();
        List<Long> bankerpoint2 = res.getFactionGetPoint2();
        if (selfpoint.size() == 3) {
            benfang1.setText(selfpoint.get(0) + "");
            benfang2.setText(selfpoint.get(1) + "");
            benfang3.setText(selfpoint.get(2) + "");
            long temp = 0;
            for (int j = 0; j < selfpoint.size(); j++) {
                temp += selfpoint.get(j);
            }
            benfangall.setText(temp + "");
        }
        if (bankerpoint != null && bankerpoint.size() == 4) {
            // Banker rows read indices 2, 3 and 0, and the total reads index 1 with no sign
            // change. Example: bankerpoint[2] of -300 plus bankerpoint2[2] of 100 gives -200,
            // which is shown as "+200".
            zhuangjia1.setText(addfuhao(bankerpoint.get(2) + (bankerpoint2 != null ? bankerpoint2.get(2) : 0)));
            zhuangjia2.setText(addfuhao(bankerpoint.get(3) + (bankerpoint2 != null ? bankerpoint2.get(3) : 0)));
            zhuangjia3.setText(addfuhao(bankerpoint.get(0) + (bankerpoint2 != null ? bankerpoint2.get(0) : 0)));
            zhuangjiaall.setText(bankerpoint.get(1) + (bankerpoint2 != null ? bankerpoint2.get(1) : 0) + "");
        }
    }

    /**
     * Zero shows as "0". A negative value gets "+" and its magnitude, and a positive value gets
     * "-".
     */
    public String addfuhao(long data) {
        if (data == 0)
            return "0";
        return isBanker ? (data < 0 ? ("+" + Math.abs(data)) : ("-" + data)) : (data < 0 ? ("+" + Math.abs(data)) : ("-" + data));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Unlike the constructor's timer, this dismissal runs whether or not the dialog is showing. It
     * adds to any earlier timer that is still pending.
     */
    public void updateGameResult(GameResultRes gameResultRes, boolean isBanker) {
        this.isBanker = isBanker;
        initData(gameResultRes);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 5000);
    }
}
