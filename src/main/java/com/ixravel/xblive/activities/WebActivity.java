/*
 * Shows one web page in a WebView built at runtime, using the URL and title passed in the
 * launching Intent's extras. onCreate reads the extras, sends one particular market link to an
 * outside viewer, and prefixes relative paths with the site root. initWebView then configures the
 * view, copies app cookies and loads the page. Pages call back through the interface registered as
 * jsObj. The back icon and the back key both go through exit, which opens a next screen only when
 * the page was opened with the ad flag.
 */
package com.ixravel.xblive.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.tools.HtmlWebViewClient;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.view.ProgressWebView;

import java.util.List;

public class WebActivity extends BaseActivity {
    private WebView mWebView;
    ImageView btn_back;
    TextView tv_title;
    private String title;
    private String url;
    /**
     * Read from the "ad" extra, where getBoolean gives false if the extra is absent; only the
     * welcome screen's ad tap sets it, and that makes exit open a next screen.
     */
    boolean AdSkip;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_page_activity);

        // Callers must supply extras: start() and the welcome screen always put "url" and "title".
        Bundle bundle = getIntent().getExtras(); // 从intent取出Bundle对象
        url = bundle.getString("url");

        Log.i("CQ", "url:   " + url);
        title = bundle.getString("title");
        AdSkip = bundle.getBoolean("ad");
        // This exact market link opens in an outside app through ACTION_VIEW; url is then cleared,
        // so initWebView takes its empty branch and closes the screen.
        if ("http://mobilesite.market.example/yd/marketLink.do?market=1001050068&spreader=0&content=0&market_num=0&"
                .equals(url)) {
            Uri uri = Uri.parse("" + url);
            Intent in = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(in);
            url = null;
        } else if (url != null && url.length() > 0 && !url.toLowerCase().startsWith("http")) {
            url = "http://www.live.example" + url;
        }
        initWebView();
    }

    @Override
    protected void onDestroy() {
        // Child views are removed before destroy, so the WebView made in initWebView is torn down
        // before the activity's own destruction runs.
        mWebView.removeAllViews();
        mWebView.destroy();
        super.onDestroy();
    }

    private JavaScriptInterface jsi;

    private void initWebView() {
        btn_back = (ImageView) findViewById(R.id.iv_back);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exit();
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_web_title);
        tv_title.setText(title);

        LinearLayout main = (LinearLayout) findViewById(R.id.main_web);
        // Built on the application context and added to the main_web container, so the layout
        // holds no WebView of its own.
        mWebView = new ProgressWebView(getApplicationContext());
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        main.addView(mWebView);

        WebSettings webSettings = mWebView.getSettings();
        // 保存密码
        webSettings.setSavePassword(true);
        // 保存表单数据
        webSettings.setSaveFormData(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // Registered before loadUrl so the first page can already call window.jsObj; on API 17 and
        // later only methods annotated @JavascriptInterface are reachable from the page.
        jsi = new JavaScriptInterface(this);
        mWebView.addJavascriptInterface(jsi, "jsObj");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置是否允许webview使用localStorage
        webSettings.setDomStorageEnabled(true);
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置缓存大小
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        // 关闭应用缓存
        webSettings.setAppCacheEnabled(false);

        mWebView.setWebViewClient(new HtmlWebViewClient(this));
        // Passing true also deletes cached disk files, so each opening fetches the page again
        // despite the LOAD_DEFAULT mode.
        mWebView.clearCache(true);

        // Cookies are written before loadUrl so the first request carries them; a null or empty
        // url, including the cleared market link, closes the screen instead.
        if (url != null && url.length() > 0) {
            synCookies(this, url);
            System.out.println("url:" + url);
            mWebView.loadUrl(url);
        } else {
            exit();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is consumed, so one press calls exit once and the page's own history is
        // never walked back.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 表示按返回键 时的操作
            exit();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * With the ad flag, this page replaces the welcome screen, so it opens PhoneLogin when
     * AppData.isNeedLogin is 1 and MainActivity for any other value.
     */
    private void exit() {
        if (AdSkip) {
            Intent intent;
            if (AppData.isNeedLogin == 1) {
                intent = new Intent(this, PhoneLogin.class);
            } else {
                intent = new Intent(this, MainActivity.class);
            }

            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * 同步cookie的值
     *
     * @param context
     * @param url
     */
    public void synCookies(Context context, String url) {
        // Every stored cookie is wiped first. Then, only when the URL's host equals the host of
        // NetWorkInfo.root_url, the HTTP client's cookies and a PHPSESSID are set.
        // TextUtils.equals counts two null hosts as equal. The final sync flushes the changes on
        // platforms where CookieSyncManager still applies.
        CookieSyncManager.createInstance(context);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        // 会话只交给本应用的服务器，其他网址（广告等）不带 cookie
        if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(NetWorkInfo.root_url).getHost())) {
            List<String> ss = HttpUtils.getCookieText();
            for (int i = 0; i < ss.size(); i++) {
                cookieManager.setCookie(url, ss.get(i));
            }

            // Written after the client's cookies, so for the same name and path this session value
            // is the one kept.
            cookieManager.setCookie(url, "PHPSESSID=" + AppData.sessionID);
        }

        CookieSyncManager.getInstance().sync();
    }

    public class JavaScriptInterface {

        Context mContext;

        /**
         * @param c context
         */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        /**
         * The json argument is only logged; the screen is always replaced by MainActivity.
         */
        @JavascriptInterface
        public void externalCall_H5CallApp(final String json) {
            System.out.println("json:" + json);
            Intent i = new Intent(WebActivity.this, MainActivity.class);
            startActivity(i);
            finish();
        }

        /**
         * The argument is matched as a code string: "106" shows a re-login toast and closes, "140"
         * opens RechargeActivity and closes, and anything else, "0" included, is only logged. A
         * null argument throws at the first equals.
         */
        @JavascriptInterface
        public void externalCall_H5CallApp1(final String json) {
            System.out.println("json:" + json);

            if (json.equals("0")) {

                System.out.println("fuck0==" + json);
            }

            if (json.equals("106")) {

                Toast.makeText(WebActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                finish();

                System.out.println("fuck==" + json);

            }
            if (json.equals("140")) {

                Intent intent = new Intent(WebActivity.this, RechargeActivity.class);
                startActivity(intent);
                finish();
            }

        }

        /**
         * Not annotated, so only app code can call it; it runs the page's global
         * externalCall_AppCallH5 function with a fixed string.
         */
        public void externalCall_AppCallH5() {
            mWebView.loadUrl("javascript:externalCall_AppCallH5('哈哈哈哈哈')");
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context launch this, and the url is normalized by
     * MethodTools.initUrl. No "ad" extra is set, so exit only finishes.
     */
    public static void start(Context mContext, String title, String url) {
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", MethodTools.initUrl(url));
        intent.putExtra("title", title);
        mContext.startActivity(intent);
    }

}
