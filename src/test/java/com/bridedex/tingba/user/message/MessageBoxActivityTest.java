/*
 * Checks the message box against two sources: JPush deliveries handled by the app, and rows
 * written straight into the message_box table. The list must show two rows, with the delivered
 * news item first. Tapping that item opens the news detail with the id from the push extras. Edit
 * mode then deletes a row through its image.
 */
package com.bridedex.tingba.user.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.db.MessageBoxDbHelper;
import com.bridedex.tingba.function.services.CoolCarMessageDetailActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MessageBoxActivityTest extends AppTestCase {

    /** Messages as a push would store them: one for this user, one for another user. */
    static void store(SQLiteDatabase db, String user, String type, String datetime, String title, String msg) {
        // Each row is stored unread (isLooked "0"), with its content built from the title.
        ContentValues v = new ContentValues();
        v.put("user", user);
        v.put("type", type);
        v.put("datetime", datetime);
        v.put("title", title);
        v.put("content", title + "的内容");
        v.put("msg", msg);
        v.put("isLooked", "0");
        db.insert("message_box", null, v);
    }

    /** The message box lists the user's messages and the news JPush delivered, opens the news item, and deletes in edit mode. */
    @Test
    public void readAndDelete() throws Exception {
        String phone = "13901006001";
        login(phone);
        // The extras carry type 2 and msg 4; the opened detail must get id "4" from them.
        JPushInterface.deliverMessage(RuntimeEnvironment.getApplication(), "车讯", "车讯的内容", "{\"type\":\"2\",\"msg\":\"4\"}");
        JPushInterface.deliverMessage(RuntimeEnvironment.getApplication(), "无附加字段", "没有收件人的消息", null);
        // Running the main looper lets the delivery handling finish before the table is opened.
        shadowOf(Looper.getMainLooper()).idle();
        SQLiteDatabase db = new MessageBoxDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        store(db, phone, "1", "2024-05-01 09:00", "停车提醒", "");
        store(db, "13901006002", "1", "2024-05-03 09:00", "别人的消息", "");
        MessageBoxActivity a = Robolectric.buildActivity(MessageBoxActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("车讯", ((TextView) list.getChildAt(0).findViewById(R.id.text_Title)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent news = shadowOf(a).getNextStartedActivity();
        assertEquals(CoolCarMessageDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("4", news.getStringExtra("id"));
        // The right title-bar button switches to edit mode, and its label becomes 完成.
        a.findViewById(R.id.btn_titlebar_right).performClick();
        assertEquals("完成", ((TextView) a.findViewById(R.id.btn_titlebar_right)).getText().toString());
        list.getChildAt(1).findViewById(R.id.img).performClick();
        db = new MessageBoxDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // The table holds two rows right after the delete tap; the list then drops to one row.
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "message_box"));
        waitFor(() -> list.getChildCount() == 1);
    }
}
