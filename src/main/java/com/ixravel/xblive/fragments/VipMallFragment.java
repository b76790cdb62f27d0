/*
 * Shows a screen for buying VIP membership and reloads its configuration from the server each time
 * the fragment resumes. onCreate builds the helpers, onCreateView inflates the layout and wires
 * listeners, and onResume calls networkState, which either shows the failure panel or shows the
 * loading panel and sends the request. A successful response fills the banner, the VIP list and
 * the rights grid, and tapping a grid cell opens a dialog with that right's details. The refresh
 * button repeats the same check-and-load path, and showView keeps exactly one of the failure,
 * loading and content panels visible.
 */
package com.ixravel.xblive.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.ExclusiveOrGuardAdapter;
import com.ixravel.xblive.adapter.MallVipAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ExclusiveOrGuardModel;
import com.ixravel.xblive.entity.MallVipCardModel;
import com.ixravel.xblive.entity.MallVipModel;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.tools.imageloader.ImageLoader;
import com.ixravel.xblive.view.LoadingDialog;
import com.ixravel.xblive.view.RadioGroup;
import com.ixravel.xblive.view.ScrollGridView;
import com.ixravel.xblive.view.ScrollListView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 买VIP界面
 */
public class VipMallFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener{

    /**
     * Taken from the host activity in onCreate and passed to the dialog helper, the image loader
     * and the list adapter.
     */
    private Context context;
    View view;
    private LinearLayout view_network_fail;
    private LinearLayout layout_content;
    private RelativeLayout loading_view;
    private Button btn_refresh;
    LayoutInflater inflater;
    RadioGroup rgDays;
    LoadingDialog loadDialog;
    TextView tv_vip_price;
    TextView tv_exvip_price;
    String url;
    private DialogTools dialogTools;
    DisplayImageOptions options;
    private ImageView imagv_mall_vip_banner;
    private ScrollListView listv_mall_vip;
    private ScrollGridView grid;

    /**
     * Rights list from the last successful response; onItemClick indexes it by grid position, so
     * it must stay the same list that backs the grid adapter.
     */
    List<ExclusiveOrGuardModel> exclusiveOrGuardModels;
    private ExclusiveOrGuardAdapter exclusiveOrGuardAdapter;

    /**
     * Built once in initClass, so it keeps the session id that was current when the fragment was
     * created.
     */
    String vip_buy_url;
    int buyType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getActivity();
        // Runs before onCreateView, so dialogTools and options already exist when any click
        // listener can fire.
        initClass();
    }

    /**
     * 就初始化帮助类
     */
    private void initClass() {
        dialogTools=new DialogTools(context);
        // The session id is added as the PHPSESSID query parameter; a base url U and session abc
        // give U?PHPSESSID=abc.
        vip_buy_url = NetWorkInfo.buy_vip_url+"?PHPSESSID="+ AppData.sessionID;
        // Used only for the right's icon in the detail dialog; the same placeholder drawable is
        // shown while loading, on failure and for an empty url.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.wpdedaoju_zanwuxianshi)
                .showImageOnFail(R.drawable.wpdedaoju_zanwuxianshi)
                .showImageOnLoading(R.drawable.wpdedaoju_zanwuxianshi)
                .considerExifParams(true) // 幫助Bitmap以合适方向解码
                .imageScaleType(ImageScaleType.EXACTLY) // 缩放类型
                .cacheOnDisk(true) // 启用硬盘缓存
                .bitmapConfig(Bitmap.Config.RGB_565) // 图片解码类型图片
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.mall_vka,null);
        // initView must run before initListener, because the listeners are attached to the views
        // it looks up.
        initView();
        initListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check runs on every resume, so coming back to this screen always refetches the data.
        networkState();
    }

    /**
     * 初始化view
     */
    private void initView(){
        view_network_fail= (LinearLayout) view.findViewById(R.id.view_network_fail);
        layout_content= (LinearLayout) view.findViewById(R.id.layout_content);
        loading_view= (RelativeLayout) view.findViewById(R.id.loading_view);
        btn_refresh= (Button) view.findViewById(R.id.btn_refresh);
        imagv_mall_vip_banner= (ImageView) view.findViewById(R.id.imagv_mall_vip_banner);
        listv_mall_vip= (ScrollListView) view.findViewById(R.id.listv_mall_vip);
        grid= (ScrollGridView) view.findViewById(R.id.gv_options);
    }

    /**
     * 代码块儿初始化view监听器
     */
    private void initListener(){
        grid.setOnItemClickListener(this);
        btn_refresh.setOnClickListener(this);
    }

    /**
     * 访问网络获取值数据
     */
    private void initaData(){
        RequestParams params=new RequestParams();
        HttpUtils.getJSON(NetWorkInfo.mall_vip_url, params, new JsonHttpResponseHandler() {
            // Each request creates its own handler, so each successful response builds a fresh
            // adapter rather than updating an old one.
            private MallVipAdapter mallVipAdapter;

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // A code of 0 is success; any other code shows the failure panel and toasts
                    // the server's info text.
                    int code=response.getInt("code");
                    if (code==0){
                        JSONObject dataJson=response.getJSONObject("data");
                        MallVipCardModel mallVipCardModels=JSON.parseObject(dataJson.toString(),MallVipCardModel.class);
                        if (dataJson==null||dataJson.equals("")||dataJson.equals("null")){
                            showView(R.id.view_network_fail);
                            return;
                        }
                        // The content panel is made visible before its views are filled from the
                        // parsed model.
                        showView(R.id.layout_content);

                        // The banner address is the rights config base url followed by the
                        // relative path from the response.
                        String bannerImgIcon=NetWorkInfo.app_rights_config_url+mallVipCardModels.getBannerUrl();
                        System.out.println("bannerImgIcon:"+bannerImgIcon);
                        ImageLoader.getInstance().displayImagecenterCropNoCache(context,bannerImgIcon,imagv_mall_vip_banner);
                        List<MallVipModel> mallVipModels = mallVipCardModels.getConfigList();
                        mallVipAdapter = new MallVipAdapter(context,mallVipModels,LayoutInflater.from(context));
                        listv_mall_vip.setAdapter(mallVipAdapter);
                        exclusiveOrGuardModels = mallVipCardModels.getRightList();
                        exclusiveOrGuardAdapter = new ExclusiveOrGuardAdapter(getActivity(), exclusiveOrGuardModels);
                        grid.setAdapter(exclusiveOrGuardAdapter);
                        // Gives pressed grid cells a light grey highlight.
                        grid.setSelector(new ColorDrawable(Color.parseColor("#dbdbdb")));
                    }else{
                        showView(R.id.view_network_fail);
                        new MyToast(getActivity(),response.getString("info")).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showView(R.id.view_network_fail);
                // getString needs the fragment to be attached to its activity, so the toast is
                // skipped after the fragment has been detached.
                if (isAdded())
                new MyToast(getActivity(), getString(R.string.network_fail)).show();
            }
        });
    }

    /**
     * 判断网络状态
     */
    private void networkState(){
        // Only NETWORK_NONE is treated specially; every other network type leads to a request.
        int networkState = NetworkState.getNetWorkType(getActivity());
        // When offline, no request is sent and only the failure panel is shown.
        if (networkState == NetworkState.NETWORK_NONE){
            showView(R.id.view_network_fail);
        }else{
            showView(R.id.loading_view);
            initaData();
        }
    }

    /**
     * 控制view的显示与隐藏
     * @param flag
     */
    private void showView(int flag){
        // An id other than these three changes nothing.
        switch (flag){
            case R.id.view_network_fail:
                view_network_fail.setVisibility(View.VISIBLE);
                layout_content.setVisibility(View.GONE);
                loading_view.setVisibility(View.GONE);
                break;
            case R.id.layout_content:
                view_network_fail.setVisibility(View.GONE);
                layout_content.setVisibility(View.VISIBLE);
                loading_view.setVisibility(View.GONE);
                break;
            case R.id.loading_view:
                view_network_fail.setVisibility(View.GONE);
                layout_content.setVisibility(View.GONE);
                loading_view.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position indexes the same list that was handed to ExclusiveOrGuardAdapter.
        ExclusiveOrGuardModel exclusiveOrGuardModel = exclusiveOrGuardModels.get(position);

        // The views are looked up inside the dialog, so its layout must contain these three ids.
        Dialog privilegeDialog = dialogTools.displayPrivilege();
        ImageView iv_right_icon = (ImageView) privilegeDialog.findViewById(R.id.iv_right_icon);
        TextView tv_title = (TextView) privilegeDialog.findViewById(R.id.tv_title);
        TextView textv_exclusive_description = (TextView) privilegeDialog.findViewById(R.id.textv_exclusive_description);

        //初始化弹窗hold的值
        String rightsIcon=NetWorkInfo.app_rights_config_url+ exclusiveOrGuardModel.getImg();
        // Loads through Universal Image Loader with the placeholder options, unlike the banner,
        // which goes through the app's own ImageLoader.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(rightsIcon, iv_right_icon,options);
        tv_title.setText(exclusiveOrGuardModel.getName());
        textv_exclusive_description.setText(exclusiveOrGuardModel.getDesc());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_refresh:
                // networkState then either switches to the failure panel or sets the loading panel
                // again and sends the request.
                showView(R.id.loading_view);
               networkState();
                break;
        }
    }
}
