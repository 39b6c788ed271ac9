// Replacement for the app's backend server: reservations (create, detail, cancel, extend, settle) and the order lists.
package stubs.server;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubs.server.Main.Fail;
import stubs.server.Main.Req;
import stubs.server.Store.Order;
import stubs.server.Store.Space;
import stubs.server.Store.User;

import static stubs.server.Store.m;

final class Orders {
	/** Seconds an unpaid reservation waits for payment. */
	static final int PAY_WINDOW = 900;
	/** How far past its end a reservation can be extended, at most. */
	static final int MAX_EXTEND = 12 * 3600;
	/** Seconds the exit voucher of a closed order stays valid: its OutTime is the latest time to drive out. */
	static final int EXIT_TIME = 900;

	static void register(Main s) {
		s.on("NpReservePark", Orders::reserve);
		s.on("NpReserveOrder", r -> json(order(r, true), r));
		s.on("NpHasReserveOrder", Orders::unfinished);
		s.on("NpReserveCancel", Orders::cancel);
		s.on("NpParkContinueCost", r -> m("Money", extendCost(r, order(r, false))));
		s.on("NpReserveContinue", Orders::extend);
		s.on("NpParkSettleCost", Orders::settleCost);
		s.on("NpReserveSettle", Orders::settle);
		s.on("NpReserveOrderList", Orders::list);
		s.on("NpMyOrderList", Orders::lotOrders);
	}

	/** The request's OrderNo: the user's own order, or (when ownerMayView) one on the user's space. */
	static Order order(Req r, boolean ownerMayView) {
		for (Order o : r.s.orders)
			if (o.no.equals(r.str("OrderNo")) && (o.user == r.u || ownerMayView && r.u.phone.equals(o.space.owner)))
				return o;
		throw new Fail(-1, "订单不存在");
	}

	static Object reserve(Req r) {
		User u = r.u;
		for (Order o : r.s.orders)
			if (o.user == u && o.status < 4)
				throw new Fail(-15, o.no);
		Space sp = r.s.space(r.i("ParkPointId"));
		long b = r.l("BeginTime"), e = r.l("EndTime"), now = Store.now();
		if (r.str("CarNo") == null || r.str("CarNo").isEmpty())
			throw new Fail(-1, "请选择车辆");
		if (e <= b)
			throw new Fail(-1, "结束时间须晚于开始时间");
		if (b > now + Store.AHEAD)
			throw new Fail(-1, "只能提前2个小时预约");
		if (!r.s.open(sp, b))
			throw new Fail(-1, "该车位在所选时间不开放");
		if (r.s.taken(sp, b, e, null) != null)
			throw new Fail(-1, "该车位在所选时间已被预约");
		Order o = new Order();
		o.no = r.s.no("R");
		o.consumeNo = r.s.no("C");
		o.user = u;
		o.space = sp;
		o.carNo = r.str("CarNo");
		o.begin = b;
		o.end = e;
		o.create = now;
		o.expire = now + PAY_WINDOW;
		o.deposit = o.stopCarMoney = sp.price * Store.hours(e - b);
		r.s.orders.add(0, o);
		return m("OrderNo", o.no, "Car", car(o), "BeginTime", b, "EndTime", e, "Balance", u.money, "Deposit", o.deposit, "Money", 0,
				"StopCarMoney", o.stopCarMoney, "Recharge", Math.max(0, o.deposit - u.money), "Consume", m("OrderNo", o.consumeNo),
				"ParkPoint", r.s.point(sp, r, b));
	}

	static Map<String, Object> car(Order o) {
		return o.user.cars.stream().filter(c -> o.carNo.equals(c.get("CarNo"))).findFirst()
				.orElse(m("CarNo", o.carNo, "EngineNo", "", "FrameNo", ""));
	}

	/** NrReserveOrder. */
	static Map<String, Object> json(Order o, Req r) {
		Space sp = o.space;
		long now = Store.now();
		User owner = sp.owner == null ? null : r.s.users.get(sp.owner);
		return m("OrderNo", o.no, "Cost", m("CostType", 2, "CostPrice", sp.price, "OverTimePrice", sp.price, "OverTimeMaxHour", 0, "OverTimeMaxMoney", 0),
				"GoOnReserveTime", extendLimit(r.s, o), "BespokenMoney", 0, "StopCarMoney", o.stopCarMoney,
				"OverTimeMoney", o.status == 2 && now > o.end ? sp.price * Store.hours(now - o.end) : 0, "ExpireTime", o.expire,
				"Hours", (o.end - o.begin) / 3600.0, "BeginTime", String.valueOf(o.begin), "EndTime", String.valueOf(o.end),
				"ParkPoint", r.s.point(sp, r, o.begin), "Money", 0, "Status", o.status, "Remark", sp.remark, "Car", car(o),
				"Lock", r.s.lockBean(sp, o.begin - 1800, o.status == 2 ? Math.max(o.end, now + 3600) : o.end),
				"Consume", m("OrderNo", o.consumeNo), "User", r.s.userInfo(o.user, r, false),
				"ParkUser", owner != null ? r.s.userInfo(owner, r, false) : sp.owner == null ? null : m("MobileNo", sp.owner, "RealMobileNo", sp.owner),
				"ReserveOrderFinish", m("InTime", o.inTime, "OutTime", o.outTime), "Deposit", o.deposit, "CreateTime", o.create);
	}

	/** NrHasReserveOrder: the user's unfinished reservation, or null. */
	static Object unfinished(Req r) {
		for (Order o : r.s.orders)
			if (o.user == r.u && o.status < 4)
				return m("OrderNo", o.no, "Status", o.status, "ParkPoint", r.s.point(o.space, r, o.begin));
		return null;
	}

	/** The parking fee at the space's hourly price: from arrival (or the reserved start) to the later of now and the reserved end. */
	static int cost(Order o, long now) {
		if (o.status == 0 || o.status == 1 && now < o.begin)
			return 0;
		long start = o.inTime > 0 ? Math.min(o.inTime, o.begin) : o.begin;
		return o.space.price * Store.hours(Math.max(now, o.end) - start);
	}

	/** Closes the order at this cost: pays the difference from the balance (or refunds it) and credits the space's owner. */
	static void close(Store s, Order o, int cost, int status) {
		User u = o.user;
		int diff = cost - o.paid;
		if (diff > u.money)
			throw new Fail(-14, Store.lessMoney(diff - u.money));
		u.money -= diff;
		if (diff != 0)
			s.record(u, diff > 0 ? "停车费补缴" : "预约押金退还", Math.abs(diff), diff > 0 ? 1 : 2, diff > 0 ? Store.PAY : Store.REFUND, 1, o.no);
		if (cost > 0 && o.space.owner != null) {
			User w = s.user(o.space.owner);
			w.earning += cost;
			s.record(w, "车位出租收益", cost, 2, Store.EARN, 1, o.no);
		}
		o.paid = o.stopCarMoney = cost;
		o.outTime = Store.now() + EXIT_TIME;
		o.status = status;
	}

	/** Unpaid orders are dropped; paid ones not yet parked keep what is due (nothing before the start) and refund the rest. */
	static Object cancel(Req r) {
		Order o = order(r, false);
		if (o.status == 0)
			o.status = 5;
		else if (o.status == 1)
			close(r.s, o, Math.min(cost(o, Store.now()), o.paid), 5);
		else
			throw new Fail(-1, o.status == 2 ? "车辆已入场，请结算订单" : "订单已结束");
		return json(o, r);
	}

	/** Latest end an extension may reach: the next reservation of the space, at most MAX_EXTEND past the end. */
	static long extendLimit(Store s, Order o) {
		long limit = o.end + MAX_EXTEND;
		for (Order x : s.orders)
			if (x != o && x.space == o.space && x.status < 4 && x.begin >= o.end)
				limit = Math.min(limit, x.begin);
		return limit;
	}

	/** Quote for moving the end to EndTime: price per hour x extra hours. */
	static int extendCost(Req r, Order o) {
		long e = r.l("EndTime");
		if (o.status > 2)
			throw new Fail(-1, "订单已结束");
		if (e <= o.end)
			throw new Fail(-1, "续约时间须晚于原结束时间");
		if (e > extendLimit(r.s, o) || r.s.taken(o.space, o.end, e, o) != null)
			throw new Fail(-1, "该车位在续约时间已被预约");
		return o.space.price * Store.hours(e - o.end);
	}

	static Object extend(Req r) {
		Order o = order(r, false);
		o.stopCarMoney += extendCost(r, o);
		o.end = r.l("EndTime");
		return json(o, r);
	}

	/** NrParkSettleCost: what settling now would cost, and what is missing from the balance. */
	static Object settleCost(Req r) {
		Order o = order(r, false);
		if (o.status > 2)
			throw new Fail(-1, "订单已结束");
		long now = Store.now();
		int cost = cost(o, now), less = Math.max(0, cost - o.paid - o.user.money);
		return m("Deposit", o.deposit, "InMoney", o.paid, "NeedInMoney", less, "LessMoney", less, "CostMoney", cost,
				"CreateTime", o.create, "BeginTime", o.begin, "EndTime", Math.max(now, o.end), "Money", cost, "BespokenMoney", 0,
				"OverTimeMoney", now > o.end && o.status > 0 ? o.space.price * Store.hours(now - o.end) : 0,
				"ReturnMoney", Math.max(0, o.paid - cost), "StopCarMoney", cost,
				"PromptMessage", String.format("按%.2f元/小时计费，不足1小时按1小时计", o.space.price / 100.0));
	}

	static Object settle(Req r) {
		Order o = order(r, false);
		if (o.status != 1 && o.status != 2)
			throw new Fail(-1, o.status == 0 ? "订单未支付" : "订单已结束");
		close(r.s, o, cost(o, Store.now()), 4);
		return json(o, r);
	}

	/** NrReserveOrderList: the user's reservations, newest first, 10 a page. */
	static Object list(Req r) {
		List<Order> all = r.s.orders.stream().filter(o -> o.user == r.u).collect(Collectors.toList());
		return m("AllRecord", all.size(), "List", Store.page(all, r.page(), r.size(10)).stream().map(o -> m("OrderNo", o.no,
				"ParkPoint", r.s.point(o.space, r, o.begin), "CreateTime", String.valueOf(o.create), "Status", o.status)).collect(Collectors.toList()));
	}

	/** NrMyOrderList: reservations of the user's own spaces (ParkingLotOrder). */
	static Object lotOrders(Req r) {
		List<Order> all = r.s.orders.stream().filter(o -> r.u.phone.equals(o.space.owner)).collect(Collectors.toList());
		return m("AllRecord", all.size(), "List", Store.page(all, r.page(), r.size(10)).stream().map(o -> m("OrderNo", o.no,
				"ParkPoint", r.s.point(o.space, r, o.begin), "CreateTime", Store.fmt(o.create, "yyyy-MM-dd HH:mm"),
				"User", r.s.userInfo(o.user, r, false), "Status", o.status)).collect(Collectors.toList()));
	}
}
