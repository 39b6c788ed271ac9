/*
 * Shows the lock list passed in the EXTRA_LIST intent extra; each row shows a name and the MAC
 * address, and a tap hands that row's item to UserParkingLockRemoteActivity. The adapter reads the
 * locks field directly, so the list has to be loaded before the list view gets its adapter.
 */
package com.belvimex.tingche.user.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.user.UserController;
import com.bridedex.tingba.net.rsp.NrParkLockList;

import java.util.ArrayList;

/**
 * The locks the user may operate (own and granted), as loaded by the caller. A tap opens the
 * remote control for that lock.
 */
public class UserParkingLockListActivity extends UserController implements AdapterView.OnItemClickListener {

	/**
	 * Not null once onControllerInit has run, since a missing extra becomes an empty list.
	 */
	private ArrayList<NrParkLockList.ParksLockItem> locks;

	public static void startMe(Activity act, ArrayList<NrParkLockList.ParksLockItem> locks) {
		Intent i = new Intent(act, UserParkingLockListActivity.class);
		// The ArrayList travels as a Serializable extra, so its items have to be serializable as
		// well.
		i.putExtra("EXTRA_LIST", locks);
		act.startActivity(i);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onControllerInit(Bundle savedInstanceState) {
		// startMe stores the extra as this list type, hence the unchecked cast.
		locks = (ArrayList<NrParkLockList.ParksLockItem>) getIntent().getSerializableExtra("EXTRA_LIST");
		if (locks == null) {
			locks = new ArrayList<NrParkLockList.ParksLockItem>();
		}
	}

	@Override
	protected void onTitleInited() {
		setTitle("车位锁");
		setRightButton(0);
	}

	@Override
	protected int onDataType() {
		return 0;
	}

	@Override
	protected int onCViewResId(int vType) {
		return vType == 1 ? R.layout.parking_lock_list : 0;
	}

	@Override
	protected void onCViewCreated(int vType, View cview) {
		if (vType == 1) {
			ListView listView = (ListView) findViewById(R.id.lock_list);
			listView.setAdapter(new LockAdapter());
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	protected void onCViewChanged(int vType, View cview) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from LockAdapter.getItem, so the position indexes locks directly.
		UserParkingLockRemoteActivity.startMe(this, (NrParkLockList.ParksLockItem) parent.getItemAtPosition(position));
	}

	private class LockAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return locks.size();
		}

		@Override
		public Object getItem(int position) {
			return locks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View layout = convertView;
			// A recycled row arrives as convertView and is reused; a new row is inflated only when
			// none is given.
			if (layout == null) {
				layout = View.inflate(UserParkingLockListActivity.this, R.layout.parking_lock_list_item, null);
			}
			NrParkLockList.ParksLockItem item = locks.get(position);
			// A lock without a name shows its MAC address, as the remote screen does.
			((TextView) layout.findViewById(R.id.lock_name)).setText(item.Name == null || item.Name.length() == 0 ? item.Mac : item.Name);
			((TextView) layout.findViewById(R.id.lock_mac)).setText(item.Mac);
			return layout;
		}
	}
}
