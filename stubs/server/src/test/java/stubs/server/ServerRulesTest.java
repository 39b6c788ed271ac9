// Tests of the replacement for the app's backend server, over HTTP JSON as the app's net layer talks to it.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class ServerRulesTest {
	static final int SPACE = 101, PRICE = 500;
	static final String MAC = "C8:FD:19:00:01:01";

	Main server;
	int port;
	final HttpClient http = HttpClient.newHttpClient();
	final long now = System.currentTimeMillis() / 1000 - Store.BASE;

	@Before
	public void start() throws Exception {
		server = new Main();
		port = server.start(0);
	}

	@After
	public void stop() {
		server.stop();
	}

	JsonObject post(int action, String sid, String body) throws Exception {
		HttpRequest req = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/api/" + action))
				.header("Content-Type", "application/json; charset=UTF-8").header("Sid", sid).header("NetKey", "")
				.POST(HttpRequest.BodyPublishers.ofString(body)).build();
		return JsonParser.parseString(http.send(req, HttpResponse.BodyHandlers.ofString()).body()).getAsJsonObject();
	}

	static int code(JsonObject reply) {
		return reply.get("ReturnCode").getAsInt();
	}

	static JsonObject ret(JsonObject reply) {
		assertEquals(reply.toString(), 0, code(reply));
		return reply.getAsJsonObject("ReturnObject");
	}

	String login(String phone) throws Exception {
		ret(post(10002, "", "{\"Mobileno\":\"" + phone + "\"}"));
		String code = server.store.smsCodes.get(phone);
		return ret(post(10001, "", "{\"Mobileno\":\"" + phone + "\",\"Smscode\":\"" + code + "\"}")).get("Sid").getAsString();
	}

	JsonObject reserve(String sid, long begin, long end) throws Exception {
		return post(20004, sid, "{\"CarNo\":\"闽A12345\",\"BeginTime\":" + begin + ".0,\"EndTime\":" + end + ".0,\"ParkPointId\":" + SPACE + "}");
	}

	JsonObject pay(String sid, JsonObject reservation) throws Exception {
		return post(10014, sid, "{\"Money\":" + reservation.get("Deposit").getAsInt() + ",\"ConsumeType\":1,\"ThirdOrderNo\":\""
				+ reservation.getAsJsonObject("Consume").get("OrderNo").getAsString() + "\",\"Mark\":\"" + SPACE + "\"}");
	}

	@Test
	public void wrongSmsCodeFailsLogin() throws Exception {
		ret(post(10002, "", "{\"Mobileno\":\"13900000001\"}"));
		String code = server.store.smsCodes.get("13900000001");
		String wrong = code.equals("000000") ? "111111" : "000000";
		JsonObject reply = post(10001, "", "{\"Mobileno\":\"13900000001\",\"Smscode\":\"" + wrong + "\"}");
		assertTrue(code(reply) < 0);
		assertTrue(reply.get("ReturnObject").isJsonNull());
		JsonObject user = ret(post(10001, "", "{\"Mobileno\":\"13900000001\",\"Smscode\":\"" + code + "\"}"));
		assertEquals("13900000001", user.get("MobileNo").getAsString());
		assertEquals(32, user.get("Sid").getAsString().length());
	}

	@Test
	public void requestWithoutValidSidGetsMinus7() throws Exception {
		assertEquals(-7, code(post(10003, "", "{\"GetType\":1}")));
		assertEquals(-7, code(post(10004, "no-such-sid", "{}")));
		assertEquals(0, code(post(1, "", "{}")));
		String sid = login("13900000002");
		assertEquals("13900000002", ret(post(10003, sid, "{\"GetType\":1}")).get("MobileNo").getAsString());
	}

	@Test
	public void takenSpaceCannotBeReserved() throws Exception {
		String a = login("13900000003"), b = login("13900000004");
		JsonObject first = ret(reserve(a, now + 3600, now + 7200));
		JsonObject overlapping = reserve(b, now + 5400, now + 9000);
		assertTrue(code(overlapping) < 0);
		assertNotEquals(-15, code(overlapping));
		ret(reserve(b, now + 7200, now + 10800));
		JsonObject again = reserve(a, now + 20000, now + 23600);
		assertEquals(-15, code(again));
		assertEquals(first.get("OrderNo").getAsString(), again.get("ErrorMessage").getAsString());
	}

	@Test
	public void balanceTooSmallForPaymentGetsMinus14WithLessMoney() throws Exception {
		String sid = login("13900000005");
		JsonObject r = ret(reserve(sid, now + 3600, now + 3 * 3600));
		assertEquals(2 * PRICE, r.get("Deposit").getAsInt());
		JsonObject reply = pay(sid, r);
		assertEquals(-14, code(reply));
		assertEquals(2 * PRICE, JsonParser.parseString(reply.get("ErrorMessage").getAsString()).getAsJsonObject().get("LessMoney").getAsInt());
		String recharge = ret(post(10017, sid, "{\"RechargeType\":2,\"Money\":300}")).get("OrderNo").getAsString();
		JsonObject unpaid = post(10018, sid, "{\"OrderNo\":\"" + recharge + "\"}");
		assertEquals(0, code(unpaid));
		assertTrue(unpaid.get("ReturnObject").isJsonNull());
		server.store.payRecharge(recharge);
		assertEquals(300, ret(post(10018, sid, "{\"OrderNo\":\"" + recharge + "\"}")).get("Money").getAsInt());
		reply = pay(sid, r);
		assertEquals(2 * PRICE - 300, JsonParser.parseString(reply.get("ErrorMessage").getAsString()).getAsJsonObject().get("LessMoney").getAsInt());
	}

	@Test
	public void settleAndExtendCostsFollowTheSpacePrice() throws Exception {
		String sid = login("13900000006");
		JsonObject r = ret(reserve(sid, now, now + 7200));
		String no = r.get("OrderNo").getAsString();
		String recharge = ret(post(10017, sid, "{\"RechargeType\":2,\"Money\":5000}")).get("OrderNo").getAsString();
		server.store.payRecharge(recharge);
		assertEquals(5000 - 2 * PRICE, ret(pay(sid, r)).get("Money").getAsInt());
		ret(post(20023, sid, "{\"DeviceMac\":\"" + MAC + "\",\"LockUDStatus\":5,\"VoltageLevel\":80,\"OrderNo\":\"" + no + "\"}"));
		assertEquals(2, ret(post(20005, sid, "{\"OrderNo\":\"" + no + "\"}")).get("Status").getAsInt());

		assertEquals(PRICE, ret(post(20016, sid, "{\"OrderNo\":\"" + no + "\",\"EndTime\":" + (now + 7200 + 3600) + ".0}")).get("Money").getAsInt());
		assertEquals(2 * PRICE, ret(post(20016, sid, "{\"OrderNo\":\"" + no + "\",\"EndTime\":" + (now + 7200 + 5400) + ".0}")).get("Money").getAsInt());
		JsonObject cost = ret(post(20015, sid, "{\"OrderNo\":\"" + no + "\"}"));
		assertEquals(2 * PRICE, cost.get("StopCarMoney").getAsInt());
		assertEquals(0, cost.get("ReturnMoney").getAsInt());

		ret(post(20007, sid, "{\"OrderNo\":\"" + no + "\",\"EndTime\":" + (now + 7200 + 3600) + ".0}"));
		assertEquals(3 * PRICE, ret(post(20015, sid, "{\"OrderNo\":\"" + no + "\"}")).get("StopCarMoney").getAsInt());
		JsonObject done = ret(post(20008, sid, "{\"OrderNo\":\"" + no + "\"}"));
		assertEquals(4, done.get("Status").getAsInt());
		assertEquals(5000 - 3 * PRICE, ret(post(10004, sid, "{}")).get("Money").getAsInt());
		String owner = login("13800000001");
		assertEquals(3 * PRICE, ret(post(10004, owner, "{}")).get("EarningMoney").getAsInt());
	}
}
