// Replacement for the app's backend server: config, SMS login and sessions, user info, addresses, cars, certification, pins, feedback.
package stubs.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import stubs.server.Main.Fail;
import stubs.server.Main.Req;
import stubs.server.Store.User;

import static stubs.server.Store.m;

final class Users {
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(Main s) {
		s.on("NpConfig", Users::config);
		s.on("NpReqSms", Users::sms);
		s.on("NpLogin", Users::login);
		s.on("NpUserInfo", r -> r.s.userInfo(r.u, r, true));
		s.on("NpUserInfoUpdate", Users::update);
		s.on("NpUserAddress", r -> r.u.addresses);
		s.on("NpUserAddressAdd", r -> address(r, true));
		s.on("NpUserAddressDel", r -> address(r, false));
		s.on("NpUserCarUpdate", Users::carUpdate);
		s.on("NpUserCarDel", Users::carDel);
		s.on("NpUserCertify", Users::certify);
		s.on("NpUserCertifyGet", r -> certifyGet(r.u));
		s.on("NpUploadPushInfo", r -> {
			r.u.push = r.str("Token");
			return m();
		});
		s.on("NpSetParkPos", Users::setParkPos);
		s.on("NpTakeCar", r -> {
			r.u.pin = null;
			return m();
		});
		s.on("NpFeelback", r -> {
			if (r.str("Msg") == null || r.str("Msg").trim().isEmpty())
				throw new Fail(-1, "请填写反馈内容");
			r.s.feedback.add(m("Phone", r.u.phone, "Msg", r.str("Msg"), "Time", Store.now()));
			return m();
		});
		s.on("NpUploadNavInfo", r -> {
			r.s.navs.add(m("Phone", r.u == null ? null : r.u.phone, "BeginLat", r.d("BeginLat"), "BeginLon", r.d("BeginLon"),
					"EndLat", r.d("EndLat"), "EndLon", r.d("EndLon"), "ParkID", r.i("ParkID"), "Time", Store.now()));
			return m();
		});
	}

	static Object config(Req r) {
		JsonObject c = r.s.config;
		return m("Key", Req.str(c, "Key"), "STime", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(ZonedDateTime.now(Store.ZONE)),
				"ReserveOrderRemark", Req.str(c, "ReserveOrderRemark"), "ChangeReserveParkPointRemark", Req.str(c, "ChangeReserveParkPointRemark"),
				"ReserveEachHourMoneyInter", Req.str(c, "ReserveEachHourMoneyInter"), "VerInfo", c.get("VerInfo"));
	}

	/** In place of an SMS gateway the code goes to the server's log. */
	static Object sms(Req r) {
		String phone = r.str("Mobileno");
		if (phone == null || !phone.matches("1\\d{10}"))
			throw new Fail(-1, "手机号码格式不正确");
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		r.s.smsCodes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return m();
	}

	/** Checks and uses up the phone's last SMS code. */
	static void checkSms(Store s, String phone, String code) {
		if (code == null || !code.equals(s.smsCodes.get(phone)))
			throw new Fail(-1, "验证码错误");
		s.smsCodes.remove(phone);
	}

	static Object login(Req r) {
		String phone = r.str("Mobileno");
		checkSms(r.s, phone, r.str("Smscode"));
		User u = r.s.user(phone);
		if (u.sid != null) {
			r.s.sids.remove(u.sid);
			r.s.kicked.add(u.sid);
		}
		u.sid = UUID.randomUUID().toString().replace("-", "");
		r.s.sids.put(u.sid, u);
		return r.s.userInfo(u, r, true);
	}

	static Object update(Req r) {
		User u = r.u;
		if (r.has("NickName")) {
			if (r.str("NickName").trim().isEmpty())
				throw new Fail(-1, "昵称不能为空");
			u.nick = r.str("NickName");
		}
		if (r.has("Age"))
			u.age = r.str("Age");
		if (r.has("Sex"))
			u.sex = r.i("Sex");
		if (r.has("HeadImage"))
			u.head = r.s.saveImage(r.str("HeadImage"));
		return r.s.userInfo(u, r, true);
	}

	/** Home (1) and company (2) are one each; other addresses (3) are told apart by title and address. */
	static Object address(Req r, boolean add) {
		JsonObject a = r.b.getAsJsonObject("UserAddress");
		if (a == null)
			throw new Fail(-1, "地址不能为空");
		int type = (int) Req.d(a, "AdrType");
		Map<String, Object> adr = m("Address", Req.str(a, "Address"), "AdrTitle", Req.str(a, "AdrTitle"), "AdrType", type,
				"Lat", Req.d(a, "Lat"), "Lon", Req.d(a, "Lon"));
		r.u.addresses.removeIf(x -> type != 3 ? x.get("AdrType").equals(type)
				: x.get("AdrType").equals(3) && Objects.equals(x.get("AdrTitle"), adr.get("AdrTitle")) && Objects.equals(x.get("Address"), adr.get("Address")));
		if (add)
			r.u.addresses.add(adr);
		r.u.addresses.sort(Comparator.comparingInt(x -> (Integer) x.get("AdrType")));
		return r.u.addresses;
	}

	static Object carUpdate(Req r) {
		String no = r.str("CarNo");
		if (no == null || no.trim().isEmpty())
			throw new Fail(-1, "请输入车牌号");
		r.u.cars.removeIf(c -> no.equals(c.get("CarNo")));
		r.u.cars.add(m("CarNo", no, "EngineNo", r.str("EngineNo"), "FrameNo", r.str("FrameNo")));
		return r.u.cars;
	}

	static Object carDel(Req r) {
		List<String> nos = List.of(String.valueOf(r.str("CarNos")).split(","));
		r.u.cars.removeIf(c -> nos.contains(c.get("CarNo")));
		return r.u.cars;
	}

	static Object certify(Req r) {
		User u = r.u;
		if (r.str("RealName") == null || r.str("RealName").trim().isEmpty() || r.str("IDCard") == null || r.str("IDCard").trim().isEmpty())
			throw new Fail(-1, "请填写姓名和身份证号");
		u.realName = r.str("RealName");
		u.idCard = r.str("IDCard");
		u.certImg = r.s.saveImage(r.str("CarImg"));
		u.realNameStatus = 1;
		return certifyGet(u);
	}

	/** NrUserCertifyGet, null before any submission. */
	static Object certifyGet(User u) {
		return u.realNameStatus == 0 ? null
				: m("RealNameStatus", u.realNameStatus, "RealName", u.realName, "IDCard", u.idCard, "Remark", u.certRemark);
	}

	/** Pins the parked car (NrUserPinPark); the park is the nearest one within 200 m, if any. */
	static Object setParkPos(Req r) {
		double lat = r.d("Lat"), lon = r.d("Lon");
		Store.Park near = r.s.parks.stream().filter(p -> Store.dist(lat, lon, p.lat, p.lon) <= 200)
				.min(Comparator.comparingInt(p -> Store.dist(lat, lon, p.lat, p.lon))).orElse(null);
		r.u.pin = m("CarNo", r.u.cars.isEmpty() ? "" : r.u.cars.get(0).get("CarNo"), "Lon", lon, "Lat", lat, "InLon", lon, "InLat", lat,
				"InFloor", 0.0, "ParkID", near == null ? 0 : near.parkID,
				"ParkName", r.str("CarParkAddressTitle") != null || near == null ? r.str("CarParkAddressTitle") : near.parkName,
				"CarParkAddress", r.str("CarParkAddress"));
		return r.u.pin;
	}
}
