/*
 * Bottom-anchored chat input dialog for a live room. It copies the text held by the host
 * LiveActivity into its own EditText and lets the user type, pick emoticons from five tabbed
 * pagers, or dictate through a speech recognizer. The result goes out as an ordinary or private
 * message through TestEx, or as a horn message through the activity. Construction only stores
 * arguments; onCreate sets up voice and then setDialog inflates the layout, which must happen
 * before initView, initData and initListener look up views. showExpression, panShow, isClear and
 * hornType are shared state flipped by click handlers and recognizer callbacks, and on dismiss the
 * text is written back to the activity.
 */
package com.ixravel.xblive.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.netease.pomelo.TestEx;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.LiveActivity;
import com.ixravel.xblive.adapter.GridViewPagerAdapter;
import com.ixravel.xblive.adapter.ViewPagerAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.FlytekVoiceTools;
import com.ixravel.xblive.tools.LengthFilter;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.VerticalImageSpan;
import com.ixravel.xblive.tools.manage.FaceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The dialog handles every one of its own clicks through onClick, switching on the view id.
 */
public class ChatInputDialog extends Dialog implements View.OnClickListener {

	public static final String PREFER_NAME = "voiceInput";
	private ImageView iv_anchor_expression,iv_horn, iv_live_gift,img_voice_icon;
	private ImageButton imgbtn_voice;
	View view;
	LayoutInflater inflater;
	private LiveActivity context;
	private Display display;
	private LinearLayout expression_view,layout_voice_btn,layout_voice_parent,tab_normal;
	private FrameLayout framelayout_voice_icon;
	private EditText et_chat_content;
	private TextView tab_richer, tab_vip, tab_guard,tab_game;
	private Button btn_send,btn_cancel_voice,btn_detemine_voice;
	private ViewPager vf_expression;

	int changeCount = 0;
	/**
	 * Text passed in from the activity; initData copies it into the input box.
	 */
	Editable edit;
	boolean showExpression;
	/**
	 * 0 is ordinary chat, while 1 and 2 are the two horn modes; the value picks the hint, length
	 * filter, icon and send path.
	 */
	int hornType;
	boolean isVoiceShow;
	GlobalListener global = new GlobalListener();
	InputMethodManager imm;
	DialogTools dlgTool;
	
	/**
	 * Emoticon grid size of 7 columns by 3 rows, so each grid page holds 21 keys and a key's index
	 * is page*21 plus the grid position.
	 */
	private int colNum = 7, rowNum = 3;
	private FlytekVoiceTools flytekVoiceTools;
	/**
	 * Only stores arguments and creates the voice tool; views exist only after onCreate, so the
	 * public view methods cannot be used before the dialog is shown.
	 */
	public ChatInputDialog(LiveActivity context, Editable anchor, int hornType,boolean gossip,
			boolean showExpression,boolean isVoiceShow) {
		super(context, R.style.test);
		this.context = context;
		this.edit = anchor;
		this.showExpression = showExpression;
		this.hornType = hornType;
		this.isVoiceShow = isVoiceShow;
		this.gossip = gossip;
		flytekVoiceTools = new FlytekVoiceTools(context);
	}

	/**
	 * panShow records whether the keyboard panel is meant to be up; gossip is passed unchanged to
	 * private messages in send.
	 */
	boolean panShow,gossip;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Voice setup comes first because displayLayoutByViewId, reached from initData, may start
		// recognition straight away.
		flytekVoiceTools.initVoice();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dlgTool = new DialogTools(context);
		setDialog();
	}

	private void setDialog() {
		view = inflater.inflate(R.layout.chat_input_dialog, null);
		// Sets a minimum width from the display so the inflated root spans the screen.
		view.setMinimumWidth(display.getWidth());
		Window dialogWindow = getWindow();
		// Clearing the decor padding and using MATCH_PARENT width lets the panel sit flush along
		// the bottom edge.
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.mystyle);
		// The content view must be set before initView, whose findViewById calls search this
		// dialog's window.
		super.setContentView(view);

		initView();
		initListener();
	}

	
	
	private void initView() {
		iv_anchor_expression = (ImageView) findViewById(R.id.iv_anchor_expression);
		iv_horn = (ImageView) findViewById(R.id.iv_horn);
		iv_live_gift = (ImageView) findViewById(R.id.iv_gift);
		expression_view = (LinearLayout) findViewById(R.id.view_expression);
		vf_expression = (ViewPager) findViewById(R.id.vf_chat_expression);
		tab_normal = (LinearLayout) findViewById(R.id.tab_normal_expression);
		tab_vip = (TextView) findViewById(R.id.tab_vip_expression);
		tab_guard = (TextView) findViewById(R.id.tab_guard_expression);
		tab_game = (TextView) findViewById(R.id.tab_game_expression);
		tab_richer = (TextView) findViewById(R.id.tab_richer_expression);
		et_chat_content = (EditText) view.findViewById(R.id.et_anchor);
		btn_send = (Button) view.findViewById(R.id.btn_send_expression);
		imgbtn_voice = (ImageButton) view.findViewById(R.id.imgbtn_voice);
		layout_voice_parent = (LinearLayout) view.findViewById(R.id.layout_voice_parent);
		framelayout_voice_icon = (FrameLayout) view.findViewById(R.id.framelayout_voice_icon);
		img_voice_icon = (ImageView) view.findViewById(R.id.img_voice_icon);
		btn_cancel_voice = (Button) view.findViewById(R.id.btn_cancel_voice);
		btn_detemine_voice = (Button) view.findViewById(R.id.btn_detemine_voice);
		layout_voice_btn = (LinearLayout) view.findViewById(R.id.layout_voice_btn);
		
		// initData needs every view looked up above, so it runs last.
		initData();
	}

	private void initListener() {

		// Runs on every dismissal path (send, back key, gift, horn), handing the current text with
		// its spans back to the activity's field, then stopping recognition and calling
		// setContextNull.
		setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				context.et_anchor.setText(getInputText());
				flytekVoiceTools.stopVoice();
				flytekVoiceTools.setContextNull();
			}
		});

		et_chat_content.setOnClickListener(this);
		iv_anchor_expression.setOnClickListener(this);
		iv_horn.setOnClickListener(this);
		iv_live_gift.setOnClickListener(this);
		tab_normal.setOnClickListener(this);
		tab_vip.setOnClickListener(this);
		tab_guard.setOnClickListener(this);
		tab_game.setOnClickListener(this);
		tab_richer.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		framelayout_voice_icon.setOnClickListener(this);
		btn_cancel_voice.setOnClickListener(this);
		btn_detemine_voice.setOnClickListener(this);
		imgbtn_voice.setOnClickListener(this);

		// Keeps the send button and gift icon in step with emptiness, and guards the
		// private-message prefix in context.textHead: an edit that touches the prefix either
		// removes it whole or restores it.
		et_chat_content.addTextChangedListener(new TextWatcher() {
			
			// Snapshot of the old text and of the prefix, taken just before each change for
			// comparison in onTextChanged.
			String beforText, head;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (s.length() > 0) {

					iv_live_gift.setVisibility(View.GONE);
					btn_send.setVisibility(View.VISIBLE);

				} else {

					iv_live_gift.setVisibility(View.VISIBLE);
					btn_send.setVisibility(View.GONE);
				}

				// Acts only when the old text began with the prefix and the change starts inside
				// it. Example: with prefix "@xx " and text "@xx hi", a backspace at index 2 gives
				// start 2 < 4 and count 0, so the last branch leaves "hi".
				if (beforText != null && head != null &&
						beforText.startsWith(head) && start < head.length()){

					String text = beforText.substring(head.length());
					
					// The whole field was cleared, so the activity also drops the target user.
					if (s.length() == 0) {

						et_chat_content.setText("");
						context.clearToUser();

					} else if (count > 0) {
						
						// Text was typed inside the prefix. The prefix from setEditTextTag is put
						// back, the text after the old prefix is appended, and the cursor moves to
						// the end, so the typed characters are discarded.
						et_chat_content.setText(context.setEditTextTag());
						et_chat_content.append(text);
						et_chat_content.setSelection(et_chat_content.getText().length());
						
					} else {
					
						// A deletion inside the prefix drops the whole prefix, keeps what followed
						// it, and clears the recipient.
						et_chat_content.setText(text);
						context.clearToUser();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				// Read on every change rather than once, so the check always uses the activity's
				// current prefix.
				head = context.textHead;
				
				// An empty old text is stored as null, which makes onTextChanged skip the prefix
				// check.
				if (s.length() != 0)
					beforText = s.toString();
				else
					beforText = null;
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The IME send action or an Enter key both route to send; any other action returns false
		// and gets default handling.
		et_chat_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					send();
					handled = true;
				}
				return handled;
			}
		});

		// Highlights the tab of the selected page: the selected tab gets the darker background
		// and, except for the first tab, white text, while the others get the lighter background
		// and grey text. Pages 0 to 4 are normal, richer, vip, guard and game, matching the order
		// in initData.
		vf_expression.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					tab_normal.setBackgroundColor(context.getResources().getColor(
							R.color.machi_bfbfbf));
					tab_richer.setBackgroundColor(context.getResources().getColor(
							R.color.machi_fafafa));
					tab_vip.setBackgroundColor(context.getResources().getColor(
							R.color.machi_fafafa));
					tab_guard.setBackgroundColor(context.getResources().getColor(
							R.color.machi_fafafa));
					tab_game.setBackgroundColor(context.getResources().getColor(
							R.color.machi_fafafa));
					tab_vip.setTextColor(Color.parseColor("#8e8e8e"));
					tab_richer.setTextColor(Color.parseColor("#8e8e8e"));
					tab_guard.setTextColor(Color.parseColor("#8e8e8e"));
					tab_game.setTextColor(Color.parseColor("#8e8e8e"));
					break;
				case 1:
					tab_normal.setBackgroundColor(context.getResources()
							.getColor(R.color.machi_fafafa));
					tab_richer.setBackgroundColor(context.getResources().getColor(
							R.color.machi_bfbfbf));
					tab_guard.setBackgroundColor(context.getResources()
							.getColor(R.color.machi_fafafa));
					tab_vip.setBackgroundColor(context.getResources().getColor(
							R.color.machi_fafafa));
					tab_game.setBackgroundColor(context.getResources().getColor(
							R.color.machi_fafafa));
					tab_richer.setTextColor(Color.WHITE);
					tab_vip.setTextColor(Color.parseColor("#8e8e8e"));
					tab_guard.setTextColor(Color.parseColor("#8e8e8e"));
					tab_game.setTextColor(Color.parseColor("#8e8e8e"));
					break;
				case 2:
					tab_normal.setBackgroundColor(context.getResources()
							.getColor(R.color.machi_fafafa));
					tab_richer.setBackgroundColor(context.getResources().getColor(
							R.color.machi_fafafa));
					tab_guard.setBackgroundColor(context.getResources()
							.getColor(R.color.machi_fafafa));
					tab_vip.setBackgroundColor(context.getResources().getColor(
							R.color.machi_bfbfbf));
					tab_game.setBackgroundColor(context.getResources().getColor(
							R.color.machi_fafafa));
					tab_vip.setTextColor(Color.WHITE);
					tab_richer.setTextColor(Color.parseColor("#8e8e8e"));
					tab_guard.setTextColor(Color.parseColor("#8e8e8e"));
					tab_game.setTextColor(Color.parseColor("#8e8e8e"));
					break;
				case 3:
					tab_normal.setBackgroundColor(context.getResources()
							.getColor(R.color.machi_fafafa));
					tab_richer.setBackgroundColor(context.getResources().getColor(
							R.color.machi_fafafa));
					tab_vip.setBackgroundColor(context.getResources().getColor(
							R.color.machi_fafafa));
					tab_guard.setBackgroundColor(context.getResources().getColor(
							R.color.machi_bfbfbf));
					tab_game.setBackgroundColor(context.getResources().getColor(
							R.color.machi_fafafa));
					tab_vip.setTextColor(Color.parseColor("#8e8e8e"));
					tab_richer.setTextColor(Color.parseColor("#8e8e8e"));
					tab_game.setTextColor(Color.parseColor("#8e8e8e"));
					tab_guard.setTextColor(Color.WHITE);
					break;
				case 4:
					tab_normal.setBackgroundColor(context.getResources()
							.getColor(R.color.machi_fafafa));
					tab_richer.setBackgroundColor(context.getResources().getColor(
							R.color.machi_fafafa));
					tab_vip.setBackgroundColor(context.getResources().getColor(
							R.color.machi_fafafa));
					tab_game.setBackgroundColor(context.getResources().getColor(
							R.color.machi_bfbfbf));
					tab_guard.setBackgroundColor(context.getResources().getColor(
							R.color.machi_fafafa));
					tab_vip.setTextColor(Color.parseColor("#8e8e8e"));
					tab_richer.setTextColor(Color.parseColor("#8e8e8e"));
					tab_guard.setTextColor(Color.parseColor("#8e8e8e"));
					tab_game.setTextColor(Color.WHITE);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	private void initData() {

		// The TextWatcher is only attached later in initListener, so the send button state for the
		// initial text is set here by hand.
		if (edit.toString().length() > 0) {

			iv_live_gift.setVisibility(View.GONE);
			btn_send.setVisibility(View.VISIBLE);
		}

		et_chat_content.setText(edit);

		//光标处于编辑框的末尾
		et_chat_content.setSelection(et_chat_content.getText().length());

		changeToHornType(hornType);
		
		// Without the emoticon panel, the voice or keyboard panel opens only when the horn guide
		// flag is set or in ordinary mode; otherwise neither is requested here.
		if (!showExpression) {
			SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.config_info),Context.MODE_PRIVATE);
			boolean isGuide = sp.getBoolean("liveHornGuide", false);
			if (isGuide || hornType == 0) {
				if (isVoiceShow) {
					displayLayoutByViewId(R.id.layout_voice_parent);
				} else {
					showInputPan();
				}
			}
			
		}else{
			// Opening straight into emoticons keeps the keyboard hidden and shows the keyboard
			// icon as the way back.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			displayLayoutByViewId(R.id.view_expression);
			iv_anchor_expression.setImageResource(R.drawable.input_keyboard);
		}
		// Five pages are inflated from one layout, and their order must match the tab indexes used
		// in onPageSelected and onClick.
		List<View> lstViews = new ArrayList<View>();
		View normal_tab_view = inflater.inflate(R.layout.chat_expression_tab,
				null);
		lstViews.add(normal_tab_view);
		View richer_tab_view = inflater.inflate(R.layout.chat_expression_tab,
				null);
		lstViews.add(richer_tab_view);
		View vip_tab_view = inflater.inflate(R.layout.chat_expression_tab, null);
		lstViews.add(vip_tab_view);
		View guard_tab_view = inflater.inflate(R.layout.chat_expression_tab,
				null);
		lstViews.add(guard_tab_view);
		View game_tab_view = inflater.inflate(R.layout.chat_expression_tab,
				null);
		lstViews.add(game_tab_view);
		vf_expression.setAdapter(new ViewPagerAdapter(lstViews));
		// Each page is filled from its own key list after the adapter is set.
		viewNumByExpression(normal_tab_view, "normal");
		viewNumByExpression(richer_tab_view, "richer");
		viewNumByExpression(vip_tab_view, "vip");
		viewNumByExpression(guard_tab_view, "guard");
		viewNumByExpression(game_tab_view, "game");
	}

	/**
	 * Shows the voice button row and asks the window to keep the keyboard visible.
	 */
	public void showInputPan(){

		layout_voice_btn.setVisibility(View.VISIBLE);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		panShow = true;
	}

	/**
	 * Handles only 0, 1 and 2; any other value leaves the icon, hint and filter unchanged.
	 * Ordinary mode takes its length limit from the current user, horn modes use a fixed 30,
	 * silver horn hides the emoticon button, and every LengthFilter also receives the prefix.
	 */
	public void changeToHornType(int type){
		
		switch (type){
			
		case 0:

			iv_horn.setImageResource(R.drawable.horn);
			iv_anchor_expression.setVisibility(View.VISIBLE);
			et_chat_content.setHint(R.string.live_input_hint_content);

			int maxLength = MethodTools.getUserMaxInput(context.getCurrentUser());
			et_chat_content.setFilters(new InputFilter[]{new LengthFilter(
					context, maxLength, context.textHead)});

			break;

		case 1:

			iv_horn.setImageResource(R.drawable.siliver_horn);
			iv_anchor_expression.setVisibility(View.GONE);
			et_chat_content.setHint("发送银喇叭(花费"+AppData.siliverHorn+"聊币)");
			et_chat_content.setFilters(new InputFilter[]{new LengthFilter(
					context, 30, context.textHead)});

			break;

		case 2:

			iv_horn.setImageResource(R.drawable.gold_horn);
			iv_anchor_expression.setVisibility(View.VISIBLE);
			et_chat_content.setHint("发送金喇叭(花费"+AppData.goldHorn+"聊币)");
			et_chat_content.setFilters(new InputFilter[]{new LengthFilter(
					context, 30, context.textHead)});

			break;
		}
		
	}
	
	public Editable getInputText(){
		
		return et_chat_content.getText();
	}
	
	public void clearInputText(){
		
		et_chat_content.setText("");
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.iv_horn:

			// In a horn mode the icon switches back to ordinary chat and tells the activity; in
			// ordinary mode it closes the dialog and opens the activity's horn window.
			if (hornType != 0){
			
				changeToHornType(0);
				hornType = 0;
				new MyToast(context, "您已切换至普通消息模式").show();
				context.changeToHornType(0);
								
			}else{
				
				dismiss();
				context.showHornWindow();
			}

			break;

		case R.id.iv_anchor_expression:

			// Toggles between the emoticon panel and the keyboard. showExpression and panShow flip
			// together, and the icon shows the mode the next tap switches to.
			if (showExpression) {

				imm = (InputMethodManager) et_chat_content.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput brings the keyboard back, since the emoticon state had hidden
				// it.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				expression_view.setVisibility(View.GONE);
				iv_anchor_expression.setImageResource(R.drawable.live_biaoqing);		
				
				showExpression = false;
				panShow = true;
				
			} else {
				
				imm = (InputMethodManager) context.
						getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_chat_content.getWindowToken(), 0);
				showExpression = true;
				panShow = false;
				iv_anchor_expression.setImageResource(R.drawable.input_keyboard);
				displayLayoutByViewId(R.id.view_expression);				
			}

			break;

		case R.id.et_anchor:

			// Tapping the field while emoticons show returns to keyboard mode with the cursor at
			// the end.
			if (showExpression){

				et_chat_content.setSelection(et_chat_content.getText().length());
				showExpression = false;
				panShow = true;
				iv_anchor_expression.setImageResource(R.drawable.live_biaoqing);

			}
			
			displayLayoutByViewId(R.id.et_anchor);
			break;
			
		case R.id.imgbtn_voice:
			// Does nothing when the voice panel is already open.
			int visibility = layout_voice_parent.getVisibility();
			if (visibility == View.GONE) {
				//隐藏软键盘
				imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_chat_content.getWindowToken(), 0);

				displayLayoutByViewId(R.id.layout_voice_parent);

				// Leaving the emoticon state resets its icon and flags, as in the keyboard toggle
				// above.
				if(showExpression){
					iv_anchor_expression.setImageResource(R.drawable.live_biaoqing);
					showExpression = false;
					panShow = true;
				}
			}
			
			break;
			
		case R.id.btn_send_expression:

			send();
			break;

		case R.id.iv_gift:
			// Recognition is stopped before dismissal; the dismiss listener stops it again.
			flytekVoiceTools.stopVoice();
			dismiss();
			context.showGiftView();
			break;

		case R.id.tab_normal_expression:

			vf_expression.setCurrentItem(0);
			break;

		case R.id.tab_richer_expression:

			vf_expression.setCurrentItem(1);
			break;

		case R.id.tab_vip_expression:

			vf_expression.setCurrentItem(2);
			break;

		case R.id.tab_guard_expression:

			vf_expression.setCurrentItem(3);
			break;
			
		case R.id.tab_game_expression:

			vf_expression.setCurrentItem(4);
			break;
		case R.id.framelayout_voice_icon:
			// Clears isClear so that the recognizer's final result is appended rather than
			// discarded.
			isClear = false;
			flytekVoiceTools.startVoice(mRecognizerListener);
			break;
		case R.id.btn_cancel_voice:
			flytekVoiceTools.stopVoice();
			et_chat_content.setText("");
			// Sets isClear so that a final result still arriving after cancel empties the box
			// instead of being appended.
			isClear = true;
			break;
		case R.id.btn_detemine_voice:
			// Stops listening and sends what is in the box; if the box is empty while the voice
			// panel is open, send only resets.
			flytekVoiceTools.stopVoice();
			send();
			break;
		default:
			break;
		}

	}


	/**
	 * An empty box with the voice panel open only stops recognition and sets isClear, with no
	 * warning. Otherwise empty text warns. Ordinary mode sends a private message (the text after
	 * the prefix, to context.toUser) or a public one, then clears and dismisses. Horn modes hand
	 * the raw text to the activity.
	 */
	private void send(){
		String content = et_chat_content.getText().toString();
		int visibility = layout_voice_parent.getVisibility();
		if(visibility == View.VISIBLE && TextUtils.isEmpty(content)){
			flytekVoiceTools.stopVoice();
			isClear = true;
		} else {

			if (content.equals("")) {
				new MyToast(context, "请输入消息内容后发送").show();
				return;
			}

			switch (hornType) {

			case 0:
				String head = context.textHead;

				// Example: with prefix "@xx ", the content "@xx hi" sends "hi" privately. Content
				// equal to the prefix alone warns, and because break only leaves the switch, the
				// dialog stays open.
				if (head != null && content.startsWith(head)) {

					String text = null;

					if (!content.equals(head) && !TextUtils.isEmpty(content)) {

						text = content.substring(head.length());

					} else {

						new MyToast(context, "请输入消息内容后发送").show();
						break;
					}

					TestEx.SendToUserMsg(text, context.toUser, -1,gossip);
					et_chat_content.setText("");
					dismiss();

				} else {

					TestEx.SendMsg(content, -1);
					et_chat_content.setText("");
					dismiss();
				}

				break;
			case 1:

				// Horn text is not cleared here, so the dismiss listener passes it back to the
				// activity's field.
				context.sendHornMsg(content);
				dismiss();
				break;
			case 2:

				context.sendHornMsg(content);
				dismiss();
				break;
			}

		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:

			// Back dismisses the dialog, which runs the write-back listener, and the event still
			// reaches the default handling.
			dismiss();
			break;
		}

		return super.dispatchKeyEvent(event);
	}

	// 设置表情
	public void viewNumByExpression(View v, final String type) {

		// Builds one tab's emoticon pager: the type's keys from FaceManager are split into 21-key
		// grid pages, each page with its item listener and, when there are several pages, a dot
		// indicator.
		ViewPager vpager = (ViewPager) v.findViewById(R.id.chat_expression_vpager);
		LinearLayout page_select = (LinearLayout) v.findViewById(R.id.chat_expression_page_select);
		final List<String> expression_name = FaceManager.getInstance().getFaceKeys(type);

		final List<GridView> listGridViews = new ArrayList<GridView>();
		final List<ImageView> listImageViews = new ArrayList<ImageView>();

		int gridviewNum = 0,expressionNum = expression_name.size();

		// Pages are counted at colNum*rowNum = 21 keys each. 45 keys give 3 pages (45, 24, 3),
		// 42 keys give 2, and an empty list gives none.
		while (expressionNum > 0){

			if(expressionNum > 0 && expressionNum < colNum*rowNum){
				gridviewNum ++;
				break;
			}

			expressionNum = expressionNum - (colNum*rowNum);
			gridviewNum++;
		}

		for (int i = 0; i < gridviewNum; i++) {

			View view = inflater.inflate(R.layout.chat_expression_1, null);
			GridView gridView = (GridView) view.findViewById(R.id.gv_expression_1);

			listGridViews.add(gridView);

			// Captures the page number for the listeners, which need it to map a grid position
			// back to a key.
			final int index = i;

			// On the game tab, the first two items each send a game message and the dialog closes;
			// any other position only closes it.
			if(type.equals("game")){

				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						switch (position){

						case 0:

							TestEx.sendGameMsg("骰子");
							break;

						case 1:

							TestEx.sendGameMsg("猜拳");
							break;
						}

						dismiss();
					}
				});

			}else{

				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {

						// The key index is page*21 plus position; for example, page 1 position 4
						// is key 25.
						if (expression_name.get(index*colNum*rowNum+position).equals("[delete]")) {

							// 如果按删除键
							int selection = et_chat_content.getSelectionStart();
							// Deletes backwards from the cursor. If the text before it ends with a
							// whole key of this tab starting at the last "[", that key goes at
							// once; otherwise one character goes. Example: "ab[x]" with the cursor
							// at 5 removes "[x]" if it is a key here, else only "]".
							if (selection > 0) {
								String text = et_chat_content.getText().toString();

								if (!TextUtils.isEmpty(text)) {

									String tempStr = text.substring(0, selection);
									int i = tempStr.lastIndexOf("[");// 取得最后一个[
									if (i != -1) {
										CharSequence cs = tempStr.substring(i, selection);
										boolean isCon = expression_name.contains(cs);
										if (isCon) {
											et_chat_content.getEditableText().delete(i, selection);
											return;
										}

									}

									et_chat_content.getEditableText().delete(tempStr.length() - 1, selection);
								}

							}

						} else {

							// Locked tabs: vip needs context.isVip, guard needs isGuard and
							// ordinary mode, and richer needs rich_level at or above the
							// configured limit. Each failure shows a dialog or toast and inserts
							// nothing.
							if (type.equals("vip") && !context.isVip) {

								dlgTool.displayShould("vip", "", null);

							} else {

								if (type.equals("guard")) {

									if (!context.isGuard) {

										dlgTool.displayShould("guard", LiveActivity.userId, null);
										return;

									} else {

										if (hornType != 0) {
											new MyToast(context, "喇叭消息禁止使用守护表情").show();
											return;
										}
									}
								}

								if(type.equals("richer")){

									if(context.rich_level < AppData.richerConfig.expressionLevelLimit){

										dlgTool.displayMessage("富豪等级未达到"+AppData.richerConfig.expressionLevelName+"以上\n无法使用此表情");
										return;
									}
								}

								//把表情图片插入输入框
								String key = expression_name.get(index*colNum*rowNum+position);
								// The key text itself is inserted with an image span over it, so
								// the field holds the key while displaying the picture.
								Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),FaceManager.getInstance().getFaceId(key));
								VerticalImageSpan imageSpan = new VerticalImageSpan(context,bitmap);
								SpannableString spannableString = new SpannableString(key);
								spannableString.setSpan(imageSpan, 0, spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

								// The length check counts key characters, not images: with 25
								// characters in the box and a 5-character key, the total of 30
								// passes a horn's limit, while 31 would not.
								int totalLenth = et_chat_content.getText().length() + spannableString.length();

								if (hornType != 0 && totalLenth > 30) {
									new MyToast(context, "喇叭消息字数不能超过30字").show();
								}else{
									if (hornType == 0) {
										int maxLength = MethodTools.getUserMaxInput(context.getCurrentUser());
										if (totalLenth > maxLength){
											new MyToast(context, "您当前的等级和特权，输入内容不能超过"+maxLength+"字").show();
											return;
										}
									}

									et_chat_content.append(spannableString);
								}
							}
						}
					}
				});
			}

			// Dots are added only when there are several pages; the first keeps the layout's own
			// image, and the rest start unselected.
			if (gridviewNum > 1) {
				View viewCircle = inflater.inflate(R.layout.chat_page_circle, null);
				ImageView imageView = (ImageView) viewCircle.findViewById(R.id.page0_select);

				if (i != 0) {
					imageView.setImageResource(R.drawable.unselected);
				}

				listImageViews.add(imageView);
				page_select.addView(viewCircle);
			}

			// Fills at most 21 cells for page i and stops at the end of the list, so the last page
			// may be partial.
			List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
			int startPosition = colNum*i*rowNum;
			for (int j = 0; j < colNum*rowNum; j++) {
				int lastIndex = startPosition + j;
				if (lastIndex > expression_name.size() - 1) {
					break;
				}
				Map<String, Object> listItem = new HashMap<String, Object>();

				if(type.equals("game")){

					listItem.put("image", FaceManager.getInstance().getGameFaceId(expression_name.get(startPosition+j)));

				}else{

					listItem.put("image", FaceManager.getInstance().getFaceId(expression_name.get(startPosition+j)));
				}

				listItems.add(listItem);
			}
			SimpleAdapter simpleAdapter = new SimpleAdapter(context, listItems,
					R.layout.chat_expression_img,new String[] { "image" },
					new int[] { R.id.iv_expression_item });
			gridView.setAdapter(simpleAdapter);
		}
		vpager.setAdapter(new GridViewPagerAdapter(listGridViews));
		vpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// 本函数判断实现表情小翻页
				for (int i = 0; i < listImageViews.size(); i++) {
					if (i == position) {
						listImageViews.get(i).setImageResource(R.drawable.selected);
					} else {
						listImageViews.get(i).setImageResource(R.drawable.unselected);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * On each global layout pass this logs, but only while panShow is true.
	 */
	class GlobalListener implements ViewTreeObserver.OnGlobalLayoutListener {

		@Override
		public void onGlobalLayout() {

			if (panShow) {

				Log.e("hide", "键盘隐藏");
			}
		}
	}
	/**
	 * Callbacks for recognition sessions started from displayLayoutByViewId and the voice icon;
	 * only the last result of a session touches the text box.
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {
		
		@Override
		public void onVolumeChanged(int arg0, byte[] arg1) {
			// The reported volume drives the microphone icon's level display.
			flytekVoiceTools.displayVoiceFrequency(img_voice_icon,arg0);
			Log.d("voiceData", "返回音频数据："+arg1.length);
		}
		
		@Override
		public void onResult(final	 RecognizerResult results, boolean isLast) { 
			Log.d("voicelog", results.getResultString());
			String reslut = flytekVoiceTools.printResult(results);
			// isClear, set by cancel or an empty send, makes the final result empty the box once;
			// the flag is then reset.
			if(isLast){
				if(isClear) {
					et_chat_content.setText("");
					isClear = false;
				} else {
					et_chat_content.append(reslut);
				}

				et_chat_content.setSelection(et_chat_content.getText().toString().length());
				img_voice_icon.setImageResource(R.drawable.btn_img_voice);
			}
		}
		
		@Override
		public void onEndOfSpeech() {
			// End of speech and errors both turn the voice flag off and restore normal audio,
			// undoing the silencing done in onBeginOfSpeech.
			flytekVoiceTools.setVoice(false);
			flytekVoiceTools.setAudioManagerNormal();
		}
		
		@Override
		public void onError(SpeechError arg0) {
			flytekVoiceTools.setVoice(false);
			flytekVoiceTools.setAudioManagerNormal();
			img_voice_icon.setImageResource(R.drawable.btn_img_voice);
		}
		
		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
		}
		
		@Override
		public void onBeginOfSpeech() {
			flytekVoiceTools.setAudioManagerSilence();
		}
	};
	/**
	 * Shared by the click handlers, send and onResult; true means the next final voice result
	 * empties the box.
	 */
	boolean isClear = false;
	/**
	 * Switches the lower area between keyboard, emoticon and voice modes. Leaving for keyboard or
	 * emoticons stops recognition, while entering voice hides the button row, resets isClear and
	 * starts a new session at once. Unknown ids do nothing.
	 */
	private void displayLayoutByViewId(int view_id) {

		switch (view_id) {
		case R.id.et_anchor:
			flytekVoiceTools.stopVoice();
			layout_voice_btn.setVisibility(View.VISIBLE);
			expression_view.setVisibility(View.GONE);
			layout_voice_parent.setVisibility(View.GONE);
			break;
		case R.id.view_expression:
			flytekVoiceTools.stopVoice();
			layout_voice_parent.setVisibility(View.GONE);
			expression_view.setVisibility(View.VISIBLE);
			layout_voice_btn.setVisibility(View.VISIBLE);

			break;
		case R.id.layout_voice_parent:
			layout_voice_parent.setVisibility(View.VISIBLE);
			expression_view.setVisibility(View.GONE);
			layout_voice_btn.setVisibility(View.GONE);
			isClear = false;
			flytekVoiceTools.startVoice(mRecognizerListener);
			break;
		default:
			break;
		}
	}
	
}
