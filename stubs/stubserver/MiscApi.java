// Stand-in for the app server's lists and anchor tools: square, search, families, anchor centre, income, feedback, short videos, 1-to-1 chat.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MiscApi {
	private MiscApi() {
	}

	static List<JSONObject> anchors() {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject u : users.values())
			if (u.getString("roomId") != null)
				l.add(u);
		return l;
	}

	static JSONObject square(List<JSONObject> anchors, int count) {
		JSONArray rec = new JSONArray();
		for (JSONObject a : anchors)
			rec.add(liveUser(a));
		return obj("count", count, "recData", rec);
	}

	/** Seconds of a date param (yyyyMMdd or yyyy-M-d), or def. */
	static long time(ApiServer.Req r, String k, long def) {
		try {
			String v = r.s(k);
			return new SimpleDateFormat(v.contains("-") ? "yyyy-M-d" : "yyyyMMdd").parse(v).getTime() / 1000;
		} catch (Exception e) {
			return def;
		}
	}

	static double received(String uid, long from, long to) {
		double s = 0;
		for (JSONObject g : given)
			if (uid.equals(g.getString("to")) && g.getLongValue("time") >= from && g.getLongValue("time") < to)
				s += g.getDoubleValue("cash") / 2;
		return s;
	}

	/** Sum of {@code key} over a user's records in {@code list} made from..to (createTime), leaving out unpaid orders. */
	/** Whether a record was made in [from, to). */
	static boolean within(JSONObject g, long from, long to) {
		return g.getLongValue("createTime") >= from && g.getLongValue("createTime") < to;
	}

	static double sum(JSONObject u, String list, String key, long from, long to) {
		double s = 0;
		for (Object o : list(u, list)) {
			JSONObject g = (JSONObject) o;
			if (within(g, from, to) && !Boolean.FALSE.equals(g.get("paid")))
				s += g.getDoubleValue(key);
		}
		return s;
	}

	static JSONObject familyMembers(JSONObject f) {
		JSONArray members = new JSONArray();
		for (JSONObject u : users.values())
			if (f.getString("id").equals(u.getString("familyId")))
				members.add(liveUser(u));
		JSONObject info = (JSONObject) f.clone();
		info.put("num", String.valueOf(members.size()));
		JSONObject creator = users.get(f.getString("creatorUid"));
		info.put("nickName", creator == null ? "" : creator.getString("nickName"));
		info.put("avatar", creator == null ? "" : creator.getString("avatar"));
		return obj("familyInfo", info, "familyMembers", members, "familyCreatorInfo", creator == null ? null : userModel(creator, null));
	}

	static JSONObject chatAnchor(JSONObject u, JSONObject viewer) {
		JSONObject m = u.getJSONObject("mic"), d = new JSONObject(true);
		d.put("id", u.getString("uid"));
		d.put("uid", u.getString("uid"));
		d.put("anchorId", u.getString("uid"));
		d.put("nickName", u.getString("nickName"));
		d.put("avatar", u.getString("avatar"));
		for (String k : new String[]{"sex", "age", "address", "profession", "stature", "bra", "desc", "tags", "videoStatus",
				"voiceStatus", "videoCash", "voiceCash", "callProb"})
			d.put(k, m.getString(k));
		d.put("status", String.valueOf(CallServer.status(u.getString("uid"))));
		d.put("fansTag", viewer != null && list(u, "micFans").contains(viewer.getString("uid")) ? "1" : "0");
		JSONArray scores = list(u, "micScores");
		double avg = 0;
		for (Object s : scores)
			avg += ((Number) s).doubleValue() / scores.size();
		d.put("avgScore", String.format("%.1f", scores.isEmpty() ? 5.0 : avg));
		d.put("picInfo", list(m, "pics"));
		return d;
	}

	static JSONObject micOf(JSONObject me) {
		JSONObject m = me.getJSONObject("mic");
		if (m == null)
			throw new ApiServer.Fail(70, "您还不是声优主播");
		return m;
	}

	static JSONObject call(String logId) {
		JSONObject c = Store.call(logId);
		if (c == null)
			throw new ApiServer.Fail(192, "通话不存在");
		return c;
	}

	static void register() {
		on("", "/users/getSquareInfo", r -> {
			JSONObject me = r.meOrNull();
			List<JSONObject> l = new ArrayList<>();
			if (me != null)
				for (Object uid : follows(me.getString("uid")))
					if (users.get(uid).getString("roomId") != null)
						l.add(users.get(uid));
			return ok(l.isEmpty() ? square(anchors(), 0) : square(l, l.size()));
		});
		on("", "/users/getanchors", r -> {
			List<JSONObject> l = anchors();
			if (r.i("type", 0) == 2)
				l.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
			else
				l.sort((a, b) -> a.getIntValue("liveStatus") != b.getIntValue("liveStatus") ? (b.getIntValue("liveStatus") == 1 ? 1 : -1)
						: Double.compare(b.getDoubleValue("anchorExp"), a.getDoubleValue("anchorExp")));
			return ok(square(l, l.size()));
		});
		on("", "/users/getAnchorsMobile", r -> {
			List<JSONObject> l = anchors();
			l.removeIf(a -> a.getIntValue("recommend") != 1);
			return ok(square(l, l.size()));
		});
		on("", "/roomactions/searchdetail", r -> {
			List<JSONObject> l = new ArrayList<>();
			String q = r.s("search").trim();
			for (JSONObject u : r.i("type", 1) == 1 ? anchors() : new ArrayList<>(users.values()))
				if (!q.isEmpty() && (u.getString("nickName").contains(q) || u.getString("uid").equals(q)))
					l.add(userModel(u, r.meOrNull() == null ? null : r.uid()));
			return ok(page(l, r.i("page", 1), r.i("pageSize", 20)));
		});
		// personal and anchor home pages
		on("", "/home/getanchorinfo", r -> {
			JSONObject u = need(r.s("uid")), f = family(u);
			JSONArray badge = new JSONArray();
			for (Object b : list(u, "badges"))
				badge.add(obj("configName", b));
			return ok(obj("levelInfo", levelInfo(u), "nickName", u.getString("nickName"), "shortName", f == null ? "" : f.getString("shortName"),
					"birthday", String.valueOf(u.getLongValue("birthday")), "signature", u.getString("signature"), "familyName", f == null ? "" : f.getString("name"),
					"roomId", u.getString("roomId"), "location", u.getString("city"), "gender", String.valueOf(u.getIntValue("sex")),
					"avatar", u.getString("avatar"), "publicTime", u.getString("publicTime"), "uid", u.getString("uid"),
					"fansCount", fansOf(u.getString("uid")).size(), "focusCount", follows(u.getString("uid")).size(),
					"isFans", isFollowing(r.meOrNull() == null ? null : r.uid(), u.getString("uid")), "badge", badge,
					"anchorWorkData", new JSONArray()));
		});
		on("", "/home/getfanscontribute", r -> {
			JSONArray a = new JSONArray();
			for (Map.Entry<String, Double> e : ranking("from", need(r.s("uid")).getString("uid"), 0)) {
				JSONObject u = users.get(e.getKey());
				a.add(obj("richerLevel", String.valueOf(level(u.getDoubleValue("richerExp"))), "amount", e.getValue().longValue(),
						"uid", u.getString("uid"), "avatar", u.getString("avatar"), "nickName", u.getString("nickName")));
			}
			return ok(obj("data", a));
		});
		// families
		on("", "/family/*", r -> {
			JSONObject f = find("families", "id", r.seg[0]);
			return f == null ? err(193, "家族不存在") : ok(familyMembers(f));
		});
		on("", "/approom/family", r -> {
			JSONObject f = family(r.me());
			if (f == null)
				return err(194, "您还没有加入家族");
			// where: a member's uid or part of a nickname (the creator's search)
			JSONObject d = familyMembers(f);
			d.getJSONArray("familyMembers").removeIf(m -> !((JSONObject) m).getString("uid").equals(r.s("where"))
					&& !((JSONObject) m).getString("nickName").contains(r.s("where")));
			return ok(d);
		});
		on("", "/users/exitfamily", r -> {
			JSONObject me = r.me(), f = family(me);
			if (f == null)
				return err(194, "您还没有加入家族");
			if (me.getString("uid").equals(f.getString("creatorUid")))
				return err(195, "族长不能退出家族");
			me.remove("familyId");
			return ok(new JSONArray());
		});
		// cstatus: in a family, or an application to join one still waits for its creator
		on("", "/approom/isInFamily", r -> {
			boolean wait = family(r.me()) != null;
			for (Object o : arr("families"))
				for (Object m : list(need(((JSONObject) o).getString("creatorUid")), "messages"))
					wait |= r.uid().equals(((JSONObject) m).getString("uid")) && "0".equals(((JSONObject) m).getString("alstatus"));
			return ok(obj("cstatus", wait));
		});
		on("", "/approom/getFamilyList", r -> {
			JSONArray a = new JSONArray();
			for (Object o : arr("families"))
				a.add(obj("id", ((JSONObject) o).getString("id"), "name", ((JSONObject) o).getString("name")));
			return ok(obj("data", a));
		});
		on("", "/approom/applyJoinFamily", r -> {
			JSONObject me = r.me(), f = find("families", "id", r.s("familyId"));
			if (f == null)
				return err(193, "家族不存在");
			if (family(me) != null)
				return err(196, "您已经在家族中");
			message(need(f.getString("creatorUid")), 1, me, me.getString("nickName") + " 申请加入家族 " + f.getString("name"), nextId());
			return ok("申请已提交");
		});
		on("", "/approom/checkFamilyName", r -> find("families", "name", r.s("name")) == null ? ok("ok") : err(197, "家族名称已存在"));
		on("", "/approom/checkFamilyShortName", r -> find("families", "shortName", r.s("shortName")) == null ? ok("ok") : err(198, "家族徽章已存在"));
		on("", "/approom/uploadFamilyLogoPic", r -> {
			if (!r.s("pic1").startsWith("/files/"))
				return err(127, "请选择图片");
			r.ses().put("familyLogo", r.s("pic1"));
			return ok(r.s("pic1"));
		});
		on("", "/approom/createFamily", r -> {
			JSONObject me = r.me();
			if (family(me) != null)
				return err(196, "您已经在家族中");
			if (r.s("name").isEmpty() || find("families", "name", r.s("name")) != null || find("families", "shortName", r.s("shortName")) != null)
				return err(197, "家族名称或徽章已存在");
			JSONObject f = obj("id", nextId(), "name", r.s("name"), "shortName", r.s("shortName"), "logo", r.ses().getString("familyLogo"),
					"creatorUid", me.getString("uid"), "description", r.s("companyName"), "announcement", "", "createTime", String.valueOf(now()),
					"address", r.s("address"));
			arr("families").add(f);
			me.put("familyId", f.getString("id"));
			return ok(f);
		});
		// anchor centre
		on("", "/approom/getanchorinfo", r -> {
			JSONObject me = r.me(), f = family(me);
			long day = now() - now() % 86400, month = now() - 30 * 86400L;
			double dayH = 0, lDayH = 0, monthH = 0, lMonthH = 0;
			java.util.Set<String> days = new java.util.HashSet<>(), lDays = new java.util.HashSet<>();
			for (Object o : list(me, "liveLogs")) {
				JSONObject l = (JSONObject) o;
				long s = l.getLongValue("startTime");
				double h = (l.getLongValue("endTime") - s) / 3600.0;
				if (s >= day) dayH += h;
				if (s >= day - 86400 && s < day) lDayH += h;
				if (s >= month) { monthH += h; days.add(date(s, "yyyyMMdd")); }
				if (s >= month - 30 * 86400L && s < month) { lMonthH += h; lDays.add(date(s, "yyyyMMdd")); }
			}
			JSONArray cities = new JSONArray();
			for (Object c : arr("cities"))
				cities.add(obj("name", c));
			return ok(obj("roomId", me.getString("roomId"), "nickName", me.getString("nickName"), "avatar", me.getString("avatar"),
					"birth", me.getString("birth"), "location", me.getString("city"), "cmanager", String.valueOf(list(me, "managers").size()),
					"dayh", String.format("%.1f", dayH), "ldayh", String.format("%.1f", lDayH), "monthd", String.valueOf(days.size()),
					"monthh", String.format("%.1f", monthH), "lmonthd", String.valueOf(lDays.size()), "lmonthh", String.format("%.1f", lMonthH),
					"familyName", f == null ? "" : f.getString("name"), "familyLogo", f == null ? "" : f.getString("logo"),
					"isCert", me.getIntValue("signAnchor") == 1 ? "已认证" : "未认证", "isposer", list(me, "posters").size() + "张",
					"usePwd", me.getIntValue("usePwd") == 1 ? "已设置" : "未设置", "roomPwd", me.getString("roomPwd"),
					"levelInfo", obj("vipLevel", activeLevel(me, "vips", null), "anchorLevel", String.valueOf(level(me.getDoubleValue("anchorExp"))),
							"richerLevel", String.valueOf(level(me.getDoubleValue("richerExp"))), "fansLevel", levelInfo(me).getString("fansLevel")),
					"cityList", cities));
		});
		on("", "/approom/addressUpdate", r -> {
			r.me().put("city", r.s("city"));
			r.me().put("birth", r.s("birth"));
			return ok("修改成功");
		});
		on("", "/approom/getAnchorPoster", r -> {
			JSONObject me = r.me();
			JSONArray a = new JSONArray();
			for (Object o : page(list(me, "posters"), r.i("page", 1), r.i("pageSize", 10))) {
				JSONObject p = (JSONObject) ((JSONObject) o).clone();
				p.put("isUsed", p.getString("imageUrl").equals(me.getString("poster")) ? 1 : 0);
				a.add(p);
			}
			return ok(obj("list", a));
		});
		on("", "/approom/useAnchorPoster", r -> {
			JSONObject p = null;
			for (Object o : list(r.me(), "posters"))
				if (r.s("id").equals(((JSONObject) o).getString("id")))
					p = (JSONObject) o;
			if (p == null)
				return err(199, "海报不存在");
			r.me().put("poster", p.getString("imageUrl"));
			return ok("设置成功");
		});
		on("", "/approom/delAnchorPoster", r -> list(r.me(), "posters").removeIf(o -> r.s("id").equals(((JSONObject) o).getString("id")))
				? ok("删除成功") : err(199, "海报不存在"));
		on("", "/approom/getbankinfo", r -> {
			JSONObject b = r.me().getJSONObject("bank");
			return b == null ? err(200, "还未填写银行卡信息") : ok(b);
		});
		on("", "/approom/modifybankinfo", r -> {
			if (!r.s("cardNumber").matches("\\d{12,19}"))
				return err(201, "银行卡号不正确");
			r.me().put("bank", obj("accountName", r.s("accountName"), "bank", r.s("bank"), "cardNumber", r.s("cardNumber")));
			return ok("保存成功");
		});
		on("", "/approom/getRoomLog", r -> {
			long from = time(r, "startTime", 0), to = time(r, "endTime", now()) + 86400;
			List<JSONObject> l = new ArrayList<>();
			for (Object o : list(r.me(), "liveLogs")) {
				JSONObject g = (JSONObject) o;
				if (g.getLongValue("startTime") >= from && g.getLongValue("startTime") < to)
					l.add(obj("time", date(g.getLongValue("startTime"), "yyyy-MM-dd HH:mm"),
							"length", String.valueOf((g.getLongValue("endTime") - g.getLongValue("startTime")) / 60),
							"income", String.valueOf(g.getDoubleValue("income"))));
			}
			return ok(obj("data", obj("list", page(l, r.i("page", 1), r.i("pageSize", 20)))));
		});
		on("", "/approom/getHisCondoListNew", r -> {
			JSONObject me = r.me();
			int type = r.i("type", 0);
			long idle = type == 3 ? 7 * 86400L : type == 2 ? 30 * 86400L : 0;
			List<JSONObject> l = new ArrayList<>();
			for (Object uid : list(me, "managers")) {
				JSONObject u = users.get(uid);
				if (idle == 0 || now() - u.getLongValue("lastLogin") >= idle)
					l.add(obj("id", u.getString("uid"), "uid", u.getString("uid"), "nickName", u.getString("nickName"), "avatar", u.getString("avatar"),
							"richerLevel", String.valueOf(level(u.getDoubleValue("richerExp")))));
			}
			int size = r.i("pageSize", 20), p = r.i("page", 1);
			return ok(obj("data", page(l, p, size), "islastpage", p * size >= l.size(),
					"leftNum", db.getJSONObject("config").getIntValue("maxManagers") - list(me, "managers").size()));
		});
		on("", "/approom/addCondo", r -> {
			JSONObject me = r.me(), u = need(r.s("uid"));
			if (me.getString("roomId") == null)
				return err(159, "您还不是主播");
			if (list(me, "managers").contains(u.getString("uid")) || u == me)
				return err(202, "已经是管理员了");
			if (list(me, "managers").size() >= db.getJSONObject("config").getIntValue("maxManagers"))
				return err(203, "管理员已满");
			list(me, "managers").add(u.getString("uid"));
			JSONObject o = ok("添加成功");
			o.put("info", "添加成功");
			return o;
		});
		on("", "/approom/delCondo", r -> list(r.me(), "managers").removeAll(java.util.Arrays.asList((r.s("id").isEmpty() ? r.s("uid") : r.s("id")).split(",")))
				? ok("删除成功") : err(204, "不是管理员"));
		on("", "/approom/checksigninfo", r -> {
			JSONObject me = r.me();
			if (me.getIntValue("signAnchor") == 1)
				return err(120, "您已经是签约主播");
			JSONArray cities = new JSONArray(), fams = new JSONArray();
			int i = 0;
			for (Object c : arr("cities"))
				cities.add(obj("id", ++i, "name", c, "birth", c, "isDefault", c.equals(me.getString("city")) ? 1 : 0));
			for (Object o : arr("families"))
				fams.add(obj("id", Integer.parseInt(((JSONObject) o).getString("id")), "name", ((JSONObject) o).getString("name"),
						"isDefault", ((JSONObject) o).getString("id").equals(me.getString("familyId")) ? 1 : 0));
			return ok(obj("cityList", cities, "familyList", fams));
		});
		on("", "/approom/applysign", r -> {
			JSONObject me = r.me();
			if (me.getIntValue("signAnchor") == 1)
				return err(120, "您已经是签约主播");
			if (r.s("realName").isEmpty() || !r.s("telephone").matches("1\\d{10}"))
				return err(205, "请填写真实姓名和手机号");
			me.put("signAnchor", 1);
			me.put("roomId", me.getString("uid"));
			me.put("city", r.s("city"));
			if (!r.s("cardNumber").isEmpty())
				me.put("bank", obj("accountName", r.s("accountName"), "bank", r.s("bank"), "cardNumber", r.s("cardNumber")));
			if (find("families", "id", r.s("familyId")) != null)
				me.put("familyId", r.s("familyId"));
			me.put("title", me.getString("nickName") + "的直播间");
			return ok(obj("info", "签约成功"));
		});
		on("", "/approom/checkuserpublishinfo", r -> {
			JSONObject me = r.me(), c = db.getJSONObject("config"), pr = me.getJSONObject("payRoom");
			if (me.getString("roomId") == null)
				return err(159, "您还不是主播");
			return ok(obj("minCash", c.getIntValue("payRoomMin"), "defaultCash", pr == null ? c.getIntValue("payRoomMin") : pr.getIntValue("cash"),
					"maxCash", c.getIntValue("payRoomMax"), "freeDuration", 0, "intervalDuration", 60, "quality", "middle", "streamType", "dn",
					"roomPoster", me.getString("poster"), "city", me.getString("city"), "usePwd", me.getIntValue("usePwd"),
					"roomPwd", me.getString("roomPwd")));
		});
		// income
		on("", "/appincome/getincomebyweek", r -> {
			JSONObject me = r.me();
			long to = time(r, "endDate", now()) + 86400, from = time(r, "startDate", to - 7 * 86400);
			double gift = received(me.getString("uid"), from, to), game = sum(me, "gameLogs", "cash", from, to), rec = 0, family = 0;
			JSONObject rates = db.getJSONObject("incomeRates"), f = family(me);
			// a share of what referred users recharged (yuan, as 100 liaobi each) and of what a family creator's members earned
			for (JSONObject u : users.values()) {
				if (me.getString("uid").equals(u.getString("recUid")))
					rec += sum(u, "orders", "money", from, to) * 100 * rates.getDoubleValue("rec");
				if (f != null && me.getString("uid").equals(f.getString("creatorUid")) && u != me && f.getString("id").equals(u.getString("familyId")))
					family += received(u.getString("uid"), from, to) * rates.getDoubleValue("family");
			}
			double salary = sum(me, "salaries", "cash", from, to), award = sum(me, "awards", "cash", from, to);
			return ok(obj("giftIncome", String.valueOf(gift), "gameIncome", String.valueOf(game), "recIncome", String.valueOf(rec),
					"familyIncome", String.valueOf(family), "awardIncome", String.valueOf(award), "basicSalary", String.valueOf(salary),
					"totalIncome", (int) ((gift + game + rec + family + (salary + award) * 100) * 100),
					"giftAmountDay", String.valueOf(received(me.getString("uid"), now() - 86400, now() + 1)),
					"giftAmountWeek", String.valueOf(received(me.getString("uid"), now() - 7 * 86400, now() + 1))));
		});
		on("", "/appincome/getgiftdetail", r -> {
			JSONObject me = r.me();
			long to = time(r, "endDate", now()) + 86400, from = time(r, "startDate", to - 7 * 86400);
			Map<String, JSONObject> by = new LinkedHashMap<>();
			for (JSONObject g : given)
				if (me.getString("uid").equals(g.getString("to")) && g.getString("giftId") != null && g.getLongValue("time") >= from && g.getLongValue("time") < to) {
					JSONObject d = by.computeIfAbsent(g.getString("giftId"), k -> obj("itemId", k, "giftName", g.getString("name"), "amounts", 0,
							"incomes", 0.0, "rate", "50%"));
					d.put("amounts", d.getIntValue("amounts") + g.getIntValue("count"));
					d.put("incomes", d.getDoubleValue("incomes") + g.getDoubleValue("cash") / 2);
				}
			return ok(new JSONArray(new ArrayList<>(by.values())));
		});
		on("", "/appincome/getgamedetail", r -> {
			long to = time(r, "endDate", now()) + 86400, from = time(r, "startDate", to - 7 * 86400);
			JSONArray a = new JSONArray();
			for (Object o : list(r.me(), "gameLogs"))
				if (within((JSONObject) o, from, to))
					a.add(o);
			return ok(a);
		});
		on("", "/appincome/getrecsummary", r -> {
			long to = time(r, "endDate", now()) + 86400, from = time(r, "startDate", to - 7 * 86400);
			int n = 0;
			double cash = 0;
			for (JSONObject u : users.values())
				if (r.uid().equals(u.getString("recUid"))) {
					n++;
					cash += sum(u, "orders", "money", from, to);
				}
			return ok(obj("nums", String.valueOf(n), "allCash", String.valueOf(cash),
					"allMoney", String.valueOf(cash * db.getJSONObject("incomeRates").getDoubleValue("rec"))));
		});
		on("", "/appincome/getrecdetail", r -> {
			long to = time(r, "endDate", now()) + 86400, from = time(r, "startDate", to - 7 * 86400);
			JSONArray a = new JSONArray();
			for (JSONObject u : users.values())
				if (r.uid().equals(u.getString("recUid")))
					a.add(obj("uid", u.getString("uid"), "nickName", u.getString("nickName"), "total", String.valueOf(sum(u, "orders", "money", from, to)),
							"createTime", u.getIntValue("createTime")));
			return ok(a);
		});
		// feedback and reports
		on("", "/roomactions/savesuggestion", r -> {
			if (r.s("content").trim().isEmpty())
				return err(206, "请填写反馈内容");
			JSONObject f = new JSONObject(new java.util.HashMap<String, Object>(r.p));
			f.put("uid", r.meOrNull() == null ? null : r.uid());
			list(db, "feedback").add(f);
			return ok("提交成功");
		});
		on("", "/roomactions/addinform", r -> {
			need(r.s("targetId"));
			JSONObject f = new JSONObject(new java.util.HashMap<String, Object>(r.p));
			f.put("uid", r.uid());
			list(db, "reports").add(f);
			return ok("举报成功");
		});
		on("", "/hhvideo/list", r -> ok(page((JSONArray) rooted("videos"), r.i("p", 0) + 1, r.i("num", 10))));
		// 1-to-1 voice/video chat
		on("", "/micconfig/socketip", r -> ok(obj("android", System.getProperty("xblive.ws.url", ""))));
		on("", "/micuser/getxdpl", r -> {
			JSONObject me = r.me();
			if (me.getString("wsPwd") == null)
				me.put("wsPwd", md5("ws" + me.getString("uid") + nextId()));
			return ok(me.getString("wsPwd"));
		});
		on("", "/microoms/roomlist", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject u : users.values()) {
				JSONObject m = u.getJSONObject("mic");
				if (m == null || (r.i("type", 1) == 0 && m.getIntValue("recommend") != 1))
					continue;
				JSONArray pics = list(m, "pics");
				l.add(obj("uid", u.getString("uid"), "anchorId", u.getString("uid"), "videoCash", m.getString("videoCash"),
						"voiceCash", m.getString("voiceCash"), "STATUS", m.getString("status"), "streaName", "",
						"isRecommend", String.valueOf(m.getIntValue("recommend")), "surface", u.getString("avatar"),
						"createTime", String.valueOf(u.getLongValue("createTime")), "videoStatus", m.getString("videoStatus"),
						"voiceStatus", m.getString("voiceStatus"), "linkData", pics.isEmpty() ? obj("type", "1", "link", "/files/mic/default.jpg") : pics.get(0)));
			}
			return ok(page(l, r.i("p", 1), r.i("num", 10)));
		});
		on("", "/micanchors/getanchorinfo", r -> {
			String id = !r.s("anchorId").isEmpty() ? r.s("anchorId") : !r.s("uid").isEmpty() ? r.s("uid") : r.uid();
			JSONObject u = need(id);
			if (u.getJSONObject("mic") == null)
				return err(70, "该用户不是声优主播");
			JSONArray a = new JSONArray();
			a.add(chatAnchor(u, r.meOrNull()));
			return ok(a);
		});
		on("", "/micanchors/addfans", r -> {
			JSONObject me = r.me(), a = need(r.s("anchorid"));
			micOf(a);
			if (list(a, "micFans").contains(me.getString("uid")))
				return err(131, "已经关注过了");
			list(a, "micFans").add(me.getString("uid"));
			list(me, "micFollows").add(a.getString("uid"));
			return ok("关注成功");
		});
		on("", "/micanchors/removefans", r -> {
			JSONObject me = r.me(), a = need(r.s("anchorid"));
			list(me, "micFollows").remove(a.getString("uid"));
			return list(a, "micFans").remove(me.getString("uid")) ? ok("已取消关注") : err(132, "还没有关注");
		});
		on("", "/micuser/myattention", r -> {
			JSONArray a = new JSONArray();
			for (Object uid : list(r.me(), "micFollows")) {
				JSONObject u = users.get(uid), m = u.getJSONObject("mic");
				a.add(obj("uid", u.getString("uid"), "anchorId", u.getString("uid"), "nickName", u.getString("nickName"), "avatar", u.getString("avatar"),
						"address", m.getString("address"), "status", m.getString("status"), "videoStatus", m.getString("videoStatus"),
						"voiceStatus", m.getString("voiceStatus"), "videoCash", m.getString("videoCash"), "voiceCash", m.getString("voiceCash")));
			}
			return ok(a);
		});
		on("", "/microoms/micapply", r -> {
			JSONObject me = r.me(), a = need(r.s("anchorid")), m = micOf(a);
			boolean video = r.i("type", 0) == 1;
			if (!"1".equals(m.getString(video ? "videoStatus" : "voiceStatus")))
				return err(71, "主播暂未开启" + (video ? "视频" : "语音") + "聊天");
			double price = m.getDoubleValue(video ? "videoCash" : "voiceCash");
			if (me.getDoubleValue("cash") < price) {
				JSONObject e = err(140, "余额不足");
				e.put("data", "余额不足，请先充值");
				return e;
			}
			JSONObject c = obj("logid", nextId(), "uid", me.getString("uid"), "anchorUid", a.getString("uid"), "type", r.i("type", 0),
					"price", price, "status", "calling", "createTime", now());
			list(db, "calls").add(c);
			return ok(obj("logid", c.getString("logid")));
		});
		on("", "/micstream/returninfo", r -> {
			JSONObject a = need(r.s("anchorId"));
			String room = "mic" + a.getString("uid");
			return ok(obj("roomName", room, "roomToken", md5(room + r.sid), "publishUrl", "rtmp://127.0.0.1/live/" + room,
					"rtmpLiveUrl", "rtmp://127.0.0.1/live/" + room));
		});
		on("", "/microoms/callpush", r -> {
			JSONObject c = call(r.s("logId"));
			return r.uid().equals(c.getString("uid")) ? ok("ok") : err(150, "您没有权限");
		});
		on("", "/microoms/pass", r -> {
			JSONObject c = call(r.s("logid"));
			if (!r.uid().equals(c.getString("anchorUid")))
				return err(150, "您没有权限");
			c.put("status", "talking");
			c.put("startTime", now());
			return ok("ok");
		});
		on("", "/microoms/errorrefuse", r -> {
			JSONObject c = call(r.s("logid"));
			c.put("status", "calling".equals(c.getString("status")) ? "refused" : "ended");
			c.put("endTime", now());
			return ok("ok");
		});
		on("", "/microoms/socketstatus", r -> {
			call(r.s("logid")).put("beat", now());
			return ok("ok");
		});
		on("", "/microoms/getavatarinfo", r -> {
			JSONObject u = need(r.s("uid"));
			JSONArray a = new JSONArray();
			a.add(obj("avatar", u.getString("avatar"), "nickName", u.getString("nickName"), "cash", u.getDoubleValue("cash")));
			return ok(a);
		});
		on("", "/micuser/grade", r -> {
			JSONObject c = call(r.s("logid"));
			if (!r.uid().equals(c.getString("uid")))
				return err(150, "您没有权限");
			if (c.get("score") != null)
				return err(207, "已经评价过了");
			c.put("score", r.i("score", 5));
			list(users.get(c.getString("anchorUid")), "micScores").add(r.i("score", 5));
			return ok("评价成功");
		});
		on("", "/micuser/micstatus", r -> {
			JSONObject me = r.me(), m = me.getJSONObject("mic");
			return ok(obj("uid", Integer.parseInt(me.getString("uid")), "micStatus", m == null ? 2 : m.containsKey("micStatus") ? m.getIntValue("micStatus") : 1,
					"roomStatus", m == null ? 0 : m.getIntValue("status"),
					"videoCash", m == null ? "0" : m.getString("videoCash"), "voiceCash", m == null ? "0" : m.getString("voiceCash"),
					"videoStatus", m == null ? "0" : m.getString("videoStatus"), "voiceStatus", m == null ? "0" : m.getString("voiceStatus")));
		});
		on("", "/micanchors/anchorreg", r -> {
			JSONObject me = r.me();
			if (me.getJSONObject("mic") != null)
				return err(118, "您已经是声优主播");
			if (r.s("realName").isEmpty() || !r.s("card0").startsWith("/files/") || !r.s("card1").startsWith("/files/"))
				return err(70, "请填写姓名并上传身份证照片");
			me.put("mic", obj("sex", r.s("sex"), "age", "", "address", r.s("address"), "profession", "", "stature", "", "bra", "", "desc", "",
					"tags", "", "status", "0", "micStatus", 3, "videoStatus", "0", "voiceStatus", "0", "videoCash", "10", "voiceCash", "5", "callProb", "1",
					"pics", new JSONArray()));
			JSONObject o = ok("申请成功");
			o.put("info", "申请成功");
			return o;
		});
		on("", "/micanchors/uploadcheck", r -> {
			String path = !r.s("img").isEmpty() ? r.s("img") : !r.s("card0").isEmpty() ? r.s("card0") : r.s("card1");
			if (!path.startsWith("/files/"))
				return err(127, "请选择文件");
			JSONObject me = r.me();
			if (r.i("type", 0) != 0 && me.getJSONObject("mic") != null)
				list(me.getJSONObject("mic"), "pics").add(obj("type", r.s("type"), "link", path));
			return ok(path);
		});
		on("", "/micanchors/filedel", r -> list(micOf(r.me()), "pics").removeIf(o -> r.s("link").equals(((JSONObject) o).getString("link")))
				? ok("删除成功") : err(209, "文件不存在"));
		on("", "/microoms/spaceinfoperfect", r -> {
			JSONObject m = micOf(r.me());
			for (String k : new String[]{"address", "age", "bra", "desc", "profession", "sex", "stature", "tags"})
				if (r.p.containsKey(k))
					m.put(k, r.s(k));
			m.put("status", "1");
			return ok("保存成功");
		});
		on("", "/micconfig/tags", r -> {
			JSONArray a = new JSONArray();
			for (Object t : arr("micTags"))
				a.add(obj("name", t));
			return ok(a);
		});
		on("", "/micconfig/price", r -> ok(arr("micPrices")));
		on("", "/micconfig/giftlist", r -> ok(obj("gift", arr("micGifts"))));
		on("", "/micanchors/updatecash", r -> {
			JSONObject m = micOf(r.me());
			if (!arr("micPrices").contains(r.i("price", -1)))
				return err(210, "价格不在可选范围内");
			m.put(r.s("type").equals("1") ? "videoCash" : "voiceCash", r.s("price"));
			JSONObject o = ok("设置成功");
			o.put("info", "设置成功");
			return o;
		});
		on("", "/micanchors/updatepriv", r -> {
			micOf(r.me()).put(r.s("type").equals("1") ? "videoStatus" : "voiceStatus", r.s("value").equals("1") ? "1" : "0");
			return ok("设置成功");
		});
		on("", "/micanchors/openmicprev", r -> {
			micOf(r.me()).put("micStatus", 1);
			return ok("已开启");
		});
		on("", "/micanchors/incomelist", r -> {
			JSONObject me = r.me();
			double mic = 0;
			for (Object o : list(db, "calls"))
				if (me.getString("uid").equals(((JSONObject) o).getString("anchorUid")))
					mic += ((JSONObject) o).getDoubleValue("charged") / 2;
			double gift = received(me.getString("uid"), 0, now() + 1);
			return ok(obj("giftCash", gift, "micCash", mic, "totalCash", gift + mic, "canUseCash", me.getDoubleValue("income")));
		});
		on("", "/micanchors/incomelog", r -> {
			JSONArray a = new JSONArray();
			for (Object o : list(db, "calls")) {
				JSONObject c = (JSONObject) o;
				if (r.uid().equals(c.getString("anchorUid")) && c.getDoubleValue("charged") > 0)
					a.add(obj("cash", String.valueOf(c.getDoubleValue("charged") / 2), "date", date(c.getLongValue("createTime"), "yyyy-MM-dd"),
							"time", String.valueOf((int) (c.getDoubleValue("charged") / c.getDoubleValue("price")))));
			}
			return ok(a);
		});
		on("", "/micanchors/getcashlist", r -> ok(list(r.me(), "cashouts")));
	}
}
