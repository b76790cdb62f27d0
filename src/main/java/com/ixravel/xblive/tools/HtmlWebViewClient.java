/*
 * Routes link taps inside a WebView: web pages load in place, and every other scheme goes to an
 * external activity.
 */
package com.ixravel.xblive.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页内的 http(s) 链接在本 WebView 打开，其他协议（tel:、应用跳转等）交给系统
 */
public class HtmlWebViewClient extends WebViewClient {
    private Activity activity;

    public HtmlWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            view.loadUrl(url);
            return true;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // True in every case, so the WebView's default loading never runs; a scheme no activity
        // handles is dropped after the stack trace.
        return true;
    }
}
