/*
 * Pops up a reward list showing up to three names with their amounts, built from a JSON string
 * passed to the constructor. onCreate inflates the content view, sets the window position and
 * size, and then fills the rows. Those steps must happen in that order, because the rows are
 * filled through view references that exist only after inflation. Each time the dialog is shown it
 * closes itself after ten seconds, and stopping it cancels that pending close.
 */
package com.ixravel.xblive.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.tools.JsonUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Spring_Reward_dialog extends Dialog{
    LayoutInflater inflater;
    View view;
    Context context;
    ImageView ivclose;
    TextView tv_first_name;
    TextView tv_second_name;
    TextView tv_third_name;
    TextView tv_first_cash;
    TextView tv_second_cash;
    TextView tv_third_cash;
    String data;
    private Timer timer;


    /**
     * Only stores the JSON; it is parsed later in onCreate, when the views exist.
     */
    public Spring_Reward_dialog(Context context, String data) {
        super(context, R.style.test);
        this.context =context;
        this.data=data;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.newyear_reward_view, null);

        Window dialogWindow = getWindow();
        // The multiplication comes before the integer division so no precision is lost. For
        // example, a screen width of 1080 gives a top padding of 1080*3/4 = 810 px, while 3/4
        // alone would be 0.
        dialogWindow.getDecorView().setPadding(0, AppData.screenWidth*3/4, 0, 0);
        dialogWindow.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;    // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);

        // initView and initData read from this inflated view, so they run only after it is in
        // place.
        super.setContentView(view);

        initView();
        initData();

    }

    /**
     * Runs inside onCreate, so the show listener it sets is in place before the first show.
     */
    public void initData(){
        // Up to three entries are shown; the rows for missing ones keep their layout text.
        List<rewardLst> lstReward = JsonUtil.jsonToBeanArray(data,rewardLst.class);
        if (lstReward.size() > 0) {
            rewardLst reward1 = lstReward.get(0);
            tv_first_name.setText(reward1.nickName);
            // cash is a String, so it is printed exactly as given, followed by the currency word.
            tv_first_cash.setText(reward1.cash+"聊币");
        }

        if (lstReward.size() > 1) {
            rewardLst reward2 = lstReward.get(1);
            tv_second_name.setText(reward2.nickName);
            tv_second_cash.setText(reward2.cash+"聊币");
        }

        if (lstReward.size() > 2) {
            rewardLst reward3 = lstReward.get(2);
            tv_third_name.setText(reward3.nickName);
            tv_third_cash.setText(reward3.cash+"聊币");
        }

      setOnShowListener(new OnShowListener() {
          @Override
          public void onShow(DialogInterface dialog) {
             // A new Timer is made on every show, replacing the reference that onStop will cancel.
             timer = new Timer();
              TimerTask task = new TimerTask() {
                  @Override
                  public void run() {
                      dismiss();
                  }
              };
              // The delay is 10000 ms, so the dialog closes itself 10 s after it appears unless it
              // was closed first.
              timer.schedule(task,10000);
          }
      });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling stops the pending close from firing after the dialog has stopped. Setting the
        // field to null means a later stop has nothing to cancel.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void initView(){
        ivclose = (ImageView) view.findViewById(R.id.iv_dialog_close);
        tv_first_name = (TextView) view.findViewById(R.id.tv_first_nickname);
        tv_second_name = (TextView) view.findViewById(R.id.tv_second_nickname);
        tv_third_name = (TextView) view.findViewById(R.id.tv_third_nickname);
        tv_first_cash = (TextView) view.findViewById(R.id.tv_first_cash);
        tv_second_cash = (TextView) view.findViewById(R.id.tv_second_cash);
        tv_third_cash = (TextView) view.findViewById(R.id.tv_third_cash);
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    /**
     * Holds one parsed reward entry. uid is read into it but never displayed here.
     */
    class rewardLst{
         String nickName;
         String cash;
         String uid;
    }

}
