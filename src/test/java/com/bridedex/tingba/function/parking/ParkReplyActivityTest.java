/*
 * Runs the reply flow across two activities. The park page's more-replies button starts
 * ParkReplyActivity for a result. The reply is posted and liked there, then only the reply
 * screen's result code is handed back, and the park page's own top-reply list must show the like
 * count.
 */
package com.bridedex.tingba.function.parking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.OldApiTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ParkReplyActivityTest extends OldApiTestCase {

    /** Replies to park 3 from its park page: post one, like it once (a second like is refused), see it among the page's top replies. */
    @Test
    public void replyLikeAndRead() throws Exception {
        oldLogin("13900800501");
        ParkContentActivity park = Robolectric.buildActivity(ParkContentActivity.class, new Intent().putExtra("parkId", "3")).setup().get();
        // The test goes on once the more-replies button reports disabled.
        waitFor(() -> !park.findViewById(R.id.btn_MoreReply).isEnabled());
        park.findViewById(R.id.btn_MoreReply).performClick();
        // The reply screen is built from the intent the park page started for a result.
        ParkReplyActivity a = Robolectric.buildActivity(ParkReplyActivity.class, shadowOf(park).getNextStartedActivityForResult().intent).setup().get();
        ((TextView) a.findViewById(R.id.cedit_Reply)).setText("入口好找，车位宽敞");
        a.findViewById(R.id.btn_ReplyCommit).performClick();
        ListView list = (ListView) a.findViewById(R.id.dropDownListView);
        // A row exists once a like counter view appears. findViewById returns the first match, so
        // the content read is the first row's.
        waitFor(() -> list.findViewById(R.id.text_Good) != null);
        assertEquals("入口好找，车位宽敞", ((TextView) list.findViewById(R.id.mtext_Content)).getText().toString());
        list.findViewById(R.id.text_Good).performClick();
        waitFor(() -> "1".equals(((TextView) list.findViewById(R.id.text_Good)).getText().toString()));
        // A second like must leave the count as it is; the refusal shows only as the 您已经赞过了 toast.
        list.findViewById(R.id.text_Good).performClick();
        waitFor(() -> "您已经赞过了".equals(toast()));
        // A new intent naming ParkReplyActivity carries the request, with no data; only the result
        // code from the reply screen is passed.
        shadowOf(park).receiveResult(new Intent(park, ParkReplyActivity.class), shadowOf(a).getResultCode(), null);
        ListView top = (ListView) park.findViewById(R.id.list_Reply);
        // Both the counter view's presence and its text of "1" are checked together, so the wait
        // holds until the list has reloaded.
        waitFor(() -> top.findViewById(R.id.text_Good) != null && "1".equals(((TextView) top.findViewById(R.id.text_Good)).getText().toString()));
    }
}
