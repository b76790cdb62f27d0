// Stand-in for the LY card game server (raw TCP, 8-byte big-endian header, little-endian body) that games/ly/LYMessageManager talks to.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class LyServer {
	static final int[] CHIPS = {1000, 5000, 10000, 50000, 100000, 500000};
	static final int BANKER_LIMIT = 100000, SYS_BANKER = 1, SEAT[] = {2, 3, 0};
	static final long SYS_CAP = 10000000;
	private static final Map<Integer, Table> tables = new ConcurrentHashMap<>();

	static void launch() throws IOException {
		ServerSocket ss = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		System.setProperty("xblive.ly.host", "127.0.0.1");
		System.setProperty("xblive.ly.port", String.valueOf(ss.getLocalPort()));
		Thread t = new Thread(() -> {
			try {
				while (true)
					new Player(ss.accept()).start();
			} catch (IOException ignored) {
			}
		}, "stub-ly");
		t.setDaemon(true);
		t.start();
	}

	/** Header (identity 5, encode 0, length, version 3, reserve 0, type) then the body. */
	static byte[] packet(int type, ByteBuffer body) {
		ByteBuffer b = ByteBuffer.allocate(8 + body.position());
		b.put((byte) 5).put((byte) 0).putShort((short) (8 + body.position())).put((byte) 3).put((byte) 0).putShort((short) type);
		b.put(body.array(), 0, body.position());
		return b.array();
	}

	static ByteBuffer body() {
		return ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
	}

	static ByteBuffer name(ByteBuffer b, String s) {
		byte[] n = new byte[32];
		byte[] v = s.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(v, 0, n, 0, Math.min(v.length, 31));
		return b.put(n);
	}

	static final class Player extends Thread {
		final Socket s;
		int uid;
		String nick = "";

		/** The game points, kept in the API store (exchanged there for 聊币). */
		long score() {
			synchronized (Store.class) {
				return Store.user(String.valueOf(uid)).getLongValue("gameScore");
			}
		}

		long add(long delta) {
			synchronized (Store.class) {
				JSONObject u = Store.user(String.valueOf(uid));
				u.put("gameScore", u.getLongValue("gameScore") + delta);
				return u.getLongValue("gameScore");
			}
		}
		boolean ready;
		Table table;
		final long[] bets = new long[3];

		Player(Socket s) {
			super("stub-ly-player");
			setDaemon(true);
			this.s = s;
		}

		synchronized void send(byte[] p) {
			try {
				OutputStream o = s.getOutputStream();
				o.write(p);
				o.flush();
			} catch (IOException ignored) {
			}
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(s.getInputStream());
				while (true) {
					byte[] h = new byte[8];
					in.readFully(h);
					ByteBuffer hb = ByteBuffer.wrap(h);
					byte[] body = new byte[Math.max(0, (hb.getShort(2) & 0xffff) - 8)];
					in.readFully(body);
					handle(hb.getShort(6) & 0xffff, ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN));
				}
			} catch (IOException ignored) {
			} finally {
				leave();
			}
		}

		void handle(int type, ByteBuffer b) throws IOException {
			switch (type) {
			case 0xA0: {// 登录: iUserID, iRoomID, szPasswd
				uid = b.getInt();
				b.getInt();
				byte[] pw = new byte[Math.max(0, b.remaining() - 7)];
				b.get(pw);
				String md5 = new String(pw, StandardCharsets.ISO_8859_1).replace("\0", "");
				int err;
				synchronized (Store.class) {
					JSONObject u = Store.user(String.valueOf(uid));
					err = u == null ? 103 : md5.equals(u.getString("gamePwd")) ? 0 : 104;// 用户名不存在 / 密码错误
					if (err == 0)
						nick = u.getString("nickName");
				}
				send(packet(0xA1, name(body().put((byte) err).putInt(uid).putLong(err == 0 ? score() : 0), nick)));
				break;
			}
			case 0xA4:// 坐下
				send(packet(0xA6, body().putShort((short) 0).put((byte) 0).putShort((short) 0).put((byte) 1)));
				break;
			case 0x46: {// 注册主播房间
				int anchor = b.getInt();
				leave();
				table = tables.computeIfAbsent(anchor, k -> new Table());
				table.players.add(this);
				send(packet(0x44, chips()));
				send(packet(0xA001, body().putInt(1).putInt(uid).put(new byte[32]).putLong(score())));
				send(table.bankerPacket());
				if (ready)
					table.go();
				break;
			}
			case 0xA9:// 准备
				ready = true;
				send(packet(0xAA, body().putShort((short) 0)));
				if (table != null)
					table.go();
				break;
			case 0x15:// 下注: betIndex, betPointIndex
				if (table != null)
					table.bet(this, b.getInt(), b.getInt());
				break;
			case 22:// 申请上庄
				if (table != null)
					table.banker(this, true);
				break;
			case 23:// 下庄
				if (table != null)
					table.banker(this, false);
				break;
			case 0xB007:// 刷新积分
				send(packet(0xA001, body().putInt(1).putInt(uid).put(new byte[32]).putLong(score())));
				break;
			case 0xA8:// 离开
				s.close();
				break;
			default:
				break;
			}
		}

		void leave() {
			if (table != null) {
				table.players.remove(this);
				table.banker(this, false);
			}
			table = null;
		}

		static ByteBuffer chips() {
			ByteBuffer b = body();
			for (int c : CHIPS)
				b.putInt(c);
			for (int c : CHIPS)
				b.putInt(c);
			return b;
		}
	}

	/** One table per anchor room: the system holds the bank until a player takes it. */
	static final class Table implements Runnable {
		final List<Player> players = new CopyOnWriteArrayList<>();
		final List<Player> bankers = new ArrayList<>();
		final long[] total = new long[3];
		int bankerRound;
		boolean betting, running;

		synchronized void go() {
			if (!running) {
				running = true;
				Thread t = new Thread(this, "stub-ly-table");
				t.setDaemon(true);
				t.start();
			}
		}

		Player banker() {
			return bankers.isEmpty() ? null : bankers.get(0);
		}

		long cap() {
			Player p = banker();
			return (p == null ? SYS_CAP : p.score()) - total[0] - total[1] - total[2];
		}

		void all(byte[] p) {
			for (Player pl : players)
				pl.send(p);
		}

		synchronized byte[] bankerPacket() {
			ByteBuffer b = body().put((byte) (bankers.isEmpty() ? 0 : 1));
			for (int i = 0; i < 5; i++)
				name(b, i < bankers.size() ? bankers.get(i).nick : i == 0 ? "系统" : "");
			b.putInt(0).putInt(banker() == null ? SYS_BANKER : banker().uid).putInt(0).putInt(0);
			for (int i = 0; i < 5; i++)
				b.putLong(i < bankers.size() ? bankers.get(i).score() : i == 0 ? SYS_CAP : 0);
			return packet(0x39, b);
		}

		void banker(Player p, boolean on) {
			synchronized (this) {
				Player was = banker();
				if (on == bankers.contains(p) || on && (p.score() < BANKER_LIMIT || bankers.size() >= 5))
					return;
				if (on)
					bankers.add(p);
				else
					bankers.remove(p);
				if (banker() != was)
					bankerRound = 0;
			}
			all(bankerPacket());
		}

		synchronized void bet(Player p, int index, int chip) {
			if (!betting || p == banker() || index < 0 || index > 2 || chip < 0 || chip >= CHIPS.length)
				return;
			int amount = CHIPS[chip];
			if (amount > p.score() - p.bets[0] - p.bets[1] - p.bets[2] || amount > cap())
				return;
			p.bets[index] += amount;
			total[index] += amount;
			p.send(packet(0x36, body().putShort((short) 0).putInt(index).putInt(amount).putInt((int) Math.min(cap(), Integer.MAX_VALUE))
					.putInt((int) p.bets[0]).putInt((int) p.bets[1]).putInt((int) p.bets[2])));
			all(packet(0x37, body().putShort((short) 0).putInt(index).putInt(chip).putLong(cap()).putLong(0).putLong(0)
					.putLong(total[0]).putLong(total[1]).putLong(total[2]).putLong(0).putLong(0).putLong(0)));
		}

		public void run() {
			try {
				while (!players.isEmpty()) {
					round();
					Thread.sleep(Integer.getInteger("xblive.ly.pausems", 3000));
				}
			} catch (InterruptedException ignored) {
			}
			synchronized (this) {
				running = false;
			}
		}

		void round() throws InterruptedException {
			all(packet(0xC8, body().putInt(players.size())));
			synchronized (this) {
				betting = true;
				bankerRound++;
				ByteBuffer b = body().putInt(1).putInt(BANKER_LIMIT).putInt(bankerRound > 5 ? 1 : 0).putInt(0).putInt(0)
						.putLong(cap()).putInt(bankerRound).putInt(5).putInt(0).putInt(0).putLong(0);
				for (int c : CHIPS)
					b.putInt(c);
				all(packet(0x35, b));
			}
			Thread.sleep(Integer.getInteger("xblive.ly.betms", 15000));
			// 发牌: 座位 0 = 羊3, 1 = 狼(庄), 2 = 羊1, 3 = 羊2; 牌 = 花色 << 4 | 点数
			List<Integer> deck = new ArrayList<>();
			for (int i = 0; i < 52; i++)
				deck.add((i / 13) << 4 | (i % 13 + 1));
			Collections.shuffle(deck);
			int[] point = new int[4];
			ByteBuffer open = body().putInt(1).putInt(1 + (int) (Math.random() * 6)).putInt(1 + (int) (Math.random() * 6));
			for (int seat = 0; seat < 4; seat++)
				for (int c = 0; c < 2; c++) {
					int card = deck.get(seat * 2 + c);
					open.put((byte) card);
					point[seat] = (point[seat] + ((card & 15) >= 10 ? 0 : card & 15)) % 10;
				}
			byte[] win = new byte[4];
			for (int seat : SEAT)
				win[seat] = (byte) (point[seat] > point[1] ? 1 : 0);
			win[1] = (byte) (win[0] + win[2] + win[3] == 0 ? 1 : 0);
			for (int p : point)
				open.putInt(p);
			all(packet(0x38, open.put(win)));
			settle(win);
		}

		synchronized void settle(byte[] win) {
			betting = false;
			long[] faction = new long[4];
			Player bk = banker();
			for (Player p : players) {
				long[] self = new long[3];
				for (int i = 0; i < 3; i++) {
					self[i] = win[SEAT[i]] == 1 ? p.bets[i] : -p.bets[i];
					faction[SEAT[i]] -= self[i];
					faction[1] -= self[i];
				}
				p.add(self[0] + self[1] + self[2]);
			}
			long bankerMoney = bk == null ? SYS_CAP : bk.add(faction[1]);
			for (Player p : players) {
				ByteBuffer b = body().putInt(0).putLong(0).putLong(bankerMoney).putLong(p.score()).putLong(0);
				for (int i = 0; i < 3; i++)
					b.putLong(win[SEAT[i]] == 1 ? p.bets[i] : -p.bets[i]);
				for (long f : faction)
					b.putLong(f);
				for (int i = 0; i < 4; i++)
					b.putLong(0);
				p.send(packet(0xB9, b));
				p.bets[0] = p.bets[1] = p.bets[2] = 0;
			}
			total[0] = total[1] = total[2] = 0;
			if (bk != null && bk.score() < BANKER_LIMIT && bankers.remove(bk))
				bankerRound = 0;
			all(bankerPacket());
		}
	}
}
