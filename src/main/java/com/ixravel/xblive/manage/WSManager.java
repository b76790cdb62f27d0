/*
 * Shares one listener list across the app: add registers a listener, and notifyWS passes the text
 * to each listener's send in registration order. Because the list is copy-on-write, a listener
 * added or removed during a broadcast leaves that broadcast unchanged.
 */
package com.ixravel.xblive.manage;

import com.ixravel.xblive.interfaces.WSListener;
import com.ixravel.xblive.interfaces.WSSubListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WSManager implements WSSubListener{
	/**
	 * volatile makes other threads see a fully built instance after the unlocked null check.
	 */
	private static volatile WSManager wsManager;
	private List<WSListener> list = new CopyOnWriteArrayList<WSListener>();
	private WSManager(){};
	public static WSManager getInstance(){
		if(wsManager==null){
			synchronized (WSManager.class) {
				if(wsManager==null){
					wsManager = new WSManager();
				}
			}
		}
		return wsManager;
	}
	@Override
	public void add(WSListener wsListener) {
		// There is no duplicate check, so a listener added twice receives each message twice.
		list.add(wsListener);
	}

	@Override
	public void notifyWS(String content) {
		for(WSListener listener:list){
			listener.send(content);
		}
	}

	@Override
	public void remove(WSListener wsListener) {
		if(list.contains(wsListener)){
			list.remove(wsListener);
		}
	}

}
