/*
 * Keeps one socket session with a game server for a live room and turns its byte messages into
 * calls on registered listeners. The caller sets the server info, then calls onCreate, which opens
 * the socket. When it connects, a login request goes out. A successful login reply triggers
 * sit-down and room registration, and a successful sit-down reply triggers ready. Each reply is
 * split into an 8-byte big-endian header and a body, and the body is parsed by the header's type.
 * Each handler then updates the shared state (money, banker flags, game state, countdown) and
 * notifies every listener. Bet and banker requests check that state before sending.
 */
package com.ixravel.xblive.games.ly;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ixravel.xblive.entity.ServerInfo;
import com.ixravel.xblive.games.ly.been.LYConfig;
import com.ixravel.xblive.games.ly.been.MsgHeader;
import com.ixravel.xblive.games.ly.been.request.AuthenReq;
import com.ixravel.xblive.games.ly.been.request.ReadyReq;
import com.ixravel.xblive.games.ly.been.request.RegisterReq;
import com.ixravel.xblive.games.ly.been.request.Request;
import com.ixravel.xblive.games.ly.been.request.SendBetReq;
import com.ixravel.xblive.games.ly.been.request.SitDownReq;
import com.ixravel.xblive.games.ly.been.response.AgainLoginRes;
import com.ixravel.xblive.games.ly.been.response.AuthenRes;
import com.ixravel.xblive.games.ly.been.response.BankerRes;
import com.ixravel.xblive.games.ly.been.response.GameResultRes;
import com.ixravel.xblive.games.ly.been.response.GameStartRes;
import com.ixravel.xblive.games.ly.been.response.OpenCardNoticeRes;
import com.ixravel.xblive.games.ly.been.response.ReadyRes;
import com.ixravel.xblive.games.ly.been.response.SendBetMsgRes;
import com.ixravel.xblive.games.ly.been.response.SendBetNoticeRes;
import com.ixravel.xblive.games.ly.been.response.SendBetSingleRes;
import com.ixravel.xblive.games.ly.been.response.SitDownRes;
import com.ixravel.xblive.games.ly.been.response.UserChipsNum;
import com.ixravel.xblive.games.ly.been.response.UserScoreInfoRes;
import com.ixravel.xblive.games.ly.helper.SocketClientAddress;
import com.ixravel.xblive.games.ly.helper.SocketClientDelegate;
import com.ixravel.xblive.games.ly.helper.SocketResponsePacket;
import com.ixravel.xblive.games.ly.utils.ChatUtils;
import com.ixravel.xblive.games.ly.utils.FormatTransfer;
import com.ixravel.xblive.tools.CustomToast;

import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import struct.JavaStruct;
import struct.StructException;

/**
 * Single shared instance. Its listener map, handler and countdown are shared by every screen that
 * registers.
 */
public class LYMessageManager {


    private static final String DISMESSAGE_LJZD = "连接中断请重试";
    private static final String DISMESSAGE_EX = "登录异常";
    private static final String DISMESSAGE_EXIT = "退出成功";
    private static volatile LYMessageManager instance = null;
    private static Map<String, LYDataChangeLinstenr> linstenrMap;
    /**
     * Countdown in 100 ms ticks. 150 ticks gives the 15-second betting window.
     */
    private int time = 150;
    /**
     * Message handed to listeners on the next disconnect. onDisconnected resets it to the default
     * afterwards.
     */
    private String content_msg = DISMESSAGE_LJZD;
    /**
     * Created with no Looper argument, so it binds to the thread that first calls getInstance.
     * That thread must have a Looper, and the countdown and delayed result run on it.
     */
    private Handler mhandler = new Handler();
    /**
     * Only SendBet reads this. It requires GAMESTART, which only a bet notice sets.
     */
    private GameState gameState;
    private DataManager dataManager;//数据解析
    private SendBetNoticeRes sendBetNoticeRes;//开局通知
    private BankerRes bankerRes;//上庄信息
    private AuthenRes authenRes;//登录信息
    private SitDownRes sitDownRes;//坐下信息
    private SocketClient socketClient;//网络请求
    private boolean isBanker = false;//是否是庄家
    /**
     * Set when a banker request is sent, and cleared by the next banker notice.
     */
    private boolean qbanerReq = false;//准备下庄请求
    private long curMoney = 0;//用户自己的钱
    /**
     * True only after an authentication reply with error 0. Disconnect and onDestroy set it back
     * to false.
     */
    private boolean islogin = false;
    /**
     * Must be set before onCreate, or initSocket shows a toast and opens no socket.
     */
    private ServerInfo serverInfo;


    private LYMessageManager() {
        linstenrMap = new HashMap<>();
        dataManager = new DataManager();
        tryToLogin();
    }

    private void tryToLogin() {
    }

    /**
     * Double-checked locking on a volatile field, so the constructor runs at most once, even
     * across threads.
     */
    public static LYMessageManager getInstance() {
        if (instance == null) {
            synchronized (LYMessageManager.class) {
                if (instance == null) {
                    instance = new LYMessageManager();
                }
            }
        }
        return instance;
    }


    /**
     * Skips socket setup while logged in, so calling again during a live session does not open a
     * second connection.
     */
    protected void onCreate(final int uid, final String psd,final int liveId) {
        if(!islogin){
            initSocket(uid,psd,liveId);
        }

    }


    /**
     * Listeners are keyed by string. Registering again under the same key replaces the earlier
     * listener.
     */
    public void registerLYDataChangeLinster(String key, LYDataChangeLinstenr linstenr) {
        System.out.println("linstenr:"+linstenr.getClass().getName()+ "  key:"+key );
        if (linstenrMap != null) {
            linstenrMap.put(key, linstenr);
        }
        System.out.println("linstenrMap size:"+linstenrMap.size());
    }

    public void unregisterDataChangeLinster(String key) {
        if (linstenrMap != null) {
            linstenrMap.remove(key);
        }
    }

    /**
     * 初始化Sokcet
     */
    private void initSocket(final int uid, final String psd, final int liveid) {
        // Without server info there is no address to connect to, so the method stops before
        // creating a client.
        if (serverInfo == null){
            CustomToast.showToast("未获取到端口,请重试");
            return;
        }
        socketClient = new SocketClient(new SocketClientAddress(serverInfo.getServerIp(), serverInfo.getServerPort(), 15000));
        socketClient.registerSocketClientDelegate(new SocketClientDelegate() {
            @Override
            public void onConnected(SocketClient client) {
                // Login is sent only from the connect callback, so the socket is open before the
                // first request is written.
                login(uid, psd);
            }

            @Override
            public void onDisconnected(SocketClient client) {
                // Every listener gets the current message. The message then reverts to the
                // default, so a one-off text such as a login error is used only once.
                for (LYDataChangeLinstenr l : linstenrMap.values()) {
                    l.disConnected(content_msg);
                }
                content_msg = DISMESSAGE_LJZD;
                islogin = false;
            }

            @Override
            public void onResponse(SocketClient client, @NonNull SocketResponsePacket responsePacket) {
                // The first 8 bytes are the header. If the packet is shorter, copyOfRange pads the
                // header with zeros and the negative body length below skips all dispatch.
                byte[] head = Arrays.copyOfRange(responsePacket.getData(), 0, 8);
                final MsgHeader msgHeader = new MsgHeader();
                try {
                    JavaStruct.unpack(msgHeader, head, ByteOrder.BIG_ENDIAN);
                    System.out.println("HH:"+ChatUtils.bytesToHexString(FormatTransfer.toHH(msgHeader.getType())));
                    // Body length is the packet length minus the header. A header-only packet
                    // gives 0 and parses an empty body.
                    int lenght = responsePacket.getData().length - 8;
                    if (lenght >= 0) {
                        byte[] body = new byte[lenght];
                        System.arraycopy(responsePacket.getData(), 8, body, 0, lenght);
                        // Each case passes the parser a tag equal to the type in hex. A new
                        // message type needs a matching case and tag.
                        switch (msgHeader.getType()) {
                            case LYConfig.GAME_START_NOTICE_MSG://开局
                                GameStartRes gameStartRes = new GameStartRes();
                                dataManager.initWithByte(gameStartRes, GameStartRes.tag, body);
                                GameStart();
                                break;

                            case LYConfig.SEND_BET_NOTICE_MSG://可以下注
                                sendBetNoticeRes = new SendBetNoticeRes();
                                dataManager.initWithByte(sendBetNoticeRes, SendBetNoticeRes.tag, body);
                                sendBetNotice(sendBetNoticeRes.getBankerRound(), sendBetNoticeRes.getCanBetMaxPoint());
                                break;

                            case LYConfig.SEND_BET_SINGLE_RES_NOTICE_MSG://下注单个通知

                                SendBetSingleRes singleRes = new SendBetSingleRes();
                                dataManager.initWithByte(singleRes, SendBetSingleRes.tag, body);
                                selfBetChange(singleRes.getCurrentBetAlready(), singleRes.getBetIndex(), singleRes.getBetPoint());
                                break;

                            case LYConfig.SEND_BET_RES_NOTICE_MSG://下注通知
                                SendBetMsgRes sendBetMsgRes = new SendBetMsgRes();
                                dataManager.initWithByte(sendBetMsgRes, SendBetMsgRes.tag, body);
                                betDataChange(sendBetMsgRes);
                                break;

                            case LYConfig.OPEN_CARD_NOTICE_MSG://游戏结果
                                OpenCardNoticeRes openCardNoticeRes = new OpenCardNoticeRes();
                                dataManager.initWithByte(openCardNoticeRes, OpenCardNoticeRes.tag, body);
                                 gameResult(openCardNoticeRes);
                                break;

                            case LYConfig.BANKER_RES_NOTICE_MSG://上庄通知
                                bankerRes = new BankerRes();
                                dataManager.initWithByte(bankerRes, BankerRes.tag, body);
                                // If no login reply has arrived, "-1" is passed as the nickname to
                                // the banker check.
                                String nikename = "-1";
                                if (authenRes != null) {
                                    // The field that SendBet and unbanker read is decided by user
                                    // ID. The flag passed to listeners comes from a nickname check
                                    // instead.
                                    isBanker =bankerRes.isBanker(authenRes.getiUserID());
                                    nikename = authenRes.getSzNickName();
                                }
                                updateBanker(bankerRes, bankerRes.isBanker(nikename));
                                // Any banker notice that arrives after a banker request ends the
                                // pending request, whatever its content.
                                if (qbanerReq) {
                                    if (isBanker){

                                    }
                                    qbanerReq = false;
                                }
                                break;

                            case LYConfig.READY_NOTICE_MSG:

                                ReadyRes readyRes = new ReadyRes();
                                dataManager.initWithByte(readyRes, ReadyRes.getTag(), body);

                                break;

                            case LYConfig.GAME_RESULT_SERVER_MSG://结算结果
                                GameResultRes gameResultRes = new GameResultRes();
                                dataManager.initWithByte(gameResultRes, GameResultRes.tag, body);
                                updateMoney(gameResultRes.getLlMoney());
                                endGame(gameResultRes);
                                break;

                            case LYConfig.AUTHEN_RES_MSG:
                                authenRes = new AuthenRes();
                                dataManager.initWithByte(authenRes, AuthenRes.tag, body);
                                // Login success starts the chain: money is pushed to listeners,
                                // sit-down goes out, and the room is registered right away without
                                // waiting for the sit-down reply.
                                if (authenRes.getcError() == 0) {//登陆成功
                                    islogin = true;
                                    updateMoney(authenRes.getlFirstMoney());
                                    sitDown(authenRes.getiUserID());//自动坐下
                                    regster(liveid);
                                } else {
                                    // The session is closed with the login-error message only when
                                    // the code matches an ERRORMSG entry. Other non-zero codes
                                    // leave the socket open but not logged in.
                                    for (LYConfig.ERRORMSG error : LYConfig.ERRORMSG.values()) {
                                        if (error.code == authenRes.getcError()) {
                                            content_msg = DISMESSAGE_EX;//登陆异常
                                            disConnected();
                                        }
                                    }
                                }
                                break;

                            case LYConfig.SITDOWN_RES_MSG://坐下协议
                                sitDownRes = new SitDownRes();
                                dataManager.initWithByte(sitDownRes, SitDownRes.getTag(), body);
                                // Ready is sent only after a successful sit-down, which fixes the
                                // order login, sit-down, ready.
                                if (sitDownRes.getcError() == 0) {//坐下成功 --准备游戏
                                    ready();

                                }
                                break;

                            case LYConfig.AGAIN_LOGIN_RES_MSG://注册直播间请求
                                AgainLoginRes res = new AgainLoginRes();
                                dataManager.initWithByte(res, AgainLoginRes.tag, body);
                                // After a repeat-login reply, the room is registered again before
                                // listeners hear of it.
                                regster(liveid);
                                againLogin(res);
                                break;

                            case LYConfig.USER_CHIPSNUM_MSG://实时更新赔率
                                UserChipsNum userChipsNum = new UserChipsNum();
                                dataManager.initWithByte(userChipsNum, UserChipsNum.tag, body);
                                initchips(userChipsNum.getLyChips());
                                break;

                            case LYConfig.USER_SCORE_INFO_MSG:// 直播间信息返回 初始金额
                                UserScoreInfoRes userScoreInfoRes = new UserScoreInfoRes();
                                dataManager.initWithByte(userScoreInfoRes, UserScoreInfoRes.tag, body);
                                // Money is updated only when exactly one player score is present.
                                // It then takes the score at index 0.
                                if (userScoreInfoRes != null && userScoreInfoRes.getiPlayerCount() == 1) {
                                    updateMoney(userScoreInfoRes.getUserScore().get(0).getLlScore());
                                }
                                break;
                        }
                    }
                } catch (StructException e) {
                    // A parse failure is only printed. That packet is dropped and the connection
                    // stays open.
                    e.printStackTrace();
                }
            }
        });
        socketClient.connect();
    }

    /**返回初始筹码值
     * @param lyChips
     */
    private void initchips(List<Integer> lyChips) {
        // Passes the server's chip list on to each listener.
        for (LYDataChangeLinstenr l : linstenrMap.values()) {
            l.showChips(lyChips);
        }
    }

    /**
     * 注册自己房间
     *
     * @param liveid
     */
    private void regster(int liveid) {
        // Binds this session to the anchor's room by the liveId given to onCreate. It runs after
        // login and again after a repeat-login reply.
        RegisterReq register = new RegisterReq();
        register.setAnchorUserID(liveid);
        Request<RegisterReq> reqRequest = new Request<>();
        reqRequest.setBody(register);
        socketClient.sendData(reqRequest.getByte());
    }

    /**
     * 网络断开处理
     */
    private void disConnected() {
        // Marks the game ended, then cancels pending timers and closes the socket through
        // onDestroy.
        gameState = GameState.GAMEEND;
        onDestroy();
    }

    /**
     * 开局通知
     */
    private void GameStart() {
        for (LYDataChangeLinstenr l : linstenrMap.values()) {
            l.GameStart();
        }
    }


    /**
     * 再次登陆
     *
     * @param res
     */
    private void againLogin(AgainLoginRes res) {
        for (LYDataChangeLinstenr l : linstenrMap.values()) {
            l.aginLogin(res);
        }
    }

    /**
     * 发牌通知
     *
     * @param bankerRound
     * @param canBetMaxPoint
     */
    private void sendBetNotice(int bankerRound, long canBetMaxPoint) {
        // Betting is allowed from here on. SendBet checks for GAMESTART.
        gameState = GameState.GAMESTART;
        for (LYDataChangeLinstenr l : linstenrMap.values()) {
            l.startBet(bankerRound, canBetMaxPoint);
        }
        // Resets the countdown before posting. A new round restarts at 150 ticks even if an old
        // countdown was still running.
        time = 150;//重置 倒计时时间
        mhandler.post(timerunnable);//开启倒计时任务
    }


    /**
     * 庄家信息更新
     *
     * @param bankerRes
     * @param isBanker
     */
    private void updateBanker(BankerRes bankerRes, boolean isBanker) {
        for (LYDataChangeLinstenr l : linstenrMap.values()) {
            l.upDateBanker(bankerRes, isBanker);
        }
    }


    /**
     * 结束游戏处理
     *
     * @param gameResultRes
     */
    public void endGame(GameResultRes gameResultRes) {
        // GAMEWIAT blocks SendBet until the next bet notice.
        gameState = GameState.GAMEWIAT;
        for (LYDataChangeLinstenr l : linstenrMap.values()) {
            l.endGame(gameResultRes);
        }
    }

    /**
     * 是否是庄家
     */
    public boolean isBanker() {
        return isBanker;
    }


    /**
     * 更新自己的金额
     *
     * @param money
     */
    public void updateMoney(long money) {
        // Stored so banker can compare it with the banker limit, and pushed to listeners at once.
        curMoney = money;
        for (LYDataChangeLinstenr l : linstenrMap.values()) {
            l.selfMoneyChange(money);
        }
    }

    public long getCurMoney() {
        return curMoney;
    }


    /**
     * 登陆请求
     *
     * @param uid
     * @param psd
     */
    public void login(int uid, String psd) {
        AuthenReq authenReq = new AuthenReq();
        // A NUL character is appended so the password bytes end in a terminator.
        authenReq.setSzPasswd(ChatUtils.StringToByteArray(psd + "\0"));
        authenReq.setiUserID(uid);
        authenReq.setcLoginType((byte) 0);
        authenReq.setiRoomID(0);
        authenReq.setiClientType(0);
        Request<AuthenReq> request = new Request<>();
        request.setBody(authenReq);
        socketClient.sendData(request.getByte());
    }

    /**
     * 自动坐下
     *
     * @param useid
     */
    public void sitDown(int useid) {
        // Table number, extra table number and max point are all sent as zero.
        SitDownReq sitDownReq = new SitDownReq();
        sitDownReq.setiBindUserID(useid);
        sitDownReq.setiMaxPoint(0);
        sitDownReq.setiMaxPoint(0);
        sitDownReq.setiTableNum((short) 0);
        sitDownReq.setUsTableNumExtra((short) 0);
        Request<SitDownReq> reqRequest = new Request<>();
        reqRequest.setBody(sitDownReq);
        socketClient.sendData(reqRequest.getByte());
    }

    /**
     * 狼城主请求准备开局
     */
    public void ready() {
        // The state is set and listeners are told right after the send, without waiting for a
        // ready reply.
        gameState = GameState.GAMEREADY;
        ReadyReq readyReq = new ReadyReq();
        readyReq.setcReady((byte) 1);
        Request<ReadyReq> request = new Request<>();
        request.setBody(readyReq);
        socketClient.sendData(request.getByte());
        for (LYDataChangeLinstenr l : linstenrMap.values()) {
            l.GameReady();
        }
    }


    /**
     * 发送下注
     */
    public boolean SendBet(int betIndex, int betPointIndex) {
        boolean flag = false;
        // A bet is sent only when a bet notice and banker info have both arrived, the user is not
        // the banker, a banker is seated (bankerId not 0) and the state is GAMESTART. Any failed
        // check returns false, and most show a toast.
        if (sendBetNoticeRes != null) {
            if (bankerRes != null) {
                if (isBanker()) {
                    CustomToast.showToast("您是庄家,无需下注");
                    return flag;
                } else {
                    if (bankerRes != null) {
                        if (bankerRes.getBankerId() == 0) {
                            CustomToast.showToast("当前无人上庄,无法押注");
                            return flag;
                        }
                    } else {
                        return flag;
                    }
                    // After a banker request the state is GAMEBANKER, so betting is refused until
                    // the next bet notice sets GAMESTART.
                    if(gameState != GameState.GAMESTART){
                        CustomToast.showToast("请等待下一局");
                        return flag;
                    }
                    SendBetReq req = new SendBetReq();
                    req.setBetIndex(betIndex);
                    req.setBetPointIndex(betPointIndex);
                    Request<SendBetReq> request = new Request<>();
                    request.setBody(req);
                    socketClient.sendData(request.getByte());
                    return true;
                }
            } else {
                return flag;
            }
        }
        return flag;
    }

    /**
     * 下注数据返回
     *
     * @param res
     */
    private void betDataChange(SendBetMsgRes res) {
        for (LYDataChangeLinstenr l : linstenrMap.values()) {
            l.betResult(res);
        }
    }

    /**
     * 自己下注数据变化返回
     *
     * @param point
     * @param betIndex
     * @param betPoint
     */
    private void selfBetChange(List<Integer> point, int betIndex, int betPoint) {
        for (LYDataChangeLinstenr l : linstenrMap.values()) {
            l.selfBetChange(point, betIndex, betPoint);
        }
    }

    /**
     * 申请坐庄
     */
    public boolean banker() {
        // The state is set to GAMEBANKER only once the request has been sent.
        // The request needs a bet notice and banker info to have arrived, and curMoney must be at
        // least getBankerLimitPoint.
        boolean flag = false;
        if (sendBetNoticeRes != null) {
            if (sendBetNoticeRes.getBankerLimitPoint() > curMoney) {
                CustomToast.showToast("玩家积分不足" + sendBetNoticeRes.getBankerLimitPoint() + ",不能申请狼城主");
            } else {
                if (bankerRes != null) {
                    // When the banker list is full, the method shows a toast and returns false
                    // without sending.
                    if (bankerRes.isBankerListFull()) {
                        CustomToast.showToast("庄家已满,请稍后申请!");
                    } else {
                        // This is a header-only request. qbanerReq stays set until the next banker
                        // notice clears it.
                        MsgHeader msgHeader = new MsgHeader(LYConfig.BANKER_REQ_MSG);
                        try {
                            socketClient.sendData(JavaStruct.pack(msgHeader));
                            gameState = GameState.GAMEBANKER;
                            qbanerReq = true;
                            flag = true;
                            return flag;
                        } catch (StructException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    return flag;
                }
            }
        } else {
            return flag;
        }
        return flag;
    }

    /**
     * 返回游戏结果
     */
    private void gameResult(final OpenCardNoticeRes openCardNoticeRes) {
        // Listeners get the card result 1000 ms later, and the state becomes GAMEEND then.
        // onDestroy before that removes the task.
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (LYDataChangeLinstenr l : linstenrMap.values()) {
                    l.endGameResult(openCardNoticeRes);
                }
                gameState = GameState.GAMEEND;
            }
        }, 1000);
        // Setting the countdown to 0 makes the next tick report 0 and stop, so betting display
        // ends early when cards open.
        time = 0;
    }


    /**
     * 下庄请求
     */
    public boolean unbanker() {
        // Only a current banker in round 5 or lower is refused. Anyone else sends the header-only
        // request without further checks.
        boolean flag = false;
        // For example, a banker in round 5 is refused and one in round 6 may send. Without a bet
        // notice, no round is checked.
        if (isBanker()) {
            if (sendBetNoticeRes != null) {
                if (sendBetNoticeRes.getBankerRound() <= 5) {
                    CustomToast.showToast("庄家不足5局无法下庄");
                    return flag;
                }
            }
        }
        MsgHeader msgHeader = new MsgHeader(LYConfig.UNBANKER_REQ_MSG);
        try {
            socketClient.sendData(JavaStruct.pack(msgHeader));
            flag = true;
        } catch (StructException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 15秒倒计时器
     */
    Runnable timerunnable = new Runnable() {
        @Override
        public void run() {
            for (LYDataChangeLinstenr l : linstenrMap.values()) {
                l.returnCurrentTime(time);
            }
            // Reaching 0 stops the reposting. sendBetNotice starts the countdown again.
            if (time != 0) {
                time--;
                mhandler.postDelayed(timerunnable, 100);
            }

        }
    };

    /**
     * Activity 离开
     */
    protected void onDestroy() {
        Log.e("LYMessageManager", "onDestroy");
        // Passing null removes every pending countdown tick and delayed result on this handler.
        mhandler.removeCallbacksAndMessages(null);
        if (socketClient != null) {
            socketClient.disconnect();
            // islogin is cleared here so the next onCreate sets up a new socket.
            islogin = false;
        }
    }

    protected void onDestroy(String msg) {
        // Stores the text that listeners receive through onDisconnected when the disconnect is
        // reported.
        this.content_msg = msg;
        onDestroy();
    }

    /**
     * 刷新用户筹码值
     */
    public void upDataGamePoint() {
        // A header-only request with no body. Its first field is 8, the same as the header size
        // that onResponse strips.
        MsgHeader msgHeader = new MsgHeader((short) 8, LYConfig.CLIENT_CHARGE_REFRESH_MONEY_REQ, (byte) 0);
        try {
            socketClient.sendData(JavaStruct.pack(msgHeader));
        } catch (StructException e) {
            e.printStackTrace();
        }
    }

    public void setServerInfo(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }
    /**
     * This class sets GAMEREADY, GAMEBANKER, GAMESTART, GAMEEND and GAMEWIAT. Only GAMESTART is
     * tested, by SendBet.
     */
    public enum GameState {
        GAMELOGINFAIL,
        GAMEREADY,
        GAMEBANKER,
        GAMESTART,
        GAMEEND,
        GAMEWIAT,
        GAMELOOKON,
    }

}
