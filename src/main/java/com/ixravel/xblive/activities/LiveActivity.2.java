package com.ixravel.xblive.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.entity.UserModel;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.VideoViewManager;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener {

    public static String userId;
    
    private RelativeLayout dianyingpiaoBg;
    private TextView dianyingpiaoNum;

    private RoomHoster hoster;

    public SharedPreferences sharedPreferences = null;

    SharedPreferences.Editor editor = null;


    /**
     * Pauses the shared VideoViewManager player while the phone rings or a call is active, and
     * resumes it once the line is idle.
     */
    static class MyPhoneStateListener extends PhoneStateListener{
    	
    	@Override
    	public void onCallStateChanged(int state, String incomingNumber) {
    		
    		switch(state){
             case TelephonyManager.CALL_STATE_IDLE://无任何状态
                 if(!VideoViewManager.getInstance().isPlaying()){
                 	VideoViewManager.getInstance().setStart();
                 }
                 break;
             case TelephonyManager.CALL_STATE_RINGING://电话铃声响起
                 if(VideoViewManager.getInstance().isPlaying()){
                 	VideoViewManager.getInstance().setPause();
                 }
                 break;
             case TelephonyManager.CALL_STATE_OFFHOOK://在通话时
                 if(VideoViewManager.getInstance().isPlaying()){
                 	VideoViewManager.getInstance().setPause();
                 }
                 break;
             }
    		super.onCallStateChanged(state, incomingNumber);
    	}
    };
    
	@SuppressWarnings({ "static-access", "deprecation" })
	public void init(){
		MethodTools.writeLog("=================================================");
		initRoomData();

		initAttente();

        initContorler();

        initReceiver();

        initAnchormovieinfo();

        initNoticeView();
        
    	TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
    	// A new listener is registered on every init call. IDLE restarts playback whenever the
    	// player is not playing, not only after a call paused it.
    	telManager.listen(new MyPhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);

        try {
            ViewConfiguration vc = ViewConfiguration.get(this);
            // Sets a private ViewConfiguration field by reflection. If the field does not exist,
            // the exception is only printed and init carries on; exceptions other than the three
            // caught ones propagate.
            Field field = vc.getClass().getDeclaredField("mFadingMarqueeEnabled");
            field.setAccessible(true);
            field.set(vc, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
	}

    private void initAnchormovieinfo() {

        dianyingpiaoBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiveActivity.this,WebActivity.class);
                intent.putExtra("url","http://m.live.example/activities/crowdfundingmovie?uid="+userId);
                intent.putExtra("title","星星直播·共赏电影");
                startActivity(intent);
            }
        });


        RequestParams param = new RequestParams();
        param.put("uid",userId);

        HttpUtils.postJsonObject(LiveActivity.this, NetWorkInfo.get_anchormovieinfo_url + "?PHPSESSID=" + AppData.sessionID, param, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    int code = response.getInt("code");

                    // Only 0 shows the ticket count; 208 and 303 hide and disable it. Any other
                    // code leaves the view as it was.
                    switch (code) {
                        case 0:
                            dianyingpiaoBg.setVisibility(View.VISIBLE);
                            dianyingpiaoBg.setEnabled(true);
                      // The view is made visible before "data" is read, so a missing "data" or
                      // "count" leaves it visible with the old text. The JSONException is caught
                      // below.
                      JSONObject data = response.getJSONObject("data");
                           String count = data.getString("count");
                           dianyingpiaoNum.setText(""+count);
                            break;

                        case 208:
                            dianyingpiaoBg.setVisibility(View.GONE);
                            dianyingpiaoBg.setEnabled(false);

                            break;

                        case 303:
                            dianyingpiaoBg.setVisibility(View.GONE);
                            dianyingpiaoBg.setEnabled(false);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不保存fragment状态
        final String FRAGMENTS_TAG = "android:support:fragments";
        // Dropping this key makes a recreated activity build its fragments anew instead of
        // restoring them.
        outState.remove(FRAGMENTS_TAG);


    }

    /**
     * Keeps the recent-anchor list in "searchValue", newest first, with at most 10 entries.
     */
    private void addAchorToShared() {
        UserModel userModel = new UserModel();
        userModel.setUid(hoster.userId);
        userModel.setAvatar(hoster.avatar);
        userModel.setNickName(hoster.name);
        //先获取已保存的列表
        String searchAnchor = sharedPreferences.getString("searchValue", null);
        if (searchAnchor != null) {

            List<UserModel> userModels = JSONArray.parseArray(searchAnchor, UserModel.class);
                boolean flag = false;
                for (int i = 0; i < userModels.size(); i++) {
                    UserModel model = userModels.get(i);
                    //主播已经在其中，调整至第一条
                    if (userId.equals(model.getUid())) {
                        // Removing and then breaking right away avoids skipping an element after
                        // the indices shift.
                        userModels.remove(i);
                        userModels.add(0, userModel);
                        flag = true;
                        break;
                    }
                }
                //不存在,添加至第一条,且超过10条，移除最后一条
                if (!flag) {
                    // Example: with 10 saved entries the last is dropped and the new one goes in
                    // front, so the list stays at 10. With 3 entries it grows to 4.
                    if (userModels.size() >= 10) {
                        userModels.remove(userModels.size() - 1);
                    }
                    userModels.add(0, userModel);
                }

            // The "sensitive" set is reset only when a saved list already exists.
            editor.putStringSet("sensitive",new HashSet<String>());
            editor.putString("searchValue", JSON.toJSONString(userModels));
            editor.commit();
        } else {
            List<UserModel> userModels = new ArrayList<>();
            userModels.add(userModel);
            editor.putString("searchValue", JSON.toJSONString(userModels));
            editor.commit();
        }
    }
}
