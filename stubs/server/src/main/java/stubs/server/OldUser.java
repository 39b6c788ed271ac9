// Replacement for the app's backend server: the older API's user centre and wallet (profile edits, favourite parks, footprints,
// spending, ratings, group-buy orders and their coupons, points and the vouchers bought with them), seeded from seed-user.json.
package stubs.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import stubs.server.Main.Fail;
import stubs.server.OldApi.Call;
import stubs.server.OldApi.Method;
import stubs.server.Store.MoneyRec;
import stubs.server.Store.User;

import static stubs.server.OldApi.on;
import static stubs.server.Store.m;

final class OldUser {
	/** Lists come 15 a page, newest first; the cursor is the last item's datetime ("0" or "" = the first page). */
	static final int PAGE = 15;
	static final String TIME = "yyyy-MM-dd HH:mm:ss";
	/** Points for rating a group purchase. */
	static final int STAR_POINTS = 5;
	/** Group-buy order status (getOrder's type): 1 unpaid, 2 paid, 3 refund asked, 4 refunded. */
	static final int UNPAID = 1, PAID = 2, REFUNDING = 3, REFUNDED = 4;
	private static final int DAY = 86400;
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Map<OldApi, OldUser> DATA = Collections.synchronizedMap(new WeakHashMap<>());

	static void register() {
		Method parkInfo = OldApi.METHODS.get("getParkInfo");
		on("getParkInfo", c -> {
			Map<String, Object> r = parkInfo.run(c);
			User u = user(c.s, c.p(1));
			if (u != null)
				of(c).footprint(u, Integer.parseInt(c.p(0)));
			return r;
		});
		on("updateUserName", OldUser::nickname);
		on("updatePlateNumber", OldUser::plate);
		on("reSetPwd", OldUser::password);
		on("buildRand4ChangeMob", c -> OldApi.sms(c, true));
		on("changeMob", OldUser::changePhone);
		on("getCollectsPark", OldUser::collects);
		on("getFootprint", OldUser::footprints);
		on("getMyPay", OldUser::spending);
		on("getMyStar", OldUser::ratings);
		on("addGroupStar", OldUser::rate);
		on("getOrder", OldUser::orders);
		on("retOrder", OldUser::refund);
		on("getMyGroupSn", OldUser::coupons);
		on("getGroupSnInfo", OldUser::coupon);
		on("getIntegralLog", c -> m("list", page(of(c).hist(c.user(0)).points, p -> p.time, c.p(1)).stream()
				.map(p -> m("title", p.title, "mark", p.mark, "integral", p.integral, "type", p.type, "datetime", Store.fmt(p.time, TIME)))
				.collect(Collectors.toList())));
		on("getIntegralGoods", OldUser::goods);
		on("addIntegralGoods", OldUser::exchange);
		on("getUserIntegralGoods", OldUser::vouchers);
	}

	/** A line of the points log; type "+" earned, "-" spent. */
	static final class Point {
		String title, mark, type;
		int integral, days;
		long time;
	}

	/** A visit to a park's page; one per park, the latest. */
	static final class Foot {
		int parkId, days;
		long time;
	}

	/** A group-buy order (shares of a deal) and, once paid, its coupon (团购券) with the code shown at the shop. */
	static final class Order {
		String orderId, groupId, name, shopName, price, img, desc, sn, cause;
		int num, status, star, couponId, days, payDays, usedDays, deadlineDays;
		long time, payTime, used, deadline;
		List<Map<String, String>> serverList;

		double total() {
			return Double.parseDouble(price) * num;
		}

		/** The coupon's status: 0 usable, 1 used, 2 expired, 3 refund asked, 4 refunded. */
		int couponStatus() {
			return status == REFUNDING ? 3 : status == REFUNDED ? 4 : used != 0 ? 1 : Store.now() > deadline ? 2 : 0;
		}
	}

	/** Goods a shop offers for points; bought, they become the user's vouchers (days: how long a voucher lasts). */
	static final class Goods {
		String goodsId, goodsName, cost, shopName, addr, tel, img;
		int integral, cityId, days, listedDays;
		long listed;
	}

	static final class Voucher {
		Goods goods;
		String sn;
		long time, deadline;
	}

	/** One user's history. */
	static final class Hist {
		List<Point> points = new ArrayList<>();
		List<Foot> footprints = new ArrayList<>();
		List<Order> orders = new ArrayList<>();
		final List<Voucher> vouchers = new ArrayList<>();

		int points() {
			return points.stream().mapToInt(p -> "+".equals(p.type) ? p.integral : -p.integral).sum();
		}

		void point(String title, String mark, int integral, String type) {
			Point p = new Point();
			p.title = title;
			p.mark = mark;
			p.integral = integral;
			p.type = type;
			p.time = Store.now();
			points.add(0, p);
		}
	}

	List<Goods> goods;
	/** The seeded histories by phone, taken by the user with that phone on first use. */
	Map<String, Hist> users;
	final Map<User, Hist> hists = new HashMap<>();
	/** Old-API ids (a user's first phone) of users who bound another phone since. */
	final Map<String, User> formerIds = new HashMap<>();
	int seq = 100;

	static OldUser of(Call c) {
		return of(c.s);
	}

	static OldUser of(Store s) {
		return DATA.computeIfAbsent(s.old, k -> seed());
	}

	private static OldUser seed() {
		try (InputStream in = Main.resource("seed-user.json")) {
			OldUser d = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), OldUser.class);
			long now = Store.now();
			for (Goods g : d.goods)
				g.listed = now + g.listedDays * DAY;
			for (Hist h : d.users.values()) {
				int i = 0;
				for (Point p : h.points)
					p.time = now + p.days * DAY - ++i;
				for (Foot f : h.footprints)
					f.time = now + f.days * DAY - ++i;
				for (Order o : h.orders) {
					o.time = now + o.days * DAY - ++i;
					o.orderId = "T" + Store.fmt(o.time, "yyyyMMddHHmmss") + (++d.seq);
					if (o.status != UNPAID) {
						o.payTime = now + o.payDays * DAY - i;
						o.couponId = ++d.seq;
						o.deadline = now + o.deadlineDays * DAY;
						o.used = o.usedDays == 0 ? 0 : now + o.usedDays * DAY - i;
					}
				}
			}
			return d;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The user of an old-API id: the user with that phone, else the one whose first phone it was. */
	static User user(Store s, String id) {
		return s.users.containsKey(id) ? s.users.get(id) : of(s).formerIds.get(id);
	}

	/** The user's points, for the old login reply. */
	static int points(Store s, User u) {
		return of(s).hist(u).points();
	}

	Hist hist(User u) {
		return hists.computeIfAbsent(u, k -> users.containsKey(u.phone) ? users.remove(u.phone) : new Hist());
	}

	void footprint(User u, int parkId) {
		List<Foot> fs = hist(u).footprints;
		fs.removeIf(f -> f.parkId == parkId);
		Foot f = new Foot();
		f.parkId = parkId;
		f.time = Store.now();
		fs.add(0, f);
	}

	/** Items older than the cursor (a datetime; "0" or "" = from the newest), one page. */
	static <T> List<T> page(List<T> items, Function<T, Long> time, String cursor) {
		boolean first = cursor.isEmpty() || "0".equals(cursor);
		return items.stream().sorted(Comparator.comparing(time).reversed())
				.filter(x -> first || Store.fmt(time.apply(x), TIME).compareTo(cursor) < 0).limit(PAGE).collect(Collectors.toList());
	}

	static String money(double yuan) {
		return yuan == Math.rint(yuan) ? String.valueOf((long) yuan) : String.format("%.2f", yuan);
	}

	// ---- profile ----

	static Map<String, Object> nickname(Call c) {
		User u = c.user(0);
		if (c.p(1).trim().isEmpty())
			throw new Fail(-1, "请输入昵称");
		u.nick = c.p(1).trim();
		return m("msg", "昵称修改成功");
	}

	/** updatePlateNumber: userId, plate "<area>-<6 chars>"; it becomes the user's first car. */
	static Map<String, Object> plate(Call c) {
		User u = c.user(0);
		if (!c.p(1).matches("[^-]+-[A-Za-z0-9]{6}"))
			throw new Fail(-1, "车牌号格式不正确");
		String no = c.p(1).replace("-", "").toUpperCase();
		u.cars.removeIf(car -> no.equals(car.get("CarNo")));
		if (u.cars.isEmpty())
			u.cars.add(m("CarNo", no, "EngineNo", "", "FrameNo", ""));
		else
			u.cars.get(0).put("CarNo", no);
		return m("msg", "车牌修改成功");
	}

	/** reSetPwd: userId, MD5 of the old password, MD5 of the new one. */
	static Map<String, Object> password(Call c) {
		User u = c.user(0);
		if (!c.p(1).equalsIgnoreCase(c.o.passwords.get(u)))
			throw new Fail(-1, "原密码错误");
		if (c.p(2).isEmpty())
			throw new Fail(-1, "请输入新密码");
		c.o.passwords.put(u, c.p(2));
		return m("msg", "密码修改成功");
	}

	/** changeMob: userId, new phone, the code sent to the bound phone (buildRand4ChangeMob); the account moves to the new phone. */
	static Map<String, Object> changePhone(Call c) {
		User u = c.user(0);
		String phone = c.p(1);
		if (!phone.matches("1\\d{10}"))
			throw new Fail(-1, "手机号码格式不正确");
		if (c.s.users.containsKey(phone))
			throw new Fail(-1, "该手机号码已被绑定");
		Users.checkSms(c.s, u.phone, c.p(2));
		c.s.users.remove(u.phone);
		of(c).formerIds.putIfAbsent(u.phone, u);
		u.phone = phone;
		c.s.users.put(phone, u);
		return m("msg", "绑定手机修改成功");
	}

	// ---- parks ----

	static Map<String, Object> collects(Call c) {
		Set<Integer> mine = c.o.collects.getOrDefault(c.user(0), Set.of());
		return m("list", c.s.parks.stream().filter(p -> mine.contains(p.parkID)).map(p -> m("parkId", p.parkID, "parkName", p.parkName,
				"addr", p.parkAddress, "latitude", "" + p.lat, "longitude", "" + p.lon)).collect(Collectors.toList()));
	}

	/** getFootprint: userId, "W" the last 7 days / "M" the last 30 days (each whole) / "A" all (paged), cursor; -2 = no more. */
	static Map<String, Object> footprints(Call c) {
		String type = c.p(1);
		long since = "W".equals(type) ? Store.now() - 7 * DAY : "M".equals(type) ? Store.now() - 30 * DAY : Long.MIN_VALUE;
		List<Foot> fs = of(c).hist(c.user(0)).footprints.stream().filter(f -> f.time >= since).collect(Collectors.toList());
		fs = "A".equals(type) ? page(fs, f -> f.time, c.p(2)) : "0".equals(c.p(2)) ? fs : List.of();
		if (fs.isEmpty())
			throw new Fail(-2, "没有更多足迹了");
		return m("list", fs.stream().map(f -> m("parkId", f.parkId, "parkName", c.s.park(f.parkId).parkName, "datetime",
				Store.fmt(f.time, TIME))).collect(Collectors.toList()));
	}

	// ---- spending ----

	/** getMyPay: this month's spending in yuan (reservations paid less refunds, and group-buy orders paid), and max, the most
	 * spent in any month, as the chart's full width; -1 = nothing spent yet. */
	static Map<String, Object> spending(Call c) {
		User u = c.user(0);
		Map<String, Double> months = new TreeMap<>();
		for (MoneyRec r : c.s.moneyRecs)
			if (r.user == u && (r.kind == Store.PAY || r.kind == Store.REFUND))
				months.merge(Store.fmt(r.time, "yyyy-MM"), (r.kind == Store.PAY ? r.money : -r.money) / 100.0, Double::sum);
		for (Order o : of(c).hist(u).orders)
			if (o.status == PAID)
				months.merge(Store.fmt(o.payTime, "yyyy-MM"), o.total(), Double::sum);
		double max = months.values().stream().mapToDouble(Double::doubleValue).max().orElse(0);
		if (max <= 0)
			throw new Fail(-1, "暂无消费记录");
		return m("pay", money(Math.max(0, months.getOrDefault(Store.fmt(Store.now(), "yyyy-MM"), 0.0))), "max", (int) Math.ceil(max));
	}

	// ---- group-buy orders, coupons, ratings ----

	Order order(User u, String orderId) {
		return hist(u).orders.stream().filter(o -> o.orderId.equals(orderId)).findFirst().orElseThrow(() -> new Fail(-1, "订单不存在"));
	}

	/** getOrder: userId, type (1 unpaid, 2 paid, 3 refunds: asked or done), cursor. */
	static Map<String, Object> orders(Call c) {
		int type = Integer.parseInt(c.p(1));
		List<Order> os = of(c).hist(c.user(0)).orders.stream().filter(o -> type == REFUNDING ? o.status >= REFUNDING : o.status == type)
				.collect(Collectors.toList());
		return m("list", page(os, o -> o.time, c.p(2)).stream().map(o -> m("orderId", o.orderId, "orderName", o.name, "orderPrice", o.price,
				"orderDesc", o.desc, "num", o.num, "datetime", Store.fmt(o.time, TIME), "img", o.img, "status", o.status))
				.collect(Collectors.toList()));
	}

	/** retOrder: userId, orderId, cause; a paid order whose coupon is unused may ask its refund. */
	static Map<String, Object> refund(Call c) {
		Order o = of(c).order(c.user(0), c.p(1));
		if (c.p(2).trim().isEmpty())
			throw new Fail(-1, "请选择退款原因");
		if (o.status != PAID || o.used != 0)
			throw new Fail(-1, "该订单不能退款");
		o.status = REFUNDING;
		o.cause = c.p(2).trim();
		return m("msg", "退款申请已提交");
	}

	/** getMyGroupSn: userId, flag cursor (the last coupon's id; "" or "0" = the newest); the coupons of paid orders; -2 = no more. */
	static Map<String, Object> coupons(Call c) {
		int before = c.p(1).isEmpty() ? 0 : Integer.parseInt(c.p(1));
		List<Map<String, Object>> list = of(c).hist(c.user(0)).orders.stream().filter(o -> o.couponId != 0 && (before == 0 || o.couponId < before))
				.sorted(Comparator.comparingInt((Order o) -> -o.couponId)).limit(PAGE)
				.map(o -> m("id", o.couponId, "imgUrl", o.img, "name", o.name, "price", money(o.total()), "status", o.couponStatus(),
						"deadline", Store.fmt(o.deadline, TIME), "flag", o.couponId, "orderId", o.orderId, "groupId", o.groupId))
				.collect(Collectors.toList());
		if (list.isEmpty())
			throw new Fail(-2, "没有更多团购券了");
		return m("list", list);
	}

	/** getGroupSnInfo: coupon id. */
	static Map<String, Object> coupon(Call c) {
		Order o = of(c).hists.values().stream().flatMap(h -> h.orders.stream()).filter(x -> x.couponId != 0 && c.p(0).equals("" + x.couponId))
				.findFirst().orElseThrow(() -> new Fail(-1, "团购券不存在"));
		return m("serverList", o.serverList, "id", o.couponId, "status", o.couponStatus(), "deadline", Store.fmt(o.deadline, TIME),
				"snCode", o.sn, "imgUrl", o.img, "name", o.name, "price", money(o.total()), "paymentTime", Store.fmt(o.payTime, TIME),
				"orderId", o.orderId, "desc", o.desc,
				"cost", money(o.serverList.stream().mapToDouble(s -> Double.parseDouble(s.get("cost"))).sum() * o.num));
	}

	/** getMyStar: userId, cursor; the orders whose coupon was used, to rate, by the time of use. */
	static Map<String, Object> ratings(Call c) {
		List<Order> os = of(c).hist(c.user(0)).orders.stream().filter(o -> o.used != 0 && o.status == PAID).collect(Collectors.toList());
		return m("list", page(os, o -> o.used, c.p(1)).stream().map(o -> m("shopName", o.shopName, "datetime", Store.fmt(o.used, TIME),
				"isStar", o.star > 0 ? 1 : 0, "id", o.orderId, "cost", money(o.total()), "groupName", o.name)).collect(Collectors.toList()));
	}

	/** addGroupStar: userId, orderId, stars (1-5); a used coupon's order is rated once and earns points. */
	static Map<String, Object> rate(Call c) {
		User u = c.user(0);
		Order o = of(c).order(u, c.p(1));
		int stars = Integer.parseInt(c.p(2));
		if (o.used == 0)
			throw new Fail(-1, "团购券使用后才能评价");
		if (o.star > 0)
			throw new Fail(-1, "您已评价过该团购");
		if (stars < 1 || stars > 5)
			throw new Fail(-1, "请选择评分");
		o.star = stars;
		of(c).hist(u).point("评价团购", o.name, STAR_POINTS, "+");
		return m("msg", "评价成功，获得" + STAR_POINTS + "积分");
	}

	// ---- points and vouchers ----

	/** getIntegralGoods: Baidu city id, cursor; the city's goods, newest listed first. */
	static Map<String, Object> goods(Call c) {
		List<Goods> gs = of(c).goods.stream().filter(g -> c.p(0).equals("" + g.cityId)).collect(Collectors.toList());
		return m("list", page(gs, g -> g.listed, c.p(1)).stream().map(g -> m("goodsId", g.goodsId, "cost", g.cost, "shopName", g.shopName,
				"addr", g.addr, "tel", g.tel, "goodsName", g.goodsName, "integral", g.integral, "datetime", Store.fmt(g.listed, TIME),
				"img", g.img)).collect(Collectors.toList()));
	}

	/** addIntegralGoods: userId, goodsId; the points are spent and a voucher with its code is made. */
	static Map<String, Object> exchange(Call c) {
		Hist h = of(c).hist(c.user(0));
		Goods g = of(c).goods.stream().filter(x -> x.goodsId.equals(c.p(1))).findFirst().orElseThrow(() -> new Fail(-1, "该商品不存在"));
		if (h.points() < g.integral)
			throw new Fail(-1, "积分不足");
		h.point("积分兑换", g.goodsName, g.integral, "-");
		Voucher v = new Voucher();
		v.goods = g;
		v.sn = String.format("%010d", RANDOM.nextInt(1000000000));
		v.time = Store.now();
		v.deadline = v.time + g.days * DAY;
		h.vouchers.add(v);
		return m("msg", "兑换成功");
	}

	/** getUserIntegralGoods: userId, cursor; status 0 usable, 2 expired; -2 = no more. */
	static Map<String, Object> vouchers(Call c) {
		List<Voucher> vs = page(of(c).hist(c.user(0)).vouchers, v -> v.time, c.p(1));
		if (vs.isEmpty())
			throw new Fail(-2, "没有更多代金券了");
		return m("list", vs.stream().map(v -> m("goodsName", v.goods.goodsName, "integral", v.goods.integral, "datetime", Store.fmt(v.time, TIME),
				"deadline", Store.fmt(v.deadline, TIME), "sn", v.sn, "status", Store.now() > v.deadline ? 2 : 0, "cost", v.goods.cost,
				"imgUrl", v.goods.img)).collect(Collectors.toList()));
	}
}
