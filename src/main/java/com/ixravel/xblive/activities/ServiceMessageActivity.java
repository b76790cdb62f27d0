/*
 * Shows a two-row list of service message channels, the live helper first and the official channel
 * second, each with its latest message text and a value from getTip passed to setRead. onCreate
 * builds the rows from what ServiceMsgManager already holds and subscribes to RxBus EventMessage
 * events, then wires the views and binds the list to the adapter. Each onResume asks the manager
 * to update both channels, and an event of type 1 or 2 rewrites row 0 or row 1 in place and
 * refreshes the adapter. Tapping a row marks that channel read through the manager and opens
 * LiveHelperActivity with the matching type.
 */
package com.ixravel.xblive.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.ServiceMessageAdapter;
import com.ixravel.xblive.entity.Message;
import com.ixravel.xblive.entity.ServiceMessage;
import com.ixravel.xblive.tools.RxBus;
import com.ixravel.xblive.tools.manage.ServiceMsgManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 
 * @ClassName: ServiceMessageActivity
 * @Description: 消息服务列表界面
 */
public class ServiceMessageActivity extends BaseActivity {

	/**
	 * After defineInitData this always holds two entries, index 0 for the helper channel and index
	 * 1 for the official channel, and both the click handler and the event callback rely on these
	 * fixed positions.
	 */
	private List<ServiceMessage> smsgList;
	private ServiceMessageAdapter mAdapter;

	private ListView v_msgList;

	/**
	 * 直播助手消息
	 */
	private Message helpmsg;
	/**
	 * 官方消息
	 */
	private Message guanfangmsg;

	private TextView tv_hongbaojl;
	private Subscription rxSbscription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serviece_message);
		// Must run before initView, because initView hands smsgList to the adapter and would
		// otherwise pass null.
		defineInitData();
		initView();

	}

	/**
	 * 设置适配器数据
	 */
	private void setAdapterData(List<ServiceMessage> serviceMessage) {
		// The adapter is built only once, so later calls just swap its list through
		// setServiceMessage.
		if (mAdapter == null) {
			mAdapter = new ServiceMessageAdapter(this, serviceMessage);
		}
		mAdapter.setServiceMessage(serviceMessage);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 请求助手消息和官方消息
		ServiceMsgManager.getInstance().updateMessage(this, 1);
		// The numbers 1 and 2 match the event types that the subscription treats as helper and
		// official.
		ServiceMsgManager.getInstance().updateMessage(this, 2);
	}

	private void initView() {
		findViewById(R.id.imagBtn_return).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ServiceMessageActivity.this.finish();
					}
				});
		findViewById(R.id.tv_hongbaojl).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent  =new Intent(getApplicationContext(),RedBagRecordActivity.class);
				startActivity(intent);
				
			}
		});
		v_msgList = (ListView) findViewById(R.id.msg_list);
		v_msgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(ServiceMessageActivity.this,
						LiveHelperActivity.class);
				// Row 0 is the helper; any other position, not only 1, is handled as the official
				// channel and sends type 2.
				if (position == 0) {
					intent.putExtra("type", 1);
					ServiceMsgManager.getInstance().updateMessageHelpReadAll(
							ServiceMessageActivity.this);

				} else {

					ServiceMsgManager.getInstance().updateMessageReadAll(
							ServiceMessageActivity.this);
					intent.putExtra("type", 2);
				}
				startActivity(intent);

			}
		});
		setAdapterData(smsgList);
		v_msgList.setAdapter(mAdapter);
	}

	/**
	 * @Title: defineInitData
	 * @Description: 初始化数据
	 */
	private void defineInitData() {

		helpmsg = ServiceMsgManager.getInstance().getHelpermsg();
		guanfangmsg = ServiceMsgManager.getInstance().getGuanfangmsg();

		smsgList = new ArrayList<ServiceMessage>();
		ServiceMessage sm1 = new ServiceMessage();
		sm1.setLocalicon(R.drawable.xxtx_zhushou);
		sm1.setType(0);
		// Placeholder shown when the manager has no helper message or its list is empty; otherwise
		// only the first list entry's content is displayed.
		String msg = "暂无消息";
		if (helpmsg != null && helpmsg.getList().size() > 0)
			msg = helpmsg.getList().get(0).getContent();

		sm1.setFristmsgContent(msg);
		sm1.setName(getString(R.string.liveHelper));
		// A null message gives 0 instead of calling getTip.
		sm1.setRead(helpmsg == null ? 0 : helpmsg.getTip());
		smsgList.add(sm1);

		ServiceMessage sm2 = new ServiceMessage();
		sm2.setLocalicon(R.drawable.ic_launcher);
		sm2.setType(0);
		String msg2 = "暂无消息";
		if (guanfangmsg != null && guanfangmsg.getList().size() > 0)
			msg2 = guanfangmsg.getList().get(0).getContent();
		sm2.setFristmsgContent(msg2);
		sm2.setName("直播官方");
		sm2.setRead(guanfangmsg == null ? 0 :guanfangmsg.getTip());
		smsgList.add(sm2);

		// 数据接收回调
		rxSbscription = RxBus
				.getInstance()
				.toObserverable(ServiceMsgManager.EventMessage.class)
				.subscribe(
						new Action1<ServiceMsgManager.EventMessage>() {
							@Override
							public void call(ServiceMsgManager.EventMessage event) {
								// An event of any other type changes no row, but the adapter is
								// still refreshed below.
								if (event.getType() == 1) {
									helpmsg = event.getMsg();
									String msg = "暂无消息";
									if (helpmsg != null
											&& helpmsg.getList().size() > 0)
										msg = helpmsg.getList().get(0)
												.getContent();

									smsgList.get(0).setFristmsgContent(msg);
									smsgList.get(0).setRead(
											helpmsg == null ? 0 : helpmsg.getTip());
								} else if (event.getType() == 2) {
									guanfangmsg = event.getMsg();
									String msg2 = "暂无消息";
									if (guanfangmsg != null
											&& guanfangmsg.getList().size() > 0)
										msg2 = guanfangmsg.getList().get(0)
												.getContent();
									smsgList.get(1).setFristmsgContent(msg2);

									smsgList.get(1).setRead(
											guanfangmsg == null ? 0
													: guanfangmsg.getTip());
								}
								// Needed because the rows are changed in place rather than
								// replaced, so the list view is not told otherwise.
								mAdapter.notifyDataSetChanged();
							}
						});
	}

	@Override
	protected void onDestroy() {
		// Stops the callback from updating the list and adapter after the activity is destroyed.
		if (!rxSbscription.isUnsubscribed())
			rxSbscription.unsubscribe();
		super.onDestroy();
	}

}
