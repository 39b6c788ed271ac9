/*
 * Lists the user's unpaid orders one page at a time. onActivityCreated clears the list and loads
 * the first page with an empty datetime; a click on the list bottom, handled by LoadMoreListener,
 * asks for the page after the last loaded order and appends it. After each successful reply,
 * refreshList makes the adapter on the first call and afterwards calls notifyDataSetChanged. The
 * adapter is handed payHandler, whose messages open OrderPayActivity for an order already placed.
 */
package com.bridedex.tingba.user.order.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.adapter.user.order.UnpayListAdapter;
import com.bridedex.tingba.base.BaseFragment;
import com.bridedex.tingba.bean.MyOrderBean;
import com.bridedex.tingba.bean.OrderPayBean;
import com.bridedex.tingba.function.services.OrderPayActivity;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.util.UrlBuilder;
import com.bridedex.tingba.widget.DropDownListView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * “我的订单”中“待付款”这个tab的列表
 * 
 */
public class UnpayFragment extends BaseFragment {
	private DropDownListView listView;
	private UnpayListAdapter adapter;
	/** 去付款：行号在msg.what中；已下的订单交给OrderPayActivity支付，不再下单 */
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what indexes orders directly, so it must be a position in the current list; any
			// other value throws IndexOutOfBoundsException.
			MyOrderBean bean = orders.get(msg.what);
			OrderPayBean pay = new OrderPayBean();
			pay.setName(bean.getOrderName());
			pay.setDesc(bean.getOrderDesc());
			// The price text is parsed as a float; text that is not a number throws
			// NumberFormatException.
			pay.setPrice(Float.valueOf(bean.getOrderPrice()));
			startActivity(new Intent(getActivity(), OrderPayActivity.class).putExtra("order", pay)
					.putExtra("orderId", bean.getOrderId()).putExtra("number", bean.getNum()));
		}
	};

	private ArrayList<MyOrderBean> orders = new ArrayList<MyOrderBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_groupon, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		listView = (DropDownListView) getView().findViewById(R.id.dropDownListView);
		listView.setOnBottomListener(new LoadMoreListener());
		// orders and adapter are reset together so that, when the view is created again, the first
		// reply builds a new adapter for the new listView.
		orders.clear();
		adapter = null;
		loadOrders("", false);
	}

	/**
	 * 加载待付款订单（getOrder的类型"1"）
	 * @param datetime 要加载哪个时间点之后的数据，获取从第一页开始的数据时就传入空字符串
	 */
	private void loadOrders(String datetime, final boolean isBottom) {
		// Only the first-page load shows the blocking dialog; bottom loads show none and end with
		// onBottomComplete.
		if (!isBottom)
			showLoadingDialog();
		mBaseFinalHttp.get(
				UrlBuilder.buildGetUrl("getOrder", getUserId(), "1", datetime),
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String str) {
						Log.d("UnpayFragment", str);
						// Checked before any view or getActivity use, since the reply can arrive
						// after the fragment is detached.
						if (!isAdded())
							return; // the user left the screen before the reply
						listView.onBottomComplete();
						if (!isBottom)
							dismissLoadingDialog();
						// A body that is not JSON counts as a connection failure; valid JSON with
						// a non-zero status shows the server's own message.
						if (JsonUtils.getJsonObj(str) == null)
							ToastUtils
									.showToast(
											getActivity(),
											getString(R.string.toast_services_connect_fail));
						else if (JsonUtils.hasStatusAndIsZero(str)) {
							ArrayList<MyOrderBean> newOrderBeans = JsonUtils
									.getMyOrder(str);
							orders.addAll(newOrderBeans);
							// A page shorter than 15 rows is taken as the last one, so the bottom
							// loader is switched off.
							if (newOrderBeans.size() < 15)
								listView.setOnBottomStyle(false);
							refreshList();
						} else
							ToastUtils.showToast(getActivity(),
									JsonUtils.getMsg(str));
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d("UnpayFragment", "" + strMsg);
						if (!isAdded())
							return; // the user left the screen before the reply
						listView.onBottomComplete();
						if (!isBottom)
							dismissLoadingDialog();

						// When offline, isConnectedIfNotToToast has already shown the
						// no-connection toast, so the connect-failure toast appears only when a
						// network is present.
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
			adapter = new UnpayListAdapter(getActivity(), orders,
					mBaseFinalBitmap, payHandler);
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
			// With no rows yet the request passes "0" as the datetime; otherwise it passes the
			// last row's datetime, so the next page starts after the last order already shown.
			if (orders.isEmpty())
				loadOrders("0", true);
			else
				loadOrders(orders.get(orders.size() - 1).getDatetime(), true);
		}
	}
}
