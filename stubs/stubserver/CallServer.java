// Stand-in for the video-call websocket server (JSON frames) behind service/AlwaysOnlineService, tools/WSUtils and manage/WSManager.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

final class CallServer extends WebSocketServer {
	/** One call between a caller (audience) and an anchor; both uids map to it while it lasts. */
	static final class Call {
		String caller, anchor, logId;
		int type;
		boolean up;

		String peer(String uid) {
			return uid.equals(caller) ? anchor : caller;
		}
	}

	private final Map<String, WebSocket> online = new ConcurrentHashMap<>();
	private final Map<String, Call> calls = new ConcurrentHashMap<>();
	private final CountDownLatch started = new CountDownLatch(1);
	private static CallServer running;

	private CallServer() {
		super(new InetSocketAddress("127.0.0.1", 0));
		setReuseAddr(true);
	}

	static void launch() throws InterruptedException {
		CallServer s = new CallServer();
		Thread t = new Thread(s, "stub-ws");
		t.setDaemon(true);
		t.start();
		s.started.await();
		running = s;
		System.setProperty("xblive.ws.url", "ws://127.0.0.1:" + s.getPort() + "/wsserver");
	}

	/** A chat anchor's state as profiles show it: 0 online and free, 1 offline, 2 in a call. */
	static int status(String uid) {
		return !running.online.containsKey(uid) ? 1 : running.calls.containsKey(uid) ? 2 : 0;
	}

	static String frame(String method, int code, String msg, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("method", method);
		o.put("code", code);
		o.put("msg", msg);
		o.put("data", data == null ? "" : data);
		return o.toJSONString();
	}

	private void to(String uid, String frame) {
		WebSocket w = uid == null ? null : online.get(uid);
		if (w != null && w.isOpen())
			w.send(frame);
	}

	private void end(Call c) {
		calls.remove(c.caller, c);
		calls.remove(c.anchor, c);
	}

	@Override
	public void onMessage(WebSocket ws, String text) {
		JSONObject m = JSON.parseObject(text);
		String method = m.getString("method"), me = ws.getAttachment();
		Call c = me == null ? null : calls.get(me);
		switch (method) {
		case "login": {
			String uid = m.getString("uid");
			boolean ok;
			synchronized (Store.class) {
				ok = Store.user(uid) != null && m.getString("md5pwd") != null && m.getString("md5pwd").equals(Store.user(uid).getString("wsPwd"));
			}
			if (ok) {
				ws.setAttachment(uid);
				online.put(uid, ws);
			}
			ws.send(frame("loginresult", ok ? 0 : 1, ok ? "用户登录成功" : "用户登录失败", ""));
			break;
		}
		case "call": {
			String anchor = m.getString("anchorUid");
			if (me == null)
				return;
			if (!online.containsKey(anchor)) {
				ws.send(frame("calling", 1, "主播不在线", ""));
			} else if (calls.containsKey(anchor) || c != null) {
				ws.send(frame("busyness", 1, "主播正忙，请稍后再拨", ""));
			} else {
				c = new Call();
				c.caller = me;
				c.anchor = anchor;
				c.logId = m.getString("logId");
				c.type = m.getIntValue("type");
				calls.put(me, c);
				calls.put(anchor, c);
				JSONObject d = new JSONObject(true);
				d.put("uid", me);
				d.put("type", c.type);
				d.put("logId", c.logId);
				to(anchor, frame("calling", 0, "", d.toJSONString()));
			}
			break;
		}
		case "accept":
			if (c != null && me.equals(c.anchor)) {
				c.up = true;
				to(c.caller, frame("accept", 0, "", new JSONObject().fluentPut("logId", c.logId)));
			}
			break;
		case "refuse":
			if (c != null && !c.up) {
				end(c);
				to(c.peer(me), frame("refuse", 0, "主播拒绝了您的请求", ""));
			}
			break;
		case "banged":
			if (c != null && !c.up) {
				end(c);
				to(c.peer(me), frame("banged", 0, "观众已停止呼叫", ""));
			}
			break;
		case "drop":
			if (c != null) {
				end(c);
				to(c.peer(me), frame("disconnect", 0, "对方已挂断", ""));
			}
			break;
		case "charge":
			if (c != null && c.up && me.equals(c.anchor))
				charge(c);
			break;
		case "logout":
			ws.close();
			break;
		default:// stayin, received, jgpush
			break;
		}
	}

	/** One minute of the call: the caller pays the anchor the price per minute that /microoms/micapply fixed; on code 70 both sides drop. */
	private void charge(Call c) {
		double price, cash, charged;
		boolean paid;
		synchronized (Store.class) {
			JSONObject log = Store.call(c.logId);
			price = log == null ? 0 : log.getDoubleValue("price");
			paid = log != null && Store.transfer(c.caller, c.anchor, price);
			if (paid)
				log.put("charged", log.getDoubleValue("charged") + price);
			cash = Store.user(c.caller).getDoubleValue("cash");
			charged = log == null ? 0 : log.getDoubleValue("charged");
		}
		JSONObject user = new JSONObject(true), anchor = new JSONObject(true), d = new JSONObject(true);
		user.put("uid", c.caller);
		user.put("cash", cash);
		user.put("cashFullTag", !paid ? 0 : cash < price ? 2 : 1);
		anchor.put("uid", c.anchor);
		anchor.put("income", charged / 2);
		d.put("logId", c.logId);
		d.put("user", user);
		d.put("anchor", anchor);
		String f = paid ? frame("charging", 0, "", d) : frame("charging", 70, "余额不足，通话已挂断", d);
		to(c.caller, f);
		to(c.anchor, f);
	}

	@Override
	public void onOpen(WebSocket ws, ClientHandshake h) {
	}

	@Override
	public void onClose(WebSocket ws, int code, String reason, boolean remote) {
		String me = ws.getAttachment();
		if (me == null || !online.remove(me, ws))
			return;
		Call c = calls.get(me);
		if (c != null) {
			end(c);
			to(c.peer(me), c.up ? frame("disconnect", 0, "对方已挂断", "") : frame(me.equals(c.caller) ? "banged" : "refuse", 0, "对方已离线", ""));
		}
	}

	@Override
	public void onError(WebSocket ws, Exception e) {
	}

	@Override
	public void onStart() {
		started.countDown();
	}
}
