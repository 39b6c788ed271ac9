/*
 * Lists the user's withdrawal records, 20 per page, with pull-to-refresh, pull-to-load and an
 * empty page. The operate type from the launching intent is sent with every page request. Content
 * view 1 holds the list, and view 11 holds an empty layout whose button closes the screen.
 * onNetSuc appends each page to the shared orders list, clears the list first after a refresh, and
 * switches to view 11 when a reply carries no list. Tapping a row opens the detail screen for that
 * row's order number.
 */
package com.belvimex.tingche.user.money;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.a.ErrorKind;
import com.belvimex.tingche.user.UserController;
import com.bridedex.tingba.util.DateUtils;
import com.bridedex.tingba.util.FormatUtils;
import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpMoneyOrderList;
import com.bridedex.tingba.net.rsp.NrMoneyOrderList;
import com.bridedex.tingba.ui.xlist.XListView;

import java.util.ArrayList;

/**
 * 提现记录
 */
public class RecashOrderListActivity extends UserController implements
		View.OnClickListener, XListView.XListViewListener {
	private XListView listView;
	private OrderAdapter adapter;
	/**
	 * Read once from EXTRA_OPERATE_TYPE, defaulting to 0 when the extra is missing; RecashActivity
	 * passes 1.
	 */
	private int operateType;

	private ArrayList<NrMoneyOrderList.MoneyOrder> orders = new ArrayList<NrMoneyOrderList.MoneyOrder>();
	/**
	 * -1 means no reply has arrived yet, which makes loadOrders request page 1.
	 */
	private int totalCount = -1; // 数据总数量
	/**
	 * Set by onRefresh and cleared by loadOrders; it tells onNetSuc to replace the rows instead of
	 * appending to them.
	 */
	private boolean refreshing = false;

	public static void startMe(Activity act, int operateType) {
		Intent i = new Intent(act, RecashOrderListActivity.class);
		i.putExtra("EXTRA_OPERATE_TYPE", operateType);
		act.startActivity(i);
	}

	@Override
	protected void onControllerInit(Bundle bundle) {
		Intent i = getIntent();
		if (i != null) {
			operateType = i.getIntExtra("EXTRA_OPERATE_TYPE", 0);
		}
	}

	@Override
	protected int onDataType() {
		return 0;
	}

	@Override
	protected void onTitleInited() {
		setTitle("提现记录");
		setRightButton(0);
	}

	@Override
	protected int onCViewResId(int vType) {
		// View 1 is the list and 11 the empty page; other types have no layout.
		return vType == 1 ? R.layout.money_order_list
				: vType == 11 ? R.layout.money_order_empty: 0;
	}

	@Override
	protected void onCViewCreated(int vType, View cview) {
		if (vType == 1) { 
			// 初始化ListView
			initListView();
		} else if (vType == 11) {
			//查看记录的点击事件
			findViewById(R.id.record).setOnClickListener(this);
		}
	}
 
	@Override
	protected void onCViewChanged(int vType, View cview) {
	 	
	}

	@Override
	protected void onDataNetReq() { 
		// Loading goes through the same paging logic that pull-to-load uses.
		loadOrders();
	}
	@Override
	protected void onRightBtClick() {
		if(checkLogin()){
			// Reopens this screen with the same operate type.
			RecashOrderListActivity.startMe(this,operateType);//带参数
		}
	}
	private void initListView() {
		listView = (XListView) findViewById(R.id.list);
		/* 允许下拉刷新，上拉加载先关闭 */
		listView.setPullRefreshEnable(true);
		// Pull-to-load stays off until a reply shows that the server holds more records than the
		// list does.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		adapter = new OrderAdapter(this);
		listView.setAdapter(adapter);

		loadOrders();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.record: 
				// On the empty page, the record button simply closes this screen.
				finish();
				break;
			default:
				break;
		}

	}

	/**
	 * Works out the next page from the row count, at 20 rows per page. For example, with 40 rows
	 * and a total of 41, curPage is (40 - 1) / 20 + 1 = 2 and pageCount is (41 - 1) / 20 + 1 = 3,
	 * so page 3 is requested. Before any reply, totalCount is -1 and page 1 is requested. A total
	 * of 0 sends nothing.
	 */
	private void loadOrders() {
		refreshing = false;
		int size = orders.size();
		int curPage = size > 0 ? (size - 1) / 20 + 1 : 0;
		int pageCount = 0;
		int nextPage = curPage + 1;

		// 加载第一次
		if (totalCount < 0) {
			nextPage = 1;
			pageCount = 1;
		} else if (totalCount > 0) {
			pageCount = (totalCount - 1) / 20 + 1;
		}

		if (nextPage <= pageCount) {
			// The loading dialog appears only over the list view; while the empty page is showing,
			// the request goes out without it.
			if (getCViewType() == 1) {
				showLoadingDialog();
			}
			NpMoneyOrderList param = new NpMoneyOrderList();
			param.setPageIndex(nextPage);
			param.setOperateType(operateType);
			param.setPageSize(20);
			netReq(param);

		} else if (totalCount < 0) {
			//重新加载第一页
			if (getCViewType() == 1) {
				showLoadingDialog();
			}
			NpMoneyOrderList param = new NpMoneyOrderList(); 
			param.setPageIndex(1);
			param.setOperateType(operateType);
			param.setPageSize(20);
			netReq(param);
		}
	}

	@Override
	public void onRefresh() { 
		// Makes onNetSuc drop the current rows before it adds page 1.
		refreshing = true;

		NpMoneyOrderList param = new NpMoneyOrderList();
		param.setPageIndex(1);
		param.setOperateType(operateType);
		param.setPageSize(20);

		netReq(param);

		// Shows the time from NetParam.serverTimeEscape in the pull header, read as seconds and
		// formatted as yyyy-MM-dd HH:mm:ss.
		listView.setRefreshTime(DateUtils.date2Str(
				DateUtils.getDateBySeconds(NetParam.serverTimeEscape()),
				"yyyy-MM-dd HH:mm:ss"));
	}

	@Override
	public void onLoadMore() {
		loadOrders();
	}

	@Override
	protected void onNetSuc(NetResult result) {
		// 无论刷新还是加载，先取消等待
		dismissLoadingDialog();
		// Returns to the list layout first, so a reply that carries rows brings the list back from
		// the empty page.
		if (getCViewType() != 1) {
			changeCViewTo(1);
		} 
		NrMoneyOrderList lst = (NrMoneyOrderList) result.returnObject;
		if (refreshing) {
			orders.clear();
			listView.stopRefresh();
		}
		if (lst != null) {
			ArrayList<NrMoneyOrderList.MoneyOrder> subList = lst.getList();
			if (subList != null) {
				orders.addAll(subList);
				adapter.notifyDataSetChanged();
			} else {
				// A reply without a list switches to the empty page; totalCount is still updated
				// from that reply.
				changeCViewTo(11);
			}
			totalCount = lst.getAllRecord();
		}

		listView.stopLoadMore();
		// 根据总数判断是否允许再次上拉刷新
		boolean enable = adapter.getCount() < totalCount;
		listView.setPullLoadEnable(enable);
	}

	@Override
	protected void onNetError(NetResult result) {
		dismissLoadingDialog();
		// listView is set only in initListView, which runs when view 1 is created, so an error
		// before that finds it null.
		if (listView != null) {
			listView.stopRefresh();
			listView.stopLoadMore();
		}
		super.onNetError(result);
	}

	@Override
	protected void onNetConnectError(ErrorKind error) {
		dismissLoadingDialog();
		if (listView != null) {
			listView.stopRefresh();
			listView.stopLoadMore();
		}
		super.onNetConnectError(error);
	}

	private class OrderAdapter extends BaseAdapter {

		private Context context;

		public OrderAdapter(Context cxt) {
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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View layout = null;
			OrderItemHolder holder = null;
			// Rows are recycled: a new layout gets an OrderItemHolder stored in its tag, and a
			// reused layout returns it, so only setValue runs for each position.
			if (convertView == null) {
				layout = View.inflate(context, R.layout.recash_list_item, null);
				holder = new OrderItemHolder();
				holder.setView(layout);
				layout.setTag(holder);
			} else {
				layout = convertView;
				holder = (OrderItemHolder) layout.getTag();
			}
			NrMoneyOrderList.MoneyOrder item = orders.get(position);
			holder.setValue(item);
			return layout;
		}

	}

	
	/**
	 * Holds one row's views and also handles taps on that row.
	 */
	private class OrderItemHolder implements View.OnClickListener {
		TextView titleView;
		TextView timeView;
		TextView amountView;
		TextView stateView;
		View layoutView;

		public void setView(View layout) {
			titleView = (TextView) layout.findViewById(R.id.name);
			timeView = (TextView) layout.findViewById(R.id.time);
			amountView = (TextView) layout.findViewById(R.id.balance);
			stateView = (TextView) layout.findViewById(R.id.state);
			layoutView = layout.findViewById(R.id.layout);
			layoutView.setOnClickListener(this);
		}

		public void setValue(NrMoneyOrderList.MoneyOrder item) {
			titleView.setText(item.getTitle());
			timeView.setText(item.getCreateTime4Format());
			item.getOrderType();
			// Money is in fen, so 5000 becomes 50.0 before FormatUtils formats it.
			amountView.setText("￥"
					+ FormatUtils.getFormatAmount(item.getMoney() / 100f));

			// Status 1 is shown as withdrawal succeeded, 2 as review failed and 3 as review
			// passed. Any other value, including 0, is shown as under review.
			int st = item.getStatus();
			String state = "审核中";
			if (st == 1){
				state = "提现成功";
			}
			else if (st == 2){
				 state = "审核失败";
			}
			else if (st == 3){
				 state = "审核通过";
			}
			
			stateView.setText(state);
			// Stores the current order on the clickable area, so onClick reads whichever order the
			// recycled row now shows.
			layoutView.setTag(item);

		}

		@Override
		public void onClick(View v) {
			NrMoneyOrderList.MoneyOrder item=(NrMoneyOrderList.MoneyOrder) v.getTag();
			RecashOrderListDetailActivity.startMe(RecashOrderListActivity.this, item.getOrderNo());
		}

	}

}
