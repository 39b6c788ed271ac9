/*
 * Lists the user's reservation orders page by page in a pull-to-refresh list, and switches to an
 * empty layout when the server reports zero records. loadNextPage works out the next page from how
 * many orders are already loaded and the last known total. onRefresh requests page 1 and sets
 * isRefreshing, so the next response replaces the list instead of appending to it. The inner
 * adapter renders items from the shared orders list and opens an order's detail page on click.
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
import com.bridedex.tingba.bean.ParkingLotOrder;
import com.bridedex.tingba.bean.ReserveOrderBean;
import com.bridedex.tingba.util.DateUtils;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpMyOrderList;
import com.bridedex.tingba.net.rsp.NrMyOrderList;
import com.bridedex.tingba.ui.xlist.XListView;
import com.bridedex.tingba.user.login.forget.NewLoginActivity;

import java.util.ArrayList;
import java.util.List;

public class UserParkingLotOrderActivity extends UserController implements
		View.OnClickListener, XListView.XListViewListener {

	public static void startMe(Activity act) {
		Intent i = new Intent(act, UserParkingLotOrderActivity.class);
		act.startActivity(i);
	}

	@Override
	protected void onControllerInit(Bundle savedInstanceState) {

	}

	@Override
	protected void onTitleInited() {
		setTitle("我的预约订单");
		setRightButton(0);
	}

	@Override
	protected int onDataType() {
		return 0;
	}

	@Override
	protected int onCViewResId(int vType) {
		// emptyViewType is 11, so view type 11 loads the empty-list layout.
		return vType == 1 ? R.layout.parking_lot_order_list
				: (vType == emptyViewType ? R.layout.parking_lot_order_list_empty
						: 0);
	}

	@Override
	protected void onCViewCreated(int vType, View cview) {
		if (vType == 1) {
			initListView();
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

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Holds every loaded page in order; it is cleared only when a refresh response arrives.
	 */
	private List<ParkingLotOrder> orders = new ArrayList<ParkingLotOrder>();
	private OrderListAdapter orderAdapter;
	private XListView orderListView;

	/**
	 * -1 means no response has arrived yet, which makes loadNextPage ask for page 1.
	 */
	private int totalRecords = -1;

	private void initListView() {
		orderListView = (XListView) findViewById(R.id.parking_lot_order_list);
		orderAdapter = new OrderListAdapter(this);
		orderListView.setAdapter(orderAdapter);
		orderListView.setOnItemClickListener(orderAdapter);
		orderListView.setPullRefreshEnable(true);
		// Load-more stays off until a response shows that more records exist than are loaded.
		orderListView.setPullLoadEnable(false);
		orderListView.setXListViewListener(this);
		loadNextPage();
	}

	/**
	 * Example with a page size of 10, 20 loaded orders and a total of 35: curPage = 19/10+1 = 2,
	 * then 3; pageCount = 34/10+1 = 4; so page 3 is requested. A known total of 0 gives pageCount
	 * 0, and no request is sent.
	 */
	private void loadNextPage() {
		// Cleared so that the response to this request is appended rather than treated as a
		// refresh.
		isRefreshing = false;
		NpMyOrderList np = new NpMyOrderList();
		int pageNum = np.getPageSize();
		int size = orders.size();
		int totals = totalRecords;
		int curPage = 0;
		if (size > 0) {
			curPage = (size - 1) / pageNum + 1;
		}
		int pageCount = 0;
		curPage++;
		if (totals < 0) {
			curPage = 1;
			pageCount = 1;
		} else if (totals > 0) {
			pageCount = (totals - 1) / pageNum + 1;
		}
		if (curPage <= pageCount) {
			np.setPageIndex(curPage);
			netReq(np);
		}
	}

	@Override
	protected void onNetSuc(NetResult result) {
		orderListView.stopLoadMore();
		NrMyOrderList res = (NrMyOrderList) result.returnObject;
		// A response without a list only ends any refresh animation and leaves the loaded orders
		// unchanged.
		if (res == null || res.getList() == null) {
			if (isRefreshing) {
				isRefreshing = false;
				orderListView.stopRefresh();
			}
			return;
		}
		// A total of zero replaces the list with the empty view.
		if (res.getAllRecord() == 0) {
			if (isRefreshing) {
				isRefreshing = false;
				orderListView.stopRefresh();
			}
			changeCViewTo(emptyViewType);
		} else {
			if (isRefreshing) {
				// On refresh the old orders are dropped before page 1 is added, so earlier pages
				// do not repeat.
				orders.clear();
				orderListView.stopRefresh();
			}
			totalRecords = res.getAllRecord();
			orders.addAll(res.getList());
			// Load-more stays on while the adapter shows fewer rows than the server total, for
			// example 20 of 35.
			boolean z = orderAdapter.getCount() < res.getAllRecord() ? true
					: false;
			orderListView.setPullLoadEnable(z);
			orderAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onNetError(NetResult result) {
		orderListView.stopRefresh();
		orderListView.stopLoadMore();
		super.onNetError(result);
	}

	@Override
	protected void onNetConnectError(ErrorKind error) {
		orderListView.stopRefresh();
		orderListView.stopLoadMore();
		super.onNetConnectError(error);
	}

	private boolean isRefreshing = false;

	@Override
	public void onRefresh() {
		// Sets the flag before the request so onNetSuc clears the list; the refresh label shows
		// the server-adjusted time as yyyy-MM-dd HH:mm:ss.
		isRefreshing = true;
		NpMyOrderList np = new NpMyOrderList();
		np.setPageIndex(1);
		netReq(np);
		orderListView.setRefreshTime(DateUtils.date2Str(
				DateUtils.getDateBySeconds(NetParam.serverTimeEscape()),
				"yyyy-MM-dd HH:mm:ss"));
	}

	@Override
	public void onLoadMore() {
		loadNextPage();
	}

	private class OrderListAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
		private Context context;

		public OrderListAdapter(Context cxt) {
			this.context = cxt;
		}

		@Override
		public int getCount() {
			return orders == null ? 0 : orders.size();
		}

		@Override
		public Object getItem(int position) {
			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			// All rows report id 0, so onItemClick uses only the position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View layout = null;
			OrderHolder holder = null;
			// Inflated rows keep their OrderHolder in the tag, so recycled rows skip the
			// findViewById lookups.
			if (convertView == null) {
				layout = View.inflate(this.context, R.layout.parking_lot_order_list_item, null);
				holder = new OrderHolder();
				holder.parkNameText = ((TextView) layout.findViewById(R.id.order_name));
				holder.createTimeText = ((TextView) layout.findViewById(R.id.order_time));
				holder.userNameText = ((TextView) layout.findViewById(R.id.order_user));
				holder.statusText = ((TextView) layout.findViewById(R.id.order_status));
				layout.setTag(holder);
			} else {
				layout = convertView;
				holder = (OrderHolder) layout.getTag();
			}
			bindItem(holder, orders.get(position));
			return layout;
		}

		private void bindItem(OrderHolder holder, ParkingLotOrder item) {
			holder.parkNameText.setText(item.getParkPoint().getParkPointName());
			holder.createTimeText.setText(item.getCreateTime());
			holder.userNameText.setText(item.getUser().getNickName());
			// 订单状态
			holder.statusText.setText(ReserveOrderBean.STATUS[item.getStatus()]);
			if (item.getStatus() > 3) {
				holder.statusText.setTextColor(getResources().getColor(
						R.color.content_sub_text));
			} else {
				holder.statusText.setTextColor(getResources().getColor(
						R.color.app_text_yellow));
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (SessionStore.getInstance().isLogin()) {
				// One is subtracted from the list position before indexing orders, so the row at
				// position 1 opens orders[0].
				UserParkingLotOrderDetailActivity.startMe(
						UserParkingLotOrderActivity.this, orders.get(position - 1).getOrderNo());
			} else {
				NewLoginActivity.startMe(UserParkingLotOrderActivity.this);
			}
		}

		@Override
		public void onClick(View v) {

		}
	}

	private class OrderHolder {
		TextView parkNameText;
		TextView createTimeText;
		TextView userNameText;
		TextView statusText;
	}

	private int emptyViewType = 11;
}
