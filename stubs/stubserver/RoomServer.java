// Stand-in for the pomelo room server (hybrid connector over TCP) that com.netease.pomelo NodeJSManage and TestEx talk to.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class RoomServer implements RoomEvents {
	static final int HANDSHAKE = 1, HEARTBEAT = 3, DATA = 4, KICK = 5;
	static final int REQUEST = 0, RESPONSE = 2, PUSH = 3;
	private final List<Conn> conns = new CopyOnWriteArrayList<>();

	static void launch() throws IOException {
		ServerSocket ss = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		RoomServer rs = new RoomServer();
		Thread t = new Thread(() -> {
			try {
				while (true)
					rs.new Conn(ss.accept()).start();
			} catch (IOException ignored) {
			}
		}, "stub-room");
		t.setDaemon(true);
		t.start();
		System.setProperty("xblive.room.host", "127.0.0.1");
		System.setProperty("xblive.room.port", String.valueOf(ss.getLocalPort()));
		Servers.rooms = rs;
	}

	/** {"msgs":[m]}, the body every push route carries. */
	static JSONObject msgs(JSONObject m) {
		JSONObject o = new JSONObject();
		o.put("msgs", new JSONArray().fluentAdd(m));
		return o;
	}

	/** msg is one item of msgs: {data:{controltype, data}}. */
	public void roomBroadcast(String roomId, JSONObject msg) {
		toRoom(roomId, "roomBroadcast", msgs(msg));
	}

	/** msg is the whole body; a kicked user's connection leaves the room. */
	public void toUser(String uid, String route, JSONObject msg) {
		for (Conn c : conns)
			if (uid.equals(c.uid)) {
				c.push(route, msg);
				if (route.equals("kickUser"))
					c.leave();
			}
	}

	void toRoom(String roomId, String route, JSONObject body) {
		for (Conn c : conns)
			if (roomId != null && roomId.equals(c.roomId))
				c.push(route, body);
	}

	final class Conn extends Thread {
		final Socket s;
		volatile String uid, roomId, userdata;
		boolean entered;

		Conn(Socket s) {
			super("stub-room-conn");
			setDaemon(true);
			this.s = s;
		}

		synchronized void send(int type, byte[] body) {
			try {
				OutputStream o = s.getOutputStream();
				o.write(new byte[]{(byte) type, (byte) (body.length >> 16), (byte) (body.length >> 8), (byte) body.length});
				o.write(body);
				o.flush();
			} catch (IOException ignored) {
			}
		}

		/** Message layer: flag (type << 1), id as base-128 varint for responses, route as length + UTF-8 for pushes, then the body. */
		void message(int type, int id, String route, Object body) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			// Outgoing messages never set the compressed-route flag bit, so push routes always go
			// out as full strings, with no dictionary codes.
			b.write(type << 1);
			if (type == RESPONSE)
				do {
					b.write((id & 0x7f) | (id > 0x7f ? 0x80 : 0));
					id >>>= 7;
				} while (id != 0);
			if (type == PUSH) {
				byte[] r = route.getBytes(StandardCharsets.UTF_8);
				b.write(r.length);
				b.write(r, 0, r.length);
			}
			byte[] j = JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8);
			b.write(j, 0, j.length);
			send(DATA, b.toByteArray());
		}

		void push(String route, JSONObject body) {
			message(PUSH, 0, route, body);
		}

		public void run() {
			conns.add(this);
			try {
				DataInputStream in = new DataInputStream(s.getInputStream());
				while (true) {
					int type = in.read();
					if (type < 0)
						break;
					byte[] body = new byte[in.readUnsignedByte() << 16 | in.readUnsignedShort()];
					in.readFully(body);
					// The handshake reply carries only a heartbeat interval, with no route
					// dictionary or protobuf schemas, so clients send plain-string routes and JSON
					// bodies. A handshake ack (type 2) falls through every branch and is ignored,
					// and data is accepted without it. The pomelo server waits for that ack before
					// it takes data.
					if (type == HANDSHAKE)
						send(HANDSHAKE, "{\"code\":200,\"sys\":{\"heartbeat\":30}}".getBytes(StandardCharsets.UTF_8));
					else if (type == HEARTBEAT)
						send(HEARTBEAT, new byte[0]);
					else if (type == DATA)
						data(body);
					else if (type == KICK)
						break;
				}
			} catch (IOException ignored) {
			} finally {
				conns.remove(this);
				leave();
				try {
					s.close();
				} catch (IOException ignored) {
				}
			}
		}

		void data(byte[] b) {
			// Only the type bits of the flag are read. Bit 0 is skipped, so the route is always
			// read as a length-prefixed string. The pomelo server reads a 2-byte route code when
			// that bit marks a compressed route.
			int p = 0, flag = b[p++], type = flag >> 1 & 7, id = 0;
			if (type == REQUEST)
				for (int shift = 0, c = 0x80; c >= 0x80; shift += 7) {
					c = b[p++] & 0xff;
					id |= (c & 0x7f) << shift;
				}
			int len = b[p++] & 0xff;
			String route = new String(b, p, len, StandardCharsets.UTF_8);
			p += len;
			JSONObject msg = JSON.parseObject(new String(b, p, b.length - p, StandardCharsets.UTF_8));
			JSONObject reply = handle(route, msg == null ? new JSONObject() : msg);
			if (type == REQUEST)
				message(RESPONSE, id, null, reply);
			if (entered)
				toRoom(roomId, "enterRoom", msgs(entry()));
			entered = false;
		}

		JSONObject handle(String route, JSONObject m) {
			JSONObject ok = new JSONObject().fluentPut("code", 0);
			switch (route) {
			case "connector.connectorHandler.login": {
				String id = m.getString("uid"), room;
				JSONObject user;
				synchronized (Store.class) {
					room = Store.checkRoomToken(id, m.getString("token"));
					user = Store.chatUser(id, room);
				}
				if (room == null)
					return new JSONObject().fluentPut("code", 500).fluentPut("msg", "token invalid");
				leave();
				for (Conn c : conns)
					if (c != this && id.equals(c.uid) && room.equals(c.roomId)) {
						c.push("roomKickUser", new JSONObject());
						c.leave();
						c.uid = null;
					}
				uid = id;
				roomId = room;
				userdata = user == null ? null : user.fluentPut("isRepeat", 0).toJSONString();
				entered = true;
				return ok;
			}
			case "booth.boothHandler.roomChat":
				if (userdata == null || roomId == null)
					return new JSONObject().fluentPut("code", 500).fluentPut("msg", "not in room");
				if (muted())
					return new JSONObject().fluentPut("code", 1).fluentPut("msg", "您当前处于被禁言状态");
				toRoom(roomId, "roomChat", msgs(entry().fluentPut("chatdata", m.getString("chatdata"))));
				return ok;
			case "booth.boothHandler.gossip": {
				if (userdata == null || roomId == null)
					return new JSONObject().fluentPut("code", 500).fluentPut("msg", "not in room");
				String to = m.getString("uid");
				boolean there = false;
				JSONObject g = new JSONObject();
				JSONObject me = JSON.parseObject(userdata);
				g.put("oper_uid", uid);
				g.put("oper_level", me.getIntValue("level"));
				g.put("oper_name", me.getString("name"));
				g.put("oper_userdata", userdata);
				g.put("context", m.getString("context"));
				for (Conn c : conns)
					if (to != null && to.equals(c.uid) && roomId.equals(c.roomId)) {
						c.push("gossip", msgs(g));
						there = true;
					}
				return there ? ok : new JSONObject().fluentPut("code", 1).fluentPut("msg", "聊天对象不在线或者不在本房间内");
			}
			default:// actions of the niuniu page and any other route
				return uid == null ? new JSONObject().fluentPut("code", 500).fluentPut("msg", "not logged in") : ok;
			}
		}

		boolean muted() {
			synchronized (Store.class) {
				return Store.chatUser(uid, roomId).getIntValue("isForbid") == 1;
			}
		}

		/** {uid, level, userdata}: the sender part of enterRoom, leaveRoom and roomChat items; a guest is "visitor<id>". */
		JSONObject entry() {
			JSONObject e = new JSONObject(true);
			e.put("uid", userdata == null ? "visitor" + uid : uid);
			e.put("level", userdata == null ? 0 : JSON.parseObject(userdata).getIntValue("level"));
			e.put("userdata", userdata);
			return e;
		}

		void leave() {
			if (roomId != null) {
				String was = roomId;
				JSONObject e = entry();
				roomId = null;
				synchronized (Store.class) {
					Store.leaveRoom(was, uid);
				}
				toRoom(was, "leaveRoom", msgs(e));
			}
		}
	}
}
