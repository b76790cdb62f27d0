/*
 * Static helpers used across the app. They cover: storing and restoring the session in the shared
 * AppData state; building intents for the audience room and web pages; downloading a
 * server-supplied sensitive-word list into SharedPreferences and applying it; turning level
 * numbers into drawables and image spans by resource name; chat limits; robot audience entries;
 * formatting; and a log file in internal storage. Many methods read or write AppData and
 * NetWorkInfo static fields, so their results depend on what session and config loading has
 * already stored there. For example, getSessionId also starts the word download that hasSensitive
 * and dealWithSensitive later read.
 */
package com.ixravel.xblive.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.MyApplication;
import com.ixravel.xblive.activities.PhoneAudienceRoomActivity;
import com.ixravel.xblive.activities.WebActivity;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ChatInfo;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.Group;
import com.ixravel.xblive.entity.Robot;
import com.ixravel.xblive.entity.SayInterval;
import com.ixravel.xblive.entity.TaskReward;
import com.ixravel.xblive.service.SessionService;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

/**
 * 公共方法：会话与登录、地址、等级图标、敏感词、日期格式等
 */
public class MethodTools {

    /**
     * Shared image-loader options. Images are cached in memory and on disk and rotated by EXIF
     * orientation. They are decoded as RGB_565, two bytes per pixel with no alpha instead of four.
     */
    public static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .considerExifParams(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    private static final String LOG_FILE = "log.txt";
    /**
     * Used both as the JSON field name in the sensitive-word response and as the preference key
     * that stores the words.
     */
    private static final String KEY_SENSITIVE = "sensitive";
    /**
     * A single generator shared by robot picking and getRandom.
     */
    private static final Random random = new Random();

    /*
     * 会话、登录
     */

    /**
     * 接口根地址，取系统属性 xblive.root；为空时 NetWorkInfo 用默认地址
     */
    public static String initRootUrl() {
        // Returns null when the property was never set.
        return System.getProperty("xblive.root");
    }

    /**
     * 获取会话，回复交给 handler；同时更新本地敏感词
     */
    public static void getSessionId(Activity activity, JsonHttpResponseHandler handler) {
        HttpUtils.getJSON(activity, NetWorkInfo.session_url, null, handler);
        // The session request is asynchronous, so the word download runs alongside it rather than
        // after it. Passing the application context keeps the activity out of the download
        // callback.
        loadSensitiveWords(activity.getApplicationContext());
    }

    /**
     * 重新获取会话并保存到 AppData
     */
    public static void reGetSessionId(Context context) {
        HttpUtils.getJSON(context, NetWorkInfo.session_url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Only code 0 changes AppData. A missing sessionId throws before anything is
                    // assigned. A missing isNeedLogin keeps the current value through optInt's
                    // default. Failed requests are not handled, so AppData stays as it was.
                    if (response.getInt("code") == 0) {
                        JSONObject data = response.getJSONObject("data");
                        AppData.sessionID = data.getString("sessionId");
                        AppData.isNeedLogin = data.optInt("isNeedLogin", AppData.isNeedLogin);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 启动保持登录的服务
     */
    public static void startLoginService(Context context) {
        // If the service is already running, startService only delivers a new start command to it.
        context.startService(new Intent(context, SessionService.class));
    }

    /**
     * 登录请求的公共参数：平台与渠道
     */
    public static void addLoginParams(RequestParams params) {
        params.put("platform", "android");
        params.put("channelId", NetWorkInfo.channnel_Id);
    }

    /**
     * 进程重建后从配置恢复欢迎页保存的会话与地址，已有的值不覆盖
     */
    public static void setConfigData(SharedPreferences sp) {
        // Session and isNeedLogin are restored together, and only when AppData reports no session
        // in memory. This way a session already fetched from the network is not replaced by the
        // stored one.
        if (!AppData.isSessionIDExist()) {
            AppData.sessionID = sp.getString("SESSION", null);
            AppData.isNeedLogin = sp.getInt("isNeedLogin", AppData.isNeedLogin);
        }
        if (AppData.uid == null) {
            AppData.uid = sp.getString("uid", null);
        }
        // Each address keeps its in-memory value if set and otherwise falls back to the stored
        // one, which may also be null.
        NetWorkInfo.gift_icon_url = restore(sp, "appGiftUrl", NetWorkInfo.gift_icon_url);
        NetWorkInfo.car_icon_url = restore(sp, "appCarUrl", NetWorkInfo.car_icon_url);
        NetWorkInfo.item_icon_url = restore(sp, "appItemUrl", NetWorkInfo.item_icon_url);
        NetWorkInfo.gift_count_config_url = restore(sp, "giftConfigUrl", NetWorkInfo.gift_count_config_url);
        NetWorkInfo.big_gift_config_url = restore(sp, "appBigGiftUrl", NetWorkInfo.big_gift_config_url);
        NetWorkInfo.small_item_config_url = restore(sp, "appSmallItemUrl", NetWorkInfo.small_item_config_url);
        NetWorkInfo.app_rights_config_url = restore(sp, "appRightsConfigUrl", NetWorkInfo.app_rights_config_url);
        NetWorkInfo.app_gift_config_url = restore(sp, "appGiftConfigUrl", NetWorkInfo.app_gift_config_url);
        NetWorkInfo.app_good_url = restore(sp, "appGoodUrl", NetWorkInfo.app_good_url);
        NetWorkInfo.app_other_url = restore(sp, "appOtherUrl", NetWorkInfo.app_other_url);
        NetWorkInfo.specialcar_icon_url = restore(sp, "appSpCarUrl", NetWorkInfo.specialcar_icon_url);
        if (AppData.richerInterval == null) {
            // A missing key passes null to the parser. getUserMaxInput skips any list that stays
            // null.
            AppData.richerInterval = JsonUtil.jsonToBeanArray(sp.getString("richerSayConfig", null), SayInterval.class);
        }
        if (AppData.vipInterval == null) {
            AppData.vipInterval = JsonUtil.jsonToBeanArray(sp.getString("vipSayConfig", null), SayInterval.class);
        }
        if (AppData.guardInterval == null) {
            AppData.guardInterval = JsonUtil.jsonToBeanArray(sp.getString("guardSayConfig", null), SayInterval.class);
        }
    }

    private static String restore(SharedPreferences sp, String key, String current) {
        // The in-memory value wins; the preference is read only when current is null.
        return current != null ? current : sp.getString(key, null);
    }

    public static String getDevice_ID(Context context) {
        // The same identifier for the life of the install, read from the file that Installation
        // writes.
        return Installation.id(context);
    }

    /**
     * 清单中 application 的 meta-data，没有时返回 ""
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none. toString also handles numeric
            // values, which the manifest parser stores as numbers rather than strings.
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getLocalVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 服务器上的相对路径补全为完整地址，已是 http 地址的原样返回
     */
    public static String initUrl(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // Example: with root R, both "img/a.png" and "/img/a.png" become R + "/img/a.png". A null
        // url passes through unchanged.
        return NetWorkInfo.root_url + (url.startsWith("/") ? "" : "/") + url;
    }

    /**
     * 发言任务：每次发言后上报
     */
    public static void updateSpeakTask(Context context, String roomId) {
        RequestParams params = new RequestParams();
        params.put("roomId", roomId);
        // The session is sent as the PHPSESSID query parameter, and the empty handler ignores the
        // reply.
        HttpUtils.postJsonObject(context, NetWorkInfo.set_talk_statu_url + "?PHPSESSID=" + AppData.sessionID,
                params, new JsonHttpResponseHandler());
    }

    /**
     * 余额显示到 textView
     */
    public static void getBalance(Context context, final TextView textView) {
        HttpUtils.getJSON(context, NetWorkInfo.user_info_url + AppData.uid + "?PHPSESSID=" + AppData.sessionID,
                null, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            if (response.getInt("code") == 0) {
                                // Cash is truncated toward zero, so 12.9 shows as "12". The view
                                // is only updated when the code is 0.
                                textView.setText(String.valueOf((long) response.getJSONObject("data").getDouble("cash")));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /*
     * 页面跳转
     */

    /**
     * 进入观众直播间，extra：uid 主播 id，poster 海报
     */
    public static void startLivingRoom(Context context, String uid, String poster) {
        context.startActivity(roomIntent(context, uid, poster));
    }

    /**
     * 与 startLivingRoom 相同，另带 extra type（来源）
     */
    public static void jumpToLivingRoom(Activity activity, String uid, int type, String poster) {
        Intent intent = roomIntent(activity, uid, poster);
        // The caller must be an Activity, so roomIntent adds no NEW_TASK flag here.
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    private static Intent roomIntent(Context context, String uid, String poster) {
        // The host id and poster are written to AppData as well as to the extras, replacing the
        // previous room's values before the activity starts.
        AppData.hostId = uid;
        AppData.poster = poster;
        Intent intent = new Intent(context, PhoneAudienceRoomActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("poster", poster);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context, such as the application or a service.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void toWebActivity(Context context, String url, String title) {
        // WebActivity.start takes the title before the url, the reverse of this method's parameter
        // order.
        WebActivity.start(context, title, url);
    }

    /**
     * 直播间消息广播：extra operation 与 data，只发给本应用
     */
    public static void sendBoardCast(Context context, int operation, String data, String action) {
        Intent intent = new Intent(action);
        intent.putExtra("operation", operation);
        intent.putExtra("data", data);
        // LocalBroadcastManager delivers only to receivers registered in this process for the same
        // action.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 显示信息，关闭后结束该页面
     */
    public static void showCloseMessageDialog(final Activity activity, String message) {
        Dialog dialog = new DialogTools(activity).displayMessage(message);
        // Cancelling the dialog also ends in a dismiss, so pressing back finishes the activity
        // too.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.finish();
            }
        });
    }

    /*
     * 敏感词：保存在 sensitive_info 配置的 sensitive 集合中
     */

    private static void loadSensitiveWords(final Context context) {
        HttpUtils.getJSON(context, NetWorkInfo.sensitive_url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                JSONArray words = data == null ? null : data.optJSONArray(KEY_SENSITIVE);
                // Anything other than code 0 with a sensitive array inside data leaves the stored
                // words untouched.
                if (response.optInt("code", -1) != 0 || words == null) {
                    return;
                }
                Set<String> set = new HashSet<String>();
                for (int i = 0; i < words.length(); i++) {
                    set.add(words.optString(i));
                }
                // The new set replaces the old one entirely, with duplicates merged. apply writes
                // to disk asynchronously.
                sensitivePrefs(context).edit().putStringSet(KEY_SENSITIVE, set).apply();
            }
        });
    }

    private static SharedPreferences sensitivePrefs(Context context) {
        return context.getSharedPreferences(context.getString(R.string.sensitive_info), Context.MODE_PRIVATE);
    }

    private static Set<String> sensitiveWords(Context context) {
        // Returns an empty set before the first download. Callers only iterate it, because
        // SharedPreferences forbids changing the returned set.
        return sensitivePrefs(context).getStringSet(KEY_SENSITIVE, Collections.<String>emptySet());
    }

    public static boolean hasSensitive(Context context, String text) {
        for (String word : sensitiveWords(context)) {
            // Empty words are skipped, because contains with an empty string is always true.
            // Example: words {"abc"} and text "xabcx" give true.
            if (word.length() > 0 && text.contains(word)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 敏感词替换为同样长度的 *
     */
    public static String dealWithSensitive(Context context, String text) {
        if (text == null) {
            return null;
        }
        for (String word : sensitiveWords(context)) {
            if (word.length() > 0) {
                // new char[n] holds n NUL characters, which are then replaced by stars, so "abc"
                // becomes "***". Every occurrence of each word is replaced.
                text = text.replace(word, new String(new char[word.length()]).replace('\0', '*'));
            }
        }
        return text;
    }

    /*
     * 等级图标：drawable 名为 前缀+等级，如 fh3、vip1、guard2、anchor5、fans4
     */

    /**
     * 按名字取 drawable 的 id，没有时为 0
     */
    public static int getResource(String name) {
        Context context = MyApplication.getContext();
        // Uses the application context, so no activity is needed to resolve an icon.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getAnchorRes(String level) {
        return getResource("anchor" + level);
    }

    public static int getFansRes(String level) {
        return getResource("fans" + level);
    }

    public static int getFhRes(String level) {
        return getResource("fh" + level);
    }

    public static int getGuardRes(String level) {
        return getResource("guard" + level);
    }

    public static int getVipRes(int level) {
        return getResource("vip" + level);
    }

    public static VerticalImageSpan getVipImageSpan(Context context, int vip) {
        // The cast holds because passing vertical as true makes levelSpan build a
        // VerticalImageSpan.
        return (VerticalImageSpan) levelSpan(context, "vip", vip, true);
    }

    public static ImageSpan getVipSpan(Context context, int vip) {
        return levelSpan(context, "vip", vip, false);
    }

    public static VerticalImageSpan getGuardImageSpan(Context context, int guard) {
        return (VerticalImageSpan) levelSpan(context, "guard", guard, true);
    }

    public static ImageSpan getGuardSpan(Context context, int guard) {
        return levelSpan(context, "guard", guard, false);
    }

    /**
     * 管理标识：manageType 为 1 是超管，否则 2 级及以上为 admin+等级，其余为空图标
     */
    public static ImageSpan getManageSpan(Context context, int userLevel, int level, int manageType, boolean vertical) {
        // Type 1 takes precedence regardless of levels. Otherwise the higher of the two levels
        // picks the icon: userLevel 1 with level 3 gives admin3, and both below 2 give the empty
        // span.
        if (manageType == 1) {
            return span(context, getResource("chaoguan"), vertical);
        }
        int adminLevel = Math.max(userLevel, level);
        if (adminLevel >= 2) {
            return span(context, getResource("admin" + adminLevel), vertical);
        }
        return emptySpan(context, vertical);
    }

    /**
     * 等级为 0 时为占位的空图标
     */
    private static ImageSpan levelSpan(Context context, String prefix, int level, boolean vertical) {
        // Level 0 is checked first, so no drawable is ever looked up for level 0.
        if (level == 0) {
            return emptySpan(context, vertical);
        }
        return span(context, getResource(prefix + level), vertical);
    }

    private static ImageSpan span(Context context, int resId, boolean vertical) {
        return vertical ? new VerticalImageSpan(context, resId) : new ImageSpan(context, resId);
    }

    private static ImageSpan emptySpan(Context context, boolean vertical) {
        // The Bitmap cast selects one constructor; a bare null would be ambiguous with ImageSpan's
        // other reference-typed constructors, such as the Uri one.
        return vertical ? new VerticalImageSpan(context, (Bitmap) null) : new ImageSpan(context, (Bitmap) null);
    }

    /**
     * 在 layout 中依次加入主播、富豪、粉丝等级图标
     */
    public static void add_personal_Level_icons(Context context, LinearLayout layout, String anchorLevel,
                                                String richerLevel, String fansLevel) {
        int[] ids = {getAnchorRes(anchorLevel), getFhRes(richerLevel), getFansRes(fansLevel)};
        for (int id : ids) {
            // An id of 0 means the level has no drawable. Those are skipped, so missing icons
            // leave no gap, and each added icon gets a 4 dp right margin.
            if (id != 0) {
                ImageView iv = new ImageView(context);
                iv.setImageResource(id);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = DisplayUtil.dip2px(context, 4);
                layout.addView(iv, params);
            }
        }
    }

    /**
     * 家族勋章：勋章底图上写家族简称
     */
    public static Drawable findFamilyBadge(Context context, String shortName) {
        return textBadge(context, shortName);
    }

    /**
     * 团体勋章：勋章底图上写团体名
     */
    public static Drawable findGroupBadge(Context context, Group group) {
        return textBadge(context, group == null ? null : group.groupName);
    }

    private static Drawable textBadge(Context context, String text) {
        Drawable bg = context.getResources().getDrawable(R.drawable.badge_bg);
        int w = bg.getIntrinsicWidth();
        int h = bg.getIntrinsicHeight();
        // The bitmap takes the background's intrinsic size, so the badge matches the drawable's
        // natural dimensions.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        bg.setBounds(0, 0, w, h);
        bg.draw(canvas);
        if (text != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            // The text is 60% of the badge height and is centred horizontally on w / 2.
            paint.setTextSize(h * 0.6f);
            paint.setTextAlign(Paint.Align.CENTER);
            // Ascent is negative, so this baseline centres the glyph box vertically. With h 40,
            // ascent -22 and descent 6, the baseline is (40 - 6 + 22) / 2 = 28.
            canvas.drawText(text, w / 2f, (h - paint.descent() - paint.ascent()) / 2, paint);
        }
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // Bounds are set so the drawable can go straight into an ImageSpan, which sizes itself
        // from the drawable's bounds.
        drawable.setBounds(0, 0, w, h);
        return drawable;
    }

    /**
     * 加载中的帧动画
     */
    public static ImageView getLoadingImageView(Context context, ImageView imageView) {
        imageView.setImageResource(R.drawable.loading_rotate);
        // Returns the same view so the call can be chained.
        return imageView;
    }

    public static Animation getShakeAnimation(Context context) {
        Animation animation = new TranslateAnimation(0, DisplayUtil.dip2px(context, 4), 0, 0);
        // CycleInterpolator(4) maps time onto a sine over four periods. The view therefore swings
        // between -4 dp and +4 dp four times per second, and keeps repeating until the animation
        // is cancelled or cleared.
        animation.setInterpolator(new CycleInterpolator(4));
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }

    /*
     * 聊天
     */

    /**
     * 发言字数上限：按富豪、vip、守护等级在发言配置中取可达到的最大字数
     */
    public static int getUserMaxInput(ChatUser user) {
        // Takes the best word limit among all tiers the user has reached in any of the three
        // lists. Example: richer tiers 0→20 and 5→40 with richer level 6 give 40. A vip tier at
        // level 1 does not count for vip level 0.
        int max = 0;
        if (AppData.richerInterval != null) {
            for (SayInterval s : AppData.richerInterval) {
                if (s.richerLevel <= user.getRicherLevel()) max = Math.max(max, s.words);
            }
        }
        if (AppData.vipInterval != null) {
            for (SayInterval s : AppData.vipInterval) {
                if (s.vipLevel <= user.getVipLevel()) max = Math.max(max, s.words);
            }
        }
        if (AppData.guardInterval != null) {
            for (SayInterval s : AppData.guardInterval) {
                if (s.guardLevel <= user.getGuardLevel()) max = Math.max(max, s.words);
            }
        }
        // Falls back to 30 when no list is loaded, no tier is reached, or every reached tier
        // allows 0 words.
        return max > 0 ? max : 30;
    }

    /**
     * 礼物数在 AppData.giftCounts 中的档位 +1 即为飘花次数，非档位数量不飘花
     */
    public static int getJhEffectCount(int giftCount) {
        // Example: with giftCounts [10, 99, 520], a count of 99 gives 2, and 7 gives 0 because
        // indexOf returns -1.
        return AppData.giftCounts.indexOf(giftCount) + 1;
    }

    /**
     * 任务奖励说明，无奖励时为 ""
     */
    public static String parseTaskReward(TaskReward reward) {
        StringBuilder sb = new StringBuilder();
        if (reward.taskCash > 0) sb.append(" ").append(reward.taskCash).append("聊币");
        if (reward.taskPoints > 0) sb.append(" ").append(reward.taskPoints).append("积分");
        if (reward.taskCoin > 0) sb.append(" ").append(reward.taskCoin).append("金币");
        if (reward.taskExp > 0) sb.append(" ").append(reward.taskExp).append("经验");
        if (reward.num > 0) sb.append(" ").append(reward.num).append("个礼物");
        if (sb.length() == 0) {
            return "";
        }
        // Example: cash 100 and exp 5 with name X give "恭喜您完成任务【X】，获得 100聊币 5经验". The space added
        // before each item also starts the list.
        return "恭喜您完成任务" + (reward.name == null ? "" : "【" + reward.name + "】") + "，获得" + sb;
    }

    public static boolean isListViewReachBottomEdge(ListView listView) {
        // The final item must be visible and its bottom must lie inside the list. An empty list
        // has last visible position -1, which equals count - 1, and has no child, so it counts as
        // at the bottom.
        if (listView.getLastVisiblePosition() != listView.getCount() - 1) {
            return false;
        }
        View last = listView.getChildAt(listView.getChildCount() - 1);
        return last == null || last.getBottom() <= listView.getHeight();
    }

    /*
     * 机器人观众
     */

    public static List<Robot> initRobotList() {
        List<Robot> list = new ArrayList<Robot>();
        for (int i = 0; i < AppData.robotNames.length; i++) {
            // Ids follow the name positions: robot0 to robotN-1.
            list.add(new Robot("robot" + i, AppData.robotNames[i]));
        }
        return list;
    }

    /**
     * 取出一个随机机器人作为观众，没有可用机器人时返回 null
     */
    public static ChatInfo generateRobotCount(List<Robot> robots) {
        if (robots.isEmpty()) {
            return null;
        }
        // Removes the chosen robot from the caller's list, so each robot is handed out once. Both
        // uid and userId carry the robot id.
        Robot robot = robots.remove(random.nextInt(robots.size()));
        ChatUser user = new ChatUser();
        user.setUid(robot.robotId);
        user.setUserId(robot.robotId);
        user.setName(robot.robotName);
        user.setNickName(robot.robotName);
        ChatInfo info = new ChatInfo();
        info.setUid(robot.robotId);
        info.setName(robot.robotName);
        info.setUser(user);
        return info;
    }

    public static float getRandom(int min, int max) {
        // nextFloat is in [0, 1), so the result lies in [min, max).
        return min + random.nextFloat() * (max - min);
    }

    /*
     * 格式、校验
     */

    public static String GetNowDate() {
        // Each call builds its own formatter, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared. The default locale and time zone apply.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * 秒级时间戳转 yyyy-MM-dd
     */
    public static String getDateToString(long time) {
        return getDateToString(time, "yyyy-MM-dd");
    }

    public static String getDateToString(long time, String pattern) {
        // time is in seconds and is converted to milliseconds in long arithmetic.
        return new SimpleDateFormat(pattern).format(new Date(time * 1000));
    }

    /**
     * 倒计时毫秒转 mm:ss
     */
    public static String getTimeFromInt(long millis) {
        long seconds = millis / 1000;
        // Example: 125000 ms is 125 s, giving "02:05". Past an hour the minutes keep growing:
        // 3700000 ms gives "61:40". Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 经验值显示，满一万用“万”
     */
    public static String getUpgradeExperience(int exp) {
        if (exp >= 10000) {
            // Shows up to two decimals with trailing zeros dropped: 12345 gives "1.23万" and 20000
            // gives "2万".
            return new DecimalFormat("0.##").format(exp / 10000.0) + "万";
        }
        return String.valueOf(exp);
    }

    /**
     * 解析失败为 0
     */
    public static int stringToInteger(String text) {
        try {
            // Parsing as a double accepts "3.7" and truncates it to 3. Null or text such as "abc"
            // throws and gives 0. Values beyond the int range clamp to Integer.MAX_VALUE or
            // Integer.MIN_VALUE.
            return (int) Double.parseDouble(text);
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isMobile(String text) {
        // Requires exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
        return text != null && text.matches("^1[3-9]\\d{9}$");
    }

    /**
     * An instance method, so callers need a MethodTools object.
     */
    public String getMD5(String text) {
        return MD5Utils.getEncryption(text);
    }

    /**
     * allowed 为允许的字符种类之和：1 数字，2 空白，4 小写字母，8 汉字，16 大写字母，32 下划线，64 其他符号。
     * 含有不允许的字符时提示并返回 true
     */
    public boolean intentFilterAccountOrNickName(Context context, int allowed, String text) {
        // Example: allowed 21 (1 + 4 + 16) permits digits and both letter cases. In "ab_1" the
        // underscore is kind 32, and 21 & 32 is 0, so the method reports true. Empty text returns
        // false.
        for (char c : text.toCharArray()) {
            int kind;
            if (c >= '0' && c <= '9') kind = 1;
            else if (Character.isWhitespace(c)) kind = 2;
            else if (c >= 'a' && c <= 'z') kind = 4;
            else if (c >= 0x4e00 && c <= 0x9fa5) kind = 8;
            else if (c >= 'A' && c <= 'Z') kind = 16;
            else if (c == '_') kind = 32;
            else kind = 64;
            if ((allowed & kind) == 0) {
                new MyToast(context, "输入内容含有不允许的字符").show();
                return true;
            }
        }
        return false;
    }

    /*
     * 系统、图片
     */

    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Reads the framework's status_bar_height dimen by name and returns 0 when the platform
        // does not define it.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 状态栏透明
     */
    public static void initSystemBar(Activity activity) {
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static String getWifiName(Context context) {
        // Using the application context keeps WifiManager from holding on to an activity.
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        // The SSID is returned as the platform reports it, which is usually wrapped in double
        // quotes.
        return info == null ? "" : String.valueOf(info.getSSID());
    }

    /**
     * 压缩到 100KB 以内
     */
    public static Bitmap comp(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops by 10 from 100 until the JPEG fits in 100 KB or quality reaches 10. That
        // means at most ten compressions, and the result can still be larger than 100 KB.
        while (out.size() > 100 * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] data = out.toByteArray();
        // The pixel dimensions stay the same. Only JPEG artifacts are added, and any alpha is
        // lost.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * 以 RGB_565 读取图片资源，省内存
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream in = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(in, null, opt);
        } finally {
            // finally closes the stream even when decoding throws.
            FileUtils.closeQuietly(in);
        }
    }

    /*
     * 日志文件（崩溃等），意见反馈时上传
     */

    public static synchronized void writeLog(String text) {
        try {
            // Opens in append mode and creates the file on the first write. The method is
            // synchronized like getLogContent and deleteLogFile, so the three never interleave.
            FileWriter writer = new FileWriter(logFile(), true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + text + "\n");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized String getLogContent() {
        File file = logFile();
        // A missing file gives an empty string.
        if (!file.exists()) {
            return "";
        }
        try {
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // The whole file is held in memory and decoded as UTF-8.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static synchronized void deleteLogFile() {
        // The delete result is not checked, so a missing file is not an error.
        logFile().delete();
    }

    private static File logFile() {
        // The application context lets logging work without an activity.
        return new File(MyApplication.getContext().getFilesDir(), LOG_FILE);
    }
}
