/*
 * Builds share content for the ShareSDK one-key share dialog and shows it, using either local room
 * data or a share configuration fetched from the server. The room-based methods make a link from
 * the host's user id plus tracking parameters, adding the current uid when logged in. A null site
 * leaves the platform list open. getShareContent asks the server first; its handler downloads the
 * configured image, saves it to a local file and passes that path to the file-image showShare
 * overload. It falls back to showShareStart when the request, the reply or its fields fail.
 */
package com.ixravel.xblive.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.tools.imageloader.ImageLoader;
import com.ixravel.xblive.tools.imageloader.ImageLoadingListener;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享操作
 * 
 */
public class ShareUtilTools {
	
	/**.
	 * 
	 * @param mute 是否静默分享（不显示编辑页）
	 * @param site 选择哪个平台，为null时显示平台列表
	 */
	public static void showShare(boolean mute, String site, String from,RoomHoster hoster,String imgPath,Context context) {
		OnekeyShare oks = new OnekeyShare();
		// Link example: user id 7, logged in as uid 3, from "room" gives path 7 followed by
		// ?fromuid=3&utm_source=appshare&utm_medium=room&utm_campaign=social; when logged out the
		// fromuid part is dropped. from is inserted as given, without encoding.
		String surl="http://www.liveshow.example/"+hoster.userId;
		String utm="utm_source=appshare&utm_medium="+from+"&utm_campaign=social";
		if(AppData.isLogined()){
			surl+="?fromuid="+AppData.uid+"&"+utm;
		}else{
			surl+="?"+utm;
		}
		oks.setTitle("情若久长，也争朝暮——【"+hoster.name+"】正在直播，坐等围观");
		oks.setTitleUrl(surl);
		String customText="哇！【"+hoster.name+"】已入驻LiveShow的#视频直播秀#，众多网络红人都在这里【#LiveShow#大型直播互动平台】 @liveshow "+surl;
		// For the one platform key checked here, the text is the title line without the link.
		// Every other site, including a null site, gets the longer text that ends with the link.
		if("SinaWeibo".equals(site)){
			oks.setText("情若久长，也争朝暮——【"+hoster.name+"】正在直播，坐等围观");
		}else{
			oks.setText(customText);
		}
		oks.setUrl(surl);
		oks.setSite("LiveShow");
		oks.setSiteUrl(surl);
		oks.setVenueName("LiveShow");
		oks.setSilent(mute);
		oks.setTheme(OnekeyShareTheme.CLASSIC);
        // A null site skips setPlatform, so the dialog lists the platforms to choose from; a
        // non-null key shares straight to that platform.
        if(site!=null)
		oks.setPlatform(site);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.show(context);
	}
	
	/**
	 * Uses the same link and text as the first showShare, but also sets a remote image resolved
	 * through MethodTools.initUrl and reports the outcome to callback; getShareContent uses it as
	 * its fallback share.
	 */
	public static void showShareStart(boolean mute, String site, String from,RoomHoster hoster,String imgPath,Context context,PlatformActionListener callback) {
		OnekeyShare oks = new OnekeyShare();
		String surl="http://www.liveshow.example/"+hoster.userId;
		String utm="utm_source=appshare&utm_medium="+from+"&utm_campaign=social";
		if(AppData.isLogined()){
			surl+="?fromuid="+AppData.uid+"&"+utm;
		}else{
			surl+="?"+utm;
		}
		oks.setTitle("情若久长，也争朝暮——【"+hoster.name+"】正在直播，坐等围观");
		oks.setTitleUrl(surl);
		String customText="哇！【"+hoster.name+"】已入驻LiveShow的#视频直播秀#，众多网络红人都在这里【#LiveShow#大型直播互动平台】 @liveshow "+surl;
		if("SinaWeibo".equals(site)){
			oks.setText("情若久长，也争朝暮——【"+hoster.name+"】正在直播，坐等围观");
		}else{
			oks.setText(customText);
		}
		oks.setImageUrl(MethodTools.initUrl(imgPath));
		oks.setUrl(surl);
		oks.setSite("LiveShow");
		oks.setSiteUrl(surl);
		oks.setVenueName("LiveShow");
		oks.setSilent(mute);
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setCallback(callback);
        if(site!=null)
		oks.setPlatform(site);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.show(context);
	}
	
	/**.
	 * 活动期间的分享逻辑，主播本人分享自己的房间，其他人分享活动首页
	 * @param mute 是否静默分享（不显示编辑页）
	 * @param site 选择哪个平台，为null时显示平台列表
	 */
	public static void shareIsacttime(boolean mute, String site, String from,RoomHoster hoster,String imgPath,Context context,PlatformActionListener callback) {
		
		// hoster.userId must be non-null, since equals is called on it. The host sharing their own
		// room gets the room link with tracking; everyone else gets the bare site home link with
		// no query.
		if(hoster.userId.equals(AppData.uid))
			shareIsacttimeIsAnchor(mute,site,from,hoster,imgPath,context,callback);
		else
		{
			OnekeyShare oks = new OnekeyShare();
			String surl="http://www.liveshow.example";
			String utm="utm_source=appshare&utm_medium="+from+"&utm_campaign=social";
			oks.setTitle("拼颜值赛才艺，万元奖金争夺赛，朋友，就差您没投哦？");
			oks.setTitleUrl(surl);
			String customText="拼颜值赛才艺，万元奖金争夺赛，我在直播，快来帮我投票！"+surl;
			if("SinaWeibo".equals(site)){
				oks.setText("拼颜值赛才艺，万元奖金争夺赛，我在直播，快来帮我投票！");
			}else{
				oks.setText(customText);
			}
			oks.setImageUrl(MethodTools.initUrl(imgPath));
			oks.setUrl(surl);
			oks.setSite("LiveShow");
			oks.setSiteUrl(surl);
			oks.setVenueName("LiveShow");
			oks.setSilent(mute);
			oks.setTheme(OnekeyShareTheme.CLASSIC);
			oks.setCallback(callback);
	        if(site!=null)
			oks.setPlatform(site);
			oks.setDialogMode();
			oks.disableSSOWhenAuthorize();
			
			oks.show(context);
		}
	}

	/**
	 * Puts the event title and text on the host's own room link, which is built the same way as in
	 * showShareStart.
	 */
	public static void shareIsacttimeIsAnchor(boolean mute, String site, String from,RoomHoster hoster,String imgPath,Context context,PlatformActionListener callback)
	{
		OnekeyShare oks = new OnekeyShare();
		String surl="http://www.liveshow.example/"+hoster.userId;
		String utm="utm_source=appshare&utm_medium="+from+"&utm_campaign=social";
		if(AppData.isLogined()){
			surl+="?fromuid="+AppData.uid+"&"+utm;
		}else{
			surl+="?"+utm;
		}
		oks.setTitle("拼颜值赛才艺，万元奖金争夺赛，朋友，就差您没投哦？");
		oks.setTitleUrl(surl);
		String customText="拼颜值赛才艺，万元奖金争夺赛，我在直播，快来帮我投票！"+surl;
		if("SinaWeibo".equals(site)){
			oks.setText("拼颜值赛才艺，万元奖金争夺赛，我在直播，快来帮我投票！");
		}else{
			oks.setText(customText);
		}
		oks.setImageUrl(MethodTools.initUrl(imgPath));
		oks.setUrl(surl);
		oks.setSite("LiveShow");
		oks.setSiteUrl(surl);
		oks.setVenueName("LiveShow");
		oks.setSilent(mute);
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setCallback(callback);
        if(site!=null)
		oks.setPlatform(site);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		
		oks.show(context);
	}
	/*
	 * 分享到微信朋友圈
	 */
	public static void ShareWChat(Context context,String url,String title,String customText,String imgPath)
	{
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(customText);
		oks.setImageUrl(MethodTools.initUrl(imgPath));
		oks.setUrl(url);
		oks.setSite("LiveShow");
		oks.setSiteUrl(url);
		oks.setVenueName("LiveShow");
		// Silent mode with a fixed platform skips both the editing page and the platform list.
		oks.setSilent(true);
		oks.setTheme(OnekeyShareTheme.CLASSIC);
        
		oks.setPlatform("WechatMoments");
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.show(context);
	}
	/**
	 * 后台有返回分享内容时、、直接去做分享
	 * @param mute 是否静默分享（不显示编辑页）
	 * @param site 选择哪个平台，为null时显示平台列表
	 */
	public static void showShare(boolean mute, String site, String url,String title,String img,String contentText,Context context,PlatformActionListener callback) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(contentText);
		// Takes a local file path, not a URL; getShareContent passes the file it wrote the
		// downloaded image to.
		oks.setImagePath(img);
		oks.setUrl(url);
		oks.setSite("LiveShow");
		oks.setSiteUrl(url);
		oks.setVenueName("LiveShow");
		oks.setSilent(mute);
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setCallback(callback);
        if(site!=null)
		oks.setPlatform(site);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.show(context);
	}
	
	/**.
	 * 从后台获取分享内容后分享，失败时使用默认的分享内容
	 * @param mute 是否静默分享（不显示编辑页）
	 * @param site 选择哪个平台，为null时显示平台列表
	 */
	public static void getShareContent(final boolean mute, final String site, String from,RoomHoster hoster,String imgPath,RequestParams params,final Context context,final PlatformActionListener callback,final boolean isNoUnBindTip) {
		//请求
		HttpUtils.getJSON(context,NetWorkInfo.get_shareconfig+"?PHPSESSID="+AppData.sessionID,params,new JsonHttpResponseHandler(){
			/**
			 * 默认图片只需要加载一次
			 */
			public int count = 0;
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,final JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					// data is read before code is checked, so a reply without data throws and
					// falls back to the local share even when code is non-zero.
					final JSONObject data = response.getJSONObject("data");
					Log.i("CQ", "shareutiltools"+code+","+data);
					
					// Code 0 uses the server configuration; any other code shows the local room
					// share instead.
					switch (code) {
					case 0:
						//0代表成功
						/**
						 * nophone:0代表已经绑定手机  1代表未绑定手机
						 */
						if(!data.isNull("nophone") && data.getInt("nophone")==1 && !isNoUnBindTip){
							//未绑定手机的提示对话框
							final Dialog unbindPhoneDialog = new DialogTools(context).displayShareBindTip();
							// When the account has no bound phone and the caller has not turned
							// the tip off, sharing waits on the tip dialog. This cancel-binding
							// listener is the only path here that dismisses it and goes on to
							// share.
							unbindPhoneDialog.findViewById(R.id.btn_cancel_binding_phone).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									unbindPhoneDialog.dismiss();
									setShareConfig(data);
								}
							});
						}else
						{
							setShareConfig(data);
						}
						break;
					default:
						//其他
						showShareStart(mute,site,from,hoster,imgPath,context,callback);
						break;
					}
				} catch (JSONException e) {
					showShareStart(mute,site,from,hoster,imgPath,context,callback);
					e.printStackTrace();
				}
			}
			/**
			 *  根据后台返回的配置进行分享，type为1时在链接后追加来源参数
			 */
			private void setShareConfig(final JSONObject data)
			{
				// A missing url, type, title, content or image throws and falls back to the local
				// room share, like a bad reply in onSuccess.
				try {
					String url=data.getString("url");
					String utm="utm_source=appshare&utm_medium="+from+"&utm_campaign=social";
					// Type 1 appends the same fromuid and tracking query as the room links, always
					// starting with '?'. Other types keep the server url as given.
					if(1==data.getInt("type")){
						if(AppData.isLogined()){
							url+="?fromuid="+AppData.uid+"&"+utm;
						}else{
							url+="?"+utm;
						}
					}
					final String surl=url;
					final String title=data.getString("title");
					final String contemt=data.getString("content");
					final String image=data.getString("image");
					// The share starts only once the image load ends. On success the bitmap is
					// written to share.jpg and that path is shared; the same file name is reused
					// on every share.
					ImageLoader.getInstance().loadImage(context, MethodTools.initUrl(image), new ImageLoadingListener() {
						@Override
						public void onLoadingComplete(Bitmap bitmap) {
							File imgPath = FileUtils.decodeToFile(bitmap,"share.jpg");
							showShare(mute, site, surl, title, imgPath.getAbsolutePath(), contemt, context, callback);
						}
						@Override
						public void onLoadFailed(Drawable errorDrawable) {
							// count lives on the response handler, so the launcher-icon fallback
							// is shared at most once per request even if the listener reports
							// failure again.
							if (count == 0) {
								count++;
								File imgPath = FileUtils.decodeToFile(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher),"share.jpg");
								showShare(mute, site, surl, title, imgPath.getAbsolutePath(), contemt, context, callback);
							}
						}
					});
				} catch (JSONException e) {
					showShareStart(mute,site,from,hoster,imgPath,context,callback);
					e.printStackTrace();
				}
			}
			
			// Both failure overloads, one for a JSON error body and one for a text body, fall back
			// to showShareStart so a share still appears when the request fails.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				showShareStart(mute,site,from,hoster,imgPath,context,callback);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				showShareStart(mute,site,from,hoster,imgPath,context,callback);
			}
		});
	}
	
	/**
	 * Convenience overload that leaves the unbound-phone tip enabled.
	 */
	public static void getShareContent(final boolean mute, final String site, String from,RoomHoster hoster,String imgPath,RequestParams params,final Context context,final PlatformActionListener callback) {
		getShareContent(mute, site, from, hoster, imgPath, params, context, callback, false);
	}

}
