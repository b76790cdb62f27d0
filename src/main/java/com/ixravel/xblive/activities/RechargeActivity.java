/*
 * Lets the user buy chat currency: onCreate wires a price grid and two payment buttons, then
 * getPriceList fetches the price tiers once and fills listPrice, which the grid's adapter shares.
 * Tapping a tier stores its index in selected. Tapping a payment button calls placeOrder with that
 * button's order endpoint, which posts the chosen tier's price and writes the returned order id
 * and paid or unpaid status into tv_pay_state. Both requests send the session id as a PHPSESSID
 * query parameter, and a loading dialog covers only the order request.
 */
package com.ixravel.xblive.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.PayPriceAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.NetWorkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值聊币：选择金额和支付方式后下单，显示服务器回复的支付状态
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PayPriceAdapter adapter;
    /**
     * Shared with the adapter and filled only by getPriceList, which appends; each entry is one
     * tier map holding at least the price key that placeOrder reads.
     */
    private List<Map<String, Object>> listPrice = new ArrayList<>();
    /**
     * Index into listPrice of the chosen tier; it stays 0 until a grid item is tapped, so ordering
     * without a tap uses the first tier.
     */
    private int selected = 0;
    private TextView tv_pay_state;
    private DialogTools dialogTools;

    public static void start(Context context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        // NEW_TASK lets callers start this screen from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        dialogTools = new DialogTools(this);
        tv_pay_state = (TextView) findViewById(R.id.tv_pay_state);
        GridView gv_price = (GridView) findViewById(R.id.gv_price);
        adapter = new PayPriceAdapter(this, listPrice);
        gv_price.setAdapter(adapter);
        gv_price.setOnItemClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn_alipay).setOnClickListener(this);
        findViewById(R.id.btn_wxpay).setOnClickListener(this);
        getPriceList();
    }

    /**
     * 充值档位：data.list[{price, priceChat}]，data.isAct 为活动价
     */
    private void getPriceList() {
        HttpUtils.getJSON(this, NetWorkInfo.wx_pay_type + "?PHPSESSID=" + AppData.sessionID, new RequestParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // A missing code or data key throws JSONException, which is only printed,
                    // leaving the grid empty.
                    if (response.getInt("code") == 0) {
                        JSONObject data = response.getJSONObject("data");
                        // The org.json array is re-parsed from its string form into a fastjson
                        // array, whose objects implement Map and so can be stored in listPrice.
                        com.alibaba.fastjson.JSONArray list = JSON.parseArray(data.getJSONArray("list").toString());
                        for (int i = 0; i < list.size(); i++) {
                            listPrice.add(list.getJSONObject(i));
                        }
                        // optBoolean yields false when isAct is absent, so such a reply is treated
                        // as not being promotional pricing.
                        adapter.setAct(data.optBoolean("isAct"));
                        adapter.setListPrice(listPrice);
                    } else {
                        CustomToast.showToast(response.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                CustomToast.showToast(getString(R.string.network_fail));
            }
        });
    }

    /**
     * 下单；未接入支付SDK，按服务器回复的 data.payStatus 显示是否已支付
     */
    private void placeOrder(String url) {
        // Before the tier list has loaded, a payment tap does nothing, which also keeps
        // listPrice.get(selected) from going out of range.
        if (listPrice.isEmpty()) {
            return;
        }
        dialogTools.displayLoadingAnim(false);
        RequestParams params = new RequestParams();
        params.put("price", listPrice.get(selected).get("price").toString());
        HttpUtils.postJsonObject(url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The dialog is dismissed before parsing, so it also closes when the reply is
                // malformed.
                dialogTools.cancelAnimDialog();
                try {
                    if (response.getInt("code") == 0) {
                        JSONObject data = response.getJSONObject("data");
                        // optInt gives 0 when payStatus is missing, so only an explicit 1 shows as
                        // paid; e.g. orderId A1 with payStatus 0 shows "订单号：A1  未支付".
                        tv_pay_state.setText("订单号：" + data.getString("orderId") + (data.optInt("payStatus") == 1 ? "  已支付" : "  未支付"));
                    } else {
                        CustomToast.showToast(response.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dialogTools.cancelAnimDialog();
                CustomToast.showToast(getString(R.string.network_fail));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dialogTools.cancelAnimDialog();
                CustomToast.showToast(getString(R.string.network_fail));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The index is kept here for placeOrder and also passed to the adapter, so the two stay in
        // step.
        selected = position;
        adapter.setSelect(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_alipay:
                placeOrder(NetWorkInfo.alipay_order);
                break;
            case R.id.btn_wxpay:
                placeOrder(NetWorkInfo.wx_pay_order);
                break;
            default:
                break;
        }
    }
}
