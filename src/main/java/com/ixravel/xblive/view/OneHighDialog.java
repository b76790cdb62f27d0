/*
 * Shows a full-width dialog at the bottom of the screen where the user picks one entry from a
 * horizontal list of OneHighBean items, chooses how many bets to place, and pays in either points
 * or coins. The selected entry (ohb), its remaining count (left_nums), the bet count (betNum) and
 * the payment mode (betByPoint) are shared by several parts: list clicks, the checkbox, the text
 * watcher, the +/- buttons and updateView all read and change them. Submitting posts the entry's
 * id, times, count and kind to the betting URL, and a success raises the local counts. Callers
 * push server-side counts in through updateBet.
 */
package com.ixravel.xblive.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.BaseActivity;
import com.ixravel.xblive.activities.Treasure_Detail;
import com.ixravel.xblive.activities.WebActivity;
import com.ixravel.xblive.adapter.HlistAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.OneHighBean;
import com.ixravel.xblive.entity.Treasure;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OneHighDialog extends Dialog implements View.OnClickListener {

    private ImageView img_close;
    private HorizontalListView hList;
    private TextView tvTLeft, tvTRight, tvDLeft, tvDRight;
    private Button btnDesc, btnReduce, btnAdd, btnDuobao, btnRule;
    private EditText et_nums;
    private CheckBox cbType;
    DialogTools dialogTool;
    View view;
    Context context;
    LayoutInflater inflater;
    private List<OneHighBean> data;
    /**
     * Selected entry. initData sets it to the first item, and each list click replaces it.
     * updateView, the text watcher, the detail button and the bet button all read it.
     */
    private OneHighBean ohb;
    private HlistAdapter adapter;
    /**
     * Copied from the selected entry in updateView. It is the upper bound for a typed count and
     * for the + button.
     */
    int left_nums;
    /**
     * True means the bet is priced and paid in points (kind 1 in the request). False means coins
     * (kind 2).
     */
    boolean betByPoint=false;
    /**
     * Number of bets to place. It is 0 while the field is empty and is kept in step with the field
     * by the watcher, the +/- buttons and updateView.
     */
    int betNum=10;
    private BaseActivity act;

    /**
     * The context is cast to BaseActivity, so it must be one or construction throws
     * ClassCastException.
     */
    public OneHighDialog(Context context, List<OneHighBean> data) {
        super(context, R.style.test);
        this.context = context;
        act = (BaseActivity) this.context;
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.dialog_onehigh, null);
        Window dialogWindow = getWindow();
        // Removing the decor padding and using MATCH_PARENT width makes the dialog span the whole
        // bottom edge instead of floating with margins.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        super.setContentView(view);
        // Order matters here. initView binds the widgets the listeners attach to, and initData
        // creates the adapter that initListener sets on the list.
        initView();
        initData();
        initListener();
        // Created last because it is only used later, from click handlers and network callbacks.
        dialogTool = new DialogTools(context);
    }

    private void initView() {
        img_close = (ImageView) findViewById(R.id.dg_oh_closeimg);
        hList = (HorizontalListView) findViewById(R.id.dg_oh_hlist);
        tvTLeft = (TextView) findViewById(R.id.dg_oh_tv2);
        tvTRight = (TextView) findViewById(R.id.dg_oh_tv4);
        tvDLeft = (TextView) findViewById(R.id.dg_oh_tv7);
        tvDRight = (TextView) findViewById(R.id.dg_oh_tv8);
        btnDesc = (Button) findViewById(R.id.dg_oh_btn_desc);
        btnReduce = (Button) findViewById(R.id.dg_oh_btn_reduce);
        btnAdd = (Button) findViewById(R.id.dg_oh_btn_add);
        btnDuobao = (Button) findViewById(R.id.dg_oh_btn_duobao);
        btnRule = (Button) findViewById(R.id.dg_oh_btn_rule);
        et_nums = (EditText) findViewById(R.id.dg_oh_et_nums);
        cbType = (CheckBox) findViewById(R.id.dg_oh_pay_type);
    }

    private void initData() {
        adapter = new HlistAdapter(act, data);
        if (data.size() > 0) {
            ohb= data.get(0);
        }
    }

    private void initListener() {
        img_close.setOnClickListener(this);
        hList.setAdapter(adapter);
        // Called before the TextWatcher is attached, so the first default count is written without
        // going through the watcher.
        updateView();
        hList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // A list click swaps the selected entry and marks it in the adapter. updateView
                // then resets the count and prices for the new entry.
                ohb= data.get(position);
                adapter.setSelectIndex(position);
                adapter.notifyDataSetChanged();
                updateView();
            }
        });
        cbType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Flips the flag on every change instead of reading isChecked, then recomputes the
                // total in the other currency.
                betByPoint=!betByPoint;
                updateView();
            }
        });
        //et_nums要实时监控
        et_nums.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    betNum=0;
                } else {
                    // Clamps and normalizes the typed value. With left_nums 5, typing 8 is reset
                    // to "5", which re-enters this watcher as 5 and stops. A lone "0" is cleared,
                    // which re-enters as empty and sets betNum to 0. "07" is rewritten as "7".
                    betNum = Integer.parseInt(s.toString());
                    if(betNum>left_nums){
                        betNum=left_nums;
                        String str = "" + betNum;
                        et_nums.setText(str);
                        et_nums.setSelection(str.length());
                    }else if(s.toString().equals("0")){
                        et_nums.setText("");
                    }else if(s.toString().startsWith("0")){
                        et_nums.setText(""+betNum);
                    }
                }
                // Total cost is the count times the unit price in the chosen currency. For
                // example, 3 bets at a perCash of 2 shows "6" with the coin label.
                if(betByPoint){
                    tvDRight.setText("积分");
                    tvDLeft.setText(""+betNum*ohb.getPerPoint());
                }else{
                    tvDRight.setText("聊币");
                    tvDLeft.setText(""+betNum*ohb.getPerCash());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnReduce.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnDuobao.setOnClickListener(this);
        btnDesc.setOnClickListener(this);
        btnRule.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dg_oh_btn_rule:
                // Opens the rules page in WebActivity, passing the page address and title as
                // extras.
                Intent intent = new Intent(context,WebActivity.class);
                intent.putExtra("url", "http://m.live.example/activities/onedollar");
                intent.putExtra("title","一元嗨");
                context.startActivity(intent);
                break;


            case R.id.dg_oh_closeimg:
                dismiss();
                break;
            case R.id.dg_oh_btn_desc:
                // Builds a Treasure from the selected entry, with its id given for two arguments
                // and fixed strings for the rest. It is handed to Treasure_Detail under the
                // "treasure" extra.
                Treasure treasure=new Treasure(ohb.getTotalNums(), ohb.getType(), ohb.getTimes()
                        , ohb.getId(),ohb.getId(), ohb.getPrice(), ohb.getImg(), "nickName", "uid",
                        "openTime", ohb.getMyBetNum(),ohb.getHasNums(), ohb.getLeftNums(), 1);
                Intent i = new Intent(act,Treasure_Detail.class);
                i.putExtra("treasure",treasure);
                act.startActivity(i);
                break;
            case R.id.dg_oh_btn_add:
                // An empty field restarts at 1. Otherwise the count rises only while below
                // left_nums, so with left_nums 3 and betNum 3 nothing changes. setText runs the
                // watcher, which recomputes the cost.
                if (et_nums.getText().toString().equals("")) {
                    betNum = 1;
                    et_nums.setText("1");
                    et_nums.setSelection(1);
                }else if (betNum < left_nums) {
                    betNum++;
                    String str = "" + betNum;
                    et_nums.setText(str);
                    et_nums.setSelection(str.length());
                }
                break;
            case R.id.dg_oh_btn_reduce:
                // Same as the + button, but the count never drops below 1 from here.
                if (et_nums.getText().toString().equals("")) {
                    betNum = 1;
                    et_nums.setText("1");
                    et_nums.setSelection(1);
                }else if (betNum > 1) {
                    betNum--;
                    String str = "" + betNum;
                    et_nums.setText(str);
                    et_nums.setSelection(str.length());
                }
                break;
            case R.id.dg_oh_btn_duobao:
                // An empty field blocks the request: a message is shown, the field is reset to 1,
                // and the method returns before any network call.
                if(et_nums.getText().toString().equals("")){
                    dialogTool.displayMessage("请输入正确的投注数量");
                    betNum = 1;
                    et_nums.setText("1");
                    et_nums.setSelection(1);
                    return;
                }
                final LoadingDialog loadDialog=new LoadingDialog(context,R.style.test);
                loadDialog.show();
                // The count is captured in a final local so the callback reports and adds the
                // count that was sent, even if betNum changes while the request is pending.
                final int num= betNum;
                RequestParams param=new RequestParams();
                param.put("id",ohb.getId());
                param.put("times",ohb.getTimes());
                param.put("nums",num);
                if(betByPoint){
                    param.put("kind",1);// 1 :积分
                }else{
                    param.put("kind",2);// 2 : 聊币
                }
                // The session id is sent as the PHPSESSID query parameter on the betting URL.
                HttpUtils.postJsonObject(NetWorkInfo.do_betting_url + "?PHPSESSID="
                        + AppData.sessionID, param, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            int code = response.getInt("code");
                            loadDialog.dismiss();
                            // Code 0 means success: hasNums and myBetNum of the selected entry
                            // each grow by num and the list redraws. leftNums is not changed here;
                            // it changes through updateBet. Any other code shows the server's
                            // "info" text.
                            if (code == 0) {
                                new MyToast(context, "成功夺宝"+num+"人次").show();
                                ohb.setHasNums(ohb.getHasNums()+num);
                                ohb.setMyBetNum(ohb.getMyBetNum()+num);
                                adapter.notifyDataSetChanged();
                            } else {
                                dialogTool.displayMessage(response.getString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        loadDialog.dismiss();
                        dialogTool.displayMessage("网络不给力");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // The string-body failure is routed to the JSON failure overload with a
                        // null body, so both failure paths close the loader and show the same
                        // message.
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes the view from the selected entry. When left_nums is non-zero, the count resets to
     * the smaller of left_nums and 10: 4 left gives "4", 25 left gives "10". When it is 0, the
     * field and betNum keep their previous values. The cost line is then recomputed. After the
     * first show, these setText calls also pass through the watcher.
     */
    public void updateView(){
        left_nums= ohb.getLeftNums();
        tvTLeft.setText(ohb.getPerCash()+"聊币");
        tvTRight.setText(ohb.getPerPoint()+"积分");
        if(left_nums!=0){
            if(left_nums<10) {
                et_nums.setText(""+left_nums+"");
                et_nums.setSelection(1);
                betNum=left_nums;
            }else{
                et_nums.setText("10");
                et_nums.setSelection(2);
                betNum=10;
            }
        }
        if(betByPoint){
            tvDRight.setText("积分");
            tvDLeft.setText(""+betNum*ohb.getPerPoint());
        }else{
            tvDRight.setText("聊币");
            tvDLeft.setText(""+betNum*ohb.getPerCash());
        }
    }

    /**
     * Finds the entry whose id and times strings both match the JSON and sets its leftNums to
     * totalNums minus hasBetNums, stopping at the first match. If nothing matches, nothing
     * changes. The loop variable shadows the field, so the selection is untouched. left_nums and
     * the shown count keep their old values until updateView runs again.
     */
    public void updateBet(JSONObject obj){
        try {
            String times= obj.getString("times");
            String id= obj.getString("id");
            for (OneHighBean ohb:data){
                if(ohb.getId().equals(id)&&ohb.getTimes().equals(times)){
                    ohb.setLeftNums(obj.getInt("totalNums")-obj.getInt("hasBetNums"));
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
