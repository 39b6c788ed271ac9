// Replacement for the app's backend server: space owners: authentication, income, own spaces and open periods, locks and lock grants.
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubs.server.Main.Fail;
import stubs.server.Main.Req;
import stubs.server.Store.Grant;
import stubs.server.Store.MoneyRec;
import stubs.server.Store.Order;
import stubs.server.Store.Period;
import stubs.server.Store.Space;
import stubs.server.Store.User;

import static stubs.server.Store.m;

final class Owner {
	/** Lock grants and owners' own lock windows last this long. */
	static final long GRANT_TIME = 365L * 86400;

	static void register(Main s) {
		s.on("NpParkAuth", r -> {
			if (r.u.parkAuth != 4)
				r.u.parkAuth = 1;
			return m("Status", r.u.parkAuth);
		});
		s.on("NpParkAuthResult", r -> m("Status", r.u.parkAuth));
		s.on("NpUserIncome", Owner::income);
		s.on("NpMyParkingLotList", Owner::lots);
		s.on("NpMyParkingLotDetail", r -> detail(own(r, r.i("ParkPointId")), r));
		s.on("NpPeriodSet", Owner::periodSet);
		s.on("NpParkLockList", Owner::locks);
		s.on("NpParkLockBind", Owner::bind);
		s.on("NpParkLockGrantADD", Owner::grantAdd);
		s.on("NpParkLockGrantList", r -> {
			List<Map<String, Object>> list = grants(r, own(r, r.i("ParkPointId") != 0 ? r.i("ParkPointId") : r.s.spaceByMac(r.str("DeviceMac")).parkPointID));
			return m("AllRecord", list.size(), "List", list);
		});
		s.on("NpParkLockGrantDel", Owner::grantDel);
		s.on("NpLockStatusUpload", Owner::lockStatus);
		s.on("NpOperatePrivileges", Owner::operate);
	}

	/** The space, if the user owns it. */
	static Space own(Req r, int id) {
		Space sp = r.s.space(id);
		if (!r.u.phone.equals(sp.owner))
			throw new Fail(-1, "这不是您的车位");
		return sp;
	}

	/** NrUserIncome: the owner's earnings from rented spaces. */
	static Object income(Req r) {
		List<MoneyRec> all = r.s.moneyRecs.stream().filter(x -> x.user == r.u && x.kind == Store.EARN).collect(Collectors.toList());
		return m("AllCount", all.size(), "AllMoney", all.stream().mapToInt(x -> x.money).sum(), "List", Store.page(all, r.page(), r.size(10))
				.stream().map(x -> m("Date", Store.fmt(x.time, "yyyy-MM-dd"), "Money", x.money, "MType", 3)).collect(Collectors.toList()));
	}

	/** NrMyParkingLotList: the user's own spaces and their locks. */
	static Object lots(Req r) {
		long now = Store.now();
		List<Space> mine = r.s.spaces.stream().filter(sp -> r.u.phone.equals(sp.owner)).collect(Collectors.toList());
		return m("AllRecord", mine.size(), "List", mine.stream().map(sp -> r.s.point(sp, r, now)).collect(Collectors.toList()),
				"Lock", mine.stream().map(sp -> r.s.lockBean(sp, now, now + GRANT_TIME)).collect(Collectors.toList()));
	}

	/** NrMyParkingLotDetail. */
	static Map<String, Object> detail(Space sp, Req r) {
		long now = Store.now();
		return m("Address", sp.address, "ImgUrls", r.imgs(sp.imgUrls), "Remark", sp.remark, "Lock", r.s.lockBean(sp, now, now + GRANT_TIME),
				"List", sp.periods.stream().map(p -> m("ID", p.id, "BeginTime", p.beginTime, "EndTime", p.endTime, "Weeks", p.weeks,
						"Status", p.status, "Price", sp.price)).collect(Collectors.toList()),
				"ParkPointName", sp.parkPointName, "ParkPointID", sp.parkPointID, "OpenStatus", sp.openStatus,
				"AuthorizeCount", r.s.grants.stream().filter(g -> g.space == sp).count());
	}

	/** Opens/closes the space (ParkPointStatus 1/2), sets its remark, and adds (Timeid 0), changes or deletes (Status 3) a period. */
	static Object periodSet(Req r) {
		Space sp = own(r, r.i("ParkPointId"));
		if (r.i("ParkPointStatus") == 1 || r.i("ParkPointStatus") == 2)
			sp.openStatus = r.i("ParkPointStatus");
		if (r.has("ParkPointRemark"))
			sp.remark = r.str("ParkPointRemark");
		int status = r.i("Status");
		if (status >= 1 && status <= 3) {
			Period p = null;
			if (r.i("Timeid") != 0)
				p = sp.periods.stream().filter(x -> x.id == r.i("Timeid")).findFirst().orElseThrow(() -> new Fail(-1, "时段不存在"));
			if (status == 3) {
				if (p == null)
					throw new Fail(-1, "时段不存在");
				sp.periods.remove(p);
			} else {
				if (p == null) {
					p = new Period();
					p.id = ++r.s.seq;
					sp.periods.add(p);
				}
				p.status = status;
				p.beginTime = Store.fmt(r.l("BeginTime"), "HH:mm:ss");
				// an end at 00:00 (the app's picker has no hour 24) is the end of that day
				p.endTime = Store.fmt(r.l("EndTime"), "HH:mm:ss").replace("00:00:00", "24:00:00");
				if (r.has("Weeks"))
					p.weeks = r.str("Weeks");
			}
		}
		return detail(sp, r);
	}

	/** NrParkLockList: locks of the user's own spaces (LockType 2) and locks granted to the user (LockType 1). */
	static Object locks(Req r) {
		long now = Store.now();
		List<Map<String, Object>> list = new ArrayList<>();
		for (Space sp : r.s.spaces) {
			if (sp.lock == null)
				continue;
			if (r.u.phone.equals(sp.owner))
				list.add(lockItem(r, sp, 2, now, now + GRANT_TIME));
			for (Grant g : r.s.grants)
				if (g.space == sp && g.phone.equals(r.u.phone))
					list.add(lockItem(r, sp, 1, g.begin, g.end));
		}
		return m("AllRecord", list.size(), "List", list);
	}

	/**
	 * NrParkLockBind: a lock whose space no owner holds becomes the user's (its space his lot, and he an approved owner), UserStatus 3
	 * (it was bound to no one); otherwise the lock's status: 4 an agent's point (a commercial space, ParkPointType 2), 1 already bound.
	 */
	static Object bind(Req r) {
		Space sp = r.s.spaceByMac(r.str("DeviceMac"));
		if (sp.owner != null || sp.parkPointType == 2)
			return m("UserStatus", sp.owner != null ? 1 : 4);
		sp.owner = r.u.phone;
		r.u.parkAuth = 4;
		return m("UserStatus", 3);
	}

	static Map<String, Object> lockItem(Req r, Space sp, int type, long b, long e) {
		long now = Store.now();
		return m("ID", sp.parkPointID, "Name", sp.lock.name, "Mac", sp.lock.mac, "BeginTime", b, "EndTime", e, "MinRate", sp.lock.minRate,
				"MaxVm", sp.lock.maxVm, "Sign", sp.lock.sign, "Address", sp.address, "LockType", type,
				"ParkPoint", m("IsOpen", sp.openStatus, "IsReserve", r.s.taken(sp, now, now + 1, null) != null ? 1 : 2));
	}

	static List<Map<String, Object>> grants(Req r, Space sp) {
		return r.s.grants.stream().filter(g -> g.space == sp).map(g -> {
			User u = r.s.users.get(g.phone);
			return m("ID", g.id, "BeginTime", String.valueOf(g.begin), "EndTime", String.valueOf(g.end),
					"User", m("MobileNo", g.phone, "NickName", u == null ? "" : u.nick));
		}).collect(Collectors.toList());
	}

	static Object grantAdd(Req r) {
		Space sp = own(r, r.s.spaceByMac(r.str("DeviceMac")).parkPointID);
		String phone = r.str("MobileNo");
		if (phone == null || !phone.matches("1\\d{10}"))
			throw new Fail(-1, "手机号码格式不正确");
		if (phone.equals(sp.owner) || r.s.grants.stream().anyMatch(g -> g.space == sp && g.phone.equals(phone)))
			throw new Fail(-1, "该号码已有此车位锁的权限");
		Grant g = new Grant();
		g.id = ++r.s.seq;
		g.space = sp;
		g.phone = phone;
		g.begin = Store.now();
		g.end = g.begin + GRANT_TIME;
		r.s.grants.add(g);
		return grants(r, sp);
	}

	/** Removes a grant; the reply is the space's remaining grants. */
	static Object grantDel(Req r) {
		Grant g = r.s.grants.stream().filter(x -> x.id == r.i("ID")).findFirst().orElseThrow(() -> new Fail(-1, "授权不存在"));
		own(r, g.space.parkPointID);
		r.s.grants.remove(g);
		return grants(r, g.space);
	}

	/** The lock's state as reported by the phone; lowering it (5) for a paid reservation starts the parking. */
	static Object lockStatus(Req r) {
		Space sp = r.s.spaceByMac(r.str("DeviceMac"));
		int st = r.i("LockUDStatus");
		sp.lock.lastUpload = st;
		sp.lock.voltage = r.has("Voltage") ? r.d("Voltage") : r.i("VoltageLevel");
		sp.lock.uDStatus = st == 5 ? Store.DOWN : st == 4 ? Store.UP : sp.lock.uDStatus;
		if (r.str("OrderNo") != null) {
			Order o = Orders.order(r, false);
			if (o.space != sp)
				throw new Fail(-1, "车位锁与订单不符");
			if (o.status == 1 && st == 5) {
				o.status = 2;
				o.inTime = Store.now();
			}
		}
		return m();
	}

	/** Remote lock moves: for the owner, a grantee inside the grant's window, or the holder of a current reservation. */
	static Object operate(Req r) {
		Space sp = r.s.space(r.i("ID"));
		long now = Store.now();
		boolean may = r.u.phone.equals(sp.owner)
				|| r.s.grants.stream().anyMatch(g -> g.space == sp && g.phone.equals(r.u.phone) && now >= g.begin && now <= g.end)
				|| r.s.orders.stream().anyMatch(o -> o.space == sp && o.user == r.u && (o.status == 1 || o.status == 2) && now >= o.begin - 1800);
		if (!may || sp.lock == null)
			throw new Fail(-1, "您没有操作该车位锁的权限");
		int st = r.i("LockUDStatus");
		if (st != 4 && st != 5)
			throw new Fail(-1, "不支持的操作");
		sp.lock.uDStatus = st == 5 ? Store.DOWN : Store.UP;
		return m();
	}
}
