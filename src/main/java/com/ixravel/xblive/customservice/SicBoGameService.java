/*
 * Keeps the client-side state of a sic bo dice game in a live room, and turns server pushes, HTTP
 * replies and countdown ticks into SicBoEvent notifications for subscribers. Entering a room loads
 * the game info over HTTP. The push handlers then apply banker changes, bet openings, bets and
 * results to the shared SicBoGameInfo, and they drop pushes while no room is active or the info
 * has not loaded. The request methods post player and banker actions and refresh the user's gold.
 * Three java.util.Timer countdowns post messages to a Handler, which decrements counters and, on
 * expiry, resigns the banker, opens the dice or enters the start stage.
 */
package com.ixravel.xblive.customservice;

import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.BankerInfo;
import com.ixravel.xblive.entity.SicBoEvent;
import com.ixravel.xblive.entity.SicBoEvent.SicBoEventType;
import com.ixravel.xblive.entity.SicBoGameInfo;
import com.ixravel.xblive.entity.SicBoGameResult;
import com.ixravel.xblive.entity.SicBoPlayerBetInfo;
import com.ixravel.xblive.entity.SicBoPlayerResult;
import com.ixravel.xblive.entity.SicBoStakeRes;
import com.ixravel.xblive.entity.StackInfo;
import com.ixravel.xblive.interfaces.EventPublisherSync;
import com.ixravel.xblive.manage.UserInfoManage;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.NetWorkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SicBoGameService extends EventPublisherSync {
	public static final String TAG 									= "SicBoGameService_TAG";
	/**
	 * Room state values. FULL is set on a room switch, and NOGAME blocks the push handlers. SIMPLE
	 * is never assigned here.
	 */
	public static final int CURRENT_GAMESTATUS_FULL 				= 1;
	public static final int CURRENT_GAMESTATUS_SIMPLE 				= 2;
	public static final int CURRENT_GAMESTATUS_NOGAME 				= 3;
	
		
	/**
	 * Total the current user bet this round. It is reset to zero in onBeginBet, grows in
	 * onPlayerBet for the user's own bets, and is recomputed from the stake info when game info
	 * loads.
	 */
	public long personalSumGold 									= 0;
	public long mCurrentPlayerGold 									= 0;
	/**
	 * Round count taken from the "times" field of the bet-opening push. onGameComplete compares it
	 * with 10 to choose which auto-resign message to show.
	 */
	public int mCurrentGameNum 										= -1;
	public int mCurrentGameStatus 									= CURRENT_GAMESTATUS_NOGAME;
	private SicBoGameInfo mSicBoGameInfo 							= new SicBoGameInfo();
	public SicBoGameResult mLastGameResult;
	/**
	 * Set only after a successful game-info load. Until then every push handler returns early.
	 */
	private boolean isGameInfoInited 								= false;
	private String mCurrentRoomId 									= "";
	
	/**
	 * Message codes the Timer tasks send to TimerHandler, one for each countdown.
	 */
	private static final int START_COUNTDOWN 				 = 1;
	private static final int OPEN_COUNTDOWN 				 = 2;
	private static final int ROB_COUNTDOWN 					 = 3;
	private boolean isAutoStart 		 					 = true;
	
    /**
     * Countdown counters that subscribers read on each tick event. They are -1 until their
     * countdown is first started.
     */
    public int bankerStartCountDown 						 = -1;
    public int bankerOpenCountDown 						 	 = -1;
    public int bankerRobCountDown 						 	 = -1;

	private static SicBoGameService mInstance = null;
	private Timer startTimer;
	private Timer openTimer;
	private Timer robTimer;
	
	/**
	 * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * that first calls getInstance. Ticks from the Timer threads are handled there.
	 */
	private Handler mHandler 								 = new TimerHandler();

	/**
	 * Creates the single instance lazily, inside a class lock with a second null check so that
	 * concurrent first calls build only one.
	 */
	public static SicBoGameService getInstance(){
		if (mInstance == null) {
			synchronized (SicBoGameService.class) {
				if (mInstance == null) {
					mInstance = new SicBoGameService();
				}
			}
		}
		return mInstance;
	}
	
	public void	sendEvent(SicBoEventType event_type, Object event_data){
		SicBoEvent event = new SicBoEvent(event_type,event_data);
		publishEventData(event);
	}
	
	private SicBoGameService(){
		// Overrides the field initialiser, so auto start is off until changeAutoStartStatus or
		// setAutoStart turns it on.
		isAutoStart = false;
	}
	
	/**
	 * Resets the state if the room differs, then either loads game info over HTTP or republishes
	 * the cached info. The cache is only used when info is already loaded for the same room.
	 */
	public void enterRoom(String roomId){
		checkNotSameRoom(roomId);
		this.mCurrentRoomId = roomId;
		if (!isGameInfoInited) {
			requestSicBoGameInfo();
		}else {
			publishEventData(new SicBoEvent(SicBoEventType.CMD_LOADGAMEINFO, mSicBoGameInfo));
		}
	}
	
	/**
	 * A null or empty id leaves the state as it is. A different id runs the teardown in leaveRoom.
	 */
	private void checkNotSameRoom(String roomId){
		if (roomId != null && !roomId.isEmpty()) {
			if (!roomId.equals(mCurrentRoomId)) {	// 切换房间了
				// leaveRoom does its teardown only when the status is NOGAME, so the status is set
				// first. It is set to FULL afterwards so the new room's pushes are accepted.
				mCurrentGameStatus = CURRENT_GAMESTATUS_NOGAME;
				leaveRoom();
				mCurrentGameStatus = CURRENT_GAMESTATUS_FULL;
			}
		}
	}
	
	public void leaveRoom(){
		// Returns early unless the status is already NOGAME. That is why checkNotSameRoom sets
		// NOGAME before calling this.
		if (mCurrentGameStatus != CURRENT_GAMESTATUS_NOGAME) {
			return;
		}
		mCurrentGameStatus							= CURRENT_GAMESTATUS_NOGAME;

		// Resigns as banker only when a room is set, this user holds the banker seat and the game
		// status is 0, which onGameComplete sets between rounds.
		if (mCurrentRoomId != null && !mCurrentRoomId.isEmpty() && isBanker(AppData.uid) && mSicBoGameInfo.getStatus() == 0) {
			requestNoToBeBanker();
		}
		mCurrentRoomId 								= null;
		mCurrentPlayerGold 							= 0;
		mLastGameResult 							= null;
		isGameInfoInited							= false;
		isAutoStart 								= false;
		// Cancels pending delayed starts and all three countdowns.
		mHandler.removeCallbacks(delayerStartCountDown);
		mHandler.removeCallbacks(bankerDelayerStartGame);
		stopRobCountDown();
		stopCountDown();
		stopOpenCountDown();
		// Must follow stopOpenCountDown, because that call posts the delayed banker-error check
		// that this line removes.
		mHandler.removeCallbacks(bankerErrorDelayerProccess);
	}
	
	/*
	 * 判断是不是庄家
	 */
	public boolean isBanker(String uid){
		// Returns false when there is no declarer. uid must not be null, because equals is called
		// on it.
		if (mSicBoGameInfo == null 
				|| mSicBoGameInfo.getDeclarerInfo() == null
				|| !uid.equals(mSicBoGameInfo.getDeclarerInfo().getUid())) {
			return false;
		}else {			
			return true;
		}
	}
	/*
	 * 玩家下注时，维护一份gameInfo
	 */
	public void notifySicBoGameInfo(SicBoPlayerBetInfo data){
		// Adds the bet to each stake entry of the same type and to the overall total. Example: a
		// type-1 entry at 500 and a bet of 200 on type 1 give 700, and the total also rises by
		// 200.
		for (StackInfo stackInfo : mSicBoGameInfo.getStakeList()) {
			if (stackInfo.getType() == data.getType()) {
				stackInfo.setCashSum(stackInfo.getCashSum() + data.getCash());
			}
		}
		mSicBoGameInfo.setCashSum(mSicBoGameInfo.getCashSum() + data.getCash());
	}
	/**
	 * The status is 1 while bets are open (set by onBeginBet) and 0 after a result (set by
	 * onGameComplete). Each change is published.
	 */
	public void gameStatusChange(int status){
		mSicBoGameInfo.setStatus(status);
		SicBoEvent event = new SicBoEvent(SicBoEventType.CMD_GAMESTATUS_CHANG, mSicBoGameInfo.getStatus());
		publishEventData(event);

	}
	
	/*
	 * 是否存在庄家
	 */
	public boolean isBankerExist(){
		// Only a declarer with a non-null, non-empty uid counts as an existing banker.
		return mSicBoGameInfo.getDeclarerInfo()!= null
				&& mSicBoGameInfo.getDeclarerInfo().getUid()!= null
				&& !mSicBoGameInfo.getDeclarerInfo().getUid().isEmpty();
	}
	/*
	 * 进入开始阶段
	 */
	public void enterStartStage(){
		// For the current banker, either asks the server to start at once (auto start) or begins
		// the start countdown. Non-bankers only get the event.
		if (isBanker(AppData.uid)) {
			if (isAutoStart) {
				requestBankerStartGame();
			}else {
				startCountDown();
			}
		}
		 
		publishEventData(new SicBoEvent(SicBoEventType.CMD_STARTBET, null));
	}
	
	/*玩家被踢,只需要通知ui进行操作
	 *
	 * */
	public void onUserKick(String msg){
		if (mCurrentGameStatus == CURRENT_GAMESTATUS_NOGAME || !isGameInfoInited)
			return;
		publishEventData(new SicBoEvent(SicBoEventType.CMD_USERKICK, msg));
	}
	
	
	/*更改庄家信息，如果本人上庄或被替代下庄，则更新金币
	 * 
	 * */
	public void onPlayerBeBanker(JSONObject json){
		// Reads data.userdata into a new BankerInfo, which replaces the stored declarer.
		if (mCurrentGameStatus == CURRENT_GAMESTATUS_NOGAME || !isGameInfoInited)
			return;
		BankerInfo bankerInfo = JsonUtil.jsonToBean(getObjectFromJson(getObjectFromJson(json, "data"), "userdata").toString(),BankerInfo.class);	
		mSicBoGameInfo.setDeclarerInfo(bankerInfo);	
		
		// The user's gold changes both on becoming banker and on being replaced, so both cases
		// refresh it.
		if (bankerInfo.getUid().equals(AppData.uid)) 		// 如果自己上庄了
			requestCurrentUserGold();
			
		if(bankerInfo.getLastDeclarerUid() != null && bankerInfo.getLastDeclarerUid().equals(AppData.uid)) // 如果被人代替下庄了
			requestCurrentUserGold();
		
		// Restarts the rob window of 8 seconds. When it ends, enterStartStage runs.
		startRobCountDown();
		// A non-null previous declarer uid selects the "replaced" toast. Otherwise the plain
		// "became banker" toast is shown.
		if (bankerInfo.getLastDeclarerUid() != null) {
			publishEventData(new SicBoEvent(SicBoEventType.CMD_TOAST_MSG, bankerInfo.getNickName()+"替代了"+bankerInfo.getLastNickName()+"成为了庄家"));
		} else {
			publishEventData(new SicBoEvent(SicBoEventType.CMD_TOAST_MSG, bankerInfo.getNickName()+"已上庄"));
		}
		publishEventData(new SicBoEvent(SicBoEventType.CMD_PLAYBEBANKER, bankerInfo));
	}
	
	/*
	 * 玩家下庄
	 */
	public void onPlayerNotBeBanker(JSONObject json){
		// The json argument is never read, so onGameComplete calls this with null.
		if (mCurrentGameStatus == CURRENT_GAMESTATUS_NOGAME || !isGameInfoInited || (mSicBoGameInfo == null || mSicBoGameInfo.getDeclarerInfo() == null))
			return; 
		if (!isBanker(AppData.uid)) {	// 我不是庄家
			if (mCurrentGameNum < 10) {
			}
		}else {	
			requestCurrentUserGold();
		}
		// Leaves an empty BankerInfo rather than null, so isBankerExist is false while later null
		// checks still pass.
		mSicBoGameInfo.setDeclarerInfo(new BankerInfo());
		SicBoEvent event = new SicBoEvent(SicBoEventType.CMD_PLAYERNOTBEBANKER, null);
		publishEventData(event);
	}
	
	/*
	 * 开始投注
	 */
	public void onBeginBet(JSONObject json){
		if (mCurrentGameStatus == CURRENT_GAMESTATUS_NOGAME || !isGameInfoInited)
			return; 
		// Opening bets ends the banker's start countdown, clears last round's totals and result,
		// sets the status to 1 and starts the 16-second open countdown.
		mCurrentGameNum = json.optJSONObject("data").optInt("times");
		stopCountDown();
		// 清除上一局所有数据
		mSicBoGameInfo.resetGold();
		mLastGameResult = null;
		gameStatusChange(1);
		personalSumGold = 0;
		SicBoEvent event = new SicBoEvent(SicBoEventType.CMD_BEGINBET, null);
		publishEventData(event);
		openCountDown();
	}
	
	/*
	 * 有人下注
	 */
	public void onPlayerBet(JSONObject json){
		if (mCurrentGameStatus == CURRENT_GAMESTATUS_NOGAME || !isGameInfoInited)
			return; 
		// The banker announces every incoming bet in chat. Bets whose uid matches the user are
		// also added to personalSumGold.
		SicBoPlayerBetInfo data = JsonUtil.jsonToBean(getObjectFromJson(json, "data").toString(), SicBoPlayerBetInfo.class);
		
		if (isBanker(AppData.uid)) {						// 如果自己是庄家下注广播
			publishBroadCastWhenPlayerBet(data);
		}
		
		if (data.getUid().equals(AppData.uid))										// update personal stick sum
			personalSumGold += data.getCash();
		notifySicBoGameInfo(data);
		SicBoEvent event = new SicBoEvent(SicBoEventType.CMD_PLAYERBETED, data);
		publishEventData(event);
	}
	
	/*
	 * 本局游戏结束
	 */
	
	public void onGameComplete(JSONObject json){
		if (mCurrentGameStatus == CURRENT_GAMESTATUS_NOGAME || !isGameInfoInited)
			return; 
		// Refreshes gold and sets the status to 0 before handling the result. An empty stake
		// result list is built when none was sent, so the loop below always has a list.
		SicBoGameResult data = JsonUtil.jsonToBean(getObjectFromJson(json, "data").toString(), SicBoGameResult.class);	

		requestCurrentUserGold();	// 更新个人金币
		gameStatusChange(0);
		if (data.getStakeResList() == null)
			data.buildEmptyStakeRes();
		// 发送弹幕
		if (isBanker(AppData.uid)) {	
			publishBroadCastGameResultForBanker(data);
		}else{
			for (SicBoPlayerResult self_data : data.getStakeResList().getList()) {
				if (self_data.getUid().equals(AppData.uid)) {	// if is me publish
					publishBroadCastGameResultForPlayer(data.getPoints(),self_data);
				}
			}
		}
		mLastGameResult = data;
		// A declarer in the result that matches the stored declarer means the banker stays, and
		// only their cash is updated. Any other case is treated as the banker leaving.
		if (mSicBoGameInfo.getDeclarerInfo() != null && mSicBoGameInfo.getDeclarerInfo().getUid() != null && mSicBoGameInfo.getDeclarerInfo().getUid().equals(data.getDeclarer()))
			{
			mSicBoGameInfo.getDeclarerInfo().setCash(mLastGameResult.getRemainCash());	// 更新庄家金币
			publishEventData(new SicBoEvent(SicBoEventType.CMD_UPDATA_BANKERCASH, null));
		}else {								// 庄家已不是当前庄家
			publishEventData(new SicBoEvent(SicBoEventType.CMD_TOAST_MSG, mSicBoGameInfo.getDeclarerInfo().getNickName() + "已下庄"));			
			// cashEnough 0 gives one of two toasts: the round-limit message when mCurrentGameNum
			// is 10 or more, otherwise the cash-limit message. cashEnough 1 gives a third toast.
			if(data.getCashEnough() == 0){	// 如果是因为庄家下庄
				if (mCurrentGameNum >= 10) {		// 连做10局，发送下庄消息
					publishEventData(new SicBoEvent(SicBoEventType.CMD_TOAST_MSG, "连庄" + mCurrentGameNum + "局,自动下庄"));
				}else {							//	发送庄家金币不足通知
				publishEventData(new SicBoEvent(SicBoEventType.CMD_TOAST_MSG, "庄上聊币数量不足"  + data.getCashLimit() + ",自动下庄"));
				}
			}
			if(data.getCashEnough() == 1){	// 如果是因为庄家下庄
				publishEventData(new SicBoEvent(SicBoEventType.CMD_TOAST_MSG, "小玩怡情，大玩伤身,自动下庄"));
			}
			// Clears the declarer before the banker check below. A banker who has just left
			// therefore schedules neither an auto start nor a countdown.
			onPlayerNotBeBanker(null);
		}
		publishEventData(new SicBoEvent(SicBoEventType.CMD_OPENDICE, data));	
		// Waits 3 seconds after the dice open, then either asks the server to start the next round
		// or begins the start countdown.
		if (isBanker(AppData.uid)) { 
			if (isAutoStart) {
				mHandler.postDelayed(bankerDelayerStartGame, 3 * 1000);
			}else {
				mHandler.postDelayed(delayerStartCountDown, 3 * 1000);
			}
		}
	}
	
	
	/*
	 * 房间停止直播
	 */
	public void onStopLiving(){
		
	}
	/*
	 * 庄家的游戏结果，向聊天广播
	 */
	private void publishBroadCastGameResultForBanker(SicBoGameResult data){
		// Builds one chat line from the dice, the round's total stakes, the banker's income and
		// payout, and the net result.
		StringBuilder sb = new StringBuilder();
		sb.append("骰宝游戏：骰子结果为" + getDicesResult(data.getPoints()));
		sb.append("，本轮用户共押注"+mSicBoGameInfo.getCashSum()+"聊币，庄家共计入账" + data.getStakeResList().getDeclarerInfo().getInCash() + "聊币，支出" + data.getStakeResList().getDeclarerInfo().getOutCash() + "聊币");
		// The sign picks the profit or the loss wording, and the absolute value follows. Example:
		// a cash of -300 gives the loss wording and then 300.
		if(data.getStakeResList().getDeclarerInfo().getCash() >= 0)
			sb.append("，共盈利了");
		else {
			sb.append("，共亏损了");
		}
		sb.append(Math.abs(data.getStakeResList().getDeclarerInfo().getCash()));
		sb.append("聊币。");
		publishEventData(new SicBoEvent(SicBoEventType.CMD_CHATNOTIFY_BROADCAST, sb.toString()));
	}
	/*
	 * 玩家的游戏结果，向聊天广播
	 */
	private void publishBroadCastGameResultForPlayer(int[] points, SicBoPlayerResult self_data){
		// Uses the entry's stake cash as the amount bet and its cash as the amount won.
		String dices = getDicesResult(points);
		long cash = self_data.getStakeCash();
		long cashWin = self_data.getCash();
		publishEventData(new SicBoEvent(SicBoEventType.CMD_CHATNOTIFY_BROADCAST, "骰宝游戏：骰子结果为：" + dices+ "。您本轮游戏共押注了" +cash+"聊币，最终获得" +cashWin+"聊币。"));
	}
	/*
	 * 获取骰子点数结果
	 */
	private String getDicesResult(int[] points){
		// Example: points {1,4,6} give "[一、四、六]". A value outside 1 to 6 adds an empty string.
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("[");
		for (int i = 0; i < points.length; i++) {
			sBuilder.append(pointToHanzi(points[i]));
			if (i < points.length - 1)
				sBuilder.append("、");
		}
		sBuilder.append("]");
		return sBuilder.toString();
	}
	/*
	 * 玩家下注，庄家通知
	 */
	private void publishBroadCastWhenPlayerBet(SicBoPlayerBetInfo data){
		String nickName = data.getNickName();
		long cash = data.getCash();
		// Bet types 1 to 9 map to labels. Any other type gives an empty label.
		String type = typeToHanzi(data.getType());
		publishEventData(new SicBoEvent(SicBoEventType.CMD_CHATNOTIFY_BROADCAST, "骰宝游戏：【" + nickName+"】"+ "押注了 " + cash + "聊币" + type));
	}
	
	/*
	 * 改变是否自动开始
	 * 
	 */	
	public void changeAutoStartStatus(boolean isAutoStrat){
		// Publishes the new flag so the UI can show it. It affects only the next start decision in
		// enterStartStage or onGameComplete.
		isAutoStart = isAutoStrat;
		publishEventData(new SicBoEvent(SicBoEventType.CMD_AUTOSTARTCHANGE, isAutoStrat));
	}
	
	
	
	
	
	
	
	
	/*
	 * 请求骰宝接口
	 */
	/*
	 * 获取当前用户的金币
	 */
	public void requestCurrentUserGold(){
		// Sends the uid and the session id in the query string. type=1 is part of the request as
		// given.
		String requestUrl = NetWorkInfo.user_info_url + AppData.uid +"?PHPSESSID=" + AppData.sessionID + "&type=1";
		RequestParams params = new RequestParams();
		HttpUtils.getJSON(requestUrl, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// On code 0, the cash is stored as a long for this service and as a double in
					// the user model. Other codes and parse errors leave both unchanged.
					int errorCode = response.getInt("code");
					if (errorCode == 0) {
						JSONObject data = response.getJSONObject("data");
						mCurrentPlayerGold = data.getLong("cash");
						UserInfoManage.getInstance().getmUserModel().setCash(data.getDouble("cash"));
						publishEventData(new SicBoEvent(SicBoEventType.CMD_CURRENTPLAYER_GOLD_CHANGE, null));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/*
	 * 获取骰宝游戏资料
	 */
	public void requestSicBoGameInfo(){
		RequestParams params = new RequestParams();
		params.add("roomId", mCurrentRoomId);
		// Gold is refreshed alongside the info request, and the two replies may arrive in either
		// order.
		requestCurrentUserGold();
		HttpUtils.getJSON(NetWorkInfo.GET_SICBOGAMEINFO_URL + "?PHPSESSID="+AppData.sessionID, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (isSuccess(response)) {
					isGameInfoInited = true;
					// Replaces the whole SicBoGameInfo object, so an object obtained earlier from
					// getGameInfo no longer receives updates.
					mSicBoGameInfo = JsonUtil.jsonToBean(getObjectFromJson(response, "data").toString(), SicBoGameInfo.class);
					// 个人累计临时变量
					if (mSicBoGameInfo.getStakeInfo() != null) {
						personalSumGold = 0;
						for (StackInfo info : mSicBoGameInfo.getStakeInfo()) {
							personalSumGold += info.getCashSum();
						}
					}
					publishEventData(new SicBoEvent(SicBoEventType.CMD_LOADGAMEINFO, mSicBoGameInfo));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, JSONObject errorResponse) {
				// A failed load leaves isGameInfoInited false, so pushes keep being ignored until
				// a later load succeeds.
				super.onFailure(statusCode, headers, throwable, errorResponse);
			} 

			
		});
	}
	/*
	 * 获取上一局游戏结果
	 */
	public void requestLastGameResult(){
		RequestParams params = new RequestParams();
		params.add("roomId", mCurrentRoomId);
		HttpUtils.getJSON(NetWorkInfo.GET_LASTGAMERESUK_URL + "?PHPSESSID="+AppData.sessionID, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (isSuccess(response)) {
					SicBoStakeRes mLastResult = JsonUtil.jsonToBean(getObjectFromJson(response, "data").toString(), SicBoStakeRes.class);
					// The fetched stake results are attached to the last result when one is held,
					// and are published in either case.
					if (mLastGameResult != null)
						mLastGameResult.setStakeResList(mLastResult);
					publishEventData(new SicBoEvent(SicBoEventType.CMD_SHOWLASTRESULT, mLastResult));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			} 

			
		});
	}
	/*
	 * 上庄
	 */
	public void requestBeBanker(long cash){
		RequestParams params = new RequestParams();
		params.add("cash", String.valueOf(cash));
		params.add("roomId", mCurrentRoomId);
		HttpUtils.postJsonObject(NetWorkInfo.POST_BEBANKER_URL + "?PHPSESSID="+AppData.sessionID, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// On a server refusal, the "info" text is shown as a toast, with an empty string
				// when it is absent.
				if (!isSuccess(response)) {
					publishEventData(new SicBoEvent(SicBoEventType.CMD_TOAST_MSG, response.optString("info", "")));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable,  errorResponse);
			}
		});
	}
	/*
	 * 下庄
	 */
	public void requestNoToBeBanker(){
		RequestParams params = new RequestParams();
		params.add("roomId", mCurrentRoomId);
		HttpUtils.postJsonObject(NetWorkInfo.POST_NOTBEBANKER_URL + "?PHPSESSID="+AppData.sessionID, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	} 	
	/*
	 * 庄家游戏开始
	 */
	public void requestBankerStartGame(){
		RequestParams params = new RequestParams();
		params.add("roomId", mCurrentRoomId);
		HttpUtils.postJsonObject(NetWorkInfo.POST_BANKERSTARTGAME_URL + "?PHPSESSID="+AppData.sessionID, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
	/*
	 * 玩家给定押注金额
	 */
	public void requestPlayerBet(int type, long cash){
		RequestParams params = new RequestParams();
		params.add("roomId", mCurrentRoomId);
		params.add("type", String.valueOf(type));
		params.add("cash", String.valueOf(cash));
		HttpUtils.postJsonObject(NetWorkInfo.POST_PLAYBET_URL + "?PHPSESSID="+AppData.sessionID, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// A successful bet refreshes the user's gold. A refusal shows the server's "info"
				// text.
				if (isSuccess(response)) {
					requestCurrentUserGold();
				}else {
					publishEventData(new SicBoEvent(SicBoEventType.CMD_TOAST_MSG,response.optString("info")));
				}
			} 

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
	/*
	 * 庄家开骰
	 */
	public void requestOpenDice(){
		// Sends only when the current user is the stored declarer. The open countdown expiry calls
		// this on every client.
		if (mSicBoGameInfo.getDeclarerInfo() != null && AppData.uid.equals(mSicBoGameInfo.getDeclarerInfo().getUid())){
			RequestParams params = new RequestParams();	
			params.add("roomId", mCurrentRoomId);
			HttpUtils.postJsonObject(NetWorkInfo.POST_BANKEROPENDICE, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  JSONObject response) {
					super.onSuccess(statusCode, headers, response);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
									  Throwable throwable, JSONArray errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
				} 

			});
		}
	}	

	
	
	
	
	

	/*
	 * notejs 连接状态改变
	 */
	
	public void onNoteJSConncetStatusChange(int status){
		// A reported status of 1 while in a room with a game reloads the full game info.
		if (null != mCurrentRoomId && status == 1 && mCurrentGameStatus != CURRENT_GAMESTATUS_NOGAME) {
			requestSicBoGameInfo();
		}
	}
	
	
	/*
	 * notejs 成功连接
	 */
	
	public void onConnectNoteJS(){
		if (mCurrentRoomId != null && mCurrentRoomId.isEmpty()){
			
		}
	}	



	/*
	 * 数字转汉字
	 */
	private String pointToHanzi(int point) {
		// Maps die faces 1 to 6 to Chinese numerals. Any other value gives an empty string.
		String HanziPoint = "";
		switch (point) {
			case 1:
				HanziPoint = "一";
				break;
			case 2:
				HanziPoint = "二";
				break;
			case 3:
				HanziPoint  = "三";
				break;
			case 4:
				HanziPoint = "四";
				break;
			case 5:
				HanziPoint = "五";
				break;
			case 6:
				HanziPoint = "六";
				break;

			default:
				break;
		}
		return HanziPoint;
	}
	/*
	 * 类型转汉字
	 */
	private String typeToHanzi(int point){
		// Maps bet types 1 to 9 to bracketed labels: big, any triple, small, then faces one to
		// six. Any other value gives an empty string.
		String HanziPoint = "";
		switch (point) {
			case 1:
				HanziPoint = "[大]";
				break;
			case 2:
				HanziPoint = "[全围]";
				break;
			case 3:
				HanziPoint = "[小]";
				break;
			case 4:
				HanziPoint = "[一]";
				break;
			case 5:
				HanziPoint = "[二]";
				break;
			case 6:
				HanziPoint = "[三]";
				break;
			case 7:
				HanziPoint = "[四]";
				break;
			case 8:
				HanziPoint = "[五]";
				break;
			case 9:
				HanziPoint = "[六]";
				break;

			default:
				break;
		}
		return HanziPoint;
	}

	
	
	
	
	
	
	
	
	
	/*
	 * 辅助方法
	 */
	/**
	 * 在一个json对象中获得该key对应的json对象
	 */
	private JSONObject getObjectFromJson(JSONObject jsonObject, String key){
		// Returns null when the key is missing or is not an object. Callers that chain toString on
		// the result need the key present.
		JSONObject result = null;
		try {
			result = jsonObject.getJSONObject(key);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return result;
	}
	/**
	 * 在一个json对象中获得该key对应的json数组对象
	 */
	private JSONArray getArrayFromJson(JSONObject jsonObject, String key){
		JSONArray result = null;
		try {
			result = jsonObject.getJSONArray(key);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return result;
	}
	/**
	 * 判断是否成功
	 */
	private boolean isSuccess(JSONObject response){
		try {
			// True only when "code" is present and equals 0. A missing or non-integer code gives
			// false.
			return response.getInt("code") == 0 ? true : false;
		}  catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	/*
	 * 上庄到开始游戏自动时长
	 */
    public void startCountDown(){
		// Does nothing while a start countdown is running. The first tick fires at once and then
		// every 100 ms, so the counter goes from 60 below zero on the 61st tick, about 6 seconds
		// after the start.
		if (startTimer == null){
			bankerStartCountDown  = 60;
			startTimer=new Timer();
			TimerTask tt=new TimerTask() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(START_COUNTDOWN);
				}
			};
			startTimer.schedule(tt, 0, 100);
		}
    }

	/*
	 * 开始游戏时长
	 */
	public void openCountDown(){
		// Does nothing while an open countdown is running. It ticks each second from 16 and
		// expires on the 17th tick, about 16 seconds later.
		if (openTimer == null){
			bankerOpenCountDown = 16;
			openTimer=new Timer();
			TimerTask tt=new TimerTask() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(OPEN_COUNTDOWN);
				}
			};
			openTimer.schedule(tt, 0, 1000);
		}
	}

	public void stopCountDown(){
		if (startTimer != null) {
			startTimer.cancel();
			// Cancelling and then nulling the timer lets startCountDown create a fresh one next
			// time.
			startTimer.purge();
			startTimer = null;
		}
	}

	public void stopOpenCountDown(){
		// Posts the delayed banker-error check every time the open countdown stops, including from
		// leaveRoom and from the countdown's own expiry.
		bankerErrorProccess();
		if (openTimer != null) {
			openTimer.cancel();
			openTimer.purge();
			openTimer = null;
		}
	}
	/*
	 * 抢庄时长控制
	 */

	public void startRobCountDown(){
		// Starts at 8 and ticks each second, so it expires on the 9th tick. A running countdown is
		// stopped first and the recursive call then starts a fresh one, which restarts the window.
		if (robTimer == null){
			bankerRobCountDown = 8;
			robTimer=new Timer();
			TimerTask tt=new TimerTask() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(ROB_COUNTDOWN);
				}
			};
			robTimer.schedule(tt, 0, 1000);
		}else {
			stopRobCountDown();
			startRobCountDown();
		}
	}

	public void stopRobCountDown(){
		if (robTimer != null) {
			robTimer.cancel();
			robTimer.purge();
			robTimer = null;
		}
	}
	
	private void bankerErrorProccess(){		// 延时检查庄家是否仍未开骰
		// Runs bankerErrorDelayerProccess 5 seconds later to see whether the round is still taking
		// bets.
		mHandler.postDelayed(bankerErrorDelayerProccess, 5*1000);
	}
	
	/*
	 * 倒计时消息处理
	 */
	class TimerHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each tick decrements its counter and publishes a tick event. Below zero, the
			// countdown stops and its action runs.
			switch (msg.what) {
				case START_COUNTDOWN:
					bankerStartCountDown --;
					publishEventData(new SicBoEvent(SicBoEventType.CMD_START_COUNTDOWN, null ));

					// When the start countdown expires, the server is asked to remove the banker,
					// and a toast explains the auto-resign.
					if (bankerStartCountDown< 0){	// 自动下庄
						stopCountDown();
						requestNoToBeBanker();
						publishEventData(new SicBoEvent(SicBoEventType.CMD_TOAST_MSG, "长时间未开始自动下庄"));
					}
					break;
				case OPEN_COUNTDOWN:
					bankerOpenCountDown --;
					publishEventData(new SicBoEvent(SicBoEventType.CMD_OPEN_COUNTDOWN, null));
					// When the open countdown expires, it stops and asks to open the dice. Only
					// the banker's client actually sends that request.
					if (bankerOpenCountDown< 0){	// 自动开骰
						stopOpenCountDown();
						requestOpenDice();
					}
					break;
				case ROB_COUNTDOWN:
					bankerRobCountDown --;
					publishEventData(new SicBoEvent(SicBoEventType.CMD_ROBCOUNTDOWN, null));
					// When the rob window closes, the game moves to the start stage, which every
					// client publishes as a start event.
					if (bankerRobCountDown< 0){
						stopRobCountDown();
						enterStartStage();

					}
					break;
				default:
					break;
			}
		}
	}
	private Runnable bankerErrorDelayerProccess		 = new Runnable() {
		@Override
		public void run() {
			// Status 1 five seconds after the open countdown has stopped means no result has
			// arrived, and a toast says the betting time is extended.
			if (openTimer == null && mSicBoGameInfo.getStatus() == 1){
				publishEventData(new SicBoEvent(SicBoEventType.CMD_TOAST_MSG, "庄家网络异常，押注时间延长"));
			}
		}
	};

    private Runnable delayerStartCountDown			 = new Runnable() {
			@Override
			public void run() {  			// 开始上庄倒计时
				startCountDown();
			}
	};

	private Runnable bankerDelayerStartGame			 = new Runnable() {
		@Override
		public void run() {  			// 自动开始游戏
			requestBankerStartGame();
		}
	};
	
	public SicBoGameInfo getGameInfo(){
		// Returns the live object, which a later game-info load replaces.
		return mSicBoGameInfo;
	}
	
	
	public List<SicBoPlayerResult> fakeResult = new ArrayList<SicBoPlayerResult>();

	public boolean isAutoStart() {
		return isAutoStart;
	}
	/**
	 * Sets the flag without publishing an event, unlike changeAutoStartStatus.
	 */
	public void setAutoStart(boolean isAutoStrat) {
		this.isAutoStart = isAutoStrat;
	}
	
	
	

}
