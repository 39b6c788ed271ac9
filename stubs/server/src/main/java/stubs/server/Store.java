// Replacement for the app's backend server: the in-memory store (seeded from seed.json) and the reply shapes shared by the areas.
package stubs.server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.server.Main.Fail;
import stubs.server.Main.Req;

final class Store {
	/** New-API times are seconds since 2010-01-01 00:00 +08:00. */
	static final long BASE = 1262275200L;
	/** The server's time zone (China): its days, weekdays and open periods; tests may move it (TestServer.setZone). */
	static ZoneId ZONE = ZoneId.of("Asia/Shanghai");
	/** LockBean.UDStatus values (1 raised, 3 lowered); uploads use 4 up / 5 down / 6 fault. */
	static final int UP = 1, DOWN = 3;
	/** A reservation's start may be chosen up to two hours ahead. */
	static final int AHEAD = 7200;
	/** Money record kinds (NpUserComsume.ConsumeType numbers, plus the server's own ones). */
	static final int PAY = 1, WITHDRAW = 2, REFUND = 3, EARN = 4, WITHDRAW_EARN = 5, RECHARGE = 6;

	static class Park {
		int parkID, parkPointAllNum, parkPointEmpty, parkType, sourceChannel, isShow;
		String parkName, parkAddress, costMap, costApp, costHour, costTime, remark, feeRule;
		double lat, lon;
		boolean isMoreParkEnter;
		String[] imgUrls;
	}

	static class Space {
		int parkPointID, parkID, parkPointType, price, minTime, openStatus = 1;
		String parkPointName, address, owner, remark;
		double lat, lon;
		String[] imgUrls;
		List<Period> periods = new ArrayList<>();
		Lock lock;
	}

	/** An open period: times of day "HH:mm:ss", Weeks "0,1,..6" (0 = Sunday), Status 1 open / 2 not open. */
	static class Period {
		int id, status = 1;
		String beginTime, endTime, weeks = "0,1,2,3,4,5,6";
	}

	static class Lock {
		String name, mac;
		int sign, maxVm, minRate, uDStatus = UP, lastUpload;
		double voltage;
	}

	static class User {
		String phone, nick, age = "", head, realName, idCard, certImg, certRemark = "", push;
		int sex = 1, realNameStatus, parkAuth, money, earning;
		List<Map<String, Object>> addresses = new ArrayList<>(), cars = new ArrayList<>();
		Map<String, Object> pin;
		String sid;
	}

	/** A reservation. Status 0 awaiting payment, 1 awaiting parking, 2 parked, 4 finished, 5 cancelled. */
	static class Order {
		String no, consumeNo, carNo;
		User user;
		Space space;
		long begin, end, create, expire, inTime, outTime;
		int status, paid, deposit, stopCarMoney;
	}

	/** A money movement on a user's account; OrderType 2 = income, 1 = payout; Status 0 reviewing, 1 done. */
	static class MoneyRec {
		String no, title, account;
		User user;
		int kind, orderType, money, status;
		long time;
	}

	static class Recharge {
		String no;
		User user;
		int money, type;
		boolean paid;
	}

	static class Grant {
		int id;
		Space space;
		String phone;
		long begin, end;
	}

	static class Comment {
		int parkId, star;
		User user;
		String msg;
		long time;
	}

	static class Seed {
		JsonObject config;
		List<Park> parks;
		List<Space> spaces;
	}

	final JsonObject config;
	final List<Park> parks;
	final List<Space> spaces;
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, User> sids = new HashMap<>();
	final Set<String> kicked = new HashSet<>();
	final Map<String, String> smsCodes = new HashMap<>();
	final List<Order> orders = new ArrayList<>();
	final List<MoneyRec> moneyRecs = new ArrayList<>();
	final Map<String, Recharge> recharges = new HashMap<>();
	final List<Grant> grants = new ArrayList<>();
	final List<Comment> comments = new ArrayList<>();
	final List<Map<String, Object>> feedback = new ArrayList<>(), corrections = new ArrayList<>(), navs = new ArrayList<>();
	final Map<String, byte[]> images = new HashMap<>();
	int seq = 1000;

	Store(Seed seed) {
		config = seed.config;
		parks = seed.parks;
		spaces = seed.spaces;
		for (Space sp : spaces)
			for (Period p : sp.periods)
				p.id = ++seq;
	}

	static Store fromSeed() {
		try (InputStream in = Main.resource("seed.json")) {
			return new Store(new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create()
					.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// ---- time, numbers, helpers ----

	static long now() {
		return System.currentTimeMillis() / 1000 - BASE;
	}

	static String fmt(long t, String pattern) {
		return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochSecond(t + BASE).atZone(ZONE));
	}

	static int secs(String hms) {
		String[] a = hms.split(":");
		return Integer.parseInt(a[0]) * 3600 + Integer.parseInt(a[1]) * 60 + (a.length > 2 ? Integer.parseInt(a[2]) : 0);
	}

	/** Whole hours, rounded up, at least one. */
	static int hours(long secs) {
		return (int) Math.max(1, (secs + 3599) / 3600);
	}

	String no(String prefix) {
		return prefix + fmt(now(), "yyyyMMddHHmmss") + (++seq);
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** Page pageIndex (from 1) of pageSize items. */
	static <T> List<T> page(List<T> all, int index, int size) {
		int from = (Math.max(index, 1) - 1) * size;
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** Distance in metres. */
	static int dist(double lat1, double lon1, double lat2, double lon2) {
		double r = Math.PI / 180, a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
				+ Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lon2 - lon1) * r / 2), 2);
		return (int) Math.round(12742000 * Math.asin(Math.sqrt(a)));
	}

	static String lessMoney(int fen) {
		return "{\"LessMoney\":" + fen + "}";
	}

	// ---- users ----

	/** The user with this phone, made on first use (first SMS login, or an owner's first earning). */
	User user(String phone) {
		return users.computeIfAbsent(phone, p -> {
			User u = new User();
			u.phone = p;
			u.nick = "用户" + p.substring(Math.max(0, p.length() - 4));
			if (spaces.stream().anyMatch(sp -> p.equals(sp.owner)))
				u.parkAuth = 4;
			return u;
		});
	}

	MoneyRec record(User u, String title, int money, int orderType, int kind, int status, String account) {
		MoneyRec r = new MoneyRec();
		r.no = no("M");
		r.user = u;
		r.title = title;
		r.money = money;
		r.orderType = orderType;
		r.kind = kind;
		r.status = status;
		r.account = account;
		r.time = now();
		moneyRecs.add(0, r);
		return r;
	}

	/** Only tests call this: the payment stand-in never confirms a recharge by itself. */
	void payRecharge(String no) {
		Recharge c = recharges.get(no);
		c.paid = true;
		c.user.money += c.money;
		record(c.user, "余额充值", c.money, 2, RECHARGE, 1, c.no);
	}

	/** NrUserInfo. */
	Map<String, Object> userInfo(User u, Req r, boolean withSid) {
		// an approved owner (ParkAuth 4, which every space's owner is), with a space or not yet
		boolean lord = u.parkAuth == 4;
		return m("Sid", withSid ? u.sid : null, "UserId", u.phone, "MobileNo", u.phone, "RealMobileNo", u.phone,
				"HeadImgUrl", r.img(u.head), "NickName", u.nick, "UserStatus", lord ? 0x08 : 0, "AccountType", 0, "Sex", u.sex,
				"Age", u.age, "RealName", u.realName, "IDCard", u.idCard, "RealNameStatus", u.realNameStatus,
				"SubMoney", 0, "Money", u.money, "EarningMoney", u.earning,
				"UserPark", u.pin == null ? List.of() : List.of(u.pin), "UserCar", u.cars);
	}

	Map<String, Object> balance(User u) {
		// nothing here fills a second balance (SubMoney)
		return m("Money", u.money, "SubMoney", 0, "EarningMoney", u.earning);
	}

	String saveImage(String base64) {
		if (base64 == null || base64.isEmpty())
			return null;
		String name = "u" + (++seq) + ".jpg";
		images.put(name, Base64.getMimeDecoder().decode(base64));
		return name;
	}

	byte[] image(String name) {
		if (!name.matches("[\\w-]+\\.\\w+"))
			return null;
		if (images.containsKey(name))
			return images.get(name);
		try (InputStream in = Main.resource("img/" + name)) {
			return in == null ? null : in.readAllBytes();
		} catch (IOException e) {
			return null;
		}
	}

	// ---- parks and spaces ----

	Park park(int id) {
		return parks.stream().filter(p -> p.parkID == id).findFirst().orElseThrow(() -> new Fail(-1, "停车场不存在"));
	}

	Space space(int id) {
		return spaces.stream().filter(s -> s.parkPointID == id).findFirst().orElseThrow(() -> new Fail(-1, "车位不存在"));
	}

	Space spaceByMac(String mac) {
		return spaces.stream().filter(s -> s.lock != null && s.lock.mac.equalsIgnoreCase(String.valueOf(mac))).findFirst()
				.orElseThrow(() -> new Fail(-1, "车位锁不存在"));
	}

	/** Unpaid reservations past their payment deadline are cancelled. */
	void sweep() {
		for (Order o : orders)
			if (o.status == 0 && now() > o.expire)
				o.status = 5;
	}

	/** Whether the space is open at time t: open status 1 and an open period covering that weekday and time of day. */
	boolean open(Space sp, long t) {
		if (sp.openStatus != 1)
			return false;
		ZonedDateTime z = Instant.ofEpochSecond(t + BASE).atZone(ZONE);
		int day = z.getDayOfWeek().getValue() % 7, sod = z.toLocalTime().toSecondOfDay();
		for (Period p : sp.periods) {
			int b = secs(p.beginTime), e = secs(p.endTime);
			if (p.status == 1 && Arrays.asList(p.weeks.split(",")).contains("" + day) && (b <= e ? sod >= b && sod < e : sod >= b || sod < e))
				return true;
		}
		return false;
	}

	/** An unfinished reservation of the space overlapping [b, e), other than except. */
	Order taken(Space sp, long b, long e, Order except) {
		for (Order o : orders)
			if (o != except && o.space == sp && o.status < 4 && b < o.end && o.begin < e)
				return o;
		return null;
	}

	/** ParkPoint.Status at time t: 0 reservable, 1 not then (not open, or more than AHEAD seconds from now), 2 reserved. */
	int status(Space sp, long t) {
		return !open(sp, t) || t > now() + AHEAD ? 1 : taken(sp, t, t + 1, null) != null ? 2 : 0;
	}

	int bespoken(Park p, long t) {
		return (int) spaces.stream().filter(sp -> sp.parkID == p.parkID && status(sp, t) == 0).count();
	}

	/** The open periods as text, each ending in ';' ("08:00-12:00;14:00-18:00;"); day -1 = all days, else that weekday only. */
	String openText(Space sp, int day) {
		StringBuilder sb = new StringBuilder();
		for (Period p : sp.periods)
			if (p.status == 1 && (day < 0 || Arrays.asList(p.weeks.split(",")).contains("" + day)))
				sb.append(p.beginTime, 0, 5).append('-').append(p.endTime, 0, 5).append(';');
		return sb.toString();
	}

	/** ParkBean. */
	Map<String, Object> parkBean(Park p, long t) {
		return m("ParkID", p.parkID, "CostApp", p.costApp, "CostMap", p.costMap, "Lon", p.lon, "Lat", p.lat, "ParkName", p.parkName,
				"ParkPointAllNum", p.parkPointAllNum, "ParkPointEmpty", p.parkPointEmpty, "IsMoreParkEnter", p.isMoreParkEnter,
				"ParkType", p.parkType, "BespokenNum", bespoken(p, t));
	}

	/** ParkPoint, with Status at time t and today's (t's day) open period. */
	Map<String, Object> point(Space sp, Req r, long t) {
		ZonedDateTime z = Instant.ofEpochSecond(t + BASE).atZone(ZONE);
		int day = z.getDayOfWeek().getValue() % 7;
		long midnight = z.toLocalDate().atStartOfDay(ZONE).toEpochSecond() - BASE, b = 0, e = 0;
		for (Period p : sp.periods)
			if (p.status == 1 && b == 0 && Arrays.asList(p.weeks.split(",")).contains("" + day)) {
				b = midnight + secs(p.beginTime);
				e = midnight + secs(p.endTime);
			}
		return m("ParkPointID", sp.parkPointID, "ParkPointName", sp.parkPointName, "ParkPointType", sp.parkPointType,
				"Status", status(sp, t), "Address", sp.address, "OpenTime", openText(sp, -1), "ImgUrls", r.imgs(sp.imgUrls),
				"Price", String.valueOf(sp.price), "Lon", sp.lon, "Lat", sp.lat, "BeginOpenTime", b, "EndOpenTime", e,
				"OpenStatus", sp.openStatus, "MinTime", sp.minTime, "parkOrLock", sp.lock == null ? 0 : 1,
				"OpenTimeNow", openText(sp, day).replaceAll(";$", ""), "Park", parkBean(park(sp.parkID), t),
				"PriceUrl", "http://" + r.host + "/page/price/" + sp.parkPointID, "NeedKnowUrl", "http://" + r.host + "/page/notice");
	}

	/** LockBean, operable in [b, e]. */
	Map<String, Object> lockBean(Space sp, long b, long e) {
		Lock l = sp.lock;
		return l == null ? null : m("Name", l.name, "Mac", l.mac, "Sign", l.sign, "BeginTime", b, "EndTime", e, "Remark", sp.remark,
				"UDStatus", l.uDStatus, "UpBeginTime", b, "UpEndTime", e, "DownBeginTime", b, "DownEndTime", e,
				"MaxVm", l.maxVm, "MinRate", l.minRate);
	}

	/** The older CallAction API's own data (passwords, park replies, collects, share logs). */
	final OldApi old = new OldApi();
}
