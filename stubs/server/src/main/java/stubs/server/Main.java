// Replacement for the app's backend server: HTTP front (JDK com.sun.net.httpserver), action table, envelope, images.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Main {

	/** One action's work: reads the request, changes the store, returns the ReturnObject or throws Fail. */
	interface Action {
		Object run(Req r);
	}

	// ================= ACTION TABLE: action number -> Np class (handlers are keyed by the class name) =================
	// The numbers on the "provisional" lines could not be deduced from the client; the lead reconciles them here.
	static final Object[][] ACTIONS = {
		{1, "NpConfig"}, {10001, "NpLogin"}, {10002, "NpReqSms"}, {10003, "NpUserInfo"}, {10005, "NpUserAddress"},
		{10006, "NpUserAddressAdd"}, {10008, "NpUserAddressDel"}, {10010, "NpUserInfoUpdate"}, {10011, "NpUserCertify"},
		{10012, "NpUserCertifyGet"}, {10014, "NpUserComsume"}, {10018, "NpRechargeOrderStatus"},
		{20001, "NpParkAuth"}, {20002, "NpParkAuthResult"}, {20003, "NpReserveParks"}, {20005, "NpReserveOrder"},
		{20006, "NpReserveCancel"}, {20007, "NpReserveContinue"}, {20008, "NpReserveSettle"}, {20009, "NpUserIncome"},
		{20012, "NpMyParkingLotDetail"}, {20013, "NpPeriodSet"}, {20015, "NpParkSettleCost"}, {20016, "NpParkContinueCost"},
		{20018, "NpParkLockList"}, {20019, "NpParkLockBind"}, {20020, "NpParkLockGrantADD"}, {20021, "NpParkLockGrantList"}, {20022, "NpParkLockGrantDel"},
		{20023, "NpLockStatusUpload"}, {20024, "NpHasReserveOrder"}, {20025, "NpOperatePrivileges"}, {30005, "NpReqParks"},
		{30006, "NpCommentList"}, {30007, "NpParkDetail"}, {30010, "NpUserCarUpdate"}, {30011, "NpUserCarDel"},
		{30012, "NpAroundParks"},
		{10009, "NpUploadPushInfo"}, {10004, "NpUserBalance"}, {10007, "NpFeelback"}, {10013, "NpMoneyOrderList"},
		{10015, "NpRecashOrderDetail"}, {10017, "NpRechargeOrderGen"}, {20004, "NpReservePark"},
		{20010, "NpReserveOrderList"}, {20011, "NpMyParkingLotList"}, {20014, "NpMyOrderList"}, {30001, "NpSetParkPos"},
		{30002, "NpTakeCar"}, {30003, "NpUploadNavInfo"}, {30008, "NpComment"}, {30009, "NpParkDetailAddition"},
	};
	/** Np classes answered without a login; every other one gets -7 without a valid Sid. */
	static final Set<String> OPEN = Set.of("NpConfig", "NpReqSms", "NpLogin", "NpReqParks", "NpCommentList",
			"NpParkDetail", "NpAroundParks", "NpReserveParks", "NpUploadNavInfo");
	/** Context paths of the old image download URL. */
	static final Set<String> CTX = Set.of("51tingba", "parking", "server", "service", "app", "parkapp");

	static final Gson GSON = new GsonBuilder().serializeNulls().create();

	Store store;
	final Map<String, Action> handlers = new HashMap<>();
	private final Map<String, String> npByNumber = new HashMap<>();
	private HttpServer http;

	public Main() {
		this(Store.fromSeed());
	}

	Main(Store store) {
		this.store = store;
		for (Object[] a : ACTIONS)
			npByNumber.put(String.valueOf(a[0]), (String) a[1]);
		Users.register(this);
		Parks.register(this);
		Orders.register(this);
		Money.register(this);
		Owner.register(this);
	}

	void on(String np, Action a) {
		handlers.put(np, a);
	}

	/** Starts listening; port 0 picks a free port. Returns the port. */
	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(port), 0);
		http.createContext("/", x -> {
			try {
				route(x);
			} finally {
				x.close();
			}
		});
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = new Main().start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
		System.out.println("Server stand-in listening on port " + port);
	}

	/** Routing by path; the old CallAction!call/post API can be added here. */
	private void route(HttpExchange x) throws IOException {
		String p = x.getRequestURI().getPath();
		String[] seg = p.split("/");
		if (p.startsWith("/api/"))
			api(x, p.substring(5));
		else if (p.equals("/pay/unifiedorder"))
			send(x, 200, "text/xml; charset=UTF-8", unifiedOrder(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		else if (p.startsWith("/img/"))
			image(x, p.substring(5));
		else if (p.startsWith("/page/"))
			page(x, p.substring(6));
		else if (seg.length == 4 && CTX.contains(seg[1]) && seg[2].equals("m") && seg[3].equals("CallAction!downloadImg.action"))
			image(x, query(x, "path"));
		else if (seg.length == 4 && CTX.contains(seg[1]) && seg[2].equals("m") && seg[3].matches("CallAction!(call|post)\\.action"))
			OldApi.serve(store, x);
		else if (p.equals("/portal/WebInfoAction!toWapDetail") || seg.length == 4 && CTX.contains(seg[1]) && seg[3].equals("UploadAction!uploadGroupImg.action"))
			OldServices.serve(store, x);
		else
			send(x, 404, "text/plain", "not found".getBytes());
	}

	private void api(HttpExchange x, String number) throws IOException {
		int code = 0;
		String msg = "";
		Object ret = null;
		synchronized (store) {
			try {
				String np = npByNumber.get(number);
				if (np == null)
					throw new Fail(-1, "未知的请求 " + number);
				JsonElement body = JsonParser.parseString(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				String sid = x.getRequestHeaders().getFirst("Sid");
				Store.User u = sid == null ? null : store.sids.get(sid);
				if (u == null && !OPEN.contains(np))
					throw sid != null && store.kicked.contains(sid) ? new Fail(-8, "您的账号已在其他设备登录") : new Fail(-7, "请先登录");
				store.sweep();
				String host = x.getRequestHeaders().getFirst("Host");
				ret = handlers.get(np).run(new Req(store, body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(), u,
						host != null ? host : "127.0.0.1:" + http.getAddress().getPort()));
			} catch (Fail f) {
				code = f.code;
				msg = f.getMessage();
			} catch (RuntimeException e) {
				e.printStackTrace();
				code = -9;
				msg = "服务器错误：" + e;
			}
		}
		Map<String, Object> env = new LinkedHashMap<>();
		env.put("ReturnCode", code);
		env.put("ErrorMessage", msg);
		env.put("ReturnObject", ret);
		send(x, 200, "application/json; charset=UTF-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
	}

	/** The WeChat pay unified order (XML in and out), answered in place of WeChat's host from the store's recharge orders. */
	private byte[] unifiedOrder(String xml) {
		String reply;
		synchronized (store) {
			reply = Money.unifiedOrder(store, xml);
		}
		return reply.getBytes(StandardCharsets.UTF_8);
	}

	private void image(HttpExchange x, String name) throws IOException {
		byte[] data = name == null ? null : store.image(name.substring(name.lastIndexOf('/') + 1));
		if (data == null)
			send(x, 404, "text/plain", "no such image".getBytes());
		else
			send(x, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", data);
	}

	private void page(HttpExchange x, String name) throws IOException {
		String html;
		synchronized (store) {
			try {
				html = Parks.page(store, name);
			} catch (Fail f) {
				html = null;
			}
		}
		if (html == null)
			send(x, 404, "text/plain", "not found".getBytes());
		else
			send(x, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static String query(HttpExchange x, String key) {
		String q = x.getRequestURI().getRawQuery();
		for (String kv : q == null ? new String[0] : q.split("&"))
			if (kv.startsWith(key + "="))
				return URLDecoder.decode(kv.substring(key.length() + 1), StandardCharsets.UTF_8);
		return null;
	}

	private static void send(HttpExchange x, int status, String type, byte[] data) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, data.length);
		x.getResponseBody().write(data);
	}

	/** An error reply: ReturnCode and ErrorMessage. */
	static final class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** One request: its PascalCase body fields, the logged-in user (or null), and the Host it was sent to. */
	static final class Req {
		final Store s;
		final JsonObject b;
		final Store.User u;
		final String host;

		Req(Store s, JsonObject b, Store.User u, String host) {
			this.s = s;
			this.b = b;
			this.u = u;
			this.host = host;
		}

		boolean has(String k) {
			return has(b, k);
		}

		String str(String k) {
			return str(b, k);
		}

		int i(String k) {
			return (int) d(b, k);
		}

		long l(String k) {
			return (long) d(b, k);
		}

		double d(String k) {
			return d(b, k);
		}

		int page() {
			return Math.max(1, i("PageIndex"));
		}

		int size(int def) {
			return i("PageSize") > 0 ? i("PageSize") : def;
		}

		/** Absolute URL of a stored image on this server. */
		String img(String name) {
			return name == null ? null : "http://" + host + "/img/" + name;
		}

		String[] imgs(String[] names) {
			return names == null ? new String[0] : Arrays.stream(names).map(this::img).toArray(String[]::new);
		}

		static boolean has(JsonObject o, String k) {
			return o != null && o.has(k) && !o.get(k).isJsonNull();
		}

		static String str(JsonObject o, String k) {
			return has(o, k) ? o.get(k).getAsString() : null;
		}

		static double d(JsonObject o, String k) {
			return has(o, k) ? o.get(k).getAsDouble() : 0;
		}
	}

	static InputStream resource(String name) {
		return Main.class.getResourceAsStream("/stubs/server/" + name);
	}
}
