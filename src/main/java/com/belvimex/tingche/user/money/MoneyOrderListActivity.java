/*
 * Shows the user's balance history as a paged list of money orders, fetched 20 per page, with
 * pull-to-refresh. Creating content view 1 connects the XListView to this class and to
 * MoneyOrderAdapter, then loadOrders asks for the first page. After that, onLoadMore asks for the
 * next page and onRefresh asks for page 1 again. Every reply reaches onNetSuc, which appends to
 * the shared orders list (emptying it first when refreshing is set), stores the server's total in
 * totalCount, and enables pull-to-load only while fewer rows are held than that total. The error
 * callbacks stop the list's refresh and load animations before passing the error to the base
 * controller.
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

public class MoneyOrderListActivity extends UserController implements
		View.OnClickListener, XListView.XListViewListener {
	private XListView listView;
	private MoneyOrderAdapter adapter;
	
	/**
	 * Rows fetched so far, in page order. The adapter reads this list directly, and loadOrders
	 * works out the current page from its size.
	 */
	private ArrayList<NrMoneyOrderList.MoneyOrder> orders = new ArrayList<NrMoneyOrderList.MoneyOrder>();
	/**
	 * Stays -1 until the first reply arrives, which makes loadOrders request page 1. After that it
	 * holds the server's total record count.
	 */
	private int totalCount = -1; // 数据总数量
	private int pageSize = 11;
	 
	/**
	 * Set by onRefresh and cleared by loadOrders, so onNetSuc knows whether to replace the rows or
	 * append to them.
	 */
	private boolean refreshing=false;
	
	public static void startMe(Activity act) {
		Intent i = new Intent(act, MoneyOrderListActivity.class);
		act.startActivity(i);
	}

	@Override
	protected void onControllerInit(Bundle bundle) {
	 }

	@Override
	protected int onDataType() {
		return 0;
	}

	@Override
	protected void onTitleInited() {
		setTitle("余额明细");
		setRightButton(0);
				
	}

	@Override
	protected int onCViewResId(int vType) {
		// Only view type 1 has a layout here; any other type maps to 0.
		return vType == 1 ? R.layout.money_order_list : 0;

	}

	@Override
	protected void onCViewCreated(int vType, View cview) {
		if(vType==1){
			initViews(cview);
		}
		
	}

	@Override
	protected void onCViewChanged(int vType, View cview) {
	}
	
	@Override
	protected void onDataNetReq() {}
 
	private void initViews(View v) {
		listView = (XListView) findViewById(R.id.list);

		/* 允许下拉刷新，上拉加载先关闭 */
		listView.setPullRefreshEnable(true);
		// Pull-to-load stays off until onNetSuc learns that the server holds more records than are
		// shown.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		
		adapter = new MoneyOrderAdapter(this);
		listView.setAdapter(adapter);
	 
		// Sends the first page request as soon as the list exists, because onDataNetReq does
		// nothing here.
		loadOrders();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}
	/**
	 * Works out the next page from how many rows are held, at 20 rows per page. For example, with
	 * 20 rows held and a total of 45, curPage is (20 - 1) / 20 + 1 = 1, nextPage is 2 and
	 * pageCount is (45 - 1) / 20 + 1 = 3, so page 2 is requested. With 45 rows held, nextPage 4
	 * exceeds 3 and nothing is sent. A total of 0 gives pageCount 0, so no request is made.
	 */
	private void loadOrders() {
		// A reply to a request sent from here must be appended, so any earlier refresh flag is
		// cleared.
		refreshing=false;
		int size = orders.size();
		int curPage = size > 0 ? (size - 1) / 20 + 1 : 0;
		int pageCount = 0;
		int nextPage = curPage + 1;

		// 第一次加载
		if (totalCount < 0) {
			nextPage = 1;
			pageCount = 1;
		} else if (totalCount > 0) {
			pageCount = (totalCount - 1) / 20 + 1;
		}

		if (nextPage <= pageCount) {
			//加载更多
			showLoadingDialog();

			NpMoneyOrderList param = new NpMoneyOrderList();
			param.setPageIndex(nextPage);
			param.setPageSize(20);
			param.setOperateType(0);
			netReq(param);
		} else if (totalCount < 0) {
			//重新加载第一页
			showLoadingDialog();

			NpMoneyOrderList param = new NpMoneyOrderList();
			param.setPageIndex(0);
			param.setPageSize(20);
			netReq(param);
		}
	}

	@Override
	public void onRefresh() {
		// Marks the coming reply as a refresh, so onNetSuc clears the old rows before adding page
		// 1.
		refreshing=true;
		NpMoneyOrderList param = new NpMoneyOrderList();
		param.setPageIndex(1);
		param.setPageSize(20);
		param.setOperateType(0);
		netReq(param);
		// Stamps the pull header with the time from NetParam.serverTimeEscape, read as seconds and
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
		//无论刷新还是加载，先取消等待
		dismissLoadingDialog();
		// Switches to the list layout if another content view is showing, so the reply always
		// lands in the list.
		if (getCViewType()!=1) {
			changeCViewTo(1);
		} 
		if (refreshing) {
			orders.clear();
			listView.stopRefresh();
		}
		NrMoneyOrderList lst = (NrMoneyOrderList) result.returnObject;
		if (lst != null) {

			// The empty placeholder follows the server's reported record count, not the number of
			// rows held.
			if (lst.getAllRecord() > 0) {
				findViewById(R.id.empty).setVisibility(View.GONE);
			} else {
				findViewById(R.id.empty).setVisibility(View.VISIBLE);
			}

			ArrayList<NrMoneyOrderList.MoneyOrder> subList = lst.getList();
			if (subList != null) {
				orders.addAll(subList);
				adapter.notifyDataSetChanged();
			}
			// Updated from each reply, so the next loadOrders call uses the latest total for its
			// page count.
			totalCount = lst.getAllRecord();
		}

		listView.stopLoadMore();
		// 根据总数判定是否允许再次上拉刷新
		boolean enable = adapter.getCount() < totalCount;
		listView.setPullLoadEnable(enable);
	}
	
	@Override
	protected void onNetError(NetResult result) {
		dismissLoadingDialog();
		// Both animations are stopped because the error can follow either a refresh or a load-more
		// request.
		listView.stopRefresh();
		listView.stopLoadMore();
		super.onNetError(result);
	}
	
	@Override
	protected void onNetConnectError(ErrorKind error) {
		dismissLoadingDialog();
		listView.stopRefresh();
		listView.stopLoadMore();
		super.onNetConnectError(error);
	}
 

	private class MoneyOrderAdapter extends BaseAdapter {

		private Context context;

		public MoneyOrderAdapter(Context cxt) {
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
			MoneyOrderHolder holder = null;
			// A recycled row already carries its holder in its tag, so views are looked up only
			// when a row layout is first inflated.
			if (convertView == null) {
				layout = View.inflate(context, R.layout.money_order_list_item, null);
				holder = new MoneyOrderHolder();

				holder.titleView = (TextView) layout.findViewById(R.id.name);
				 
				holder.timeView = (TextView) layout.findViewById(R.id.time);
				holder.balanceView = (TextView) layout.findViewById(R.id.balance);
				layout.setTag(holder);
			} else {
				layout = convertView;
				holder = (MoneyOrderHolder) layout.getTag();
			}
			NrMoneyOrderList.MoneyOrder item = orders.get(position);
			bindItem(holder, item);
			return layout;
		}
		 
		
		private void bindItem(MoneyOrderHolder holder, NrMoneyOrderList.MoneyOrder item) {
			holder.titleView.setText(item.getTitle());
			holder.timeView.setText(item.getCreateTime4Format());
			// Order type 2 is shown as income, with a plus sign and the recharge color. Every
			// other type is shown as spending, with a minus sign and the payout color. Amounts are
			// in fen and are divided by 100, so 1250 becomes 12.5 before FormatUtils formats it.
			if(item.getOrderType()==2)
			{
				// 内容
				holder.balanceView.setText("+￥"
						+ FormatUtils.getFormatAmount(item.getMoney() / 100.0));
				 //收入的余额为绿色
				holder.balanceView.setTextColor(getResources().getColor(R.color.money_recharge));
			} else {
				// 内容
				holder.balanceView.setText("-￥"
						+ FormatUtils.getFormatAmount(item.getMoney() / 100.0));
				//支出的余额为红色
				holder.balanceView.setTextColor(getResources().getColor(R.color.money_payout));
			}
		}
	}
	 
	/**
	 * Caches the three text views of one row, so getView can rebind a recycled row without
	 * searching its view tree again.
	 */
	private class MoneyOrderHolder {
		TextView titleView;
		TextView timeView;
		TextView balanceView;
	}
}
