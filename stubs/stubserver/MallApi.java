// Stand-in for the app server's shop side: gift lists, VIP cards, cars, guards, treasure draws, shows, game points, payment.
package stubserver;

import static stubserver.AccountApi.message;
import static stubserver.AccountApi.need;
import static stubserver.ApiServer.err;
import static stubserver.ApiServer.ok;
import static stubserver.ApiServer.on;
import static stubserver.ApiServer.page;
import static stubserver.Store.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class MallApi {
	private MallApi() {
	}

	/** Adds or extends the user's item {carId | level (+anchorUid)} in list key by days. */
	static JSONObject addItem(JSONObject u, String key, JSONObject match, int days) {
		JSONObject item = null;
		for (Object o : list(u, key)) {
			JSONObject it = (JSONObject) o;
			boolean same = true;
			for (String k : match.keySet())
				same &= String.valueOf(match.get(k)).equals(it.getString(k));
			if (same)
				item = it;
		}
		if (item == null) {
			list(u, key).add(item = (JSONObject) match.clone());
			item.put("id", nextId());
			item.put("status", list(u, key).size() == 1 ? 1 : 0);
		}
		item.put("expire", Math.max(item.getLongValue("expire"), now()) + days * 86400L);
		return item;
	}

	/** [days, price, ...] of the option {@code key} in a config's buyConfigs, or a refusal. */
	static JSONArray option(JSONObject cfg, String key) {
		JSONArray o = cfg == null ? null : cfg.getJSONObject("buyConfigs").getJSONArray(key);
		if (o == null || o.getIntValue(1) <= 0)
			throw new ApiServer.Fail(183, "该商品不可购买");
		return o;
	}

	/** The buyer, or the user the purchase is a present for. */
	static JSONObject receiver(ApiServer.Req r, JSONObject me) {
		return r.s("receiveUid").isEmpty() ? me : need(r.s("receiveUid"));
	}

	static JSONObject giftView(JSONObject g) {
		JSONObject v = (JSONObject) g.clone();
		v.put("isPackage", false);
		if (g.getIntValue("redPacket") == 1)
			v.put("redUrl", Servers.root() + "/files/web/red.html?");
		return v;
	}

	/** Treasure goods with its current period state. */
	static JSONObject period(JSONObject g) {
		if (g.getJSONArray("bets") == null) {
			g.put("times", g.getIntValue("times") == 0 ? 1 : g.getIntValue("times"));
			g.put("bets", new JSONArray());
		}
		return g;
	}

	static int betSum(JSONArray bets, String uid) {
		int n = 0;
		for (Object o : bets)
			if (uid == null || uid.equals(((JSONObject) o).getString("uid")))
				n += ((JSONObject) o).getIntValue("nums");
		return n;
	}

	static JSONObject treasure(JSONObject g, String me) {
		period(g);
		int has = betSum(g.getJSONArray("bets"), null);
		JSONArray hist = list(g, "history");
		JSONObject last = hist.isEmpty() ? null : hist.getJSONObject(hist.size() - 1);
		return obj("type", g.getIntValue("type"), "times", String.valueOf(g.getIntValue("times")), "totalNums", g.getIntValue("totalNums"),
				"id", g.getString("id"), "name", g.getString("name"), "price", g.getDoubleValue("price"), "img", g.getString("img"),
				"nickName", last == null ? "" : last.getString("nickName"), "uid", last == null ? "" : last.getString("uid"),
				"openTime", last == null ? "" : last.getString("openTime"), "myBetNum", me == null ? 0 : betSum(g.getJSONArray("bets"), me),
				"hasBetNums", has, "leftNums", g.getIntValue("totalNums") - has, "winnerBetNums", last == null ? 0 : last.getIntValue("winnerBetNums"),
				"description", g.getString("description"), "perCash", g.getIntValue("perCash"), "perPoint", g.getIntValue("perPoint"));
	}

	static JSONObject betLog(JSONObject b) {
		JSONObject u = users.get(b.getString("uid"));
		return obj("avatar", u.getString("avatar"), "nickName", u.getString("nickName"), "createTime", date(b.getLongValue("time"), "yyyy-MM-dd HH:mm:ss"),
				"uid", b.getString("uid"), "nums", b.getIntValue("nums"));
	}

	static JSONObject gameScore(JSONObject me) {
		return obj("gameUid", me.getString("uid"), "gameScore", me.getLongValue("gameScore"), "myCash", (long) me.getDoubleValue("cash"));
	}

	static void register() {
		on("", "/configs/giftnew", r -> {
			JSONObject me = r.meOrNull();
			JSONArray gifts = new JSONArray(), bag = new JSONArray();
			for (Object o : arr("gifts"))
				gifts.add(giftView((JSONObject) o));
			if (me != null)
				for (Object o : list(me, "bag")) {
					JSONObject b = (JSONObject) o, g = giftView(find("gifts", "id", b.getString("giftId")));
					g.put("num", b.getIntValue("num"));
					g.put("isPackage", true);
					bag.add(g);
				}
			return ok(obj("giftList", gifts, "bagList", bag));
		});
		on("", "/configs/car", r -> ok(obj("carBanner", db.getJSONObject("mall").getString("carBanner"), "list", arr("cars"))));
		on("", "/configs/getvipconfigs", r -> ok(obj("configList", arr("vips"), "rightList", arr("vipRights"),
				"bannerUrl", db.getJSONObject("mall").getString("vipBanner"))));
		on("", "/configs/getguardconfigs", r -> ok(obj("configList", arr("guards"), "rightList", arr("guardRights"),
				"bannerUrl", db.getJSONObject("mall").getString("guardBanner"))));
		on("POST", "/users/items/vip", r -> {
			JSONObject me = r.me(), to = receiver(r, me), cfg = find("vips", "level", r.s("buyType"));
			JSONArray opt = option(cfg, r.s("buyVip"));
			pay(me, opt.getIntValue(1));
			JSONObject it = addItem(to, "vips", obj("level", cfg.getIntValue("level")), opt.getIntValue(0));
			record(me, null, null, opt.getIntValue(1), "name", cfg.getString("name"));
			return ok(obj("data", obj("time", date(it.getLongValue("expire"), "yyyy-MM-dd"))));
		});
		on("GET", "/users/items/vipnew", r -> {
			JSONArray a = new JSONArray();
			for (Object o : list(r.me(), "vips")) {
				JSONObject it = (JSONObject) o, cfg = find("vips", "level", it.get("level"));
				a.add(obj("level", cfg.getString("level"), "vipName", cfg.getString("name"), "expireTime", date(it.getLongValue("expire"), "yyyy-MM-dd"),
						"buyConfig", cfg.getJSONObject("buyConfigs"), "rightConfig", arr("vipRights"), "bigImg", cfg.getString("img"),
						"wordColor", it.getLongValue("expire") > now() ? obj("word", "续费", "normal", "#FF68AF") : obj("word", "已过期", "normal", "#888888")));
			}
			return ok(a);
		});
		on("POST", "/users/items/car", r -> {
			JSONObject me = r.me(), to = receiver(r, me), cfg = find("cars", "id", r.s("carId"));
			JSONArray opt = option(cfg, r.s("buyTime"));
			pay(me, opt.getIntValue(1));
			JSONObject it = addItem(to, "cars", obj("carId", cfg.getString("id")), opt.getIntValue(0));
			record(me, null, null, opt.getIntValue(1), "name", cfg.getString("name"));
			return ok(obj("data", obj("time", date(it.getLongValue("expire"), "yyyy-MM-dd"))));
		});
		on("GET", "/users/items/car", r -> {
			JSONArray a = new JSONArray();
			for (Object o : list(r.me(), "cars"))
				a.add(carInfo((JSONObject) o));
			return ok(a);
		});
		on("", "/users/items/carstatus", r -> {
			JSONObject pick = null;
			for (Object o : list(r.me(), "cars"))
				if (r.s("carId").equals(((JSONObject) o).getString("carId")))
					pick = (JSONObject) o;
			if (pick == null || pick.getLongValue("expire") <= now())
				return err(184, "座驾不存在或已过期");
			for (Object o : list(r.me(), "cars"))
				((JSONObject) o).put("status", 0);
			pick.put("status", r.i("status", 1));
			return ok(obj("info", "设置成功"));
		});
		on("POST", "/users/items/guard", r -> {
			JSONObject me = r.me(), anchor = need(r.s("GuardedUid")), cfg = find("guards", "level", r.s("type"));
			if (anchor.getString("roomId") == null)
				return err(185, "只能守护主播");
			JSONArray opt = option(cfg, r.s("guardId"));
			pay(me, opt.getIntValue(1));
			earn(anchor, opt.getIntValue(1));
			addItem(me, "guards", obj("level", cfg.getIntValue("level"), "anchorUid", anchor.getString("uid")), opt.getIntValue(0));
			record(me, anchor, anchor.getString("roomId"), opt.getIntValue(1), "name", cfg.getString("name"));
			RoomApi.broadcast(anchor.getString("roomId"), "guard", obj("userdata", chatUser(me, anchor.getString("roomId"))));
			return ok(obj("info", "守护成功"));
		});
		on("GET", "/users/items/guard", r -> {
			JSONArray a = new JSONArray();
			for (Object o : list(r.me(), "guards")) {
				JSONObject it = (JSONObject) o, a2 = users.get(it.getString("anchorUid")), cfg = find("guards", "level", it.get("level"));
				a.add(obj("id", it.getString("id"), "avatar", a2.getString("avatar"), "guardName", cfg.getString("name"),
						"beGuardedUid", a2.getString("uid"), "beGuardedName", a2.getString("nickName"), "level", cfg.getString("level"),
						"expireTime", String.valueOf(it.getLongValue("expire")), "carId", cfg.getString("carId"), "description", cfg.getString("desc")));
			}
			return ok(obj("guardList", a));
		});
		on("", "/users/items/noraml", r -> {
			JSONArray a = new JSONArray();
			JSONObject me = r.me(), h = me.getJSONObject("horns");
			for (Object b : list(me, "badges"))
				a.add(obj("configName", b, "name", b, "id", b, "isSignBadge", 1, "itemCount", "1", "itemExpireTime", "0", "description", ""));
			if (h != null)
				for (String k : h.keySet())
					a.add(obj("configName", "horn" + k, "name", k.equals("2") ? "金喇叭" : "银喇叭", "id", "horn" + k, "isSignBadge", 0,
							"itemCount", h.getString(k), "itemExpireTime", "0", "description", ""));
			return ok(a);
		});
		// one-yuan treasure draws: kind 2 pays 聊币, 1 points, 3 game points
		on("", "/treasure/getbanners", r -> ok(obj("list", arr("treasureBanners"))));
		on("", "/treasure/getallgoodslist", r -> {
			List<JSONObject> l = new ArrayList<>();
			String me = r.meOrNull() == null ? null : r.uid();
			for (Object o : arr("treasures"))
				if (r.i("type", 0) == 0 || ((JSONObject) o).getIntValue("type") == r.i("type", 0))
					l.add(treasure((JSONObject) o, me));
			return ok(obj("list", page(l, r.i("page", 1), r.i("pageSize", 10))));
		});
		on("", "/treasure/getrecent", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (Object o : arr("treasures"))
				l.add(treasure((JSONObject) o, null));
			l.sort((a, b) -> a.getIntValue("leftNums") - b.getIntValue("leftNums"));
			return ok(page(l, 1, r.i("num", 3)));
		});
		on("", "/treasure/getgoodsinfo", r -> {
			JSONObject g = find("treasures", "id", r.s("id"));
			if (g == null)
				return err(186, "商品不存在");
			period(g);
			String me = r.meOrNull() == null ? null : r.uid();
			int times = r.i("times", g.getIntValue("times"));
			JSONObject t = treasure(g, me), a = users.get(g.getString("anchorUid"));
			JSONArray log = new JSONArray(), mine = new JSONArray();
			JSONObject opened = null;
			JSONArray bets = g.getJSONArray("bets");
			for (Object o : list(g, "history"))
				if (((JSONObject) o).getIntValue("times") == times) {
					opened = (JSONObject) o;
					bets = opened.getJSONArray("bets");
				}
			for (Object o : bets) {
				log.add(betLog((JSONObject) o));
				if (((JSONObject) o).getString("uid").equals(me))
					mine.add(betLog((JSONObject) o));
			}
			JSONObject info = obj("id", g.getString("id"), "type", g.getIntValue("type"), "name", g.getString("name"), "price", g.getDoubleValue("price"),
					"totalNums", g.getDoubleValue("totalNums"), "perScore", g.getIntValue("perScore"), "perPoint", g.getIntValue("perPoint"),
					"perCash", g.getIntValue("perCash"), "times", String.valueOf(times), "uid", opened == null ? "" : opened.getString("uid"),
					"openTime", opened == null ? "" : opened.getString("openTime"), "description", g.getString("description"),
					"img", g.getString("img"), "imgs", g.getJSONArray("imgs"), "status", opened == null ? 0 : 1);
			return ok(obj("goodsInfo", info, "isOpening", opened == null ? 1 : 0,
					"openingData", obj("times", t.getString("times"), "totalNums", t.getIntValue("totalNums"), "hasBetNums", t.getIntValue("hasBetNums"),
							"leftNums", t.getIntValue("leftNums")),
					"openedInfo", opened, "bettingLog", log, "myBettingLog", mine,
					"anchorData", a == null ? "" : obj("avatar", a.getString("avatar"), "nickName", a.getString("nickName"), "uid", a.getString("uid")),
					"leftNums", t.getIntValue("leftNums"), "totalNums", t.getIntValue("totalNums"), "hasBetNums", t.getIntValue("hasBetNums"),
					"openTime", opened == null ? "" : opened.getString("openTime")));
		});
		on("", "/treasure/dobetting", r -> {
			JSONObject me = r.me(), g = find("treasures", "id", r.s("id"));
			if (g == null)
				return err(186, "商品不存在");
			period(g);
			if (r.i("times", 0) != g.getIntValue("times"))
				return err(187, "本期已结束，请参与最新一期");
			int nums = r.i("nums", 0), left = g.getIntValue("totalNums") - betSum(g.getJSONArray("bets"), null);
			if (nums < 1 || nums > left)
				return err(188, "剩余份数不足");
			int kind = r.i("kind", 2);
			String field = kind == 1 ? "points" : kind == 3 ? "gameScore" : "cash";
			double cost = (double) nums * g.getIntValue(kind == 1 ? "perPoint" : kind == 3 ? "perScore" : "perCash");
			if (kind == 2)
				pay(me, cost);
			else if (me.getDoubleValue(field) < cost)
				return err(kind == 1 ? 189 : 514, kind == 1 ? "积分不足" : "游戏积分不足");
			else
				me.put(field, me.getDoubleValue(field) - cost);
			g.getJSONArray("bets").add(obj("uid", me.getString("uid"), "nums", nums, "time", now()));
			if (nums == left) {
				int pick = rnd.nextInt(g.getIntValue("totalNums")), acc = 0;
				String win = null;
				for (Object o : g.getJSONArray("bets"))
					if (win == null && (acc += ((JSONObject) o).getIntValue("nums")) > pick)
						win = ((JSONObject) o).getString("uid");
				JSONObject w = users.get(win);
				list(g, "history").add(obj("times", g.getIntValue("times"), "uid", win, "nickName", w.getString("nickName"), "avatar", w.getString("avatar"),
						"openTime", date(now(), "yyyy-MM-dd HH:mm:ss"), "hisBetNums", String.valueOf(betSum(g.getJSONArray("bets"), win)),
						"winnerBetNums", betSum(g.getJSONArray("bets"), win), "bets", g.getJSONArray("bets")));
				message(w, 2, null, "恭喜您获得第" + g.getIntValue("times") + "期" + g.getString("name"), null);
				if (g.getString("anchorUid") != null && users.get(g.getString("anchorUid")).getString("roomId") != null)
					RoomApi.broadcast(users.get(g.getString("anchorUid")).getString("roomId"), "anchorVerifyShow",
							obj("winUid", win, "winNickName", w.getString("nickName"), "rewardName", g.getString("name"),
									"times", String.valueOf(g.getIntValue("times")), "configName", g.getString("img")));
				g.put("times", g.getIntValue("times") + 1);
				g.put("bets", new JSONArray());
			}
			JSONObject t = treasure(g, me.getString("uid"));
			return ok(obj("hasBetNums", t.getIntValue("hasBetNums"), "totalNums", t.getIntValue("totalNums"), "info", "参与成功"));
		});
		on("", "/treasure/getbetresults", r -> {
			JSONObject g = find("treasures", "id", r.s("id"));
			if (g == null)
				return err(186, "商品不存在");
			List<JSONObject> l = new ArrayList<>();
			for (Object o : list(g, "history")) {
				JSONObject h = (JSONObject) o;
				l.add(0, obj("openTime", h.getString("openTime"), "times", String.valueOf(h.getIntValue("times")),
						"winnerBetNums", h.getLongValue("winnerBetNums"), "nickName", h.getString("nickName"), "uid", h.getString("uid"),
						"avatar", h.getString("avatar")));
			}
			return ok(page(l, r.i("page", 1), r.i("pageSize", 10)));
		});
		on("", "/treasure/getroomsbetlist", r -> {
			JSONArray a = new JSONArray();
			String me = r.meOrNull() == null ? null : r.uid();
			for (Object o : arr("treasures"))
				if (r.s("uid").equals(((JSONObject) o).getString("anchorUid")))
					a.add(treasure((JSONObject) o, me));
			return ok(a);
		});
		// programs (shows) asked of the anchor
		on("", "/show/getOptionShow", r -> ok(obj("optionShow", db.getJSONObject("config").getIntValue("optionShow"))));
		on("", "/show/getShowList", r -> ok(obj("showList", need(r.s("uid")).getJSONArray("shows") == null ? new JSONArray()
				: need(r.s("uid")).getJSONArray("shows"))));
		on("", "/show/getBuyShowList", r -> {
			JSONArray a = new JSONArray();
			for (Object o : list(need(r.s("uid")), "showOrders"))
				a.add(o);
			return ok(obj("buyList", a));
		});
		on("", "/show/buyShow", r -> {
			JSONObject me = r.me(), a = need(r.s("uid"));
			double price = r.s("showType").equals("2") ? db.getJSONObject("config").getIntValue("optionShow") : Double.parseDouble(r.s("showPrice"));
			int method = 1;
			JSONObject cards = me.getJSONObject("showCards");
			if (cards != null && cards.getIntValue(r.s("showPrice")) > 0) {
				cards.put(r.s("showPrice"), cards.getIntValue(r.s("showPrice")) - 1);
				method = 2;
			} else {
				if (me.getDoubleValue("cash") < price)
					return err(285, "余额不足，请充值");
				pay(me, price);
				earn(a, price);
				record(me, a, a.getString("roomId"), price, "name", r.s("showName"));
			}
			list(a, "showOrders").add(0, obj("nickName", me.getString("nickName"), "showName", r.s("showName"),
					"createTime", date(now(), "HH:mm"), "status", "1"));
			return ok(obj("buyMethod", method, "showPrice", String.valueOf((long) price)));
		});
		// game points (LY game) bought with 聊币
		on("", "/xiubagame/getgamescore", r -> ok(gameScore(r.me())));
		on("", "/xiubagame/getgameaccount", r -> {
			// opening the account takes the game server a moment: quicker calls (server info) answer first
			Store.class.wait(300);
			JSONObject me = r.me();
			if (me.getString("gamePwd") == null)
				me.put("gamePwd", md5("game" + me.getString("uid") + nextId()));
			return ok(obj("gameUid", me.getString("uid"), "md5Pwd", me.getString("gamePwd")));
		});
		on("", "/xiubagame/exchangegamescore", r -> {
			JSONObject me = r.me();
			int rate = db.getJSONObject("config").getIntValue("scorePerCash");
			long cash = r.s("type").equals("2") ? (long) me.getDoubleValue("cash") : (r.l("wantScore") + rate - 1) / rate;
			if (cash <= 0)
				return err(190, "兑换数量不正确");
			pay(me, cash);
			me.put("gameScore", me.getLongValue("gameScore") + cash * rate);
			return ok(gameScore(me));
		});
		on("", "/configs/getGameServerInfo", r -> ok(obj("serverIp", "127.0.0.1",
				"serverPort", Integer.parseInt(System.getProperty("xblive.ly.port", "0")))));
		// recharge orders: created and reported unpaid (no payment provider here)
		on("", "/charging/findpaytype", r -> ok(obj("isAct", false, "list", arr("rechargePrices"))));
		on("", "/charging/*", r -> {
			JSONObject me = r.me(), order = obj("orderId", "SO" + nextId(), "uid", me.getString("uid"), "money", r.s("price"),
					"type", r.seg[0], "status", 0, "paid", false, "createTime", now());
			list(me, "orders").add(order);
			return r.seg[0].endsWith("return") ? err(191, "订单未支付") : ok(order);
		});
	}
}
