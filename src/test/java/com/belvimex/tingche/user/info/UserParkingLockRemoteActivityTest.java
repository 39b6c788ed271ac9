package com.belvimex.tingche.user.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.net.param.NpMyParkingLotDetail;
import com.bridedex.tingba.net.rsp.NrMyParkingLotDetail;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserParkingLockRemoteActivityTest extends AppTestCase {

    @Test
    public void lockListThenLowerAndRaiseMyLockByRemote() throws Exception {
        login("13800000001");
        UserParkingLotActivity p = Robolectric.buildActivity(UserParkingLotActivity.class).setup().get();
        p.findViewById(R.id.praking_lock).performClick();
        waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
        UserParkingLockListActivity l = Robolectric.buildActivity(UserParkingLockListActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
        ListView list = (ListView) l.findViewById(R.id.lock_list);
        assertEquals("A-0101 C8:FD:19:00:01:01", OwnerSupport.text(list, 0, R.id.lock_name) + " " + OwnerSupport.text(list, 0, R.id.lock_mac));

        FakeLock lock = new FakeLock("C8:FD:19:00:01:01");
        list.performItemClick(null, 0, 0);
        UserParkingLockRemoteActivity r = Robolectric.buildActivity(UserParkingLockRemoteActivity.class, shadowOf(l).getNextStartedActivity()).setup().get();
        assertEquals("当前车位锁：A-0101", ((TextView) r.findViewById(R.id.name)).getText().toString());
        assertEquals("(扫描)", ((TextView) r.findViewById(R.id.connect_tip)).getText().toString());
        lock.advertise();
        lock.connect();
        waitFor(() -> r.findViewById(R.id.lock_status) != null && "已升起".equals(((TextView) r.findViewById(R.id.lock_status)).getText().toString()));

        r.findViewById(R.id.down).performClick();
        waitFor(() -> "准备下降".equals(OwnerSupport.toast()));
        lock.set(0x88FF, 5);
        lock.notifyResult(2);
        waitFor(() -> lockState() == 3 && "已下降".equals(((TextView) r.findViewById(R.id.lock_status)).getText().toString()));
        assertEquals(View.VISIBLE, r.findViewById(R.id.up).getVisibility());
        r.findViewById(R.id.up).performClick();
        waitFor(() -> "准备上升".equals(OwnerSupport.toast()));
        lock.set(0x88FF, 4);
        lock.notifyResult(2);
        waitFor(() -> lockState() == 1 && "已升起".equals(((TextView) r.findViewById(R.id.lock_status)).getText().toString()));
    }

    /** The lock's UDStatus as the server keeps it: 1 raised, 3 lowered. */
    private static int lockState() throws Exception {
        NpMyParkingLotDetail np = new NpMyParkingLotDetail();
        np.setParkPointId(101);
        return ((NrMyParkingLotDetail) send(np).returnObject).getLock().getUDStatus();
    }
}
