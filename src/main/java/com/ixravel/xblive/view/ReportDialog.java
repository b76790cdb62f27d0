/*
 * Shows a report form for one chat user: their avatar, name, VIP badge and level icons, six
 * report-type check boxes, a text field with a remaining-character counter, and a grid of attached
 * pictures. Tapping the grid's add cell opens an album/camera chooser; the hosting Activity
 * receives the picked image, and each image is appended through addBitmapToGrid. On submit, commit
 * validates the text and the selected types, writes up to three pictures to JPEG files and posts
 * everything as a multipart request. The dialog closes only on a zero result code or when
 * cancelled.
 */
package com.ixravel.xblive.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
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
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.FileUtils;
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
 * 举报对话框
 */
public class ReportDialog extends Dialog implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult; the result is delivered to the hosting
     * Activity, because a Dialog has no onActivityResult.
     */
    private final static int SELECT_IMG_ALBUM = 0;
    private final static int SELECT_IMG_CAMERA = 1;


    View view;
    CircleImageView iv_head;
    ImageView iv_vip_type;
    CheckBox cb_type_0;
    CheckBox cb_type_1;
    CheckBox cb_type_2;
    CheckBox cb_type_3;
    CheckBox cb_type_4;
    CheckBox cb_type_5;
    TextView tv_name;
    EditText et_content;
    TextView tv_char_count;
    private GridView gv_img;
    Button btn_cancel;
    Button btn_commit;
    LinearLayout level_view;
    RoomHoster hoster;
    /**
     * Pictures attached so far, in grid order; commit uploads only indexes 0 to 2.
     */
    private List<Bitmap> listBitmaps = new ArrayList<Bitmap>();

    Context context;
    ChatUser clickuser;
    /**
     * Type codes "0" to "5" of the currently checked boxes, in the order they were checked.
     */
    List<String> checkTypes;


    /**
     * Directory for JPEGs written by decodeToFile; it is set in initView, so decodeToFile must not
     * run before onCreate.
     */
    private String ImgPath;
    /**
     * Static so the suffix keeps growing across dialog instances; two files written in the same
     * millisecond still get different names, such as _4 and _5.
     */
    private static int picSeq = 0;
    private FeedbackImgAdapter feedbackImgAdapter;
    /**
     * The image-source chooser; it is assigned only when the add cell is tapped, and the chooser's
     * click handlers in onClick depend on it.
     */
    private Dialog dialog;

    public ReportDialog(Context context, ChatUser clickuser) {
        super(context, R.style.dialdlg);
        this.context = context;
        this.clickuser = clickuser;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent, so the window attributes set below decide the size: full
        // width, content height, centered.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_anchor_report, null);
        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        // The content view must be set before initView, because findViewById on the dialog returns
        // nothing until then.
        super.setContentView(view);
        initView();
    }

    private void initView() {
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

        // initData reads the widgets found above, so it must run after the lookups.
        initData();
        // The directory is created up front so that decodeToFile can open files in it directly.
        ImgPath = Environment.getExternalStorageDirectory() + "/"
                + context.getString(R.string.feedback_img_save_path);
        File feedbackFile = new File(ImgPath);
        if (!feedbackFile.exists()) {
            feedbackFile.mkdirs();
        }
    }

    private void initData() {
        ImageLoader.getInstance().displayImage(
                MethodTools.initUrl(clickuser.getAvatar()), iv_head,
                MethodTools.options);
        tv_name.setText(clickuser.getName());
        iv_vip_type.setImageResource(MethodTools.getVipRes(clickuser.getVipLevel()));
        MethodTools.add_personal_Level_icons(context, level_view, clickuser.getAnchorLevel(), clickuser.getRicherLevel() + "", "1");
        checkTypes = new ArrayList<>();
        // The first box is checked before the listener is attached, so no change callback fires
        // here, and "0" is added by hand to keep checkTypes in step with the boxes without a
        // duplicate.
        cb_type_0.setChecked(true);
        checkTypes.add("0");
        TypeCheckListener listener = new TypeCheckListener();
        cb_type_0.setOnCheckedChangeListener(listener);
        cb_type_1.setOnCheckedChangeListener(listener);
        cb_type_2.setOnCheckedChangeListener(listener);
        cb_type_3.setOnCheckedChangeListener(listener);
        cb_type_4.setOnCheckedChangeListener(listener);
        cb_type_5.setOnCheckedChangeListener(listener);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Shows how many characters remain of 100; for example, five typed characters
                // display 95.
                tv_char_count.setText(String.valueOf(100
                        - et_content.getText().toString().length()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        feedbackImgAdapter = new FeedbackImgAdapter(context, listBitmaps);
        gv_img.setAdapter(feedbackImgAdapter);
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The cell just past the last bitmap is treated as the add cell; taps on existing
                // pictures do nothing.
                if (position == listBitmaps.size()) {// 如果当前位置为"+"
                    // 显示图片来源选择对话框
                    dialog = new DialogTools(context).displayImgSelected();
                    // The chooser's three labels are routed to this dialog's onClick, which tells
                    // them apart by view id.
                    TextView tv_album_selected = (TextView) dialog
                            .findViewById(R.id.tv_album_selected);
                    tv_album_selected.setOnClickListener(ReportDialog.this);
                    TextView tv_album_camera = (TextView) dialog
                            .findViewById(R.id.tv_album_camera);
                    tv_album_camera.setOnClickListener(ReportDialog.this);
                    TextView tv_cancel = (TextView) dialog
                            .findViewById(R.id.tv_cancel);
                    tv_cancel.setOnClickListener(ReportDialog.this);
                }
            }
        });

        btn_cancel.setOnClickListener(this);
        btn_commit.setOnClickListener(this);

    }


    /**
     * Keeps checkTypes in step with the six boxes: checking appends the box's code, and unchecking
     * removes the first matching entry.
     */
    class TypeCheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            switch (buttonView.getId()) {
                case R.id.rg_type_0: {
                    if (isChecked) {
                        checkTypes.add("0");
                    } else {
                        checkTypes.remove("0");
                    }
                    break;
                }
                case R.id.rg_type_1: {
                    if (isChecked) {
                        checkTypes.add("1");
                    } else {
                        checkTypes.remove("1");
                    }
                    break;
                }
                case R.id.rg_type_2: {
                    if (isChecked) {
                        checkTypes.add("2");
                    } else {
                        checkTypes.remove("2");
                    }
                    break;
                }
                case R.id.rg_type_3: {
                    if (isChecked) {
                        checkTypes.add("3");
                    } else {
                        checkTypes.remove("3");
                    }
                    break;
                }
                case R.id.rg_type_4: {
                    if (isChecked) {
                        checkTypes.add("4");
                    } else {
                        checkTypes.remove("4");
                    }
                    break;
                }
                case R.id.rg_type_5: {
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


    private void commit() {

        // Validation order: empty text, then sensitive words, then at least one type. The first
        // failure shows a toast and returns without sending anything.
        String Content = et_content.getText().toString().trim();
        if (Content == null || Content.equals("")) {
            new MyToast(context, "举报内容不能为空").show();
            return;
        } else if (MethodTools.hasSensitive(context, Content)) {
            new MyToast(context, "您输入的内容包含敏感词，请修改").show();
            return;
        } else if (checkTypes.size() == 0) {
            new MyToast(context, "请选择投诉类型后再提交").show();
            return;
        } else {
            // The loading dialog is dismissed in both the success and failure callbacks.
            final LoadingDialog loadDialog = new LoadingDialog(context,
                    R.style.load_dialog);
            loadDialog.show();
            RequestParams params = new RequestParams();
            // Index 0 goes to pic1, 1 to pic2 and 2 to pic3, and any further pictures are not
            // sent. If RequestParams.put throws FileNotFoundException because the file is missing,
            // that picture is silently left out.
            for (int i = 0; i < listBitmaps.size(); i++) {
                if (i == 0) {
                    try {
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

            params.put("targetId", clickuser.getUserId());
            params.put("content", Content);
            StringBuilder types = new StringBuilder();

            // Joins the codes with commas and no trailing comma, which relies on each code
            // appearing once; for example, ["0","3"] gives "0,3".
            for (String type : checkTypes) {
                if (checkTypes.indexOf(type) == checkTypes.size() - 1) {
                    types.append(type);
                } else {
                    types.append(type + ",");
                }
            }
            params.put("type", types.toString());
            // The session id travels as a query parameter on the report URL.
            HttpUtils.postJsonObject(NetWorkInfo.anchor_report_url + "?PHPSESSID=" + AppData.sessionID,
                    params, new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            loadDialog.dismiss();
                            try {
                                // Code 0 means the report was accepted and the dialog closes; any
                                // other code keeps the dialog open and shows the server's info
                                // text. A missing key lands in the catch after the loading dialog
                                // is already gone.
                                int code = response.getInt("code");
                                if (code == 0) {
                                    new MyToast(context, "举报成功，感谢您的支持!").show();
                                    dismiss();
                                } else {
                                    new MyToast(context, response
                                            .getString("info")).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject errorResponse) {
                            loadDialog.dismiss();
                            new MyToast(context, context.getString(R.string.network_fail)).show();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            // Responses that are not JSON are forwarded to the JSON failure
                            // handler with a null body, so both failure paths show the same
                            // network-failure toast.
                            onFailure(statusCode, headers, throwable, (JSONObject) null);
                        }
                    });
        }
    }

    /**
     * Appends a picture and refreshes the grid; the adapter shares listBitmaps, so the add cell
     * moves one position to the right.
     */
    public void addBitmapToGrid(Bitmap bitmap) {
        this.listBitmaps.add(bitmap);
        feedbackImgAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The first three cases come from the chooser dialog and dismiss it before acting. The two
        // button cases come from this dialog.
        switch (v.getId()) {
            case R.id.tv_cancel:
                dialog.dismiss();
                break;

            case R.id.tv_album_selected:
                dialog.dismiss();
                // The two context checks are separate ifs. A LiveActivity uses its own picker
                // methods; a PhoneBaseRoomActivity uses this dialog's methods, which start the
                // picker from that Activity.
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

            default:
                break;
        }

    }

    /**
     * The context must be an Activity; otherwise the cast throws ClassCastException.
     */
    public void getImageFromCamera() {
        Intent getImageByCamera = new Intent(
                "android.media.action.IMAGE_CAPTURE");
        ((Activity) context)
                .startActivityForResult(getImageByCamera, SELECT_IMG_CAMERA);
    }

    private void getImageFromAlbum() {
        Intent getAlbum = new Intent(Intent.ACTION_PICK);
        getAlbum.setType("image/*");
        ((Activity) context).startActivityForResult(getAlbum, SELECT_IMG_ALBUM);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 under a millisecond-timestamp name with a sequence number. If the write
     * fails, the File is still returned and may be empty or absent.
     */
    public File decodeToFile(Bitmap bitmap) {
        // The name is ImgPath followed directly by the timestamp, an underscore and the sequence
        // number, with a .jpg extension; closeQuietly runs on both success and failure.
        File picFile = new File(ImgPath + System.currentTimeMillis() + "_" + (picSeq++) + ".jpg");
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(
                    new FileOutputStream(picFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(bos);
        }
        return picFile;
    }

}
