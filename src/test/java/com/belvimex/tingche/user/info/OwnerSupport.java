package com.belvimex.tingche.user.info;

import static com.bridedex.tingba.AppTestCase.login;
import static com.bridedex.tingba.AppTestCase.send;
import static org.junit.Assert.assertEquals;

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

import org.robolectric.shadows.ShadowToast;

import stubs.server.TestServer;

/** Test support for the owner screens: renters' reservations of owners' spaces, the latest toast's text, a list row as the user sees it. */
final class OwnerSupport {

    /** A renter reserves the space for the coming hour, then pays and settles it (the owner earns the hour) or cancels it. */
    static String rent(String renter, int space, boolean settle) throws Exception {
        login(renter);
        NpReservePark r = new NpReservePark();
        double now = NetParam.serverTimeEscape();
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

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.text_Toast)).getText().toString();
    }

    /** The view of the list's item at position (headers counted). */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
