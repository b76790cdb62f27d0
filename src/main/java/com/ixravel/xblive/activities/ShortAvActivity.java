/*
 * Plays short videos in a vertical MRecyclerView, starting at the item the caller tapped and
 * loading the next page when the user scrolls to the end. The starting list, position, page and
 * page size come from the launching intent. The adapter gets the same list object, so loadMore
 * appends to arraylist and only calls notifyDataSetChanged. page holds the last loaded page number
 * and rises only after a code-0 response, so a failed load asks for the same page next time.
 */
package com.ixravel.xblive.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.ShortAvAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.notify.ShortAvData;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.view.mrecyclerview.MRecyclerView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小视频播放列表：从点击的位置开始，滑到底部继续加载下一页
 */
public class ShortAvActivity extends BaseActivity {

    private MRecyclerView rv_shortav;
    private ShortAvAdapter adapter;
    private List<ShortAvData> arraylist;
    private int page;
    private int num;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortav);
        Intent intent = getIntent();
        // Defaults when the caller leaves an extra out: position 0, page 0 and num 50. arraylist
        // has no default and comes only from the extra.
        int position = intent.getIntExtra("position", 0);
        page = intent.getIntExtra("page", 0);
        num = intent.getIntExtra("num", 50);
        arraylist = (List<ShortAvData>) intent.getSerializableExtra("arraylist");

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rv_shortav = (MRecyclerView) findViewById(R.id.rv_shortav);
        rv_shortav.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShortAvAdapter(this, position, arraylist);
        rv_shortav.setAdapter(adapter);
        // Opens on the tapped video instead of the top of the list.
        rv_shortav.scrollToPosition(position);
        // Pull-to-refresh is off and onRefresh does nothing; only load-more sends requests.
        rv_shortav.setPullRefreshEnabled(false);
        rv_shortav.setLoadingMoreEnabled(true);
        rv_shortav.setLoadingListener(new MRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    private void loadMore() {
        RequestParams params = new RequestParams();
        // Asks for the page after the last loaded one with the same page size, e.g. page 2 from
        // the intent requests p=3.
        params.put("p", page + 1);
        params.put("num", num);
        HttpUtils.postJsonObject(NetWorkInfo.get_shortavlist + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Called before parsing, so the load-more footer resets even when the code is not
                // 0 or parsing throws.
                rv_shortav.loadMoreComplete();
                try {
                    if (response.getInt("code") == 0) {
                        // On code 0 each element of data is parsed with Gson into ShortAvData and
                        // appended in server order.
                        page++;
                        JSONArray jsonArray = response.getJSONArray("data");
                        Gson gson = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            arraylist.add(gson.fromJson(jsonArray.get(i).toString(), ShortAvData.class));
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure with a non-JSON body resets the footer and shows network_fail.
                rv_shortav.loadMoreComplete();
                CustomToast.showToast(getString(R.string.network_fail));
            }
        });
    }
}
