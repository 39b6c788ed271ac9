/*
 * Lists the user's parking spots together with their bound locks. loadParkingLots sends
 * NpMyParkingLotList; onNetSuc appends lock entries to parkPoints, which the adapter reads
 * directly, and switches between the list view (type 1) and the empty view (type 11). Lock entries
 * hide the type label and do not open the detail screen. The right button opens lock binding, and
 * a load-more pull reissues the same request.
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
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.a.ErrorKind;
import com.belvimex.tingche.user.UserController;
import com.bridedex.tingba.bean.LockBean;
import com.bridedex.tingba.bean.ParkBean;
import com.bridedex.tingba.bean.ParkPoint;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpMyParkingLotList;
import com.bridedex.tingba.net.rsp.NrMyParkingLotList;
import com.bridedex.tingba.ui.xlist.XListView;

import java.util.List;

public class UserMyParkingLotActivity extends UserController implements XListView.XListViewListener {

	private ParkingLotAdapter adapter;
	/**
	 * Shared with the adapter, which reads it for its count and items; each successful load
	 * replaces it entirely.
	 */
	private List<ParkPoint> parkPoints;
	private List<LockBean> locks;
	/**
	 * Used both to choose the empty layout and to switch to it in onNetSuc.
	 */
	private int emptyViewType = 11;
	private XListView listView;

	public static void startMe(Activity act){
		Intent intent = new Intent(act, UserMyParkingLotActivity.class);
		act.startActivity(intent);
	}

	protected void onControllerInit(Bundle savedInstanceState) {

	}

	protected void onTitleInited() {
		setTitle("我的车位");
		setRightButton("新增");
	}

	protected int onDataType() {
		return 0;
	}

	protected int onCViewResId(int vType) {
		return vType == 1 ? R.layout.user_parking_lot_list
				: vType == emptyViewType ? R.layout.parking_lot_list_empty : 0;
	}

	protected void onCViewCreated(int vType, View cview) {
		if (vType == 1){
			initViews();
		}
	}

	protected void onCViewChanged(int vType, View cview) {
		// the list missed the change while the empty view showed
		if (vType == 1 && adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected boolean onGoback() {
		return false;
	}

	@Override
	protected void onRightBtClick() {
		UserParkingLockBindActivity.startMe(this);
	}

	private void initViews(){
		listView = (XListView) findViewById(R.id.parking_lot_list);
		adapter = new ParkingLotAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);

		// Both pulls start disabled; onNetSuc enables load-more based on the counts.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);

		loadParkingLots();
	}

	private void loadParkingLots(){
		NpMyParkingLotList np = new NpMyParkingLotList();
		showLoadingDialog();
		// The reply arrives in onNetSuc, onNetError or onNetConnectError, and each of them
		// dismisses the loading dialog and stops the load-more state.
		netReq(np);
	}

	@Override
	protected void onNetSuc(NetResult result) {
		dismissLoadingDialog();
		listView.stopLoadMore();
		NrMyParkingLotList nr = (NrMyParkingLotList) result.returnObject;
		if (nr != null){
			// The list is replaced rather than appended to, so each reply rebuilds the whole set
			// of entries.
			parkPoints = nr.getList();
			locks = nr.getLock();
			if (parkPoints != null && locks != null){
				// Locks are appended to the list as entries marked with parkOrLock = 1
				for (int i=0; i < locks.size(); i++){
					LockBean lock = locks.get(i);
					ParkPoint parkPoint = new ParkPoint();
					// The lock's MAC is shown as the entry name and its remark as the address,
					// through a new ParkBean.
					parkPoint.setParkPointName(lock.getMac());
					ParkBean park = new ParkBean();
					park.setParkName(lock.getRemark());
					parkPoint.setPark(park);
					parkPoint.setParkOrLock(1);
					parkPoints.add(parkPoint);
				}
			}
			// A null or empty list shows the empty view; a null reply changes nothing.
			if (parkPoints != null && parkPoints.size() != 0){
				int count = adapter.getCount(),
						allRecord = nr.getAllRecord();
				// The count includes the appended locks, so they are added to allRecord. For
				// example, with 10 records and 2 locks, 12 entries disable load-more, while 7
				// entries enable it.
				listView.setPullLoadEnable(count < allRecord + (locks == null ? 0 : locks.size()));
				adapter.notifyDataSetChanged();
				// back from the empty view once a lock has been bound
				changeCViewTo(1);
			} else {
				changeCViewTo(emptyViewType);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The bind screen (request code 2) returns RESULT_OK when the lock is now the user's.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			loadParkingLots();
		}
	}

	@Override
	protected void onNetError(NetResult result) {
		dismissLoadingDialog();
		listView.stopLoadMore();
		super.onNetError(result);
	}

	@Override
	protected void onNetConnectError(ErrorKind error) {
		dismissLoadingDialog();
		listView.stopLoadMore();
		super.onNetConnectError(error);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Resends the same unpaged request, which rebuilds the whole list.
		loadParkingLots();
	}

	private class ParkingLotAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
		private Context context;

		public ParkingLotAdapter(Context cxt){
			context = cxt;
		}

		@Override
		public int getCount() {
			return parkPoints == null ? 0 : parkPoints.size();
		}

		@Override
		public Object getItem(int position) {
			// There is no null check; the list calls this only while getCount is above 0.
			return parkPoints.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View layout;
			ViewHolder holder;
			if (convertView == null){
				// Views are recycled through convertView, and the ViewHolder in the tag avoids
				// repeated findViewById calls.
				layout = View.inflate(context, R.layout.user_parking_lot_list_item,null);
				holder = new ViewHolder();
				holder.nameText = (TextView) layout.findViewById(R.id.parking_lot_name);
				holder.addrText = (TextView) layout.findViewById(R.id.parking_lot_addr);
				holder.typeText = (TextView) layout.findViewById(R.id.type);

				layout.setTag(holder);
			} else {
				layout = convertView;
				holder = (ViewHolder) layout.getTag();
			}
			bindViewHolder(holder, parkPoints.get(position));
			return layout;
		}

		private void bindViewHolder(ViewHolder holder, ParkPoint item){
			holder.nameText.setText(item.getParkPointName());
			// Requires a non-null park; lock entries get one when they are built in onNetSuc.
			holder.addrText.setText(item.getPark().getParkName());
			if (1 == item.getParkOrLock()){
				holder.typeText.setVisibility(View.GONE);
			} else {
				holder.typeText.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onClick(View v) {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position is offset by the list header
			ParkPoint parkPoint = parkPoints.get(position - 1);
			// Lock entries ignore clicks, and only parking spots open the detail screen.
			if (1 != parkPoint.getParkOrLock()){
				UserMyParkingLotDetailActivity.startMe(UserMyParkingLotActivity.this, parkPoint);
			}
		}
	}

	private class ViewHolder{
		TextView nameText,
				addrText,
				typeText;
	}
}
