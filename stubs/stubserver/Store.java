// Stand-in for the app server's database: seed data from seed.json plus what the API calls change.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** All state; callers from other threads lock on Store.class (the API does for each request). */
public final class Store {
	static JSONObject db;
	static final Map<String, JSONObject> users = new LinkedHashMap<>();
	/** PHPSESSID -> {uid, phone (SMS verified), recover (account being recovered), ...}. */
	static final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
	static final Map<String, byte[]> files = new ConcurrentHashMap<>();
	static final Map<String, String> sms = new HashMap<>(), roomTokens = new HashMap<>(), tokenRooms = new HashMap<>(),
			loginTokens = new HashMap<>(), captchas = new HashMap<>();
	static final Map<String, Set<String>> roomUsers = new HashMap<>();
	/** Every gift, guard, VIP or car paid for: {from, to, roomId, cash, giftId, count, name, configName, time}. */
	static final List<JSONObject> given = new ArrayList<>();
	static final Random rnd = new Random();
	private static int seq = 1000;

	private Store() {
	}

	static synchronized void load() throws Exception {
		Path p = Paths.get("stubs/stubserver/seed.json");
		try (InputStream in = Files.exists(p) ? Files.newInputStream(p) : Store.class.getResourceAsStream("seed.json")) {
			db = JSON.parseObject(in, StandardCharsets.UTF_8, JSONObject.class, Feature.OrderedField);
		}
		for (Object o : db.getJSONArray("users")) {
			JSONObject u = (JSONObject) o;
			u.put("pwd", u.getString("password") == null ? null : md5(u.getString("password")));
			users.put(u.getString("uid"), u);
		}
		for (Object o : list(db, "given")) {
			JSONObject g = (JSONObject) o;
			g.put("time", now() + g.getLongValue("time"));
			given.add(g);
		}
	}

	// ---- for tests and the socket servers ----

	/** The stored user record (live; lock on Store.class to change it), or null. */
	public static synchronized JSONObject user(String uid) {
		return uid == null ? null : users.get(uid);
	}

	/** The SMS code last "sent" to this phone, or null. */
	public static synchronized String lastSmsCode(String phone) {
		return sms.get(phone);
	}

	/** The text of the picture code that /actions/getsecurityscript drew under this id, or null. */
	public static synchronized String captcha(String captchaId) {
		return captchas.get(captchaId);
	}

	/**
	 * The roomId when {@code token} is the room token that /rooms/{id}/logintonodejs last handed to this uid
	 * (a guest's uid is the accountid it got), else null.
	 */
	public static synchronized String checkRoomToken(String uid, String token) {
		return token != null && token.equals(roomTokens.get(uid)) ? tokenRooms.get(token) : null;
	}

	/** The room-chat userdata (ChatUser) of a user as seen in a room, or null. */
	public static synchronized JSONObject chatUser(String uid, String roomId) {
		JSONObject u = users.get(uid);
		return u == null ? null : chatUser(u, roomId);
	}

	/** Called by the room server when a user's room connection closes. */
	public static synchronized void leaveRoom(String roomId, String uid) {
		room(roomId).remove(uid);
	}

	/**
	 * A 1-to-1 call that /microoms/micapply created: {logid, uid (caller), anchorUid, type 0 voice / 1 video,
	 * price (per minute), status, charged (what the video-chat server has billed)}, or null.
	 */
	public static synchronized JSONObject call(String logId) {
		return find("calls", "logid", logId);
	}

	/** Moves cash from one user to another; false (nothing moved) when the payer has too little. */
	public static synchronized boolean transfer(String fromUid, String toUid, double cash) {
		JSONObject from = users.get(fromUid), to = users.get(toUid);
		if (from == null || to == null || from.getDoubleValue("cash") < cash)
			return false;
		pay(from, cash);
		earn(to, cash);
		return true;
	}

	/** A list the server keeps (a seed list, or one the API fills such as "feedback"), created empty on first use. */
	public static synchronized JSONArray data(String key) {
		return list(db, key);
	}

	/** A new session signed in as {@code uid}, as another device of that user holds (PHPSESSID). */
	public static synchronized String session(String uid) {
		String sid = md5(nextId() + System.nanoTime());
		sessions.put(sid, obj("uid", uid));
		return sid;
	}

	// ---- helpers for the API ----

	static String nextId() {
		return String.valueOf(++seq);
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String date(long sec, String fmt) {
		return new SimpleDateFormat(fmt).format(new Date(sec * 1000));
	}

	static String today() {
		return date(now(), "yyyy-MM-dd");
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static JSONArray arr(String key) {
		return db.getJSONArray(key);
	}

	/** A seed list with "{root}" in its texts replaced by this server's address. */
	static Object rooted(String key) {
		return JSON.parse(arr(key).toJSONString().replace("{root}", Servers.root()));
	}

	/** The seed item of list {@code key} whose {@code idKey} equals {@code id}, or null. */
	static JSONObject find(String key, String idKey, Object id) {
		for (Object o : list(db, key))
			if (String.valueOf(((JSONObject) o).get(idKey)).equals(String.valueOf(id)))
				return (JSONObject) o;
		return null;
	}

	/** A user's own list (items, logs), created empty on first use. */
	static JSONArray list(JSONObject u, String key) {
		JSONArray a = u.getJSONArray(key);
		if (a == null)
			u.put(key, a = new JSONArray());
		return a;
	}

	static Set<String> room(String roomId) {
		return roomUsers.computeIfAbsent(roomId, k -> new LinkedHashSet<>());
	}

	static JSONObject anchorOfRoom(String roomId) {
		for (JSONObject u : users.values())
			if (roomId != null && roomId.equals(u.getString("roomId")))
				return u;
		return users.get(roomId);
	}

	/** Creates an account; phone may be null. */
	static JSONObject newUser(String userName, String password, String phone, String nickName) {
		String uid;
		do
			uid = String.valueOf(10000 + users.size() + seq++);
		while (users.containsKey(uid));
		JSONObject u = obj("uid", uid, "userName", userName, "nickName", nickName, "telephone", phone,
				"avatar", "/files/avatar/" + uid + ".png", "cash", 0, "coin", 0, "points", 0, "gameScore", 0,
				"richerExp", 0, "anchorExp", 0, "createTime", now(), "canSetUserName", userName == null ? 1 : 0);
		u.put("password", password);
		u.put("pwd", password == null ? null : md5(password));
		users.put(uid, u);
		return u;
	}

	/** The uids a user follows (kept in the user record). */
	static JSONArray follows(String uid) {
		return list(users.get(uid), "follows");
	}

	static boolean isFollowing(String uid, String target) {
		return uid != null && follows(uid).contains(target);
	}

	static List<String> fansOf(String uid) {
		List<String> l = new ArrayList<>();
		for (JSONObject u : users.values())
			if (list(u, "follows").contains(uid))
				l.add(u.getString("uid"));
		return l;
	}

	// ---- money and levels ----

	static int level(double exp) {
		return (int) Math.min(40, Math.sqrt(Math.max(exp, 0) / 100));
	}

	static long levelExp(int level) {
		return 100L * level * level;
	}

	/** Takes cash from the user (code 140 when short) and counts it to the richer level. */
	static void pay(JSONObject u, double cash) {
		if (u.getDoubleValue("cash") < cash)
			throw new ApiServer.Fail(140, "余额不足，请充值");
		u.put("cash", u.getDoubleValue("cash") - cash);
		u.put("richerExp", u.getDoubleValue("richerExp") + cash);
	}

	/** Credits what a user received: anchor experience and half as income. */
	static void earn(JSONObject u, double cash) {
		u.put("anchorExp", u.getDoubleValue("anchorExp") + cash);
		u.put("income", u.getDoubleValue("income") + cash / 2);
	}

	static void record(JSONObject from, JSONObject to, String roomId, double cash, Object... more) {
		JSONObject g = obj("from", from.getString("uid"), "to", to == null ? null : to.getString("uid"), "roomId", roomId,
				"cash", cash, "time", now());
		g.putAll(obj(more));
		given.add(g);
	}

	/** Highest level among the user's unexpired items in {@code key} (vips, guards) matching anchor (or any). */
	static int activeLevel(JSONObject u, String key, String anchorUid) {
		int best = 0;
		for (Object o : list(u, key)) {
			JSONObject it = (JSONObject) o;
			if (it.getLongValue("expire") > now() && (anchorUid == null || anchorUid.equals(it.getString("anchorUid"))))
				best = Math.max(best, it.getIntValue("level"));
		}
		return best;
	}

	static JSONObject activeCar(JSONObject u) {
		for (Object o : list(u, "cars")) {
			JSONObject c = (JSONObject) o;
			if (c.getIntValue("status") == 1 && c.getLongValue("expire") > now())
				return carInfo(c);
		}
		return null;
	}

	static JSONObject carInfo(JSONObject item) {
		JSONObject c = (JSONObject) find("cars", "id", item.get("carId")).clone();
		c.put("itemId", item.get("carId"));
		c.put("status", item.getIntValue("status"));
		c.put("itemExpireTime", String.valueOf(item.getLongValue("expire")));
		c.put("itemLeftTime", String.valueOf(Math.max(0, (item.getLongValue("expire") - now()) / 86400)));
		c.put("carName", c.get("name"));
		return c;
	}

	// ---- views of a user in the shapes the app binds ----

	static JSONObject family(JSONObject u) {
		return u.getString("familyId") == null ? null : find("families", "id", u.getString("familyId"));
	}

	/** UserModel. */
	static JSONObject userModel(JSONObject u, String viewer) {
		String uid = u.getString("uid");
		JSONObject f = family(u);
		JSONObject m = obj("uid", uid, "userName", u.getString("userName"), "nickName", u.getString("nickName"),
				"avatar", u.getString("avatar"), "signature", u.getString("signature"), "telephone", u.getString("telephone"),
				"roomId", u.getString("roomId"), "familyId", u.getString("familyId"),
				"anchorLevel", String.valueOf(level(u.getDoubleValue("anchorExp"))),
				"richerLevel", String.valueOf(level(u.getDoubleValue("richerExp"))),
				"fansLevel", String.valueOf(level(fansOf(uid).size() * 100)), "vipLevel", activeLevel(u, "vips", null),
				"fanscount", String.valueOf(fansOf(uid).size()), "focuscount", String.valueOf(follows(uid).size()),
				"cash", u.getDoubleValue("cash"), "coin", u.getLongValue("coin"), "points", u.getDoubleValue("points"),
				"gameScore", u.getDoubleValue("gameScore"), "income", u.getDoubleValue("income"),
				"liveStatus", u.getIntValue("liveStatus"), "isOpenVideo", u.getIntValue("isOpenVideo"),
				"isgiftopen", 1, "isOpenSign", "1", "signAnchor", u.getIntValue("signAnchor"),
				"signLevel", list(u, "signDays").size() / 7, "signStatus", list(u, "signDays").contains(today()) ? 1 : 0,
				"canSetPassword", u.getString("pwd") == null ? 1 : 0, "canSetUserName", String.valueOf(u.getIntValue("canSetUserName")),
				"expenseRoom", u.getJSONObject("payRoom") != null, "fans", isFollowing(viewer, uid),
				"poster", u.getString("poster"), "small_poster", u.getString("poster"), "title", u.getString("title"),
				"city", u.getString("city"), "gender", u.getIntValue("sex"));
		if (f != null) {
			m.put("logo", f.getString("logo"));
			m.put("name", f.getString("name"));
			m.put("shortName", f.getString("shortName"));
		}
		return m;
	}

	/** ChatUser (also read as the pushes' UserdataBean). */
	static JSONObject chatUser(JSONObject u, String roomId) {
		String uid = u.getString("uid");
		JSONObject anchor = roomId == null ? null : anchorOfRoom(roomId);
		// room role: 1 plain, 2 manager, 3 chief manager (and the anchor); manageType is a site-admin type, none here
		int manage = anchor == null ? 1 : uid.equals(anchor.getString("uid")) || list(anchor, "chiefs").contains(uid) ? 3
				: list(anchor, "managers").contains(uid) ? 2 : 1;
		JSONArray badge = new JSONArray();
		for (Object b : list(u, "badges"))
			badge.add(obj("configName", b));
		return obj("uid", uid, "userId", uid, "accountId", uid, "name", u.getString("nickName"), "nickName", u.getString("nickName"),
				"avatar", u.getString("avatar"), "level", manage, "manageType", 0,
				"richerLevel", level(u.getDoubleValue("richerExp")), "anchorLevel", String.valueOf(level(u.getDoubleValue("anchorExp"))),
				"vipLevel", activeLevel(u, "vips", null),
				"guardLevel", String.valueOf(anchor == null ? 0 : activeLevel(u, "guards", anchor.getString("uid"))),
				"isForbid", anchor != null && list(anchor, "forbidden").contains(uid) ? 1 : 0, "platform", "android",
				"isAnchor", u.getString("roomId") != null, "carInfo", activeCar(u), "badge", badge, "isFamilyLeader",
				family(u) != null && uid.equals(family(u).getString("creatorUid")) ? 1 : 0, "isRepeat", 0);
	}

	/** LiveUser / RecDataBean: an anchor as a room card. */
	static JSONObject liveUser(JSONObject u) {
		JSONObject f = family(u);
		String shortName = f == null ? "" : f.getString("shortName");
		int online = u.getString("roomId") == null ? 0 : room(u.getString("roomId")).size();
		return obj("uid", u.getString("uid"), "roomId", u.getString("roomId"), "liveStatus", u.getIntValue("liveStatus"),
				"nickName", u.getString("nickName"), "title", u.getString("title"), "familtShortName", shortName,
				"familyShortName", shortName, "location", u.getString("city"), "city", u.getString("city"),
				"anchorLevel", String.valueOf(level(u.getDoubleValue("anchorExp"))), "poster", u.getString("poster"),
				"small_poster", u.getString("poster"), "avatar", u.getString("avatar"), "onlineNum", online,
				"fansLevel", level(fansOf(u.getString("uid")).size() * 100), "headline", 0,
				"vipLevel", String.valueOf(activeLevel(u, "vips", null)),
				"richerLevel", String.valueOf(level(u.getDoubleValue("richerExp"))),
				"publicTime", u.getString("publicTime"), "fanscount", String.valueOf(fansOf(u.getString("uid")).size()),
				"focuscount", String.valueOf(follows(u.getString("uid")).size()), "signature", u.getString("signature"),
				"gender", u.getIntValue("sex"), "isOpenVideo", u.getIntValue("isOpenVideo"),
				"rType", u.getJSONObject("payRoom") != null ? 1 : 0,
				"cash", u.getJSONObject("payRoom") == null ? 0 : u.getJSONObject("payRoom").getIntValue("cash"), "game", "");
	}

	/** UserLevelInfo. */
	static JSONObject levelInfo(JSONObject u) {
		JSONObject o = new JSONObject(true);
		double[] exp = {u.getDoubleValue("anchorExp"), fansOf(u.getString("uid")).size() * 100, u.getDoubleValue("richerExp")};
		String[] k = {"anchor", "fans", "richer"};
		for (int i = 0; i < 3; i++) {
			int l = level(exp[i]);
			o.put(k[i] + "Level", String.valueOf(l));
			o.put(k[i] + "LevelLower", String.valueOf(levelExp(l)));
			o.put(k[i] + "LevelHigher", String.valueOf(levelExp(l + 1)));
			o.put(k[i] + "Exp", String.valueOf((long) exp[i]));
		}
		o.put("vipLevel", String.valueOf(activeLevel(u, "vips", null)));
		o.put("vipExp", "0");
		o.put("nextAnchorLevel", String.valueOf(level(exp[0]) + 1));
		o.put("nextfansLevel", String.valueOf(level(exp[1]) + 1));
		o.put("nextRicherLevel", String.valueOf(level(exp[2]) + 1));
		return o;
	}

	/** Total cash given per giver, optionally only to {@code to}, only since {@code since}; sorted, highest first. */
	static List<Map.Entry<String, Double>> ranking(String key, String to, long since) {
		Map<String, Double> sum = new HashMap<>();
		for (JSONObject g : given)
			if ((to == null || to.equals(g.getString("to"))) && g.getLongValue("time") >= since && g.getString(key) != null)
				sum.merge(g.getString(key), g.getDoubleValue("cash"), Double::sum);
		List<Map.Entry<String, Double>> l = new ArrayList<>(sum.entrySet());
		l.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
		return l;
	}
}
