/*
 * Lists orders of the kind requested with the value "3", fetched page by page from the server and
 * appended to one list. The first load runs once the activity is created, with an empty datetime
 * and a loading dialog; tapping the list bottom loads the page after the last order's datetime
 * without a dialog. A page with fewer than 15 orders switches the bottom off. Tapping an order
 * whose status is 3 opens a confirmation dialog.
 */
package com.bridedex.tingba.user.order.list;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.adapter.refund.RefundOrderAdapter;
import com.bridedex.tingba.base.BaseFragment;
import com.bridedex.tingba.bean.MyOrderBean;
import com.bridedex.tingba.dialog.RetOrderSuccessDialog;
import com.bridedex.tingba.util.DialogManager;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.util.UrlBuilder;
import com.bridedex.tingba.widget.DropDownListView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * “我的订单”中“已退货”这个tab的列表
 * 
 */
public class RetOrderFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private DropDownListView listView;
	private RefundOrderAdapter adapter;

	/**
	 * Grows by appending each page and is shared with the adapter.
	 */
	private ArrayList<MyOrderBean> orders = new ArrayList<MyOrderBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_groupon, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initListView(getView());
		// An empty datetime asks for the first page; false makes this load show the loading
		// dialog.
		loadOrders("", false);
	}

	/**
	 * 初始化列表控件
	 */
	private void initListView(View view) {
		listView = (DropDownListView) view.findViewById(R.id.dropDownListView);
		listView.setOnBottomListener(new LoadMoreListener());
		listView.setOnItemClickListener(this);
	}

	/**
	 * 加载订单
	 * @param datetime 要加载哪个时间点之后的数据，获取从第一页开始的数据时就传入空字符串
	 */
	private void loadOrders(String datetime, final boolean isBottom) {
		// isBottom tells a bottom-triggered load from the first one; only the first shows and
		// dismisses the dialog.
		if (!isBottom)
			showLoadingDialog();
		mBaseFinalHttp.get(
				UrlBuilder.buildGetUrl("getOrder", getUserId(), "3", datetime),
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String str) {
						Log.d("RetFragment", str);
						if (!isAdded())
							return; // the user left the screen before the reply
						// Ends the bottom's loading state on every reply, before any parsing.
						listView.onBottomComplete();
						if (!isBottom)
							dismissLoadingDialog();
						if (JsonUtils.getJsonObj(str) == null)
							ToastUtils
									.showToast(
											getActivity(),
											getString(R.string.toast_services_connect_fail));
						else {
							if (JsonUtils.hasStatusAndIsZero(str)) {
								ArrayList<MyOrderBean> newOrderBeans = JsonUtils
										.getMyOrder(str);
								// An empty page adds nothing and the bottom stops offering more.
								if (newOrderBeans.isEmpty())
									listView.setOnBottomStyle(false);
								else {
									orders.addAll(newOrderBeans);
									refreshList();

									// Example: a page of 12 orders is appended and then the bottom
									// is turned off, since a full page holds 15; a page of 15
									// leaves it on.
									if (newOrderBeans.size() < 15)
										listView.setOnBottomStyle(false);
								}
							} else
								ToastUtils.showToast(getActivity(),
										JsonUtils.getMsg(str));
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d("RetFragment", "" + strMsg);
						if (!isAdded())
							return; // the user left the screen before the reply
						listView.onBottomComplete();
						if (!isBottom)
							dismissLoadingDialog();

						// The connect-fail toast is shown only when this check returns true.
						if (StringUtils.isConnectedIfNotToToast(getActivity()))
							ToastUtils
									.showToast(
											getActivity(),
											getString(R.string.toast_services_connect_fail));
					}
				});
	}

	/**
	 * 更新ListView
	 */
	private void refreshList() {
		if (adapter == null) {
			adapter = new RefundOrderAdapter(getActivity(), orders,
					mBaseFinalBitmap);
			listView.setAdapter(adapter);
		} else
			adapter.notifyDataSetChanged();

		listView.onBottomComplete();
	}

	/**
	 * 列表底部监听器，点击底部时触发
	 */
	class LoadMoreListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// With no orders yet the request uses "0" as datetime; otherwise it sends the last
			// order's datetime, so the next page starts after the oldest order shown.
			if (orders.isEmpty())
				loadOrders("0", true);
			else
				loadOrders(orders.get(orders.size() - 1).getDatetime(), true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Status 3 is the only case handled; the dialog's confirm callback just dismisses it.
		if (!orders.isEmpty()) {
			switch (orders.get(position).getStatus()) {
			case 3:
				DialogManager.showRetOrderSuccessDialog(getActivity(),
						new RetOrderSuccessDialog.RetOrderSuccessCallback() {
							@Override
							public void onSure() {
								DialogManager.dismissRetOrderSuccessDialog();
							}
						});
				break;

			default:
				break;
			}
		}
	}
}
