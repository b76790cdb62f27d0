package com.ixravel.xblive.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.LiveActivity;
import com.ixravel.xblive.entity.ChatInfo;
import com.ixravel.xblive.tools.HttpUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RedPacketDialog extends Dialog{
	Context context;
	View view;
	WebView web;
	String url;
	boolean finished;
	/**
	 * Created lazily by the first buffered packet, so it stays null if nothing arrives before the
	 * page is ready.
	 */
	List<String> redInfos;
	LinearLayout loadingView;
	public RedPacketDialog(Context context, String url) {
		super(context,R.style.test);
		this.context = context;
		this.url=url;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDialog();
	}

	/**
	 * Zero decor padding plus MATCH_PARENT width and height make the dialog fill the screen;
	 * initView works on the inflated view, so it can run before setContentView.
	 */
	private void setDialog() {
		view = LayoutInflater.from(context).inflate(R.layout.redpacket_view, null);
		Window dialogWindow = getWindow();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width=LayoutParams.MATCH_PARENT;
		lp.height=LayoutParams.MATCH_PARENT;
		
		dialogWindow.setAttributes(lp);
		initView();

		super.setContentView(view);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		loadingView=(LinearLayout)view.findViewById(R.id.loading_view);
		loadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RedPacketDialog.this.dismiss();
			}
		});
		web = (WebView) view.findViewById(R.id.red_webview);
		WebSettings webSettings = web.getSettings();
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(false);
		web.clearCache(true);
		web.requestFocusFromTouch();
		web.setBackgroundColor(Color.TRANSPARENT);
		web.setWebChromeClient(new WebChromeClient() {
		});
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("nscheme://close")) {
					RedPacketDialog.this.dismiss();
					return true;
				}
				// Setting finished before the loop makes each addRedInfo call inject its packet
				// rather than append it back onto the list being iterated.
				if (url.startsWith("nscheme://ok/page")) {
					finished = true;
					if (redInfos != null&& redInfos.size()>0) {
						for (String red : redInfos) {
							addRedInfo(red);
						}
					}
				}
				if (url.startsWith("nscheme://vie/getMoney")) {
					if (context instanceof LiveActivity) {
						final String redData = url.substring(url.indexOf("data=") + 5);
						try {
							JSONObject json = new JSONObject(redData);
							String nickName = URLDecoder.decode(json.getString("sendNickName"));
							String money = json.getString("money");
							ChatInfo info=new ChatInfo();
							info.setType("message");
							info.setChatdata("[系统]：恭喜您从"+nickName+"撒的红包中，获得"+money+"聊币");
							((LiveActivity) context)
									.addChatMessage(info);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// nscheme URLs are consumed here. Every other URL falls through to normal
				// loading.
				return url.startsWith("nscheme://");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The loading view covers the page until the first load completes; tapping it
				// before then dismisses the dialog.
				loadingView.setVisibility(View.GONE);
				web.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling stops the load instead of proceeding past a certificate error.
				handler.cancel();
			}
		});
		synCookies(context, url);
		web.loadUrl(url);
	}

	/**
	 * Before the ready signal, the string is only stored; afterwards it must parse as a JSON
	 * object or array, or it is dropped and the parse error is logged.
	 */
	public void addRedInfo(String json) {
		System.out.println("json:"+json);
		if (!finished) {
			if (redInfos == null) {
				redInfos = new ArrayList<String>();
			}
			redInfos.add(json);
		} else {
			try {
				web.loadUrl("javascript:H5API.addPacket(" + toScriptLiteral(json) + ")");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private static String toScriptLiteral(String json) throws JSONException {
		Object value = new JSONTokener(json).nextValue();
		if (!(value instanceof JSONObject) && !(value instanceof JSONArray)) {
			throw new JSONException("Expected a JSON object or array");
		}
		return value.toString().replace("%", "\\u0025");
	}
	/**
	 * All existing cookies are removed first, so the page sees only the cookies from HttpUtils,
	 * each set for the exact URL that is about to load.
	 */
	public static void synCookies(Context context, String url) {
		System.out.println("url:"+url);
		// 这里是同步Cookie
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		List<String> cookies=HttpUtils.getCookieText();
		for (int i = 0; i < cookies.size(); i++) {
			cookieManager.setCookie(url, cookies.get(i));
		}
		CookieSyncManager.getInstance().sync();
	}
}
