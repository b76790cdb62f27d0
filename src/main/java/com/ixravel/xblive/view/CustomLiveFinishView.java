/*
 * Builds an end-of-live screen in code and shows a horizontal list of recommended hosts fetched
 * from the server. The outer layout holds an inner panel as wide as the screen. That panel holds a
 * bottom-aligned RecyclerView and a caption placed above it. show(hostId) requests recommendations
 * for that host and makes the view visible; hide empties the adapter and removes the view from
 * layout.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.RecyclerViewRecommendAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.LiveUser;
import com.ixravel.xblive.tools.DisplayUtil;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.NetWorkInfo;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomLiveFinishView extends RelativeLayout {

    private RecyclerView mRecyclerView;
    private RecyclerViewRecommendAdapter mAdapter;
    private TextView mTextViewTip;

    public CustomLiveFinishView(Context context) {
        super(context);
        initView();
    }

    public CustomLiveFinishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomLiveFinishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Must run before initTip, because the caption's ABOVE rule refers to the RecyclerView's
        // id, which is set in initRecycler.
        initRecycler();
        setBackgroundResource(R.drawable.video_bg);
        RelativeLayout inner = new RelativeLayout(getContext());
        inner.setBackgroundResource(R.drawable.tinbobeijing);
        // The panel is screen width by three quarters of that width and sits 16% of the screen
        // height from the top, e.g. a 1080×1920 screen gives a 1080×810 panel with a 307 px top
        // margin.
        RelativeLayout.LayoutParams relInner = new RelativeLayout.LayoutParams(DisplayUtil.getScreenWidth(), (DisplayUtil.getScreenWidth() * 3) / 4);
        relInner.setMargins(0, (int) (DisplayUtil.getScreenHeight() * 0.16), 0, 0);
        inner.setLayoutParams(relInner);
        inner.addView(mRecyclerView);
        initTip();
        inner.addView(mTextViewTip);
        addView(inner);
    }

    private void initTip() {
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Positions the caption directly above the RecyclerView inside the same panel.
        rl.addRule(RelativeLayout.ABOVE, R.id.recommend_recycler_id);
        rl.setMargins(DisplayUtil.dip2px(5), 0, 0, 0);
        mTextViewTip = new TextView(getContext());
        mTextViewTip.setTextSize(16);
        mTextViewTip.setTextColor(getResources().getColor(R.color.white));
        mTextViewTip.setText("主播推荐");
        mTextViewTip.setLayoutParams(rl);
    }

    private void initRecycler() {
        // The list is full width and one third of the screen width tall, e.g. 360 px on a 1080 px
        // wide screen, with a 16 px bottom margin.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenWidth() / 3);
        rl.setMargins(0, 0, 0, 16);
        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setId(R.id.recommend_recycler_id);
        mRecyclerView.setLayoutParams(rl);
        mAdapter = new RecyclerViewRecommendAdapter(getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void notifyRecommend(String hostId) {
        RequestParams params = new RequestParams();
        params.put("uid", hostId);
        // Asks for at most four recommended hosts.
        params.put("limit", "4");
        // The session id goes in the query string, while uid and limit are passed as request
        // params.
        HttpUtils.getJSON(getContext(), NetWorkInfo.liveRecommend_url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    // Only code 0 updates the adapter. Any other code leaves the current list as
                    // it is, and a JSON parse error is only logged.
                    if (code == 0) {
                        List<LiveUser> datas = JsonUtil.jsonToBeanArray(response.getJSONArray("data").toString(), LiveUser.class);
                        mAdapter.notify(datas);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void show(String hostId) {
        // The request runs asynchronously, so the view becomes visible at once and the list fills
        // in when the response arrives.
        notifyRecommend(hostId);
        setVisibility(VISIBLE);
    }

    public void hide() {
        // Passing null clears the list so that stale recommendations are not shown the next time.
        mAdapter.notify(null);
        setVisibility(GONE);
    }
}
