/*
 * Settings screen: it shows and saves the notification and location switches, displays the
 * do-not-disturb window, measures and clears the cache, and checks for, downloads and installs a
 * newer APK. onCreate runs init, initView, initUpdateCheck and initListener in that order.
 * onResume reloads preference-backed state each time the screen returns. Worker threads for cache
 * counting, cache clearing and the APK download never touch views directly. They send Messages to
 * a Handler whose callback is this activity, so handleMessage applies the result on the main
 * thread. The download loop and the cancel button share the isUpgrading flag.
 */
package com.ixravel.xblive.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.tools.FileUtils;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.FileSizeUtil;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.view.LoadingDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object is the click, checked-change and dialog-cancel listener and the Handler callback.
 * Every dialog button and switch therefore routes into onClick or onCheckedChanged, and every
 * worker result into handleMessage.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback, CompoundButton.OnCheckedChangeListener, DialogInterface.OnCancelListener {

	private Switch swh_push_notifi, swh_live_notifi;
	private RelativeLayout reLayout_not_disturb, reLayout_version_update,
			reLayout_clear_cache;
	private TextView tv_not_disturb, tv_cache_size;
	private TextView tv_checkInfo;
	private RelativeLayout relayout_about;
	private Switch switch_location_service;
	private ImageButton my_setting_return;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	/**
	 * Message code for the cache-size result from countCacheSize; msg.obj carries the formatted
	 * size string.
	 */
	private static final int COUNT_SUCCESS = 99;
	private Dialog notWifiDialog;
	private Dialog upgradeDialog;
	private Dialog upgradingDialog;
	private Dialog deleteDialog;
	private LoadingDialog loadingDialog;
	private Button btn_recharge, btn_cancel;
	private TextView tv_content;
	private Button btn_not_update, btn_start_update;
	private TextView tv_new_version, tv_update_content, tv_upgrade_hint;
	private TextView tv_message;
	private Button btn_determine;
	private Handler handler;
	private DialogTools dialogTools;
	private Button btn_cancel_update;
	/**
	 * Message code sent by the clearCache worker once the cache folders are deleted.
	 */
	private static final int DELETE_SUCCESS = 0;
	private String appkey = "";
	private String appsecret = "";
	private static final String MASTERSECRET = "YOUR_MASTER_SECRET";
	private String appid = "";
	/**
	 * Set to true only by the update-check success callback when the server version is greater.
	 * versionUpdate uses it to choose which layout to show, so while the check is pending or after
	 * it fails, the dialog reports the app as current.
	 */
	private boolean newVersion = false;
	/**
	 * Download URL: the server's url with the session id and channelId query appended. It stays
	 * null until an update check succeeds with code 0.
	 */
	private String apkPath = null;
	private File file;
	private String serverVersion = null;
	/**
	 * Keeps the download loop running while true. cancelUpgrade sets it false from the UI thread,
	 * and getFileFromServer sets it back to true before and after a download so the next attempt
	 * starts cleanly.
	 */
	private boolean isUpgrading = true;;
	private ImageView iv_pro_cache;
	private SharedPreferences mNodisturb;
	private SharedPreferences.Editor mNodisturbEditor;
	/**
	 * Start hour and length in hours of the do-not-disturb window, read from the not_disturb
	 * preferences; the end hour is (begin + duration) % 24.
	 */
	private int notDisturbBegin;
	private int notDisturbDuration;
	private HttpURLConnection conn;
	private LinearLayout layout_update_version, layout_new_version;
	private ProgressBar pb_version;
	private BufferedInputStream bis;
	private InputStream is;
	private FileOutputStream fos;
	private Thread upgradingThread;
	private final int UPDATA_NONEED = 0;
	private final int UPDATA_CLIENT = 1;
	private final int GET_UNDATAINFO_ERROR = 2;
	private final int SDCARD_NOMOUNTED = 3;
	/**
	 * Sent by getFileFromServer for any exception other than FileNotFoundException.
	 */
	private final int DOWN_ERROR = 4;
	/**
	 * Sent once per downloaded chunk; arg1 carries bytes so far and arg2 the whole percentage.
	 */
	private final int UPGRADE_PROGRESS = 5;
	String content_url;
	/**
	 * HTML change notes from the update check, rendered with Html.fromHtml in the update dialog.
	 */
	String content = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before initView, because initView formats notDisturbBegin and the Handler
		// must exist before any worker sends to it. initUpdateCheck comes after the views are
		// found, because its callback writes tv_checkInfo.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting);
		init();
		initView();
		initUpdateCheck();
		initListener();
	}

	// Activity重新获得焦点时被调用
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the switch states and recounts the cache on every resume, which shows the
		// loading dialog each time.
		initData();
		// Re-read here so that a window changed on the time-picker screen, started from onClick,
		// shows up when the user returns.
		notDisturbBegin = mNodisturb.getInt(getString(R.string.not_disturb_begin), 0);
		notDisturbDuration = mNodisturb.getInt(getString(R.string.not_disturb_duration), 0);
		// Example: begin 22 and duration 10 give 32, so lastDay = 8 and the text reads
		// 今日22:00-次日08:00 (today to next day).
		int lastDay = (notDisturbBegin + notDisturbDuration) % 24;

		// A sum of 24 or more means the window ends the next day, which adds the 次日 label. The
		// four inner branches differ only in zero-padding each hour below 10 to two digits.
		// Example: begin 9, duration 3 gives 今日09:00-12:00.
		if (notDisturbBegin + notDisturbDuration >= 24) {
			if (notDisturbBegin < 10 && lastDay < 10) {
				tv_not_disturb.setText("今日0" + notDisturbBegin + ":00" + "-" + "次日0" + lastDay + ":00");
			} else if (notDisturbBegin >= 10 && lastDay < 10) {
				tv_not_disturb.setText("今日" + notDisturbBegin + ":00" + "-" + "次日0" + lastDay + ":00");
			} else if (notDisturbBegin < 10 && lastDay >= 10) {
				tv_not_disturb.setText("今日0" + notDisturbBegin + ":00" + "-" + "次日" + lastDay + ":00");
			} else if (notDisturbBegin >= 10 && lastDay >= 10) {
				tv_not_disturb.setText("今日" + notDisturbBegin + ":00" + "-" + "次日" + lastDay + ":00");
			}
		} else {
			if (notDisturbBegin < 10 && lastDay < 10) {
				tv_not_disturb.setText("今日0" + notDisturbBegin + ":00" + "-" + "0" + lastDay + ":00");
			} else if (notDisturbBegin >= 10 && lastDay < 10) {
				tv_not_disturb.setText("今日" + notDisturbBegin + ":00" + "-" + "0" + lastDay + ":00");
			} else if (notDisturbBegin < 10 && lastDay >= 10) {
				tv_not_disturb.setText("今日0" + notDisturbBegin + ":00" + "-" + lastDay + ":00");
			} else if (notDisturbBegin >= 10 && lastDay >= 10) {
				tv_not_disturb.setText("今日" + notDisturbBegin + ":00" + "-" + lastDay + ":00");
			}
		}
	}

	private void init() {
		// Created on the UI thread, so messages from worker threads are handled on the main thread
		// by this activity's handleMessage.
		handler = new Handler(this);
		sharedPreferences = getSharedPreferences(
				getString(R.string.config_info), MODE_PRIVATE);
		// A single editor is shared by onCheckedChanged for both switch keys.
		editor = sharedPreferences.edit();
		mNodisturb = SettingActivity.this.getSharedPreferences(getString(R.string.not_disturb), MODE_PRIVATE);
		// Do-not-disturb settings live in a separate preference file from the switch settings in
		// config_info.
		mNodisturbEditor = mNodisturb.edit();
		notDisturbBegin = mNodisturb.getInt(getString(R.string.not_disturb_begin), 0);
		notDisturbDuration = mNodisturb.getInt(getString(R.string.not_disturb_duration), 0);
	}

	/**
	 * 初始化组建
	 */
	private void initView() {
		// 通用dialog
		dialogTools = new DialogTools(this);
		my_setting_return = (ImageButton) findViewById(R.id.my_setting_return);
		// 声音通知
		swh_push_notifi = (Switch) findViewById(R.id.swh_push_notifi);
		swh_live_notifi = (Switch) findViewById(R.id.swh_live_notifi);

		// 免打扰
		reLayout_not_disturb = (RelativeLayout) findViewById(R.id.reLayout_not_disturb);
		tv_not_disturb = (TextView) findViewById(R.id.tv_not_disturb);
		// Same formatting as in onResume, using the values loaded in init; onResume runs next and
		// sets the text again.
		int lastDay = (notDisturbBegin + notDisturbDuration) % 24;
			if (notDisturbBegin + notDisturbDuration >= 24) {
			if (notDisturbBegin < 10 && lastDay < 10) {
				tv_not_disturb.setText("今日0" + notDisturbBegin + ":00" + "-" + "次日0" + lastDay + ":00");
			} else if (notDisturbBegin >= 10 && lastDay < 10) {
				tv_not_disturb.setText("今日" + notDisturbBegin + ":00" + "-" + "次日0" + lastDay + ":00");
			} else if (notDisturbBegin < 10 && lastDay >= 10) {
				tv_not_disturb.setText("今日0" + notDisturbBegin + ":00" + "-" + "次日" + lastDay + ":00");
			} else if (notDisturbBegin >= 10 && lastDay >= 10) {
				tv_not_disturb.setText("今日" + notDisturbBegin + ":00" + "-" + "次日" + lastDay + ":00");
			}
		} else {
			if (notDisturbBegin < 10 && lastDay < 10) {
				tv_not_disturb.setText("今日0" + notDisturbBegin + ":00" + "-" + "0" + lastDay + ":00");
			} else if (notDisturbBegin >= 10 && lastDay < 10) {
				tv_not_disturb.setText("今日" + notDisturbBegin + ":00" + "-" + "0" + lastDay + ":00");
			} else if (notDisturbBegin < 10 && lastDay >= 10) {
				tv_not_disturb.setText("今日0" + notDisturbBegin + ":00" + "-" + lastDay + ":00");
			} else if (notDisturbBegin >= 10 && lastDay >= 10) {
				tv_not_disturb.setText("今日" + notDisturbBegin + ":00" + "-" + lastDay + ":00");
			}
		}


		// 定位开关
		switch_location_service = (Switch) this
				.findViewById(R.id.switch_location_service);
		// 清楚缓存
		reLayout_clear_cache = (RelativeLayout) findViewById(R.id.reLayout_clear_cache);
		tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
		// 版本更新
		reLayout_version_update = (RelativeLayout) findViewById(R.id.reLayout_version_update);
		tv_checkInfo = (TextView) findViewById(R.id.tv_checkInfo);
		// 关于我们
		relayout_about = (RelativeLayout) findViewById(R.id.relayout_about);

	}

	/**
	 * 检查更新
	 */

	private void initUpdateCheck() {
		final RequestParams param = new RequestParams();
		// GET to the update URL with the session id and a fixed channelId in the query string.
		// param is empty, so all inputs travel in the URL.
		HttpUtils.getJSON(this, NetWorkInfo.update_url + "?" + "PHPSESSID="
				+ AppData.sessionID + "&" + "channelId="
				+ "10079", param, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					// Only code 0 is handled. Any other code leaves newVersion false and
					// tv_checkInfo unchanged.
					if (code == 0) {
						JSONObject data = response.getJSONObject("data");
						StringBuffer sBuffer = new StringBuffer();
						// The download URL gets the same session and channel query as the check
						// request.
						sBuffer.append(data.getString("url"));
						sBuffer.append("?" + "PHPSESSID=");
						sBuffer.append(AppData.sessionID);
						sBuffer.append("&");
						sBuffer.append("channelId=");
						sBuffer.append("10079");

						System.out.println("10079");
						// 更新版本
						apkPath = sBuffer.toString();
						// 获取当前版本
						String nowVersion = MethodTools
								.getLocalVersionName(SettingActivity.this);
						// 获取服务器版本
						serverVersion = data.getString("version");
						content = data.getString("updateContent");
						// compareVersion returns a positive value only when the server's version
						// is higher, for example "1.10" against "1.9".
						if (compareVersion(serverVersion, nowVersion) > 0) {
							newVersion = true;
							tv_checkInfo.setText(getString(R.string.new_version));
						} else {
							tv_checkInfo.setText(getString(R.string.already_new_version));
						}

					}
				} catch (JSONException e) {
					// A missing key stops processing part-way, so apkPath may already be set while
					// newVersion stays false.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// A failure is only logged; the UI keeps its initial text and newVersion stays
				// false.
				Log.e("version=====>", "fail");
			}
		});

	}

	/**
	 * 初始副UI化数据
	 */
	private void initData() {
		// A missing key counts as enabled, so on first launch both switches show as on.
		boolean isOpenNotification = sharedPreferences.getBoolean(
				"isOpenNotification", true);
		if (isOpenNotification) {
			swh_push_notifi.setChecked(true);
		} else {
			swh_push_notifi.setChecked(false);
		}

		boolean isOpenLocationService = sharedPreferences.getBoolean(
				"isOpenLocationService", true);
		if (isOpenLocationService) {
			switch_location_service.setChecked(true);
		} else {
			switch_location_service.setChecked(false);
		}
		// Starts the background size count; the loading dialog it shows is dismissed in
		// handleMessage on COUNT_SUCCESS.
		countCacheSize();
	}

	// 计算缓存
	private void countCacheSize() {
		// A new dialog is made on each call, and the field holds only the latest one, which is the
		// one dismissed.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					String filePath = Environment
							.getExternalStorageDirectory()
							+ "/"
							+ getString(R.string.save_path);
					String filePath1 = Environment
							.getExternalStorageDirectory()
							+ "/"
							+ getString(R.string.base_save_glide_path);
					// Sums the app save folder and the Glide folder into one display string. On an
					// exception, only the stack trace is printed and no message is sent.
					String cacheSize = FileSizeUtil
							.getAutoFileOrFilesSize(filePath, filePath1);
					// obtainMessage targets this handler, so sendMessage delivers COUNT_SUCCESS to
					// handleMessage on the main thread.
					Message msg = handler.obtainMessage();
					msg.obj = cacheSize;
					msg.what = COUNT_SUCCESS;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void initListener() {
		my_setting_return.setOnClickListener(this);
		relayout_about.setOnClickListener(this);
		reLayout_not_disturb.setOnClickListener(this);
		reLayout_version_update.setOnClickListener(this);
		reLayout_clear_cache.setOnClickListener(this);
		swh_push_notifi.setOnCheckedChangeListener(this);
		// onCheckedChanged has no case for this switch's id, so toggling it falls into default and
		// nothing is stored.
		swh_live_notifi.setOnCheckedChangeListener(this);
		switch_location_service.setOnCheckedChangeListener(this);
	}

	/**
	 * 版本更新对话框
	 * 
	 * @param isVersion 是否有新版本
	 */
	public void versionUpdate(boolean isVersion) {
		// The version dialog holds both an update layout and an already-latest layout, and exactly
		// one of them is made visible below.
		upgradeDialog = dialogTools.displayVersionDialog();
		Window window = upgradeDialog.getWindow();
		// 版本更新
		layout_update_version = (LinearLayout) window
				.findViewById(R.id.layout_update_version);
		// 已经是最新
		layout_new_version = (LinearLayout) window
				.findViewById(R.id.layout_new_version);

		// With a new version, the dialog shows serverVersion and the HTML notes, and its two
		// buttons lead to onClick (btn_start_update goes to upgrad). Otherwise only a confirm
		// button is wired.
		if (isVersion) {
			layout_update_version.setVisibility(View.VISIBLE);
			layout_new_version.setVisibility(View.GONE);
			tv_new_version = (TextView) window.findViewById(R.id.tv_new_version);
			tv_new_version.setText("检测到新版本 V" + serverVersion);
			// 更新内容
			tv_update_content = (TextView) window
					.findViewById(R.id.tv_update_content);
			tv_update_content.setText(Html.fromHtml(content));
			// 暂不升级
			btn_not_update = (Button) window.findViewById(R.id.btn_not_update);
			btn_not_update.setOnClickListener(this);
			// 普通升级
			btn_start_update = (Button) window
					.findViewById(R.id.btn_start_update);
			btn_start_update.setOnClickListener(this);
		} else {
			layout_update_version.setVisibility(View.GONE);
			layout_new_version.setVisibility(View.VISIBLE);
			tv_message = (TextView) window.findViewById(R.id.tv_message);
			tv_message.setText("您的应用已是最新版，无需更新");
			btn_determine = (Button) window.findViewById(R.id.btn_determine);
			btn_determine.setOnClickListener(this);
		}
		upgradeDialog.show();
	}

	/**
	 * 从服务器下载APK文件
	 */
	public File getFileFromServer() {
		// Runs on upgradingThread. It streams apkPath to base_apk_path on external storage in 1 KB
		// chunks and reports progress through the handler. It returns the file on success, or null
		// when storage is unmounted, the user cancels, or an error occurs.
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// 服务器获取APK文件
				URL url = new URL(apkPath);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				// 获取文件大小
				int max = conn.getContentLength();
				pb_version.setMax(max);
				// 文件流
				is = conn.getInputStream();
				// 本地新建文件
				file = new File(Environment.getExternalStorageDirectory(),
						getString(R.string.base_apk_path));
				// 文件输出流
				fos = new FileOutputStream(file);
				bis = new BufferedInputStream(is);
				byte[] buffer = new byte[1024];
				int len;
				int total = 0;

				// Resets a flag left false by an earlier cancel, so a new download does not stop
				// at once.
				if (!isUpgrading) {
					isUpgrading = true;
				}

				// isUpgrading is tested before each read, so a cancel takes effect before the next
				// chunk is fetched.
				while (isUpgrading && (len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					// Float division avoids integer truncation: 512000 of 2048000 bytes gives 0.25
					// × 100 = 25.
					int persent = (int) (((float) total / max) * 100f);
					Message msg = new Message();
					msg.what = UPGRADE_PROGRESS;
					msg.arg1 = total;
					msg.arg2 = persent;
					handler.sendMessage(msg);
				}
				bis.close();
				fos.close();
				fos.flush();
				is.close();
				conn.disconnect();

				// After a cancel, the partial file is deleted and file is set to null, so
				// loadingVersion skips the install.
				if (!isUpgrading) {
					if (file.exists()) {
						file.delete();
						file = null;
					}
					// 将升级状态改为on
					isUpgrading = true;
				}

			} else {
				// With no mounted external storage, nothing is downloaded and null is returned.
				file = null;
			}

		} catch (FileNotFoundException e) {
			// This runs on the worker thread, so the toast is posted to the handler's main-thread
			// looper.
			handler.post(new Runnable() {
				public void run() {
					new MyToast(SettingActivity.this, getString(R.string.storage_unused)).show();
				}
			});
			file = null;
		} catch (Exception e) {
			// handleMessage shows the failure toast for DOWN_ERROR only if conn was assigned,
			// meaning the connection had at least been opened.
			Message msg = new Message();
			msg.what = DOWN_ERROR;
			handler.sendMessage(msg);
			file = null;
			e.printStackTrace();
		} finally {
			// Closes the streams again on every path, including errors that happen before the
			// normal close calls.
			FileUtils.closeQuietly(bis);
			FileUtils.closeQuietly(fos);
			FileUtils.closeQuietly(is);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return file;
	}


	/**
	 * Compares dotted versions segment by segment, treating missing segments as "0". All-digit
	 * segments are compared as BigInteger, so there is no overflow and 10 > 9. Other segments are
	 * compared as strings. Example: "1.10" vs "1.9" gives 10 vs 9, positive; "1.0" vs "1" gives 0.
	 * Only the sign of the result is meaningful.
	 */
	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i] : "0";
			String q = i < y.length ? y[i] : "0";
			int c;
			if (p.matches("\\d+") && q.matches("\\d+")) {
				c = new BigInteger(p).compareTo(new BigInteger(q));
			} else {
				c = p.compareTo(q);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * 安装APK文件
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// ACTION_VIEW on a file Uri with the package-archive MIME type hands the APK to the system
		// installer.
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/***
	 * 清楚缓存
	 */
	private void clearCache() {
		deleteDialog = dialogTools.displayClearCache();
		// 加载旋转的缓存菊花
		iv_pro_cache = (ImageView) (deleteDialog.getWindow())
				.findViewById(R.id.iv_pro_cache);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.clearing_cache);
		iv_pro_cache.startAnimation(animation);
		// Glide's memory cache is cleared here on the main thread, and its disk cache on the
		// worker below, because Glide requires clearMemory on the main thread and clearDiskCache
		// off it.
		Glide.get(this).clearMemory();
		// 清除缓存
		new Thread(new Runnable() {
			public void run() {

				String filePath = Environment.getExternalStorageDirectory()
						+ "/" + getString(R.string.save_path);
				// Only the save_path folder is deleted directly; the Glide folder is emptied
				// through clearDiskCache.
				FileSizeUtil.DeleteFolder(filePath);
				Glide.get(SettingActivity.this).clearDiskCache();
				Message msg = new Message();
				msg.what = DELETE_SUCCESS;
				// handleMessage then dismisses the spinner dialog and sets the size text to 0MB.
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void cancelUpgrade() {
		// The download thread sees this flag before its next read, then deletes the partial file.
		// The dialog is dismissed at once, without waiting for the thread.
		isUpgrading = false;
		upgradingDialog.dismiss();
	}

	/**
	 * 新版本升级
	 */
	private void loadingVersion() {
		upgradingDialog = dialogTools.displayUpdatingVersionDialog();
		// Not cancelable, so Back does not close the progress dialog while the download runs.
		upgradingDialog.setCancelable(false);
		tv_upgrade_hint = (TextView) upgradingDialog
				.findViewById(R.id.tv_upgrade_hint);
		pb_version = (ProgressBar) upgradingDialog
				.findViewById(R.id.pb_version);

		btn_cancel_update = (Button) upgradingDialog
				.findViewById(R.id.btn_cancel_update);
		btn_cancel_update.setVisibility(View.GONE);
		btn_cancel_update.setOnClickListener(this);

		upgradingThread = new Thread() {
			@Override
			public void run() {
				try {
					// The install is started only when a file came back and still exists, which
					// excludes a cancelled or failed download.
					file = getFileFromServer();
					if (file != null && !file.equals("") && file.exists()) {
						// 安装APK
						installApk(file);
					}
					upgradingDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		upgradingThread.start();
	}

	/**
	 * 升级
	 */
	public void upgrad() {
		// By the branches below, 0 means no network and 1 means Wi-Fi, which starts the download
		// at once. Any other type first asks for confirmation.
		int netType = NetworkState.getNetWorkType(SettingActivity.this);
		// 网络不可用
		if (netType == 0) {
			new MyToast(SettingActivity.this, getString(R.string.network_not_used)).show();
			// WIFI下直接更新版本
		} else if (netType == 1) {
			loadingVersion();
		} else {
			notWifiDialog = dialogTools.displayNotWifiDialog();
			tv_content = (TextView) notWifiDialog
					.findViewById(R.id.tv_content);
			tv_content.setText(getString(R.string.current_net_wifi));
			btn_cancel = (Button) notWifiDialog.findViewById(R.id.btn_cancel);
			btn_cancel.setOnClickListener(this);
			btn_recharge = (Button) notWifiDialog
					.findViewById(R.id.btn_recharge);
			// On this dialog, btn_recharge is relabelled as a confirm button; in onClick it starts
			// loadingVersion.
			btn_recharge.setText(getString(R.string.determine));
			btn_recharge.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// One switch handles both screen rows and buttons inside the dialogs, since all of them
		// register this activity as listener.
		switch (v.getId()) {
		// 升级
		case R.id.btn_recharge:
			// btn_recharge is wired only in the non-Wi-Fi confirm dialog, so notWifiDialog is set
			// whenever this case runs.
			notWifiDialog.dismiss();
			loadingVersion();
			break;
		// 取消
		case R.id.btn_cancel:
			notWifiDialog.dismiss();

			break;

		// 确定
		case R.id.btn_determine:
			upgradeDialog.dismiss();
			break;
		// 开始更新
		case R.id.btn_start_update:
			// 升级
			upgradeDialog.dismiss();
			// The upgrade dialog is closed before upgrad shows a toast, the confirm dialog or the
			// progress dialog.
			upgrad();
			break;
		// 暂不更新
		case R.id.btn_not_update:
			upgradeDialog.dismiss();
			break;
		// 返回按钮
		case R.id.my_setting_return:
			finish();
			break;
		// 免打扰
		case R.id.reLayout_not_disturb:
			Intent intent = new Intent (SettingActivity.this,TimePickerActivity.class);
			startActivity(intent);
		break;
		// 清理缓存
		case R.id.reLayout_clear_cache:
			int sizeNumber = Integer.parseInt(tv_cache_size.getText().toString()
					.subSequence(0, 1).toString());
			clearCache();
			break;
		// 版本更新
		case R.id.reLayout_version_update:
			// Uses whatever the update check has stored by now; before it answers, this shows the
			// already-latest layout.
			versionUpdate(newVersion);
			break;
		// 关于我们
		case R.id.relayout_about:
			Intent relayout_about = new Intent(SettingActivity.this,
					AboutUSActivity.class);
			startActivity(relayout_about);
			break;

		case R.id.btn_cancel_update:
			cancelUpgrade();

			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Runs on the main thread for messages from all three worker threads, and returns false
		// for every message.
		switch (msg.what) {
		case DELETE_SUCCESS:
			deleteDialog.dismiss();
			tv_cache_size.setText("0MB");
			Toast toast = Toast.makeText(SettingActivity.this,
					getString(R.string.cache_clear_complete), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			break;
		case DOWN_ERROR:
			if (conn != null) {
				new MyToast(getApplicationContext(),
						"下载失败,请检查您的网络连接并确定存储路径可用").show();
			}
			break;

		case COUNT_SUCCESS:
			// An empty result leaves the previous size text in place, though the loading dialog is
			// still dismissed.
			String cachesize = (String) msg.obj;
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (!TextUtils.isEmpty(cachesize)) {
				tv_cache_size.setText(cachesize);
			}
			break;
		case UPGRADE_PROGRESS:
			int progress = msg.arg1;
			int percentProgress = msg.arg2;
			StringBuffer sb = new StringBuffer();
			sb.append(percentProgress);
			sb.append("%");

			// progress is a byte count, matching the max set from the content length; the text
			// shows arg2 as a percentage.
			pb_version.setProgress(progress);
			tv_upgrade_hint.setText(sb.toString());
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each change is stored at once. Calling setChecked with the state the switch already has
		// does not fire this listener again.
		switch (buttonView.getId()) {
		case R.id.swh_push_notifi:
			if (isChecked) {
				editor.putBoolean("isOpenNotification", true);
				swh_push_notifi.setChecked(true);
			} else {
				editor.putBoolean("isOpenNotification", false);
				swh_push_notifi.setChecked(false);
			}
			// commit writes synchronously, so initData sees the new value on the next resume.
			editor.commit();
			break;
		case R.id.switch_location_service:
			if (isChecked) {
				editor.putBoolean("isOpenLocationService", true);
			} else {
				editor.putBoolean("isOpenLocationService", false);
			}
			editor.commit();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling any dialog this listener is attached to stops a running download the same way
		// as the cancel button.
		cancelUpgrade();
	}
}
