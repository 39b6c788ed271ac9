/*
 * Shows the user's vouchers in a list that loads more on demand, using a timestamp as the page
 * cursor. The first request sends "0". Each tap on the list's bottom sends the datetime of the
 * last voucher held. Every successful reply is appended to one shared list that the adapter reads
 * directly, so notifying the adapter is enough to redraw. Loading stops for good when the reply
 * has status -2 or when fewer than 15 vouchers are held in total.
 */
package com.bridedex.tingba.user.wallet.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.adapter3.VouchersAdapter;
import com.bridedex.tingba.base.BaseFragment;
import com.bridedex.tingba.bean.VouchersBean;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.util.UrlBuilder;
import com.bridedex.tingba.widget.DropDownListView;

import net.tsz.afinal.http.AjaxCallBack;

import java.util.ArrayList;

public class VouchersFragment extends BaseFragment {

	private DropDownListView listView;

	/**
	 * This list grows across pages and is never cleared; the adapter is built over this same
	 * instance.
	 */
	private ArrayList<VouchersBean> vouchers = new ArrayList<VouchersBean>();

	private VouchersAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_groupon, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initViews(getView());
	}

	private void initViews(View view) {
		listView = (DropDownListView) view.findViewById(R.id.dropDownListView);
		listView.setOnBottomListener(new LoadMoreListener());

		// The first load uses "0" as the cursor and shows the blocking dialog, since isBottom is
		// false.
		loadVouchers("0", false);
	}

	private void loadVouchers(String datetime, final boolean isBottom) {
		if (!isBottom) {
			showLoadingDialog();
		}
		mBaseFinalHttp.get(UrlBuilder.buildGetUrl("getUserIntegralGoods", getUserId(), datetime),
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String json) {
						Log.d("VouchersFragment", json);
						if (!isAdded()) {
							return; // the user left the screen before the reply
						}
						// The bottom-loading state ends on every reply, whatever its status.
						listView.onBottomComplete();
						if (!isBottom) {
							dismissLoadingDialog();
						}
						
						if (JsonUtils.getJsonObj(json) == null) {
							ToastUtils.showToast(getActivity(), getString(R.string.toast_services_connect_fail));
						} else {
							if (JsonUtils.hasStatusAndIsZero(json)) {
								
								vouchers.addAll(JsonUtils.getMyVouchers(json));
								
								// This checks the running total, not the page just received. With
								// 10 held after the first page, loading stops. Once 15 or more are
								// held, a short later page does not stop it.
								if (vouchers.size() < 15) {
									listView.setHasMore(false);
									listView.setOnBottomStyle(false);
								}
								
								refreshList();
							} else {
								// Status -2 ends paging without a toast and still redraws what is
								// already held.
								if (JsonUtils.hasStatus(json) && JsonUtils.getStatus(json) == -2) {
									listView.setHasMore(false);
									listView.setOnBottomStyle(false);
									refreshList();
								} else {
									ToastUtils.showToast(getActivity(), JsonUtils.getMsg(json));
								}
							}
						}
						
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Log.d("VouchersFragment", "" + strMsg);
						if (!isAdded()) {
							return; // the user left the screen before the reply
						}
						listView.onBottomComplete();
						if (!isBottom) {
							dismissLoadingDialog();
						}
						
						// The failure toast appears only when this network check returns true.
						if (StringUtils.isConnectedIfNotToToast(getActivity())) {
							ToastUtils.showToast(getActivity(), getString(R.string.toast_services_connect_fail));	
						}
					}
				});
	}

	private void refreshList() {
		// The adapter is created on the first successful reply and reused after that.
		if (adapter == null) {
			adapter = new VouchersAdapter(getActivity(), vouchers, mBaseFinalBitmap);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		listView.onBottomComplete();
	}
	
	class LoadMoreListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if (vouchers.isEmpty()) {
				loadVouchers("0", true);
			} else {
				// The last held voucher's datetime becomes the cursor for the next page.
				loadVouchers(vouchers.get(vouchers.size()-1).getDatetime(), true);
			}
		}
		
	}

}
