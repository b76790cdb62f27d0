/*
 * Lists either helper messages (type 1) or official messages (type 2), chosen by the "type" intent
 * extra. onCreate takes the cached message for that type from ServiceMsgManager, sets the title,
 * builds the matching adapter and subscribes to RxBus EventMessage events. Events whose type
 * matches replace the message and refresh the list, and onDestroy ends the subscription.
 */
package com.ixravel.xblive.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.LiveHelperAdapter;
import com.ixravel.xblive.adapter.LiveOfficialAdapter;
import com.ixravel.xblive.entity.Message;
import com.ixravel.xblive.tools.RxBus;
import com.ixravel.xblive.tools.manage.ServiceMsgManager;

import rx.Subscription;
import rx.functions.Action1;

public class LiveHelperActivity extends BaseActivity {
	public static final String MESSAGETYPE = "type";
	private ListView mLiveHelper;
    private Adapter mAdapter;
   	private Subscription rxSbscription;
   	/**
   	 * Defaults to 0 when the extra is missing; that case loads no message and gets the official
   	 * title.
   	 */
   	private int type = 0;
   	private Message msg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_helper);
		type = getIntent().getIntExtra(MESSAGETYPE, 0);
		if(type == 1){
			msg = ServiceMsgManager.getInstance().getHelpermsg();
		}else if (type == 2){
			msg = ServiceMsgManager.getInstance().getGuanfangmsg();
		}
		initView();
		notiyData();
	}
	@Override
	protected void onDestroy() {
		// Unsubscribing stops the bus from delivering to an activity that is finishing.
		if(!rxSbscription.isUnsubscribed()){
			rxSbscription.unsubscribe();
		}
		super.onDestroy();
	}
	private void initView() {
		mLiveHelper = (ListView) findViewById(R.id.help_list);
		// Any type other than 1 gets the official title.
		if(type == 1){
			((TextView)findViewById(R.id.live_helper_title)).setText(R.string.liveHelper);
		}else{
			((TextView)findViewById(R.id.live_helper_title)).setText(R.string.liveOfficial);
		}
		findViewById(R.id.imagBtn_return).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void notiyData() {
		setmAdapter();
		// The initial adapter is set before subscribing; events for the other message type are
		// ignored.
		rxSbscription = RxBus.getInstance().toObserverable(ServiceMsgManager.EventMessage.class).subscribe(new Action1<ServiceMsgManager.EventMessage>() {
			@Override
			public void call(ServiceMsgManager.EventMessage eventMessage) {
				if(eventMessage.getType() == type){
					msg = eventMessage.getMsg();
					notfiyMeesage();
				}
            }
        });
	}
	private void setmAdapter(){
		if(msg != null){
			if(type == 1){
				mAdapter = new LiveHelperAdapter(LiveHelperActivity.this,msg.getList());
			}else if(type == 2){
				mAdapter = new LiveOfficialAdapter(LiveHelperActivity.this,msg.getList());
			}
		}
		// When msg is null, or type is neither 1 nor 2, mAdapter stays null, and the list stays
		// empty until a matching event arrives.
		mLiveHelper.setAdapter((ListAdapter) mAdapter);
	}

	private void notfiyMeesage(){
		if(msg != null){
			// no adapter yet when the screen was opened without messages
			if(mAdapter == null){
				setmAdapter();
			}else if(type == 1){
				((LiveHelperAdapter) mAdapter).setList(msg.getList());
			}else if(type == 2){
				((LiveOfficialAdapter) mAdapter).setList(msg.getList());
			}
		}
	}
}
