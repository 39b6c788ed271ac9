// Replacement for the app's backend server: the older CallAction API (method + params in the URL, {status, msg, ...} replies) on the same store.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import stubs.server.Main.Fail;
import stubs.server.Store.Park;
import stubs.server.Store.User;

import static stubs.server.Store.m;

final class OldApi {
	/** One method's work: reads the call's params, changes the store, returns the reply fields besides status 0 or throws Fail. */
	interface Method {
		Map<String, Object> run(Call c);
	}

	/** The methods by name (the SMS code for registering has the empty name). */
	static final Map<String, Method> METHODS = new HashMap<>();
	/** Baidu's city code of Fuzhou, where all the store's parks lie (loadParkData). */
	static final int CITY = 300;
	/** The release per terminal ("A" = Android) while the config announces no newer one: version name, APK path, forced. */
	static final Map<String, Object[]> RELEASES = Map.of("A", new Object[] {"1.0", "/apk/tingba.apk", 0});
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Gson GSON = new Gson();

	static {
		on("login", OldApi::login);
		on("loginByThirdId", OldApi::loginByThird);
		on("getCountUser", c -> m("n", c.s.users.size()));
		on("", c -> sms(c, false));
		on("forgotPwd", c -> sms(c, true));
		on("validateRegMob", OldApi::checkCode);
		on("checkRePwd", OldApi::checkCode);
		on("reg", OldApi::reg);
		on("reSetForgotPwd", OldApi::resetPassword);
		on("addFeedback", OldApi::feedback);
		on("getTerminalVersion", OldApi::version);
		on("getParkInfo", OldApi::parkInfo);
		OldUser.register();
		on("getParkTop2Reply", OldApi::topReplies);
		on("getParkReply", OldApi::replies);
		on("addParkReply", OldApi::addReply);
		on("upReply", OldApi::upReply);
		on("addCollectPark", c -> collect(c, true));
		on("delCollectPark", c -> collect(c, false));
		on("addSharLog", c -> {
			c.o.shares.add(m("Phone", c.user(0).phone, "Target", c.p(1), "Type", c.p(2), "Channel", c.p(3), "Time", Store.now()));
			return m();
		});
		on("loadParkData", OldApi::parkData);
		OldServices.register();
	}

	static void on(String method, Method m) {
		METHODS.put(method, m);
	}

	/** A park reply (留言); up = likes. */
	static final class Reply {
		int id, parkId, up;
		User user;
		String content;
		long time;
		final Set<User> likers = new HashSet<>();
	}

	// ---- the old API's own data, kept per store ----
	final Map<User, String> passwords = new HashMap<>();
	final List<Reply> replies = new ArrayList<>();
	final Map<User, Set<Integer>> collects = new HashMap<>();
	final List<Map<String, Object>> shares = new ArrayList<>();
	/** When the park list was loaded: the "time" of every park in loadParkData. */
	final String parksTime = Store.fmt(Store.now(), "yyyy-MM-dd HH:mm:ss");

	/** One call: method name and params (URL-decoded), the store and its old-API data, the Host it was sent to. */
	static final class Call {
		final Store s;
		final OldApi o;
		final String[] p;
		final String host;

		Call(Store s, String[] p, String host) {
			this.s = s;
			this.o = s.old;
			this.p = p;
			this.host = host;
		}

		String p(int i) {
			return i < p.length ? p[i] : "";
		}

		/** The user whose old-API id (= the new API's UserId, the phone) is param i. */
		User user(int i) {
			User u = OldUser.user(s, p(i));
			if (u == null)
				throw new Fail(-1, "请先登录");
			return u;
		}
	}

	/** Answers CallAction!call.action?msg=Base64({method, param}) and CallAction!post.action?msg=Base64({method})&param=[...]. */
	static void serve(Store s, HttpExchange x) throws IOException {
		Map<String, Object> reply = new LinkedHashMap<>();
		synchronized (s) {
			try {
				// msg is sent without URL encoding: a '+' of the Base64 text may arrive as a space
				JsonObject msg = JsonParser.parseString(new String(Base64.getDecoder().decode(query(x, "msg").replace(' ', '+')),
						StandardCharsets.UTF_8)).getAsJsonObject();
				String name = msg.has("method") ? msg.get("method").getAsString() : null;
				JsonElement params = msg.has("param") ? msg.get("param") : JsonParser.parseString(query(x, "param"));
				List<String> p = new ArrayList<>();
				for (JsonElement e : params.getAsJsonArray())
					p.add(decode(e.getAsString()));
				Method m = METHODS.get(name);
				if (m == null)
					throw new Fail(-1, "未知的方法 " + name);
				s.sweep();
				String host = x.getRequestHeaders().getFirst("Host");
				Map<String, Object> fields = m.run(new Call(s, p.toArray(new String[0]), host != null ? host : "127.0.0.1"));
				reply.put("status", 0);
				reply.put("msg", fields.containsKey("msg") ? fields.remove("msg") : "成功");
				reply.putAll(fields);
			} catch (Fail f) {
				reply.put("status", f.code);
				reply.put("msg", f.getMessage());
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply.put("status", -9);
				reply.put("msg", "服务器错误：" + e);
			}
		}
		byte[] data = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		x.sendResponseHeaders(200, data.length);
		x.getResponseBody().write(data);
	}

	private static String query(HttpExchange x, String key) {
		String q = x.getRequestURI().getRawQuery();
		for (String kv : q == null ? new String[0] : q.split("&"))
			if (kv.startsWith(key + "="))
				return URLDecoder.decode(kv.substring(key.length() + 1), StandardCharsets.UTF_8);
		throw new Fail(-1, "缺少参数 " + key);
	}

	/** Texts the app URL-encodes (getUTF8String) arrive encoded; other values pass as they are. */
	private static String decode(String v) {
		try {
			return URLDecoder.decode(v, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return v;
		}
	}

	// ---- accounts ----

	/** The login reply (read into the user preferences); sid is the user's session, the same as the new API's. */
	static Map<String, Object> loginReply(Call c, User u) {
		if (u.sid != null) {
			c.s.sids.remove(u.sid);
			c.s.kicked.add(u.sid);
		}
		u.sid = UUID.randomUUID().toString().replace("-", "");
		c.s.sids.put(u.sid, u);
		return m("msg", "登录成功", "id", u.phone, "code", u.phone, "name", u.nick, "identity", 0, "integral", OldUser.points(c.s, u), "headUrl", u.head,
				"plateNumber", u.cars.isEmpty() ? null : ((String) u.cars.get(0).get("CarNo")).replaceFirst("^(.)", "$1-"), "sid", u.sid);
	}

	static Map<String, Object> login(Call c) {
		User u = c.s.users.get(c.p(0));
		if (u == null || !c.p(1).equalsIgnoreCase(c.o.passwords.get(u)))
			throw new Fail(-1, "用户名或密码错误");
		return loginReply(c, u);
	}

	/** A third-party account (QQ, WeChat) is a user of its own, made at its first sign-in. */
	static Map<String, Object> loginByThird(Call c) {
		if (c.p(0).isEmpty() || c.p(1).isEmpty())
			throw new Fail(-1, "授权信息无效");
		boolean fresh = !c.s.users.containsKey("T" + c.p(0));
		User u = c.s.user("T" + c.p(0));
		if (fresh && !c.p(3).isEmpty())
			u.nick = c.p(3);
		return loginReply(c, u);
	}

	/** Sends an SMS code: for registering (a phone without a password) or for a forgotten password (a known phone). */
	static Map<String, Object> sms(Call c, boolean known) {
		String phone = c.p(0);
		if (!phone.matches("1\\d{10}"))
			throw new Fail(-1, "手机号码格式不正确");
		User u = c.s.users.get(phone);
		if (known && u == null)
			throw new Fail(-2, "该手机号码尚未注册");
		if (!known && u != null && c.o.passwords.containsKey(u))
			throw new Fail(-2, "该手机号码已注册");
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		c.s.smsCodes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return m("msg", "验证码已发送，请注意查收");
	}

	/** Checks a phone's code without using it up (the next step sends it again). */
	static Map<String, Object> checkCode(Call c) {
		if (!c.p(1).equals(c.s.smsCodes.get(c.p(0))))
			throw new Fail(-1, "验证码错误");
		return m();
	}

	/** reg: identity, phone, MD5 password, nickname, plate ("-" or "<area>-<6 chars>"), app version, SMS code. */
	static Map<String, Object> reg(Call c) {
		String phone = c.p(1), plate = c.p(4);
		if (c.s.users.containsKey(phone) && c.o.passwords.containsKey(c.s.users.get(phone)))
			throw new Fail(-2, "该手机号码已注册");
		if (c.p(2).isEmpty() || c.p(3).trim().isEmpty())
			throw new Fail(-1, "请填写昵称和密码");
		Users.checkSms(c.s, phone, c.p(6));
		User u = c.s.user(phone);
		u.nick = c.p(3).trim();
		c.o.passwords.put(u, c.p(2));
		String carNo = plate.replace("-", "");
		if (!carNo.isEmpty() && u.cars.stream().noneMatch(car -> carNo.equals(car.get("CarNo"))))
			u.cars.add(m("CarNo", carNo, "EngineNo", "", "FrameNo", ""));
		return m("msg", "注册成功");
	}

	static Map<String, Object> resetPassword(Call c) {
		User u = c.s.users.get(c.p(0));
		if (u == null)
			throw new Fail(-1, "该手机号码尚未注册");
		if (c.p(2).isEmpty())
			throw new Fail(-1, "请输入新密码");
		Users.checkSms(c.s, c.p(0), c.p(1));
		c.o.passwords.put(u, c.p(2));
		return m("msg", "密码已重置，请使用新密码登录");
	}

	// ---- settings ----

	static Map<String, Object> feedback(Call c) {
		User u = c.user(0);
		if (c.p(1).trim().isEmpty())
			throw new Fail(-1, "请填写反馈内容");
		c.s.feedback.add(m("Phone", u.phone, "Msg", c.p(1), "Contact", c.p(2), "Time", Store.now()));
		return m("msg", "提交成功，感谢您的反馈");
	}

	static Map<String, Object> version(Call c) {
		Object[] r = RELEASES.get(c.p(0));
		if (r == null)
			throw new Fail(-1, "没有该终端的版本");
		JsonElement v = c.s.config.get("VerInfo");
		if (v != null && v.isJsonObject()) { // the newer version that the config announces (NewVer is its name)
			JsonObject o = v.getAsJsonObject();
			return m("version", o.get("NewVer").getAsString(), "url", o.get("NewVerUrl").getAsString(), "force", o.get("UpgradeMust").getAsInt());
		}
		return m("version", r[0], "url", "http://" + c.host + r[1], "force", r[2]);
	}

	// ---- parks, replies, collects ----

	/** getParkInfo: parkId, userId ("0" when logged out). */
	static Map<String, Object> parkInfo(Call c) {
		Park p = c.s.park(Integer.parseInt(c.p(0)));
		User u = c.s.users.get(c.p(1));
		int empty = p.parkPointEmpty;
		List<Map<String, Object>> imgs = new ArrayList<>();
		for (String img : p.imgUrls == null ? new String[0] : p.imgUrls)
			imgs.add(m("url", img, "desc", p.parkName));
		return m("parkName", p.parkName, "latitude", "" + p.lat, "longitude", "" + p.lon, "addr", p.parkAddress,
				"type", p.parkType == 20 ? "路边咪表" : "停车场", "parkNumDesc", "共" + p.parkPointAllNum + "个车位", "openTime", p.costTime,
				"price", p.costApp, "supply", empty == -2 ? "车位充足" : empty == -3 ? "车位紧张" : empty < 0 ? "暂无数据" : "空余" + empty + "个",
				"enterDesc", p.remark, "mark", p.feeRule, "isCollected", u != null && c.o.collects.getOrDefault(u, Set.of()).contains(p.parkID) ? "1" : "0",
				"direction", 0, "parkImg", imgs);
	}

	static Map<String, Object> replyJson(Reply r) {
		return m("id", r.id, "topicId", r.parkId, "content", r.content, "time", Store.fmt(r.time, "yyyy-MM-dd HH:mm"), "up", r.up,
				"name", r.user.nick, "headUrl", r.user.head);
	}

	/** The park's replies, newest first. */
	static List<Reply> repliesOf(Call c, int parkId) {
		c.s.park(parkId);
		return c.o.replies.stream().filter(r -> r.parkId == parkId).sorted(Comparator.comparingInt((Reply r) -> r.id).reversed())
				.collect(Collectors.toList());
	}

	static Map<String, Object> list(List<Reply> rs) {
		if (rs.isEmpty())
			throw new Fail(-2, "没有更多评论了");
		return m("list", rs.stream().map(OldApi::replyJson).collect(Collectors.toList()));
	}

	/** The two most liked replies (newer first among equals). */
	static Map<String, Object> topReplies(Call c) {
		return list(repliesOf(c, Integer.parseInt(c.p(0))).stream().sorted(Comparator.comparingInt((Reply r) -> -r.up)).limit(2)
				.collect(Collectors.toList()));
	}

	/** getParkReply: parkId, replyId ("0" = from the newest), forward ("N" = newer than replyId, "O" = older); 15 a page. */
	static Map<String, Object> replies(Call c) {
		int id = Integer.parseInt(c.p(1));
		boolean older = "O".equals(c.p(2));
		return list(repliesOf(c, Integer.parseInt(c.p(0))).stream().filter(r -> id == 0 || (older ? r.id < id : r.id > id)).limit(15)
				.collect(Collectors.toList()));
	}

	/** addParkReply: parkId, content, userId. */
	static Map<String, Object> addReply(Call c) {
		User u = c.user(2);
		c.s.park(Integer.parseInt(c.p(0)));
		if (c.p(1).trim().isEmpty())
			throw new Fail(-1, "请输入评论内容");
		Reply r = new Reply();
		r.id = ++c.s.seq;
		r.parkId = Integer.parseInt(c.p(0));
		r.user = u;
		r.content = c.p(1).trim();
		r.time = Store.now();
		c.o.replies.add(r);
		return m("msg", "评论成功");
	}

	/** upReply: replyId, userId; one like per user. */
	static Map<String, Object> upReply(Call c) {
		User u = c.user(1);
		Reply r = c.o.replies.stream().filter(x -> String.valueOf(x.id).equals(c.p(0))).findFirst().orElseThrow(() -> new Fail(-1, "该评论不存在"));
		if (!r.likers.add(u))
			throw new Fail(-1, "您已经赞过了");
		r.up++;
		return m();
	}

	/** addCollectPark / delCollectPark: userId, parkId; -3 = collected already. */
	static Map<String, Object> collect(Call c, boolean add) {
		User u = c.user(0);
		int parkId = c.s.park(Integer.parseInt(c.p(1))).parkID;
		Set<Integer> mine = c.o.collects.computeIfAbsent(u, k -> new HashSet<>());
		if (add && !mine.add(parkId))
			throw new Fail(-3, "您已收藏过该停车场");
		if (!add && !mine.remove(parkId))
			throw new Fail(-1, "您没有收藏该停车场");
		return m("msg", add ? "收藏成功" : "已取消收藏");
	}

	/** loadParkData: cityId, the newest time the app holds ("0" = none); the city's parks newer than that. */
	static Map<String, Object> parkData(Call c) {
		if (Integer.parseInt(c.p(0)) != CITY || c.o.parksTime.compareTo(c.p(1)) <= 0)
			throw new Fail(-2, "没有新的停车场数据");
		return m("list", c.s.parks.stream().map(p -> m("parkName", p.parkName, "addr", p.parkAddress, "time", c.o.parksTime))
				.collect(Collectors.toList()));
	}
}
