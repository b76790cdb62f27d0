// Stand-in for the app server's live-room side: entering rooms, audiences, gifts, boxes, going live, red packets, dice game.
package stubserver;

import static stubserver.AccountApi.need;
import static stubserver.AccountApi.taskStep;
import static stubserver.ApiServer.err;
import static stubserver.ApiServer.ok;
import static stubserver.ApiServer.on;
import static stubserver.ApiServer.page;
import static stubserver.Store.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RoomApi {
	private RoomApi() {
	}

	/** Dice game per room: {status, times, banker:{uid, nickName, cash}, stakes:[{uid, nickName, type, cash}], last}. */
	static final Map<String, JSONObject> dice = new HashMap<>();

	/** Pushes a roomBroadcast {data:{controltype, data}} to the room. */
	static void broadcast(String roomId, String type, Object data) {
		Servers.rooms.roomBroadcast(roomId, obj("data", obj("controltype", type, "data", data)));
	}

	/** Pushes {msgs:[item]} on a route of its own to each user present in the room. */
	static void toRoom(String roomId, String route, JSONObject item) {
		JSONObject body = obj("msgs", new JSONArray().fluentAdd(item));
		for (String uid : new ArrayList<>(room(roomId)))
			Servers.rooms.toUser(uid, route, body);
	}

	/** Pushes to every anchor's room (world broadcasts). */
	static void broadcastAll(String type, Object data) {
		for (JSONObject u : users.values())
			if (u.getString("roomId") != null)
				broadcast(u.getString("roomId"), type, data);
	}

	static JSONObject anchor(String roomId) {
		JSONObject a = anchorOfRoom(roomId);
		if (a == null || a.getString("roomId") == null)
			throw new ApiServer.Fail(404, "房间不存在");
		return a;
	}

	/** Room managers (the anchor and super managers) may mute, kick and appoint. */
	static void needManager(JSONObject me, JSONObject anchor) {
		if (me != anchor && !list(anchor, "managers").contains(me.getString("uid")))
			throw new ApiServer.Fail(150, "您没有权限");
	}

	static JSONObject hoster(JSONObject a) {
		JSONObject lv = levelInfo(a), f = family(a);
		int fans = fansOf(a.getString("uid")).size();
		return obj("manageType", "3", "userId", a.getString("uid"), "accountId", a.getString("uid"), "name", a.getString("nickName"),
				"coin", String.valueOf(a.getLongValue("coin")), "cash", String.valueOf((long) a.getDoubleValue("cash")),
				"avatar", a.getString("avatar"), "gender", String.valueOf(a.getIntValue("sex")), "location", a.getString("city"),
				"vipExp", "0", "anchorExp", lv.getString("anchorExp"), "richerExp", lv.getString("richerExp"),
				"charmExp", String.valueOf(a.getIntValue("charm")), "vipLevel", activeLevel(a, "vips", null),
				"anchorLevel", lv.getString("anchorLevel"), "richerLevel", lv.getString("richerLevel"),
				"charmLevel", String.valueOf(level(a.getIntValue("charm") * 10)),
				"anchorLevelHigher", lv.getString("anchorLevelHigher"), "anchorLevelLower", lv.getString("anchorLevelLower"),
				"richerLevelHigher", lv.getString("richerLevelHigher"), "richerLevelLower", lv.getString("richerLevelLower"),
				"fansExp", String.valueOf(fans), "fansLevel", lv.getString("fansLevel"), "fansNextExp", lv.getString("fansLevelHigher"),
				"fansNextNeedExp", String.valueOf(Math.max(0, lv.getLongValue("fansLevelHigher") - fans * 100L)),
				"familyInfo", f == null ? null : obj("shortName", f.getString("shortName")));
	}

	static JSONArray openPackets(String roomId, String redType) {
		JSONArray a = new JSONArray();
		for (Object o : list(db, "redpackets")) {
			JSONObject p = (JSONObject) o;
			if (p.getIntValue("leftNum") > 0 && (roomId == null || roomId.equals(p.getString("roomId")))
					&& (redType == null || redType.equals(p.getString("redType"))))
				a.add(p);
		}
		return a;
	}

	/** RedpacketData: a packet without its grab log. */
	static JSONObject packetData(JSONObject p) {
		JSONObject d = (JSONObject) p.clone();
		d.remove("grabs");
		d.remove("left");
		return d;
	}

	static boolean grabbed(Object p, JSONObject me) {
		for (Object g : ((JSONObject) p).getJSONArray("grabs"))
			if (me != null && me.getString("uid").equals(((JSONObject) g).getString("uid")))
				return true;
		return false;
	}

	/** RedpacketInfo as the viewer sees it; a "two-yuan" packet (redType 0) may be drawn again after its cooling time. */
	static JSONObject packetInfo(JSONObject p, JSONObject me) {
		JSONArray log = new JSONArray();
		int mine = 0, last = 0, doom = 0, max = 0;
		for (Object o : p.getJSONArray("grabs"))
			max = Math.max(max, ((JSONObject) o).getIntValue("getCash"));
		for (Object o : p.getJSONArray("grabs")) {
			JSONObject g = (JSONObject) ((JSONObject) o).clone();
			g.put("isMax", p.getIntValue("leftNum") == 0 && g.getIntValue("getCash") == max ? 1 : 0);
			log.add(g);
			if (me != null && me.getString("uid").equals(g.getString("uid"))) {
				mine += last = g.getIntValue("getCash");
				doom += g.getIntValue("doomCash");
			}
		}
		JSONArray open = openPackets(p.getString("roomId"), p.getString("redType"));
		open.remove(p);
		open.removeIf(o -> grabbed(o, me));
		return obj("id", p.getString("id"), "redType", p.getIntValue("redType"), "redContent", p.getString("redContent"),
				"myTotalGet", mine, "myTotalDoomGet", doom, "myTotalLuckyGet", 0, "redpacketResult", mine > 0 ? 1 : 0,
				"sumCash", p.getIntValue("sumCash"), "grabCash", p.getIntValue("sumCash") - p.getIntValue("left"),
				"nickName", p.getString("nickName"), "avatar", p.getString("avatar"), "num", p.getString("num"),
				"uid", p.getString("uid"), "packetStatus", p.getIntValue("leftNum") == 0 ? 1 : 0, "myLastGet", String.valueOf(last),
				"hasNum", p.getIntValue("num") - p.getIntValue("leftNum"), "coolingTime", p.getIntValue("redType") == 0 ? 5 : 0,
				"nextRed", open.isEmpty() ? null : packetData(open.getJSONObject(0)), "redpacketLog", log);
	}

	/** A random share of what is left: the last grab takes the rest, others up to twice the average. */
	static int share(int left, int num) {
		if (num <= 1)
			return left;
		int max = Math.max(1, left * 2 / num);
		return Math.min(left - (num - 1), 1 + rnd.nextInt(max));
	}

	static JSONObject diceOf(String roomId) {
		return dice.computeIfAbsent(roomId, k -> obj("status", 0, "times", 0, "banker", null, "stakes", new JSONArray(), "last", null));
	}

	static JSONObject bankerInfo(JSONObject d) {
		JSONObject b = d.getJSONObject("banker");
		return b == null ? obj("uid", "", "nickName", "", "cash", 0) : b;
	}

	/** What the banker pays a stake for three dice (negative: the banker wins the stake). */
	static long payout(int type, long cash, int[] pts) {
		int sum = pts[0] + pts[1] + pts[2];
		boolean triple = pts[0] == pts[1] && pts[1] == pts[2];
		if (type == 1)
			return !triple && sum >= 11 ? cash : -cash;
		if (type == 3)
			return !triple && sum <= 10 ? cash : -cash;
		if (type == 2)
			return triple ? cash * 24 : -cash;
		int hits = 0;
		for (int p : pts)
			hits += p == type - 3 ? 1 : 0;
		return hits == 0 ? -cash : cash * hits;
	}

	static JSONObject sendGift(ApiServer.Req r, boolean fromBag) {
		JSONObject me = r.me(), a = anchor(r.seg[0]);
		String giftId = r.s(fromBag ? "id" : "giftId");
		int count = Math.max(1, r.i("giftCount", 1));
		JSONObject g = find("gifts", "id", giftId);
		if (g == null)
			return err(151, "礼物不存在");
		if (g.getIntValue("vip") > activeLevel(me, "vips", null))
			return err(152, "VIP专属礼物");
		if (g.getIntValue("guard") > activeLevel(me, "guards", a.getString("uid")))
			return err(153, "守护专属礼物");
		double cash = g.getDoubleValue("cash") * count;
		JSONObject d = new JSONObject(true);
		if (fromBag) {
			JSONObject item = null;
			for (Object o : list(me, "bag"))
				if (giftId.equals(((JSONObject) o).getString("giftId")))
					item = (JSONObject) o;
			if (item == null || item.getIntValue("num") < count)
				return err(154, "包裹中礼物数量不足");
			item.put("num", item.getIntValue("num") - count);
			d.put("id", g.getIntValue("id"));
			d.put("num", item.getIntValue("num"));
			if (item.getIntValue("num") == 0)
				list(me, "bag").remove(item);
		} else if (g.getIntValue("score") > 0) {
			long score = (long) g.getIntValue("score") * count;
			if (me.getLongValue("gameScore") < score)
				return err(514, "游戏积分不足");
			me.put("gameScore", me.getLongValue("gameScore") - score);
			cash = score / 100.0;
		} else if (g.getIntValue("coin") > 0) {
			long coin = (long) g.getIntValue("coin") * count;
			if (me.getLongValue("coin") < coin)
				return err(155, "聊豆不足");
			me.put("coin", me.getLongValue("coin") - coin);
			cash = 0;
		} else
			pay(me, cash);
		earn(a, cash);
		a.put("charm", a.getIntValue("charm") + count);
		record(me, a, a.getString("roomId"), cash, "giftId", giftId, "count", count, "name", g.getString("name"),
				"configName", g.getString("configName"));
		JSONObject reward = taskStep(me, "gift");
		if (giftId.equals(db.getJSONObject("sttGiftBtn").getString("giftId")))
			broadcast(a.getString("roomId"), "headlineVote", headline(a));
		if ("movie".equals(g.getString("configName")))
			broadcast(a.getString("roomId"), "anchorMovie", obj("count", movieTickets(a.getString("uid"))));
		broadcast(a.getString("roomId"), "gift", obj("uid", me.getString("uid"), "roomId", a.getString("roomId"),
				"nickName", me.getString("nickName"), "giftId", giftId, "giftCount", count, "hitsNum", r.i("hitsNum", 0),
				"createTime", String.valueOf(now()), "price", String.valueOf((long) g.getDoubleValue("cash")), "hostUid", a.getString("uid"),
				"name", g.getString("name"), "littleFlag", String.valueOf(g.getIntValue("littleFlag")),
				"configName", g.getString("configName"), "littleSwf", String.valueOf(g.getIntValue("littleSwf")),
				"giftSwfType", g.getIntValue("littleSwf"), "userdata", chatUser(a, a.getString("roomId")),
				"oper_userdata", chatUser(me, a.getString("roomId"))));
		d.put("cash", me.getDoubleValue("cash"));
		d.put("coin", me.getLongValue("coin"));
		d.put("gameScore", me.getDoubleValue("gameScore"));
		d.put("redPacket", g.getIntValue("redPacket"));
		d.put("redPacketType", g.getIntValue("redPacketType"));
		if (reward != null)
			d.put("taskReward", reward);
		return ok(d);
	}

	/**
	 * TopLine: the room's standing in the day's headline, whose tickets are the sttGiftBtn gift. Climbing (type 1)
	 * shows the tickets of the room just above; the top room (type 0) has reached it and its anchor is asked once
	 * (isOpenBox) to join.
	 */
	static JSONObject headline(JSONObject a) {
		Map<String, Integer> t = new HashMap<>();
		for (JSONObject g : given)
			if (g.getString("to") != null && g.getLongValue("time") >= now() - 86400
					&& db.getJSONObject("sttGiftBtn").getString("giftId").equals(g.getString("giftId")))
				t.merge(g.getString("to"), g.getIntValue("count"), Integer::sum);
		int mine = t.getOrDefault(a.getString("uid"), 0), rank = 1, up = mine;
		for (int n : t.values())
			if (n > mine) {
				rank++;
				up = up == mine || n < up ? n : up;
			}
		boolean top = mine > 0 && rank == 1;
		return obj("type", top ? 0 : 1, "myTotalNum", mine, "finishNum", mine, "upTotalNum", up, "myRank", mine > 0 ? rank : 0,
				"isOpenBox", top && a.get("headline") == null ? 1 : 0);
	}

	/** Movie tickets (gift "movie") an anchor has received: the crowdfunding count. */
	static String movieTickets(String uid) {
		int n = 0;
		for (JSONObject g : given)
			if (uid.equals(g.getString("to")) && "movie".equals(g.getString("configName")))
				n += g.getIntValue("count");
		return String.valueOf(n);
	}

	/** The reward box of today: {times opened, next (epoch second it can open again)}. */
	static JSONObject boxDay(JSONObject u) {
		JSONObject b = u.getJSONObject("boxDay");
		if (b == null || !today().equals(b.getString("date")))
			u.put("boxDay", b = obj("date", today(), "times", 0, "next", 0L));
		return b;
	}

	static JSONObject openBox(ApiServer.Req r) {
		JSONObject me = r.me(), cfg = db.getJSONObject("box"), day = boxDay(me);
		int max = cfg.getIntValue("canOpenNum");
		if (me.getString("telephone") == null)
			return err(168, "请先绑定手机");
		if (day.getIntValue("times") >= max)
			return err(261, "今日宝箱已领完");
		if (day.getLongValue("next") > now()) {
			JSONObject e = err(262, "宝箱冷却中");
			e.put("data", obj("leftTime", day.getLongValue("next") - now()));
			return e;
		}
		JSONArray rewards = cfg.getJSONArray("rewards");
		JSONObject rw = rewards.getJSONObject(rnd.nextInt(rewards.size()));
		switch (rw.getIntValue("type")) {
			case 1:
				me.put("coin", me.getLongValue("coin") + rw.getIntValue("num"));
				break;
			case 2:
				AccountApi.toBag(me, rw.get("giftId"), rw.getIntValue("num"));
				break;
			case 4:
				MallApi.addItem(me, "cars", obj("carId", rw.get("carId")), rw.getIntValue("num"));
				break;
			default:
				me.put("points", me.getIntValue("points") + rw.getIntValue("num"));
		}
		day.put("times", day.getIntValue("times") + 1);
		day.put("next", now() + cfg.getIntValue("getCoinTime"));
		return ok(obj("canOpenNum", max, "times", day.getIntValue("times"), "type", rw.getIntValue("type"),
				"configName", rw.getString("configName"), "tip", rw.getString("tip"), "leftTime", cfg.getIntValue("getCoinTime")));
	}

	static void register() {
		on("", "/rooms/*/enterroom", r -> {
			JSONObject a = anchor(r.seg[0]), me = r.meOrNull();
			String roomId = a.getString("roomId");
			if (me != null) {
				long until = a.getJSONObject("kicked") == null ? 0 : a.getJSONObject("kicked").getLongValue(me.getString("uid"));
				if (until > now()) {
					JSONObject e = err(114, "您已被踢出房间");
					e.put("data", obj("kickLeftTime", (until - now() + 59) / 60));
					return e;
				}
			}
			JSONObject visitor = me == null ? obj("uid", "visitor", "userId", "visitor", "name", "游客", "nickName", "游客", "level", 1,
					"richerLevel", 0, "vipLevel", 0, "guardLevel", "0", "anchorLevel", "0", "manageType", 0) : chatUser(me, roomId);
			visitor.put("isLogin", me != null);
			visitor.put("forbid", visitor.getIntValue("isForbid"));
			visitor.put("cash", me == null ? 0 : me.getDoubleValue("cash"));
			JSONObject box = db.getJSONObject("box");
			JSONObject activity = obj("rewardBox", 1, "betPoints", 0, "redPacket", openPackets(roomId, null).size(),
					"checkRedPacket", 0, "redPacketGame", openPackets(roomId, "0").isEmpty() ? null : String.valueOf(openPackets(roomId, "0").size()), "redPacketLucky", new JSONArray(),
					"vieUrl", Servers.root() + "/files/web/redvie.html?", "reddetailUrl", Servers.root() + "/files/web/reddetail.html?", "headline", headline(a),
					"sttGiftBtn", db.getJSONObject("sttGiftBtn"));
			JSONObject room = obj("roomId", roomId, "roomTitle", a.getString("title"), "liveStatus", a.getIntValue("liveStatus"),
					"showStatus", a.getIntValue("liveStatus") == 1 ? "play" : "stop", "announcement", a.getString("announcement"),
					"roomRobotCount", "0", "poster", a.getString("poster"), "publicTime", a.getString("publicTime"),
					"useAccelarate", 0, "publishRoute", 0, "isOpenVideo", a.getIntValue("isOpenVideo"), "activity", activity,
					"rewardConfig", obj("getCoinTime", box.getIntValue("getCoinTime"), "rewardBoxUrl", "/files/box/box.png"));
			return ok(obj("roomInfo", room, "hosterInfo", hoster(a), "visitorInfo", visitor));
		});
		on("", "/rooms/*/logintonodejs", r -> {
			JSONObject a = anchor(r.seg[0]), me = r.meOrNull();
			String uid = me == null ? String.valueOf(900000 + Integer.parseInt(nextId())) : me.getString("uid");
			String token = md5("room" + uid + nextId() + System.nanoTime());
			roomTokens.put(uid, token);
			tokenRooms.put(token, a.getString("roomId"));
			r.ses().put("roomUid", uid);
			return ok(obj("host", "127.0.0.1", "port", System.getProperty("xblive.room.port", "0"), "accountid", Long.parseLong(uid),
					"token", token, "httpServerId", 1));
		});
		on("", "/rooms/*/enternodejsroom", r -> {
			JSONObject a = anchor(r.seg[0]);
			String uid = r.ses().getString("roomUid");
			if (uid == null || !r.s("token").equals(roomTokens.get(uid)))
				return err(156, "请重新进入房间");
			room(a.getString("roomId")).add(uid);
			return ok(obj("info", "进入房间成功"));
		});
		on("", "/roomactions/getroomusers", r -> {
			JSONObject a = anchor(r.s("roomId"));
			JSONArray list = new JSONArray();
			int visitors = 0;
			for (String uid : room(a.getString("roomId"))) {
				JSONObject u = users.get(uid);
				if (u == null) {
					visitors++;
					continue;
				}
				JSONObject cu = chatUser(u, a.getString("roomId"));
				if (list.size() < r.i("count", 500))
					list.add(obj("uid", uid, "level", cu.getIntValue("level"), "name", u.getString("nickName"), "userdata", cu.toJSONString()));
			}
			return ok(obj("userList", list, "visitors", visitors));
		});
		on("", "/roomactions/getroommanagers", r -> {
			JSONObject a = anchor(r.s("roomId"));
			JSONArray list = new JSONArray();
			for (Object uid : list(a, "managers")) {
				JSONObject u = users.get(uid);
				list.add(obj("uid", uid, "level", chatUser(u, a.getString("roomId")).getIntValue("level"), "name", u.getString("nickName"), "userdata", chatUser(u, a.getString("roomId")).toJSONString()));
			}
			return ok(list);
		});
		on("", "/rooms/*/getguarddatalist", r -> {
			JSONObject a = anchor(r.seg[0]);
			JSONArray list = new JSONArray();
			for (JSONObject u : users.values()) {
				int l = activeLevel(u, "guards", a.getString("uid"));
				if (l > 0)
					list.add(obj("guardLevel", l, "userdata", chatUser(u, a.getString("roomId")),
							"online", room(a.getString("roomId")).contains(u.getString("uid")) ? 1 : 0));
			}
			return ok(list);
		});
		on("", "/rooms/*/rank", r -> {
			JSONObject a = anchor(r.seg[0]);
			int t = r.i("rankType", 3);
			long since = t == 4 ? now() - 86400 : t == 5 ? now() - 7 * 86400 : t == 2 ? now() - 30 * 86400 : 0;
			JSONArray list = new JSONArray();
			// total in ten-thousandths: the app drops its last four digits
			for (Map.Entry<String, Double> e : ranking("from", a.getString("uid"), since))
				if (list.size() < r.i("topNum", 10))
					list.add(obj("userdata", chatUser(users.get(e.getKey()), a.getString("roomId")), "total", e.getValue().longValue() + "0000"));
			return ok(list);
		});
		on("", "/rooms/*/totalcount", r -> ok(obj("robotCount", room(anchor(r.seg[0]).getString("roomId")).size())));
		on("", "/roomactions/*/getuserdata", r -> {
			JSONObject a = anchor(r.seg[0]);
			JSONObject d = chatUser(need(r.s("uid")), a.getString("roomId"));
			d.put("superManageType", d.getIntValue("manageType"));
			return ok(d);
		});
		on("", "/roomactions/*/forbidtalk", r -> {
			JSONObject me = r.me(), a = anchor(r.seg[0]), u = need(r.s("uid"));
			needManager(me, a);
			boolean on = r.i("isForbid", 1) == 1;
			list(a, "forbidden").remove(u.getString("uid"));
			if (on)
				list(a, "forbidden").add(u.getString("uid"));
			toRoom(a.getString("roomId"), "forbidTalk", obj("userdata", chatUser(u, a.getString("roomId")),
					"oper_userdata", chatUser(me, a.getString("roomId")), "forbid", on ? "1" : "0"));
			return ok(obj("info", on ? "已禁言" : "已解除禁言"));
		});
		on("", "/roomactions/*/kickuser", r -> {
			JSONObject me = r.me(), a = anchor(r.seg[0]), u = need(r.s("uid"));
			needManager(me, a);
			if (u == a)
				return err(157, "不能踢出主播");
			if (a.getJSONObject("kicked") == null)
				a.put("kicked", new JSONObject());
			a.getJSONObject("kicked").put(u.getString("uid"), now() + 3600);
			JSONObject act = obj("userdata", chatUser(u, a.getString("roomId")), "oper_userdata", chatUser(me, a.getString("roomId")));
			Servers.rooms.toUser(u.getString("uid"), "kickUser", act);
			room(a.getString("roomId")).remove(u.getString("uid"));
			toRoom(a.getString("roomId"), "kickUserBroadcast", act);
			return ok(obj("info", "已踢出房间"));
		});
		on("", "/approom/setmanager", r -> {
			JSONObject me = r.me(), a = anchor(r.s("roomId")), u = need(r.s("uid"));
			if (me != a)
				return err(150, "您没有权限");
			list(a, "managers").remove(u.getString("uid"));
			list(a, "chiefs").remove(u.getString("uid"));
			if (r.i("level", 0) >= 2)
				list(a, "managers").add(u.getString("uid"));
			if (r.i("level", 0) == 3)
				list(a, "chiefs").add(u.getString("uid"));
			toRoom(a.getString("roomId"), "boardcastLevelUp", obj("userdata", chatUser(u, a.getString("roomId")),
					"oper_userdata", chatUser(me, a.getString("roomId")), "level", r.i("level", 0)));
			return ok(r.i("level", 0) >= 2 ? "已设为管理" : "已取消管理");
		});
		on("", "/roomactions/*/gifts", r -> sendGift(r, false));
		on("", "/roomactions/*/bags", r -> sendGift(r, true));
		on("GET", "/roomactions/*/charm", r -> {
			JSONObject me = r.me(), cfg = db.getJSONObject("charm"), c = me.getJSONObject("charmDay");
			if (c == null || !today().equals(c.getString("date")))
				me.put("charmDay", c = obj("date", today(), "has", 0, "left", 0, "next", now() + cfg.getIntValue("timeInterval")));
			if (c.getIntValue("has") < cfg.getIntValue("count") && c.getLongValue("next") <= now()) {
				c.put("has", c.getIntValue("has") + 1);
				c.put("left", c.getIntValue("left") + 1);
				c.put("next", now() + cfg.getIntValue("timeInterval"));
			}
			return ok(obj("count", cfg.getIntValue("count"), "hasGetCount", c.getIntValue("has"), "leftCount", c.getIntValue("left"),
					"leftTime", Math.max(0, c.getLongValue("next") - now()), "timeInterval", cfg.getIntValue("timeInterval")));
		});
		on("POST", "/roomactions/*/charm", r -> {
			JSONObject me = r.me(), a = anchor(r.seg[0]), c = me.getJSONObject("charmDay");
			if (c == null || !today().equals(c.getString("date")) || c.getIntValue("left") < 1)
				return err(178, "没有星星了");
			c.put("left", c.getIntValue("left") - 1);
			a.put("charm", a.getIntValue("charm") + 1);
			JSONObject rw = taskStep(me, "gift");
			return ok(rw == null ? obj("leftCount", c.getIntValue("left")) : obj("leftCount", c.getIntValue("left"), "taskReward", rw));
		});
		on("", "/roomactions/userhorn", r -> {
			JSONObject h = r.me().getJSONObject("horns");
			return ok(obj("num", h == null ? 0 : h.getIntValue(r.s("type"))));
		});
		on("", "/roomactions/*/broadcast", r -> {
			JSONObject me = r.me(), a = anchor(r.seg[0]);
			String type = r.s("type");
			JSONObject h = me.getJSONObject("horns");
			if (r.i("isUseItem", 0) == 1 && h != null && h.getIntValue(type) > 0)
				h.put(type, h.getIntValue(type) - 1);
			else
				pay(me, db.getJSONObject("config").getDoubleValue(type.equals("2") ? "goldHorn" : "silverHorn"));
			JSONObject msg = obj("userdata", chatUser(me, a.getString("roomId")), "content", r.s("content"), "hostName", a.getString("nickName"),
					"roomId", a.getString("roomId"), "type", 1, "cash", "0");
			// the gold horn (2) reaches every room, the silver horn flies across this one
			if (type.equals("2"))
				broadcastAll("subbroadcast", msg);
			else
				broadcast(a.getString("roomId"), "fly", msg);
			return ok(obj("info", "发送成功"));
		});
		on("", "/roomactions/*/gameface", r -> {
			JSONObject me = r.me(), a = anchor(r.seg[0]);
			String content = r.s("content");// the face the sender rolled: dice 1-6, rock-paper-scissors 1-3
			broadcast(a.getString("roomId"), "gameFace", obj("type", r.s("type"), "content", content,
					"userdata", chatUser(me, a.getString("roomId"))));
			return ok(obj("content", content));
		});
		on("", "/roomactions/getgift", r -> {
			JSONObject me = r.me(), rw = db.getJSONObject("shareGift");
			JSONObject day = AccountApi.taskDay(me);
			if (day.getBooleanValue("shareGift"))
				return err(172, "今天已经领取过分享奖励");
			day.put("shareGift", true);
			AccountApi.toBag(me, rw.get("giftId"), rw.getIntValue("giftNum"));
			return ok(obj("configName", rw.getString("configName"), "giftNum", rw.getString("giftNum"),
					"info", "分享成功，获得" + rw.getString("name") + "x" + rw.getString("giftNum")));
		});
		on("", "/roomactions/checkreward", r -> {
			JSONObject me = r.me();
			return ok(obj("maxNum", db.getJSONObject("box").getIntValue("canOpenNum"), "times", boxDay(me).getIntValue("times")));
		});
		on("", "/roomactions/openrewardbox", RoomApi::openBox);
		on("", "/roomactions/openrewardboxnew", RoomApi::openBox);
		on("", "/roomactions/getguessroom", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject u : users.values())
				if (u.getIntValue("liveStatus") == 1 && !u.getString("uid").equals(r.s("uid")) && list.size() < r.i("limit", 3))
					list.add(liveUser(u));
			return ok(list);
		});
		on("", "/roomactions/getshareconfig", r -> {
			JSONObject me = r.meOrNull(), a = anchorOfRoom(r.s("roomId").isEmpty() ? r.s("uid") : r.s("roomId"));
			String name = a == null ? "" : a.getString("nickName");
			return ok(obj("nophone", me != null && me.getString("telephone") == null ? 1 : 0, "title", name + "正在直播",
					"content", "快来看" + name + "的直播", "url", Servers.root() + "/files/share/" + (a == null ? "" : a.getString("roomId")),
					"image", Servers.root() + (a == null ? "/files/logo.png" : a.getString("avatar")), "type", 1));
		});
		on("", "/roomactions/*/sendGiftByTime", r -> {
			JSONObject me = r.me(), a = anchor(r.seg[0]), pr = a.getJSONObject("payRoom");
			if (pr != null) {
				pay(me, pr.getDoubleValue("cash"));
				earn(a, pr.getDoubleValue("cash"));
				record(me, a, a.getString("roomId"), pr.getDoubleValue("cash"), "name", "付费观看");
				return ok("扣费成功");
			}
			JSONObject day = AccountApi.taskDay(me);
			if (day.getIntValue("timedGift") >= db.getJSONObject("box").getIntValue("canOpenNum"))
				return err(261, "今天的桃花已经领完了");
			day.put("timedGift", day.getIntValue("timedGift") + 1);
			a.put("charm", a.getIntValue("charm") + 1);
			return ok("领取成功");
		});
		on("", "/rooms/getstreamname", r -> {
			JSONObject a = anchor(r.s("uid"));
			return ok(obj("isOpenVideo", a.getIntValue("isOpenVideo"), "liveStatus", a.getIntValue("liveStatus"),
					"streamName", a.getString("streamName"), "videoName", a.getString("videoName")));
		});
		// the stream CDN dispatcher: best IP and backups, all this machine
		on("GET", "/dlhdlget", r -> obj("sug", new JSONArray().fluentAdd("127.0.0.1"), "bak", new JSONArray().fluentAdd("127.0.0.1")));
		on("", "/approom/getroominfo", r -> {
			JSONObject a = anchor(r.s("uid"));
			return ok(obj("liveStatus", a.getIntValue("liveStatus"), "streamName", a.getString("streamName")));
		});
		on("", "/rooms/morefunc", r -> {
			// the legacy room opens sic bo for 15, where the phone room opens the eggs page
			JSONArray a = JSON.parseArray(arr("functions").toJSONString());
			for (Object o : a)
				if (((JSONObject) o).getIntValue("funcId") == 15)
					((JSONObject) o).put("name", "押骰子");
			return ok(a);
		});
		on("", "/approom/getmore", r -> ok(arr("functions")));
		on("", "/approom/getroomheadline", r -> {
			JSONObject a = anchor(r.s("uid"));
			int t = r.i("rankType", 4);
			long since = t == 4 ? now() - 86400 : t == 5 ? now() - 7 * 86400 : 0;
			JSONArray list = new JSONArray();
			for (Map.Entry<String, Double> e : ranking("from", a.getString("uid"), since))
				list.add(obj("avatar", users.get(e.getKey()).getString("avatar"), "nickName", users.get(e.getKey()).getString("nickName"),
						"ttl", String.valueOf(e.getValue().longValue())));
			JSONObject o = ok(list);
			return o;
		});
		on("", "/approom/joinheadline", r -> {
			r.me().put("headline", r.i("status", 2));
			return ok(r.i("status", 2) == 1 ? "已加入头条" : "已放弃");
		});
		on("", "/approom/setuserposition", r -> {
			JSONObject me = r.me();
			me.put("lat", Double.parseDouble(r.s("latitude")));
			me.put("lng", Double.parseDouble(r.s("longitude")));
			return ok("ok");
		});
		on("", "/approom/getdistance", r -> {
			JSONObject a = need(r.s("anchorUid"));
			if (a.get("lat") == null)// no location: the room shows the distance as unknown
				return ok(obj("distance", "未知", "unit", ""));
			double la1 = Math.toRadians(Double.parseDouble(r.s("latitude"))), la2 = Math.toRadians(a.getDoubleValue("lat"));
			double dl = Math.toRadians(a.getDoubleValue("lng") - Double.parseDouble(r.s("longitude")));
			double km = 6371 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dl)));
			return ok(km < 1 ? obj("distance", String.valueOf((int) (km * 1000)), "unit", "m") : obj("distance", String.format("%.1f", km), "unit", "km"));
		});
		on("", "/approom/addliveaudiencelog", r -> {
			JSONObject a = anchor(r.s("roomId"));
			if (a.getJSONObject("show") != null)
				a.getJSONObject("show").put("audience", a.getJSONObject("show").getIntValue("audience") + 1);
			return ok("ok");
		});
		// going live
		on("", "/approom/startpublish", r -> {
			JSONObject me = r.me();
			if (me.getString("roomId") == null || !me.getString("roomId").equals(r.s("roomId")))
				return err(159, "您还不是主播");
			me.put("liveStatus", 1);
			me.put("streamName", r.s("streamName"));
			me.put("title", r.s("title").isEmpty() ? me.getString("title") : r.s("title"));
			me.put("publicTime", String.valueOf(now()));
			me.put("show", obj("start", now(), "audience", 0, "income", me.getDoubleValue("income")));
			if (r.i("cash", 0) > 0)
				me.put("payRoom", obj("cash", r.i("cash", 0), "free_duration", r.i("freeDuration", 0),
						"interval_duration", r.i("intervalDuration", 60)));
			else
				me.remove("payRoom");
			broadcast(me.getString("roomId"), "room", obj("status", "play", "streamName", r.s("streamName"),
					"isOpenVideo", me.getIntValue("isOpenVideo"), "videoName", me.getString("videoName"), "rType", r.i("cash", 0) > 0 ? 1 : 0));
			return ok("开播成功");
		});
		on("", "/approom/stoppublish", r -> {
			JSONObject me = r.me();
			if (!r.s("roomId").equals(me.getString("roomId")))
				return err(159, "您还不是主播");
			JSONObject show = me.getJSONObject("show");
			me.put("liveStatus", 0);
			me.remove("payRoom");
			JSONObject log = obj("startTime", show == null ? now() : show.getLongValue("start"), "endTime", now(),
					"audience", show == null ? 0 : show.getIntValue("audience"),
					"income", show == null ? 0 : me.getDoubleValue("income") - show.getDoubleValue("income"));
			list(me, "liveLogs").add(log);
			broadcast(me.getString("roomId"), "room", obj("status", "stop", "streamName", me.getString("streamName"),
					"audienceNums", String.valueOf(log.getIntValue("audience")), "anchorIncomes", String.valueOf(log.getDoubleValue("income"))));
			return ok("已结束直播");
		});
		on("", "/approom/pausePublishFromFlash", r -> {
			JSONObject me = r.me();
			if (!r.s("roomId").equals(me.getString("roomId")))
				return err(159, "您还不是主播");
			me.put("liveStatus", 2);
			broadcast(me.getString("roomId"), "room", obj("status", "pause", "streamName", me.getString("streamName")));
			return ok("已暂停");
		});
		on("", "/approom/roomPwd", r -> {
			JSONObject me = r.me();
			if (r.i("usePwd", 0) == 1 && r.s("roomPwd").length() < 4)
				return err(160, "密码至少4位");
			me.put("usePwd", r.i("usePwd", 0));
			me.put("roomPwd", r.i("usePwd", 0) == 1 ? r.s("roomPwd") : "");
			return ok("设置成功");
		});
		on("", "/approom/uploadroomposter", r -> {
			if (!r.s("roomPoster").startsWith("/files/"))
				return err(127, "请选择图片");
			JSONObject me = r.me();
			me.put("poster", r.s("roomPoster"));
			list(me, "posters").add(0, obj("id", nextId(), "imageUrl", r.s("roomPoster"), "status", 1));
			return ok(r.s("roomPoster"));
		});
		on("", "/rooms/getpayplaycash", r -> {
			JSONObject a = anchor(r.s("roomId")), pr = a.getJSONObject("payRoom");
			JSONObject d = obj("uid", a.getString("uid"), "status", pr == null ? 0 : 145678, "cash", pr == null ? 0 : pr.getIntValue("cash"),
					"free_duration", pr == null ? 0 : pr.getIntValue("free_duration"),
					"interval_duration", pr == null ? 0 : pr.getIntValue("interval_duration"));
			return ok(d);
		});
		on("", "/rooms/payplay", r -> {
			JSONObject me = r.me(), a = anchor(r.s("roomId")), pr = a.getJSONObject("payRoom");
			if (pr == null)
				return err(161, "不是付费房间");
			pay(me, pr.getDoubleValue("cash"));
			earn(a, pr.getDoubleValue("cash"));
			record(me, a, a.getString("roomId"), pr.getDoubleValue("cash"), "name", "付费观看");
			return ok(obj("cash", me.getDoubleValue("cash"), "status", 1));
		});
		on("", "/roomactions/getanchormovieinfo", r -> ok(obj("count", movieTickets(r.s("uid")))));
		on("", "/roomactions/getspringfestivalinfo", r -> ok(obj("data", obj("open", 0, "anchorUid", ""))));
		// red packets: redType 0 splits the sum with a "mine" digit, 1 is the lucky packet
		on("", "/redpacket/getconfigs", r -> ok(db.getJSONObject("redConfigs")));
		on("", "/redpacket/sendrepacket", r -> {
			JSONObject me = r.me(), a = anchor(r.s("roomId"));
			int sum = r.i("sumCash", 0), num = r.i("num", 0);
			if (num < 1 || sum < num)
				return err(162, "红包金额或个数不正确");
			pay(me, sum);
			JSONObject p = obj("id", nextId(), "uid", me.getString("uid"), "nickName", me.getString("nickName"), "avatar", me.getString("avatar"),
					"redType", r.s("redType").isEmpty() ? "0" : r.s("redType"), "redContent", r.s("redContent"), "sumCash", String.valueOf(sum),
					"num", String.valueOf(num), "leftNum", String.valueOf(num), "doomNum", r.s("doomNum"), "countTime", 0,
					"roomId", a.getString("roomId"), "left", sum, "grabs", new JSONArray(), "createTime", now());
			list(db, "redpackets").add(p);
			broadcast(a.getString("roomId"), "redPackageChange", packetData(p));
			JSONObject wb = obj("userdata", chatUser(me, a.getString("roomId")), "cash", String.valueOf(sum), "type", 8,
					"roomId", a.getString("roomId"), "hostName", a.getString("nickName"), "redType", p.getString("redType"),
					"countTime", 0, "isOnlyRoom", r.s("isOnlyRoom"), "content", r.s("redContent"));
			if (r.i("isOnlyRoom", 1) == 1)
				broadcast(a.getString("roomId"), "worldbroadcast", wb);
			else
				broadcastAll("worldbroadcast", wb);
			return ok("发送成功");
		});
		on("", "/redpacket/getroomredpacket", r -> {
			JSONArray a = new JSONArray();
			for (Object o : openPackets(r.s("roomId"), r.s("redType").isEmpty() ? null : r.s("redType")))
				a.add(packetData((JSONObject) o));
			return ok(a);
		});
		on("", "/redpacket/getredpacketinfo", r -> {
			JSONObject p = find("redpackets", "id", r.s("id"));
			return p == null ? err(163, "红包不存在") : ok(packetInfo(p, r.meOrNull()));
		});
		on("", "/redpacket/openredpacket", r -> {
			JSONObject me = r.me(), p = find("redpackets", "id", r.s("id"));
			if (p == null)
				return err(163, "红包不存在");
			if (p.getIntValue("redType") == 1 && grabbed(p, me))
				return err(511, "您已抢过这个红包，请进入下一个红包");
			int leftNum = p.getIntValue("leftNum");
			if (leftNum == 0)
				return err(270, "红包已被抢光");
			int cash = share(p.getIntValue("left"), leftNum);
			p.put("left", p.getIntValue("left") - cash);
			p.put("leftNum", String.valueOf(leftNum - 1));
			boolean doom = p.getIntValue("redType") == 0 && !p.getString("doomNum").isEmpty()
					&& String.valueOf(cash % 10).equals(p.getString("doomNum"));
			me.put("cash", me.getDoubleValue("cash") + cash);
			JSONObject sender = users.get(p.getString("uid"));
			String roomId = p.getString("roomId");
			if (doom && sender != null && me.getDoubleValue("cash") >= p.getIntValue("sumCash")) {
				me.put("cash", me.getDoubleValue("cash") - p.getIntValue("sumCash"));
				sender.put("cash", sender.getDoubleValue("cash") + p.getIntValue("sumCash"));
				broadcast(roomId, "redpacketDoom", obj("userdata", chatUser(me, roomId), "senderdata", chatUser(sender, roomId),
						"cash", p.getString("sumCash"), "luckyNum", p.getString("doomNum"), "roomId", roomId));
			} else
				doom = false;
			p.getJSONArray("grabs").add(obj("uid", me.getString("uid"), "nickName", me.getString("nickName"), "avatar", me.getString("avatar"),
					"getCash", cash, "luckyCash", "0", "doomCash", doom ? p.getString("sumCash") : "0", "getTime", now(),
					"type", doom ? 2 : 1, "status", doom ? "2" : "1"));
			if (leftNum == 1) {
				JSONObject best = null;
				for (Object o : p.getJSONArray("grabs"))
					if (best == null || ((JSONObject) o).getIntValue("getCash") > best.getIntValue("getCash"))
						best = (JSONObject) o;
				broadcast(roomId, "redpacketLucky", obj("userdata", chatUser(users.get(best.getString("uid")), roomId),
						"senderdata", sender == null ? null : chatUser(sender, roomId), "cash", best.getString("getCash"), "luckyNum", "", "roomId", roomId));
				broadcast(roomId, "redpacketGameChange", obj("id", p.getString("id")));
			}
			broadcast(roomId, "redPackageChange", packetData(p));
			return ok(packetInfo(p, me));
		});
		on("", "/redpacket/usergetredinfo", r -> {
			String me = r.uid();
			int cash = 0, n = 0, doom = 0, lucky = 0;
			for (Object o : list(db, "redpackets"))
				for (Object g : ((JSONObject) o).getJSONArray("grabs"))
					if (me.equals(((JSONObject) g).getString("uid"))) {
						cash += ((JSONObject) g).getIntValue("getCash");
						n++;
						doom += "2".equals(((JSONObject) g).getString("status")) ? 1 : 0;
						lucky += ((JSONObject) o).getIntValue("leftNum") == 0 && packetInfo((JSONObject) o, null).getJSONArray("redpacketLog")
								.stream().anyMatch(x -> me.equals(((JSONObject) x).getString("uid")) && ((JSONObject) x).getIntValue("isMax") == 1) ? 1 : 0;
					}
			return ok(obj("totalCash", cash, "totalNums", n, "luckyNums", lucky, "doomNums", doom));
		});
		on("", "/redpacket/usergetredlog", r -> {
			String me = r.uid();
			List<JSONObject> l = new ArrayList<>();
			for (Object o : list(db, "redpackets"))
				for (Object g : ((JSONObject) o).getJSONArray("grabs"))
					if (me.equals(((JSONObject) g).getString("uid")))
						l.add(0, obj("id", ((JSONObject) o).getString("id"), "nickName", ((JSONObject) o).getString("nickName"),
								"total", ((JSONObject) g).getString("getCash"), "createTime", ((JSONObject) g).getIntValue("getTime")));
			return ok(obj("count", l.size(), "list", page(l, r.i("page", 1), r.i("pageSize", 12))));
		});
		on("", "/redpacket/usersendredinfo", r -> {
			int cash = 0, n = 0, doom = 0;
			for (Object o : list(db, "redpackets")) {
				JSONObject p = (JSONObject) o;
				if (!r.uid().equals(p.getString("uid")))
					continue;
				cash += p.getIntValue("sumCash");
				n++;
				for (Object g : p.getJSONArray("grabs"))
					doom += ((JSONObject) g).getIntValue("doomCash");
			}
			return ok(obj("totalCash", cash, "totalNums", n, "doomCashs", doom));
		});
		on("", "/redpacket/usersendredlog", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (Object o : list(db, "redpackets")) {
				JSONObject p = (JSONObject) o;
				if (r.uid().equals(p.getString("uid")))
					l.add(0, obj("id", p.getString("id"), "nickName", p.getString("nickName"), "total", p.getString("sumCash"),
							"createTime", p.getIntValue("createTime")));
			}
			return ok(obj("count", l.size(), "list", page(l, r.i("page", 1), r.i("pageSize", 12))));
		});
		// the room's share red packet (box), opened after sharing
		on("", "/shareredpacket/sharecheck", r -> {
			JSONObject me = r.me();
			anchor(r.s("roomId"));
			if (r.i("shareStatus", 0) == 1)
				list(me, "sharedRooms").add(r.s("roomId"));
			return ok(obj("info", "ok"));
		});
		on("", "/shareredpacket/open", r -> {
			JSONObject me = r.me(), a = anchor(r.s("roomId")), pool = a.getJSONObject("boxPacket");
			if (pool == null)
				a.put("boxPacket", pool = obj("num", db.getJSONObject("boxPacket").getIntValue("num"),
						"left", db.getJSONObject("boxPacket").getIntValue("sumCash"), "log", new JSONArray()));
			if (!list(me, "sharedRooms").contains(r.s("roomId")))
				return err(164, "分享后才能开启红包");
			for (Object o : pool.getJSONArray("log"))
				if (me.getString("nickName").equals(((JSONObject) o).getString("nickName")))
					return err(165, "您已经领过了");
			int leftNum = pool.getIntValue("num") - pool.getJSONArray("log").size();
			if (leftNum <= 0)
				return err(270, "红包已被抢光");
			int cash = share(pool.getIntValue("left"), leftNum);
			pool.put("left", pool.getIntValue("left") - cash);
			me.put("cash", me.getDoubleValue("cash") + cash);
			JSONObject g = obj("nickName", me.getString("nickName"), "getCash", String.valueOf(cash), "getTime", date(now(), "HH:mm:ss"));
			pool.getJSONArray("log").add(g);
			return ok(g);
		});
		on("", "/shareredpacket/echolog", r -> {
			r.me();
			JSONObject pool = anchor(r.s("roomId")).getJSONObject("boxPacket");
			return ok(obj("num", String.valueOf(db.getJSONObject("boxPacket").getIntValue("num")),
					"info", pool == null ? new JSONArray() : pool.getJSONArray("log")));
		});
		// dice game: bet types 1 big, 2 any triple, 3 small, 4..9 the points one to six
		on("", "/dicegame/getinfo", r -> {
			JSONObject d = diceOf(anchor(r.s("roomId")).getString("roomId"));
			JSONArray stakes = new JSONArray();
			long sum = 0;
			for (int t = 1; t <= 9; t++) {
				long s = 0;
				for (Object o : d.getJSONArray("stakes"))
					s += ((JSONObject) o).getIntValue("type") == t ? ((JSONObject) o).getLongValue("cash") : 0;
				stakes.add(obj("type", t, "cashSum", s));
				sum += s;
			}
			return ok(obj("status", d.getIntValue("status"), "declarerInfo", bankerInfo(d), "stakeList", stakes, "stakeInfo", stakes, "cashSum", sum));
		});
		on("", "/dicegame/getlastinfo", r -> {
			JSONObject d = diceOf(anchor(r.s("roomId")).getString("roomId"));
			return d.get("last") == null ? err(173, "暂无上局结果") : ok(d.getJSONObject("last").getJSONObject("stakeResList"));
		});
		on("", "/dicegame/bedeclarer", r -> {
			JSONObject me = r.me(), d = diceOf(anchor(r.s("roomId")).getString("roomId")), old = d.getJSONObject("banker");
			long cash = r.l("cash");
			if (d.getIntValue("status") == 1)
				return err(174, "游戏进行中，请稍后");
			if (cash < db.getJSONObject("dice").getLongValue("minBanker"))
				return err(175, "上庄金额不足" + db.getJSONObject("dice").getLongValue("minBanker"));
			if (old != null && old.getLongValue("cash") >= cash)
				return err(176, "上庄金额需高于当前庄家");
			pay(me, cash);
			JSONObject b = obj("uid", me.getString("uid"), "nickName", me.getString("nickName"), "cash", cash);
			if (old != null) {
				users.get(old.getString("uid")).put("cash", users.get(old.getString("uid")).getDoubleValue("cash") + old.getLongValue("cash"));
				b.put("lastDeclarerUid", old.getString("uid"));
				b.put("lastNickName", old.getString("nickName"));
			}
			d.put("banker", b);
			broadcast(r.s("roomId"), "diceGameDeclarer", obj("userdata", b));
			return ok("上庄成功");
		});
		on("", "/dicegame/canceldeclare", r -> {
			JSONObject me = r.me(), d = diceOf(anchor(r.s("roomId")).getString("roomId")), b = d.getJSONObject("banker");
			if (b == null || !me.getString("uid").equals(b.getString("uid")))
				return err(177, "您不是庄家");
			if (d.getIntValue("status") == 1)
				return err(174, "游戏进行中，请稍后");
			me.put("cash", me.getDoubleValue("cash") + b.getLongValue("cash"));
			d.put("banker", null);
			broadcast(r.s("roomId"), "diceGameDeclarerLeave", obj("userdata", b));
			return ok("已下庄");
		});
		on("", "/dicegame/startgame", r -> {
			JSONObject me = r.me(), d = diceOf(anchor(r.s("roomId")).getString("roomId")), b = d.getJSONObject("banker");
			if (b == null || !me.getString("uid").equals(b.getString("uid")))
				return err(177, "您不是庄家");
			if (d.getIntValue("status") == 1)
				return err(174, "游戏进行中");
			d.put("status", 1);
			d.put("times", d.getIntValue("times") + 1);
			d.put("stakes", new JSONArray());
			broadcast(r.s("roomId"), "diceGameStart", obj("times", d.getIntValue("times")));
			return ok("开始下注");
		});
		on("", "/dicegame/stake", r -> {
			JSONObject me = r.me(), d = diceOf(anchor(r.s("roomId")).getString("roomId")), b = d.getJSONObject("banker");
			int type = r.i("type", 0);
			long cash = r.l("cash");
			if (d.getIntValue("status") != 1)
				return err(179, "当前不能下注");
			if (type < 1 || type > 9 || cash <= 0)
				return err(180, "下注类型不正确");
			if (me.getString("uid").equals(b.getString("uid")))
				return err(181, "庄家不能下注");
			long exposure = cash * (type == 2 ? 24 : 3);
			for (Object o : d.getJSONArray("stakes"))
				exposure += ((JSONObject) o).getLongValue("cash") * (((JSONObject) o).getIntValue("type") == 2 ? 24 : 3);
			if (exposure > b.getLongValue("cash"))
				return err(182, "超过庄家可赔付额度");
			pay(me, cash);
			JSONObject s = obj("uid", me.getString("uid"), "nickName", me.getString("nickName"), "type", type, "cash", cash);
			d.getJSONArray("stakes").add(s);
			broadcast(r.s("roomId"), "diceGameStake", s);
			return ok("下注成功");
		});
		on("", "/dicegame/opendice", r -> {
			JSONObject me = r.me(), d = diceOf(anchor(r.s("roomId")).getString("roomId")), b = d.getJSONObject("banker");
			if (b == null || !me.getString("uid").equals(b.getString("uid")))
				return err(177, "您不是庄家");
			if (d.getIntValue("status") != 1)
				return err(179, "还没有开始");
			int[] pts = {1 + rnd.nextInt(6), 1 + rnd.nextInt(6), 1 + rnd.nextInt(6)};
			Map<String, JSONObject> res = new HashMap<>();
			long bankerNet = 0;
			for (Object o : d.getJSONArray("stakes")) {
				JSONObject s = (JSONObject) o;
				long win = payout(s.getIntValue("type"), s.getLongValue("cash"), pts);
				JSONObject pr = res.computeIfAbsent(s.getString("uid"), k -> obj("uid", k, "nickName", s.getString("nickName"),
						"stakeCash", 0L, "cash", 0L, "inCash", 0L, "outCash", 0L));
				pr.put("stakeCash", pr.getLongValue("stakeCash") + s.getLongValue("cash"));
				pr.put("cash", pr.getLongValue("cash") + win);
				if (win > 0) {
					JSONObject u = users.get(s.getString("uid"));
					u.put("cash", u.getDoubleValue("cash") + s.getLongValue("cash") + win);
					pr.put("inCash", pr.getLongValue("inCash") + win);
				} else
					pr.put("outCash", pr.getLongValue("outCash") - win);
				bankerNet -= win;
			}
			b.put("cash", b.getLongValue("cash") + bankerNet);
			if (bankerNet != 0)
				list(me, "gameLogs").add(obj("type", 1, "cash", String.valueOf(bankerNet), "createTime", now()));
			int sum = pts[0] + pts[1] + pts[2];
			int kind = pts[0] == pts[1] && pts[1] == pts[2] ? 2 : sum >= 11 ? 1 : 3;
			JSONObject stakeRes = obj("list", new JSONArray(new ArrayList<>(res.values())), "declarerInfo",
					obj("uid", b.getString("uid"), "nickName", b.getString("nickName"), "cash", bankerNet, "stakeCash", 0, "inCash", Math.max(0, bankerNet),
							"outCash", Math.max(0, -bankerNet)));
			long min = db.getJSONObject("dice").getLongValue("minBanker");
			JSONObject result = obj("points", pts, "type", kind, "cashLimit", min, "declarer", b.getString("uid"),
					"cashEnough", b.getLongValue("cash") >= min ? 1 : 0, "stakeResList", stakeRes, "remainCash", b.getLongValue("cash"));
			d.put("status", 0);
			d.put("last", result);
			broadcast(r.s("roomId"), "diceGameStakeResult", result);
			if (b.getLongValue("cash") < min) {
				me.put("cash", me.getDoubleValue("cash") + b.getLongValue("cash"));
				d.put("banker", null);
				broadcast(r.s("roomId"), "diceGameDeclarerLeave", obj("userdata", b));
			}
			return ok(result);
		});
	}
}
