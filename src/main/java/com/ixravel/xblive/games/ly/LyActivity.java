/*
 * Drives a test screen for a networked multiplayer betting game. It opens a socket at creation,
 * and button presses build request structs and send their bytes. Each incoming packet is split
 * into an 8-byte big-endian header and a body, dispatched on the header type, decoded by
 * DataManager into a response object and logged to the scrolling text view. Responses fill shared
 * fields (login result, banker notice, bet notice, balance, bet ceiling) that later button
 * handlers check before sending, so a login response must arrive before sitting down, and bets
 * need a bet notice and a banker notice first. A 15-second countdown runs on the main Handler once
 * betting opens.
 */
package com.ixravel.xblive.games.ly;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixravel.xblive.R;
import com.ixravel.xblive.games.ly.been.LYConfig;
import com.ixravel.xblive.games.ly.been.MsgHeader;
import com.ixravel.xblive.games.ly.been.request.AuthenReq;
import com.ixravel.xblive.games.ly.been.request.ReadyReq;
import com.ixravel.xblive.games.ly.been.request.Request;
import com.ixravel.xblive.games.ly.been.request.SendBetReq;
import com.ixravel.xblive.games.ly.been.request.SitDownReq;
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
import com.ixravel.xblive.games.ly.helper.SocketClientReceiveDelegate;
import com.ixravel.xblive.games.ly.helper.SocketResponsePacket;
import com.ixravel.xblive.games.ly.utils.ChatUtils;
import com.ixravel.xblive.games.ly.utils.FormatTransfer;

import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Random;

import struct.JavaStruct;
import struct.StructException;

public class LyActivity extends Activity implements View.OnClickListener {
    /**
     * Main-thread handler that schedules the countdown ticks; onDestroy removes any pending tick
     * from it.
     */
    private Handler mhandler = new Handler();
    private Button send;
    private SocketClient socketClient;
    private TextView text;//消息记录
    private DataManager dataManager;
    private SitDownRes sitDownRes;//座下
    private TextView daojishi;//倒计时
    private AuthenRes authenRes;//登录返回
    /**
     * Betting area chosen in the radio group, from 0 to 2; it stays 0 until the user picks another
     * button.
     */
    private int index = 0;//押注下标
    /**
     * Seconds left on the countdown; timerunnable decrements it and the deal notice resets it to
     * 15.
     */
    private int time = 15;//倒计时
    private BankerRes bankerRes;
    /**
     * Set only after a banker request is sent without a pack error; read when a banker notice
     * arrives.
     */
    private boolean qbanerReq = false;//请求上庄
    /**
     * curMoney is replaced by the login and game-result responses, and maxBet by the bet-open
     * notice and by other players' bet notices; SendBet checks a chip value against both.
     */
    private long curMoney = 0, bankerMoney = 0, maxBet;//自己的金币数量,上庄金额,最高下注额
    private RadioGroup radioGroup;//押注位置选择
    private int curBet;//当前下注数量
    /**
     * Latest bet-open notice; SendBet takes chip values from it and banker takes the banker
     * threshold, and both send nothing while it is null.
     */
    private SendBetNoticeRes sendBetNoticeRes;

    /**
     * Shows the current count, then decrements it and reposts itself one second later; starting
     * from 15 it shows 15s down to 1s over fifteen ticks and then stops.
     */
    Runnable timerunnable = new Runnable() {
        @Override
        public void run() {
            daojishi.setText(time+"s");
            time--;

            // The check runs after the decrement, so the tick that shows 1s is the last one
            // posted.
            if(time!=0)
                mhandler.postDelayed(this,1000);
        }
    };

    /**
     * Looks up the views and routes every game button to this activity's onClick; it must run
     * after setContentView or the lookups find nothing.
     */
    private void initView() {
        send = (Button) findViewById(R.id.send);
        text = (TextView) findViewById(R.id.text);
        daojishi = (TextView) findViewById(R.id.daojishi);
        // Lets the log view scroll as more responses are appended to it.
        text.setMovementMethod(ScrollingMovementMethod.getInstance());

        findViewById(R.id.sitdown).setOnClickListener(this);//座下
        findViewById(R.id.ready).setOnClickListener(this);//准备
        findViewById(R.id.shangzhuan).setOnClickListener(this);//上庄
        findViewById(R.id.unshangzhuan).setOnClickListener(this);//取消上庄
        findViewById(R.id.yazhu1).setOnClickListener(this);//押注
        findViewById(R.id.yazhu2).setOnClickListener(this);
        findViewById(R.id.yazhu3).setOnClickListener(this);
        findViewById(R.id.yazhu4).setOnClickListener(this);
        findViewById(R.id.yazhu5).setOnClickListener(this);
        findViewById(R.id.yazhu6).setOnClickListener(this);

        radioGroup = (RadioGroup) findViewById(R.id.rdgroup);
        // Maps the three radio buttons to betting-area indices 0 to 2, which all six bet buttons
        // then use.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.yang1:
                        index = 0;
                        break;
                    case R.id.yang2:
                        index = 1;
                        break;
                    case R.id.yang3:
                        index = 2;
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView looks up views by ID.
        setContentView(R.layout.ly_main);
        dataManager = new DataManager();
        initSocket();
        initView();

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is sent only when the user asks, so the socket connects first and waits.
                login();//登录
            }
        });

    }

    /**
     * init网络部分
     */
    private void initSocket() {
        // The connection target is fixed; the client connects at the end of this method, after
        // both delegates are registered.
        SocketClientAddress address = new SocketClientAddress("10.0.160.115", 16382, 15000);
        socketClient = new SocketClient(address);
        // This delegate handles connection events and decodes every game response.
        socketClient.registerSocketClientDelegate(new SocketClientDelegate() {
            @Override
            public void onConnected(SocketClient socketClient) {
                System.out.println("registerSocketClientReceiveDelegate onConnected");
            }

            @Override
            public void onDisconnected(SocketClient socketClient) {
                System.out.println("registerSocketClientReceiveDelegate onDisconnected");
            }

            @Override
            public void onResponse(SocketClient socketClient, @NonNull SocketResponsePacket responsePacket) {
                System.out.println("registerSocketClientReceiveDelegate onResponse");

                // Packets shorter than the 8-byte header are dropped without any decoding.
                if (responsePacket.getData() == null || responsePacket.getData().length < 8) {
                    return;
                }

                // Copies only the header bytes, so the unpack sees exactly the header layout.
                byte[] bytes = Arrays.copyOfRange(responsePacket.getData(), 0, 8);
                MsgHeader msgHeader = new MsgHeader();
                try {
                    // The header is read as big-endian, and its type field selects the response
                    // class in the switch below.
                    JavaStruct.unpack(msgHeader, bytes, ByteOrder.BIG_ENDIAN);//按高字节序解析消息头
                    System.out.println("JavaStruct:" + msgHeader.toString());
                    System.out.println("HH:" + ChatUtils.bytesToHexString(FormatTransfer.toHH(msgHeader.getType())));
                    System.out.println("type:" + msgHeader.getType());


                    // The body is whatever follows the header: a 20-byte packet gives a 12-byte
                    // body, and an exact 8-byte packet gives an empty one.
                    int  msglen = responsePacket.getData().length-8;//body的长度

                    System.out.println("body lenght:"+msglen);

                    byte[] body = new byte[msglen];
                    System.arraycopy(responsePacket.getData(),8,body,0,msglen);//将消息体copy出来

                    // Each case builds a fresh response object, has DataManager fill it from the
                    // body using that class's tag, then logs it and updates shared state.
                    switch (msgHeader.getType()) {
                        case LYConfig.AUTHEN_RES_MSG://登陆返回
                            authenRes = new AuthenRes();
                            dataManager.initWithByte(authenRes, AuthenRes.tag, body);
                            System.out.println("main res:" + authenRes.toString());
                            // An error code of zero means success, and the starting balance from
                            // the response becomes curMoney.
                            if (authenRes.getcError() == 0) {//登录成功
                                text.append("\u767b\u5f55\u6210\u529f:" + authenRes.toString() + "\n");
                                updateMoney(authenRes.getlFirstMoney());
                            } else {
                                // Looks the nonzero code up among the error enum values; a code
                                // with no match logs nothing.
                                for (LYConfig.ERRORMSG errormsg : LYConfig.ERRORMSG.values()) {
                                    if (errormsg.code == authenRes.getcError()) {
                                        System.out.println("\u767b\u5f55\u5f02\u5e38:" + errormsg.message);
                                        text.append("\u767b\u5f55\u5f02\u5e38:" + errormsg.message + "\n");
                                    }
                                }
                            }
                            break;
                        case LYConfig.SITDOWN_RES_MSG://座下
                            sitDownRes =  new SitDownRes();
                            dataManager.initWithByte(sitDownRes, SitDownRes.getTag(), body);
                            System.out.println("main res:" + sitDownRes.toString());
                            // Only success is logged; a failed sit-down is decoded but not
                            // reported.
                            if(sitDownRes.getcError()==0)
                            {
                                //座下成功
                                text.append("\u5750\u4e0b\u6210\u529f\n");

                            }
                            break;
                        case LYConfig.USER_SCORE_INFO_MSG://输赢通知
                            UserScoreInfoRes userScoreInfoRes = new UserScoreInfoRes();
                            dataManager.initWithByte(userScoreInfoRes,UserScoreInfoRes.tag,body);
                            text.append("\u8f93\u8d62\u901a\u77e5:"+userScoreInfoRes.getiPlayerCount()+"\n");
                            break;
                        case LYConfig.READY_NOTICE_MSG://准备
                            ReadyRes readyRes =  new ReadyRes();
                            dataManager.initWithByte(readyRes, ReadyRes.getTag(), body);
                            text.append("\u51c6\u5907\u6210\u529f:\u4f60\u7684\u5ea7\u4f4d\u53f7:"+readyRes.getUsTableNumExtra()+"\n");

                            break;
                        case LYConfig.SEND_BET_RES_NOTICE_MSG://其他人押注通知
                            SendBetMsgRes sendBetMsgRes = new SendBetMsgRes();
                            dataManager.initWithByte(sendBetMsgRes, SendBetMsgRes.tag, body);
                            text.append("\u5176\u4ed6\u4eba\u62bc\u6ce8\u901a\u77e5:"+sendBetMsgRes.toString()+"\n");
                            // Other players' bets replace the bet ceiling, so the next SendBet
                            // checks against the new limit.
                            updateBetMoney(sendBetMsgRes.getCurrCanBetTotalScore());
                            break;
                        case LYConfig.GAME_START_NOTICE_MSG://游戏开始
                            GameStartRes gameStartRes = new GameStartRes();
                            dataManager.initWithByte(gameStartRes,GameStartRes.tag,body);
                            text.append("\u8fd9\u5c40\u6e38\u620f\u5f00\u59cb\u4e86...\n");
                            break;
                        case LYConfig.SEND_BET_NOTICE_MSG://你能下注了
                            sendBetNoticeRes = new SendBetNoticeRes();
                            dataManager.initWithByte(sendBetNoticeRes,SendBetNoticeRes.tag,body);
                            // Opening bets sets the ceiling and starts the countdown; the notice
                            // itself is kept for its chip values and banker threshold.
                            updateBetMoney(sendBetNoticeRes.getCanBetMaxPoint());
                            text.append("\u4f60\u53ef\u4ee5\u62bc\u6ce8\u4e86\n");
                            mhandler.post(timerunnable);

                            break;
                        case LYConfig.SEND_BET_SINGLE_RES_NOTICE_MSG://自己押注通知
                            SendBetSingleRes sendBetSingleRes = new SendBetSingleRes();
                            dataManager.initWithByte(sendBetSingleRes,SendBetSingleRes.tag,body);
                            text.append("\u81ea\u5df1\u62bc\u6ce8\u901a\u77e5:"+sendBetSingleRes.toString()+"\n");

                            selfBetChange(sendBetSingleRes.getBetPoint(),sendBetSingleRes.getBetPoint());
                            break;
                        case LYConfig.OPEN_CARD_NOTICE_MSG:
                            //发牌通知
                            OpenCardNoticeRes openCardNoticeRes =  new OpenCardNoticeRes();
                            dataManager.initWithByte(openCardNoticeRes,OpenCardNoticeRes.tag,body);
                            text.append("\u6b63\u5728\u53d1\u724c..."+openCardNoticeRes.toString()+"\n");
                            // Resets the count, so the next bet-open notice starts the countdown
                            // from 15 again.
                            time = 15;
                            break;
                        case LYConfig.GAME_RESULT_SERVER_MSG://游戏结束
                            GameResultRes gameResultRes = new GameResultRes();
                            dataManager.initWithByte(gameResultRes,GameResultRes.tag,body);
                            text.append("\u8fd9\u5c40\u6e38\u620f\u7ed3\u675f..."+gameResultRes.toString()+"\n");

                            // The game result replaces the balance with the server's figure rather
                            // than adding to it.
                            updateMoney(gameResultRes.getLlMoney());
                            break;
                        case LYConfig.USER_CHIPSNUM_MSG://筹码值通知
                            UserChipsNum userChipsNum = new UserChipsNum();
                            // Decoded only; nothing is shown or stored.
                            dataManager.initWithByte(userChipsNum,UserChipsNum.tag,body);

                            break;

                        case LYConfig.READY_NOTICE_EX://所有没准备的人准备
                            System.out.println("\u6240\u6709\u6ca1\u51c6\u5907\u7684\u4eba\u51c6\u5907\n");

                            break;
                        case LYConfig.BANKER_RES_NOTICE_MSG://庄家通知
                            bankerRes = new BankerRes();
                            // Stored so that SendBet can check that a banker exists before sending
                            // a bet.
                            dataManager.initWithByte(bankerRes,BankerRes.tag,body);
                            text.append("\u5f53\u524d\u5e84\u5bb6\u4f4d\u7f6e:"+bankerRes.toString()+"\n");
                            if(qbanerReq)
                            {
                            }

                            break;

                        default:
                            break;
                    }
                } catch (StructException e) {
                    e.printStackTrace();
                }
            }
        });
        // The second delegate is registered with empty handlers, so all decoding happens in the
        // first one.
        socketClient.registerSocketClientReceiveDelegate(new SocketClientReceiveDelegate() {
            @Override
            public void onResponse(SocketClient socketClient, @NonNull SocketResponsePacket socketResponsePacket) {


            }

            @Override
            public void onHeartBeat( final SocketClient socketClient) {

            }
        });
        socketClient.connect();
    }

    /**
     * The new value replaces the old balance; both login and game-result responses call this.
     */
    public void updateMoney(long money)
    {
        curMoney = money;
    }
    /**
     * 按下登录试试
     */
    private void login() {

        // Builds an authentication request with login type, room and client type all set to zero.
        AuthenReq mainReq = new AuthenReq();
        // A NUL terminator is appended before the text is turned into bytes for the struct.
        mainReq.setSzPasswd(ChatUtils.StringToByteArray("YOUR_PASSWORD_HASH"+'\0'));
        // nextInt(10) returns 0 to 9, so the user ID is one of 10180 to 10189.
        mainReq.setiUserID(new Random().nextInt(10)+10180);

        mainReq.setcLoginType((byte) 0);
        mainReq.setiRoomID(0);
        mainReq.setiClientType(0);
        Request<AuthenReq> request = new Request<AuthenReq>();
        request.setBody(mainReq);
        // The Request carries the body, and getByte gives the bytes handed to the socket.
        socketClient.sendData(request.getByte());
    }

    //座下
    private void sitDown(int useid)
    {
        // Asks to sit at table 0 for the given user; the reply is handled under SITDOWN_RES_MSG.
        SitDownReq sitDownReq = new SitDownReq();
        sitDownReq.setiBindUserID(useid);
        sitDownReq.setiMaxPoint(0);
        sitDownReq.setiMaxPoint(0);
        sitDownReq.setiTableNum((short)0);
        sitDownReq.setUsTableNumExtra((short)0);
        Request<SitDownReq> reqRequest = new Request<SitDownReq>();
        reqRequest.setBody(sitDownReq);
        socketClient.sendData(reqRequest.getByte());
    }

    //准备
    private void ready()
    {
        ReadyReq readyReq = new ReadyReq();
        // A ready flag of 1 marks this player as ready.
        readyReq.setcReady((byte)1);
        Request<ReadyReq> request =  new Request<ReadyReq>();
        request.setBody(readyReq);
        socketClient.sendData(request.getByte());
    }

    //押注
    /**
     * @param betIndex 是那个地方
     * @param betPointIndex 是哪个筹码
     */
    private void SendBet(int betIndex, int betPointIndex)
    {
        // Betting needs a known banker: with no banker notice or a banker ID of 0, a toast is
        // shown and nothing is sent.
        if(bankerRes==null||bankerRes.getBankerId()==0)
        {
            Toast.makeText(this,"\u5f53\u524d\u65e0\u4eba\u4e0a\u5e84,\u65e0\u6cd5\u62bc\u6ce8",Toast.LENGTH_LONG).show();
            return;
        }
        // Sends only when a bet notice exists and the chip value at betPointIndex is covered by
        // both the balance and the ceiling; for example, chip 100 with curMoney 500 and maxBet 80
        // fails silently.
        if(sendBetNoticeRes!=null&&curMoney>=sendBetNoticeRes.getCanBetPoint().get(betPointIndex)&&sendBetNoticeRes.getCanBetPoint().get(betPointIndex)<=maxBet)
        {
            SendBetReq sendBetReq = new SendBetReq();
            // betIndex is the area from the radio group, and betPointIndex is the chip slot 0 to 5
            // from the pressed button.
            sendBetReq.setBetIndex(betIndex);
            sendBetReq.setBetPointIndex(betPointIndex);
            Request<SendBetReq> request = new Request<SendBetReq>();
            request.setBody(sendBetReq);
            socketClient.sendData(request.getByte());
        }
    }

    private void updateBetMoney(long money)
    {
        // Replaces the ceiling outright; the latest notice wins.
        maxBet = money;
    }

    //上庄
    private void banker()
    {
        // A banker request needs the bet notice for its threshold and a balance at or above it;
        // otherwise nothing is sent.
        if(sendBetNoticeRes!=null)
        {
            if(sendBetNoticeRes.getBankerLimitPoint()<=curMoney)
            {
                // The banker request is a bare header with no body.
                MsgHeader msgHeader = new MsgHeader(LYConfig.BANKER_REQ_MSG);
                try {
                    socketClient.sendData(JavaStruct.pack(msgHeader));
                    // The flag is set only when packing succeeded and sendData returned.
                    qbanerReq = true;

                } catch (StructException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    //游戏结果
    private void gameResult()
    {

    }

    /**
     * 自己押注筹码变化
     * @param betPoint 押注所用部分
     */
    private void selfBetChange(int betPoint,int point)
    {

    }

    /**
     * 押注的数据变化
     */
    private void betDataChange()
    {

    }

    //下庄
    private void unbanker()
    {
        // Leaving the banker seat is also a bare header, sent with no balance or state checks.
        MsgHeader msgHeader = new MsgHeader(LYConfig.UNBANKER_REQ_MSG);
        try {
            socketClient.sendData(JavaStruct.pack(msgHeader));
        } catch (StructException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending countdown ticks so they stop updating views after destroy, then closes
        // the connection.
        mhandler.removeCallbacks(timerunnable);
       socketClient.disconnect();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sitdown://座下
                // Sitting down uses the user ID from the stored login response, so the button does
                // nothing until a login response, successful or not, has arrived.
                if(authenRes!=null)
                sitDown(authenRes.getiUserID());
                break;
            case R.id.ready://准备
                ready();
                break;
            case R.id.shangzhuan://上庄
                banker();
                break;
            case R.id.unshangzhuan://取消上庄
                unbanker();
                break;
            // The six bet buttons map to chip slots 0 to 5, and all of them use the currently
            // selected area index.
            case R.id.yazhu1://押注
                SendBet(index,0);
                break;
            case R.id.yazhu2:
                SendBet(index,1);
                break;
            case R.id.yazhu3:
                SendBet(index,2);
                break;
            case R.id.yazhu4:
                SendBet(index,3);
                break;
            case R.id.yazhu5:
                SendBet(index,4);
                break;
            case R.id.yazhu6:
                SendBet(index,5);
                break;
        }
    }
}
