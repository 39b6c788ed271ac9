/*
 * Shows the message box: on creation it reads up to 31 rows from a local SQLite table, newest
 * first, into a list shared with the adapter, and lets the title bar button toggle an edit mode on
 * that adapter. A handler passed to the adapter turns edit mode off and restores the button label
 * whenever a message reaches it. Tapping a row whose type is "2" opens a detail screen keyed by
 * that row's msg value.
 */
package com.bridedex.tingba.user.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.adapter.msgbox.MsgBoxAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.MsgBoxBean;
import com.bridedex.tingba.db.MessageBoxDbHelper;
import com.bridedex.tingba.function.services.CoolCarMessageDetailActivity;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

@SuppressLint("HandlerLeak")
public class MessageBoxActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(id = R.id.title)
	TextView titleView;
	@ViewInject(click = "btnTitlebarRightOnClick", id = R.id.btn_titlebar_right)
	Button titleRightButton;
	@ViewInject(id = R.id.list)
	ListView listView;

	private MsgBoxAdapter adapter;
	/**
	 * The same list instance is handed to the adapter, so the rows loaded here are what the list
	 * view shows; it is filled once per activity creation.
	 */
	private ArrayList<MsgBoxBean> msgBoxes = new ArrayList<MsgBoxBean>();
	private boolean isEditMode = false;

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views; it keeps
	 * isEditMode and the button label in step when the adapter leaves edit mode.
	 */
	private Handler resetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isEditMode = false;
			titleRightButton.setText(getString(R.string.activity_messagebox_edit));
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_box);

		initViews();
		loadMessages();
	}

	private void initViews() {
		titleView.setText(getString(R.string.activity_messagebox_title));
		titleRightButton.setVisibility(View.VISIBLE);
		titleRightButton.setText(getString(R.string.activity_messagebox_edit));

		listView.setOnItemClickListener(this);
	}

	/**
	 * 加载消息盒子中的数据
	 */
	private void loadMessages() {
		MessageBoxDbHelper dbHelper = new MessageBoxDbHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// Rows of type '2' are returned for every user, other rows only when their user column
		// equals the current phone number, newest datetime first.
		Cursor cursor = db
				.rawQuery("select * from message_box where type='2' or user=? order by datetime desc",
						new String[] { String.valueOf(getUserInfo().getPhone()) });

		boolean hasNext = cursor.moveToFirst();
		while (hasNext) {
			MsgBoxBean bean = new MsgBoxBean();
			bean.setId(cursor.getString(cursor.getColumnIndex("_id")));
			bean.setUser(cursor.getString(cursor.getColumnIndex("user")));
			bean.setType(cursor.getString(cursor.getColumnIndex("type")));
			bean.setDatetime(cursor.getString(cursor.getColumnIndex("datetime")));
			bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			bean.setContent(cursor.getString(cursor.getColumnIndex("content")));
			bean.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
			bean.setIsLooked(cursor.getString(cursor.getColumnIndex("isLooked")));
			msgBoxes.add(bean);
			// The check runs after adding, so the loop stops holding 31 beans: when the 31st is
			// added, size is 31 > 30.
			if (msgBoxes.size() > 30) {
				break;
			}

			hasNext = cursor.moveToNext();
		}

		cursor.close();
		db.close();

		// The first call creates the adapter in non-edit mode, since isEditMode starts false.
		updateAdapter(isEditMode);
	}

	/**
	 * Creates and attaches the adapter on first use; later calls only pass the new edit state to
	 * the existing adapter.
	 */
	private void updateAdapter(boolean isStateEditor) {
		if (adapter == null) {
			adapter = new MsgBoxAdapter(this, msgBoxes, resetHandler,
					isStateEditor);
			listView.setAdapter(adapter);
		} else {
			adapter.setStateEditor(isStateEditor);
		}
	}

	public void btnReturnOnClick(View v) {
		finish();
	}

	public void btnTitlebarRightOnClick(View v) {
		// With no messages the button does nothing, so edit mode can't be entered on an empty
		// list.
		if (!msgBoxes.isEmpty()) {
			isEditMode = !isEditMode;
			updateAdapter(isEditMode);

			if (isEditMode) {
				titleRightButton.setText("完成");
			} else {
				titleRightButton.setText(getString(R.string.activity_messagebox_edit));
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only rows whose type is "2" react to a tap; the id extra carries the row's msg column
		// and isFromMsgBox marks where the detail screen was opened from.
		if (!msgBoxes.isEmpty()) {
			if ("2".equals(msgBoxes.get(position).getType())) {
				Intent intent = new Intent(this,
						CoolCarMessageDetailActivity.class);
				intent.putExtra("id", msgBoxes
						.get(position).getMsg());
				intent.putExtra("isFromMsgBox", true);
				startActivity(intent);
			}
		}
	}
}
