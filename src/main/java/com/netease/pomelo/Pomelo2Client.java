package com.netease.pomelo;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wraps Client: a push (event 0) goes to the listener set with on() for its route, every other event to
 * mDefaultListener. Listeners run on the client's threads; callers move work to the main looper themselves.
 */
public class Pomelo2Client {
	private static final String TAG = "Pomelo2Client";

	public DefaultMsgListener mDefaultListener;
	private final Map<String, MsgListener> mListeners = new ConcurrentHashMap<String, MsgListener>();
	private Client mClient;

	public static abstract class DefaultMsgListener {
		public abstract void handle(int ev, String arg1, String arg2);
	}

	public static abstract class MsgListener {
		public abstract void handle(String arg);
	}

	public void showinit() {
		Log.i(TAG, "pomelo client created");
	}

	/**
	 * The Java client hands events over from its own threads and keeps no handshake data between sessions, so
	 * enablePoll and the storage are not needed.
	 */
	public void initEX(boolean enableTLS, boolean enablePoll, Client.LocalStorage storage) {
		mClient = new Client(enableTLS, new Client.EventHandler() {
			@Override
			public void handle(int ev, String arg1, String arg2) {
				if (ev == Client.PC_EV_USER_DEFINED_PUSH) {
					MsgListener listener = mListeners.get(arg1);
					if (listener != null) {
						listener.handle(arg2);
					}
				} else if (mDefaultListener != null) {
					mDefaultListener.handle(ev, arg1, arg2);
				}
			}
		});
	}

	public void on(String route, MsgListener listener) {
		mListeners.put(route, listener);
	}

	public void unOnAll() {
		mListeners.clear();
	}

	public void connect(String host, int port) {
		mClient.connect(host, port);
	}

	public void request(String route, String msg, int timeout, Client.RequestCallback callback) {
		mClient.request(route, msg, timeout, callback);
	}

	public void disconnect() {
		mClient.disconnect();
	}

	public void destroy() {
		mClient.disconnect();
		mClient = null;
	}
}
