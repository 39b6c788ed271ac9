// Test support: one in-process server replacement per test JVM, and the test-only hooks into its store.
package stubs.server;

import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TestServer {
	private static Main server;

	/**
	 * Starts the server once on a free port and points the app's address settings (server, WeChat pay) at it;
	 * each later call gives the server a fresh store from its seed, so test classes don't see each other's data.
	 */
	public static synchronized void start() throws Exception {
		if (server == null) {
			server = new Main();
			int port = server.start(0);
			System.setProperty("tingba.server", "127.0.0.1:" + port);
			System.setProperty("tingba.wxpay", "http://127.0.0.1:" + port + "/pay/unifiedorder");
		} else {
			server.store = Store.fromSeed();
		}
	}

	/** Runs the steps while the server holds back every reply, as a slow network would; replies asked for meanwhile come after. */
	public static void slow(Runnable steps) {
		synchronized (server.store) {
			steps.run();
		}
	}

	/** The SMS code the server last "sent" to this phone (written to its log in place of an SMS). */
	public static String smsCode(String phone) {
		synchronized (server.store) {
			return server.store.smsCodes.get(phone);
		}
	}

	/** The push registration id the app uploaded for this phone (10009), null if none. */
	public static String pushToken(String phone) {
		synchronized (server.store) {
			return server.store.users.containsKey(phone) ? server.store.users.get(phone).push : null;
		}
	}

	/** Marks a recharge order paid, as the payment services would; only tests may. */
	public static void payRecharge(String orderNo) {
		synchronized (server.store) {
			server.store.payRecharge(orderNo);
		}
	}

	/** The fee corrections users sent (30009), kept for review; no request reads them back. */
	public static List<Map<String, Object>> corrections() {
		synchronized (server.store) {
			return new ArrayList<>(server.store.corrections);
		}
	}

	/** The navigation starts the app uploaded (30003); no request reads them back. */
	public static List<Map<String, Object>> navs() {
		synchronized (server.store) {
			return new ArrayList<>(server.store.navs);
		}
	}

	/** Makes the config reply (action 1) and the old API's getTerminalVersion offer a new version (its VerInfo as JSON, with its name as NewVer), as the server's operators would; null offers none. */
	public static void setVersion(String verInfo) {
		synchronized (server.store) {
			server.store.config.add("VerInfo", verInfo == null ? JsonNull.INSTANCE : JsonParser.parseString(verInfo));
		}
	}

	/** Approves the phone's real-name certification (RealNameStatus 2), as the service's reviewers would; only tests may. */
	public static void approveCertify(String phone) {
		synchronized (server.store) {
			server.store.user(phone).realNameStatus = 2;
		}
	}

	/** Approves the phone's application to be a space owner (ParkAuth status 4), as the server's operators would; only tests may. */
	public static void approveOwner(String phone) {
		synchronized (server.store) {
			server.store.user(phone).parkAuth = 4;
		}
	}

	/** Puts the server in another time zone and gives back the one it had: a test that fixes the phone's time of day by its zone moves the server with it. */
	public static ZoneId setZone(ZoneId zone) {
		synchronized (server.store) {
			ZoneId old = Store.ZONE;
			Store.ZONE = zone;
			return old;
		}
	}
}
