package com.belvimex.tingche.user.info;

import static com.bridedex.tingba.AppTestCase.send;
import static com.bridedex.tingba.AppTestCase.started;
import static com.bridedex.tingba.AppTestCase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpRechargeOrderGen;
import com.bridedex.tingba.net.param.NpReserveCancel;
import com.bridedex.tingba.net.param.NpReservePark;
import com.bridedex.tingba.net.param.NpReserveSettle;
import com.bridedex.tingba.net.param.NpUserComsume;
import com.bridedex.tingba.net.rsp.NrRechargeOrder;
import com.bridedex.tingba.net.rsp.NrReservePark;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.TestServer;

/** Test support for the owner screens: renters' reservations of owners' spaces, the latest toast's text, a list row as the user sees it. */
final class OwnerSupport {

    /** The logged-in renter reserves the space for an hour from now and pays and settles it (the owner earns the hour), or for an hour starting an hour from now and cancels it. */
    static String rent(int space, boolean settle) throws Exception {
        NpReservePark r = new NpReservePark();
        double now = NetParam.serverTimeEscape() + (settle ? 0 : 3600);
        r.setParkPointId(space);
        r.setCarNo("闽A12345");
        r.setBeginTime(now);
        r.setEndTime(now + 3600);
        NrReservePark o = (NrReservePark) ok(send(r));
        if (settle) {
            NpRechargeOrderGen charge = new NpRechargeOrderGen();
            charge.setRechargeType(1);
            charge.setMoney(o.getDeposit());
            TestServer.payRecharge(((NrRechargeOrder) ok(send(charge))).getOrderNo());
            NpUserComsume pay = new NpUserComsume();
            pay.setConsumeType(1);
            pay.setMoney(o.getDeposit());
            pay.setThirdOrderNo(o.getConsume().getOrderNo());
            ok(send(pay));
            NpReserveSettle s = new NpReserveSettle();
            s.setOrderNo(o.getOrderNo());
            ok(send(s));
        } else {
            NpReserveCancel c = new NpReserveCancel();
            c.setOrderNo(o.getOrderNo());
            ok(send(c));
        }
        return o.getOrderNo();
    }

    static Object ok(NetResult r) {
        assertEquals(r.errorMessage, 0, r.returnCode);
        return r.returnObject;
    }

    /** Opens the lot detail from the owner's lot list, as a tap on the lot's row (from 1) does, and waits for it to load. */
    static UserMyParkingLotDetailActivity detail(int row) throws Exception {
        UserMyParkingLotActivity lots = Robolectric.buildActivity(UserMyParkingLotActivity.class).setup().get();
        ListView list = (ListView) lots.findViewById(R.id.parking_lot_list);
        waitFor(() -> list.getAdapter().getCount() > row + 1);
        list.performItemClick(null, row, 0);
        UserMyParkingLotDetailActivity d = Robolectric.buildActivity(UserMyParkingLotDetailActivity.class, started(lots, UserMyParkingLotDetailActivity.class)).setup().get();
        TextView status = (TextView) d.findViewById(R.id.period_status);
        waitFor(() -> status.getText().length() > 0);
        return d;
    }

    /** Taps the screen's status row, then a button of the status popup it opens. */
    static void pickStatus(Activity a, int button) {
        a.findViewById(R.id.status_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
    }

    /** Whether the screen has its reply: the loading dialog (the latest dialog) is gone. */
    static boolean idle() {
        return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
    }

    /** The phone has Bluetooth LE, switched on. */
    static void bluetoothOn() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** The view of the list's item at position (headers counted). */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
