package com.ixravel.xblive.controller;

import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.pomelo.NodeJSManage;
import com.ixravel.xblive.activities.PhoneBaseRoomActivity;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.LiveRoomInfo;
import com.ixravel.xblive.entity.LoginRoomData;
import com.ixravel.xblive.entity.NodeJSEvent;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.entity.niuniu.NiuniuEvent;
import com.ixravel.xblive.interfaces.EventPublisher;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.URLUtil;
import com.ixravel.xblive.type.NodeJSPublishType;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NiuniuContorler extends ActivityControler<PhoneBaseRoomActivity> {

    private WebView mGameView;
    enum GameStatus{NOGAME, PREPARING, PLAYING};
    /**
     * Set to PLAYING when the page reports ok/page and back to NOGAME on close; it gates whether
     * room traffic reaches the page.
     */
    private GameStatus status = GameStatus.NOGAME;
    /**
     * These stay null until onReceiveEvent sees a KEY_INITINFO Bundle, and enterGameRoom
     * dereferences mCurrentRoomInfo and mCurrentUser.
     */
    public ChatUser mCurrentUser = null;
    public LiveRoomInfo mCurrentRoomInfo = null;
    public RoomHoster mCurrentHoster = null;


    @Override
    public void initView() {

        // The WebView belongs to the activity, so initView must run after the activity has created
        // mWebViewNiuniu.
        mGameView = getActivity().mWebViewNiuniu;
        // 使用支持Javascript的WebView
        WebSettings webSettings = mGameView.getSettings();
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);

        // 设置WebView支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        // 设置WebView是否使用预览模式加载界面。

        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);//是否使用javascript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//缓存模式
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setAllowFileAccess(true); //设置是否允许访问文件数据
        webSettings.setAppCacheEnabled(false);
        // Passing true also removes disk cache files, so each session loads the game page fresh.
        mGameView.clearCache(true);
        mGameView.requestFocusFromTouch();
        // Colour 0 is fully transparent, so the room behind shows through blank areas of the page.
        mGameView.setBackgroundColor(0); // 设置背景色
        mGameView.setWebChromeClient(new WebChromeClient());

        mGameView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only close returns true, which cancels that navigation; ok/page and
                // pomelo/request URLs return false and are left to the WebView.
                boolean result = false;
                if(url.startsWith("nscheme://close")){
                    // 关闭游戏界面
                    status = GameStatus.NOGAME;
                    getActivity().mNiuniuLayout.setVisibility(View.INVISIBLE);
                    result = true;
                }else if(url.startsWith("nscheme://ok/page")){
                    status = GameStatus.PLAYING;
                }

                // Checked separately from the close and ok branches. After URLUtil splits the
                // query, the data parameter must be a JSON object; for data
                // {"action":"a","param":"p","callback":"7"}, the action a, param p and callback id
                // 7 are forwarded. Data that is not valid JSON is printed and nothing is
                // forwarded.
                if(url.startsWith("nscheme://pomelo/request?") ){

                    Map<String,String> map = URLUtil.getRequestParamMap(url);
                    JSONObject json = null;
                    try {
                        json = new JSONObject(map.get("data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(json != null){
                        String action = json.optString("action");
                        String param = json.optString("param");
                        String backId = json.optString("callback");
                        NodeJSManage.getInstance().niuniuPostInterface(action, param, backId);
                    }
                }

                return result;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Fires for every finished load, including reloads, and hides the loading overlay
                // each time.
                getActivity().mNiuniuLoadingLayout.setVisibility(View.GONE);
                super.onPageFinished(webView, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });
    }

    @Override
    public void onReceiveEvent(EventPublisher publisher, Object data) {

        // Events are unwrapped in stages: a niuniuResult NodeJSEvent replaces data with its
        // payload, so the instanceof checks below can then match that payload as a NiuniuEvent and
        // route it to pomeloCallback.
        if(data instanceof NodeJSEvent){
            NodeJSEvent event = (NodeJSEvent) data;

            switch (event.getType()) {
                case gameRoomBroadcast:
                case userEnterGameRoom:
                case gameRoomMessage:{
                    // Room traffic is forwarded only while a game is open; while status is NOGAME
                    // these events are dropped. The cast assumes these event types carry a String
                    // payload.
                    if(status != GameStatus.NOGAME){
                        pomeloEmit(event.getType().name(), (String)event.getData());
                    }
                    break;
                }
                case niuniuResult:
                    data = event.getData();
                    break;
                default:
                    break;
            }
        }
        if(data instanceof NiuniuEvent){
            NiuniuEvent event = (NiuniuEvent) data;
            pomeloCallback(event.getMark(), event.getData());
        }
        if (data instanceof Bundle){
            Bundle bundle = (Bundle) data;
            // Every Bundle sent here must carry a type string, since equals is called on the value
            // returned for it.
            if (bundle.getString("type").equals("KEY_INITINFO")) {
                mCurrentUser = bundle.getParcelable("KEY_USERINFO");
                mCurrentRoomInfo = bundle.getParcelable("KEY_ROOMINFO");
                mCurrentHoster = bundle.getParcelable("KEY_HOSTERINFO");
            }
        }
        if(data instanceof LoginRoomData){

        }
    }

    public void enterGameRoom(){
        // Session id, room id, socket token and user id go into the query string, so this needs
        // the KEY_INITINFO data and NodeJSManage room data to be present.
        String url = NetWorkInfo.NIUNIU_GAME_URL + "?PHPSESSID="+AppData.sessionID
                + "&roomId=" + mCurrentRoomInfo.roomId
                + "&token=" + NodeJSManage.getInstance().getRoomData().getToken()
                + "&uid=" + mCurrentUser.getUserId();
        // Cookies are copied into the WebView before loading so the page request carries the app's
        // HTTP session.
        synCookies(getActivity(), url);
        mGameView.loadUrl(url);
    }

    public void leaveGameRoom(){

    }

    public void pomeloEmit(String methodName, String json){
        // The method name is quoted as a JS string and the payload is inserted through
        // toJsonLiteral; for example gameRoomMessage with {"a":1} becomes
        // javascript:H5API.pomeloEmit("gameRoomMessage",{"a":1}).
        mGameView.loadUrl("javascript:H5API.pomeloEmit("+JSONObject.quote(methodName)+","+toJsonLiteral(json)+")");
    }
    public void pomeloCallback(String callback, String response){
        mGameView.loadUrl("javascript:H5API.pomeloCallback("+toJsonLiteral(callback)+","+toJsonLiteral(response)+")");
    }

    /**
     * Builds a JavaScript literal from text: a parsed JSON object, array, number, boolean or null
     * is emitted as re-serialised JSON, a parsed string is re-quoted, and text that fails to parse
     * is quoted whole. For example 42 gives 42, the unquoted word hi gives "hi", {bad gives
     * "{bad", and a null argument gives null.
     */
    private static String toJsonLiteral(String text) {
        if (text == null) {
            return "null";
        }
        try {
            Object value = new JSONTokener(text).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray
                    || value instanceof Number || value instanceof Boolean
                    || value == JSONObject.NULL) {
                return value.toString();
            }
            if (value instanceof String) {
                return JSONObject.quote((String) value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONObject.quote(text);
    }

    public static void synCookies(Context context, String url) {

        // Removes all existing session and persistent cookies before copying the cookie strings
        // from HttpUtils, so cookies from earlier sessions do not linger; each one is set against
        // the game URL, and sync flushes them on platforms that use CookieSyncManager.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        List<String> list = HttpUtils.getCookieText();
        for (int i = 0; i < list.size(); i++) {
            cookieManager.setCookie(url, list.get(i));
        }
        CookieSyncManager.getInstance().sync();
    }


    /**
     * Subscribes to the four event types onReceiveEvent handles; unRegisterToNodeJs removes the
     * same four.
     */
    public void registerToNodeJs(){
        NodeJSManage.getInstance().register(NodeJSPublishType.gameRoomBroadcast,this);
        NodeJSManage.getInstance().register(NodeJSPublishType.gameRoomMessage,this);
        NodeJSManage.getInstance().register(NodeJSPublishType.userEnterGameRoom,this);
        NodeJSManage.getInstance().register(NodeJSPublishType.niuniuResult,this);
    }
    public void unRegisterToNodeJs(){
        NodeJSManage.getInstance().unRegister(NodeJSPublishType.gameRoomBroadcast,this);
        NodeJSManage.getInstance().unRegister(NodeJSPublishType.gameRoomMessage,this);
        NodeJSManage.getInstance().unRegister(NodeJSPublishType.userEnterGameRoom,this);
        NodeJSManage.getInstance().unRegister(NodeJSPublishType.niuniuResult,this);
    }
}
