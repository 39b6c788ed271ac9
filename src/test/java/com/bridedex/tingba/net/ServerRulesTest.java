/*
 * Checks the server rules that the app's jobs depend on, sending every request through the app's
 * own NetReq: SMS login, sid checks, reservation conflicts, payment shortfall, and the cost of
 * extending and settling. The helpers reserve, pay and recharge build the request params, while
 * TestServer is read directly for the SMS code and to mark a recharge order paid. Each test logs
 * in its own phone number, so orders and balances from one test do not reach another.
 */
package com.bridedex.tingba.net;

import static org.junit.Assert.*;

import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.net.param.*;
import com.bridedex.tingba.net.rsp.*;
import com.bridedex.tingba.util.SessionStore;

import org.json.JSONObject;
import org.junit.Test;

import stubs.server.TestServer;

/** The server replacement's rules that the jobs rest on, through the app's own NetReq. */
public class ServerRulesTest extends AppTestCase {
    /**
     * Times are in server-time seconds. earlier is three hours back, so a booking from earlier +
     * 7200 to earlier + 10800 ends exactly at now.
     */
    final long now = NetParam.serverTimeEscape(), earlier = now - 3 * 3600;

    static Object ok(NetResult r) {
        assertTrue(r.errorMessage, r.isSuc());
        return r.returnObject;
    }

    static NetResult reserve(int space, long begin, long end) throws Exception {
        NpReservePark p = new NpReservePark();
        p.setCarNo("闽A12345");
        p.setBeginTime((double) begin);
        p.setEndTime((double) end);
        p.setParkPointId(space);
        return send(p);
    }

    static NetResult pay(NrReservePark r) throws Exception {
        NpUserComsume p = new NpUserComsume();
        // Pays the reservation's deposit against its order number, with the space ID sent as text
        // in the mark.
        p.setMoney(r.getDeposit());
        p.setConsumeType(1);
        p.setThirdOrderNo(r.getConsume().getOrderNo());
        p.setMark("" + r.getParkPoint().getParkPointID());
        return send(p);
    }

    static void recharge(int fen) throws Exception {
        NpRechargeOrderGen p = new NpRechargeOrderGen();
        p.setRechargeType(2);
        p.setMoney(fen);
        // The order is generated through the app and then marked paid on the server, which credits
        // fen to the balance.
        TestServer.payRecharge(((NrRechargeOrder) ok(send(p))).getOrderNo());
    }

    @Test
    public void wrongSmsCodeFailsLogin() throws Exception {
        NpReqSms sms = new NpReqSms();
        sms.setMobileno("13900700011");
        ok(send(sms));
        NpLogin login = new NpLogin();
        login.setMobileno("13900700011");
        String code = TestServer.smsCode("13900700011");
        // Picks a code that surely differs from the real one, so the login must fail.
        login.setSmscode(code.equals("000000") ? "111111" : "000000");
        NetResult wrong = send(login);
        assertFalse(wrong.isSuc());
        assertNull(wrong.returnObject);
        login.setSmscode(code);
        assertEquals("13900700011", ((NrUserInfo) ok(send(login))).getMobileNo());
    }

    @Test
    public void requestWithoutValidSidGetsMinus7() throws Exception {
        SessionStore.getInstance().setSid(null);
        assertEquals(-7, send(new NpUserBalance()).returnCode);
        SessionStore.getInstance().setSid("no-such-sid");
        assertEquals(-7, send(new NpUserBalance()).returnCode);
        ok(send(new NpConfig()));
        login("13900700012");
        ok(send(new NpUserBalance()));
    }

    @Test
    public void takenSpaceCannotBeReserved() throws Exception {
        login("13900700013");
        String first = ((NrReservePark) ok(reserve(101, earlier, earlier + 7200))).getOrderNo();
        NetResult again = reserve(101, earlier + 7200, earlier + 10800);
        // Another booking of the same space by the same user fails with -15, and the message
        // carries the user's existing order number.
        assertEquals(-15, again.returnCode);
        assertEquals(first, again.errorMessage);
        login("13900700014");
        // A different user's booking that overlaps the first fails with some other code, while the
        // slot right after it is accepted.
        NetResult overlapping = reserve(101, earlier + 3600, earlier + 5400);
        assertFalse(overlapping.isSuc());
        assertNotEquals(-15, overlapping.returnCode);
        ok(reserve(101, earlier + 7200, earlier + 10800));
    }

    @Test
    public void balanceTooSmallForPaymentGetsMinus14WithLessMoney() throws Exception {
        login("13900700015");
        NrReservePark r = (NrReservePark) ok(reserve(106, now, now + 7200));
        // A two-hour booking's deposit is twice the space price.
        assertEquals(2 * Integer.parseInt(r.getParkPoint().getPrice()), r.getDeposit());
        NetResult paid = pay(r);
        assertEquals(-14, paid.returnCode);
        // For a new user the -14 message is JSON whose LessMoney is the whole deposit. After a
        // recharge of 300, the shortfall drops by 300.
        assertEquals(r.getDeposit(), new JSONObject(paid.errorMessage).getInt("LessMoney"));
        recharge(300);
        assertEquals(r.getDeposit() - 300, new JSONObject(pay(r).errorMessage).getInt("LessMoney"));
    }

    @Test
    public void settleAndExtendCostsFollowTheSpacePrice() throws Exception {
        login("13900700016");
        NrReservePark r = (NrReservePark) ok(reserve(104, now, now + 7200));
        int price = Integer.parseInt(r.getParkPoint().getPrice());
        recharge(5000);
        ok(pay(r));
        NpParkContinueCost quote = new NpParkContinueCost();
        quote.setOrderNo(r.getOrderNo());
        quote.setEndTime((double) now + 7200 + 3600);
        // Extending by one hour costs one price; extending by 1.5 hours costs two, so a part hour
        // is charged as a full one.
        assertEquals(price, ((NrParkContinueCost) ok(send(quote))).getMoney());
        quote.setEndTime((double) now + 7200 + 5400);
        assertEquals(2 * price, ((NrParkContinueCost) ok(send(quote))).getMoney());
        NpParkSettleCost cost = new NpParkSettleCost();
        cost.setOrderNo(r.getOrderNo());
        assertEquals(2 * price, ((NrParkSettleCost) ok(send(cost))).getStopCarMoney());
        NpReserveContinue extend = new NpReserveContinue();
        extend.setOrderNo(r.getOrderNo());
        extend.setEndTime((double) now + 7200 + 3600);
        ok(send(extend));
        // The settle cost is 2 × price before the one-hour extension and 3 × price after it.
        assertEquals(3 * price, ((NrParkSettleCost) ok(send(cost))).getStopCarMoney());
        NpReserveSettle settle = new NpReserveSettle();
        settle.setOrderNo(r.getOrderNo());
        ok(send(settle));
        // The paid deposit counts toward the total, so only 3 × price leaves the 5000 balance.
        assertEquals(5000 - 3 * price, ((NrUserBalance) ok(send(new NpUserBalance()))).getMoney());
    }
}
