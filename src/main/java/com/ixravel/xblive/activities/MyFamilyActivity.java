/*
 * Shows the current user's family: a header with family and creator details above a three-column
 * grid of members, plus a search box, an exit button and tap-through to member profiles. Each
 * onResume calls getFamilyInfo with an empty id, which shows the loading dialog, asks
 * NetServiceAPI for the family, stores family and members, and through initViewOper refreshes the
 * header and the adapter. Searching sends the typed id or nickname through the same request, and
 * clearing the box reloads with the empty id. The family field stays null until the first
 * successful response.
 */
package com.ixravel.xblive.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.MyFamilyGridAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.Family;
import com.ixravel.xblive.entity.LiveUser;
import com.ixravel.xblive.entity.MyFsmilyBean;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.interfaces.MyFamilyItemClickListener;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.tools.Utils;
import com.ixravel.xblive.tools.imageloader.CircleBitmapTransformation;
import com.ixravel.xblive.tools.imageloader.ImageLoader;
import com.ixravel.xblive.view.LoadingDialog;

import java.util.List;

/**
 * Acts as the click listener for the header views and as the grid adapter's item listener.
 */
public class MyFamilyActivity extends BaseActivity implements View.OnClickListener, MyFamilyItemClickListener {
    private TextView mTextViewBossName;
    private ImageButton mImageButtonReturn;

    private RecyclerView mRecyclerView;
    private RecyclerViewHeader mRecyclerViewHeader;

    private ImageView search;
    private EditText editUid;

    private TextView mTextViewNum,
            mTextViewFamilyName,
            mTextViewFamilyLogo,mTextViewExitfamily;
    private ImageView mImageViewBossIcon, mImageViewFamilyIcon;

    private MyFamilyGridAdapter mAdapter;
    private LoadingDialog mLoadingDialog;
    /**
     * Replaced on each successful response and null before the first one, which is why the header
     * click handlers check it.
     */
    private Family family;
    /**
     * Members from the last response, shared with the adapter and indexed by grid position in
     * onItemClick.
     */
    private List<LiveUser> members;
    /**
     * Kept as a field so the dialog's own button listener can dismiss it.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfamily);
        // Views are built once here, while data loads in onResume, so returning from a profile
        // screen refreshes the family.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initView() {
        mLoadingDialog = new LoadingDialog(this, R.style.loading_dialog);
        mImageButtonReturn = (ImageButton) findViewById(R.id.imagBtn_return);

        mRecyclerView = (RecyclerView) findViewById(R.id.activity_myfamily_recycleview);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        initHeader();
        mImageButtonReturn.setOnClickListener(this);
    }

    public void initHeader() {
        mRecyclerViewHeader = new RecyclerViewHeader(this);
        // The header is added to the RecyclerView's parent and then attached so it moves with the
        // grid's scrolling.
        View view = LayoutInflater.from(this).inflate(R.layout.myfamily_recylerview_header, null);
        mRecyclerViewHeader.addView(view);
        ((android.view.ViewGroup) mRecyclerView.getParent()).addView(mRecyclerViewHeader);
        mRecyclerViewHeader.attachTo(mRecyclerView);
        editUid = (EditText) view.findViewById(R.id.myfamily_recycleheader_edit);
        editUid.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box, for example by deleting its last character, reloads the full
                // family with the empty id; non-empty text waits for the search button.
                if (s.length() == 0) {
                    getFamilyInfo("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        search = (ImageView) view.findViewById(R.id.myfamily_recycleheader_search);
        mImageViewBossIcon = (ImageView) view.findViewById(R.id.myfamily_recycleheader_bossicon);
        mImageViewFamilyIcon = (ImageView) view.findViewById(R.id.myfamily_recycleheader_familyicon);
        mTextViewNum = (TextView) view.findViewById(R.id.myfamily_recycleheader_jzzbnum);
        mTextViewFamilyName = (TextView) view.findViewById(R.id.myfamily_recycleheader_familyname);
        mTextViewBossName = (TextView) view.findViewById(R.id.myfamily_recycleheader_bossname);
        mTextViewFamilyLogo = (TextView) view.findViewById(R.id.myfamily_recycleheader_familylogo);
        mTextViewExitfamily=(TextView) view.findViewById(R.id.tv_exitfamily);
        search.setOnClickListener(this);
        mTextViewExitfamily.setOnClickListener(this);
        mImageViewBossIcon.setOnClickListener(this);
        mTextViewBossName.setOnClickListener(this);
    }

    private void initData() {
        getFamilyInfo("");
    }

    private void searchAnchor() {
        String id = editUid.getText().toString().trim();
        // Trimmed blank input only shows a prompt; any other text goes to getFamilyInfo as an id
        // or nickname.
        if (Utils.isEmpty(id)) {
            CustomToast.showToast("请输入主播id或者昵称");
        } else {
            getFamilyInfo(id);
        }
    }

    private void initViewOper() {
        // Reads both family and members, so it runs only after a successful response; both images
        // fall back to the same round placeholder on load and on error.
        ImageLoader.getInstance().displayImage(this, MethodTools.initUrl(family.logo), mImageViewFamilyIcon,
                new CircleBitmapTransformation(this), R.drawable.touxiang_yuan, R.drawable.touxiang_yuan);
        ImageLoader.getInstance().displayImage(this, MethodTools.initUrl(family.avatar), mImageViewBossIcon,
                new CircleBitmapTransformation(this), R.drawable.touxiang_yuan, R.drawable.touxiang_yuan);
        mTextViewBossName.setText(family.nickName);
        mTextViewFamilyName.setText(family.name);
        mTextViewFamilyLogo.setText(family.shortName);
        // Shows the size of the member list the last response returned.
        mTextViewNum.setText(members.size() + "");
        // The adapter is created on the first load and updated through setMembers afterwards, so
        // one instance stays bound to the grid.
        if (mAdapter == null) {
            mAdapter = new MyFamilyGridAdapter(this, members, this);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setMembers(members);
        }
    }

    public void getFamilyInfo(String uid) {
        // Without a connection the screen shows a toast and closes instead of loading.
        if (!NetworkState.isNetWorkConnected(MyFamilyActivity.this)) {
            new MyToast(MyFamilyActivity.this, "网络异常，请检查网络...").show();
            finish();
        } else {
            // Guarded because onResume and text changes can start a request while the dialog is
            // already showing.
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
            NetServiceAPI.getFamilyInfo(this, uid, new NetCallback<MyFsmilyBean>() {
                @Override
                public void onSuccess(int statusCode, ResultResponse<MyFsmilyBean> data) {
                    // A response that is not a success leaves the previous family and members on
                    // screen.
                    if (data.issucces()) {
                        family = data.getData().getFamilyInfo();
                        members = data.getData().getFamilyMembers();
                        // only the family creator may search members
                        if (AppData.uid.equals(family.creatorUid)) {
                            // These views are only made visible here; nothing in this class hides
                            // them again.
                            editUid.setVisibility(View.VISIBLE);
                            search.setVisibility(View.VISIBLE);
                        }
                        initViewOper();
                    }
                }

                @Override
                public void onError(int statusCode, ResultResponse<String> errorResponse) {
                    super.onError(statusCode, errorResponse);
                    CustomToast.showToast(errorResponse.getInfo());
                }

                @Override
                public void onFinish() {
                    // Dismisses the loading dialog once the request ends, whether it succeeded or
                    // failed.
                    super.onFinish();
                    if (mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(View view, int postion) {
        // The flag is true only when the viewer is the creator and the tapped member is someone
        // else; a creator tapping their own entry passes false.
        startPersonalActivity(members.get(postion).getUid(),
                AppData.uid.equals(family.creatorUid) && !members.get(postion).getUid().equals(family.creatorUid));
    }

    /**
     * The target uid and the isfamilyer flag travel to PersonalActivity as intent extras.
     */
    public void startPersonalActivity(String uid, boolean isfamilyer) {
        Intent intent = new Intent(MyFamilyActivity.this, PersonalActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("isfamilyer", isfamilyer);
        startActivity(intent);
    }
    public void exitFamily(){
        NetServiceAPI.exitFamily(this, new NetCallback<List<String>>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<List<String>> data) {
                // Code 0 closes this screen; the server's message is shown as a toast for any
                // code.
                switch (data.getCode()){
                    case 0:
                        finish();
                        break;
                }
                CustomToast.showToast(data.getInfo());
            }

            @Override
            public void onError(int statusCode, ResultResponse<String> errorResponse) {
                super.onError(statusCode, errorResponse);
                CustomToast.showToast(errorResponse.getInfo());
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagBtn_return:
                finish();
                break;
            case R.id.tv_exitfamily:
                // The dialog's listener dismisses it first, then calls exitFamily only when the
                // clicked view has the id btn_cancel_binding_phone.
                dialog=new DialogTools(this).displayHintDialog("是否退出家族？", "取消", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        switch (view.getId()){
                            case R.id.btn_cancel_binding_phone:
                                exitFamily();
                                break;
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.myfamily_recycleheader_bossicon:
                // The boss icon and the boss name both open the creator's profile with isfamilyer
                // false, once family has loaded.
                if (family != null) {
                    startPersonalActivity(family.creatorUid, false);
                }
                break;
            case R.id.myfamily_recycleheader_bossname:
                if (family != null) {
                    startPersonalActivity(family.creatorUid, false);
                }
                break;
            case R.id.myfamily_recycleheader_search:
                searchAnchor();
                break;
        }
    }

}
