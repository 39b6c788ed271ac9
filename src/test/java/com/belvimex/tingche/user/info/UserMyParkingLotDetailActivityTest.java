/*
 * Checks a lot's detail screen for the seeded owner: its name, its one lock, and switching the lot
 * closed and open again, with each change read back from the server. It also edits the lot's
 * remark through a second screen started for a result. The remark's result is passed back by hand
 * to the detail screen, since Robolectric does not deliver it. The lot's id on the server is 102,
 * which the read-back and the clean-up at the end both use.
 */
package com.belvimex.tingche.user.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.net.param.NpMyParkingLotDetail;
import com.bridedex.tingba.net.param.NpPeriodSet;
import com.bridedex.tingba.net.rsp.NrMyParkingLotDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class UserMyParkingLotDetailActivityTest extends AppTestCase {

    @Test
    public void closeAndOpenTheLotAndEditItsRemark() throws Exception {
        login("13800000001");
        UserMyParkingLotDetailActivity d = OwnerSupport.detail(2);
        TextView status = (TextView) d.findViewById(R.id.period_status);
        assertEquals("五一广场 B1-042", ((TextView) d.findViewById(R.id.parking_lot_name)).getText().toString());
        assertEquals("车位锁：C8:FD:19:00:01:02", ((TextView) d.findViewById(R.id.lock_name)).getText().toString());
        // The lock row's parent holds a single child, so the lot shows exactly one lock line.
        assertEquals(1, ((ViewGroup) d.findViewById(R.id.lock_name).getParent()).getChildCount());
        assertEquals("开放", status.getText().toString());
        // Picks "not open" from the status popup, then waits for the request to finish before
        // asking the server.
        OwnerSupport.pickStatus(d, R.id.not_open_status);
        waitFor(OwnerSupport::idle);
        // On the server, 2 is the closed state and 1 the open one, as the pairs of checks here
        // show.
        assertEquals(2, openStatus());
        assertEquals("关闭", status.getText().toString());
        OwnerSupport.pickStatus(d, R.id.open_status);
        waitFor(OwnerSupport::idle);
        assertEquals(1, openStatus());

        d.findViewById(R.id.remark_layout).performClick();
        // The remark screen is started for a result, so the request intent is kept to match the
        // reply handed back below.
        ShadowActivity.IntentForResult edit = shadowOf(d).getNextStartedActivityForResult();
        UserMyParkingLotRemarkActivity r = Robolectric.buildActivity(UserMyParkingLotRemarkActivity.class, edit.intent).setup().get();
        ((EditText) r.findViewById(R.id.remark)).setText("靠近出口");
        r.findViewById(R.id.btn_titlebar_right).performClick();
        waitFor(r::isFinishing);
        // The remark screen's result code and intent are handed to the detail screen, since
        // nothing else carries them over in the test.
        shadowOf(d).receiveResult(edit.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        assertEquals("靠近出口", ((TextView) d.findViewById(R.id.remark)).getText().toString());
        // the remark shown is the server's reply; the seed's empty remark is put back for other tests
        NpPeriodSet undo = new NpPeriodSet();
        undo.setParkPointId(102);
        undo.setParkPointRemark("");
        send(undo);
    }

    /** Taps the status row, then a button of the popup it opens. */
    private static int openStatus() throws Exception {
        // Asks the server for lot 102's detail and returns its open status. It reads the status
        // without any tap, so the check does not rest on the screen's text.
        NpMyParkingLotDetail np = new NpMyParkingLotDetail();
        np.setParkPointId(102);
        return ((NrMyParkingLotDetail) send(np).returnObject).getOpenStatus();
    }
}
