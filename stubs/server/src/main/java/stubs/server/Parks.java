// Replacement for the app's backend server: parks on the map and around a point, park detail, comments, corrections, reservable spaces.
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubs.server.Main.Fail;
import stubs.server.Main.Req;
import stubs.server.Store.Comment;
import stubs.server.Store.Park;
import stubs.server.Store.Space;

import static stubs.server.Store.m;

final class Parks {
	/** From this map zoom level on (the lowest the app asks at), parks come as full markers (ParkList), below it as small ones
	 *  (SmallParkList): the app drops a popup whose park is not in the ParkList that comes after the map centres on it. */
	static final int FULL_MARKER_LEVEL = 13;

	static void register(Main s) {
		s.on("NpReqParks", Parks::inBox);
		s.on("NpAroundParks", Parks::around);
		s.on("NpParkDetail", Parks::detail);
		s.on("NpCommentList", Parks::comments);
		s.on("NpComment", Parks::comment);
		s.on("NpParkDetailAddition", Parks::addition);
		s.on("NpReserveParks", Parks::reservable);
	}

	/** NrReqParks: the parks inside the map box; QueryType 1 keeps only parks with reservable spaces. */
	static Object inBox(Req r) {
		long now = Store.now();
		List<Map<String, Object>> list = new ArrayList<>();
		for (Park p : r.s.parks)
			if (p.lat >= r.d("MinLat") && p.lat <= r.d("MaxLat") && p.lon >= r.d("MinLon") && p.lon <= r.d("MaxLon")
					&& (r.i("QueryType") != 1 || r.s.bespoken(p, now) > 0))
				list.add(r.s.parkBean(p, now));
		boolean full = r.i("MapLevel") >= FULL_MARKER_LEVEL;
		return m("MapLevel", r.i("MapLevel"), "ParkList", full ? list : List.of(), "SmallParkList", full ? List.of() : list);
	}

	/** NrAroundParks: all parks by distance from Lat/Lon, paged. */
	static Object around(Req r) {
		long now = Store.now();
		List<Park> all = new ArrayList<>(r.s.parks);
		all.sort(Comparator.comparingInt(p -> Store.dist(r.d("Lat"), r.d("Lon"), p.lat, p.lon)));
		List<Map<String, Object>> list = new ArrayList<>();
		for (Park p : Store.page(all, r.page(), r.size(10)))
			list.add(m("Distance", Store.dist(r.d("Lat"), r.d("Lon"), p.lat, p.lon), "Park", m("ParkID", p.parkID, "ParkName", p.parkName,
					"Lon", p.lon, "Lat", p.lat, "CostMap", p.costMap, "CostHour", p.costHour, "ImgUrls", r.imgs(p.imgUrls),
					"BespokenNum", r.s.bespoken(p, now), "ParkPointEmpty", p.parkPointEmpty)));
		return m("AllRecord", all.size(), "List", list);
	}

	/** ParkDetailBean; ParkPointList holds up to three of the park's spaces. */
	static Object detail(Req r) {
		Park p = r.s.park(r.i("ParkId"));
		long now = Store.now();
		List<Space> sps = r.s.spaces.stream().filter(sp -> sp.parkID == p.parkID).collect(Collectors.toList());
		List<Comment> cs = r.s.comments.stream().filter(c -> c.parkId == p.parkID).collect(Collectors.toList());
		return m("ParkName", p.parkName, "ParkAddress", p.parkAddress, "ParkPointEmpty", p.parkPointEmpty, "ParkPointAllNum", p.parkPointAllNum,
				"Star", (int) Math.round(cs.stream().mapToInt(c -> c.star).average().orElse(0)), "CostHour", p.costHour, "CostTime", p.costTime,
				"Remark", p.remark, "IsShow", p.isShow, "FeeRule", p.feeRule, "ImgUrls", r.imgs(p.imgUrls), "SourceChannel", p.sourceChannel,
				"IsMoreParkPoint", sps.size() > 3, "List", List.of(),
				"ParkPointList", sps.stream().limit(3).map(sp -> r.s.point(sp, r, now)).collect(Collectors.toList()));
	}

	/** NrCommentList, newest first. */
	static Object comments(Req r) {
		r.s.park(r.i("ParkId"));
		List<Comment> cs = r.s.comments.stream().filter(c -> c.parkId == r.i("ParkId")).collect(Collectors.toList());
		return m("AllRecord", cs.size(), "List", Store.page(cs, r.page(), r.size(5)).stream().map(c -> json(c, r)).collect(Collectors.toList()));
	}

	static Map<String, Object> json(Comment c, Req r) {
		return m("UserId", c.user.phone, "NickName", c.user.nick, "HeadImgUrl", r.img(c.user.head), "Msg", c.msg, "Star", c.star,
				"CreateTime", Store.fmt(c.time, "yyyy-MM-dd'T'HH:mm:ss"));
	}

	static Object comment(Req r) {
		r.s.park(r.i("ParkId"));
		if (r.str("Msg") == null || r.str("Msg").trim().length() < 5)
			throw new Fail(-1, "评论内容至少5个字");
		if (r.i("Star") < 1 || r.i("Star") > 5)
			throw new Fail(-1, "请选择评分");
		Comment c = new Comment();
		c.parkId = r.i("ParkId");
		c.user = r.u;
		c.msg = r.str("Msg");
		c.star = r.i("Star");
		c.time = Store.now();
		r.s.comments.add(0, c);
		return json(c, r);
	}

	/** A user's correction of a park's fee details, kept for review. */
	static Object addition(Req r) {
		r.s.park(r.i("ParkId"));
		r.s.corrections.add(m("Phone", r.u.phone, "ParkId", r.i("ParkId"), "IsFee", r.i("IsFee"), "FeeRule", r.str("FeeRule"),
				"Remark", r.str("Remark"), "Image", r.s.saveImage(r.str("Image")), "Time", Store.now()));
		return m();
	}

	/** NrReserveParks: spaces (of ParkId, or all) by distance, each with its Status at BeginSec (0 = reservable). */
	static Object reservable(Req r) {
		long t = r.l("BeginSec") > 0 ? r.l("BeginSec") : Store.now();
		List<Space> all = r.s.spaces.stream().filter(sp -> r.i("ParkId") == 0 || sp.parkID == r.i("ParkId"))
				.sorted(Comparator.comparingInt(sp -> Store.dist(r.d("Lat"), r.d("Lon"), sp.lat, sp.lon))).collect(Collectors.toList());
		List<Map<String, Object>> list = new ArrayList<>();
		for (Space sp : Store.page(all, r.page(), r.size(10))) {
			int d = Store.dist(r.d("Lat"), r.d("Lon"), sp.lat, sp.lon);
			list.add(m("ParkPoint", r.s.point(sp, r, t), "Distance", d, "DistanceShow", d < 1000 ? d + "m" : String.format("%.1fkm", d / 1000.0)));
		}
		return m("AllRecord", all.size(), "List", list);
	}

	/** The pages the app opens in its web view: price/<ParkPointID> (the space's price table) and notice (the reservation notice). */
	static String page(Store s, String name) {
		String body;
		if (name.equals("notice"))
			body = "<p>" + Req.str(s.config, "ReserveOrderRemark") + "</p>";
		else if (name.matches("price/\\d+")) {
			Space sp = s.space(Integer.parseInt(name.substring(6)));
			body = "<table><tr><th>开放时段</th><th>价格</th></tr>";
			for (String t : s.openText(sp, -1).split(";"))
				body += String.format("<tr><td>%s</td><td>%.2f元/小时</td></tr>", t, sp.price / 100.0);
			body += "</table><p>不足1小时按1小时计</p>";
		} else
			return null;
		return "<html><head><meta charset=\"UTF-8\"></head><body>" + body + "</body></html>";
	}
}
