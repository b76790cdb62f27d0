/*
 * Lets an anchor manage their poster images: it loads the poster list from the server into a grid,
 * adds new posters, and sets or deletes existing ones. The add path runs in order: a source
 * dialog, then an album pick or camera capture, then a 1:1 crop to a fixed file, then decoding
 * that file, an upload, and a list reload through initData. The posters list is shared by the
 * network callbacks and the grid adapter, which reads the field directly, so every change to it is
 * followed by notifyDataSetChanged. showWindowPos records which grid cell has its choose/delete
 * window open. Every server call passes the session ID as a PHPSESSID query parameter.
 */
package com.ixravel.xblive.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.AnchorPoster;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.FileUtils;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.NetWorkInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PosterEditActivity extends BaseActivity implements OnClickListener {
    /**
     * Request codes that onActivityResult switches on; each step of the add flow starts the next
     * with its own code.
     */
    private static final int SELECT_IMG_ALBUM = 0;//相册选择
    private static final int SELECT_IMG_CAMERA = 1;//拍照选择
    public static final int REQUEST_CODE_CUT = 2;//裁剪
    /**
     * The camera writes its capture to this file URI, and the crop step writes its output to the
     * next one; onActivityResult reads the cropped image back from there.
     */
    private static final String IMAGE_FILE_LOCATION = "file:///sdcard/91NS/poster.jpg";
    private static final String IMAGE_CROP_LOCATION = "file:///sdcard/91NS/crop.jpg";
    /**
     * Set in getImageFromCamera and read when the camera result arrives, so it must survive
     * between the two calls.
     */
    Uri photoUri;
    Uri cropUri;
    Dialog choosePhotoDialog;
    LayoutInflater inflater;
    /**
     * Grid position whose edit window is visible; -1 means none is open.
     */
    int showWindowPos = -1;

    /**
     * A single params object is shared by every grid image, so all posters get the same height.
     */
    RelativeLayout.LayoutParams imgLayoutParam;
    boolean firstClick = true;
    ImageView iv_back;
    Button btn_add_poster;
    GridView gv_poster;
    ProgressBar pb_load;
    posterAdapter posteradapter;
    List<AnchorPoster> posters;
    View posters_view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anchor_poster_edit_view);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int padding = getResources().getDimensionPixelSize(R.dimen.activity_padding_10);
        // Height is the screen width minus three paddings, halved; e.g. a 1080 px screen with 30
        // px padding gives (1080 - 90) / 2 = 495 px.
        int posterHeight = (AppData.screenWidth - padding * 3) / 2;
        imgLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, posterHeight);

        initView();
        initData();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        btn_add_poster = (Button) findViewById(R.id.btn_add_poster);
        btn_add_poster.setOnClickListener(this);
        gv_poster = (GridView) findViewById(R.id.gridview_poster);
        // A transparent selector, so pressing a grid cell draws no highlight.
        gv_poster.setSelector(new ColorDrawable(0));
        pb_load = (ProgressBar) findViewById(R.id.loading_progress);
        posters_view = findViewById(R.id.poster_manager_view);
    }

    private void initData() {
        RequestParams params = new RequestParams();
        // Only page 1 is requested, large enough for all of the anchor's posters; nothing here
        // loads further pages.
        params.put("page", 1);
        params.put("pageSize", 500);
        HttpUtils.postJsonObject(NetWorkInfo.get_poster_url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    // Only code 0 updates the list; any other code leaves the grid unchanged with
                    // no message.
                    if (code == 0) {
                        JSONObject data = response.getJSONObject("data");
                        // Replaces the whole list, so the adapter sees the new data through the
                        // field on the next notify.
                        posters = JsonUtil.jsonToBeanArray(data.getJSONArray("list").toString(), AnchorPoster.class);
                        // The adapter is attached on the first successful load only; later loads
                        // just notify it.
                        if (posteradapter == null) {
                            posteradapter = new posterAdapter();
                            gv_poster.setAdapter(posteradapter);
                        } else {
                            posteradapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pb_load.setVisibility(View.GONE);
                posters_view.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // These three ids belong to the source dialog, whose views get this listener only in
            // showPhotoChooseDialog, and that method also sets choosePhotoDialog.
            case R.id.tv_cancel:
                choosePhotoDialog.dismiss();
                break;
            case R.id.tv_album_selected:
                getImageFromAlbum();
                choosePhotoDialog.dismiss();
                break;
            case R.id.tv_album_camera:
                getImageFromCamera();
                choosePhotoDialog.dismiss();
                break;
            case R.id.btn_add_poster:
                showPhotoChooseDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 弹出选择图片来源的对话框
     **/
    private void showPhotoChooseDialog() {
        // Creates a new dialog on each tap of the add button and wires its three options back to
        // this activity's onClick.
        choosePhotoDialog = new DialogTools(this).displayImgSelected();
        TextView tv_album_selected = (TextView) choosePhotoDialog.getWindow().findViewById(R.id.tv_album_selected);
        tv_album_selected.setOnClickListener(this);
        TextView tv_album_camera = (TextView) choosePhotoDialog.getWindow().findViewById(R.id.tv_album_camera);
        tv_album_camera.setOnClickListener(this);
        TextView tv_cancel = (TextView) choosePhotoDialog.getWindow().findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
    }

    /**
     * 从相册中取图片
     **/
    protected void getImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, SELECT_IMG_ALBUM);
    }

    /**
     * 从相机中取图片
     **/
    protected void getImageFromCamera() {
        // The camera is told to write the full-size image to a fixed file, so the result Intent is
        // not used in that case.
        photoUri = Uri.parse(IMAGE_FILE_LOCATION);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, SELECT_IMG_CAMERA);
    }

    /**
     * Sends the chosen image to the system crop action, asking for a square 621 x 621 JPEG written
     * to cropUri.
     */
    protected void getImageFromCut(Uri photoUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");

        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 621);
        intent.putExtra("outputY", 621);
        cropUri = Uri.parse(IMAGE_CROP_LOCATION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQUEST_CODE_CUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case SELECT_IMG_ALBUM:
                // The album case does not check resultCode; it goes on to cropping only when an
                // Intent with a data Uri comes back.
                if (null != intent) {
                    if (intent.getData() != null)
                        getImageFromCut(intent.getData());
                }
                break;
            case SELECT_IMG_CAMERA:
                if (resultCode == RESULT_OK) {
                    getImageFromCut(photoUri);
                }
                break;
            case REQUEST_CODE_CUT:
                if (resultCode == RESULT_OK) {
                    Bitmap liveCover = null;
                    InputStream cropStream = null;
                    try {
                        // The cropped image is read back from the file the crop action was told to
                        // write; a missing file leaves liveCover null, and the upload is skipped.
                        cropStream = getContentResolver().openInputStream(cropUri);
                        liveCover = BitmapFactory.decodeStream(cropStream);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs whether or not opening the stream failed, so the stream is closed
                        // on both paths.
                        FileUtils.closeQuietly(cropStream);
                    }
                    if (liveCover != null)
                        uploadPoster(liveCover);
                }
                break;
            default:
                break;

        }
        super.onActivityResult(requestCode, resultCode, intent);
    }


    /**
     * Makes the poster at position the used one on the server, then mirrors that in the local list
     * without reloading.
     */
    private void changePoster(final int position) {
        RequestParams params = new RequestParams();
        params.put("id", posters.get(position).getId());
        HttpUtils.postJsonObject(NetWorkInfo.use_poster_url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        // Clears the first poster marked as used; the loop stops there, so at most
                        // one flag is reset.
                        for (AnchorPoster poster : posters) {
                            if (poster.getIsUsed() == 1) {
                                poster.setIsUsed(0);
                                break;
                            }
                        }
                        // Marks the chosen poster as used and moves it to the front; e.g.
                        // [A(used), B, C] with position 2 becomes [C(used), A, B].
                        AnchorPoster poster = posters.get(position);
                        poster.setIsUsed(1);
                        posters.remove(position);
                        posters.add(0, poster);
                        posteradapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deletes by id on the server and, on code 0, removes the item at the same index from the
     * local list.
     */
    private void deletePoster(final int position) {
        RequestParams params = new RequestParams();
        params.put("id", posters.get(position).getId());
        HttpUtils.postJsonObject(NetWorkInfo.del_poster_url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        posters.remove(position);
                        posteradapter.notifyDataSetChanged();
                        new MyToast(PosterEditActivity.this, "封面删除成功").show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                new MyToast(PosterEditActivity.this, "封面删除失败，请重试").show();
            }
        });
    }

    private void uploadPoster(Bitmap bitmap) {
        RequestParams params = new RequestParams();
        try {
            // The bitmap is written to a file and sent as the roomPoster multipart field; if that
            // write throws IOException, no request is made.
            params.put("roomPoster", FileUtils.decodeToFile(bitmap));
            HttpUtils.postJsonFromObject(this, NetWorkInfo.post_uploadroomposter + "?PHPSESSID=" + AppData.sessionID, params, new NetCallback<String>() {
                @Override
                public void onSuccess(int statusCode, ResultResponse<String> data) {
                    if (data.issucces()) {
                        // Reloads the whole list so the new poster appears with the state the
                        // server gives it.
                        initData();
                        new MyToast(PosterEditActivity.this, "封面上传完成").show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                    new MyToast(PosterEditActivity.this, "封面上传失败").show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the activity's posters list to grid cells and handles the per-cell actions: opening
     * the edit window, choosing a poster and deleting one.
     */
    class posterAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return posters.size();
        }

        @Override
        public Object getItem(int position) {
            return posters.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, since the list is reordered and shrunk in
            // place.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            viewHolder holder;
            // Standard holder pattern: views are looked up once per inflated cell and reused
            // through the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.anchor_poster_grid_item, parent, false);
                holder = new viewHolder();
                holder.iv_poster = (ImageView) convertView.findViewById(R.id.iv_anchor_poster);
                holder.tv_statu = (TextView) convertView.findViewById(R.id.tv_poster_statu);
                holder.edit_window = convertView.findViewById(R.id.poster_edit_window);
                holder.tv_choose = (TextView) convertView.findViewById(R.id.tv_poster_choose);
                holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_poster_delete);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }
            holder.iv_poster.setLayoutParams(imgLayoutParam);
            AnchorPoster poster = posters.get(position);

            ImageLoader.getInstance().displayImage(MethodTools.initUrl(poster.getImageUrl()), holder.iv_poster);
            // Alpha is reset on each bind because a recycled cell may still be at 0.5 from an item
            // that was under review.
            holder.iv_poster.setAlpha(1f);
            // The in-use label outranks review status; a status of 0 shows the under-review text
            // and dims the image.
            if (poster.getIsUsed() == 1) {
                holder.tv_statu.setText("使用中");
            } else if (poster.getStatus() == 0) {
                holder.tv_statu.setText("审核中...");
                holder.iv_poster.setAlpha(0.5f);
            } else {
                holder.tv_statu.setText("");
            }
            if (position == showWindowPos) {
                holder.edit_window.setVisibility(View.VISIBLE);
            } else
                holder.edit_window.setVisibility(View.GONE);
            // Tapping the in-use poster always closes the window; tapping another cell opens its
            // window, and tapping the open cell again closes it, e.g. showWindowPos 3 and a tap on
            // 3 gives -1.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (posters.get(position).getIsUsed() == 1)
                        showWindowPos = -1;
                    else if (position != showWindowPos)
                        showWindowPos = position;
                    else
                        showWindowPos = -1;
                    notifyDataSetChanged();
                }
            });
            final viewHolder itemHolder = holder;
            holder.tv_choose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The window is hidden at once, while the list is only reordered when the
                    // server answers.
                    changePoster(position);
                    itemHolder.edit_window.setVisibility(View.GONE);
                    showWindowPos = -1;
                }
            });

            holder.tv_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion only starts from the confirm dialog's button.
                    Dialog dialog = new DialogTools(PosterEditActivity.this).displayConfirmDialog("确定删除此封面", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deletePoster(position);
                        }
                    });
                    // The dialog is not shown if the activity is already finishing, because a
                    // window cannot be added to an activity that is closing.
                    if (!isFinishing()) dialog.show();
                }
            });
            return convertView;
        }

        /**
         * Holds the looked-up views of one grid cell.
         */
        class viewHolder {
            ImageView iv_poster;
            TextView tv_statu, tv_choose, tv_delete;
            View edit_window;
        }

    }
}
