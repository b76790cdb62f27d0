/*
 * Shows a report form for a room host: the host's avatar, name, VIP and level icons, six
 * report-type check boxes, a text field with a countdown of remaining characters, and a grid of
 * picked pictures. onCreate sizes the window and calls initView, which calls initData to fill the
 * views and attach listeners. Tapping the cell one past the last picture opens a picker dialog
 * whose options are handled by onClick. commit checks the input, writes up to three pictures to
 * JPEG files, and posts them with the text and the checked type codes, showing a loading dialog
 * until the server replies.
 */
package com.ixravel.xblive.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.LiveActivity;
import com.ixravel.xblive.activities.PhoneBaseRoomActivity;
import com.ixravel.xblive.adapter.FeedbackImgAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
     * 主持人举报对话框
     */
    public class ReportAnchorDialog extends Dialog implements View.OnClickListener{

    	/**
    	 * 选择相册的RequestCode
    	 */
    	private static final int SELECT_IMG_ALBUM = 0;
    	/**
    	 * 相机拍照的RequestCode
    	 */
    	private static final int SELECT_IMG_CAMERA = 1;
    	
    	/**
    	 * The same list instance is handed to the adapter, so adding here and calling
    	 * notifyDataSetChanged is enough to redraw the grid.
    	 */
    	private List<Bitmap> listBitmaps = new ArrayList<Bitmap>();
    	/**
    	 * 主持人对象
    	 */
    	RoomHoster hoster;
    	/**
    	 * 头像、标签
    	 */
    	CircleImageView iv_head;
    	ImageView iv_vip_type; 
    	TextView tv_name;
    	LinearLayout level_view;
    	/**
    	 * 内容、计算数量
    	 */
    	EditText et_content;
    	TextView tv_char_count;
    	
    	CheckBox cb_type_0,cb_type_1,cb_type_2,cb_type_3,cb_type_4,cb_type_5;
    	
    	Context context;
    	
    	/**
    	 * Codes of checked report types, kept in the order they were ticked; commit joins them in
    	 * this order.
    	 */
    	List<String> checkTypes;
    	
    	private FeedbackImgAdapter feedbackImgAdapter;
    	/**
    	 * 布局对象
    	 */
    	View view;
    	/**
    	 * 网格布局
    	 */
    	private GridView gv_img;
    	/**
    	 * 选择图片对话框
    	 */
    	private Dialog dialog;
    	/**
    	 * 保存路径
    	 */
    	private String ImgPath;

    	/**
    	 * 取消、提交
    	 */
    	Button btn_cancel,btn_commit;
    	
    	/**
    	 * The hoster must be non-null, because initData reads its avatar, name and levels without
    	 * a check.
    	 */
    	public ReportAnchorDialog(Context context,RoomHoster hoster) {
    		super(context, R.style.dialdlg);
    		this.context = context;
    		this.hoster = hoster;
    	}

    	@Override
    	protected void onCreate(Bundle savedInstanceState) {
    		super.onCreate(savedInstanceState);
    		view = LayoutInflater.from(context).inflate(R.layout.dialog_anchor_report, null);
    		// 获取Dialog的Window
    		Window dialogWindow = getWindow();
    		// Zero decor padding together with a MATCH_PARENT width lets the dialog span the full
    		// screen width.
    		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
    		dialogWindow.setGravity(Gravity.CENTER);
    		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

    		dialogWindow.setAttributes(lp);
    		// The content view must be set before initView, since its findViewById calls search
    		// this inflated tree.
    		super.setContentView(view);
    		initView();
    	}
    	
    	private void initView(){
    		iv_head = (CircleImageView) findViewById(R.id.iv_user_img);
    		iv_vip_type = (ImageView) findViewById(R.id.iv_user_vip);
    		tv_name = (TextView) findViewById(R.id.tv_user_nickname);
    		level_view = (LinearLayout) findViewById(R.id.user_level_view);
    		cb_type_0 = (CheckBox) findViewById(R.id.rg_type_0);
    		cb_type_1 = (CheckBox) findViewById(R.id.rg_type_1);
    		cb_type_2 = (CheckBox) findViewById(R.id.rg_type_2);
    		cb_type_3 = (CheckBox) findViewById(R.id.rg_type_3);
    		cb_type_4 = (CheckBox) findViewById(R.id.rg_type_4);
    		cb_type_5 = (CheckBox) findViewById(R.id.rg_type_5);
    		et_content = (EditText) view.findViewById(R.id.et_report_content);
    		tv_char_count = (TextView) view.findViewById(R.id.tv_char_count);
    		gv_img = (GridView) view.findViewById(R.id.gv_report_img);
    		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
    		btn_commit = (Button) view.findViewById(R.id.btn_commit);
    		initData();
    		// ImgPath is only read later by decodeToFile at commit time, so setting it after
    		// initData is fine; mkdirs creates any missing parent folders and its result is not
    		// checked.
    		ImgPath = Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.feedback_img_save_path);
			File feedbackFile = new File(ImgPath);
			if (!feedbackFile.exists()) {
				feedbackFile.mkdirs();
			}
		}

    	private void initData() {
    		ImageLoader.getInstance().displayImage(MethodTools.initUrl(hoster.avatar), iv_head, MethodTools.options);
    		tv_name.setText(hoster.name);
    		iv_vip_type.setImageResource(MethodTools.getVipRes(hoster.vipLevel));
    		MethodTools.add_personal_Level_icons(context, level_view, hoster.anchorLevel, hoster.richerLevel,
					hoster.fansLevel);
    		
    		checkTypes = new ArrayList<String>();
    		
    		// This box is checked before the listener is attached, so the listener does not run
    		// and "0" has to be added by hand to keep the list in step with the boxes.
    		cb_type_0.setChecked(true);
    		checkTypes.add("0");

    		TypeCheckListener listener = new TypeCheckListener();
    		cb_type_0.setOnCheckedChangeListener(listener);
    		cb_type_1.setOnCheckedChangeListener(listener);
    		cb_type_2.setOnCheckedChangeListener(listener);
    		cb_type_3.setOnCheckedChangeListener(listener);
    		cb_type_4.setOnCheckedChangeListener(listener);
    		cb_type_5.setOnCheckedChangeListener(listener);
    		
			et_content.addTextChangedListener(new TextWatcher(){
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				    // Shows 100 minus the current length; for example, 30 typed characters show
				    // 70.
				    tv_char_count.setText(String.valueOf(100 - et_content.getText().toString().length()));
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			feedbackImgAdapter = new FeedbackImgAdapter(context, listBitmaps);
			gv_img.setAdapter(feedbackImgAdapter);
			gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Positions below the list size are picture cells; only the extra cell past
					// them opens the picker.
					if (position == listBitmaps.size()) { // 事件监听仅在点击添加按钮时
						// The picker dialog is kept in a field so that onClick can dismiss it when
						// one of its three options is tapped.
						dialog = new DialogTools(context).displayImgSelected();
						TextView tv_album_selected = (TextView) dialog.findViewById(R.id.tv_album_selected);
						tv_album_selected.setOnClickListener(ReportAnchorDialog.this);
						TextView tv_album_camera = (TextView) dialog.findViewById(R.id.tv_album_camera);
						tv_album_camera.setOnClickListener(ReportAnchorDialog.this);
						TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
						tv_cancel.setOnClickListener(ReportAnchorDialog.this);
					}
				}
			});

			btn_cancel.setOnClickListener(this);
			btn_commit.setOnClickListener(this);
		}
    	
    	/**
    	 * 提交举报
    	 */
    	private void commit(){
			String Content = et_content.getText().toString().trim();
			// Checks run in this order: empty text, then sensitive words, then at least one type,
			// and each failure shows its own toast.
			if (Content != null && !Content.equals("")) {
		        if( MethodTools.hasSensitive(context,Content)){  //有敏感词
					new MyToast(context, "您输入的内容包含敏感词，请修改").show();
				}else if(checkTypes.size() == 0){
					new MyToast(context, "请选择投诉类型后再提交").show();
				}else{
					LoadingDialog loadDialog = new LoadingDialog(context, R.style.load_dialog);
					loadDialog.show();
					RequestParams params = new RequestParams();
					// Only indexes 0 to 2 are mapped, to pic1, pic2 and pic3, so any bitmap after
					// the third is not sent.
					for (int i = 0; i < listBitmaps.size(); i++) {
						if (i == 0) {
							try {
								// RequestParams.put with a File throws FileNotFoundException when
								// the file is missing; the exception is swallowed and that picture
								// is left out.
								params.put("pic1", decodeToFile(listBitmaps.get(i)));
							} catch (FileNotFoundException e) {
							}
						}
						if (i == 1) {
							try {
								params.put("pic2", decodeToFile(listBitmaps.get(i)));
							} catch (FileNotFoundException e) {
							}
						}
						if (i == 2) {
							try {
								params.put("pic3", decodeToFile(listBitmaps.get(i))); 
							} catch (FileNotFoundException e) {
							}
						}
					}
					params.put("targetId", hoster.userId);
					params.put("content", Content);
					StringBuilder types = new StringBuilder();
					// Builds a comma list with no trailing comma; for example, ticking 3 and then
					// 1 after the default 0 gives "0,3,1".
					for (String type : checkTypes) {
						if(checkTypes.indexOf(type) == checkTypes.size() - 1){
							types.append(type);
						}else{
							types.append(type+",");
						}
					}
					params.put("type", types.toString());
					// The session id is appended to the URL as the PHPSESSID query parameter, not
					// sent as a form field.
					HttpUtils.postJsonObject(NetWorkInfo.anchor_report_url + "?PHPSESSID=" +AppData.sessionID, params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							loadDialog.dismiss();
							try {
								// A code of 0 means success and closes the form; any other code
								// shows the server's info text and keeps the form open for another
								// try.
								int code = response.getInt("code");
								if (code == 0) {
									new MyToast(context, "举报成功，感谢您的支持!").show();
									dismiss();
								}else{
									new MyToast(context, response.getString("info")).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							loadDialog.dismiss();
							new MyToast(context, context.getString(R.string.network_fail)).show();
						}
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							// Routes text failures to the JSON overload with a null body so both
							// failure kinds show the same network toast; the cast selects that
							// overload.
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}
					});
				}
			}else{
				new MyToast(context, "举报内容不能为空").show();
			}
		}

		/**
		 * 添加图片到列表中
		 */
		public void addBitmapToGrid(Bitmap bitmap){
			// Public so that a picked or captured image can be added from outside the dialog.
			listBitmaps.add(bitmap);
			feedbackImgAdapter.notifyDataSetChanged();
		}
		
		/**
		 * 监听事件
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_cancel:
				dialog.dismiss();
				break;
			case R.id.tv_album_selected:
				dialog.dismiss();
				// A LiveActivity host runs its own picker methods; a PhoneBaseRoomActivity host
				// uses this dialog's methods instead, and any other host gets no action.
				if (context instanceof LiveActivity) {
					((LiveActivity) context).getImageFromAlbum();
				}
				if (context instanceof PhoneBaseRoomActivity) {
					getImageFromAlbum();
				}
				break;
			case R.id.tv_album_camera:
				dialog.dismiss();
				if (context instanceof LiveActivity) {
					((LiveActivity) context).getImageFromCamera();
				}
				if (context instanceof PhoneBaseRoomActivity) {
					getImageFromCamera();
				}
				break;
			case R.id.btn_cancel:
				dismiss();
				break;
			case R.id.btn_commit:
				commit();
				break;
			}
		}
		
		public void getImageFromCamera() {
			// The capture result is delivered to the host activity's onActivityResult with request
			// code SELECT_IMG_CAMERA, not to this dialog.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			((Activity) context).startActivityForResult(intent, SELECT_IMG_CAMERA);
		}

		private void getImageFromAlbum() {
			// Picks any image type; the result comes back to the host activity with request code
			// SELECT_IMG_ALBUM.
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			((Activity)context).startActivityForResult(intent, SELECT_IMG_ALBUM);
		}
		
	    /**
	     * 压缩Bitmap写到文件
	     */
	    public File decodeToFile(Bitmap bitmap) {
	        // The file name is the current time in milliseconds, so two calls within the same
	        // millisecond would write to the same file.
	        File picFile = new File(ImgPath + System.currentTimeMillis() + ".jpg");
	        try {
	            BufferedOutputStream bos;
	            bos = new BufferedOutputStream(new FileOutputStream(picFile));
	            // Quality 100 keeps the most detail and gives the largest upload.
	            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
	            bos.flush();
	            bos.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        // The File is returned even when writing failed and only a stack trace was printed, so
	        // callers get a path that may be missing or incomplete.
	        return picFile;
	    }

    	/**
    	 * One instance serves all six boxes; it maps each box id to a type code from "0" to "5",
    	 * adds the code when the box is checked and removes it by value when unchecked.
    	 */
    	class TypeCheckListener implements CompoundButton.OnCheckedChangeListener{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				switch (buttonView.getId()) {
				case R.id.rg_type_0:
					if (isChecked) {
						checkTypes.add("0");
					} else {
						checkTypes.remove("0");
					}
					break;
				case R.id.rg_type_1:
					if (isChecked) {
						checkTypes.add("1");
					} else {
						checkTypes.remove("1");
					}
					break;
				case R.id.rg_type_2:
					if (isChecked) {
						checkTypes.add("2");
					} else {
						checkTypes.remove("2");
					}
					break;
				case R.id.rg_type_3:
					if (isChecked) {
						checkTypes.add("3");
					} else {
						checkTypes.remove("3");
					}
					break;
				case R.id.rg_type_4:
					if (isChecked) {
						checkTypes.add("4");
					} else {
						checkTypes.remove("4");
					}
					break;
				case R.id.rg_type_5:
					if (isChecked) {
						checkTypes.add("5");
					} else {
						checkTypes.remove("5");
					}
					break;
				}
			}
    	}
    }
