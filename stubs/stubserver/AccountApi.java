// Stand-in for the app server's account side: session, login, SMS codes, passwords, profile, follows, sign-in, tasks, messages.
package stubserver;

import static stubserver.ApiServer.err;
import static stubserver.ApiServer.ok;
import static stubserver.ApiServer.on;
import static stubserver.ApiServer.page;
import static stubserver.Store.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registers the account routes through ApiServer.on and answers them from the shared Store maps,
 * so each reply depends on what earlier calls left there. Order matters: a picture code must match
 * before newsendphoneloginsms sends an SMS, and an SMS code is spent by its first successful
 * check. phonesmsusers saves the verified phone that phoneuserlogin requires, and password
 * recovery picks the account before a phone or question check sets recoverOk, which resetpwd
 * requires and clears. Errors come back as err replies or as ApiServer.Fail thrown by need,
 * sendSms and checkSms. Daily task and sign-in progress live on the user object, keyed by today's
 * date.
 */
final class AccountApi {
	private AccountApi() {
	}

	static JSONObject byName(String name) {
		for (JSONObject u : users.values())
			if (name.equals(u.getString("userName")) || name.equals(u.getString("telephone")) || name.equals(u.getString("uid")))
				return u;
		return null;
	}

	static JSONObject need(String uid) {
		JSONObject u = users.get(uid);
		if (u == null)
			throw new ApiServer.Fail(404, "用户不存在");
		return u;
	}

	/** Sends (records) a new 6-digit code to the phone. */
	static JSONObject sendSms(String phone) {
		if (!phone.matches("1\\d{10}"))
			throw new ApiServer.Fail(101, "手机号码格式不正确");
		sms.put(phone, String.format("%06d", rnd.nextInt(1000000)));
		return ok(obj("info", "验证码已发送"));
	}

	static void checkSms(String phone, String code) {
		if (phone == null || code.isEmpty() || !code.equals(sms.get(phone)))
			throw new ApiServer.Fail(103, "验证码错误");
		sms.remove(phone);
	}

	/** Logs the session in as u; the reply of the phone and account-switch logins. */
	static JSONObject login(ApiServer.Req r, JSONObject u) {
		r.ses().put("uid", u.getString("uid"));
		u.put("lastLogin", now());
		String token = md5(u.getString("uid") + nextId() + System.nanoTime());
		loginTokens.put(token, u.getString("uid"));
		return obj("uid", u.getString("uid"), "token", token, "deviceid", r.s("deviceid").isEmpty() ? "stub-device" : r.s("deviceid"),
				"isRec", u.getString("isRec") == null ? "0" : u.getString("isRec"), "turntable", 0);
	}

	static JSONObject phoneLoginInfo(JSONObject u) {
		return obj("uid", u.getString("uid"), "status", 1, "nickName", u.getString("nickName"),
				"points", u.getIntValue("points"), "avatar", u.getString("avatar"));
	}

	static JSONArray accountsOf(String phone) {
		JSONArray a = new JSONArray();
		for (JSONObject u : users.values())
			if (phone != null && phone.equals(u.getString("telephone")))
				a.add(phoneLoginInfo(u));
		return a;
	}

	static JSONArray userModels(List<String> uids, String viewer, int p, int limit) {
		JSONArray a = new JSONArray();
		for (Object uid : page(uids, p, limit))
			a.add(userModel(users.get(uid), viewer));
		return a;
	}

	/** Progress of the user's daily task kinds (watch, talk, gift, share) for today. */
	static JSONObject taskDay(JSONObject u) {
		JSONObject t = u.getJSONObject("taskDay");
		if (t == null || !today().equals(t.getString("date")))
			u.put("taskDay", t = obj("date", today(), "watch", 0, "talk", 0, "gift", 0, "share", 0, "claimed", new JSONArray()));
		return t;
	}

	/** The count of reports that reaches a task's last step. */
	static int lastStep(JSONObject task) {
		JSONArray steps = task.getJSONArray("steps");
		return steps.getJSONObject(steps.size() - 1).getIntValue("times");
	}

	/** Counts one step of a task kind and pays out each step reached for the first time; the last reward or null. */
	static JSONObject taskStep(JSONObject u, String kind) {
		JSONObject day = taskDay(u);
		int done = day.getIntValue(kind) + 1;
		day.put(kind, done);
		JSONObject reward = null;
		for (Object o : arr("tasks")) {
			JSONObject t = (JSONObject) o;
			if (!kind.equals(t.getString("kind")))
				continue;
			for (Object so : t.getJSONArray("steps")) {
				JSONObject step = (JSONObject) so, rw = step.getJSONObject("reward");
				String key = t.getString("taskId") + "-" + step.getIntValue("times");
				if (done >= step.getIntValue("times") && !day.getJSONArray("claimed").contains(key)) {
					day.getJSONArray("claimed").add(key);
					u.put("points", u.getIntValue("points") + rw.getIntValue("points"));
					u.put("coin", u.getLongValue("coin") + rw.getLongValue("coin"));
					u.put("richerExp", u.getDoubleValue("richerExp") + rw.getIntValue("exp"));
					reward = obj("name", t.getString("taskName"), "configName", rw.getString("configName"), "num", rw.getIntValue("giftNum"),
							"taskCash", 0, "taskPoints", rw.getIntValue("points"), "taskCoin", rw.getIntValue("coin"),
							"taskExp", rw.getIntValue("exp"), "status", done >= lastStep(t) ? 2 : 1);
				}
			}
		}
		return reward;
	}

	/** Adds num of a gift to the user's bag. */
	static void toBag(JSONObject u, Object giftId, int num) {
		for (Object o : list(u, "bag")) {
			JSONObject b = (JSONObject) o;
			if (String.valueOf(giftId).equals(b.getString("giftId"))) {
				b.put("num", b.getIntValue("num") + num);
				return;
			}
		}
		list(u, "bag").add(obj("giftId", String.valueOf(giftId), "num", num));
	}

	static void message(JSONObject to, int type, JSONObject from, String content, Object applyId) {
		list(to, "messages").add(0, obj("id", nextId(), "type", type, "uid", from == null ? "0" : from.getString("uid"),
				"nickName", from == null ? "系统" : from.getString("nickName"), "content", content,
				"createTime", date(now(), "yyyy-MM-dd HH:mm"), "status", "0", "applyId", applyId == null ? 0 : applyId,
				"alstatus", applyId == null ? "1" : "0"));
	}

	/** The sign-in state of today in the SignModel shape. */
	static JSONObject signModel(JSONObject u) {
		JSONArray days = list(u, "signDays");
		JSONObject cfg = db.getJSONObject("sign");
		JSONArray month = new JSONArray(), rewards = new JSONArray();
		for (Object d : days)
			if (d.toString().startsWith(today().substring(0, 7)))
				month.add(d);
		int cont = streak(days);
		for (Object o : arr("signRewards")) {
			JSONObject rw = (JSONObject) ((JSONObject) o).clone();
			int need = rw.getIntValue("daysNum"), have = rw.getIntValue("signType") == 1 ? days.size() : cont;
			rw.put("status", list(u, "signClaimed").contains(rw.getInteger("id")) ? 2 : have >= need ? 1 : 0);
			rewards.add(rw);
		}
		return obj("accumulateDay", days.size(), "continueDay", cont, "giftNum", cfg.getIntValue("giftNum"), "day", today(),
				"signDay", month, "configName", cfg.getString("configName"), "remark", cfg.getString("remark"), "rewardList", rewards);
	}

	/** Days signed in a row up to today (or yesterday when today is not signed yet). */
	static int streak(JSONArray days) {
		int n = 0;
		long t = now();
		if (!days.contains(today()))
			t -= 86400;
		while (days.contains(date(t, "yyyy-MM-dd"))) {
			n++;
			t -= 86400;
		}
		return n;
	}

	static JSONObject sign(JSONObject u) {
		if (list(u, "signDays").contains(today()))
			throw new ApiServer.Fail(167, "今天已经签到过了");
		list(u, "signDays").add(today());
		JSONObject cfg = db.getJSONObject("sign");
		toBag(u, cfg.get("giftId"), cfg.getIntValue("giftNum"));
		return ok(obj("info", "签到成功", "continueDay", streak(list(u, "signDays"))));
	}

	/** Gives a new account the registration gifts; the reward its login reply carries. */
	static JSONObject regReward(JSONObject u) {
		JSONArray gifts = new JSONArray();
		for (Object o : arr("regReward")) {
			JSONObject g = (JSONObject) o;
			toBag(u, g.get("giftId"), g.getIntValue("num"));
			gifts.add(g);
		}
		return obj("list", gifts);
	}

	/** A PNG of the picture code's digits, drawn from a 3x5 dot font (no system font needed). */
	static byte[] captchaPng(String text) throws java.io.IOException {
		int[] font = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(text.length() * 16 + 4, 28, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(java.awt.Color.DARK_GRAY);
		for (int i = 0; i < text.length(); i++)
			for (int b = 0; b < 15; b++)
				if ((font[text.charAt(i) - '0'] >> (14 - b) & 1) != 0)
					g.fillRect(4 + i * 16 + b % 3 * 4, 4 + b / 3 * 4, 4, 4);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static void register() {
		on("", "/session", r -> {
			JSONObject s = r.ses(), cfg = db.getJSONObject("config");
			JSONObject d = (JSONObject) cfg.clone();
			d.put("sessionId", r.sid);
			d.put("uid", s.getString("uid") == null ? "" : s.getString("uid"));
			return ok(d);
		});
		on("", "/rooms/sysconfig", r -> ok(obj("sensitive", arr("sensitive"))));
		on("", "/session/getversion", r -> {
			JSONObject v = (JSONObject) db.getJSONObject("version").clone();
			v.put("url", Servers.root() + "/files/app/xblive-" + v.getString("version") + ".apk");
			return ok(v);
		});
		on("", "/actions/login", r -> {
			JSONObject u = byName(r.s("userName"));
			if (u == null || u.getString("pwd") == null || !u.getString("pwd").equalsIgnoreCase(r.s("password")))
				return err(111, "用户名或密码错误");
			JSONObject l = login(r, u);
			return ok(obj("data", l, "info", "登录成功"));
		});
		on("", "/actions/loginbytoken", r -> {
			String uid = loginTokens.get(r.s("token"));
			return uid == null ? err(112, "登录已过期，请重新登录") : ok(login(r, users.get(uid)));
		});
		on("", "/actions/loginofthird", r -> err(113, "第三方登录暂不可用"));
		on("", "/actions/logout", r -> {
			r.ses().remove("uid");
			return ok(obj("info", "已退出登录"));
		});
		// picture code: its text stays under its id until an SMS is sent with it; the picture is served as /actions/getsecurityimage
		on("", "/actions/getsecurityscript", r -> {
			String id = nextId(), text = String.format("%04d", rnd.nextInt(10000));
			captchas.put(id, text);
			files.put("/files/captcha/" + id, captchaPng(text));
			return ok(id);
		});
		on("", "/actions/newsendphoneloginsms", r -> {
			if (!r.s("securityCode").equals(captchas.get(r.s("captchaId"))))
				return err(136, "图形验证码错误");
			captchas.remove(r.s("captchaId"));
			return sendSms(r.s("telephone"));
		});
		on("", "/users/newsmscode", r -> sendSms(r.s("telephone")));
		on("", "/actions/phonesmsusers", r -> {
			String phone = r.s("telephone");
			checkSms(phone, r.s("smsCode"));
			r.ses().put("phone", phone);
			JSONArray list = accountsOf(phone);
			JSONObject reward = null;
			if (list.isEmpty()) {
				reward = regReward(newUser(null, null, phone, "用户" + phone.substring(7)));
				list = accountsOf(phone);
			}
			JSONObject first = list.getJSONObject(0);
			first.put("isRec", "0");
			first.put("turntable", 0);
			if (reward != null)
				first.put("reward", reward);
			return ok(list);
		});
		on("", "/actions/phonesmsreg", r -> {
			checkSms(r.s("telephone"), r.s("smsCode"));
			JSONObject u = newUser(null, r.p.get("password"), r.s("telephone"), "用户" + r.s("telephone").substring(7));
			if (u.getString("password") != null)
				u.put("pwd", u.getString("password"));
			JSONObject l = login(r, u);
			l.put("reward", regReward(u));
			return ok(l);
		});
		// a third-party account (uid) gets a phone bound and is logged in
		on("", "/actions/thirdloignbindphonesms", r -> {
			need(r.s("uid"));
			return accountsOf(r.s("telephone")).isEmpty() ? sendSms(r.s("telephone")) : err(128, "该手机号已绑定其他账号");
		});
		on("", "/actions/thirdloignbindphone", r -> {
			JSONObject u = need(r.s("uid"));
			checkSms(r.s("telephone"), r.s("smsCode"));
			u.put("telephone", r.s("telephone"));
			return ok(login(r, u));
		});
		on("", "/actions/phoneuserlogin", r -> {
			JSONObject u = need(r.s("uid"));
			if (!u.getString("telephone").equals(r.ses().getString("phone")))
				return err(114, "请先验证手机号");
			return ok(login(r, u));
		});
		on("", "/actions/changeAccount", r -> ok(accountsOf(r.me().getString("telephone"))));
		on("", "/actions/changeAccountLogin", r -> {
			JSONObject u = need(r.s("uid"));
			if (r.me().getString("telephone") == null || !r.me().getString("telephone").equals(u.getString("telephone")))
				return err(115, "只能切换同一手机号下的账号");
			return ok(login(r, u));
		});
		// password recovery: the account under recovery and the passed check live in the session
		on("", "/actions/checkuserexists", r -> {
			JSONObject u = byName(r.s("username"));
			if (u == null)
				return err(116, "账号不存在");
			r.ses().put("recover", u.getString("uid"));
			r.ses().remove("recoverOk");
			return err(117, "账号存在");
		});
		on("", "/actions/secure", r -> {
			JSONObject u = byName(r.s("username"));
			if (u == null)
				return err(116, "账号不存在");
			r.ses().put("recover", u.getString("uid"));
			if (r.i("type", 0) == 2)
				return u.getString("telephone") == null ? err(118, "该账号未绑定手机") : ok(obj("telephone", u.getString("telephone")));
			JSONObject sec = u.getJSONObject("security");
			if (sec == null)
				return err(119, "该账号未设置密保");
			JSONArray qs = arr("securityQuestions");
			int idx = 0;
			for (int i = 0; i < qs.size(); i++)
				if (qs.getJSONObject(i).getIntValue("id") == sec.getIntValue("id"))
					idx = i;
			return ok(obj("issues", idx + 1, "secureList", qs));
		});
		on("", "/actions/sendcodetophone", r -> {
			JSONObject u = users.get(r.ses().getString("recover"));
			return u == null || u.getString("telephone") == null ? err(118, "该账号未绑定手机") : sendSms(u.getString("telephone"));
		});
		on("", "/actions/checkpwdbyphone", r -> {
			JSONObject u = need(r.ses().getString("recover"));
			checkSms(u.getString("telephone"), r.s("seccode"));
			r.ses().put("recoverOk", true);
			return ok(obj("info", "验证成功"));
		});
		on("", "/actions/checkpwdbysecure", r -> {
			JSONObject sec = need(r.ses().getString("recover")).getJSONObject("security");
			if (sec == null || sec.getIntValue("id") != r.i("questionid", -1) || !sec.getString("answer").equals(r.s("answer")))
				return err(120, "密保答案错误");
			r.ses().put("recoverOk", true);
			return ok(obj("info", "验证成功"));
		});
		on("", "/actions/resetpwd", r -> {
			if (!r.ses().getBooleanValue("recoverOk"))
				return err(121, "请先验证身份");
			need(r.ses().getString("recover")).put("pwd", r.s("newPwd").toLowerCase());
			r.ses().remove("recoverOk");
			return ok(obj("info", "密码重置成功"));
		});
		on("", "/actions/initpassword", r -> {
			if (r.me().getString("pwd") != null)
				return err(122, "已设置过密码");
			r.me().put("pwd", r.s("password").toLowerCase());
			return ok(obj("info", "设置成功"));
		});
		on("", "/users/mofpwd", r -> {
			if (!r.s("oldpassword").equalsIgnoreCase(r.me().getString("pwd")))
				return err(123, "原密码错误");
			r.me().put("pwd", r.s("newpassword").toLowerCase());
			return ok(obj("info", "修改成功"));
		});
		// profile
		on("", "/actions/updatenickname", r -> {
			if (r.s("nickname").trim().isEmpty())
				return err(124, "昵称不能为空");
			r.me().put("nickName", r.s("nickname").trim());
			return ok(obj("info", "修改成功"));
		});
		on("", "/actions/C", r -> {
			if (r.me().getIntValue("canSetUserName") != 1)
				return err(125, "用户名只能设置一次");
			if (byName(r.s("userName")) != null)
				return err(126, "用户名已存在");
			r.me().put("userName", r.s("userName"));
			r.me().put("canSetUserName", 0);
			return ok(obj("info", "修改成功"));
		});
		on("", "/actions/updatesignature", r -> {
			r.me().put("signature", r.s("signature"));
			return ok(obj("info", "修改成功"));
		});
		on("", "/users/avatar", r -> {
			if (!r.s("Filedata").startsWith("/files/"))
				return err(127, "请选择图片");
			r.me().put("avatar", r.s("Filedata"));
			return ok(r.s("Filedata"));
		});
		on("", "/users/bindphonesendcode", r -> {
			for (JSONObject u : users.values())
				if (r.s("phone").equals(u.getString("telephone")) && u != r.me())
					return err(128, "该手机号已绑定其他账号");
			return sendSms(r.s("phone"));
		});
		on("", "/users/bindphone", r -> {
			JSONObject me = r.me();
			checkSms(r.s("phone"), r.s("smsCode"));
			me.put("telephone", r.s("phone"));
			return ok(obj("info", "绑定成功"));
		});
		on("", "/users/unbindphonesendcode", r -> r.s("phone").equals(r.me().getString("telephone"))
				? sendSms(r.s("phone")) : err(129, "手机号与绑定的不一致"));
		on("", "/users/unbindphone", r -> {
			checkSms(r.me().getString("telephone"), r.s("smsCode"));
			r.me().remove("telephone");
			return ok(obj("info", "解绑成功"));
		});
		on("", "/users/*", r -> {
			JSONObject u = need(r.seg[0]), me = r.meOrNull();
			JSONObject d = userModel(u, me == null ? null : me.getString("uid"));
			JSONObject mic = u.getJSONObject("mic");
			d.put("micAnchorData", obj("micAnchorId", mic == null ? "" : u.getString("uid"),
					"micAttentionCount", list(u, "micFollows").size(), "micFansCount", mic == null ? 0 : list(u, "micFans").size()));
			return ok(d);
		});
		on("", "/users/*/getuserlevelinfo", r -> ok(levelInfo(need(r.seg[0]))));
		// follows
		on("", "/followers/add", r -> {
			JSONObject me = r.me(), u = need(r.s("uid"));
			if (u == me)
				return err(130, "不能关注自己");
			if (isFollowing(me.getString("uid"), u.getString("uid")))
				return err(131, "已经关注过了");
			follows(me.getString("uid")).add(u.getString("uid"));
			String roomId = r.s("roomId").isEmpty() ? u.getString("roomId") : r.s("roomId");
			if (roomId != null)
				RoomApi.broadcast(roomId, "follow", obj("content", me.getString("nickName") + " 关注了主播",
						"fansCount", String.valueOf(fansOf(u.getString("uid")).size()), "userdata", chatUser(me, roomId)));
			return ok(obj("info", "关注成功"));
		});
		on("", "/followers/addmult", r -> {
			String me = r.uid();
			for (String uid : r.s("uids").split(","))
				if (users.containsKey(uid) && !uid.equals(me) && !isFollowing(me, uid))
					follows(me).add(uid);
			return ok("关注成功");
		});
		on("", "/followers/del", r -> follows(r.uid()).remove(r.s("uid"))
				? ok(obj("info", "已取消关注")) : err(132, "还没有关注"));
		on("", "/followers/isfans", r -> ok(obj("result", isFollowing(r.uid(), r.s("uid")))));
		on("", "/followers/focus", r -> {
			String uid = r.s("uid").isEmpty() ? r.uid() : r.s("uid");
			List<String> l = follows(need(uid).getString("uid")).toJavaList(String.class);
			if (r.i("sortType", 0) == 1)
				l.sort((a, b) -> users.get(b).getIntValue("liveStatus") - users.get(a).getIntValue("liveStatus"));
			return ok(userModels(l, r.meOrNull() == null ? null : r.uid(), r.i("p", 1), r.i("limit", 20)));
		});
		on("", "/followers/fans", r -> {
			String uid = r.s("uid").isEmpty() ? r.uid() : r.s("uid");
			List<String> l = fansOf(need(uid).getString("uid"));
			l.removeIf(f -> !users.get(f).getString("nickName").contains(r.s("nickName")));
			return ok(userModels(l, r.meOrNull() == null ? null : r.uid(), r.i("p", 1), r.i("limit", 20)));
		});
		on("", "/actions/recommfocuslist", r -> {
			String me = r.uid();
			List<String> l = new ArrayList<>();
			for (JSONObject u : users.values())
				if (u.getString("roomId") != null && !u.getString("uid").equals(me) && !isFollowing(me, u.getString("uid")))
					l.add(u.getString("uid"));
			return ok(userModels(l, me, 1, 10));
		});
		// sign-in
		on("GET", "/sign", r -> ok(signModel(r.me())));
		on("POST", "/sign", r -> sign(r.me()));
		on("", "/sign/reward", r -> {
			JSONObject me = r.me();
			if (me.getString("telephone") == null)
				return err(168, "请先绑定手机");
			for (Object o : signModel(me).getJSONArray("rewardList")) {
				JSONObject rw = (JSONObject) o;
				if (rw.getIntValue("id") != r.i("type", -1))
					continue;
				if (rw.getIntValue("status") != 1)
					return err(169, rw.getIntValue("status") == 2 ? "奖励已领取" : "签到天数不足");
				list(me, "signClaimed").add(rw.getInteger("id"));
				switch (rw.getIntValue("itemType")) {
					case 2:
						MallApi.addItem(me, "cars", obj("carId", rw.get("itemId")), rw.getIntValue("daysNum"));
						break;
					case 3:
						toBag(me, rw.get("itemId"), rw.getIntValue("itemNum"));
						break;
					case 5:
						list(me, "badges").add(rw.getString("configName"));
						break;
					default:
						me.put("richerExp", me.getDoubleValue("richerExp") + rw.getDoubleValue("itemPrice"));
				}
				return ok(obj("info", "领取成功"));
			}
			return err(170, "没有这个奖励");
		});
		on("GET", "/sign/usersign", r -> {
			JSONObject me = r.me();
			JSONArray rl = new JSONArray();
			for (Object o : arr("signRewards"))
				rl.add(obj("configName", ((JSONObject) o).getString("configName")));
			return ok(obj("continueDay", streak(list(me, "signDays")), "isok", list(me, "signDays").contains(today()) ? 0 : 1,
					"rewardList", rl));
		});
		on("POST", "/sign/userSign", r -> sign(r.me()));
		// tasks
		on("", "/actions/getusertask", r -> {
			JSONObject day = taskDay(r.me());
			JSONArray list = new JSONArray();
			for (Object o : arr("tasks")) {
				JSONObject t = (JSONObject) o, m = new JSONObject(true);
				for (String k : new String[]{"taskId", "taskName", "taskDes", "unit", "isWatch", "isTalk", "isGift", "isShare"})
					m.put(k, t.get(k));
				JSONArray steps = new JSONArray();
				for (Object s : t.getJSONArray("steps"))
					steps.add(obj("times", ((JSONObject) s).getIntValue("times"), "reward", ((JSONObject) s).getJSONObject("reward").toJSONString()));
				int done = day.getIntValue(t.getString("kind"));
				m.put("taskReward", steps.toJSONString());
				m.put("taskRate", done);
				m.put("finishNum", String.valueOf(done));
				m.put("watchsTimes", day.getIntValue("watch"));
				m.put("status", done >= lastStep(t) ? 2 : 0);
				list.add(m);
			}
			return ok(obj("list", list, "taskTime", String.valueOf(now() - now() % 86400 + 86400 - 8 * 3600)));
		});
		on("", "/actions/gettaskstatus", r -> {
			JSONObject day = taskDay(r.me()), watch = null;
			for (Object o : arr("tasks"))
				if ("watch".equals(((JSONObject) o).getString("kind")))
					watch = (JSONObject) o;
			// 0 while the watch task has steps left, 1 once its last step is reached; watchsTimes: seconds between the room's watch-time reports
			return ok(obj("status", day.getIntValue("watch") < lastStep(watch) ? 0 : 1,
					"watchsTimes", Integer.getInteger("xblive.watchsecs", 60)));
		});
		on("", "/actions/settotalwatch", r -> {
			JSONObject rw = taskStep(r.me(), "watch");
			return rw == null ? err(171, "任务进行中") : ok(rw);
		});
		on("", "/actions/settotaltalk", r -> {
			JSONObject rw = taskStep(r.me(), "talk");
			return ok(rw == null ? "" : rw);
		});
		on("", "/actions/share", r -> {
			JSONObject rw = taskStep(r.me(), "share");
			return ok(rw == null ? obj("info", "分享成功") : obj("taskReward", rw));
		});
		// banners and configured entries
		on("", "/actions/getbannerslist", r -> ok(obj("list", rooted("ads"))));
		on("", "/actions/geteventlist", r -> ok(obj("list", rooted("banners"))));
		on("", "/actions/getNavsUiconfig", r -> ok(obj("navs", rooted("navs"), "userCenter", rooted("userCenter"))));
		on("", "/actions/getUcUiconfig", r -> ok(obj("navs", rooted("navs"), "userCenter", rooted("userCenter"))));
		// message centre
		on("", "/users/getmessagelist", r -> {
			JSONArray l = new JSONArray();
			int tip = 0;
			for (Object o : list(r.me(), "messages")) {
				JSONObject m = (JSONObject) o;
				if (m.getIntValue("type") == r.i("type", 1)) {
					l.add(m);
					tip += "0".equals(m.getString("status")) ? 1 : 0;
				}
			}
			return ok(obj("tip", tip, "list", l));
		});
		on("", "/users/readinformation", r -> {
			List<String> ids = java.util.Arrays.asList((r.s("message") + "," + r.s("apply")).split(","));
			for (Object o : list(r.me(), "messages")) {
				JSONObject m = (JSONObject) o;
				if (ids.contains(m.getString("id")) || ids.contains(m.getString("applyId")))
					m.put("status", "1");
			}
			return ok("ok");
		});
		on("", "/users/deletemessage", r -> {
			List<String> ids = java.util.Arrays.asList(r.s("ids").split(","));
			return list(r.me(), "messages").removeIf(o -> ids.contains(((JSONObject) o).getString("id")))
					? ok("删除成功") : err(133, "消息不存在");
		});
		on("", "/users/updateapply", r -> {
			for (Object o : list(r.me(), "messages")) {
				JSONObject m = (JSONObject) o;
				if (m.getIntValue("applyId") != r.i("applyId", -1) || m.getIntValue("applyId") == 0)
					continue;
				if (!"0".equals(m.getString("alstatus")))
					return err(134, "申请已处理");
				m.put("alstatus", String.valueOf(r.i("status", 3)));
				m.put("status", "1");
				JSONObject applicant = users.get(m.getString("uid"));
				if (r.i("status", 3) == 1 && applicant != null)
					applicant.put("familyId", r.me().getString("familyId"));
				return ok("处理成功");
			}
			return err(135, "申请不存在");
		});
		// ranks: 0 anchors by what they received, 1 richers by what they gave, 2 charm by gift count, 3 families
		on("", "/rank", r -> {
			String dt = r.s("dtype");
			long since = dt.equals("day") ? now() - 86400 : dt.equals("week") ? now() - 7 * 86400 : dt.equals("month") ? now() - 30 * 86400 : 0;
			int type = r.i("type", 0);
			JSONArray out = new JSONArray();
			for (Map.Entry<String, Double> e : ranking(type == 1 ? "from" : "to", null, since)) {
				JSONObject u = users.get(e.getKey());
				if (type == 3)
					continue;
				JSONObject m = userModel(u, null);
				double v = e.getValue();
				if (type == 2) {
					v = 0;
					for (JSONObject g : given)
						if (e.getKey().equals(g.getString("to")) && g.getLongValue("time") >= since)
							v += g.getIntValue("count");
				}
				m.put("income", v);
				out.add(m);
			}
			if (type == 3)
				for (Object o : arr("families")) {
					JSONObject f = (JSONObject) o;
					double sum = 0;
					for (Map.Entry<String, Double> e : ranking("to", null, since))
						if (f.getString("id").equals(users.get(e.getKey()).getString("familyId")))
							sum += e.getValue();
					out.add(obj("familyId", f.getString("id"), "uid", f.getString("creatorUid"), "name", f.getString("name"),
							"shortName", f.getString("shortName"), "logo", f.getString("logo"), "income", sum));
				}
			if (type == 2 || type == 3)
				out.sort((a, b) -> Double.compare(((JSONObject) b).getDoubleValue("income"), ((JSONObject) a).getDoubleValue("income")));
			return ok(out);
		});
	}
}
