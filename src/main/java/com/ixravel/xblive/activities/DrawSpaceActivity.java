/*
 * Loads the signed-in user's profile from the server and fills an edit form with sex, age,
 * profession, bra, height, city, tags and a description, plus five media slots. onCreate finds the
 * views, builds the tag popup and chosen-tag grid, then initdata posts the uid; initanchorData
 * fills the form once and redraws the slots on every load. A slot tap runs check(), then an image
 * pick (cropped) or a video pick, and uploadpkg sends the result; uploads and filedel deletions
 * both end in initdata so the slots follow the server's list. Tags move between databeanlist
 * (available) and mydatabeanlist (chosen). The sure button validates through checkdata before
 * posting the whole form.
 */
package com.ixravel.xblive.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.ChatAddFlagAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.dialog.CitySelectDialog;
import com.ixravel.xblive.entity.ApplyAnchorOptions;
import com.ixravel.xblive.entity.ChatAnchorInfo;
import com.ixravel.xblive.entity.square.FlagBean;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.DisplayUtil;
import com.ixravel.xblive.tools.FindViewUtils;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawSpaceActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Gap in dp between tag cells, converted to pixels for the SpacesItemDecoration of both tag
     * grids.
     */
    private float spacesitemdecoration = 15;
    /**
     * True once at least one picture exists, either from the server's list or after a cropped
     * image is uploaded. While it is false, check() redirects taps on slots 2 to 5 to the first
     * slot.
     */
    private boolean rl1isclicked = false;
    /**
     * Set by uploadpkg before the request and cleared by either failure callback or by a
     * successful response. Slot taps do not open a picker while it is set.
     */
    private boolean uploading = false;
    /**
     * Guards the form-filling part of initanchorData so reloads after an upload or delete redraw
     * only the slots and keep the user's unsaved edits.
     */
    private boolean hasinitdata = false;

    private ImageView iv_back;
    //性别
    private RadioGroup rg_sex;
    //年龄
    private EditText et_age;
    //职业
    private EditText et_profession;
    //罩杯
    private TextView tv_sizeofbra;
    private RelativeLayout view_bra_choose;
    private ImageView iv_bra_choose_arrow;
    //身高
    private EditText et_height;
    //地址
    private RelativeLayout view_city_choose;
    private TextView tv_user_city;
    private ImageView iv_city_choose_arrow;
    //标签
    private RecyclerView rv_mylable;
    private LinearLayout ll_mydp;
    private TextView tv_tag;
    //个人说明
    private EditText et_mydp;
    private TextView tv_signin;

    private TextView tv_cancle;
    private TextView tv_sure;

    /**
     * Tags still offered in the add popup. getFlags replaces this field with the server's list, so
     * code must always read the field, never keep an old reference.
     */
    private List<FlagBean.DataBean> databeanlist=new ArrayList<>();
    private List<FlagBean.DataBean> newdatabeanlist=new ArrayList<>();
    /**
     * Tags the user has chosen, shown by chatAddFlagAdapterminus. checkdata rejects more than six
     * and joins the names with commas for the "tags" parameter.
     */
    private List<FlagBean.DataBean> mydatabeanlist=new ArrayList<>();
    private List<Integer> removeindex=new ArrayList<>();
    private PopupWindow addflagspop;
	private int[] indexs;

    private ApplyAnchorOptions choose_city;
    private ApplyAnchorOptions choose_bra;
    private PopupWindow brapop;
    private LayoutInflater inflater;

    private RelativeLayout rl_1;
    private RelativeLayout rl_2;
    private RelativeLayout rl_3;
    private RelativeLayout rl_4;
    private RelativeLayout rl_5;

    private RelativeLayout rlv_1;
    private RelativeLayout rlv_2;
    private RelativeLayout rlv_3;
    private RelativeLayout rlv_4;
    private RelativeLayout rlv_5;

    private ImageView iv_1;
    private ImageView iv_2;
    private ImageView iv_3;
    private ImageView iv_4;
    private ImageView iv_5;

    private ImageView del_1;
    private ImageView del_2;
    private ImageView del_3;
    private ImageView del_4;
    private ImageView del_5;
    /**
     * Last slot view that was tapped. check() and the rl_2 to rl_5 cases compare its id with rl_1,
     * so a redirected click changes it before the outer case reads it.
     */
    private View viewchoosed;
    private ProgressBar progress;

    //判断接口数据
    private String sex;
    private String age;
    private String profession;
    private String bra;
    private String height;
    private String address;
    private String flags;
    private String introduce;

    /**
     * Mirror of the server's picture list for the current load; index i belongs to slot i, which
     * is why del_n deletes piclist.get(n-1).
     */
    private List<ChatAnchorInfo.DataBean.PicInfoBean> piclist = new ArrayList<>();
    /**
     * Options listed in the bra popup; the tapped row's position indexes straight into this array.
     */
    private String[] bras = {"A", "B", "C", "D", "E", "F", "G"};
    /**
     * Request codes that route picker, video and crop results in onActivityResult; each must
     * differ from the others.
     */
    private static final int SELECT_ORIGINAL_PIC = 12345;
	public static final int REQUEST_VIDEO_CODE= 12346;
	
    private int databeanindex=0;
    /**
     * Slot views indexed 0 to 4 for slots 1 to 5; initView replaces these empty arrays with the
     * found views in that order.
     */
    private RelativeLayout[] rls=new RelativeLayout[5];
    ImageView[] ivs=new ImageView[5];
    RelativeLayout[] rlvs=new RelativeLayout[5];
    ImageView[] dels=new ImageView[5];
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_re_anchor_info);
        // initView must run first because initListener attaches listeners to the views it finds.
        initView();
        initListener();
    }

    private void initView() {
        inflater = getLayoutInflater();
        FindViewUtils find = new FindViewUtils(this);
        iv_back = (ImageView) find.getView(R.id.iv_back);
        rg_sex = (RadioGroup) find.getView(R.id.rg_sex);
        // Default selection until the profile response sets the stored sex.
        rg_sex.check(R.id.rb_woman);
        et_age = (EditText) find.getView(R.id.et_age);
        et_profession = (EditText) find.getView(R.id.et_profession);
        et_height = (EditText) find.getView(R.id.et_height);
        view_bra_choose = (RelativeLayout) find.getView(R.id.view_bra_choose);
        tv_tag = (TextView) find.getView(R.id.tv_tag);
        tv_sizeofbra = (TextView) find.getView(R.id.tv_sizeofbra);
        iv_bra_choose_arrow = (ImageView) find.getView(R.id.iv_bra_choose_arrow);
        view_city_choose = (RelativeLayout) find.getView(R.id.view_city_choose);
        tv_user_city = (TextView) find.getView(R.id.tv_user_city);
        iv_city_choose_arrow = (ImageView) find.getView(R.id.iv_city_choose_arrow);
        rv_mylable = (RecyclerView) find.getView(R.id.rv_mylable);
        et_mydp = (EditText) find.getView(R.id.et_mydp);
        tv_signin = (TextView) find.getView(R.id.tv_signin);
        tv_cancle = (TextView) find.getView(R.id.tv_cancle);
        tv_sure = (TextView) find.getView(R.id.tv_sure);

        rl_1 = (RelativeLayout) find.getView(R.id.rl_1);
        rl_2 = (RelativeLayout) find.getView(R.id.rl_2);
        rl_3 = (RelativeLayout) find.getView(R.id.rl_3);
        rl_4 = (RelativeLayout) find.getView(R.id.rl_4);
        rl_5 = (RelativeLayout) find.getView(R.id.rl_5);

        rlv_1 = (RelativeLayout) find.getView(R.id.rlv_1);
        rlv_2 = (RelativeLayout) find.getView(R.id.rlv_2);
        rlv_3 = (RelativeLayout) find.getView(R.id.rlv_3);
        rlv_4 = (RelativeLayout) find.getView(R.id.rlv_4);
        rlv_5 = (RelativeLayout) find.getView(R.id.rlv_5);

        iv_1 = (ImageView) find.getView(R.id.iv_1);
        iv_2 = (ImageView) find.getView(R.id.iv_2);
        iv_3 = (ImageView) find.getView(R.id.iv_3);
        iv_4 = (ImageView) find.getView(R.id.iv_4);
        iv_5 = (ImageView) find.getView(R.id.iv_5);

        del_1 = (ImageView) find.getView(R.id.del_1);
        del_2 = (ImageView) find.getView(R.id.del_2);
        del_3 = (ImageView) find.getView(R.id.del_3);
        del_4 = (ImageView) find.getView(R.id.del_4);
        del_5 = (ImageView) find.getView(R.id.del_5);

        progress = (ProgressBar) find.getView(R.id.progress);

        // The four arrays share one index per slot, so initanchorData and filedel can address a
        // slot by position alone.
        rls = new RelativeLayout[]{rl_1, rl_2, rl_3, rl_4, rl_5};
        rlvs = new RelativeLayout[]{rlv_1, rlv_2, rlv_3, rlv_4, rlv_5};
        ivs = new ImageView[]{iv_1, iv_2, iv_3, iv_4, iv_5};
        dels = new ImageView[]{del_1, del_2, del_3, del_4, del_5};
        // Order matters: both tag adapters must exist before initdata's response reaches
        // initanchorData, which notifies chatAddFlagAdapterminus.
        changesize();
        inittagspop();
        initrecyclerview();
        initdata();
    }

    /**
     * Makes every slot square by copying the first slot's declared layout width into all five
     * heights. The params are changed in place before the first layout pass, so the new heights
     * apply when the views are first laid out.
     */
    private void changesize() {
        ViewGroup.LayoutParams rl1 = rl_1.getLayoutParams();
        ViewGroup.LayoutParams rl2 = rl_2.getLayoutParams();
        ViewGroup.LayoutParams rl3 = rl_3.getLayoutParams();
        ViewGroup.LayoutParams rl4 = rl_4.getLayoutParams();
        ViewGroup.LayoutParams rl5 = rl_5.getLayoutParams();

        int width = rl1.width;
        rl1.height = width;
        rl2.height = width;
        rl3.height = width;
        rl4.height = width;
        rl5.height = width;
    }

    //获取数据并设置
    private void initdata() {
        // Posts the uid with the session id in the query string. Only a response with code 0 is
        // mapped and applied; other codes and failures leave the screen as it is.
        String url = NetWorkInfo.getchatanchorinfo;
        RequestParams params = new RequestParams();
        params.put("uid",AppData.uid );
        HttpUtils.postJsonObject(url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        ChatAnchorInfo anchor = (ChatAnchorInfo) JsonUtil.jsonToBean(response, ChatAnchorInfo.class);
                        initanchorData(anchor);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            }
        });
    }

    private void initanchorData(ChatAnchorInfo chatAnchorInfo) {
        // Uses only the first element of the response's data list.
        ChatAnchorInfo.DataBean anchor = chatAnchorInfo.getData().get(0);
        if(!hasinitdata){
            // "0" selects man; any other value, including null, selects woman. checkdata maps back
            // the same way, rb_man to "0" and rb_woman to "1".
            if (anchor.getSex()!=null&&anchor.getSex().equals("0")) {
                rg_sex.check(R.id.rb_man);
            } else {
                rg_sex.check(R.id.rb_woman);
            }
            if (anchor.getAge()!=null){
                et_age.setText(anchor.getAge()+"");
            }
            if (anchor.getProfession()!=null){
                et_profession.setText(anchor.getProfession());
            }
            if(anchor.getBra()!=null){
                tv_sizeofbra.setText(anchor.getBra());
            }
            if (anchor.getStature()!=null){
                et_height.setText(anchor.getStature());
            }
            if (anchor.getAddress()!=null){
                tv_user_city.setText(anchor.getAddress());
            }
            // Server tags come as one comma-separated string, e.g. "a,b" becomes two chosen beans
            // named a and b.
            if (anchor.getTags()!=null&&!anchor.getTags().isEmpty()){
                String[] tags = anchor.getTags().split(",");
                for (int i=0;i<tags.length;i++){
                    FlagBean.DataBean bean=new FlagBean.DataBean();
                    bean.setName(tags[i]);
                    mydatabeanlist.add(bean);
                }
            }
            chatAddFlagAdapterminus.notify(mydatabeanlist);
            Log.i("CQ","databeanlist  标签  "+databeanlist.size()+",  "+mydatabeanlist.size());
            // Removes already-chosen names from the available list. After a removal, i-- and
            // datasize-- make the loop re-test the element that shifted into index i. Example:
            // available [x,y,z], chosen [y]; at i=1 y is removed, size becomes 2, i returns to 1
            // and tests z. This only matters when the tag list arrived first; removeChosenTags in
            // getFlags covers the other order.
            if(mydatabeanlist!=null&&databeanlist!=null&&mydatabeanlist.size()!=0&&databeanlist.size()!=0){
                int datasize = databeanlist.size();
                int mydatasize = mydatabeanlist.size();
                for(int i=0;i<datasize;i++){
                    Log.i("CQ","databeanlist  标签0 "+datasize);
                    for(int j=0;j<mydatasize;j++){
                        if(mydatabeanlist.get(j).getName().equals(databeanlist.get(i).getName())){
                            databeanlist.remove(i);
                            datasize--;
                            Log.i("CQ","databeanlist  标签1  "+datasize+",  "+mydatabeanlist.size()+"i=   "+i+" j=  "+j);
                            i--;
                            break;
                        }
                    }
                }
            }
            if(anchor.getDesc()!=null){
                et_mydp.setText(anchor.getDesc());
                // Sets the counter to the loaded description's length, the same value the text
                // watcher maintains later.
                tv_signin.setText(anchor.getDesc().toString().length()+"");
            }
            hasinitdata=true;
        }
        // The slot part below runs on every load, not just the first, so uploads and deletions
        // always redraw from the server's list.
        ChatAnchorInfo.DataBean.PicInfoBean picInfoBean=new ChatAnchorInfo.DataBean.PicInfoBean();
        if(anchor.getPicInfo()!=null){
            if(anchor.getPicInfo().size()>0){
                rl1isclicked = true;
            }
            if (piclist!=null){
               piclist.clear();
            }
            int picsize = anchor.getPicInfo().size();

            // Resets the unused slots from the end down to picsize. Example: picsize 2 resets
            // slots at index 4, 3 and 2 to the add background and hides their image containers.
            for (int i=4;i>picsize-1;i--){
                rlvs[i].setVisibility(View.GONE);
                rls[i].setBackgroundResource(R.drawable.pic_add);
            }
            // Fills slots 0 to picsize-1 in list order. Type "1" is loaded from its link as is;
            // other types load a URL built from NetWorkInfo's base, the link and a suffix
            // constant. uploadpkg sends type 1 for cropped images and type 2 for videos.
            for (int i=0;i<picsize;i++){
                picInfoBean =anchor.getPicInfo().get(i);
                piclist.add(picInfoBean);
                if (picInfoBean!=null){
                    rlvs[i].setVisibility(View.VISIBLE);
                    rls[i].setBackgroundResource(R.color.machi_00000000);
                }
                if (picInfoBean.getType().equals("1")){
                    String url= picInfoBean.getLink();
                    // Glide is given the application context, so the loads are not tied to this
                    // activity's lifecycle.
                    Glide.with(this.getApplicationContext())
                            .load(url)
                            .placeholder(R.drawable.square_default)
                            .into(ivs[i]);

                }else {
                    String url= NetWorkInfo.qiniucloud+"/"+picInfoBean.getLink()+NetWorkInfo.getvideopicfromqiniuyun;
                    Glide.with(this.getApplicationContext())
                            .load(url)
                            .placeholder(R.drawable.square_default)
                            .into(ivs[i]);
                }
            }
        }else {
            // With no picture list, every slot returns to the empty state and the first slot is
            // made clickable again so it can start the first upload.
            piclist.clear();
            rl1isclicked = false;
            rls[0].setClickable(true);
            for (int i=4;i>=0;i--){
                rlvs[i].setVisibility(View.GONE);
                rls[i].setBackgroundResource(R.drawable.pic_add);
            }
        }
    }

    /**
     * Sets up the chosen-tag grid in four vertical columns, using the adapter in mode 2.
     */
    private void initrecyclerview() {
        rv_mylable.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dip2px(this.getApplicationContext(),spacesitemdecoration)));
        chatAddFlagAdapterminus = new ChatAddFlagAdapter(this.getApplicationContext(), mydatabeanlist, 2,rv_mylable);
        chatAddFlagAdapterminus.setflagItemClickListener(new ChatAddFlagAdapter.flagItemClickListener() {
            @Override
            public void flagItemClickListener(View view, int position) {
                // A position equal to the list size, one past the last chosen tag, opens the add
                // popup 50dp below tv_tag. Any other position moves that tag back to the available
                // list.
                if (position==mydatabeanlist.size()){
                    int[] location = new int[2];
                    tv_tag.getLocationOnScreen(location);
                    addflagspop.showAsDropDown(tv_tag,0,DisplayUtil.dip2px(50));
                }else {
                    // The tag is read before it is removed so get(position) still points at it.
                    databeanlist.add(mydatabeanlist.get(position));
                    mydatabeanlist.remove(position);
                    chatAddFlagAdapterminus.notify(mydatabeanlist);
                }
            }
        });
        GridLayoutManager layoutManagerminus = new GridLayoutManager(getApplicationContext(), 4);
        layoutManagerminus.setOrientation(GridLayoutManager.VERTICAL);
        rv_mylable.setLayoutManager(layoutManagerminus);
        rv_mylable.setAdapter(chatAddFlagAdapterminus);
    }

    ChatAddFlagAdapter chatAddFlagAdapterminus;
    ChatAddFlagAdapter chatAddFlagAdapteradd;
    /**
     * Builds the add-tag popup. getFlags is started first, but its callback runs on the main
     * thread after this method returns, so chatAddFlagAdapteradd is already assigned when the
     * callback notifies it.
     */
    private void inittagspop() {
        getFlags();
        View view = inflater.inflate(R.layout.dialog_tagschoose, null);
        RecyclerView rv = (RecyclerView)view.findViewById(R.id.rv_tags);
		rv.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dip2px(this.getApplicationContext(),spacesitemdecoration)));
        // Mode 1 adapter over the available tags.
        chatAddFlagAdapteradd = new ChatAddFlagAdapter(this.getApplicationContext(),databeanlist,1,rv);
        chatAddFlagAdapteradd.setflagItemClickListener(new ChatAddFlagAdapter.flagItemClickListener() {
            @Override
            public void flagItemClickListener(View view, int position) {
                // Moves the tapped tag from the available list to the chosen list and refreshes
                // both grids.
                mydatabeanlist.add(databeanlist.get(position));
                databeanlist.remove(position);
                chatAddFlagAdapteradd.notify(databeanlist);
                chatAddFlagAdapterminus.notify(mydatabeanlist);
            }
        });
        GridLayoutManager layoutManageradd = new GridLayoutManager(getApplicationContext(), 4);
        layoutManageradd.setOrientation(GridLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManageradd);
        rv.setAdapter(chatAddFlagAdapteradd);
        // The popup is focusable and touchable outside, and a background drawable is set so an
        // outside tap can dismiss it; iv_down also closes it.
        addflagspop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        addflagspop.setTouchable(true);
        addflagspop.setOutsideTouchable(true);
        addflagspop.setAnimationStyle(R.style.start_live_anim);
        addflagspop.setBackgroundDrawable(new ColorDrawable(0));
        addflagspop.getContentView().setFocusableInTouchMode(true);
        addflagspop.getContentView().setFocusable(true);
        view.findViewById(R.id.iv_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addflagspop.dismiss();
            }
        });
    }

    /**
     * Form-level clicks go to this activity's onClick. Slots, delete icons and the chooser
     * dialog's entries go to mOnClickListener. The text watcher keeps the description counter
     * current.
     */
    private void initListener() {
        iv_back.setOnClickListener(this);
        tv_tag.setOnClickListener(this);
        view_bra_choose.setOnClickListener(this);
        view_city_choose.setOnClickListener(this);
        et_mydp.addTextChangedListener(mTextWatcher);
        tv_cancle.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        rl_1.setOnClickListener(mOnClickListener);
        rl_2.setOnClickListener(mOnClickListener);
        rl_3.setOnClickListener(mOnClickListener);
        rl_4.setOnClickListener(mOnClickListener);
        rl_5.setOnClickListener(mOnClickListener);
        del_1.setOnClickListener(mOnClickListener);
        del_2.setOnClickListener(mOnClickListener);
        del_3.setOnClickListener(mOnClickListener);
        del_4.setOnClickListener(mOnClickListener);
        del_5.setOnClickListener(mOnClickListener);
    }

    /**
     * Handles slot taps, delete icons and the entries of the image-or-video chooser dialog. Its
     * cases for tv_cancel, tv_album_img and tv_album_video only fire after showchoosedialog has
     * wired them.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    uploadchoosedialog.dismiss();
                    break;
                // The first slot always opens the image picker directly, with no video choice, and
                // only while it is clickable and no upload is running.
                case R.id.rl_1:
                    Log.i("CQ","mOnClickListener    "+rls[0].isClickable()+","+rl1isclicked+","+uploading+","+(piclist==null));
                    viewchoosed = v;
                    check();
                    if(rls[0].isClickable()&&!uploading){
						getImageFromAlbum();
                    }
                    break;
                case R.id.del_1:
                    // The delete icon of slot n sends the link of piclist entry n-1.
                    filedel(piclist.get(0).getLink(), 0);
                    break;
                case R.id.rl_2:
                    viewchoosed =v;
                    check();
                    // check() may call rl_1.performClick(), whose nested onClick sets viewchoosed
                    // to rl_1. Example: no pictures, tap rl_2; check redirects to rl_1, which
                    // opens the album, and back here viewchoosed is rl_1, so no chooser dialog is
                    // shown as well.
                    if(rls[1].isClickable()&&!uploading&&viewchoosed.getId()!=R.id.rl_1){
                        showchoosedialog();
                    }
                    break;
                case R.id.del_2:
                    filedel(piclist.get(1).getLink(), 1);
                    break;
                case R.id.rl_3:
                    viewchoosed =v;
                    check();
                    if(rls[2].isClickable()&&!uploading&&viewchoosed.getId()!=R.id.rl_1){
                        showchoosedialog();
                    }
                    break;
                case R.id.del_3:
                    filedel(piclist.get(2).getLink(), 2);
                    break;
                case R.id.rl_4:
                    viewchoosed =v;
                    check();
                    if(rls[3].isClickable()&&!uploading&&viewchoosed.getId()!=R.id.rl_1){
                        showchoosedialog();
                    }
                    break;
                case R.id.del_4:
                    filedel(piclist.get(3).getLink(), 3);
                    break;
                case R.id.rl_5:
                    viewchoosed =v;
                    check();
                    if(rls[4].isClickable()&&!uploading&&viewchoosed.getId()!=R.id.rl_1){
                        showchoosedialog();
                    }
                    break;
                case R.id.del_5:
                    filedel(piclist.get(4).getLink(), 4);
                    break;
                // An image choice goes through the album and then cropping; a video choice goes to
                // the video picker. Both close the dialog.
                case R.id.tv_album_img:
					getImageFromAlbum();
                    uploadchoosedialog.dismiss();
                    break;
                case R.id.tv_album_video:
					getVideoFromAlbum();
                    uploadchoosedialog.dismiss();
                    break;

            }
        }
    };

    /**
     * Runs before every slot action. It makes occupied slots 0 to piclist.size()-1 unclickable so
     * they cannot start a new pick; filedel re-enables one after a delete.
     */
    private void check(){
        if(uploading){
            new MyToast(this.getApplicationContext(),"文件上传中，请稍后重试").show();
        }
        if(piclist!=null&&piclist.size()!=0){
            for (int i=0;i<piclist.size();i++){
                rls[i].setClickable(false);
            }
        }

        // Redirects the first upload to slot 1. When viewchoosed is already rl_1 the condition is
        // false, so the nested click does not recurse.
        if (!rl1isclicked&&viewchoosed.getId()!=R.id.rl_1) {
            rl_1.performClick();
        }
    }

    private Dialog uploadchoosedialog;
    /**
     * Builds a new chooser dialog on each call and stores the latest in uploadchoosedialog, which
     * the tv_cancel, tv_album_img and tv_album_video cases dismiss.
     */
    private void showchoosedialog(){
        uploadchoosedialog = new DialogTools(this).displayImgorAVSelected();
        TextView tv_album_img = (TextView)uploadchoosedialog.getWindow().findViewById(R.id.tv_album_img);
        tv_album_img.setOnClickListener(mOnClickListener);

        TextView tv_album_video = (TextView)uploadchoosedialog.getWindow().findViewById(R.id.tv_album_video);
        tv_album_video.setOnClickListener(mOnClickListener);

        TextView tv_cancel = (TextView)uploadchoosedialog.getWindow().findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(mOnClickListener);
    }

    /**
     * Keeps the description counter in step with the text length. Past 120 characters the counter
     * turns red, the same limit at which checkdata rejects the form. Input is not cut off.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence signedchar;
        private int editstart;
        private int editend;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            signedchar = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            tv_signin.setText("" + s.length());
        }

        @Override
        public void afterTextChanged(Editable s) {
            editstart = et_mydp.getSelectionStart();
            editend = et_mydp.getSelectionEnd();
            if (s.length() > 120) {
                tv_signin.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.machi_ff0000));
            }else {
                tv_signin.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.machi_ffffff));
            }
        }
    };

    /**
     * Uploads one file under "img" with its type: 1 for a cropped image, 2 for a video. Without a
     * network connection it only shows a toast. Otherwise the progress bar and uploading flag stay
     * set until a response arrives.
     */
    private void uploadpkg(final int type, File file, final Bitmap bitmap) {
        if(!NetworkState.isNetWorkConnected(this.getApplicationContext())){
            new MyToast(getApplicationContext(),"无法连接网络，请检查您的网络连接").show();
        }else {
            progress.setVisibility(View.VISIBLE);
            uploading=true;
            String url = NetWorkInfo.uploadpkg;
            RequestParams params = new RequestParams();
            params.put("type", type);
            try {
                params.put("img", file);
            } catch (FileNotFoundException e) {
            }
            HttpUtils.postJsonObject(url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        Log.i("CQ","uploadpkg："+"   "+ response.toString());

                        JSONObject obj = new JSONObject(response.toString());
                        int code = obj.getInt("code");
                        // On code 0 the screen reloads through initdata, which redraws the slots
                        // from the server's list. Any other code shows the server's "info" text.
                        if(code == 0){
                            progress.setVisibility(View.GONE);
                            uploading= false;
                            initdata();
                        }else {
                            uploading=false;
                            progress.setVisibility(View.GONE);
                            new MyToast(DrawSpaceActivity.this.getApplicationContext(),"" + obj.get("info")).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    uploading=false;
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    uploading=false;
                    progress.setVisibility(View.GONE);
                }

            });
        }
    }

    /**
     * Starts the same image pick as getImageFromAlbum; its result takes the SELECT_ORIGINAL_PIC
     * path to cropping.
     */
    private void selectFromGallery() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, SELECT_ORIGINAL_PIC);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back returns result code 1, the same code a successful save returns; tv_cancle
                // finishes without setting a result.
                setResult(1);
                finish();
                break;
            case R.id.tv_sure:
                posttodrawspace();
                break;
            case R.id.view_bra_choose:
                // The arrow turns up here, and the popup's dismiss listener turns it back down.
                // getBraWindowInstance creates the popup on the first tap and dismisses the
                // current one on later taps, before it is shown again.
                iv_bra_choose_arrow.setImageResource(R.drawable.arrow_up);
                getBraWindowInstance();
                brapop.showAsDropDown(v,0,0);
                break;
            case R.id.view_city_choose:
                iv_city_choose_arrow.setImageResource(R.drawable.arrow_up);
                CitySelectDialog selectDialog = new CitySelectDialog(this);
                selectDialog.setLinstener(new CitySelectDialog.CitySelectLinstener() {
                    @Override
                    public void cityChanged(String ProviceName, String CityName, String AreaName) {
                        // The shown address is province, city and area joined with no separator;
                        // checkdata later posts this text as "address". The arrow is reset only
                        // when a city is chosen.
                        tv_user_city.setText(ProviceName + CityName + AreaName);
                        choose_city = new ApplyAnchorOptions(CityName, ProviceName, 0);
                        iv_city_choose_arrow.setImageResource(R.drawable.arrow_down);
                    }
                });
                selectDialog.show();
                break;
            case R.id.tv_cancle:
                finish();
                break;
        }
    }

    /**
     * Posts the fields that checkdata has just filled, so it does nothing when any check fails. On
     * code 0 it returns result 1 and closes; otherwise it shows the server's "data" text.
     */
    private void posttodrawspace() {
        if(checkdata()){
            String url = NetWorkInfo.drawspace;
            RequestParams params = new RequestParams();
            params.put("age", age);
            params.put("stature", height);
            params.put("bra", bra);
            params.put("profession", profession);
            params.put("desc", introduce);
            params.put("address", address);
            params.put("tags", flags);
            params.put("sex",sex);
            HttpUtils.postJsonObject(url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        Log.i("CQ", "posttodrawspace  " + response.toString());
                        int code = response.getInt("code");
                        if (code == 0) {
                            new MyToast(DrawSpaceActivity.this.getApplicationContext(),"修改成功").show();
                            setResult(1);
                            finish();
                        } else {
                            new MyToast(DrawSpaceActivity.this.getApplicationContext(), "" + response.getString("data")).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    new MyToast(DrawSpaceActivity.this.getApplicationContext(), "" + errorResponse).show();
                }
            });
        }
    }

    /**
     * Asks the server to delete one picture by link and does nothing for a null link. The index
     * parameter is not used.
     */
    private void filedel(String link, final int i) {
        if (link != null) {
            String url = NetWorkInfo.filedel;
            RequestParams params = new RequestParams();
            params.put("link", link);
            HttpUtils.postJsonObject(url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        Log.i("CQ", "filedel:  " + response.toString());
                        int code = response.getInt("code");
                        if (code == 0) {
                            // Re-enables the slot at piclist.size()-1 before the reload. The
                            // reload lays pictures out from slot 0 in list order, so after one
                            // removal that last used slot becomes the free one. Example: three
                            // pictures, delete any; rls[2] becomes clickable again.
                            rls[piclist.size()-1].setClickable(true);
                            initdata();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                }
            });
        }
    }

    /**
     * Checks every field even after a failure, so several toasts can appear, and stores each valid
     * value in its field. It returns false when any check fails. If neither sex button is checked,
     * sex keeps its previous value.
     */
    private boolean checkdata() {
        boolean re = true;
        switch (rg_sex.getCheckedRadioButtonId()) {
            case R.id.rb_man:
                sex = "0";
                break;
            case R.id.rb_woman:
                sex = "1";
                break;
        }
        if (et_age.getText().toString()==null||et_age.getText().toString()==""||et_age.getText().toString().isEmpty()) {
            new MyToast(this.getApplicationContext(), "请填写年龄").show();
            re = false;
        }else {
            // Age must be 1 to 99. Text that is not a valid number counts as an incorrect age.
            int ageValue;
            try {
                // Example: "25" passes and is stored as typed; "0", "100" or "abc" show the
                // incorrect-age toast.
                ageValue = Integer.parseInt(et_age.getText().toString());
            } catch (NumberFormatException e) {
                ageValue = 0;
            }
            if (ageValue>0&&ageValue<100){
                age = et_age.getText().toString();
            }else {
                new MyToast(this.getApplicationContext(), "请填写正确的年龄").show();
                re = false;
            }
        }
        if (!et_profession.getText().toString().isEmpty()) {
            profession = et_profession.getText().toString();
        }else {
            new MyToast(this.getApplicationContext(), "请填写职业").show();
            re = false;
        }
        if (!tv_sizeofbra.getText().toString().isEmpty()) {
            bra = tv_sizeofbra.getText().toString();
        }else {
            new MyToast(this.getApplicationContext(), "请填写罩杯").show();
            re = false;
        }
        if (et_height.getText().toString()==null||et_height.getText().toString()==""||et_height.getText().toString().isEmpty()) {
            new MyToast(this.getApplicationContext(), "请填写身高").show();
            re = false;
        }else {
            // Height must be 1 to 249. Text that is not a valid number counts as an incorrect height.
            int heightValue;
            try {
                heightValue = Integer.parseInt(et_height.getText().toString());
            } catch (NumberFormatException e) {
                heightValue = 0;
            }
            if (heightValue>0&&heightValue<250){
                height = et_height.getText().toString();
            }else {
                new MyToast(this.getApplicationContext(), "请填写正确的身高").show();
                re = false;
            }
        }
        if (!tv_user_city.getText().toString().isEmpty()) {
            address = tv_user_city.getText().toString();
        }else {
            new MyToast(this.getApplicationContext(), "请填写地址").show();
            re = false;
        }

        StringBuilder sb=new StringBuilder();
        // More than six chosen tags fails validation, but the joined string is still built below.
        if (mydatabeanlist.size()>6){
            new MyToast(this.getApplicationContext(), "标签个数超出限制，最多可填写6个标签").show();
            re = false;
        }
        // Joins names with commas and no trailing comma: [a,b,c] becomes "a,b,c", and an empty
        // list becomes an empty string.
        for (int i=0;i<mydatabeanlist.size();i++) {
            if (i != mydatabeanlist.size() - 1) {
                sb.append(mydatabeanlist.get(i).getName()+",");
            } else {
                sb.append(mydatabeanlist.get(i).getName());
            }
        }
        flags=sb.toString();
        // Same 120-character limit as the text watcher uses for the red counter.
        if (et_mydp.getText().toString().length()>120) {
            new MyToast(this.getApplicationContext(),"个人说明字数超出限制").show();
            re=false;
        }else {
            introduce=et_mydp.getText().toString();
        }
        Log.i("CQ",sex+","+age+","+profession+","+bra+","+height+","+address+","+flags+","+introduce);
        return re;
    }

    /**
     * Creates the bra popup on the first call; on later calls it dismisses the existing one. The
     * caller shows brapop right after this returns.
     */
    private void getBraWindowInstance() {
        if (brapop != null) {
            brapop.dismiss();
        } else {
            initBraChooseWindow();
        }
    }

    private void initBraChooseWindow() {
        View popupWindow = inflater.inflate(R.layout.apply_anchor_choose_window, null);
        // The popup's width is view_bra_choose's current width, read at the first tap, after
        // layout.
        brapop = new PopupWindow(popupWindow, view_bra_choose.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        brapop.setBackgroundDrawable(getResources().getDrawable(R.drawable.type_choose_window_bg));
        brapop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_bra_choose_arrow.setImageResource(R.drawable.arrow_down);
            }
        });

        ListView lv_Options = (ListView) popupWindow.findViewById(R.id.lv_options);
        lv_Options.setDividerHeight(0);
        lv_Options.setAdapter(new optionsAdapter(bras));
        lv_Options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Writes the chosen option into tv_sizeofbra, which checkdata later reads as bra.
                brapop.dismiss();
                tv_sizeofbra.setText(bras[position]);
            }
        });
    }

    /**
     * Simple string list adapter for the bra popup. It reuses row views through a ViewHolder kept
     * in the view tag. Item ids are not used, so every row reports 0.
     */
    private class optionsAdapter extends BaseAdapter {
        String[] bras;

        public optionsAdapter(String[] strings) {
            bras = strings;
        }

        @Override
        public int getCount() {
            return bras.length;
        }

        @Override
        public Object getItem(int position) {
            return bras[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.apply_anchor_options_item, parent, false);
                vh.tv_option = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.tv_option.setText(bras[position]);
            return convertView;
        }

        private class ViewHolder {
            TextView tv_option;

        }
    }

    /**
     * Removes available tags whose names are already chosen. It walks backwards, so a removal
     * never shifts an unchecked element into the current index. Example: available [x,y,z], chosen
     * [x,z]; i=2 removes z, i=1 keeps y, i=0 removes x, leaving [y].
     */
    private void removeChosenTags() {
        for (int i = databeanlist.size() - 1; i >= 0; i--) {
            for (FlagBean.DataBean chosen : mydatabeanlist) {
                if (chosen.getName().equals(databeanlist.get(i).getName())) {
                    databeanlist.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Fetches the full tag list with no session id. The response replaces databeanlist, drops
     * names already chosen and refreshes the popup grid with the new list object. Failures are
     * only printed.
     */
    private void getFlags() {
        String url = NetWorkInfo.getchatlabel;
        RequestParams params = new RequestParams();
        HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                FlagBean flagBean = (FlagBean) JsonUtil.jsonToBean(response.toString(), FlagBean.class);
                databeanlist = flagBean.getData();
                removeChosenTags();
                chatAddFlagAdapteradd.notify(databeanlist);
                Log.i("CQ","databeanlist  "+databeanlist.size()+",  "+(databeanlist.isEmpty()?"":databeanlist.get(0).getName()));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                System.out.println("failure");
            }
        });
    }

	/**
	 * Opens an image picker; onActivityResult sends the chosen URI to getImageFromCut for
	 * cropping.
	 */
	protected void getImageFromAlbum() {  
		Intent intent = new Intent(Intent.ACTION_PICK);  
		intent.setType("image/*");
		startActivityForResult(intent, SELECT_ORIGINAL_PIC);
		
	}  
	
	/**
	 * Opens the video picker on external media; the result takes the REQUEST_VIDEO_CODE path.
	 */
	protected void getVideoFromAlbum() {  
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);    
		startActivityForResult(intent, REQUEST_VIDEO_CODE);  
	} 
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image picks go to cropping, crops are decoded and uploaded as type 1, and videos are
        // size-checked and uploaded as type 2. Cancelled or empty results do nothing.
        switch (requestCode) {
            case SELECT_ORIGINAL_PIC: {
                if (resultCode == Activity.RESULT_OK) {	
                    if (data != null && data.getData() != null) {
						getImageFromCut(data.getData());
                    }
                }
                break;
            }
			case REQUEST_VIDEO_CODE:
                if (resultCode == Activity.RESULT_OK) {   
                    if (data != null && data.getData() != null) {
                        Uri uri = data.getData();
                        String fPath = uri2filePath(uri);
                        Bitmap videobitmap = ThumbnailUtils.createVideoThumbnail(fPath,
                                MediaStore.Video.Thumbnails.MINI_KIND);
                        try {
                            File file;
                            // A file: URI is turned into a File directly; any other URI is
                            // resolved to a path through MediaStore's DATA column in getPath.
                            if (uri.toString().indexOf("file") == 0) {
                                file = new File(new URI(uri.toString()));
                                file.getPath();
                            } else {
                                String path = getPath(uri);
                                file = new File(path);
                            }
                            if (file.exists()) {
                                // Rejects files over 10 × 1024 × 1024 = 10,485,760 bytes; break
                                // leaves the switch with no upload.
                                if (file.length() > 1024 * 1024 * 10) {
                                    new MyToast(getApplicationContext(), "上传视频大于10M")
                                            .show();
                                    break;
                                }
                                FileInputStream is = null;
                                file.length();
                                try {
                                    is = new FileInputStream(file);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                List<ByteArrayInputStream> buf = new ArrayList<ByteArrayInputStream>();
                                int len = 0;
                                byte[] filedata = new byte[2000000];
                                // Reads the whole file in 2,000,000-byte chunks and keeps none of
                                // the data; the upload below sends the File itself.
                                while ((len = is.read(filedata)) != -1) {
                                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(filedata);
                                    buf.add(byteArrayInputStream);
                                    buf.clear();
                                    byteArrayInputStream.close();
                                }
                                if (is != null) {
                                    is.close();
                                }

                                uploadpkg(2, file, videobitmap);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            new MyToast(getApplicationContext(), "视频读取失败").show();
                        }
                    }
                }

                break;
            case REQUEST_CODE_CUT:
                if(resultCode == Activity.RESULT_OK) {
                    Bitmap bitmap = null;
                    try {
                        // Reads the crop output from cropUri, the file getImageFromCut asked the
                        // cropper to write.
                        InputStream in = getContentResolver().openInputStream(cropUri);
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            if (in != null) {
                                in.close();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if(bitmap != null) {
                        // Re-encodes the decoded bitmap to a new JPEG file for upload, then marks
                        // the first slot as used.
                        uploadpkg(1, decodeToFile(bitmap), bitmap);
                        rl1isclicked = true;
                    }
                }
                break;
        }
    }

    /**
     * Returns the DATA column of the first row, or the URI's own path when no cursor is returned.
     * getPath reads the DATA column the same way.
     */
    private String uri2filePath(Uri uri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, proj, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(index);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG under external storage and returns the file. The
     * timestamp is appended straight onto the directory path, so the file lands inside that
     * directory only when the resource string ends with a separator. On IOException the returned
     * File may be missing or incomplete.
     */
    private File decodeToFile(Bitmap bitmap) {
        String idCardImgPath = Environment.getExternalStorageDirectory()
                + "/"
                + this.getString(R.string.feedback_img_save_path);
        File file = new File(idCardImgPath);
        File picFile = new File(idCardImgPath + System.currentTimeMillis()
                + ".jpg");
        try {
            if (!file.exists()) {// 判断文件夹是否存在
                file.mkdirs();
            }
            if (!picFile.exists()) {
                picFile.createNewFile();// 文件不存在就创建
            }
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(picFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return picFile;
    }

    /**
     * Shows a bitmap in the slot named by viewchoosed and switches that slot to its filled look;
     * an id outside rl_1 to rl_5 changes nothing.
     */
    private void showpic(Bitmap bitmap) {
        ImageView iv = null;
        switch (viewchoosed.getId()) {
            case R.id.rl_1:
                iv = iv_1;
                rlv_1.setVisibility(View.VISIBLE);
                rl_1.setBackgroundResource(R.color.machi_00000000);
                break;
            case R.id.rl_2:
                iv = iv_2;
                rlv_2.setVisibility(View.VISIBLE);
                rl_2.setBackgroundResource(R.color.machi_00000000);
                break;
            case R.id.rl_3:
                iv = iv_3;
                rlv_3.setVisibility(View.VISIBLE);
                rl_3.setBackgroundResource(R.color.machi_00000000);
                break;
            case R.id.rl_4:
                iv = iv_4;
                rlv_4.setVisibility(View.VISIBLE);
                rl_4.setBackgroundResource(R.color.machi_00000000);
                break;
            case R.id.rl_5:
                iv = iv_5;
                rlv_5.setVisibility(View.VISIBLE);
                rl_5.setBackgroundResource(R.color.machi_00000000);
                break;
        }
        if (iv != null) {
            iv.setImageBitmap(bitmap);
        }
    }

    // 截取图片
    public static final int REQUEST_CODE_CUT = 12347;
    private Uri cropUri;
    /**
     * Asks a crop activity for a square 400×400 JPEG written to small.jpg at the external storage
     * root. The same file is reused for every crop, and cropUri is kept so onActivityResult can
     * read it.
     */
    protected void getImageFromCut(Uri data) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        cropUri = Uri.parse("file:///"+Environment.getExternalStorageDirectory().getPath()+"/small.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQUEST_CODE_CUT);
    }
	
	/**
	 * Resolves a content URI to a file path through the DATA column, like uri2filePath but with no
	 * fallback when the query returns no cursor.
	 */
	private String getPath(Uri uri) {
    String[] proj = { MediaStore.Images.Media.DATA };

    Cursor cursor = managedQuery(uri, proj, null, null, null);

    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

    cursor.moveToFirst();

    return cursor.getString(column_index);
	}


    /**
     * Adds the given pixel gap to the right and bottom of every cell, giving even spacing between
     * columns and rows; the left and top edges get none.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.right = space;
            outRect.bottom = space;
			
        }
    }
}
