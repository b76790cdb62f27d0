/*
 * Hosts a WebView that loads the URL from the launching intent's "url" extra and intercepts every
 * navigation it makes. The inner WebViewClient handles app-launch schemes, quit URLs and SSL
 * errors, stores an outcome in p.a, and closes the activity. finish is overridden so that every
 * call to it notifies the AuthTask.a_4 monitor, letting a thread blocked on that lock resume and
 * read p.a. Each page start posts the runnable f on handler c with a 30-second delay, and each
 * page finish cancels it, so f fires only if a page has not finished within 30 seconds of
 * starting.
 */
package com.alipay.sdk.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.lang.reflect.Method;
import java.net.URLDecoder;

@SuppressLint(value = "DefaultLocale")
public class H5AuthActivity extends Activity {
    /**
     * The single WebView built in onCreate and destroyed and cleared in onDestroy.
     */
    private WebView a_4;
    /**
     * When true, the next SSL error is passed through without prompting, and the flag is then
     * reset, so it covers one error only.
     */
    boolean d;

    /**
     * Main-looper handler used only to schedule and cancel the runnable f.
     */
    private Handler c;
    /**
     * Set by onReceivedError; once it is set, pressing back while the WebView has history records
     * a network-error result and closes the activity.
     */
    private boolean e;
    /**
     * Created lazily in b() and released in c(); null means no instance is held.
     */
    com.alipay.sdk.widget.a b;

    private static void a() {
        synchronized (AuthTask.a_4) {
            try {
                AuthTask.a_4.notify();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Posted 30 seconds after each page start and cancelled on page finish or destroy; its body is
     * in class d, which receives this activity.
     */
    private Runnable f = new d(this);

    /**
     * Builds the widget with a fixed label on first use and then calls a() on it; if that throws,
     * the reference is dropped so that the next call builds a fresh one.
     */
    private void b() {
        if (b == null) {
            b = new com.alipay.sdk.widget.a(this, "\u6b63\u5728\u52a0\u8f7d");
        }
        try {
            this.b.a();
        } catch (Exception e) {
            this.b = null;
        }
    }

    /**
     * Calls b() only on an existing widget and always clears the reference, so repeated calls are
     * harmless.
     */
    private void c() {
        if (b != null) {
            this.b.b();
        }
        b = null;
    }

    @SuppressLint(value = "SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url;
        // A missing bundle or any failure reading the extras closes the activity before any view
        // is built; finish also notifies the AuthTask monitor, so the waiting caller is released.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                finish();
                return;
            }
            url = bundle.getString("url");
        } catch (Exception mE) {
            finish();
            return;
        }
        // The URL must pass i.b, or the activity closes at once.
        if (!com.alipay.sdk.util.i.b(url)) {
            finish();
            return;
        }
        // 1 is Window.FEATURE_NO_TITLE, and it has to be requested before setContentView below.
        super.requestWindowFeature(1);
        this.c = new Handler(getMainLooper());
        LinearLayout blank = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams blankLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        blank.setOrientation(LinearLayout.VERTICAL);
        setContentView(blank, blankLayout);
        // Built from the application context and added with weight 1, so it fills the vertical
        // layout.
        this.a_4 = new WebView(getApplicationContext());
        blankLayout.weight = 1.0f;
        this.a_4.setVisibility(View.VISIBLE);
        blank.addView(this.a_4, blankLayout);
        WebSettings webSettings = this.a_4.getSettings();
        // Appends the output of i.c to the default user agent, so pages receive both.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + com.alipay.sdk.util.i.c(this.getApplicationContext()));
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Raises the minimum font size by 8 over the current setting; for example, a default of 8
        // becomes 16.
        webSettings.setMinimumFontSize(webSettings.getMinimumFontSize() + 8);
        webSettings.setAllowFileAccess(false);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        this.a_4.setVerticalScrollbarOverlay(true);
        this.a_4.setWebViewClient(new a());
        this.a_4.setDownloadListener(new b(this));
        this.a_4.loadUrl(url);
        this.a_4.setDownloadListener(new c(this));
        // setDomStorageEnabled is reached through reflection, and any exception from the lookup or
        // the call is ignored.
        if (Build.VERSION.SDK_INT >= 7) {
            try {
                Method mD = this.a_4.getSettings().getClass().getMethod("setDomStorageEnabled",
                        new Class[]{Boolean.TYPE});
                if (mD != null) {
                    mD.invoke(this.a_4.getSettings(), new Object[]{true});
                }
            } catch (Exception e) {

            }
        }
        // Removes three named JavaScript bridges; if the direct call throws (it is missing below
        // API 11), a reflective path is tried and its failure is ignored as well.
        try {
            this.a_4.removeJavascriptInterface("searchBoxJavaBridge_");
            this.a_4.removeJavascriptInterface("accessibility");
            this.a_4.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable e2) {
            try {
                Method mRemoveJavaScriptInterface = this.a_4.getClass().getMethod("removeJavascriptInterface");
                if (mRemoveJavaScriptInterface != null) {
                    mRemoveJavaScriptInterface.invoke(this.a_4, "searchBoxJavaBridge_");
                    mRemoveJavaScriptInterface.invoke(this.a_4, "accessibility");
                    mRemoveJavaScriptInterface.invoke(this.a_4, "accessibilityTraversal");
                }
            } catch (Throwable e1) {

            }
        }
        // From API 19 on, cached content is used whenever it is present, even if it is stale, and
        // the network is used only when no cache exists.
        if (Build.VERSION.SDK_INT >= 19) {
            this.a_4.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    /**
     * Back closes the activity only when there is no history (recording p.a()) or when a load
     * error occurred (recording a network-error result); otherwise the press is consumed, because
     * super.onBackPressed is never called.
     */
    public void onBackPressed() {
        if (this.a_4.canGoBack()) {
            if (this.e) {
                q status = q.a(q.NETWORK_ERROR.a());
                p.a = p.a(status.a(), status.b(), "");
                this.finish();
            }
        } else {
            p.a = p.a();
            this.finish();
        }
    }

    /**
     * The notify must run while holding the monitor, hence the synchronized block; any exception
     * is swallowed, so super.finish is still reached.
     */
    public void finish() {
        synchronized (AuthTask.a_4) {
            try {
                AuthTask.a_4.notify();
            } catch (Exception e) {

            }
        }
        super.finish();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Cancels any pending f first so that it cannot fire after teardown, then releases the widget
     * and the WebView; errors from destroy are ignored.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (this.c != null) {
            this.c.removeCallbacks(f);
        }
        c();
        if (this.a_4 != null) {
            this.a_4.removeAllViews();
            try {
                this.a_4.destroy();
            } catch (Throwable e) {

            }
            this.a_4 = null;
            this.a_4 = null;
        }
    }

    final class a extends WebViewClient {

        /**
         * Only flags the error for onBackPressed; the default handling still runs.
         */
        public final void onReceivedError(WebView webview, int errorCode, String description, String url) {
            e = true;
            super.onReceivedError(webview, errorCode, description, url);
        }

        /**
         * Every SSL error is logged; if d is set, the load continues once, otherwise the handler
         * is given to an instance of class e that runs on the UI thread.
         */
        public final void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError error) {
            com.alipay.sdk.app.statistic.a.a("net", "SSLAUTHError", "\u8bc1\u4e66\u9519\u8bef");
            if (d) {
                handler.proceed();
                d = false;
            } else {
                runOnUiThread(new e(this, handler));
            }
        }

        /**
         * Returns true for every URL, so the WebView never navigates by itself; ordinary URLs are
         * reloaded into this same WebView through view.loadUrl.
         */
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (!TextUtils.isEmpty(url)) {
                // Both prefixes are matched case-insensitively. The launch happens only if i.a
                // returns a record for the named package and the i.a form of its signature is
                // either null or equal to the fixed value; a non-null mismatch is logged and
                // nothing is opened.
                if (url.toLowerCase().startsWith("alipays://platformapi/startApp?".toLowerCase()) || url.toLowerCase().startsWith("intent://platformapi/startapp?".toLowerCase())) {

                    try {
                        com.alipay.sdk.util.i.a mSignature = com.alipay.sdk.util.i.a(H5AuthActivity.this, "com.eg.android.AlipayGphone");
                        if (null != mSignature) {
                            String sig = com.alipay.sdk.util.i.a(mSignature.a);
                            if (sig != null && !TextUtils.equals(sig, "b6cbad6cbd5ed0d209afc69ad3b7a617efaae9b3c47eabe0be42d924936fa78c8001b1fd74b079e5ff9690061dacfa4768e981a526b9ca77156ca36251cf2f906d105481374998a7e6e6e18f75ca98b8ed2eaf86ff402c874cca0a263053f22237858206867d210020daa38c48b20cc9dfd82b44a51aeb5db459b22794e2d649")) {
                                com.alipay.sdk.app.statistic.a.a("biz", "ClientSignError", sig);
                            } else {
                                if (url.startsWith("intent://platformapi/startapp")) {
                                    url = url.replaceFirst("intent://platformapi/startapp\\?", "alipays://platformapi/startApp?");
                                }
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                H5AuthActivity.this.startActivity(intent);
                            }
                        }
                    } catch (Throwable e) {

                    }

                    return true;
                }
                // An exact quit URL ends the flow with p.a() as the result.
                if (TextUtils.equals(url, "sdklite://h5quit") || TextUtils.equals(url, "http://m.alipay.com/?action=h5quit")) {
                    p.a = p.a();
                    finish();
                    return true;
                }
                if (url.startsWith("sdklite://h5quit?result=")) {
                    try {
                        String content = url.substring(url.indexOf("sdklite://h5quit?result=") + "sdklite://h5quit?result=".length());
                        int endCode = Integer.parseInt(content.substring(content.lastIndexOf("&end_code=") + "&end_code=".length()));

                        if (endCode == q.SUCCEEDED.a()) {
                            content = URLDecoder.decode(url);
                            content = content.substring(content.indexOf("sdklite://h5quit?result=") + "sdklite://h5quit?result=".length(),
                                    content.lastIndexOf("&end_code="));
                            q status = q.a(endCode);
                            p.a = p.a(status.a(), status.b(), content);
                        } else {
                            q status = q.a(q.FAILED.a());
                            p.a = p.a(status.a(), status.b(), "");
                        }
                    } catch (Exception e) {
                        p.a = p.b();
                    }

                    // The result is stored before h is posted to the UI thread.
                    runOnUiThread(new h(this));
                    return true;
                }
                view.loadUrl(url);
            }
            return true;
        }

        /**
         * Each page start calls b() and schedules f to run after 30000 ms.
         */
        public final void onPageStarted(WebView webview, String url, Bitmap favicon) {
            b();
            c.postDelayed(f, 30000L);
            super.onPageStarted(webview, url, favicon);
        }

        /**
         * Skips super; calls c() and cancels every pending f.
         */
        public final void onPageFinished(WebView webview, String url) {
            c();
            c.removeCallbacks(f);
        }
    }
}
