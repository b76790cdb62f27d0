/*
 * Anchor search screen that keeps two histories in SharedPreferences as JSON arrays: recent
 * keywords and visited anchors. onCreate opens the preferences, finds the views, restores both
 * histories into their adapters, and only then attaches listeners. A search from the button, the
 * keyboard action or a history tap posts the keyword. The results then replace lv_anchor_list's
 * adapter, and the keyword moves to the front of a history capped at three. Tapping an anchor
 * opens its live room and moves it to the front of a visited list capped at ten. Clearing the
 * search box swaps the visited list back in.
 */
package com.ixravel.xblive.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.SearchAlreadyAnchorAdapter;
import com.ixravel.xblive.adapter.SearchAnchorAdapter;
import com.ixravel.xblive.adapter.SearchAnchorKeyAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.UserModel;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.view.ScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索主播页面
 *
 */
public class SearchAnchorActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

	/**
	 * Preference key holding the keyword history as a JSON string array.
	 */
	public static final String SEARCH_CONTENT = "searchContent";
	/**
	 * Preference key holding the visited anchors as a JSON array of UserModel.
	 */
	public static final String SEARCH_VALUE = "searchValue";
	/**
	 * Most visited anchors kept; the oldest is dropped when a new one would exceed it.
	 */
	public static final int SEARCH_ANCHOR_NUMBER = 10;
	/**
	 * Most keywords kept in history.
	 */
	public static final int SEARCH_CONTENT_NUMBER = 3;

	/**
	 * Position passed for searches typed by the user rather than picked from history.
	 */
	private static final int SELECT_POSITION = -1;
	private ImageButton imagbtn_return;
	private EditText edit_search_content;
	private ImageButton imagbtn_search;

	/**
	 * Keyword history list, shown above results only until a search completes.
	 */
	private ScrollListView lv_search_key_list;
	// 搜索完成展现的主播列表
	private ScrollListView lv_anchor_list;
	// 搜索无结果时显示的textv
	private TextView textv_nothing;

	private TextView textv_title;

	// 搜索完成得到的主播list
	private List<UserModel> searchCompleteUserModels = new ArrayList<UserModel>();
	// 搜索历史的list
	private List<String> searchHistorys = new ArrayList<String>();

	/**
	 * Visited anchors restored from SEARCH_VALUE, newest first; also backs lv_anchor_list whenever
	 * no search results are held.
	 */
	private List<UserModel> anchorHistorys = new ArrayList<UserModel>();

	// 搜索关键字的adapter
	private SearchAnchorKeyAdapter searchAnchorKeyAdapter;
	// 已经搜索完成的adapter
	private SearchAnchorAdapter searchAnchorAdapter;
	/**
	 * Adapter for anchorHistorys; reattached to lv_anchor_list when the search text is cleared.
	 */
	private SearchAlreadyAnchorAdapter searchAlreadyAnchorAdapter;

	private SharedPreferences sharedPreferences;
	/**
	 * One editor shared by this screen and the keyword adapter, so both write to the same
	 * preferences.
	 */
	private SharedPreferences.Editor editor;
	private DialogTools dialogTools;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_anchor);

		// Preferences must exist before getSearchKeyFromShared() reads them, and listeners come
		// last so the adapters are already set when callbacks fire.
		initClass();
		initView();
		getSearchKeyFromShared();
		initListener();
	}

	private void initClass() {
		sharedPreferences = getSharedPreferences(getString(R.string.config_info),
				MODE_PRIVATE);
		editor = sharedPreferences.edit();
		dialogTools = new DialogTools(this);
	}

	private void initView() {
		imagbtn_return = (ImageButton) findViewById(R.id.imagbtn_return);
		edit_search_content = (EditText) findViewById(R.id.edit_search_content);
		imagbtn_search = (ImageButton) findViewById(R.id.imagbtn_search);
		lv_search_key_list = (ScrollListView) findViewById(R.id.lv_search_key_list);
		textv_title = (TextView) findViewById(R.id.textv_title);
		lv_anchor_list = (ScrollListView) findViewById(R.id.lv_anchor_list);
		textv_nothing = (TextView) findViewById(R.id.textv_nothing);
	}

	private void initListener() {
		imagbtn_return.setOnClickListener(this);
		imagbtn_search.setOnClickListener(this);
		lv_search_key_list.setOnItemClickListener(this);

		lv_anchor_list.setOnItemClickListener(this);
		edit_search_content.setOnEditorActionListener(this);

		edit_search_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Empty text restores the history views and clears the results. onItemClick relies
				// on an empty result list to treat lv_anchor_list taps as history taps.
				if (s.toString() == null || s.toString().equals("")) {
					lv_anchor_list.setVisibility(View.VISIBLE);
					textv_title.setVisibility(View.VISIBLE);
					lv_search_key_list.setVisibility(View.VISIBLE);
					textv_nothing.setVisibility(View.GONE);
					lv_anchor_list.setAdapter(searchAlreadyAnchorAdapter);
					searchCompleteUserModels.clear();
				}
			}
		});
	}

	// 从shared中得到数据
	private void getSearchKeyFromShared() {
		String searchContent = sharedPreferences.getString(SEARCH_CONTENT,
				null);

		// Missing or empty saved data hides the list, but an adapter is still built over the empty
		// list so later additions can be shown.
		if (!TextUtils.isEmpty(searchContent)) {
			lv_search_key_list.setVisibility(View.VISIBLE);
			searchHistorys = JSONArray.parseArray(searchContent,
					String.class);

		} else {
			lv_search_key_list.setVisibility(View.GONE);
		}
		searchAnchorKeyAdapter = new SearchAnchorKeyAdapter(this,
				searchHistorys, editor);
		lv_search_key_list.setAdapter(searchAnchorKeyAdapter);

		String searchAnchor = sharedPreferences.getString(SEARCH_VALUE, null);
		if (TextUtils.isEmpty(searchAnchor)) {
			textv_title.setVisibility(View.GONE);
			lv_anchor_list.setVisibility(View.GONE);
		} else {
			textv_title.setVisibility(View.VISIBLE);
			lv_anchor_list.setVisibility(View.VISIBLE);
			// Parsing replaces the initial empty list, so the adapter below must be built after
			// this line.
			anchorHistorys = JSONArray.parseArray(
					searchAnchor, UserModel.class);
		}
		searchAlreadyAnchorAdapter = new SearchAlreadyAnchorAdapter(this,
				anchorHistorys);
		lv_anchor_list.setAdapter(searchAlreadyAnchorAdapter);
	}

	/**
	 * 搜索关键字,type默认为1
	 * 
	 * @param searchContent
	 *            搜索关键字
	 * @param page
	 *            页码，请求中固定传0
	 * @param pageSize
	 *            条数
	 * @param position 为从历史记录中选择的关键字而传入
	 */
	private void searchAnchor(final String searchContent, int page,
			int pageSize, final int position) {
		String url = NetWorkInfo.search_anchor_url + "?PHPSESSID=" + AppData.sessionID;
		RequestParams params = new RequestParams();
		params.put("search", searchContent);
		// The page sent is always 0 whatever page is passed; pageSize comes from the caller, and
		// 50 is used at every call site.
		params.put("page", 0);
		params.put("pageSize", pageSize);
		// type默认为1
		params.put("type", "1");

		HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				searchAnchorResult(response, searchContent, position);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				new MyToast(SearchAnchorActivity.this,
						getString(R.string.network_fail)).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after success or failure, so the loading dialog is closed either
				// way.
				dialogTools.cancelAnimDialog();
			}
		});
	}

	/**
	 * 搜索主播结果
	 * 
	 * @param response
	 *            服务器返回结果
	 * @param search
	 *            搜索关键字
	 * @param position
	 *            默认-1，即非历史搜索关键字
	 */
	private void searchAnchorResult(JSONObject response, String search,
			int position) {
		try {
			// Both views are hidden before the code is checked, so even an error response leaves
			// only the anchor area visible.
			lv_search_key_list.setVisibility(View.GONE);
			textv_title.setVisibility(View.GONE);
			int code = response.getInt("code");
			if (code == 0) {
				String data = response.getString("data");
				// The result list is replaced by a new instance, which is why a new adapter is
				// built below rather than notifying the old one.
				searchCompleteUserModels = JSON.parseArray(
						data, UserModel.class);
				if (searchCompleteUserModels.size() == 0) {
					lv_anchor_list.setVisibility(View.GONE);
					textv_nothing.setVisibility(View.VISIBLE);
				} else {
					textv_nothing.setVisibility(View.GONE);
					lv_anchor_list.setVisibility(View.VISIBLE);
				}

				searchAnchorAdapter = new SearchAnchorAdapter(this,
						searchCompleteUserModels);
				lv_anchor_list.setAdapter(searchAnchorAdapter);

				// 搜索关键字不为空的情况下
				if (search.trim() != null && !search.trim().equals("")) {
					// 搜索的结果放在历史中
					// 如果list之前就包含了这个字符串
					if (searchHistorys.contains(search)) {
						searchHistorys.remove(search);
					}
					// 如果list已满3条，缩短list
					else if (searchHistorys.size() == SEARCH_CONTENT_NUMBER) {
						searchHistorys.remove(searchHistorys
								.size() - 1);
					}
					// 加到最前面
					searchHistorys.add(0, search);

					searchAnchorKeyAdapter.notifyDataSetChanged();

					// 保存
					String listString = JSONArray
							.toJSONString(searchHistorys);
					editor.putString(SEARCH_CONTENT, listString);
					// The history is saved after every successful search, so a restart restores
					// the same order.
					editor.commit();
				}

			} else {
				new MyToast(this, response.getString("info"))
						.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			new MyToast(this, getString(R.string.network_fail)).show();
		}
	}

	/**
	 * listview item事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped row's background is changed before the list-specific handling.
		view.setBackgroundResource(R.drawable.gridview_item_bg_color);

		switch (parent.getId()) {
		// 搜索关键字
		case R.id.lv_search_key_list:
			// A history tap fills the box, puts the cursor at the end and repeats the search
			// without showing the loading dialog.
			String searchContent = searchHistorys.get(position);
			edit_search_content.setText(searchContent);
			edit_search_content.setSelection(searchContent.length());
			searchAnchor(searchContent, 1, 50, position);
			break;
		// 搜索完成后，点击主播
		case R.id.lv_anchor_list:
			// A non-empty result list means lv_anchor_list is showing search results; otherwise it
			// shows anchorHistorys, handled in the else branch.
			if (searchCompleteUserModels != null
					&& searchCompleteUserModels.size() != 0) {
				UserModel userModel = searchCompleteUserModels.get(position);
				String uid = userModel.getUid();
				// 如果是在直播，且分数大于当前的话，直接修改数据，然后再进人
				if (userModel.getLiveStatus() == 1 && AppData.status == 1
						&& userModel.getCash() > AppData.cash) {
					AppData.isInPayRoom = true;
					AppData.liveStatus = userModel.getLiveStatus();
					AppData.roomid = userModel.getRoomId();
					
					MethodTools.startLivingRoom(this, uid, null);
				} else {
					MethodTools.startLivingRoom(this, uid, null);
				}
				// Empty history: the anchor is simply added and saved.
				if (anchorHistorys == null || anchorHistorys.size() == 0) {
					anchorHistorys.add(userModel);
					searchAlreadyAnchorAdapter.notifyDataSetChanged();

					editor.putString(SEARCH_VALUE,
							JSON.toJSONString(anchorHistorys));
					editor.commit();
				} else {
					boolean flag = false;
					UserModel live;
					// Matching is by uid, so a revisited anchor moves to index 0 and keeps its
					// stored copy rather than the fresh search result.
					for (int i = 0; i < anchorHistorys.size(); i++) {
						live = anchorHistorys.get(i);
						String oldUid = live.getUid();
						if (uid.equals(oldUid)) {
							anchorHistorys.remove(i);
							anchorHistorys.add(0, live);
							searchAlreadyAnchorAdapter
									.notifyDataSetChanged();
							flag = true;
							break;
						}
					}
					if (!flag) {
						// A new anchor with the list full drops the last entry first; e.g. 10
						// entries plus a new uid stays at 10, with the new one at index 0.
						if (anchorHistorys.size() == SEARCH_ANCHOR_NUMBER) {
							anchorHistorys.remove(anchorHistorys.size() - 1);
						}
						anchorHistorys.add(0, userModel);
						searchAlreadyAnchorAdapter.notifyDataSetChanged();
					}
					editor.putString(SEARCH_VALUE, JSON.toJSONString(anchorHistorys));
					editor.commit();
				}
			} else {
				// Here position indexes anchorHistorys directly, because that list is what
				// lv_anchor_list shows.
				UserModel userModel = anchorHistorys.get(position);
				String uid = userModel.getUid();
				if (userModel.getLiveStatus() == 1 && AppData.status == 1
						&& userModel.getCash() > AppData.cash) {
					AppData.isInPayRoom = true;
					AppData.liveStatus = userModel.getLiveStatus();
					AppData.roomid = userModel.getRoomId();
					
					MethodTools.startLivingRoom(this, uid, null);
				} else {
					MethodTools.startLivingRoom(this, uid, null);
				}
				// Moves the tapped anchor to the front, then saves the new order.
				anchorHistorys.remove(position);
				anchorHistorys.add(0, userModel);
				searchAlreadyAnchorAdapter.notifyDataSetChanged();

				String jsonLiveUser = JSON.toJSONString(anchorHistorys);
				editor.putString(SEARCH_VALUE, jsonLiveUser);
				editor.commit();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagbtn_return:
			finish();
			break;
		case R.id.imagbtn_search:
			// Trimmed input that is empty shows a toast and sends no request.
			String searchContent = edit_search_content.getText().toString()
					.trim();
			if (searchContent == null || searchContent.equals("")) {
				new MyToast(this, getString(R.string.toast_input_search_content))
						.show();
			} else {
				// Only the button path shows the loading dialog; searchAnchor's onFinish closes
				// it.
				dialogTools.displayLoadingAnim(true);
				searchAnchor(searchContent, 1, 50, SELECT_POSITION);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 搜索编辑框监听设置
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Send, Search or a hardware Enter key all start a search; a null event is possible for
		// IME actions, hence the check.
		if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			String searchContent = edit_search_content.getText().toString()
					.trim();
			if (searchContent == null || searchContent.equals("")) {
				new MyToast(this, getString(R.string.toast_input_search_content))
						.show();
			} else {
				searchAnchor(searchContent, 1, 50, SELECT_POSITION);
			}
			// Returning true for these actions consumes them; other actions return false and keep
			// their default handling.
			handled = true;
		}
		return handled;
	}
}
