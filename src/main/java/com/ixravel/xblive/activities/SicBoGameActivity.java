/*
 * Hosts one sic bo room: it reads the room id and room type, binds the layout's views, enters the
 * room through the shared SicBoGameService and leaves it on destroy. onCreate reads extras first,
 * then builds views, then attaches the shared video view, then creates the controller;
 * initControler needs roomId already set and the views already bound. The controller is registered
 * with the service in initControler and removed in onDestroy. mCurrentGameStatus on the service is
 * set to 1 on entry and changed to 3 on exit. Round results reach the screen through
 * notifyResultData, which fills the prebuilt result dialog, and delayedShow, which shows it.
 */
package com.ixravel.xblive.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.SicBoPlayerResultAdapter;
import com.ixravel.xblive.controller.SicBoActivityControler;
import com.ixravel.xblive.customservice.SicBoGameService;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.SicBoStakeRes;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.VideoViewManager;
import com.ixravel.xblive.view.GameView;
import com.ixravel.xblive.view.LargeSicboBetView;
import com.ixravel.xblive.view.LoadingDialog;
import com.ixravel.xblive.view.SicBoBeBankerDialog;
import com.ixravel.xblive.view.SicBoCustomButton;
import com.ixravel.xblive.view.SicBoGameResultDialog;
import com.ixravel.xblive.view.SicBoRuleDialog;

import java.util.ArrayList;
import java.util.List;

public class SicBoGameActivity extends Activity
{
    /**
     * Id that onCreateDialog maps to the prebuilt mResultDialog; delayedShow and the delayed
     * dismiss both use it.
     */
    public static final int RESULT_DIALOG_ID = 1;
    public static final int ROOMTYPE_PC = 1;
    public static final int ROOMTYPE_PHONE = 2;
    
    /**
     * Values for the type argument of notifyResultData; they pick the title image of the result
     * dialog.
     */
    public static final int TYPE_CURRENT_RESULT = 1;
    public static final int TYPE_LASTGAME_RESULT = 2;
    
    public static final int DIALOG_DISSMISS = 1;
    
    public SicBoActivityControler mActivityControler;

    public SicBoGameService mGameService;

    public GameView mGameDiceTable;

    public int roomType = ROOMTYPE_PC;
    
    public SicBoBeBankerDialog mBeBankerDialog;

    public TextView mTextViewSelfGold, mTextViewAllGold, mTextViewBankerGold, mTextViewBankerName,mTextViewGameNum;
    
    public LargeSicboBetView mBetBigView, mBetSmallView, mBetBaoziView, mBetPoint1View, mBetPoint2View, mBetPoint3View, mBetPoint4View,
            mBetPoint5View, mBetPoint6View;

    public List<LargeSicboBetView> mBetViewList = new ArrayList<LargeSicboBetView>();

    public View mViewDicelid,mLayoutGameNum;
    
    public Button mButtonClose,mButtonGameRule,mButtonLastResult;

    public View mBetLayout,mDiceTableLayout;

    public ImageView mImageViewOpenCountDown,mImageViewArrow;

    /**
     * Runs the delayed dismiss of the result dialog; onDestroy clears its queue so the dismiss
     * cannot run after the activity is gone.
     */
    private Handler mHandler = new Handler();

    public SicBoGameResultDialog mResultDialog;

    public Button mButtonBet10g,mButtonBet50g,mButtonBet100g,mButtonBet1000g,mButtonRobBanker,mButtonBeBanker,mButtonExit,mButtonSimple;
    
    public View mExitLayout;

    public ViewGroup mVideoLayout;

    public LoadingDialog mLoadingDialog;
    
    private Dialog mDialogGameResult;

    public String roomId;

    public CheckBox mCheckBoxAutoStart;

    public SicBoRuleDialog mRuleDialog;
    
    public SicBoCustomButton mSicBoCustomButton;

    private View mResultContentView;

    private ListView mListViewResult;
    
    private TextView mTextViewBankerData;
    
    private Button mButtonCloseDialog;
    private ImageView mImageViewTitle;
    private SicBoPlayerResultAdapter adapter;

    public Animation floatAnimation;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sicbogame);

        // A saved state takes precedence over the launch intent, so a recreated activity keeps the
        // room it was in; onSaveInstanceState writes the same two keys.
        if (savedInstanceState != null)
        {
            proccessExtra(savedInstanceState);
        }
        else
        {
            // 获取参数
            Intent i = getIntent();

            proccessExtra(i.getExtras());
        }

        // Views must exist before the video view is attached to mVideoLayout and before the
        // controller, which holds this activity, starts entering the room.
        initView();
        
        VideoViewManager.getInstance().addTo(mVideoLayout);
        
        initControler();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    protected Dialog onCreateDialog(int id)
    {        
        // showDialog calls this the first time RESULT_DIALOG_ID is shown; the dialog object is the
        // one built in initDialog, not a new one.
        Dialog dialog;
        switch(id) 
        {
        case RESULT_DIALOG_ID:
            dialog = mResultDialog;
            break;
            
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    private void proccessExtra(Bundle b)
    {
        // With a null bundle the defaults stay: roomId null and roomType ROOMTYPE_PC. A bundle
        // without "roomType" gives 0, which matches neither room type constant.
        if (b != null)
        {
            roomId = b.getString("roomId");
            roomType = b.getInt("roomType");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putString("roomId", roomId);
        outState.putInt("roomType", roomType);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Drops a pending dismiss posted by delayedDismiss before the controller is released.
        mHandler.removeCallbacksAndMessages(null);
        releaseControler();
        
        // 退出房间
        if (SicBoGameService.getInstance().mCurrentGameStatus == 1)
        {
            SicBoGameService.getInstance().mCurrentGameStatus = 3;
            
            SicBoGameService.getInstance().leaveRoom();
        }

        // Unregisters this activity's controller from the shared service, undoing the add in
        // initControler.
        SicBoGameService.getInstance().remove(mActivityControler);
    }

    private void releaseControler()
    {
        mActivityControler.releaseResouce();
    }

    private void initControler()
    {
        mActivityControler = new SicBoActivityControler();
        mActivityControler.setActivity(this);
        SicBoGameService.getInstance().add(mActivityControler);
        // The controller is added to the service before enterRoom, so it is already registered
        // when the room is entered.
        SicBoGameService.getInstance().enterRoom(roomId);

        // 标记游戏状态
        SicBoGameService.getInstance().mCurrentGameStatus = 1;
    }

    private void initView()
    {
        // Runs before the lookups below, so mButtonClose first holds the dialog's close button,
        // gets its listener, and is then reassigned to the activity's btn_close; the dialog button
        // keeps the listener.
        initResultDialog();

        //骰子桌子
        mGameDiceTable = (GameView) findViewById(R.id.sicbo_dice_view);
       
        //各个下注按钮
        mBetBigView = (LargeSicboBetView) findViewById(R.id.bet_big);
        mBetSmallView = (LargeSicboBetView) findViewById(R.id.bet_small);
        mBetBaoziView = (LargeSicboBetView) findViewById(R.id.bet_baozi);
        mBetPoint1View = (LargeSicboBetView) findViewById(R.id.bet_point_1);
        mBetPoint2View = (LargeSicboBetView) findViewById(R.id.bet_point_2);
        mBetPoint3View = (LargeSicboBetView) findViewById(R.id.bet_point_3);
        mBetPoint4View = (LargeSicboBetView) findViewById(R.id.bet_point_4);
        mBetPoint5View = (LargeSicboBetView) findViewById(R.id.bet_point_5);
        mBetPoint6View = (LargeSicboBetView) findViewById(R.id.bet_point_6);

        //各个按钮
        mButtonClose = (Button) findViewById(R.id.btn_close);
        mButtonGameRule = (Button) findViewById(R.id.btn_gamerule);
        mButtonLastResult = (Button) findViewById(R.id.btn_lastresult);
        mButtonBet10g = (Button) findViewById(R.id.btn_bet10g);
        mButtonBet50g = (Button) findViewById(R.id.btn_bet50g);
        mButtonBet100g = (Button) findViewById(R.id.btn_bet100g);
        mButtonBet1000g = (Button) findViewById(R.id.btn_bet1000g);
        mButtonRobBanker = (Button) findViewById(R.id.btn_rob_banker);
        mButtonBeBanker = (Button) findViewById(R.id.btn_be_banker);
        mButtonExit = (Button) findViewById(R.id.btn_exit);
        mButtonSimple = (Button) findViewById(R.id.btn_simple);
        
        mTextViewSelfGold = (TextView) findViewById(R.id.title_self_gold);
        mTextViewBankerGold = (TextView) findViewById(R.id.title_banker_gold);  
        mTextViewAllGold = (TextView) findViewById(R.id.allbet_gold_text);
        //庄家 当前游戏id
        mTextViewBankerName = (TextView) findViewById(R.id.text_bankername);
        mTextViewGameNum = (TextView) findViewById(R.id.text_gamenum);
        //盖住骰子的图片
        mViewDicelid = findViewById(R.id.sicbo_dicelid_view);
        //揭盖计时图标
        mImageViewOpenCountDown = (ImageView) findViewById(R.id.icon_opencountdown);
        //指引箭头图标
        mImageViewArrow = (ImageView) findViewById(R.id.image_arrow);
       
        mBetLayout = findViewById(R.id.bet_button_layout);
        mDiceTableLayout = findViewById(R.id.sicbo_dicetable_layout);
        
        mExitLayout = findViewById(R.id.exit_layout);
        
        mVideoLayout = (ViewGroup) findViewById(R.id.video_layout);
        
        mCheckBoxAutoStart = (CheckBox) findViewById(R.id.cb_autostart);
        mCheckBoxAutoStart.setVisibility(View.VISIBLE);
        // The checkbox starts from the service's stored auto-start flag rather than from the
        // layout.
        mCheckBoxAutoStart.setChecked(SicBoGameService.getInstance().isAutoStart());
        
        mSicBoCustomButton = (SicBoCustomButton)findViewById(R.id.btn_start);
        
        mLayoutGameNum = findViewById(R.id.layout_gamenum);
        
        initBetViewList();
        
        initDialog();
        
        startArrowAnimation();
    }
    
    private void startArrowAnimation() {

        // Only loads the floating animation into the public field; no view is animated here.
        floatAnimation = AnimationUtils.loadAnimation(this, R.anim.float_animation);
    }

    private void initDialog()
    {
        mResultDialog = new SicBoGameResultDialog(this, R.style.load_dialog);
        mDialogGameResult = mResultDialog;
        
        mRuleDialog = new SicBoRuleDialog(this);
        
        mLoadingDialog = new LoadingDialog(this, R.style.load_dialog);
        
        mBeBankerDialog = new SicBoBeBankerDialog(this);
    }
    
    /**
     * Gives each bet area its type code: big 1, baozi 2, small 3, and point n gets n + 3, so point
     * 1 is 4 and point 6 is 9. The list is rebuilt in the same order as the codes, so index i
     * holds the view of type i + 1.
     */
    private void initBetViewList()
    {
        // 各下注区域的类型
        mBetBigView.mType = 1;
        
        mBetBaoziView.mType = 2;
        
        mBetSmallView.mType = 3;
        
        mBetPoint1View.mType = 4;
        
        mBetPoint2View.mType = 5;
        
        mBetPoint3View.mType = 6;
        
        mBetPoint4View.mType = 7;
        
        mBetPoint5View.mType = 8;
        
        mBetPoint6View.mType = 9;
        
        mBetViewList.clear();
        
        mBetViewList.add(mBetBigView);
        mBetViewList.add(mBetBaoziView);
        mBetViewList.add(mBetSmallView);
        mBetViewList.add(mBetPoint1View);
        mBetViewList.add(mBetPoint2View);
        mBetViewList.add(mBetPoint3View);
        mBetViewList.add(mBetPoint4View);
        mBetViewList.add(mBetPoint5View);
        mBetViewList.add(mBetPoint6View);
    }

    /**
     * Does nothing for a null or empty room id and only shows a toast when not logged in.
     * Otherwise it launches this activity with request code 30 and passes the extras that
     * proccessExtra reads.
     */
    public static void start(Activity context, String roomId, int roomType)
    {
        if (roomId == null || roomId.isEmpty())
        {
            return;
        }

        if (!AppData.isLogined())
        {
            new MyToast(context, context.getString(R.string.not_login)).show();
        }
        else
        {
            Intent i = new Intent();
            i.setClass(context, SicBoGameActivity.class);
            i.putExtra("roomId", roomId);
            i.putExtra("roomType", roomType);
            context.startActivityForResult(i, 30);
        }
    }
    
    
    /**
     * showDialog goes through onCreateDialog and yields the same mResultDialog that
     * mDialogGameResult refers to; the content view is set after showing, and a dismiss is then
     * queued for 3 seconds later.
     */
    public void delayedShow()
    {
        showDialog(RESULT_DIALOG_ID);
        mDialogGameResult.show();
        mDialogGameResult.setContentView(mResultContentView);
        
        delayedDismiss();
    }
    
    private void delayedDismiss()
    {
        this.mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Dismisses through the managed-dialog id, matching the showDialog call in
                // delayedShow.
                dismissDialog(RESULT_DIALOG_ID);
            }
        }, 3000);
    }
    
    
    private void initResultDialog()
    {
        // Inflated once with no parent and reused for every result; delayedShow sets it as the
        // dialog content each time.
        mResultContentView = LayoutInflater.from(this).inflate(R.layout.dialog_sicbo_result, null);
        mListViewResult = (ListView) mResultContentView.findViewById(R.id.result_list);
        mTextViewBankerData = (TextView) mResultContentView.findViewById(R.id.banker_result);
        mButtonClose = (Button) mResultContentView.findViewById(R.id.btn_dialog_result_close);
        mImageViewTitle = (ImageView) mResultContentView.findViewById(R.id.icon_title);
        
        mButtonClose.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                mDialogGameResult.dismiss();
            }
        });
        
        adapter = new SicBoPlayerResultAdapter(this);
        
        mListViewResult.setAdapter(adapter);
        
        
    }
    
    
    /**
     * Fills the reused result view; it does not show the dialog, so delayedShow must be called for
     * the data to appear.
     */
    public void notifyResultData(int type, SicBoStakeRes result)
    {
        
        String bankerCash;
        
        // Positive banker cash gets an explicit plus sign, so 500 shows as "+500"; -200 and 0
        // already read correctly and show as "-200" and "0".
        if(result.getDeclarerInfo().getCash()>0)
        {
            bankerCash = "+"+result.getDeclarerInfo().getCash();
        }else
        {
            bankerCash = ""+result.getDeclarerInfo().getCash();
        }
        
        mTextViewBankerData.setText(String.format(getString(R.string.sicbo_result_banker_formate), bankerCash));
        
        adapter.notifyData(result.getList());
        
        // Values other than the two type constants leave the title image from the previous call.
        switch (type)
        {
            case TYPE_CURRENT_RESULT:
                mImageViewTitle.setImageResource(R.drawable.toubao_tankuang_benlunjieguo);
                break;
                
            case TYPE_LASTGAME_RESULT:
                mImageViewTitle.setImageResource(R.drawable.toubao_tankuang_shanglunjieguo);
                break;

            default:
                break;
        }
    }
    
}
