// Test support: one in-process server replacement per test JVM, and the test-only hooks into its store.
package stubs.server;

public class TestServer {
	private static Main server;

	/** Starts the server once on a free port and points the app's address setting at it. */
	public static synchronized void start() throws Exception {
		if (server == null) {
			server = new Main();
			System.setProperty("tingba.server", "127.0.0.1:" + server.start(0));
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
}
