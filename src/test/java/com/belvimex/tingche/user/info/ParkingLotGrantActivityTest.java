/*
 * Tests how an owner grants and revokes use of a lot's lock by phone number, starting from the
 * first lot's detail screen. It adds a typed number after a badly formed one is rejected, and sees
 * a repeat of it refused by the server. It then adds a number picked from contacts, checks the
 * count and the row, and revokes both grants until the empty-state view returns. A fake contacts
 * provider under the ContactsContract authority answers the pick.
 */
package com.belvimex.tingche.user.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class ParkingLotGrantActivityTest extends AppTestCase {

    @Test
    public void grantTypedAndContactPhonesThenRevoke() throws Exception {
        // The provider must be registered before the pick result arrives, so that the add screen's
        // contacts query reaches Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        login("13800000001");
        UserMyParkingLotDetailActivity d = OwnerSupport.detail(1);
        d.findViewById(R.id.grant_user_layout).performClick();
        ParkingLotGrantActivity g = Robolectric.buildActivity(ParkingLotGrantActivity.class, started(d, ParkingLotGrantActivity.class)).setup().get();
        // With no grants yet, the screen shows its add_grant view, which marks that it has loaded.
        waitFor(() -> g.findViewById(R.id.add_grant) != null);

        ParkingLotGrantAddActivity a = add(g);
        assertEquals("A-0101(C8:FD:19:00:01:01)", ((TextView) a.findViewById(R.id.lock_num)).getText().toString());
        ((EditText) a.findViewById(R.id.edit_text)).setText("1390060120");
        a.findViewById(R.id.save).performClick();
        // "1390060120" has ten digits, so the number is rejected before anything is sent and the
        // screen stays open.
        assertEquals("手机号码格式不正确", toast());
        ((EditText) a.findViewById(R.id.edit_text)).setText("13900601201");
        saved(g, a, 1);

        a = add(g);
        ((EditText) a.findViewById(R.id.edit_text)).setText("13900601201");
        a.findViewById(R.id.save).performClick();
        // The repeat is refused by the server, not on the screen, so the toast is waited for
        // rather than asserted at once.
        waitFor(() -> "该号码已有此车位锁的权限".equals(toast()));
        a.findViewById(R.id.user_select).performClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked contact URI ends in 7, the only contact the fake provider answers for.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // The provider's "139-0060 1202" arrives in the field as "13900601202", stripped of its
        // dash and space.
        assertEquals("13900601202", ((EditText) a.findViewById(R.id.edit_text)).getText().toString());
        saved(g, a, 2);
        ListView list = (ListView) g.findViewById(R.id.grant_user_list);
        assertEquals("已授权 2 人", ((TextView) g.findViewById(R.id.grant_count)).getText().toString());
        // The contact-picked grant, the second added, is shown at position 1.
        assertEquals("13900601202", ((TextView) OwnerSupport.row(list, 1).findViewById(R.id.user_phone)).getText().toString());

        // row() builds a fresh view from the adapter rather than using the one on screen, and its
        // revoke button is tapped there.
        OwnerSupport.row(list, 0).findViewById(R.id.return_user).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        OwnerSupport.row(list, 0).findViewById(R.id.return_user).performClick();
        // Revoking the last grant brings back the empty-state add_grant view.
        waitFor(() -> g.findViewById(R.id.add_grant) != null);
    }

    private static ParkingLotGrantAddActivity add(ParkingLotGrantActivity g) {
        g.findViewById(R.id.btn_titlebar_right).performClick();
        // The intent is only peeked, so saved() can take it with getNextStartedActivityForResult
        // when it hands the result back.
        return Robolectric.buildActivity(ParkingLotGrantAddActivity.class, shadowOf(g).peekNextStartedActivityForResult().intent).setup().get();
    }

    /** Saves the grant and hands the result back to the grant list, which reloads with this many grants. */
    private static void saved(ParkingLotGrantActivity g, ParkingLotGrantAddActivity a, int grants) throws Exception {
        a.findViewById(R.id.save).performClick();
        waitFor(a::isFinishing);
        assertEquals("授权成功", toast());
        // Only the result code is handed back; the grant list reloads from the server, so no
        // result data is needed.
        shadowOf(g).receiveResult(shadowOf(g).getNextStartedActivityForResult().intent, shadowOf(a).getResultCode(), null);
        waitFor(() -> g.findViewById(R.id.grant_user_list) != null
                && ((ListView) g.findViewById(R.id.grant_user_list)).getAdapter().getCount() == grants);
    }

    /** The phone's address book: contact 7 with one number. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Returns one row for contact 7, whether it is asked for by a path under /contacts/7 or by
         * "7" as the first selection argument. Any other query gets an empty cursor. The id,
         * has-number flag and number share one cursor, so a contact lookup and a phone lookup both
         * find their column.
         */
        public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.CommonDataKinds.Phone.NUMBER});
            if (uri.getPath().startsWith("/contacts/7") || "7".equals(args == null ? null : args[0]))
                c.addRow(new Object[] {7, 1, "139-0060 1202"});
            return c;
        }
        /**
         * Type, insert, delete and update are never needed by the test and do nothing.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
