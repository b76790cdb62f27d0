// Stand-in for the app's servers (API, room, video chat, game), started in-process on 127.0.0.1.
package stubserver;

import com.alibaba.fastjson.JSONObject;

public final class Servers {
	/** Where the API sends room events; a no-op until the room server registers. */
	public static volatile RoomEvents rooms = new RoomEvents() {
		public void roomBroadcast(String roomId, JSONObject msg) {
		}

		public void toUser(String uid, String route, JSONObject msg) {
		}
	};
	private static int port;

	private Servers() {
	}

	public static synchronized void start() {
		if (port != 0)
			return;
		try {
			Store.load();
			// Socket servers start here: they set xblive.room.port, xblive.ws.url, xblive.ly.port.
			RoomServer.launch();
			CallServer.launch();
			LyServer.launch();
			port = ApiServer.start().getAddress().getPort();
		} catch (Exception e) {
			throw new IllegalStateException("stub servers did not start", e);
		}
		System.setProperty("xblive.root", "http://127.0.0.1:" + port);
		System.setProperty("xblive.storage", root());
		System.setProperty("xblive.redrule", root() + "/web/redrule.html");
		System.setProperty("xblive.static", root());
		// the room's CDN dispatcher and the clock whose Date header the room reads
		System.setProperty("xblive.cdn", root() + "/dlhdlget");
		System.setProperty("xblive.time", root() + "/");
	}

	public static String root() {
		return System.getProperty("xblive.root");
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println(root());
		Thread.currentThread().join();
	}
}
