/*
 * Lets the user pick a city for an anchor profile. An AnchorDetailBean is read from saved state or
 * from intent extras under "anchorInfo". Its city list is shown in a grid, with the entry matching
 * the birth value preselected. Tapping a city posts its name as both birth and city to the address
 * update endpoint with the session id. A success code marks the city and closes the screen. A
 * static finishOK flag blocks closing while a request is running, and a non-cancelable loading
 * dialog covers the wait.
 */
package com.ixravel.xblive.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.CitySelectorAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.AnchorDetailBean;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CityActivity extends BaseActivity implements View.OnClickListener {
    private AnchorDetailBean mAnchorDetail;
    //是否选中标识
    private static int isSelector  = 0;
    /**
     * False from the moment a request is sent until one of its callbacks runs. closeActivity reads
     * it to refuse closing mid-request. Because it is static, all instances share it.
     */
    private static boolean finishOK = true;

    //region 组件个体化
    //GridView
    private GridView mGridViewCity;
    //返回
    private ImageButton mImageButtonReturn;
    //endregion

    //region
    private LoadingDialog mLoadingDialog;
    //endregion

    //region 数据适配器
    private CitySelectorAdapter citySelectorAdapter;
    /**
     * Replaced in initData by the list from the anchor bean.
     */
    private List<AnchorDetailBean.CityListBean> cityList = new ArrayList<AnchorDetailBean.CityListBean>();
    //endregion


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        // Saved state takes priority over the launching intent when the activity is recreated.
        if (savedInstanceState != null) {
            proccessExtras(savedInstanceState);
        } else {
            proccessExtras(getIntent().getExtras());
        }
        initView();
        initData();
        initViewOper();
    }
    //region 处理获取外部数据
    private void proccessExtras(Bundle extras) {
        // Null extras leave mAnchorDetail null. initData needs it to be non-null.
        if (extras != null) {
            mAnchorDetail = extras.getParcelable("anchorInfo");
        }
    }
    //endregion

    //region 界面组件初始化
    private void initView() {
        mLoadingDialog = new LoadingDialog(this, R.style.dialdlg);
        // Not cancelable, so the user cannot dismiss the dialog while a request runs. Only the
        // response callbacks hide it.
        mLoadingDialog.setCancelable(false);
        //选择列表
        mGridViewCity = (GridView) findViewById(R.id.act_city_gridview);
        //返回
        mImageButtonReturn = (ImageButton) findViewById(R.id.imgbtn_return_city);
    }
    //endregion

    //region 数据初始化
    private void initData(){
        //region 追加城市列表

        //初始化是否选中标识
        isSelector = 0;
        cityList = mAnchorDetail.getCityList();
        // The last city whose name equals the birth value wins, and with no match index 0 stays
        // selected. Example: names A, B, A with birth A select index 2.
        for (int i = 0; i < cityList.size(); i++) {
            //设置当前城市为选中
            if (cityList.get(i).getName().equals(mAnchorDetail.getBirth())) {
                isSelector = i;
            }
        }
        //endregion
        //适配器
        citySelectorAdapter = new CitySelectorAdapter(CityActivity.this, cityList);
        citySelectorAdapter.setSelectIndex(isSelector);
    }
    //endregion

    //region 操作业务逻辑初始化
    private void initViewOper() {
        mImageButtonReturn.setOnClickListener(this);
        mGridViewCity.setAdapter(citySelectorAdapter);
        mGridViewCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //判断是否有网络
                if(!NetworkState.isNetWorkConnected(getApplicationContext())){
                    //提示
                    new MyToast(getApplicationContext(),"网络状态不好，请检查网络").show();
                }
                else{
                    //弹出提示
                    if(!mLoadingDialog.isShowing()){
                        // The isShowing check avoids calling show on a dialog that is already
                        // visible from a previous tap.
                        mLoadingDialog.show();
                    }
                    // Set before the request goes out, so the return button is refused until a
                    // callback sets it back to true.
                    finishOK = false;
                    //定义参数
                    RequestParams params = new RequestParams();
                    // The tapped city's name is sent as both birth and city. The session id is
                    // appended to the URL as the PHPSESSID query parameter.
                    params.put("birth", cityList.get(position).getName());
                    params.put("city", cityList.get(position).getName());
                    //发送请求
                    HttpUtils.postJsonObject(NetWorkInfo.post_addressUpdate + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            finishOK = true;
                            //隐藏提示
                            if(mLoadingDialog.isShowing()){
                                mLoadingDialog.dismiss();
                            }
                            // 提示
                            new MyToast(getApplicationContext(), "上传位置失败，请重试。。。").show();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            finishOK = true;
                            //隐藏提示
                            if(mLoadingDialog.isShowing()){
                                mLoadingDialog.dismiss();
                            }
                            // 提示
                            new MyToast(getApplicationContext(), "上传位置失败，请重试。。。").show();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            // finishOK is reset before the code is parsed, so the closeActivity
                            // call in the success case is allowed to finish.
                            finishOK = true;
                            //隐藏提示
                            if(mLoadingDialog.isShowing()){
                                mLoadingDialog.dismiss();
                            }
                            //解析Code
                            try{
                                // Code 0 means success, and any other code shows a failure
                                // message. A response without "code" throws, which is caught and
                                // printed, and then nothing further is shown.
                                int code = response.getInt("code");
                                switch (code){
                                    //上传成功
                                    case 0:
                                        //提示
                                        new MyToast(getApplicationContext(), "上传位置成功").show();
                                        //设置当前位置
                                        citySelectorAdapter.setSelectIndex(position);
                                        // Notifying the adapter redraws the grid so the new
                                        // selection is visible before the page closes.
                                        citySelectorAdapter.notifyDataSetChanged();
                                        //关闭页面
                                        closeActivity();
                                        break;
                                    //上传失败
                                    default:
                                        new MyToast(getApplicationContext(),"上传位置失败，请重试。。。").show();
                                        break;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }
        });
    }
    //endregion


    //region 事件处理
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //关闭
            case R.id.imgbtn_return_city:
                closeActivity();
                break;
        }
    }
    //退出
    public void closeActivity(){
        // The screen finishes only when no request is in flight; otherwise a waiting message is
        // shown. The system back key does not go through this method, because onBackPressed is not
        // overridden here.
        if (finishOK) {
            finish();
        } else {
            //提示
            new MyToast(getApplicationContext(),"疯狂加载数据中，请稍后").show();
        }
    }
    //endregion

}
