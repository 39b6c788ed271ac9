/*
 * Shows the user's point total and a paged list of point records from the getIntegralLog endpoint.
 * onActivityCreated binds the views and loads the first page with datetime "0", and the list's
 * bottom listener loads later pages using the last record's datetime. When the exchange screen
 * returns result 65520, onActivityResult clears the records, shows the progress bar, reloads from
 * the start and rereads the total from getUserInfo.
 */
package com.bridedex.tingba.user.wallet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.adapter3.IntegralRecordAdapter;
import com.bridedex.tingba.base.BaseFragment;
import com.bridedex.tingba.bean.IntegralBean;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.util.UrlBuilder;
import com.bridedex.tingba.user.wallet.IntegralExchangeActivity;
import com.bridedex.tingba.widget.DropDownListView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class IntegralFragment extends BaseFragment implements View.OnClickListener {
	
	private TextView allIntegralView;
	private DropDownListView listView;
	private ProgressBar progressBar;
	private TextView shadowView;
	
	private IntegralRecordAdapter adapter;
	/**
	 * Backing list shared with the adapter; pages are appended until onActivityResult clears it.
	 */
	private ArrayList<IntegralBean> records = new ArrayList<IntegralBean>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_integral, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews(getView());
		// Must follow initViews, since the callbacks use listView, progressBar and shadowView.
		loadRecords("0", false);
	}

	private void initViews(View view) {
		allIntegralView = (TextView) view.findViewById(R.id.text_AllIntegral);
		// The total comes from the stored user info, not from the records request.
		allIntegralView.setText(getUserInfo().getIntegral()+"");
		
		view.findViewById(R.id.text_BtnExchange).setOnClickListener(this);
		
		listView = (DropDownListView) view.findViewById(R.id.ddlist);
		listView.setOnBottomListener(new LoadMoreListener());
		
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		shadowView = (TextView) view.findViewById(R.id.text_Shadow);
	}
	
	/**
	 * 获取一定数量的积分记录
	 * @param datetime 时间
	 */
	private void loadRecords(String datetime, final boolean isBottom) {
		Log.d("IntegralFragment", datetime);
		mBaseFinalHttp.get(UrlBuilder.buildGetUrl("getIntegralLog", getUserId(), datetime), 
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.d("IntegralFragment", t);
						if(!isAdded()) {
							return; // the user left the screen before the reply
						}
						listView.onBottomComplete();
						// Only the first load (isBottom false) uses the progress bar; on success
						// the shadow view is shown in its place, while a failure only hides the
						// bar.
						if(!isBottom) {
							progressBar.setVisibility(View.GONE);
							shadowView.setVisibility(View.VISIBLE);
						}
						if(JsonUtils.getJsonObj(t) == null) {
							ToastUtils.showToast(getActivity(), getString(R.string.toast_services_connect_fail));
						}
						else {
							ArrayList<IntegralBean> newList = JsonUtils.getIntegralList(t);
							// An empty page ends paging; a nonempty one is appended and also ends
							// paging while the total stays below 15, e.g. a first page of 12.
							if(newList.isEmpty()) {
								listView.setHasMore(false);
								listView.setOnBottomStyle(false);
							}
							else {
								records.addAll(newList);
								refreshList();
								if(records.size() < 15) {
									listView.setHasMore(false);
									listView.setOnBottomStyle(false);
								}
							}
						}
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Log.d("IntegralFragment", "" + strMsg);
						if(!isAdded()) {
							return; // the user left the screen before the reply
						}
						listView.onBottomComplete();
						if(!isBottom) {
							progressBar.setVisibility(View.GONE);
						}
						if(StringUtils.isConnectedIfNotToToast(getActivity())) {
							ToastUtils.showToast(getActivity(), getString(R.string.toast_services_connect_fail));
						}
					}
				});
	}
	
	private void refreshList() {
		if(adapter == null) {
			adapter = new IntegralRecordAdapter(getActivity(), records);
			listView.setAdapter(adapter);
		}
		else {
			adapter.notifyDataSetChanged();
		}
		listView.onBottomComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_BtnExchange:
			startActivityForResult(new Intent(getActivity(), IntegralExchangeActivity.class), 0);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == 65520) {
			// Emptying the shown list first makes the reloaded first page replace the old records
			// instead of following them.
			records.clear();
			refreshList();
			progressBar.setVisibility(View.VISIBLE);
			loadRecords("0", false);
			allIntegralView.setText(getUserInfo().getIntegral()+"");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
     * 加载更多的监听器
     */
    class LoadMoreListener implements View.OnClickListener {
    	
		@Override
		public void onClick(View v) {
			// An empty list restarts from "0"; otherwise the last record's datetime is sent with
			// the request.
			if(records.isEmpty()) {
				loadRecords("0", true);
			}
			else {
				loadRecords(records.get(records.size()-1).getDatetime(), true);
			}
		}
    }
	
}
