package com.belvimex.tingche.reserve;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.belvimex.bihutingche.R;
import com.belvimex.tingche.user.money.RechargeOrderActivity;
import com.bigkoo.pickerview.view.WheelTime;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.bean.MyLocationBean;
import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.param.NpLockStatusUpload;
import com.bridedex.tingba.net.param.NpRechargeOrderGen;
import com.bridedex.tingba.net.param.NpReservePark;
import com.bridedex.tingba.net.param.NpUserCarUpdate;
import com.bridedex.tingba.net.param.NpUserComsume;
import com.bridedex.tingba.net.rsp.NrRechargeOrder;
import com.bridedex.tingba.net.rsp.NrReservePark;

import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import stubs.server.TestServer;

/** Shared steps of the reservation and order tests. */
public abstract class ReserveTestCase extends AppTestCase {
    private TimeZone phoneZone;
    private ZoneId serverZone;

    /**
     * The time pickers offer today's hours only, so the phone's clock stands at 10:00 whatever the hour: the phone, and the
     * server with it, are put in the zone where it is now 10:00 (the instants stay real). The pickers' shared format keeps
     * the zone it was made in, so it moves too. Per test, as Robolectric puts the default zone back after each test.
     */
    @Before
    public void atTenInTheMorning() {
        ZoneOffset at10 = ZoneOffset.ofTotalSeconds((600 - LocalTime.now(ZoneOffset.UTC).toSecondOfDay() / 60) * 60);
        phoneZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(at10));
        WheelTime.dateFormat.setTimeZone(TimeZone.getDefault());
        serverZone = TestServer.setZone(at10);
    }

    @After
    public void backToTheRealZone() {
        TimeZone.setDefault(phoneZone);
        WheelTime.dateFormat.setTimeZone(phoneZone);
        TestServer.setZone(serverZone);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logs in a user who has a car (闽A12345) and money (fen) in the wallet. */
    public static void withCar(String phone, int money) throws Exception {
        login(phone);
        addCar("闽A12345");
        if (money > 0) topUp(money);
        login(phone);
    }

    /** Where the phone is: the Fuzhou centre, the location stand-in's fix. */
    public static MyLocationBean fuzhouCentre() {
        MyLocationBean here = new MyLocationBean();
        here.setLatitude(26.080254);
        here.setLontitude(119.303047);
        return here;
    }

    /** Pays on the recharge screen by Alipay, whose stand-in a test sets to paid for this one payment. */
    public static RechargeOrderActivity rechargeByAlipay(Intent toRecharge) throws Exception {
        RechargeOrderActivity recharge = Robolectric.buildActivity(RechargeOrderActivity.class, toRecharge).setup().get();
        PayTask.resultStatus = "9000";
        try {
            recharge.findViewById(R.id.ok).performClick();
            waitFor(recharge::isFinishing);
        } finally {
            PayTask.resultStatus = "6001";
        }
        return recharge;
    }

    /** Opens the reservable spaces near the phone and taps the row-th nearest. */
    public static ReserveParkListActivity tapSpace(int row) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ReserveParkListActivity.startMe(home, fuzhouCentre(), null);
        ReserveParkListActivity list = Robolectric.buildActivity(ReserveParkListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.parking_lot_list);
        waitFor(() -> lv.getAdapter().getCount() == 9);
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, 0);
        return list;
    }

    public static ReserveParkDetailActivity openSpace(int row) throws Exception {
        ReserveParkListActivity list = tapSpace(row);
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ReserveParkDetailActivity.class, started(list, ReserveParkDetailActivity.class)).setup().get();
    }

    /** Accepts the start and end pickers' first offers (now + the space's lead time, and half an hour later). */
    public static void pickTimes(ReserveParkDetailActivity d) {
        d.findViewById(R.id.parking_lot_start).performClick();
        d.findViewById(R.id.btnSubmit).performClick();
        d.findViewById(R.id.parking_lot_end).performClick();
        d.findViewById(R.id.btnSubmit).performClick();
    }

    /** Picks the user's first car in the car list. */
    public static void selectCar(ReserveParkDetailActivity d) {
        d.findViewById(R.id.select_car_layout).performClick();
        Intent toSelect = shadowOf(d).getNextStartedActivity();
        ReserveOrderCarSelectActivity select = Robolectric.buildActivity(ReserveOrderCarSelectActivity.class, toSelect).setup().get();
        ListView cars = (ListView) select.findViewById(R.id.car_list);
        cars.performItemClick(cars.getAdapter().getView(0, null, cars), 0, 0);
        shadowOf(d).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /** Pays money (fen) into the wallet: a recharge order through the app's request, paid through the test hook. */
    public static void topUp(int fen) throws Exception {
        NpRechargeOrderGen gen = new NpRechargeOrderGen();
        gen.setMoney(fen);
        gen.setRechargeType(1);
        TestServer.payRecharge(((NrRechargeOrder) send(gen).returnObject).getOrderNo());
    }

    public static void addCar(String carNo) throws Exception {
        NpUserCarUpdate car = new NpUserCarUpdate();
        car.setCarNo(carNo);
        assertEquals(0, send(car).returnCode);
    }

    /** An unpaid reservation of the logged-in user (who has the car 闽A12345) from begin to end (seconds from now). */
    public static NrReservePark book(int space, long begin, long end) throws Exception {
        NpReservePark np = new NpReservePark();
        np.setCarNo("闽A12345");
        np.setParkPointId(space);
        np.setBeginTime((double) NetParam.serverTimeEscape() + begin);
        np.setEndTime((double) NetParam.serverTimeEscape() + end);
        return (NrReservePark) send(np).returnObject;
    }

    /** The lock's state as the phone reports it (4 raised, 5 lowered: the car parks). */
    public static void lockUpload(String mac, int status, String orderNo) throws Exception {
        NpLockStatusUpload np = new NpLockStatusUpload();
        np.setDeviceMac(mac);
        np.setLockUDStatus(status);
        np.setOrderNo(orderNo);
        assertEquals(0, send(np).returnCode);
    }

    /** A paid reservation of the logged-in user from begin to end (seconds from now). */
    public static String reserve(int space, long begin, long end) throws Exception {
        addCar("闽A12345");
        NrReservePark r = book(space, begin, end);
        topUp(r.getDeposit());
        NpUserComsume pay = new NpUserComsume();
        pay.setMoney(r.getDeposit());
        pay.setConsumeType(1);
        pay.setThirdOrderNo(r.getConsume().getOrderNo());
        assertEquals(0, send(pay).returnCode);
        return r.getOrderNo();
    }
}
