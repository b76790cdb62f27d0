/*
 * Sends the app's client requests to its HTTP backend and hands the replies to the caller's
 * callback. Most methods put their arguments into a loopj RequestParams and pass it to
 * queryPostFromObject or queryGetFromObject. Those two append the PHPSESSID query parameter and
 * delegate to HttpUtils with a typed NetCallback. The payPlay(String, ApiCallBack) overload,
 * payPlayCash, queryPostFromBody and queryGetFromBody skip that path: they build OkHttp requests
 * directly and pass the raw response text to an ApiCallBack through ThreadUtil.runOnMainThread.
 * All URLs start from NetWorkInfo constants, and the session comes from AppData.sessionID, which
 * is read fresh on each call.
 */
package com.ixravel.xblive.net;

import android.content.Context;
import android.support.annotation.NonNull;

import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.bean.DeductMoneyBean;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ADContentData;
import com.ixravel.xblive.entity.AnchorDetailBean;
import com.ixravel.xblive.entity.AnchorWorkData;
import com.ixravel.xblive.entity.BankInfo;
import com.ixravel.xblive.entity.CheckSignInfo;
import com.ixravel.xblive.entity.CheckUserPublishInfo;
import com.ixravel.xblive.entity.DistanceInfo;
import com.ixravel.xblive.entity.GiftDetailBean;
import com.ixravel.xblive.entity.LoginPop;
import com.ixravel.xblive.entity.Message;
import com.ixravel.xblive.entity.MyFsmilyBean;
import com.ixravel.xblive.entity.SendRedPacketKey;
import com.ixravel.xblive.entity.ServerInfo;
import com.ixravel.xblive.entity.ShareGetGift;
import com.ixravel.xblive.entity.Uiconfig;
import com.ixravel.xblive.entity.WolfSheep.GameAccount;
import com.ixravel.xblive.entity.WolfSheep.GameScore;
import com.ixravel.xblive.entity.redpacket.RedConfigs;
import com.ixravel.xblive.entity.redpacket.RedpacketData;
import com.ixravel.xblive.entity.redpacket.RedpacketInfo;
import com.ixravel.xblive.entity.redpacket.UserGetRedInfo;
import com.ixravel.xblive.entity.redpacket.UserGetRedLog;
import com.ixravel.xblive.entity.redpacket.UserSendRedInfo;
import com.ixravel.xblive.entity.redpacket.UserSendRedLog;
import com.ixravel.xblive.entity.square.ChatAllNewInfo;
import com.ixravel.xblive.entity.square.SquareInfo;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MD5Utils;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.ThreadUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Holds no fields and every method is static, so the class has no state of its own. A change to
 * AppData.sessionID or NetWorkInfo takes effect on the next request.
 */
public class NetServiceAPI {

    /**
     * Builds the URL by appending "?PHPSESSID=" and the current session value, so "root/sign"
     * becomes "root/sign?PHPSESSID=abc". If AppData.sessionID is null, StringBuffer appends the
     * text "null" instead of throwing. The '?' is always added, so the URL passed in should not
     * already have a query string.
     */
    public static String addsessionID(String url) {
        StringBuffer requestUrl = new StringBuffer(url);
        requestUrl.append("?PHPSESSID=");
        requestUrl.append(AppData.sessionID);
        return requestUrl.toString();

    }

    /**
     * Every typed POST below goes through here, so the session parameter is attached in one place.
     * Many callers pass null params. sendLYGiftToAnchor passes a null callback. T is passed
     * through unchanged to HttpUtils.postJsonFromObject.
     */
    private static <T> void queryPostFromObject(Context context, String url, RequestParams params, NetCallback<T> callback) {
        HttpUtils.postJsonFromObject(context, NetServiceAPI.addsessionID(url), params, callback);
    }

    /**
     * GET counterpart of queryPostFromObject: the same session suffix, then
     * HttpUtils.getJsonFromObject.
     */
    private static <T> void queryGetFromObject(Context context, String url, RequestParams params, NetCallback<T> callback) {
        HttpUtils.getJsonFromObject(context, NetServiceAPI.addsessionID(url), params, callback);
    }

    //=======================START 广告相关===================================================================================================================

    public static void getBanner(Context context, NetCallback<ADContentData> callback) {
        // Uses a complete URL constant from NetWorkInfo rather than root_url plus a path, and
        // sends no parameters.
        queryGetFromObject(context, NetWorkInfo.banner_url, null, callback);
    }
    //=======================END 广告相关===================================================================================================================


    //=======================START 红包相关===================================================================================================================

    public static void redpacketGetConfigs(Context context, NetCallback<RedConfigs> callback) {
        // Sends no parameters, so the server has only the session ID to identify the user.
        queryPostFromObject(context, NetWorkInfo.root_url + "/redpacket/getconfigs", null, callback);
    }

    /**
     * 发送红包
     *
     * @param context
     * @param sendRedPacketKey
     * @param callback
     */
    public static void redpacketSend(final Context context, SendRedPacketKey sendRedPacketKey, NetCallback<String> callback) {

        // Copies seven fields of the key object into form parameters one at a time. A null
        // sendRedPacketKey throws NullPointerException before any request is made. A field added
        // to SendRedPacketKey is only sent if a matching put is added here.
        RequestParams params = new RequestParams();
        params.put("roomId", sendRedPacketKey.getRoomId());
        params.put("sumCash", sendRedPacketKey.getSumCash());
        params.put("num", sendRedPacketKey.getNum());
        params.put("doomNum", sendRedPacketKey.getDoomNum());
        params.put("redType", sendRedPacketKey.getRedType());
        params.put("isOnlyRoom", sendRedPacketKey.getIsOnlyRoom());
        params.put("redContent", sendRedPacketKey.getRedContent());
        queryPostFromObject(context, NetWorkInfo.root_url + "/redpacket/sendrepacket", params, callback);
    }

    /**
     * 获取房间红包
     *
     * @param context
     * @param roomId
     * @param callback
     */
    public static void redpacketGetRoomRedpacket(Context context, String roomId, String redType, NetCallback<List<RedpacketData>> callback) {
        // Both values are sent exactly as given. redType is not checked here.
        RequestParams params = new RequestParams();
        params.put("roomId", roomId);
        params.put("redType", redType);
        queryPostFromObject(context, NetWorkInfo.root_url + "/redpacket/getroomredpacket", params, callback);
    }

    /**
     * 获取红包信息
     *
     * @param context
     * @param Id
     * @param callback
     */
    public static void redpacketGetRedpacketInfo(Context context, String Id, NetCallback<RedpacketInfo> callback) {
        // The parameter key is lowercase "id", whatever the Java argument is called.
        RequestParams params = new RequestParams();
        params.put("id", Id);
        queryPostFromObject(context, NetWorkInfo.root_url + "/redpacket/getredpacketinfo", params, callback);
    }

    /**
     * 获取红包信息
     *
     * @param context
     * @param Id
     * @param callback
     */
    public static void getNextRedpacketInfo(Context context, String Id, NetCallback<RedpacketInfo> callback) {
        // Hits the same endpoint as redpacketGetRedpacketInfo. The fixed redType "1" is the only
        // difference between the two requests.
        RequestParams params = new RequestParams();
        params.put("id", Id);
        params.put("redType", "1");
        queryPostFromObject(context, NetWorkInfo.root_url + "/redpacket/getredpacketinfo", params, callback);
    }

    /**
     * 打开红包
     *
     * @param context
     * @param Id
     * @param callback
     */
    public static void redpacketOpenRedpacket(Context context, String Id, NetCallback<RedpacketInfo> callback) {
        // Posts only the packet id. The reply is parsed into the same RedpacketInfo type used by
        // the two info queries above.
        RequestParams params = new RequestParams();
        params.put("id", Id);
        queryPostFromObject(context, NetWorkInfo.root_url + "/redpacket/openredpacket", params, callback);
    }

    /**
     * 获取个人抢红包信息
     *
     * @param context
     * @param callback
     */
    public static void userGetredInfo(Context context, NetCallback<UserGetRedInfo> callback) {
        // Sends no parameters, so the session alone selects whose statistics come back.
        queryPostFromObject(context, NetWorkInfo.root_url + "/redpacket/usergetredinfo", null, callback);
    }

    /**
     * 获取抢红包记录
     *
     * @param context
     * @param callback
     */
    public static void userGetRedLogo(Context context, String page, String pageSize, NetCallback<UserGetRedLog> callback) {
        // page and pageSize are passed as strings without checks, e.g. "1" and "20" for the first
        // twenty rows.
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", pageSize);
        queryPostFromObject(context, NetWorkInfo.root_url + "/redpacket/usergetredlog", params, callback);
    }

    /**
     * 获取个人发红包信息
     *
     * @param context
     * @param callback
     */
    public static void userSendRedInfo(Context context, NetCallback<UserSendRedInfo> callback) {
        // Send-side counterpart of userGetredInfo: it also posts with no parameters.
        queryPostFromObject(context, NetWorkInfo.root_url + "/redpacket/usersendredinfo", null, callback);
    }

    /**
     * 获取发红包记录
     *
     * @param context
     * @param callback
     */
    public static void userSendRedLog(Context context, String page, String pageSize, NetCallback<UserSendRedLog> callback) {
        // Same paging contract as userGetRedLogo, but against the send-log endpoint.
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", pageSize);
        queryPostFromObject(context, NetWorkInfo.root_url + "/redpacket/usersendredlog", params, callback);
    }

    //=======================END 红包相关===================================================================================================================


    //=======================START 主播相关===================================================================================================================

    /**
     * 校测用户
     *
     * @param context
     * @param uid
     */
    public static void checkUserPublishInfo(Context context, String uid, NetCallback<CheckUserPublishInfo> callback) {
        // Always sends type "1" with the uid. getCheckSignInfo sends the same pair to a different
        // approom endpoint.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("type", "1");
        queryPostFromObject(context, NetWorkInfo.root_url + "/approom/checkuserpublishinfo", params, callback);
    }


    //======================START 主页相关==========================================================================================================
    /***
     * 首页2
     */
    public static void getSquareInfo(Context context, String type, NetCallback<SquareInfo> callback) {
        // Uses GET with way fixed at "1". The two methods that follow use POST and send only type.
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("way", "1");
        queryGetFromObject(context, NetWorkInfo.root_url + "/users/getSquareInfo", params, callback);
    }

    /***
     * 热门
     */
    public static void getHotInfo(Context context, String type, NetCallback<SquareInfo> callback) {
        // Posts type to /users/getanchors and expects the same SquareInfo shape as getSquareInfo.
        RequestParams params = new RequestParams();
        params.put("type", type);
        queryPostFromObject(context, NetWorkInfo.root_url + "/users/getanchors", params, callback);
    }

    /***
     * 推荐
     */
    public static void getRecommendInfo(Context context, String type, NetCallback<SquareInfo> callback) {
        // Identical to getHotInfo except for the /users/getAnchorsMobile endpoint.
        RequestParams params = new RequestParams();
        params.put("type", type);
        queryPostFromObject(context, NetWorkInfo.root_url + "/users/getAnchorsMobile", params, callback);
    }

    //=======================END 主页相关===================================================================================================================
    /**
     * 最新消息
     */
    public static void getChatallnewInfo(Context context, NetCallback<ChatAllNewInfo> callback) {
        // Passes an empty RequestParams rather than null, and takes its full URL from
        // NetWorkInfo.get_chatroominfo.
        RequestParams params = new RequestParams();
        queryPostFromObject(context, NetWorkInfo.get_chatroominfo, params, callback);
    }

    public static void postAddmult(Context context, String uids, NetCallback<String> callback) {
        RequestParams params = new RequestParams();
        // uids is sent as a single value exactly as the caller formatted it.
        params.put("uids", uids);
        queryPostFromObject(context, NetWorkInfo.root_url + "/followers/addmult", params, callback);
    }

    public static void postToSign(Context context, NetCallback<String> callback) {
        // A parameterless POST: the session alone determines who is signed.
        queryPostFromObject(context, NetWorkInfo.root_url + "/sign", null, callback);
    }

    public static void getRefuserec(Context context, NetCallback<String> callback) {
        // A parameterless GET whose reply is requested as a plain String.
        queryGetFromObject(context, NetWorkInfo.root_url + "/actions/refuserec", null, callback);
    }


    //===========================START 提现相关==========================================
    public static void getGameAccount(Context context, NetCallback<GameAccount> callback) {
        // Posts with no parameters and expects a GameAccount in return. The same type is the input
        // to sendLYGiftToAnchor.
        queryPostFromObject(context, NetWorkInfo.root_url + "/xiubagame/getgameaccount", null, callback);
    }

    public static void getGameScore(Context context, NetCallback<GameScore> callback) {
        // Reads the current game score with a parameterless POST.
        queryPostFromObject(context, NetWorkInfo.root_url + "/xiubagame/getgamescore", null, callback);
    }

    public static void exChangeGamesCore(Context context, String type, String wantScore, NetCallback<GameScore> callback) {
        // type is always sent. wantScore is added only when non-null, so passing null yields a
        // request carrying type alone.
        RequestParams params = new RequestParams();
        params.put("type", type);
        if (wantScore != null) {
            params.put("wantScore", wantScore);
        }
        queryPostFromObject(context, NetWorkInfo.root_url + "/xiubagame/exchangegamescore", params, callback);
    }
    /**
     * @param context
     * @param uid
     * @param liveId 游戏房间号
     * @param gameAccount 游戏账号信息
     * */
    //送礼物到主播的提成
    public static void sendLYGiftToAnchor(Context context, String uid, int liveId, GameAccount gameAccount) {
        // The winning score is fixed at "1000" and is used both inside the signature and as the
        // winScore parameter, so the two always agree.
        String winScore = "1000";

        // The signature input concatenates winScore, liveId in decimal, the game uid, the MD5
        // password and a fixed suffix, in that order. For example, "1000", 25, "g7" and "p" give
        // "100025g7p" followed by the suffix. The order must match the server's, so reordering
        // this expression changes the sign. A null gameAccount throws NullPointerException here.
        String rawStr = winScore + liveId + gameAccount.getGameUid() + gameAccount.getMd5Pwd() + "SIGN_SECRET_PLACEHOLDER";
        String  sign = MD5Utils.getEncryption(rawStr);

        RequestParams param = new RequestParams();
        param.put("winScore", winScore);
        param.put("roomId", liveId);
        param.put("gameId", gameAccount.getGameUid());
        param.put("md5Pwd", gameAccount.getMd5Pwd());
        param.put("sign", sign);
        // The four signed values go out under keys roomId, gameId and md5Pwd, not the names used
        // in the expression above. The callback is null, so no outcome reaches the caller.
        queryPostFromObject(context, NetWorkInfo.root_url + "/xiubagame/gamescoretogift", param, null);

    }

    public static void getGameServerInfo(Context context, NetCallback<ServerInfo> callback) {
        // A parameterless GET whose reply is mapped to ServerInfo.
        queryGetFromObject(context, NetWorkInfo.root_url + "/configs/getGameServerInfo", null, callback);
    }
    //===========================END 提现相关==========================================



    //===========================START 主播守则相关==========================================
    public static void getCheckSignInfo(Context context, String uid, NetCallback<CheckSignInfo> callback) {//校测主播是否签署了主播守则
        // Same uid plus fixed type "1" pattern as checkUserPublishInfo, against
        // /approom/checksigninfo.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("type", "1");
        queryPostFromObject(context, NetWorkInfo.root_url + "/approom/checksigninfo", params, callback);
    }
    //===========================END 主播守则相关==========================================

    //=======================START 银行卡相关===================================================================================================================

    public static void getBankInfo(Context context, NetCallback<BankInfo> callback) {
        // Fetches the bank record for the session user with no parameters.
        queryPostFromObject(context, NetWorkInfo.root_url + "/approom/getbankinfo", null, callback);
    }

    public static void modifyBankInfo(Context context, String accountName, String bank, String cardNumber, NetCallback<String> callback) {
        // The three values are sent as plain form fields, unchanged, with no local format checks.
        RequestParams params = new RequestParams();
        params.put("accountName", accountName);
        params.put("bank", bank);
        params.put("cardNumber", cardNumber);
        queryPostFromObject(context, NetWorkInfo.root_url + "/approom/modifybankinfo", params, callback);
    }

    //=======================END 银行卡相关===================================================================================================================

    public static void getAnchorInfo(Context context, NetCallback<AnchorDetailBean> callback) {
        // A parameterless POST; the session decides which anchor's details come back.
        queryPostFromObject(context, NetWorkInfo.root_url + "/approom/getanchorinfo", null, callback);
    }

    //获取消息列表_GET请求
    public static void getmessagelist(Context context, int type, NetCallback<Message> callback) {

        // type travels as an int parameter on a GET request.
        RequestParams params = new RequestParams();
        params.put("type", type);
        queryGetFromObject(context, NetWorkInfo.root_url + "/users/getmessagelist", params, callback);
    }

    //更新申请状态


    public static void updateapply(Context context, int applyId, int status, NetCallback<String> callback) {
        // Both ids go out as int form values. The meaning of each status number is decided by the
        // server.
        RequestParams params = new RequestParams();
        params.put("applyId", applyId);
        params.put("status", status);
        queryPostFromObject(context, NetWorkInfo.root_url + "/users/updateapply", params, callback);
    }

    //删除消息


    public static void deletemessage(Context context, String ids, NetCallback<String> callback) {
        // ids is sent as one string value exactly as given.
        RequestParams params = new RequestParams();
        params.put("ids", ids);
        queryPostFromObject(context, NetWorkInfo.root_url + "/users/deletemessage", params, callback);
    }

    //信息已读


    public static void readinformation(Context context, String message, String apply, NetCallback<String> callback) {
        // Sends both strings unchanged under the keys message and apply.
        RequestParams params = new RequestParams();
        params.put("message", message);
        params.put("apply", apply);
        queryPostFromObject(context, NetWorkInfo.root_url + "/users/readinformation", params, callback);
    }


    // 房间密码
    public static void roomPwd(Context context, int isUsePwd, String roomPwd, NetCallback<String> callback) {
        // The Java argument isUsePwd is sent under the key "usePwd", and roomPwd is sent as given,
        // with no hashing here.
        RequestParams params = new RequestParams();
        params.put("usePwd", isUsePwd);
        params.put("roomPwd", roomPwd);
        queryPostFromObject(context, NetWorkInfo.root_url + "/approom/roomPwd", params, callback);
    }

    //手机-收益、明细
    public static void getgiftdetail(Context context, RequestParams params, NetCallback<List<GiftDetailBean>> callback) {
        // The caller builds the whole parameter set. This method only fixes the endpoint and the
        // session suffix.
        queryPostFromObject(context, NetWorkInfo.root_url + "/appincome/getgiftdetail", params, callback);
    }

    // 退出家族
    public static void exitFamily(Context context, NetCallback<List<String>> callback) {
        // A parameterless POST whose reply is requested as a list of strings.
        queryPostFromObject(context, NetWorkInfo.root_url + "/users/exitfamily", null, callback);
    }

    // 获取用户申请的家族
    public static void getFamilyInfo(Context context, String where, NetCallback<MyFsmilyBean> callback) {
        // where is sent as a GET parameter with no checks.
        RequestParams params = new RequestParams();
        params.put("where", where);
        queryGetFromObject(context, NetWorkInfo.root_url + "/approom/family", params, callback);
    }


    public static void getDistance(Context context, RequestParams params, NetCallback<DistanceInfo> callback) {

        // Passes caller-built params straight through, as getgiftdetail does.
        queryPostFromObject(context, NetWorkInfo.root_url + "/approom/getdistance", params, callback);
    }


    //获取个人中心配置
    public static void getUcUiconfig(Context context, RequestParams params, NetCallback<Uiconfig> callback) {
        // Caller-built params go through unchanged. The reply is parsed into Uiconfig, the same
        // type getNavsUiconfig uses.
        queryPostFromObject(context, NetWorkInfo.root_url + "/actions/getUcUiconfig", params, callback);
    }

    //获取top tab配置
    public static void getNavsUiconfig(Context context, RequestParams params, NetCallback<Uiconfig> callback) {
        // Same shape as getUcUiconfig but a different endpoint.
        queryPostFromObject(context, NetWorkInfo.root_url + "/actions/getNavsUiconfig", params, callback);
    }

    //登录弹窗
    public static void loginPop(Context context, RequestParams params, NetCallback<LoginPop> callback) {
        // Posts caller-built params to the login popup endpoint and expects a LoginPop.
        queryPostFromObject(context, NetWorkInfo.root_url + "/actions/loginPop", params, callback);
    }

    //发布流
    public static void startPublish(Context context, String streamName, String roomId, String title, String isREC, NetCallback<String> callback) {
        // Sends four string fields. isREC is passed as a string value, not a boolean.
        RequestParams params = new RequestParams();
        params.put("streamName", streamName);
        params.put("roomId", roomId);
        params.put("isREC", isREC);
        params.put("title", title);
        queryPostFromObject(context, NetWorkInfo.root_url + "/approom/startpublish", params, callback);
    }

    //停止流
    public static void endLive(Context context, String roomId, NetCallback<String> callback) {
        // Stopping and pausing take the same single roomId parameter and differ only in endpoint:
        // stoppublish here, pausePublishFromFlash below.
        RequestParams params = new RequestParams();
        params.put("roomId", roomId);
        queryPostFromObject(context, NetWorkInfo.root_url + "/approom/stoppublish", params, callback);
    }

    //暂停直播
    public static void pauseLive(Context context, String roomId, NetCallback<String> callback) {
        // Pauses rather than ends the stream, through a separate endpoint.
        RequestParams params = new RequestParams();
        params.put("roomId", roomId);
        queryPostFromObject(context, NetWorkInfo.root_url + "/approom/pausePublishFromFlash", params, callback);
    }


    public static void getShareGift(Context context, NetCallback<ShareGetGift> callback) {
        // Same endpoint as getShareGift2, but without the way parameter.
        queryGetFromObject(context, NetWorkInfo.root_url + "/roomactions/getgift", null, callback);
    }

    public static void getShareGift2(Context context, String way, NetCallback<ShareGetGift> callback) {
        // Identical request to getShareGift plus one caller-chosen way value.
        RequestParams params = new RequestParams();
        params.put("way", way);
        queryGetFromObject(context, NetWorkInfo.root_url + "/roomactions/getgift", params, callback);
    }


    //获取主播的主播数据
    public static void getAnchorWorkData(Context context, String uid, NetCallback<List<AnchorWorkData>> callback) {
        // The uid selects which anchor's work data is returned, as a list.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        queryPostFromObject(context, NetWorkInfo.root_url + "/approom/getAnchorWorkData", params, callback);
    }

    //删除签约主播
    public static void delAnchor(Context context, String uid, NetCallback<String> callback) {
        // Posts the uid of the signed anchor to remove.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        queryPostFromObject(context, NetWorkInfo.root_url + "/approom/delAnchor", params, callback);
    }

    //按时间赠送礼物
    public static void sendGiftByTime(Context context, @NonNull String roomId, @NonNull String uid, NetCallback<String> callback) {
        // roomId is placed in the path, e.g. "42" gives /roomactions/42/sendGiftByTime, while uid
        // goes in the query. @NonNull is only an annotation and is not checked at runtime.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        queryGetFromObject(context, NetWorkInfo.root_url + "/roomactions/" + roomId + "/sendGiftByTime", params, callback);
    }


    /**
     * 进入计时房问，扣第一次钱
     *
     * @param context
     * @param roomId
     * @param callback
     */
    public static void payPlay(Context context, @NonNull String roomId, NetCallback<DeductMoneyBean> callback) {
        // Typed variant: roomId goes through HttpUtils as a form parameter, and the reply is
        // parsed into a DeductMoneyBean.
        RequestParams params = new RequestParams();
        params.put("roomId", roomId);
        queryPostFromObject(context, NetWorkInfo.root_url + "/rooms/payplay", params, callback);
    }

    /**
     * 进入计时房问，扣第一次钱
     *
     * @param context
     * @param roomId
     * @param calBack
     */
    public static void payPlay(Context context, String roomId, final ApiCallBack calBack) {
        // Untyped variant: roomId is appended to the query string as-is, next to the session ID,
        // instead of being sent in the form body.
        final String info = NetWorkInfo.root_url + "/rooms/payplay" + "?PHPSESSID=" + AppData.sessionID + "&roomId=" + roomId;
        // OkHttp needs a body for POST, so an empty form body is sent and all data rides in the
        // URL.
        RequestBody requestBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder().url(info).post(requestBody).build();
        // A new client is created on each call, with OkHttp's default timeouts rather than the
        // 10-second ones used further down.
        final OkHttpClient client = new OkHttpClient();
        final Call call = client.newCall(request);
        try {
            // execute() is synchronous, so this method blocks the calling thread until the
            // response arrives or an IOException is thrown.
            Response response = call.execute();
            // string() reads the whole body. Any HTTP status, errors included, reaches success
            // with whatever text the server returned.
            final String data = response.body().string();
            System.out.println("data=====" + data);
            // The result is handed to ThreadUtil.runOnMainThread, which invokes the callback, so
            // the callback does not run inside this method's try block.
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    calBack.success(data);
                }
            });

        } catch (IOException e) {
            // Only an IOException leads here, and failure receives its toString() text.
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    calBack.failure(e.toString());
                }
            });
        }

    }

    /**
     * 获取计时扣费信息
     *
     * @param roomId
     * @param calBack
     */
    public static void payPlayCash(String roomId, final ApiCallBack calBack) {
        // A GET with roomId in the query and no PHPSESSID. Unlike the payPlay overload above, this
        // request carries no session.
        final String info = NetWorkInfo.root_url + "/rooms/getpayplaycash" + "?roomId=" + roomId;
        System.out.println("info:::::::::::::::::::::" + info);
        // No method is set on the builder, so OkHttp sends a GET.
        Request request = new Request.Builder().url(info).build();
        final OkHttpClient client = new OkHttpClient();
        final Call call = client.newCall(request);
        try {
            // Blocks the calling thread just as payPlay does. Replies with any HTTP status go to
            // success as raw text.
            Response response = call.execute();
            final String data = response.body().string();
            System.out.println("info:::::::::::::::::::::" + data);
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    calBack.success(data);
                }
            });

        } catch (IOException e) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    calBack.failure(e.toString());
                }
            });
        }

    }


    /**
     * Asynchronous POST to a URL used exactly as given, with no session suffix added. resource is
     * either null or a RequestBody.
     */
    public static void queryPostFromBody(String url, Object resource, final ApiCallBack callBack) {
        RequestBody requestBody;
        // With null, an empty form body is sent, because OkHttp rejects POST without a body.
        if (resource == null) {
            requestBody = new FormBody.Builder().build();
        } else {
            // Any non-RequestBody value throws ClassCastException here, on the caller's thread,
            // before a request is built.
            requestBody = (RequestBody) resource;
        }
        Request request = new Request.Builder().url(url).post(requestBody).build();
        // Connect and read timeouts of 10 seconds each. A timeout surfaces as an onFailure call.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
        // enqueue returns at once. The request runs on OkHttp's dispatcher thread, so this method
        // does not block.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The exception is dropped, and the callback receives only the literal
                        // text "failure".
                        callBack.failure("failure");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp thread before the hand-off, so only the finished
                // string crosses to runOnMainThread. Error statuses still reach success.
                final String str = response.body().string();

                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(str);
                    }
                });
            }
        });
    }


    /**
     * GET counterpart of queryPostFromBody. The URL is used as given, so query parameters and any
     * session ID must already be in it.
     */
    public static void queryGetFromBody(String url, final ApiCallBack callBack) {
        Request request = new Request.Builder().url(url).get().build();

        // The same 10-second connect and read timeouts as the POST helper, on a new client for
        // each request.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // As in queryPostFromBody, failure gets only the fixed text "failure" and
                        // no exception detail.
                        callBack.failure("failure");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read here on the network thread, and any HTTP status is
                // reported through success.
                final String str = response.body().string();

                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(str);
                    }
                });
            }
        });
    }

}
