/*
 * Lists VIP tiers as rows with an icon, a name, a 30-day price and a buy button, and runs the
 * purchase flow from that button. Each model carries its buy options as a JSON object string whose
 * values are arrays read as days (index 0), price (index 1) and a purchase type code (index 2). A
 * click first checks login. It then parses and sorts the options, opens a renew dialog whose grid
 * (RenewAdapter) lets the user pick one, and posts the chosen type code with the tier level to the
 * buy endpoint. The dialog setup and the grid's click handler share the selected-price label
 * through a field.
 */
package com.ixravel.xblive.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.MallVipModel;
import com.ixravel.xblive.entity.MyPropVipButtonModel;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.imageloader.ImageLoader;
import com.ixravel.xblive.view.LoadingDialog;
import com.ixravel.xblive.view.ScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallVipAdapter extends BaseAdapter {

    private Context context;
    LayoutInflater inflater;
    private List<MallVipModel> mallVipModels;
    private DialogTools dialogTools;
    /**
     * Holds the price label of the most recently opened buy dialog; buyVipDialog assigns it and
     * RenewAdapter's click handler rewrites it, so only the latest dialog's label is updated.
     */
    private TextView textv_buyvip_price;

    public MallVipAdapter(Context context, List<MallVipModel> mallVipModels, LayoutInflater inflater) {
        this.context = context;
        this.mallVipModels = mallVipModels;
        this.inflater = inflater;
        // This one DialogTools serves the renew, recharge and message dialogs, while the login tip
        // builds its own instance.
        dialogTools = new DialogTools(context);
    }

    @Override
    public int getCount() {
        // mallVipModels must be non-null and is held by reference, so a caller that changes the
        // list must call notifyDataSetChanged.
        return mallVipModels.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setItemView(position, convertView);
    }

    private View setItemView(final int position, View convertView) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a non-null root and no attachToRoot argument, inflate attaches the layout to
            // the throwaway LinearLayout and returns that LinearLayout, so the row view is this
            // wrapper and not the layout's own root.
            convertView = inflater.inflate(R.layout.myprop_vip_item_view, new LinearLayout(context));
            viewHolder.imagev_vip_icon = (ImageView) convertView.findViewById(R.id.imagev_vip_icon);
            viewHolder.textv_vip_name = (TextView) convertView.findViewById(R.id.textv_vip_name);
            viewHolder.textv_vip_date = (TextView) convertView.findViewById(R.id.textv_vip_date);
            viewHolder.btn_buy_vip = (Button) convertView.findViewById(R.id.btn_buy_vip);
            viewHolder.iv_extreme_expand = (ImageView) convertView.findViewById(R.id.iv_extreme_expand);
            viewHolder.ex_vip_introduce = (LinearLayout) convertView.findViewById(R.id.ex_vip_introduce);
            viewHolder.listv_privilege = (ScrollListView) convertView.findViewById(R.id.listv_privilege);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The model's image path is appended to the configured base URL, and the same placeholder
        // drawable covers both loading and failure.
        final String imageVipIcon = NetWorkInfo.app_rights_config_url + mallVipModels.get(position).getImg();
        ImageLoader.getInstance().displayImage(context, imageVipIcon, viewHolder.imagev_vip_icon, R.drawable.wpdedaoju_zanwuxianshi, R.drawable.wpdedaoju_zanwuxianshi);
        final String vipName = mallVipModels.get(position).getName();
        // A null or empty name leaves the text view as it was.
        if (vipName != null && !vipName.equals("")) {
            viewHolder.textv_vip_name.setText(vipName);
        }
        String buyConfigs = mallVipModels.get(position).getBuyConfigs();
        if (buyConfigs != null) {
            try {
                // The literal string "null" is treated as a missing config, the same as an empty
                // string.
                if (!buyConfigs.equals("") && !buyConfigs.equals("null")) {
                    JSONObject jsonObject = new JSONObject(buyConfigs);
                    // The row shows index 1 of the array stored under key "1"; for example
                    // {"1":[30,100,5]} displays "100聊币/30天". A missing key "1" throws
                    // JSONException, which is logged and leaves the label unchanged.
                    int price = jsonObject.getJSONArray("1").getInt(1);
                    viewHolder.textv_vip_date.setText(Html.fromHtml("<font color='#11B7F3'>" + price + "</font>聊币/30天"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // getWordAndColor must be non-null, and getNormal must be a colour string that
        // Color.parseColor accepts, such as "#RRGGBB", or binding the row throws.
        MyPropVipButtonModel buttonModels = mallVipModels.get(position).getWordAndColor();
        viewHolder.btn_buy_vip.setText(buttonModels.getWord());
        viewHolder.btn_buy_vip.setBackgroundColor(Color.parseColor(buttonModels.getNormal()));
        viewHolder.iv_extreme_expand.setVisibility(View.GONE);

        viewHolder.btn_buy_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users get the login prompt instead of the purchase dialog.
                if (AppData.isLogined()) {
                    displayBuyVipDialog(position, imageVipIcon, vipName);
                } else {
                    new DialogTools(context).diaplayLoginTip(context);
                }
            }
        });

        return convertView;
    }

    /**
     * Turns the model's buy config into a list of option arrays ordered by numeric key. It opens
     * the buy dialog only when at least one option was collected, so a null, empty or "null"
     * config does nothing.
     */
    private void displayBuyVipDialog(int position, String imageVipIcon, String vipName) {
        List<JSONArray> listJsonArray = new ArrayList<>();
        String level = mallVipModels.get(position).getLevel();

        String buyConfig = mallVipModels.get(position).getBuyConfigs();
        if (buyConfig != null && !buyConfig.equals("") && !buyConfig.equals("null")) {
            try {
                JSONObject buyConfigJsonObject = new JSONObject(buyConfig);
                // names() is null for an empty object, which makes size 0 below. The swap sort
                // compares keys through getInt, which parses numeric strings, and writes swapped
                // keys back as strings. For keys ["3","1","2"], i=0 swaps with j=1 to give
                // ["1","3","2"], then i=1 swaps with j=2 to give ["1","2","3"]. A non-numeric key
                // throws before any option is collected, so no dialog opens.
                JSONArray arr = buyConfigJsonObject.names();
                //按JSONObject的key升序排序
                for (int i = 0, size = arr == null ? 0 : arr.length(); i < size - 1; i++) {
                    for (int j = i + 1; j < size; j++) {
                        if (arr.getInt(i) > arr.getInt(j)) {
                            int temp = arr.getInt(i);
                            arr.put(i, arr.getInt(j) + "");
                            arr.put(j, temp + "");
                        }
                    }
                }

                int size = arr == null ? 0 : arr.length();
                for (int i = 0; i < size; i++) { //按JSONObject的key升序排序 后的遍历
                    String key = arr.getString(i);
                    // A value that is not an array throws and stops collection, keeping only the
                    // options gathered before it.
                    JSONArray value = buyConfigJsonObject.getJSONArray(key); //  每段时间对应的三个整型数字
                    listJsonArray.add(value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!listJsonArray.isEmpty()) {
                buyVipDialog(position, level, listJsonArray, imageVipIcon, vipName);
            }
        }
    }

    /**
     * Builds the renew dialog for one tier: an icon, a title, a grid of duration options and a
     * price label preset to the first option, which matches RenewAdapter's initial selection of
     * index 0.
     */
    private void buyVipDialog(final int position, final String level, final List<JSONArray> listJsonArray,
                              final String imageVipIcon, final String vipName) {

        final Dialog dialog = dialogTools.displayRenew();

        final ImageView imgv_icon = (ImageView) dialog.findViewById(R.id.imgv_icon);
        ImageLoader.getInstance().displayImage(context, imageVipIcon, imgv_icon);
        TextView textv_icon_name = (TextView) dialog.findViewById(R.id.textv_icon_name);
        textv_icon_name.setText(Html.fromHtml("购买" + "<font color='#11B7F3'>" + vipName + "</font>"));
        GridView gridv_renew_price = (GridView) dialog.findViewById(R.id.gridv_renew_price);
        final RenewAdapter renewAdapter = new RenewAdapter(listJsonArray);
        gridv_renew_price.setAdapter(renewAdapter);
        textv_buyvip_price = (TextView) dialog.findViewById(R.id.textv_renew_price);
        try {
            // get(0) always exists here because displayBuyVipDialog calls this only with a
            // non-empty list.
            textv_buyvip_price.setText(Html.fromHtml("<font color='#11B7F3'>" + listJsonArray.get(0).getString(1) + "</font>聊币"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Button btn_renew_buy = (Button) dialog.findViewById(R.id.btn_renew_buy);
        btn_renew_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The renew dialog closes before the request starts, and buyVip's loading dialog
                // then covers the wait.
                dialog.dismiss();
                try {
                    int checkIndex = renewAdapter.getCheckIndex();
                    // Index 2 of the chosen option is sent as the purchase type; for example,
                    // picking [90,280,3] sends buyVip=3.
                    buyVip(position, level, listJsonArray.get(checkIndex).getInt(2));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts a purchase while showing a non-cancelable loading dialog that both callbacks dismiss.
     * The session id is sent as the PHPSESSID query parameter, and receiveUid and smsCode are sent
     * empty.
     */
    private void buyVip(final int position, final String level, final int type) {
        final LoadingDialog loadDialog = new LoadingDialog(context, R.style.load_dialog);
        loadDialog.setCancelable(false);
        loadDialog.show();

        String url = NetWorkInfo.buy_vip_url + "?PHPSESSID=" + AppData.sessionID;
        RequestParams params = new RequestParams();
        params.put("buyVip", type + "");
        params.put("buyType", level);
        params.put("receiveUid", "");
        params.put("smsCode", "");
        HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                loadDialog.dismiss();
                try {
                    int code = response.getInt("code");
                    // Code 0 means success and reads the expiry from data.data.time, code 140
                    // opens the recharge dialog, and any other code shows the server's info text.
                    // If these fields are missing, the JSONException is only logged, after the
                    // loading dialog has already closed.
                    if (code == 0) {
                        String time = response.getJSONObject("data").getJSONObject("data").getString("time");
                        new MyToast(context, "购买成功！\nVIP有效期至" + time).MultiLineShow();
                    } else if (code == 140) {
                        dialogTools.displayRecharge();
                    } else {
                        dialogTools.displayMessage(response.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                loadDialog.dismiss();
                // HTTP failures show the generic network-failure toast once the loading dialog is
                // gone.
                new MyToast(context, context.getString(R.string.network_fail)).show();
            }
        });
    }

    /**
     * Grid adapter for one dialog's duration options; it keeps a parallel list of check flags with
     * exactly one true and remembers the selected index for the buy button.
     */
    class RenewAdapter extends BaseAdapter {

        private List<Boolean> listChecked = new ArrayList<>();
        private List<JSONArray> listJsonArray;
        /**
         * Starts at 0 to match the option checked first and the price preset by buyVipDialog.
         */
        private int checkIndex = 0;

        public RenewAdapter(List<JSONArray> listJsonArray) {
            this.listJsonArray = listJsonArray;
        }

        @Override
        public int getCount() {
            final int count = listJsonArray.size();
            // Flags are filled lazily on the first getCount call, with index 0 checked; getView
            // reads them by position, so this fill must have run before any row is bound.
            if (listChecked.isEmpty()) {
                for (int i = 0; i < count; i++) {
                    if (i == 0) {
                        listChecked.add(true);
                    } else {
                        listChecked.add(false);
                    }
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                final ViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    // Uses the same wrapper-root inflation as the VIP rows.
                    convertView = inflater.inflate(R.layout.renew_item_view, new LinearLayout(context));
                    viewHolder.btn_select_days = (CheckBox) convertView.findViewById(R.id.radiobtn_select_days);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                final JSONArray jsonArray = listJsonArray.get(position);
                String days = jsonArray.getString(0);
                viewHolder.btn_select_days.setText(days + "天");
                boolean isChecked = listChecked.get(position);
                viewHolder.btn_select_days.setChecked(isChecked);

                // A fresh listener is bound on every getView so that it captures this row's
                // position and array after recycling.
                viewHolder.btn_select_days.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Clearing every flag and then setting this one keeps a single option
                            // checked. Clicking the already-checked box therefore leaves it
                            // checked after the rebind instead of toggling it off.
                            for (int i = 0; i < listChecked.size(); i++) {
                                if (listChecked.get(i)) {
                                    listChecked.set(i, false);
                                }
                            }
                            listChecked.set(position, true);
                            checkIndex = position;
                            String price = jsonArray.getString(1);
                            // The shared price label takes this option's price, and
                            // notifyDataSetChanged then redraws every checkbox from the flags.
                            textv_buyvip_price.setText(Html.fromHtml("<font color='#11B7F3'>" + price + "</font>聊币"));
                            notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        class ViewHolder {
            CheckBox btn_select_days;
        }

        public int getCheckIndex() {
            return checkIndex;
        }
    }

    class ViewHolder {
        ImageView imagev_vip_icon;
        TextView textv_vip_name;
        TextView textv_vip_date;
        ScrollListView listv_privilege;
        Button btn_buy_vip;
        ImageView iv_extreme_expand;
        LinearLayout ex_vip_introduce;
    }
}
