/*
 * Lists the users granted access to a parking lock, loaded by parking point id and device MAC.
 * Each row has a button that revokes that grant. Content type 1 shows the list layout and type 11
 * shows an empty layout with its own add button. Adding goes through ParkingLotGrantAddActivity
 * with request code 1, and a RESULT_OK reply switches back to the list and reloads it. Every
 * server reply arrives in onNetSuc: action 20021 is the list and decides which layout to show, and
 * action 20022 follows a delete and triggers a reload. The adapter reads the shared grantItems
 * field directly.
 */
package com.belvimex.tingche.user.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.a.ErrorKind;
import com.belvimex.tingche.user.UserController;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpParkLockGrantDel;
import com.bridedex.tingba.net.param.NpParkLockGrantList;
import com.bridedex.tingba.net.rsp.NrMyParkingLotDetail;
import com.bridedex.tingba.net.rsp.NrParkLockGrant;

import java.util.ArrayList;

public class ParkingLotGrantActivity extends UserController implements
		View.OnClickListener {
	/**
	 * Only the NrMyParkingLotDetail overload puts this in the Intent. The id-based overloads leave
	 * it null, and that value is passed to the add screen.
	 */
	private NrMyParkingLotDetail parkingLotDetail;
	private int parkingPointId;
	/**
	 * A content type distinct from 1, passed to changeCViewTo when the server reports no grants.
	 */
	private int emptyViewType = 11;
	private String deviceMac;
	/**
	 * Shared with the adapter. It stays null until the first non-empty list reply, and getCount
	 * reports 0 until then.
	 */
	private ArrayList<NrParkLockGrant.NrParkLockGrantItem> grantItems;

	private ListView grantListView;
	private GrantUserAdapter adapter;

	private TextView addGrantView; // 添加用户
	private TextView grantCountView; // 授权几个用户

	/**
	 * Without the "extra_mc" extra, deviceMac is null when the list is requested.
	 */
	public static void startMe(Activity act, int parkingPointId) {
		Intent i = new Intent(act, ParkingLotGrantActivity.class);
		i.putExtra("extra_id", parkingPointId);
		act.startActivity(i);
	}

	public static void startMe(Activity act, int parkingPointId, String devMac) {
		Intent i = new Intent(act, ParkingLotGrantActivity.class);
		i.putExtra("extra_id", parkingPointId);
		i.putExtra("extra_mc", devMac);
		act.startActivity(i);
	}
	/**
	 * lotDetail and its getLock() must be non-null, because both are dereferenced here.
	 */
	public static void startMe(Activity act, NrMyParkingLotDetail lotDetail) {
		Intent i = new Intent(act, ParkingLotGrantActivity.class);
		i.putExtra("extra_detail", lotDetail);
		i.putExtra("extra_id", lotDetail.getParkPointID());
		i.putExtra("extra_mc", lotDetail.getLock().getMac());
		act.startActivity(i);
	}
	
	@Override
	protected void onControllerInit(Bundle savedInstanceState) {
		Intent i = getIntent();
		if (i != null) {
			// A missing extra makes the id 0.
			parkingPointId = i.getIntExtra("extra_id", 0);
			deviceMac = i.getStringExtra("extra_mc");
			parkingLotDetail = (NrMyParkingLotDetail) i.getSerializableExtra("extra_detail");
		}
	}

	@Override
	protected void onTitleInited() {
		setTitle("授权用户");
		setRightButton("新增");
	}

	@Override
	protected int onDataType() {
		return 0;
	}

	@Override
	protected void onDataNetReq() {
	}

	/**
	 * The request's reply comes back in onNetSuc under action 20021.
	 */
	private void loadGrantList() {
		NpParkLockGrantList np = new NpParkLockGrantList();
		np.setParkPointId(parkingPointId);
		np.setDeviceMac(deviceMac);
		showLoadingDialog();
		netReq(np);
	}

	@Override
	protected int onCViewResId(int vType) {
		if (vType == 1) {
			return R.layout.grant_user_list;
		} else if (vType == emptyViewType) {
			return R.layout.grant_user_empty;
		}
		return 0;
	}

	@Override
	protected void onCViewCreated(int vType, View cview) {
		if (vType == 1) {
			initViews();
		} else if (vType == emptyViewType) {
			addGrantView = (TextView) findViewById(R.id.add_grant);
			addGrantView.setOnClickListener(this);
		}
	}

	@Override
	protected void onCViewChanged(int vType, View cview) {

	}

	@Override
	protected boolean onGoback() {
		return false;
	}

	@Override
	protected void onRightBtClick() {
		// Request code 1 is the value that onActivityResult checks for.
		ParkingLotGrantAddActivity.startMe4Result(this, 1, parkingLotDetail);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// Switches to the list layout first, because the screen may be showing the empty
			// layout when the add succeeds.
			changeCViewTo(1);
			loadGrantList();
		}
	}

	@Override
	protected void onNetSuc(NetResult result) {
		dismissLoadingDialog();
		super.onNetSuc(result);
		if (result.action == 20021) {
			NrParkLockGrant item = (NrParkLockGrant) result.returnObject;
			// A reply with allRecord 0, or no reply object, chooses the empty layout (type 11).
			// Any positive count shows the list.
			if (item != null && item.getAllRecord() > 0) {
				findViewById(R.id.grant_count_layout).setVisibility(View.VISIBLE);
				grantItems = item.getList();
				// The count shown is the size of the returned list, inserted into the string
				// resource. For example, 3 items are shown as "3".
				grantCountView.setText(getResources().getString(R.string.parking_lock_grant_count,
						grantItems.size() + ""));
				// The adapter reads grantItems itself, so replacing the field and then notifying
				// is enough to redraw.
				if (adapter != null)
					adapter.notifyDataSetChanged();
				changeCViewTo(1);
			} else {
				changeCViewTo(emptyViewType);
			}
		} else if (result.action == 20022) {
			// The old list is emptied before the field is replaced with the delete reply's object.
			// loadGrantList then fetches the list again from the server.
			grantItems.clear();
			grantItems = (ArrayList<NrParkLockGrant.NrParkLockGrantItem>) result.returnObject;
			if (adapter != null)
				adapter.notifyDataSetChanged();
			loadGrantList();
		}
	}

	@Override
	protected void onNetError(NetResult result) {
		super.onNetError(result);
	}

	@Override
	protected void onNetConnectError(ErrorKind error) {
		super.onNetConnectError(error);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// add_grant is wired only when the empty layout is created, so this case comes from that
		// layout.
		case R.id.add_grant:
			ParkingLotGrantAddActivity.startMe4Result(this, 1, parkingLotDetail);
			break;
		default:
			break;
		}
	}

	private void initViews() {
		grantCountView = (TextView) findViewById(R.id.grant_count);
		grantListView = (ListView) findViewById(R.id.grant_user_list);
		adapter = new GrantUserAdapter(this);
		grantListView.setAdapter(adapter);
		// The first list request is sent only after the list views exist, because onNetSuc writes
		// to grantCountView.
		loadGrantList();
	}

	@SuppressWarnings("unused")
	private class GrantUserAdapter extends BaseAdapter implements
			View.OnClickListener, AdapterView.OnItemClickListener {
		private Context context;

		public GrantUserAdapter(Context cxt) {
			this.context = cxt;
		}

		public int getCount() {
			// Guards against the null list before the first reply.
			return grantItems == null ? 0 : grantItems.size();
		}

		public Object getItem(int position) {
			return grantItems.get(position);
		}

		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View layout = convertView;
			ViewHolder holder = null;
			// A new row is inflated only when no recycled view is supplied. Recycled rows reuse
			// the ViewHolder stored in the row's tag.
			if (convertView == null) {
				layout = View.inflate(context,
						R.layout.grant_user_list_item, null);
				holder = new ViewHolder();

				holder.nameView = (TextView) layout
						.findViewById(R.id.user_name);
				holder.phoneView = (TextView) layout
						.findViewById(R.id.user_phone);
				holder.returnButton = (Button) layout
						.findViewById(R.id.return_user);
				layout.setTag(holder);
			} else {
				holder = (ViewHolder) layout.getTag();
			}
			NrParkLockGrant.NrParkLockGrantItem item = (NrParkLockGrant.NrParkLockGrantItem) getItem(position);
			bindView(holder, item);
			return layout;
		}

		/**
		 * A nickname that StringUtils.isEmpty rejects hides the name view. The phone is always set
		 * when a user is present. Without a user, only the two texts are cleared.
		 */
		private void bindView(ViewHolder holder, final NrParkLockGrant.NrParkLockGrantItem item) {
			NrParkLockGrant.UserItem i = item.getUser();
			if (i != null) {
				if (StringUtils.isEmpty(i.NickName)) {
					holder.nameView.setVisibility(View.GONE);
				} else {
					// recycled rows may have hidden the name view
					holder.nameView.setVisibility(View.VISIBLE);
					holder.nameView.setText(i.NickName);
				}
				holder.phoneView.setText(i.MobileNo);
				// A new listener is set on each bind so that a recycled button revokes the grant
				// of the row now shown, not the one shown before.
				holder.returnButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NpParkLockGrantDel del = new NpParkLockGrantDel();
						// The delete is keyed by the grant item's ID, and the server's reply comes
						// back as action 20022.
						del.setID(item.getID());
						showLoadingDialog();
						netReq(del);
					}
				});
			} else {
				holder.nameView.setText(null);
				holder.phoneView.setText(null);
			}
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}

	}

	/**
	 * Caches a row's three child views in its tag so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView nameView;
		TextView phoneView;
		Button returnButton;
	}
}
