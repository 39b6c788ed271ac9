// Replacement for the app's backend server: the older API's services and group-buy methods (ads, deals and their orders, merchants'
// deals with their photos, designated-driver and road-rescue companies, car news), seeded from seed-services.json.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

import stubs.server.Main.Fail;
import stubs.server.Main.Req;
import stubs.server.OldApi.Call;
import stubs.server.Store.Recharge;
import stubs.server.Store.User;

import static stubs.server.OldApi.on;
import static stubs.server.Store.m;

final class OldServices {
	/** Lists come 15 a page. */
	static final int PAGE = 15;
	/** A licence photo has seqNo 1-3, a shop photo 4-7. */
	static final int LICENCES = 3, PHOTOS = 4;
	private static final Map<OldApi, OldServices> DATA = Collections.synchronizedMap(new WeakHashMap<>());

	static void register() {
		on("getAdv", OldServices::ads);
		on("getGroup", OldServices::deals);
		on("getGroupInfo", c -> of(c).deal(c.p(0)).json(c, true));
		on("callGroup", c -> {
			of(c).deal(c.p(0)).callCount++;
			return m();
		});
		on("addGroupOrder", OldServices::order);
		on("payGroupOrder", c -> pay(c, OldUser.of(c).order(c.user(0), c.p(1))));
		on("getCity", c -> m("cityList", of(c).cities.getOrDefault(c.p(0), List.of())));
		on("getArea", c -> m("areaList", of(c).areas.getOrDefault(c.p(0), List.of())));
		on("saveGroup", OldServices::saveGroup);
		on("getDriving", OldServices::companies);
		on("getDrivingImg", c -> m("img", of(c).company(c.p(0)).imgs.stream().map(i -> m("url", i)).collect(Collectors.toList())));
		on("callDriving", c -> {
			of(c).company(c.p(0)).num++;
			return m();
		});
		on("getInfo", OldServices::news);
	}

	/** A group-buy deal; dates "yyyy-MM-dd" (the seed gives them as days from today); cost4Group the deal's price in yuan. */
	static final class Deal {
		int groupId, max, num, callCount, beginDays, endDays, deadlineDays;
		String shopName, groupName, groupDesc, cost4Group, provinceCode, cityCode, areaCode, addr, tel, mob, contacts, begin, end, deadline, owner;
		double starNum;
		List<String> imgs = new ArrayList<>();
		List<Map<String, String>> serverList;
		/** The uploaded photos by seqNo: licences (1-3) kept for review, shop photos (4-7) shown as the deal's pictures. */
		final Map<Integer, String> uploads = new TreeMap<>();

		/** The services' worth added up: the price without the deal. */
		String cost() {
			return money(serverList.stream().mapToDouble(s -> Double.parseDouble(s.get("cost"))).sum());
		}

		List<String> pictures() {
			List<String> all = new ArrayList<>(imgs);
			uploads.forEach((seq, img) -> {
				if (seq > LICENCES)
					all.add(img);
			});
			return all;
		}

		Map<String, Object> json(Call c, boolean detail) {
			List<String> pics = pictures();
			Map<String, Object> j = m("groupId", groupId, "groupkName", groupName, "cost4Group", cost4Group, "cost", cost(), "max", max, "num", num,
					"addr", addr, "datetime", begin + " 00:00:00", "endDatetime", end + " 23:59:59", "deadline", deadline, "shopName", shopName,
					"starNum", starNum, "groupDesc", groupDesc, "tel", tel, "now", Store.fmt(Store.now(), "yyyy-MM-dd HH:mm:ss"));
			if (detail) {
				j.put("callCount", callCount);
				j.put("imgList", pics.stream().map(p -> m("url", p, "webUrl", "")).collect(Collectors.toList()));
				j.put("serverList", serverList);
			} else {
				j.put("img", pics.isEmpty() ? null : pics.get(0));
				j.put("area", of(c).areaName(cityCode, areaCode));
			}
			return j;
		}
	}

	/** A designated-driver ("D") or road-rescue ("S") company of a city (Baidu city id). */
	static final class Company {
		int drivingId, cityId, num;
		String kind, orgName, price, addr, mob, desc, datetime, img;
		List<String> imgs;
	}

	static final class News {
		int id;
		String title, desc, picUrl, datetime, content;
	}

	Map<String, List<Map<String, Object>>> ads;
	Map<String, List<Map<String, String>>> cities, areas;
	List<Deal> deals;
	List<Company> companies;
	List<News> news;

	static OldServices of(Call c) {
		return of(c.o);
	}

	static OldServices of(OldApi o) {
		return DATA.computeIfAbsent(o, k -> seed());
	}

	private static OldServices seed() {
		try (InputStream in = Main.resource("seed-services.json")) {
			OldServices d = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), OldServices.class);
			for (Deal deal : d.deals) {
				deal.begin = LocalDate.now(Store.ZONE).plusDays(deal.beginDays).toString();
				deal.end = LocalDate.now(Store.ZONE).plusDays(deal.endDays).toString();
				deal.deadline = LocalDate.now(Store.ZONE).plusDays(deal.deadlineDays).toString();
			}
			return d;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static String money(double yuan) {
		return yuan == Math.rint(yuan) ? String.valueOf((long) yuan) : String.format("%.2f", yuan);
	}

	static String today() {
		return LocalDate.now(Store.ZONE).toString();
	}

	Deal deal(String id) {
		return deals.stream().filter(d -> String.valueOf(d.groupId).equals(id)).findFirst().orElseThrow(() -> new Fail(-1, "该团购不存在"));
	}

	Company company(String id) {
		return companies.stream().filter(x -> String.valueOf(x.drivingId).equals(id)).findFirst().orElseThrow(() -> new Fail(-1, "该公司不存在"));
	}

	String areaName(String city, String area) {
		return areas.getOrDefault(city, List.of()).stream().filter(a -> a.get("code").equals(area)).map(a -> a.get("name")).findFirst().orElse("");
	}

	// ---- ads, deals, orders ----

	/** getAdv: "D" (services home) or "G" (group-buy home); each ad opens its news item's page on this server. */
	static Map<String, Object> ads(Call c) {
		return m("list", of(c).ads.getOrDefault(c.p(0), List.of()).stream().map(a -> m("imgUrl", a.get("imgUrl"),
				"webUrl", "http://" + c.host + "/portal/WebInfoAction!toWapDetail?fdId=" + ((Number) a.get("news")).intValue()))
				.collect(Collectors.toList()));
	}

	/** getGroup: keyword (in the deal's or shop's name, "" = all), groupId cursor ("0" = newest); the deals begun, newest first; -2 = no more. */
	static Map<String, Object> deals(Call c) {
		int before = c.p(1).isEmpty() ? 0 : Integer.parseInt(c.p(1));
		String key = c.p(0).trim();
		List<Map<String, Object>> list = of(c).deals.stream()
				.filter(d -> d.begin.compareTo(today()) <= 0 && (before == 0 || d.groupId < before)
						&& (d.groupName.contains(key) || d.shopName.contains(key)))
				.sorted(Comparator.comparingInt((Deal d) -> -d.groupId)).limit(PAGE).map(d -> d.json(c, false)).collect(Collectors.toList());
		if (list.isEmpty())
			throw new Fail(-2, key.isEmpty() ? "没有更多团购了" : "没有找到相关团购");
		return m("now", Store.fmt(Store.now(), "yyyy-MM-dd HH:mm:ss"), "list", list);
	}

	/** addGroupOrder: userId, groupId, number of shares, pay type (1 Alipay, 2 WeChat); an unpaid order and what the payment needs. */
	static Map<String, Object> order(Call c) {
		User u = c.user(0);
		Deal d = of(c).deal(c.p(1));
		int n = c.p(2).matches("\\d{1,4}") ? Integer.parseInt(c.p(2)) : 0;
		if (d.begin.compareTo(today()) > 0 || d.end.compareTo(today()) < 0)
			throw new Fail(-1, "该团购不在活动期内");
		if (n < 1)
			throw new Fail(-1, "请选择购买数量");
		if (d.num + n > d.max)
			throw new Fail(-1, "名额不足，仅剩" + (d.max - d.num) + "份");
		if (!c.p(3).equals("1") && !c.p(3).equals("2"))
			throw new Fail(-1, "不支持的支付方式");
		// the buyer's order list (getOrder) shows it, unpaid
		OldUser.Order mine = new OldUser.Order();
		mine.orderId = c.s.no("G");
		mine.groupId = String.valueOf(d.groupId);
		mine.name = d.groupName;
		mine.shopName = d.shopName;
		mine.desc = d.groupDesc;
		mine.price = d.cost4Group;
		mine.img = d.imgs.isEmpty() ? null : d.imgs.get(0);
		mine.num = n;
		mine.status = OldUser.UNPAID;
		mine.time = Store.now();
		OldUser.of(c).hist(u).orders.add(mine);
		return pay(c, mine);
	}

	/** What paying the user's unpaid order needs: addGroupOrder's reply, and payGroupOrder's (userId, orderId, pay type) for an order made before. */
	static Map<String, Object> pay(Call c, OldUser.Order o) {
		if (o.status != OldUser.UNPAID)
			throw new Fail(-1, "订单已支付");
		JsonObject pay = c.s.config.getAsJsonObject("Pay");
		return m("orderId", o.orderId, "payTitle", o.name, "payBody", o.shopName + " " + o.name + " x" + o.num,
				"money", money(o.total()), "notifyUrl", Req.str(pay, "NotifyUrl"), "partner", Req.str(pay, "Partner"),
				"priteKey", Req.str(pay, "PriteKey"), "appId", Req.str(pay, "AppId"));
	}

	/** A user's unpaid group order with this number as WeChat's unified order sees it (number and amount), else null. */
	static Recharge payable(Store s, String no) {
		for (Map.Entry<User, OldUser.Hist> h : OldUser.of(s).hists.entrySet())
			for (OldUser.Order o : h.getValue().orders)
				if (o.orderId.equals(no) && o.status == OldUser.UNPAID) {
					Recharge r = new Recharge();
					r.no = o.orderId;
					r.user = h.getKey();
					r.money = (int) Math.round(o.total() * 100);
					return r;
				}
		return null;
	}

	// ---- a merchant's deal ----

	/**
	 * saveGroup: userId, shopName, province, city, area, addr, tel, groupName, services (JSON [{name, cost}]), groupDesc, cost4Group,
	 * mobile, begin, end, deadline ("yyyy-MM-dd"), max number, contacts. Returns the new deal's groupId for its photo uploads.
	 */
	static Map<String, Object> saveGroup(Call c) {
		User u = c.user(0);
		OldServices o = of(c);
		for (int i : new int[] {1, 5, 6, 7, 9, 11, 16})
			if (c.p(i).trim().isEmpty())
				throw new Fail(-1, "请填写完整的团购信息");
		if (o.cities.getOrDefault(c.p(2), List.of()).stream().noneMatch(x -> x.get("code").equals(c.p(3))) || o.areaName(c.p(3), c.p(4)).isEmpty())
			throw new Fail(-1, "所在地区不正确");
		List<Map<String, String>> services = new ArrayList<>();
		try {
			for (JsonElement e : JsonParser.parseString(c.p(8)).getAsJsonArray()) {
				JsonObject s = e.getAsJsonObject();
				if (Double.parseDouble(s.get("cost").getAsString()) <= 0 || s.get("name").getAsString().trim().isEmpty())
					throw new NumberFormatException();
				services.add(Map.of("name", s.get("name").getAsString().trim(), "cost", s.get("cost").getAsString()));
			}
			if (services.isEmpty() || Double.parseDouble(c.p(10)) <= 0 || Integer.parseInt(c.p(15)) <= 0)
				throw new NumberFormatException();
		} catch (RuntimeException e) {
			throw new Fail(-1, "服务项目、团购价格或人数不正确");
		}
		try {
			LocalDate begin = LocalDate.parse(c.p(12)), end = LocalDate.parse(c.p(13)), deadline = LocalDate.parse(c.p(14));
			if (end.isBefore(begin) || deadline.isBefore(end) || end.isBefore(LocalDate.now(Store.ZONE)))
				throw new Fail(-1, "团购日期不正确：开始不晚于结束，结束不早于今天，有效期不早于结束");
		} catch (DateTimeParseException e) {
			throw new Fail(-1, "团购日期不正确");
		}
		Deal d = new Deal();
		d.groupId = o.deals.stream().mapToInt(x -> x.groupId).max().orElse(0) + 1;
		d.owner = u.phone;
		d.shopName = c.p(1).trim();
		d.provinceCode = c.p(2);
		d.cityCode = c.p(3);
		d.areaCode = c.p(4);
		d.addr = c.p(5).trim();
		d.tel = c.p(6).trim();
		d.groupName = c.p(7).trim();
		d.serverList = services;
		d.groupDesc = c.p(9).trim();
		d.cost4Group = c.p(10);
		d.mob = c.p(11).trim();
		d.begin = c.p(12);
		d.end = c.p(13);
		d.deadline = c.p(14);
		d.max = Integer.parseInt(c.p(15));
		d.contacts = c.p(16).trim();
		o.deals.add(d);
		return m("msg", "团购发布成功", "groupId", d.groupId);
	}

	/** UploadAction!uploadGroupImg.action: multipart fields file (JPEG), id (groupId), seqNo (1-3 licences, 4-7 shop photos). */
	static void upload(Store s, HttpExchange x) throws IOException {
		Map<String, byte[]> f = multipart(x);
		Map<String, Object> reply = m("status", 0, "msg", "上传成功");
		synchronized (s) {
			try {
				String seqNo = f.containsKey("seqNo") ? new String(f.get("seqNo"), StandardCharsets.UTF_8) : "";
				Deal d = of(s.old).deal(f.containsKey("id") ? new String(f.get("id"), StandardCharsets.UTF_8) : "");
				int seq = seqNo.matches("[1-7]") ? Integer.parseInt(seqNo) : 0;
				if (seq == 0 || f.get("file") == null || f.get("file").length == 0)
					throw new Fail(-1, "上传的图片不正确");
				String name = "g" + d.groupId + "_" + seq + ".jpg";
				s.images.put(name, f.get("file"));
				d.uploads.put(seq, name);
			} catch (Fail e) {
				reply = m("status", e.code, "msg", e.getMessage());
			}
		}
		send(x, "application/json; charset=UTF-8", new Gson().toJson(reply));
	}

	/** The form's parts by name (a part's bytes as sent). */
	private static Map<String, byte[]> multipart(HttpExchange x) throws IOException {
		Map<String, byte[]> parts = new LinkedHashMap<>();
		String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		if (b < 0)
			return parts;
		// ISO-8859-1 keeps every byte as one char, so the file's bytes come back unchanged
		String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		for (String part : body.split("--" + java.util.regex.Pattern.quote(type.substring(b + 9).replace("\"", "")))) {
			int head = part.indexOf("\r\n\r\n");
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (head < 0 || !name.find() || name.start() > head)
				continue;
			String content = part.substring(head + 4);
			parts.put(name.group(1), (content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content).getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	// ---- driver and rescue companies, news ----

	/** getDriving: cityId, kind ("D"/"S"), datetime cursor ("0" = newest); newest first; status 2 = no more. */
	static Map<String, Object> companies(Call c) {
		List<Map<String, Object>> list = of(c).companies.stream()
				.filter(x -> String.valueOf(x.cityId).equals(c.p(0)) && x.kind.equals(c.p(1)) && (c.p(2).equals("0") || x.datetime.compareTo(c.p(2)) < 0))
				.sorted(Comparator.comparing((Company x) -> x.datetime).reversed()).limit(PAGE)
				.map(x -> m("drivingId", x.drivingId, "orgName", x.orgName, "price", x.price, "addr", x.addr, "mob", x.mob, "desc", x.desc,
						"num", x.num, "datetime", x.datetime, "img", x.img))
				.collect(Collectors.toList());
		if (list.isEmpty())
			throw new Fail(2, "没有更多了");
		return m("list", list);
	}

	/** getInfo: datetime cursor ("0" = from the newest), "N" newer than it / "O" older; newest first; -2 = none. */
	static Map<String, Object> news(Call c) {
		String at = c.p(0);
		boolean older = "O".equals(c.p(1));
		List<Map<String, Object>> list = of(c).news.stream()
				.filter(n -> at.equals("0") ? !older : older ? n.datetime.compareTo(at) < 0 : n.datetime.compareTo(at) > 0)
				.sorted(Comparator.comparing((News n) -> n.datetime).reversed()).limit(PAGE)
				.map(n -> m("id", n.id, "title", n.title, "desc", n.desc, "picUrl", n.picUrl, "datetime", n.datetime))
				.collect(Collectors.toList());
		if (list.isEmpty())
			throw new Fail(-2, older ? "没有更多资讯了" : "已经是最新资讯了");
		return m("list", list);
	}

	/** The news item's web page (/portal/WebInfoAction!toWapDetail?fdId=<id>). */
	static void newsPage(Store s, HttpExchange x) throws IOException {
		String q = String.valueOf(x.getRequestURI().getRawQuery()), id = q.startsWith("fdId=") ? URLDecoder.decode(q.substring(5), StandardCharsets.UTF_8) : "";
		News n;
		synchronized (s) {
			n = of(s.old).news.stream().filter(i -> String.valueOf(i.id).equals(id)).findFirst().orElse(null);
		}
		if (n == null) {
			x.sendResponseHeaders(404, -1);
			return;
		}
		send(x, "text/html; charset=UTF-8", "<html><head><meta charset=\"UTF-8\"><title>" + n.title + "</title></head><body><h3>" + n.title
				+ "</h3><p>" + n.datetime + "</p><img src=\"/img/" + n.picUrl + "\" width=\"100%\"/><p>" + n.content + "</p></body></html>");
	}

	/** Answers the upload and the news pages (the routes Main hands here). */
	static void serve(Store s, HttpExchange x) throws IOException {
		if (x.getRequestURI().getPath().endsWith("UploadAction!uploadGroupImg.action"))
			upload(s, x);
		else
			newsPage(s, x);
	}

	private static void send(HttpExchange x, String type, String text) throws IOException {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(200, data.length);
		x.getResponseBody().write(data);
	}
}
