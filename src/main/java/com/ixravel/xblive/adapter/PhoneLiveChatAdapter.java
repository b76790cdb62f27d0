/*
 * Renders each chat-room event (room entry, chat, whisper, rich-level rise, admin action, red
 * packet, gift, free gift, tip, hint) as one TextView row built from a SpannableStringBuilder of
 * icon spans, clickable names and message text. getView picks the event type and calls addIcons,
 * loadBadgeIcon, addPhoneBadge and addNameClick in a fixed order, so every row puts its icons
 * before the name. Tapping a car name, VIP icon or guard icon opens a bottom popup for buying a
 * car, VIP or guard. The three popups share the same button, price and type fields, which an HTTP
 * config response fills and the click listeners read before calling buyCar, buyVip or buyGuard.
 * setData must run before rows that read the current user or host are drawn, and before any popup
 * opens.
 */
package com.ixravel.xblive.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvobex.multiactiontextview.InputObject;
import com.torvobex.multiactiontextview.MultiActionTextView;
import com.torvobex.multiactiontextview.MultiActionTextviewClickListener;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.MarketActivity;
import com.ixravel.xblive.activities.MyPropActivity;
import com.ixravel.xblive.activities.RechargeActivity;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.dialog.UserInfoDialog;
import com.ixravel.xblive.entity.Badge;
import com.ixravel.xblive.entity.CarInfo;
import com.ixravel.xblive.entity.ChatDataBean;
import com.ixravel.xblive.entity.ChatInfoBean;
import com.ixravel.xblive.entity.ChatListDataBean;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.GossipDataBean;
import com.ixravel.xblive.entity.MallVipCardModel;
import com.ixravel.xblive.entity.MallVipModel;
import com.ixravel.xblive.entity.ManageActionBean;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.entity.ToUser;
import com.ixravel.xblive.entity.notify.Gift;
import com.ixravel.xblive.entity.notify.OnlineGift;
import com.ixravel.xblive.entity.notify.Worldbroadcast;
import com.ixravel.xblive.tools.ExpressionUtil;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.ToastUtil;
import com.ixravel.xblive.tools.VerticalImageSpan;
import com.ixravel.xblive.view.CircleImageView;
import com.ixravel.xblive.view.LoadingDialog;
import com.ixravel.xblive.view.VerticalNewImageSpan;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机直播
 */
public class PhoneLiveChatAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Used in milliseconds against Calendar time in MyMultiActionClickListener, so a second tap on
     * the same name within 2000 ms does not open another dialog.
     */
    private static final int MIN_CLICK_DELAY_TIME = 2000;
    //聊天数据集合
    List<ChatListDataBean> chatList;
    //用户信息
    private ChatUser mCurrentUser;
    //主播信息
    private RoomHoster mCurrentHoster;
    //上下文
    Context context;
    //家族勋章
    private Drawable familyDrawable;
    /**
     * Created in init and used by getView to inflate each new row.
     */
    LayoutInflater inflater;
    //勋章相关
    Drawable badge_bg;
    //坐骑相关
    Drawable car_bg;
    /**
     * carWidth and carHeight keep car_bg's intrinsic size and are used as bounds for the loaded
     * car bitmap in addCarIcon. badgeWidth and badgeHeight are 90% of badge_bg's size and are
     * shared by the badge placeholder and every loaded badge, so swapping one for the other keeps
     * the line the same width.
     */
    int badgeHeight, carHeight;
    int badgeWidth, carWidth;
    //购买弹窗及布局相关
    PopupWindow popupWindow;
    /**
     * These car popup views are looked up again from a newly inflated buy_car layout each time a
     * car name is tapped. initView then fills them.
     */
    private ImageView iv_info_icon;
    private TextView tv_left;
    private CarInfo carinfo;
    TextView tv_consume;
    /**
     * The car, VIP and guard popups all reassign these fields from their own newly inflated
     * layout, so they always point at the popup opened last. A response for an earlier popup
     * writes into whichever one is current.
     */
    Button btn_30, btn_90, btn_180, btn_360, btn_buy, btn_recharge, btn_tomall;
    private TextView tv_carname;
    /**
     * Set by setData. It is handed to UserInfoDialog and sent as GuardedUid in buyGuard.
     */
    private String roomId;
    private String token;
    /**
     * Set in addIconClick case 2 after the viewer's and the target's guard levels are merged.
     * myonclick sends it to buyGuard as a string.
     */
    int guardlevel;   //用来记录当前正在购买的守护等级
    /**
     * A price of zero means that duration of the car is not for sale, and myOnClickListener then
     * shows 非卖品 instead of a number.
     */
    private int price1, price3, price6, price12; //分别为购买配置1，3，6，12对应的价格
    int btn1cost, btn2cost, btn3cost, btn4cost;  //分别为btn_30，btn_90，btn_180，btn_360对应的价格
    /**
     * Purchase type codes for the four duration buttons. They come from the third element of each
     * car or VIP config array, or the fourth element of each guard array. Selecting a button
     * copies its code into buytype.
     */
    int type1, type2, type3, type4;
    int buytype;//当前选中的购买类型
    /**
     * The level string of the chosen VIP config, which buyVip sends as buyType. It stays null
     * until a mall VIP request succeeds.
     */
    String viplevel;
    /**
     * The raw JSON of a car config: the last match stored by getcarobject, or the entry initView
     * looked up in carConfigs.
     */
    private JSONObject clickcarjo;
    /**
     * Maps a car configName to its raw config JSON. getcarobject fills it in the background when
     * an entry row is drawn, and initView reads it when a car name is tapped. A repeated name
     * replaces the earlier entry.
     */
    private final Map<String, JSONObject> carConfigs = new HashMap<>();
    MallVipModel currentmallVipModel;
    String buyguardid;

    //坐骑购买界面按钮点击
    View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_30:
                    btn_30.setSelected(true);
                    btn_90.setSelected(false);
                    btn_180.setSelected(false);
                    btn_360.setSelected(false);
                    // For example, a price3 of 300 shows "300", while a price3 of 0 shows 非卖品,
                    // which the buy branch below then refuses.
                    tv_consume.setText("" + (price1 == 0 ? "非卖品" : price1));
                    buytype = type1;
                    break;
                case R.id.btn_90:
                    btn_30.setSelected(false);
                    btn_90.setSelected(true);
                    btn_180.setSelected(false);
                    btn_360.setSelected(false);
                    tv_consume.setText("" + (price3 == 0 ? "非卖品" : price3));
                    buytype = type2;
                    break;
                case R.id.btn_180:
                    btn_30.setSelected(false);
                    btn_90.setSelected(false);
                    btn_180.setSelected(true);
                    btn_360.setSelected(false);
                    tv_consume.setText("" + (price6 == 0 ? "非卖品" : price6));
                    buytype = type3;
                    break;
                case R.id.btn_360:
                    btn_30.setSelected(false);
                    btn_90.setSelected(false);
                    btn_180.setSelected(false);
                    btn_360.setSelected(true);
                    tv_consume.setText("" + (price12 == 0 ? "非卖品" : price12));
                    buytype = type4;
                    break;
                case R.id.btn_buy:
                    // The check reads the displayed text, not a price field. A zero-price choice,
                    // or the greyed initial state set by initView, is refused with a toast before
                    // any request is made.
                    if (tv_consume.getText().toString().equals("非卖品")) {
                        ToastUtil.showToast("不可购买非卖品");
                        break;
                    }
                    // carinfo comes from initView. buytype is either the type of the last tapped
                    // duration or the default type1 that initView set.
                    buyCar(carinfo.id, buytype);
                    break;
            }
        }
    };

    //守护购买界面按钮点击
    View.OnClickListener myonclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_30:
                    tv_consume.setText(btn1cost + "");
                    buytype = type1;
                    btn_30.setSelected(true);
                    btn_90.setSelected(false);
                    btn_180.setSelected(false);
                    btn_360.setSelected(false);
                    break;
                case R.id.btn_90:
                    tv_consume.setText(btn2cost + "");
                    buytype = type2;
                    btn_30.setSelected(false);
                    btn_90.setSelected(true);
                    btn_180.setSelected(false);
                    btn_360.setSelected(false);
                    break;
                case R.id.btn_180:
                    tv_consume.setText(btn3cost + "");
                    buytype = type3;
                    btn_30.setSelected(false);
                    btn_90.setSelected(false);
                    btn_180.setSelected(true);
                    btn_360.setSelected(false);
                    break;
                case R.id.btn_360:
                    tv_consume.setText(btn4cost + "");
                    buytype = type4;
                    btn_30.setSelected(false);
                    btn_90.setSelected(false);
                    btn_180.setSelected(false);
                    btn_360.setSelected(true);
                    break;
                case R.id.btn_buy:
                    // guardlevel goes as the level string and buytype as the selected guard type
                    // code, which is the fourth element of the guard array.
                    buyGuard(guardlevel + "", buytype);
                    break;
            }
        }
    };

    /**
     * Keeps the caller's list itself, not a copy, and getCount and getView read it on every call.
     * The caller changes the list and then calls notifyDataSetChanged.
     */
    public PhoneLiveChatAdapter(List<ChatListDataBean> chatList, Context context) {
        this.chatList = chatList;
        this.context = context;
        // init must run before any getView because it creates the inflater and the badge
        // placeholder drawable.
        init();
    }

    /**
     * Loads the two placeholder drawables once and fixes their bounds, so every ImageSpan built
     * from them draws at a known size.
     */
    private void init() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        car_bg = context.getResources().getDrawable(R.drawable.mall_car_bg);
        // The car size fields keep the intrinsic size for loaded car images, while the placeholder
        // itself gets its own fixed bounds on the next line.
        carHeight = car_bg.getIntrinsicHeight();
        carWidth = car_bg.getIntrinsicWidth();
        car_bg.setBounds(0, 0, 57, 40);
        badge_bg = context.getResources().getDrawable(R.drawable.badge_bg);
        // The size is scaled to 90% and truncated by the int cast. For example, an intrinsic
        // height of 45 px gives 40.5, which becomes 40.
        badgeHeight = (int) (badge_bg.getIntrinsicHeight() * 0.9);
        badgeWidth = (int) (badge_bg.getIntrinsicWidth() * 0.9);
        badge_bg.setBounds(0, 0, badgeWidth, badgeHeight);
        badge_bg.setBounds(0, 0, badgeWidth, badgeHeight);
    }

    //用户名点击
    class MyMultiActionClickListener implements MultiActionTextviewClickListener {

        //用来记录上次点击用户名的时间
        private long lastClickTime = 0;
        /**
         * The user id of the tapped name, passed to UserInfoDialog so it shows that user.
         */
        String uid;

        public MyMultiActionClickListener(String uid) {
            this.uid = uid;
        }

        @Override
        public void onTextClick(InputObject inputObject) {
            Calendar c = Calendar.getInstance();
            long currentTime = c.getTimeInMillis();
            // The comparison is strictly greater than. For example, after an accepted tap at
            // 10,000 ms, taps at 11,500 ms and at exactly 12,000 ms are ignored, and one at 12,100
            // ms opens the dialog.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                Log.i("CQ", "phonelivechatadapter:::     " + mCurrentUser);
                // The dialog gets the current user, host, roomId and token set through setData and
                // setToken. token stays null until setToken is called.
                UserInfoDialog dialog = new UserInfoDialog(context, mCurrentUser, mCurrentHoster, uid, roomId, token);
                Window win = dialog.getWindow();
                WindowManager.LayoutParams lp = win.getAttributes();
                // Full width with bottom gravity makes the dialog appear as a sheet along the
                // bottom edge.
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                win.setAttributes(lp);
                win.setGravity(Gravity.BOTTOM);
                dialog.show();
            }
        }
    }

    //用于优化listView
    class ViewHolder {
        public TextView tv_content;
    }

    //购买坐骑界面UI初始化
    private void initView(ChatUser chatuser) {
        try {
            clickcarjo = carConfigs.get(chatuser.getCarInfo().configName);
            if (clickcarjo == null) {
                return;
            }
            // fastjson maps the same JSON to CarInfo for id, name and configName. The raw object
            // is still kept for buyConfigs.
            carinfo = JSON.parseObject(clickcarjo.toString(), CarInfo.class);
            //坐骑相关对象为空则直接return
            if (carinfo == null) {
                return;
            }
            // The static car image URL is the base URL, then the configName, then ".png".
            String url = NetWorkInfo.car_icon_url + carinfo.configName + ".png";
            Glide.with(context).load(url).into(iv_info_icon);    //显示坐骑静态图
            tv_carname.setText(carinfo.name + "");            //显示坐骑名字
            // The balance from AppData.userModel is truncated to a whole number for display.
            tv_left.setText((int) AppData.userModel.getCash() + "");
            // buyConfigs has keys "1", "3", "6" and "12", and each array is read as [days, price,
            // type]. For example, "3": [90, 300, 2] gives btn_90 the text "90天", price3 = 300 and
            // type2 = 2.
            JSONObject buyjo = clickcarjo.getJSONObject("buyConfigs");
            JSONArray buyja1 = buyjo.getJSONArray("1");
            JSONArray buyja3 = buyjo.getJSONArray("3");
            JSONArray buyja6 = buyjo.getJSONArray("6");
            JSONArray buyja12 = buyjo.getJSONArray("12");
            btn_30.setText(buyja1.get(0) + "天");
            btn_90.setText(buyja3.get(0) + "天");
            btn_180.setText(buyja6.get(0) + "天");
            btn_360.setText(buyja12.get(0) + "天");
            // The casts expect integer JSON values. Only JSONException is caught here, so a value
            // of another type would propagate as a ClassCastException.
            price1 = (int) buyja1.get(1);
            // The default type is the first duration's, which matches btn_30 being preselected
            // below.
            buytype = (int) buyja1.get(2);
            price3 = (int) buyja3.get(1);
            price6 = (int) buyja6.get(1);
            price12 = (int) buyja12.get(1);

            type1 = (int) buyja1.get(2);
            type2 = (int) buyja3.get(2);
            type3 = (int) buyja6.get(2);
            type4 = (int) buyja12.get(2);

            // The first price is shown only when all four prices are positive. If any price is
            // zero, every button turns grey and 非卖品 is shown. Tapping a duration with a non-zero
            // price still replaces that text through myOnClickListener.
            if (price1 > 0 && price3 > 0 && price6 > 0 && price12 > 0) {
                tv_consume.setText(price1 + "");
            } else {
                btn_30.setBackgroundResource(R.drawable.btn_888888_c4_w1);
                btn_90.setBackgroundResource(R.drawable.btn_888888_c4_w1);
                btn_180.setBackgroundResource(R.drawable.btn_888888_c4_w1);
                btn_360.setBackgroundResource(R.drawable.btn_888888_c4_w1);
                btn_buy.setBackgroundResource(R.drawable.btn_888888_c4_w1);
                btn_30.setTextColor(0xFF4F4F4F);
                btn_90.setTextColor(0xFF4F4F4F);
                btn_180.setTextColor(0xFF4F4F4F);
                btn_360.setTextColor(0xFF4F4F4F);
                btn_buy.setTextColor(0xFF4F4F4F);
                tv_consume.setText("非卖品");
            }
        } catch (JSONException j) {
            j.printStackTrace();
        }
        // Recharge and mall go to the adapter's onClick. The duration and buy buttons go to
        // myOnClickListener. This point is only reached when no early return happened.
        btn_recharge.setOnClickListener(this);
        btn_tomall.setOnClickListener(this);
        btn_30.setOnClickListener(myOnClickListener);
        btn_30.setSelected(true);
        btn_90.setOnClickListener(myOnClickListener);
        btn_180.setOnClickListener(myOnClickListener);
        btn_360.setOnClickListener(myOnClickListener);
        btn_buy.setOnClickListener(myOnClickListener);
    }

    //购买坐骑
    private void buyCar(String carId, int type) {
        final LoadingDialog loadDialog = new LoadingDialog(context, R.style.load_dialog);
        loadDialog.setCancelable(false);
        loadDialog.show();
        String url = NetWorkInfo.buy_car_url + "?PHPSESSID=" + AppData.sessionID;
        RequestParams params = new RequestParams();
        params.put("carId", carId);
        params.put("buyTime", type);
        params.put("receiveUid", "");
        params.put("smsCode", "");
        HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                loadDialog.dismiss();
                try {
                    // A response without "code" throws a JSONException, which is only printed. The
                    // dialog was already dismissed above, so no toast appears in that case.
                    int code = response.getInt("code");
                    if (code == 0) {
                        new MyToast(context, "购买成功！\n请到我的道具中查看").MultiLineShow();
                    } else if (code == 140) {
                        new MyToast(context, "聊币不足").MultiLineShow();
                    } else {
                        new MyToast(context, "购买失败！").MultiLineShow();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                loadDialog.dismiss();
                new MyToast(context, "购买失败！").MultiLineShow();
            }
        });
    }

    //获取坐骑配置信息
    private void getcarobject(String name) {
        HttpUtils.getJSON(NetWorkInfo.car_config_url + "?PHPSESSID=" + AppData.sessionID, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    JSONObject dataJson = response.getJSONObject("data");
                    String url = dataJson.getString("carBanner");
                    if (url.startsWith("/")) {
                        url.substring(1);
                    }
                    JSONArray ja = dataJson.getJSONArray("list");
                    // The list is parsed twice. fastjson gives configName for the comparison, and
                    // the org.json array at the same index i gives the raw object that keeps
                    // buyConfigs. Both follow the same array order.
                    List<CarInfo> cars = JSON.parseArray(ja.toString(), CarInfo.class);
                    for (int i = 0; i < cars.size(); i++) {
                        if (cars.get(i).configName.equals(name)) {
                            Log.i("CQ", "carInfo1  getJSONObject::: ," + name + ja.getJSONObject(i));
                            clickcarjo = ja.getJSONObject(i);
                            carConfigs.put(name, clickcarjo);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    @Override
    public int getCount() {
        return chatList.size();
    }

    @Override
    public Object getItem(int position) {
        return chatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        // A recycled row keeps its ViewHolder in the tag, so only new rows run findViewById.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.phone_live_chatlist_item, null, false);
            vh.tv_content = (TextView) convertView.findViewById(R.id.tv_chat_content);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Only the last row animates, and only while its isPlay is true. isPlay is cleared below,
        // so later rebinds, such as those caused by badge loads calling notifyDataSetChanged, do
        // not replay it.
        if (position == chatList.size() - 1 && chatList.get(position).isPlay) {
            //当前条目的高度
            int itemHeight = convertView.getHeight() + 1;
            //先缩小到0,0之后再恢复原样
            convertView.setScaleX(0f);
            convertView.setScaleY(0f);
            convertView.setPivotX(0);
            convertView.setPivotY(itemHeight);
            convertView.invalidate();
            // Scales back to full size over 250 ms with accelerating speed, starting from the zero
            // scale set above.
            ViewCompat.animate(convertView)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(250)
                    .setInterpolator(new AccelerateInterpolator())
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {

                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            view.clearAnimation();
                        }

                        @Override
                        public void onAnimationCancel(View view) {

                        }
                    }).start();
            chatList.get(position).isPlay = false;
        }
        ChatListDataBean chatBean = chatList.get(position);
        // A new builder is made on every bind. Badge and car image callbacks write into the
        // builder of the bind that started them.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        switch (chatBean.getType()) {
            // Builds 欢迎, an optional title, icons, badges, the name, an optional 开着 plus the car
            // name, and 进入房间.
            case onEnter: {            //用户进场
                final ChatUser user = (ChatUser) chatBean.getData();

                stringBuilder.append("欢迎");
                // Guard level 1 adds 高贵的 and level 3 adds 尊贵的. Any other level adds no title.
                switch (user.getGuardLevel()) {
                    case 1:
                        stringBuilder.append("高贵的");
                        break;
                    case 3:
                        stringBuilder.append("尊贵的");
                        break;
                }
                stringBuilder.append(addIcons(user, true));
                loadBadgeIcon(user.getBadge(), stringBuilder, true);
                addNameClick(stringBuilder, user, false);
                if (user.getCarInfo() != null) {
                    // The entering user's car is kept in a local. The popup looks up this
                    // user's car config by name.
                    CarInfo carinfo = user.getCarInfo();
                    // Starts the config fetch as soon as the row is drawn, so the config is
                    // usually cached by the time the car name is tapped, which initView needs.
                    if (carinfo.configName != null) {
                        getcarobject(carinfo.configName);
                    }
                    stringBuilder.append("开着");
                    SpannableStringBuilder stringBuildercar = new SpannableStringBuilder("");
                    // The car name is HTML-escaped before it is wrapped in the font tag, so any
                    // markup in the name is shown as literal text.
                    stringBuildercar.append(Html.fromHtml("<font color='#B278C4'>" + TextUtils.htmlEncode(String.valueOf(user.getCarInfo().carName)) + "</font>"));
                    // Tapping the car name inflates a new buy_car layout and rebinds the shared
                    // fields before initView reads them. Swapping these two steps would fill the
                    // previous popup's views.
                    stringBuildercar.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            View carview = LayoutInflater.from(context).inflate(R.layout.buy_car, null);

                            iv_info_icon = (ImageView) carview.findViewById(R.id.iv_info_icon);
                            tv_carname = (TextView) carview.findViewById(R.id.tv_carname);
                            tv_consume = (TextView) carview.findViewById(R.id.tv_consume);
                            tv_left = (TextView) carview.findViewById(R.id.tv_left);
                            btn_30 = (Button) carview.findViewById(R.id.btn_30);
                            btn_90 = (Button) carview.findViewById(R.id.btn_90);
                            btn_180 = (Button) carview.findViewById(R.id.btn_180);
                            btn_360 = (Button) carview.findViewById(R.id.btn_360);
                            btn_recharge = (Button) carview.findViewById(R.id.btn_recharge);
                            btn_tomall = (Button) carview.findViewById(R.id.btn_tomall);
                            btn_buy = (Button) carview.findViewById(R.id.btn_buy);
                            initView(user);
                            popupWindow = new PopupWindow(carview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                            popupWindow.setTouchable(true);
                            popupWindow.setOutsideTouchable(true);
                            popupWindow.setAnimationStyle(R.style.start_live_anim);
                            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                            popupWindow.getContentView().setFocusableInTouchMode(true);
                            popupWindow.getContentView().setFocusable(true);
                            // The popup is anchored to the activity's decor view, so context must
                            // be an Activity or this cast throws.
                            popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                        }
                    }, 0, stringBuildercar.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.append(stringBuildercar);
                }

                stringBuilder.append("进入房间");
                // The name actions registered earlier with addActionOnTextViewWithoutLink point at
                // this same builder, and setSpannableText renders them in the row.
                MultiActionTextView.setSpannableText(vh.tv_content, stringBuilder, Color.parseColor("#E59A33"));
                break;
            }
            // Chat line: the speaker's icons, badges, platform mark and name, then either a reply
            // target followed by 说：, or just a coloured colon, then the message.
            case onChatMsg:              //聊天
                ChatInfoBean chatInfoBean = (ChatInfoBean) chatBean.getData();
                ChatUser user = chatInfoBean.getUserdata();
                stringBuilder.append(addIcons(user, true));
                loadBadgeIcon(user.getBadge(), stringBuilder, true);
                addPhoneBadge(user.getPlatform(), stringBuilder, true);
                addNameClick(stringBuilder, user, false);
                //是否回复聊天
                ChatDataBean chatDataBean = chatInfoBean.getChatdata();
                // A target user in the chat data makes this a reply, shown as the speaker, 对, the
                // target, then 说：.
                if (chatDataBean.getUserdata() != null) {
                    stringBuilder.append("对");

                    //对方用户信息
                    final ToUser toUser = chatDataBean.getUserdata();

                    stringBuilder.append(addIcons(toUser));
                    loadBadgeIcon(toUser.badge, stringBuilder, true);
                    addPhoneBadge(toUser.platform, stringBuilder, true);

                    int p = stringBuilder.length();
                    //对方是自己时显示“你”
                    if (toUser.nickName.equals(mCurrentUser.getName())) {
                        stringBuilder.append("你");
                    } else {
                        stringBuilder.append(toUser.nickName);
                    }
                    // The clickable range covers only the target's name, or 你, from p to the
                    // current end.
                    MultiActionTextView.addActionOnTextViewWithoutLink(addClick(stringBuilder, p, stringBuilder.length(), new MyMultiActionClickListener(toUser.uid)));
                    stringBuilder.append("说");
                    stringBuilder.append("：");
                } else {
                    stringBuilder.append(Html.fromHtml("<font color='#E59A33'>：</font>"));
                }
                //魅力之星
                if (chatDataBean.getCharmStar() != null) {
                    stringBuilder.append(Html.fromHtml("<font color='#FD8194'>" + TextUtils.htmlEncode(String.valueOf(chatDataBean.getInfo())) + "</font>"));
                    SpannableString span = new SpannableString("pla");
                    span.setSpan(new VerticalImageSpan(context, R.drawable.charm_star, true), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.append(span);
                } else {
                    // Normal text is filtered by dealWithSensitive first, and the result is then
                    // turned into a spannable by ExpressionUtil.
                    String content = MethodTools.dealWithSensitive(context, chatDataBean.getInfo());
                    stringBuilder.append(ExpressionUtil.newInstance(context, content));
                }
                MultiActionTextView.setSpannableText(vh.tv_content, stringBuilder, Color.parseColor("#E59A33"));
                break;
            // A whisper is drawn from one of two directions, and in both the current user appears
            // as 你 through showYou.
            case onGossipMsg:            //悄悄话
                GossipDataBean data = (GossipDataBean) chatBean.getData();
                // 自己发起的
                if (data.isSendFromMe()) {
                    stringBuilder.append(addIcons(mCurrentUser, true));

                    loadBadgeIcon(mCurrentUser.getBadge(), stringBuilder, true);
                    addPhoneBadge(mCurrentUser.getPlatform(), stringBuilder, true);
                    addNameClick(stringBuilder, mCurrentUser, true);

                    stringBuilder.append("对");

                    final ToUser toUser = data.getToUser();

                    stringBuilder.append(addIcons(toUser));
                    loadBadgeIcon(toUser.badge, stringBuilder, true);
                    addPhoneBadge(toUser.platform, stringBuilder, true);

                    int p = stringBuilder.length();
                    stringBuilder.append(toUser.nickName);
                    MultiActionTextView.addActionOnTextViewWithoutLink(addClick(stringBuilder, p, stringBuilder.length(), new MyMultiActionClickListener(toUser.uid)));
                    stringBuilder.append("悄悄说：");
                    String priMsg = MethodTools.dealWithSensitive(context, data.getContext());
                    stringBuilder.append(ExpressionUtil.newInstance(context, priMsg));
                    MultiActionTextView.setSpannableText(vh.tv_content, stringBuilder, Color.parseColor("#E59A33"));
                } else {
                    // Received whisper: the sender comes first and the current user is the
                    // listener, with showYou turning the own name into 你.
                    user = data.getUserdata();
                    stringBuilder.append(addIcons(user, true));
                    loadBadgeIcon(user.getBadge(), stringBuilder, true);
                    addPhoneBadge(user.getPlatform(), stringBuilder, true);
                    addNameClick(stringBuilder, user, true);
                    stringBuilder.append("对");
                    stringBuilder.append(addIcons(mCurrentUser, true));
                    loadBadgeIcon(mCurrentUser.getBadge(), stringBuilder, true);
                    addPhoneBadge(mCurrentUser.getPlatform(), stringBuilder, true);
                    addNameClick(stringBuilder, mCurrentUser, true);
                    stringBuilder.append("悄悄说：");
                    String priMsg = MethodTools.dealWithSensitive(context, data.getContext());
                    stringBuilder.append(ExpressionUtil.newInstance(context, priMsg));
                    MultiActionTextView.setSpannableText(vh.tv_content, stringBuilder, Color.parseColor("#E59A33"));
                }
                break;
            // Rich-level rise: the icons show the old level and an image of the new level follows
            // the text.
            case onRicherLevelUp:    //富豪等级提升
                stringBuilder.append("恭喜");
                user = (ChatUser) chatBean.getData();
                // This changes the bean itself so addIcons draws the old level. A rebind sets the
                // same value again, so the row stays the same.
                user.setRicherLevel(user.getOldLevel());
                stringBuilder.append(addIcons(user, true));
                loadBadgeIcon(user.getBadge(), stringBuilder, true);
                addPhoneBadge(user.getPlatform(), stringBuilder, true);
                addNameClick(stringBuilder, user, false);
                stringBuilder.append("富豪等级提升至");
                // The three placeholder characters "new" are covered by the new-level image span.
                SpannableString newString = new SpannableString("new");
                newString.setSpan(getFhImageSpan(context, user.getNewLevel(), true), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(newString);
                MultiActionTextView.setSpannableText(vh.tv_content, stringBuilder, Color.parseColor("#E59A33"));
                break;
            case onManageAction:      //管理员操作
                ManageActionBean actionBean = (ManageActionBean) chatBean.getData();

                //被怎么样的人操作
                user = actionBean.getUser();
                stringBuilder.append(addIcons(user, true));
                loadBadgeIcon(user.getBadge(), stringBuilder, true);
                addPhoneBadge(user.getPlatform(), stringBuilder, true);
                addNameClick(stringBuilder, user, true);
                stringBuilder.append("被");
                //操作人的等级
                ChatUser manager = actionBean.getManager();
                // The first match wins: manageType 1 gives 超管, then a manager who is the host
                // gives 主播, then level 2 gives 管理员, and otherwise no title. mCurrentHoster is read
                // here without a null check.
                if (manager.getManageType() == 1) {
                    stringBuilder.append("超管");
                } else if (manager.getUserId().equals(mCurrentHoster.userId)) {
                    stringBuilder.append("主播");
                } else if (manager.level == 2) {
                    stringBuilder.append("管理员");
                }
                //操作人
                stringBuilder.append(addIcons(manager, true));
                loadBadgeIcon(manager.getBadge(), stringBuilder, true);
                addPhoneBadge(manager.getPlatform(), stringBuilder, true);
                addNameClick(stringBuilder, manager, true);
                // An actionType not listed adds no verb, so the line ends after the manager's
                // name.
                switch (actionBean.getActionType()) {
                    case "setAdmin":                  //添加新管理员
                        stringBuilder.append("提升为本房间");
                        // setAdmin names the new role from the target's level: 2 gives 管理员 and 3
                        // gives 临时管理员. Other levels add nothing.
                        switch (user.level) {
                            case 2:
                                stringBuilder.append("管理员");
                                break;
                            case 3:
                                stringBuilder.append("临时管理员");
                                break;
                        }
                        break;
                    case "removeAdmin":         //删除管理员
                        stringBuilder.append("撤销了本房间管理员");
                        break;
                    case "forbidTalk":          //禁言
                        stringBuilder.append("禁止发言");
                        break;
                    case "unForbid":            //解除禁言
                        stringBuilder.append("恢复发言");
                        break;
                    case "userKick":            //踢人
                        stringBuilder.append("踢出房间");
                        break;
                }
                MultiActionTextView.setSpannableText(vh.tv_content, stringBuilder, Color.parseColor("#E59A33"));
                break;
            case onRedPacketMsg:           //红包广播
                // Red packet broadcast: the sender's icons and name, then a fixed pink line.
                user = ((Worldbroadcast) chatBean.getData()).getUserdata();
                stringBuilder.append(addIcons(user, true));
                loadBadgeIcon(user.getBadge(), stringBuilder, true);
                addPhoneBadge(user.getPlatform(), stringBuilder, true);
                addNameClick(stringBuilder, user, false);
                stringBuilder.append(Html.fromHtml("<font color='#E59A33'>：</font>"));
                stringBuilder.append(Html.fromHtml("<font color='#FD8194'>我送出一个红包,大家快来抢!~</font>"));
                MultiActionTextView.setSpannableText(vh.tv_content, stringBuilder, Color.parseColor("#E59A33"));
                break;
            case onGiftMsg:              //送礼
                Gift giftMsg = (Gift) chatBean.getData();
                user = giftMsg.getOper_userdata();
                stringBuilder.append(addIcons(user, true));
                loadBadgeIcon(user.getBadge(), stringBuilder, true);
                addPhoneBadge(user.getPlatform(), stringBuilder, true);
                addNameClick(stringBuilder, user, false);
                stringBuilder.append(Html.fromHtml("<font color='#E59A33'>：</font>"));
                StringBuilder sb = new StringBuilder();
                sb.append("我送出");
                try {
                    // The count is parsed so that, for example, "05" becomes "5". A value that is
                    // not numeric, or null, fails parsing and is appended as it is.
                    int temp = Integer.valueOf(giftMsg.getGiftCount());
                    sb.append(temp + "");
                } catch (Exception e) {
                    sb.append("" + giftMsg.getGiftCount());
                }
                String giftName = giftMsg.getName();
                sb.append("个");
                sb.append(giftName);
                // The whole gift sentence, including the gift name, is HTML-escaped before the
                // pink font tag is added.
                stringBuilder.append(Html.fromHtml("<font color='#FD8194'>" + TextUtils.htmlEncode(sb.toString()) + "</font>"));
                MultiActionTextView.setSpannableText(vh.tv_content, stringBuilder, Color.parseColor("#E59A33"));
                break;
            case onFreeGift:          //免费礼物
                user = ((OnlineGift) chatBean.getData()).getUserdata();
                stringBuilder.append(addIcons(user, true));
                loadBadgeIcon(user.getBadge(), stringBuilder, true);
                addPhoneBadge(user.getPlatform(), stringBuilder, true);
                addNameClick(stringBuilder, user, false);
                stringBuilder.append(Html.fromHtml("<font color='#E59A33'>：</font>"));
                stringBuilder.append(Html.fromHtml("<font color='#FD8194'>我送了一颗魅力星</font>"));
                SpannableString span = new SpannableString("pla");
                // The false flag on this star span differs from the charm-star chat case, which
                // passes true.
                span.setSpan(new VerticalImageSpan(context, R.drawable.charm_star, false), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(span);
                MultiActionTextView.setSpannableText(vh.tv_content, stringBuilder, Color.parseColor("#E59A33"));
                break;
            case onTipMsg:                  //系统消息
                String tipContent = (String) chatBean.getData();
                // Tip text is read as HTML markup and set directly on the TextView, with no name
                // actions.
                vh.tv_content.setText(Html.fromHtml(tipContent));
                break;
            case onHintMsg:
                String hintMsg = (String) chatBean.getData();
                // Hint text is shown as plain text, without HTML parsing.
                vh.tv_content.setText(hintMsg);
                break;
        }
        return convertView;
    }

    //购买vip
    private void buyVip(String level, int type) {
        final LoadingDialog loadDialog = new LoadingDialog(context, R.style.load_dialog);
        loadDialog.setCancelable(false);
        loadDialog.show();
        String url = NetWorkInfo.buy_vip_url + "?PHPSESSID=" + AppData.sessionID;
        RequestParams params = new RequestParams();
        params.put("buyVip", "" + type);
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
                    if (code == 0) {
                        JSONObject dataJ = response.getJSONObject("data");
                        JSONObject j = dataJ.getJSONObject("data");
                        String time = j.getString("time");
                        new MyToast(context, "购买成功！\nVIP有效期至" + time).MultiLineShow();
                    } else if (code == 140) {
                        new MyToast(context, "聊币不足").MultiLineShow();
                    } else {
                        new MyToast(context, "" + response.getString("info")).MultiLineShow();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                loadDialog.dismiss();
                new MyToast(context, context.getString(R.string.network_fail)).show();
            }
        });
    }

    /**
     * Stored for UserInfoDialog. Names tapped before this call pass null.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 点击不同的标识弹出不同的购买界面
     *
     * @param which 1代表VIP  2守护
     * @param other 一个是ChatUser类型的，另一个是ToUser类型
     */
    private void addIconClick(final int which, final Object other) {
        // Inflates the chosen layout, rebinds the shared fields and starts the config request,
        // then shows the popup at once. Prices and button texts appear only when the response
        // arrives. Only which values 1 and 2 are handled.
        View view = null;
        switch (which) {
            case 1: {      //vip设置
                view = LayoutInflater.from(context).inflate(R.layout.buy_vip, null);
                ImageView iv_info_icon = (ImageView) view.findViewById(R.id.iv_info_icon);
                TextView tv_restofday = (TextView) view.findViewById(R.id.tv_restofday);
                btn_30 = (Button) view.findViewById(R.id.btn_30);
                btn_90 = (Button) view.findViewById(R.id.btn_90);
                btn_180 = (Button) view.findViewById(R.id.btn_180);
                btn_360 = (Button) view.findViewById(R.id.btn_360);
                // The VIP popup sends its duration and buy buttons to the adapter's onClick, which
                // reads btn1cost to btn4cost, not myOnClickListener.
                btn_30.setOnClickListener(this);
                btn_30.setSelected(true);
                btn_90.setOnClickListener(this);
                btn_180.setOnClickListener(this);
                btn_360.setOnClickListener(this);
                tv_restofday.setOnClickListener(this);

                tv_consume = (TextView) view.findViewById(R.id.tv_consume);
                TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
                btn_recharge = (Button) view.findViewById(R.id.btn_recharge);
                btn_tomall = (Button) view.findViewById(R.id.btn_tomall);
                btn_buy = (Button) view.findViewById(R.id.btn_buy);
                btn_recharge.setOnClickListener(this);
                btn_tomall.setOnClickListener(this);
                btn_buy.setOnClickListener(this);
                tv_left.setText((int) AppData.userModel.getCash() + "");
                // Uses the higher of the viewer's and the target's VIP level, and the viewer's
                // level on a tie. For example, viewer 1 and target 2 gives 2.
                int heigherlevel = 0;
                if (other instanceof ChatUser) {
                    ChatUser chatUser = (ChatUser) other;
                    if (mCurrentUser.getVipLevel() >= chatUser.getVipLevel()) {
                        heigherlevel = mCurrentUser.getVipLevel();
                    } else {
                        heigherlevel = chatUser.getVipLevel();
                    }
                } else {
                    ToUser chatUser = (ToUser) other;
                    if (mCurrentUser.getVipLevel() >= chatUser.getVip()) {
                        heigherlevel = mCurrentUser.getVipLevel();
                    } else {
                        heigherlevel = chatUser.getVip();
                    }
                }
                //按较高的vip等级显示图标
                if (heigherlevel == 1 || heigherlevel == 2) {
                    if (heigherlevel == 1) {
                        iv_info_icon.setBackgroundResource(R.drawable.icon_normal_vip);
                    } else {
                        iv_info_icon.setBackgroundResource(R.drawable.icon_ex_vip);
                    }
                }
                RequestParams param = new RequestParams();
                String vip_buy_url = NetWorkInfo.mall_vip_url + "?PHPSESSID=" + AppData.sessionID;
                // A final copy of the level so the response callback can read it.
                final int higherVipLevel = heigherlevel;
                HttpUtils.getJSON(context, vip_buy_url, param, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            int code = response.getInt("code");
                            if (code == 0) {
                                JSONObject jsonObject = response.getJSONObject("data");
                                JSONArray jsonArray = jsonObject.getJSONArray("configList");
                                if (jsonArray.length() == 0) {
                                    new MyToast(context, "购买地址获取失败！").MultiLineShow();
                                } else {
                                    Log.i("CQ", "jsonArray:::    " + jsonArray.toString());
                                    JSONObject vipinfojb;
                                    // Level 1 uses configList entry 0 and any other level uses
                                    // entry 1. The log line below also reads entry 1, so a
                                    // one-entry list throws a JSONException, which is caught
                                    // before any field is filled.
                                    if (higherVipLevel == 1) {
                                        vipinfojb = jsonArray.getJSONObject(0);
                                    } else {
                                        vipinfojb = jsonArray.getJSONObject(1);
                                    }
                                    Log.i("CQ", "jsonArray.getJSONObject(0):::    " + jsonArray.getJSONObject(0));
                                    Log.i("CQ", "jsonArray.getJSONObject(1):::    " + jsonArray.getJSONObject(1));

                                    //购买vip时此变量作为参数
                                    viplevel = vipinfojb.getString("level");
                                    vipinfojb.getString("name");
                                    JSONObject configjb = vipinfojb.getJSONObject("buyConfigs");
                                    // Each array is [days, price, type]. The costs go into
                                    // btn1cost to btn4cost for onClick, and the first price and
                                    // type are shown and selected by default to match btn_30.
                                    JSONArray jsonarray1 = configjb.getJSONArray("1");
                                    int btn1time = (int) jsonarray1.get(0);
                                    btn_30.setText(btn1time + "天");
                                    btn1cost = (int) jsonarray1.get(1);
                                    tv_consume.setText(btn1cost + "");
                                    type1 = (int) jsonarray1.get(2);
                                    buytype = type1;
                                    JSONArray jsonarray2 = configjb.getJSONArray("3");
                                    int btn2time = (int) jsonarray2.get(0);
                                    btn_90.setText(btn2time + "天");
                                    btn2cost = (int) jsonarray2.get(1);
                                    type2 = (int) jsonarray2.get(2);
                                    JSONArray jsonarray3 = configjb.getJSONArray("6");
                                    int btn3time = (int) jsonarray3.get(0);
                                    btn_180.setText(btn3time + "天");
                                    btn3cost = (int) jsonarray3.get(1);
                                    type3 = (int) jsonarray3.get(2);
                                    JSONArray jsonarray4 = configjb.getJSONArray("12");
                                    int btn4time = (int) jsonarray4.get(0);
                                    btn_360.setText(btn4time + "天");
                                    btn4cost = (int) jsonarray4.get(1);
                                    type4 = (int) jsonarray4.get(2);
                                }
                            } else {
                                new MyToast(context, "购买地址获取失败！").MultiLineShow();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        new MyToast(context, "购买地址获取失败！").MultiLineShow();
                    }
                });
                break;
            }
            case 2: { //守护
                view = LayoutInflater.from(context).inflate(R.layout.buy_guard, null);
                CircleImageView iv_guard_icon = getview(R.id.iv_guard_icon, view);  //守护静态图标
                CircleImageView iv_anchor = getview(R.id.iv_anchor, view);     //主播头像
                // The guard popup always describes the current host (avatar, name and id),
                // whichever user's icon was tapped.
                Glide.with(context).load(MethodTools.initUrl(mCurrentHoster.avatar)).into(iv_anchor);
                TextView tv_anchorname = getview(R.id.tv_anchorname, view);
                TextView tv_info_idcode = getview(R.id.tv_info_idcode, view);
                tv_consume = getview(R.id.tv_consume, view);
                tv_anchorname.setText(mCurrentHoster.name + "");   //主播名字
                tv_info_idcode.setText(mCurrentHoster.userId + "");        //主播ID
                btn_30 = getview(R.id.btn_30, view);
                btn_90 = getview(R.id.btn_90, view);
                btn_180 = getview(R.id.btn_180, view);
                btn_360 = getview(R.id.btn_360, view);
                TextView tv_left = getview(R.id.tv_left, view);
                tv_left.setText((int) AppData.userModel.getCash() + "");
                btn_recharge = getview(R.id.btn_recharge, view);
                btn_recharge.setOnClickListener(this);
                btn_tomall = getview(R.id.btn_tomall, view);
                btn_tomall.setOnClickListener(this);
                btn_buy = getview(R.id.btn_buy, view);
                // The merge lets 3 win over 1, and 1 win over anything else; otherwise the level
                // is 2. For example, viewer 1 and target 2 gives 1, viewer 3 and target 1 gives 3,
                // and viewer 0 and target 0 gives 2.
                int myguardlevel = mCurrentUser.getGuardLevel();
                if (other instanceof ChatUser) {
                    guardlevel = ((ChatUser) other).getGuardLevel();
                } else {
                    guardlevel = ((ToUser) other).getGuard();
                }
                if (guardlevel == 3 || myguardlevel == 3) {     //自己或对方守护等级为3时，显示等级3的守护
                    guardlevel = 3;
                } else if (guardlevel == 1 || myguardlevel == 1) {     //自己或对方守护等级为1时，显示等级1的守护
                    guardlevel = 1;
                } else {
                    guardlevel = 2;
                }
                iv_guard_icon.setImageResource(MethodTools.getGuardRes(guardlevel + ""));
                // Fills the prices and installs myonclick when the response arrives. Until then
                // btn_buy in this popup has no listener.
                getGuardInfo(guardlevel);
                break;
            }
        }

        // Shared by both popup kinds. The popupWindow field is replaced by each newly shown popup.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.start_live_anim);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.getContentView().setFocusable(true);
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 给ChatUser 根据不同的等级类型添加图标及点击
     *
     * @param chatUser      用户信息
     * @param vertical      是否居中图标
     */
    private SpannableString addIcons(final ChatUser chatUser, boolean vertical) {
        VerticalNewImageSpan vipImagspan = getVipImageSpan(context, chatUser.getVipLevel(), vertical);
        VerticalNewImageSpan fmImagespan;
        // The family badge is drawn only for a family leader or the host. getFamilySpan also needs
        // familyDrawable, which setData loaded.
        if (chatUser.isFamilyLeader == 1 || (mCurrentHoster != null && mCurrentHoster.userId.equals(chatUser.getUserId()))) {
            fmImagespan = getFamilySpan(true, true);
        } else {
            fmImagespan = getFamilySpan(false, true);
        }
        VerticalNewImageSpan groupImgspan = new VerticalNewImageSpan(MethodTools.findGroupBadge(context, chatUser.getGroup()), vertical);
        SpannableString spannableString;
        // The host has no rich-level, guard or manage icons. Only the VIP range 8 to 11 is
        // clickable.
        if (mCurrentHoster != null && mCurrentHoster.userId.equals(chatUser.getUserId())) {
            VerticalNewImageSpan anchorLevelSpan = new VerticalNewImageSpan(context, MethodTools.getAnchorRes(mCurrentHoster.anchorLevel), vertical);
            spannableString = new SpannableString("gpfmhtalvip");
            spannableString.setSpan(groupImgspan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(fmImagespan, 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            VerticalNewImageSpan imagspantalvip = new VerticalNewImageSpan(context, R.drawable.host, vertical);
            spannableString.setSpan(imagspantalvip, 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(anchorLevelSpan, 6, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(vipImagspan, 8, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Log.d("CQ", "onTextClick........  gpfmhtalvip");
                            addIconClick(1, chatUser);
                        }
                    },
                    8, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // These ranges cover the 13 characters of "fhgpvipgdfmmg": 0–2 rich, 2–4 group, 4–7
            // VIP, 7–9 guard, 9–11 family, 11–13 manage.
            VerticalNewImageSpan fhImagspan = getFhImageSpan(context, chatUser.getRicherLevel(), vertical);
            VerticalNewImageSpan guardImagspan = getGuardImageSpan(context, chatUser.getGuardLevel(), vertical);
            VerticalNewImageSpan mgImagespan = getManageSpan(context, chatUser.getManageType(), chatUser.level, vertical);
            spannableString = new SpannableString("fhgpvipgdfmmg");

            spannableString.setSpan(fhImagspan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(groupImgspan, 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(vipImagspan, 4, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Log.d("CQ", "onTextClick........  fhgpvipgdfmmg");
                            addIconClick(1, chatUser);
                        }
                    },
                    4, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(guardImagspan, 7, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Log.d("CQ", "onTextClick........  fhgpvipgdfmmg");
                            addIconClick(2, chatUser);
                        }
                    },
                    7, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(fmImagespan, 9, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(mgImagespan, 11, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return spannableString;
    }

    /**
     * 给ToUser添加imagespan标签
     *
     * @param toUser 对方用户信息
     */
    private SpannableString addIcons(final ToUser toUser) {
        VerticalNewImageSpan vipImagspan = getVipImageSpan(context, toUser.vip, true);
        VerticalNewImageSpan fmImagespan;
        if (toUser.isFamilyLeader == 1 || (mCurrentHoster != null && mCurrentHoster.userId.equals(toUser.uid))) {
            fmImagespan = getFamilySpan(true, true);
        } else {
            fmImagespan = getFamilySpan(false, true);
        }
        VerticalNewImageSpan groupImgspan = new VerticalNewImageSpan(MethodTools.findGroupBadge(context, toUser.group), true);
        SpannableString spannableString;
        if (mCurrentHoster != null && mCurrentHoster.userId.equals(toUser.uid)) {
            VerticalNewImageSpan anchorLevelSpan = new VerticalNewImageSpan(context, MethodTools.getAnchorRes(mCurrentHoster.anchorLevel));
            spannableString = new SpannableString("gpfmhtalvip");
            spannableString.setSpan(groupImgspan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(fmImagespan, 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            VerticalNewImageSpan imagspantalvip = new VerticalNewImageSpan(context, R.drawable.host);
            spannableString.setSpan(imagspantalvip, 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(anchorLevelSpan, 6, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(vipImagspan, 8, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Log.d("CQ", "onTextClick........  gpfmhtalvip");
                            addIconClick(1, toUser);
                        }
                    },
                    8, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            VerticalNewImageSpan fhImagspan = getFhImageSpan(context, toUser.vgroupid, true);
            VerticalNewImageSpan guardImagspan = getGuardImageSpan(context, toUser.guard, true);
            VerticalNewImageSpan mgImagespan = getManageSpan(context, toUser.manageType, toUser.level, true);
            spannableString = new SpannableString("fhgpvipgdfmmg");
            spannableString.setSpan(fhImagspan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(groupImgspan, 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(vipImagspan, 4, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Log.d("CQ", "onTextClick........  fhgpvipgdfmmg");
                            addIconClick(1, toUser);
                        }
                    },
                    4, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(guardImagspan, 7, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Log.d("CQ", "onTextClick........  fhgpvipgdfmmg");
                            addIconClick(2, toUser);
                        }
                    },
                    7, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(fmImagespan, 9, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(mgImagespan, 11, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 设置当前用户、主播及房间信息
     */
    public void setData(ChatUser user, RoomHoster mCurrentHoster, String roomId) {
        mCurrentUser = user;
        this.mCurrentHoster = mCurrentHoster;
        this.roomId = roomId;
        //查询家族
        if (mCurrentHoster.familyInfo != null) {
            // familyDrawable is set only when the host has family info. Otherwise it keeps its
            // earlier value, which starts as null and hides every family badge.
            familyDrawable = MethodTools.findFamilyBadge(context, mCurrentHoster.familyInfo.getShortName());
        }
    }

    //获取显示富豪等级图标
    private VerticalNewImageSpan getFhImageSpan(Context context, int richLevel, boolean vertical) {
        if (richLevel == 0) {
            return new VerticalNewImageSpan(context, null, vertical);
        }
        return new VerticalNewImageSpan(context, MethodTools.getResource("fh" + richLevel), vertical);
    }

    //获取显示vip等级图标
    private VerticalNewImageSpan getVipImageSpan(Context context, int vipLevel, boolean vertical) {
        if (vipLevel == 0) {
            return new VerticalNewImageSpan(context, null, vertical);
        }
        return new VerticalNewImageSpan(context, MethodTools.getResource("vip" + vipLevel), vertical);
    }

    //获取显示守护等级图标
    private VerticalNewImageSpan getGuardImageSpan(Context context, int guardLevel, boolean vertical) {
        if (guardLevel == 0) {
            return new VerticalNewImageSpan(context, null, vertical);
        }
        return new VerticalNewImageSpan(context, MethodTools.getResource("guard" + guardLevel), vertical);
    }

    //家族勋章
    private VerticalNewImageSpan getFamilySpan(boolean isFamilyLeader, boolean vertical) {
        if (!isFamilyLeader || familyDrawable == null) {
            return new VerticalNewImageSpan(context, null);
        }
        return new VerticalNewImageSpan(familyDrawable, vertical);
    }

    //添加管理
    private VerticalNewImageSpan getManageSpan(Context context, int manageType, int level, boolean vertical) {
        if (manageType == 1) {
            return new VerticalNewImageSpan(context, MethodTools.getResource("chaoguan"), vertical);
        }
        if (level >= 2) {
            return new VerticalNewImageSpan(context, MethodTools.getResource("admin" + level), vertical);
        }
        return new VerticalNewImageSpan(context, null);
    }

    //添加徽章
    private void loadBadgeIcon(List<Badge> badges, final SpannableStringBuilder stringBuilder, final boolean vertical) {
        if (badges != null && badges.size() > 0) {
            for (Badge badge : badges) {
                final String url = NetWorkInfo.small_item_config_url + badge.configName + ".png";
                SpannableString badgeString = new SpannableString("b");
                final int p = stringBuilder.length();
                ImageSpan badgeSpan = new VerticalImageSpan(badge_bg);
                badgeString.setSpan(badgeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(badgeString);
                ImageLoader.getInstance().loadImage(url, MethodTools.options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        SpannableString badgeString = new SpannableString("b");
                        Drawable d = new BitmapDrawable(loadedImage);
                        // The new drawable gets no callback and the same bounds as the
                        // placeholder, so the swap does not change the line's width.
                        d.setCallback(null);
                        d.setBounds(0, 0, badgeWidth, badgeHeight);
                        ImageSpan badgeImagspan = new VerticalImageSpan(d, vertical);
                        badgeString.setSpan(badgeImagspan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        stringBuilder.replace(p, p + 1, badgeString);
                        PhoneLiveChatAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    //添加坐骑
    private void addCarIcon(String carConfigName, final SpannableStringBuilder stringBuilder) {
        final String url = NetWorkInfo.car_icon_url + carConfigName + ".png";
        SpannableString carString = new SpannableString("c");
        final int p = stringBuilder.length();
        ImageSpan carImagspan = new ImageSpan(car_bg);
        carString.setSpan(carImagspan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(carString);
        ImageLoader.getInstance().loadImage(url, MethodTools.options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                SpannableString carString = new SpannableString("c");
                Drawable d = new BitmapDrawable(loadedImage);
                d.setCallback(null);
                d.setBounds(0, 0, carWidth, carHeight);
                ImageSpan carImagspan = new ImageSpan(d);
                carString.setSpan(carImagspan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.replace(p, p + 1, carString);
                PhoneLiveChatAdapter.this.notifyDataSetChanged();
            }
        });
    }

    //添加平台标识
    private void addPhoneBadge(String platform, SpannableStringBuilder stringBuilder, boolean vertical) {
        if ("android".equals(platform) || "ios".equals(platform)) {
            SpannableString span = new SpannableString("plat");
            span.setSpan(new VerticalNewImageSpan(context, R.drawable.shouji, vertical), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(span);
        }
    }

    //添加用户名跳转
    private void addNameClick(SpannableStringBuilder stringBuilder, ChatUser user, boolean showYou) {
        int start = stringBuilder.length();
        if (!TextUtils.isEmpty(user.getNickName())) {
            if (showYou && user.getNickName().equals(mCurrentUser.getName())) {
                stringBuilder.append("你");
            } else {
                stringBuilder.append(user.getNickName());
            }
        } else {
            if (showYou && user.getName().equals(mCurrentUser.getName())) {
                stringBuilder.append("你");
            } else {
                stringBuilder.append(user.getName());
            }
        }
        MultiActionTextView.addActionOnTextViewWithoutLink(addClick(stringBuilder, start, stringBuilder.length(), new MyMultiActionClickListener(user.getUserId())));
    }

    //请求守护购买信息
    private void getGuardInfo(final int guardLevel) {
        HttpUtils.getJSON(context, NetWorkInfo.mall_guard_url + "?PHPSESSID=" + AppData.sessionID, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        String data = response.getString("data");
                        MallVipCardModel mallVipCardModel = JSON.parseObject(data, MallVipCardModel.class);
                        List<MallVipModel> mallVipModels = mallVipCardModel.getConfigList();
                        for (MallVipModel mallVipModel : mallVipModels) {
                            String s = mallVipModel.getBuyConfigs() + "," + mallVipModel.getId() + "," + mallVipModel.getLevel();
                            if (Integer.parseInt(mallVipModel.getLevel()) == guardLevel) {
                                try {
                                    // buyConfigs is a JSON string with keys "1" to "4". Element 0
                                    // is the button label, shown as given without 天, element 1 is
                                    // the cost, and element 3 is the type code.
                                    JSONObject jsonObject = new JSONObject(mallVipModel.getBuyConfigs());
                                    Log.i("CQ", "initGuardInfo :::::::::   " + jsonObject);
                                    JSONArray jsonArray1 = jsonObject.getJSONArray("1");
                                    JSONArray jsonArray2 = jsonObject.getJSONArray("2");
                                    JSONArray jsonArray3 = jsonObject.getJSONArray("3");
                                    JSONArray jsonArray4 = jsonObject.getJSONArray("4");
                                    btn_30.setText(jsonArray1.get(0) + "");
                                    tv_consume.setText(jsonArray1.get(1) + "");
                                    btn_30.setSelected(true);
                                    btn_90.setText(jsonArray2.get(0) + "");
                                    btn_180.setText(jsonArray3.get(0) + "");
                                    btn_360.setText(jsonArray4.get(0) + "");

                                    btn1cost = (int) jsonArray1.get(1);
                                    btn2cost = (int) jsonArray2.get(1);
                                    btn3cost = (int) jsonArray3.get(1);
                                    btn4cost = (int) jsonArray4.get(1);

                                    type1 = (int) jsonArray1.get(3);
                                    // The default type is the first one, matching btn_30, which
                                    // was selected above.
                                    buytype = type1;
                                    type2 = (int) jsonArray2.get(3);
                                    type3 = (int) jsonArray3.get(3);
                                    type4 = (int) jsonArray4.get(3);

                                    // Listeners are attached only after every cast above succeeds.
                                    // A ClassCastException skips them, and the popup cannot buy.
                                    btn_30.setOnClickListener(myonclick);
                                    btn_90.setOnClickListener(myonclick);
                                    btn_180.setOnClickListener(myonclick);
                                    btn_360.setOnClickListener(myonclick);
                                    btn_buy.setOnClickListener(myonclick);
                                } catch (ClassCastException c) {
                                    c.printStackTrace();
                                }
                                return;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //点击购买守护
    private void buyGuard(String level, int type) {
        Log.i("CQ", "buyGuard     " + level + "," + type);
        String url = NetWorkInfo.buy_guard_url + "?PHPSESSID=" + AppData.sessionID;
        RequestParams params = new RequestParams();
        params.put("guardId", type + "");
        params.put("type", level);
        params.put("GuardedUid", roomId);
        HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("CQ", "buyGuard     " + response + "");
                    int code = response.getInt("code");
                    if (code == 0) {
                        new MyToast(context, "守护购买成功").MultiLineShow();
                    } else if (code == 140) {
                        new MyToast(context, "聊币不足，请充值！").MultiLineShow();
                    } else {
                        new MyToast(context, "" + response.getString("info")).MultiLineShow();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.i("CQ", "buyGuard     failure");
            }
        });
    }

    //用户名跳转
    private InputObject addClick(SpannableStringBuilder string, int start, int end, MyMultiActionClickListener listener) {
        InputObject Click = new InputObject();
        Click.setStartSpan(start);
        Click.setEndSpan(end);
        Click.setStringBuilder(string);
        Click.setMultiActionTextviewClickListener(listener);
        return Click;
    }

    //查找控件
    private <T extends View> T getview(int id, View view) {
        return (T) view.findViewById(id);
    }

    /**
     * The adapter's listener. It handles the VIP popup's duration and buy buttons, the recharge
     * and mall buttons of all three popups, and the remaining-days text. btn_buy here always calls
     * buyVip, so only the VIP popup sends its buy button here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_30:
                // Reads the VIP costs that the mall VIP response stored. Before that response they
                // are 0, or whatever values a guard popup left.
                tv_consume.setText(btn1cost + "");
                buytype = type1;
                btn_30.setSelected(true);
                btn_90.setSelected(false);
                btn_180.setSelected(false);
                btn_360.setSelected(false);
                break;
            case R.id.btn_90:
                tv_consume.setText(btn2cost + "");
                buytype = type2;
                btn_30.setSelected(false);
                btn_90.setSelected(true);
                btn_180.setSelected(false);
                btn_360.setSelected(false);
                break;
            case R.id.btn_180:
                tv_consume.setText(btn3cost + "");
                buytype = type3;
                btn_30.setSelected(false);
                btn_90.setSelected(false);
                btn_180.setSelected(true);
                btn_360.setSelected(false);
                break;
            case R.id.btn_360:
                tv_consume.setText(btn4cost + "");
                buytype = type4;
                btn_30.setSelected(false);
                btn_90.setSelected(false);
                btn_180.setSelected(false);
                btn_360.setSelected(true);
                break;
            case R.id.btn_recharge:       //充值
                Intent rechargeintent = new Intent(context, RechargeActivity.class);
                // The context may not be an Activity, and starting an activity from a context that
                // is not an Activity needs FLAG_ACTIVITY_NEW_TASK.
                rechargeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(rechargeintent);
                break;
            case R.id.btn_tomall:         //前往商城
                Intent marketintent = new Intent(context, MarketActivity.class);
                marketintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(marketintent);
                break;
            case R.id.btn_buy:            //购买vip
                // viplevel is null if the VIP config request failed or has not returned yet.
                buyVip(viplevel, buytype);
                break;
            case R.id.tv_restofday:            //剩余天数
                Intent propintent = new Intent(context, MyPropActivity.class);
                propintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(propintent);
                break;
        }
    }
}
