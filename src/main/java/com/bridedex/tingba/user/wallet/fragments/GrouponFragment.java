/*
 * Lists the user's group-buy orders, fetched page by page from the getMyGroupSn endpoint and
 * appended to groupons, which backs the adapter. Tapping a row opens details or a status dialog,
 * depending on the order's status. Messages the adapter posts through clickHandler carry a row
 * position and open RetOrderActivity with that position as the request code. onActivityResult uses
 * the same code to find the order and set its status to 3 when the refund succeeded.
 */
package com.bridedex.tingba.user.wallet.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.adapter3.GrouponAdapter;
import com.bridedex.tingba.base.BaseFragment;
import com.bridedex.tingba.bean.WalletGrouponBean;
import com.bridedex.tingba.dialog.OrderStatusDialog;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.util.DialogManager;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.util.UrlBuilder;
import com.bridedex.tingba.function.services.GroupDetailActivity;
import com.bridedex.tingba.user.wallet.GrouponDetailActivity;
import com.bridedex.tingba.user.wallet.RetOrderActivity;
import com.bridedex.tingba.widget.DropDownListView;

import java.io.Serializable;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class GrouponFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	
	private DropDownListView listView;
	private GrouponAdapter adapter;
	/**
	 * Backing list shared with the adapter; pages are only appended, so an earlier position still
	 * names the same order later.
	 */
	private ArrayList<WalletGrouponBean> groupons = new ArrayList<WalletGrouponBean>();

	@SuppressLint("HandlerLeak") 
	private Handler clickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int position = msg.what;
			// 退款
			Intent intent = new Intent(getActivity(), RetOrderActivity.class);
			intent.putExtra("bean", (Serializable) groupons.get(position));
			// The position doubles as the request code so onActivityResult can locate the same
			// order.
			startActivityForResult(intent, position);
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 556601 is the result RetOrderActivity sets after a successful refund; any other result
		// leaves the list unchanged.
		if(resultCode == 556601) {
			groupons.get(requestCode).setStatus(3);
			refreshList();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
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
		listView.setOnItemClickListener(this);
		// The first page is requested with an empty flag and shows the blocking dialog; later
		// pages pass the last item's flag and skip the dialog.
		loadGroupons("", false);
	}
	
	private void loadGroupons(String flag, final boolean isBottom) {
		if(!isBottom) {
			showLoadingDialog();
		}
		mBaseFinalHttp.get(UrlBuilder.buildGetUrl("getMyGroupSn", getUserId(), flag), 
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.d("GrouponFragment", t);
						// Without this, the code below would touch listView and getActivity()
						// after the fragment is detached, when getActivity() is null.
						if(!isAdded()) {
							return; // the user left the screen before the reply
						}
						listView.onBottomComplete();
						if(!isBottom) {
							dismissLoadingDialog();
						}
						if(JsonUtils.getJsonObj(t) == null) {
							ToastUtils.showToast(getActivity(), getString(R.string.toast_services_connect_fail));
						}
						else {
							if(JsonUtils.hasStatusAndIsZero(t)) {
								groupons.addAll(JsonUtils.getMyWalletGroup(t));
								// The check is on the whole list, not the page: a first page of 10
								// gives 10 and stops paging, while 15 followed by 5 gives 20 and
								// leaves paging on.
								if(groupons.size() < 15) {
									listView.setHasMore(false);
									listView.setOnBottomStyle(false);
								}
								refreshList();
							}
							else if(JsonUtils.hasStatus(t) && JsonUtils.getStatus(t) == -2) {
								listView.setHasMore(false);
								listView.setOnBottomStyle(false);
								refreshList();
							}
							else {
								ToastUtils.showToast(getActivity(), JsonUtils.getMsg(t));
							}
						}
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Log.d("GrouponFragment", "" + strMsg);
						if(!isAdded()) {
							return; // the user left the screen before the reply
						}
						listView.onBottomComplete();
						if(!isBottom) {
							dismissLoadingDialog();
						}
						if(StringUtils.isConnectedIfNotToToast(getActivity())) {
							ToastUtils.showToast(getActivity(), getString(R.string.toast_services_connect_fail));
						}
					}
		});
	}
	
	private void refreshList() {
		if(adapter == null) {
			// Built on first data and sharing groupons, so later updates need only
			// notifyDataSetChanged.
			adapter = new GrouponAdapter(getActivity(), groupons, mBaseFinalBitmap, clickHandler);
			listView.setAdapter(adapter);
		}
		else {
			adapter.notifyDataSetChanged();
		}
		listView.onBottomComplete();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Status 0 opens the order detail by id; 1 and 2 show the status dialog for that status
		// and, on yes, open the group page by group id; other statuses do nothing.
		if (!groupons.isEmpty()) {
			switch (groupons.get(position).getStatus()) {
			case 0:
				Intent intent = new Intent(getActivity(), GrouponDetailActivity.class);
				intent.putExtra("id", groupons.get(position).getId());
				startActivity(intent);
				break;
			
			case 1:
				DialogManager.showGroupSnDialog(getActivity(), 1, new OrderStatusDialog.OrderStatusListener() {
					@Override
					public void onYes() {
						DialogManager.dismissGroupSnDialog();
						Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
						intent.putExtra("groupId", groupons.get(position).getGroupId());
						startActivity(intent);
					}
					@Override
					public void onNo() {
						DialogManager.dismissGroupSnDialog();
					}
				});
				break;
				
			case 2:
				DialogManager.showGroupSnDialog(getActivity(), 2, new OrderStatusDialog.OrderStatusListener() {
					@Override
					public void onYes() {
						DialogManager.dismissGroupSnDialog();
						Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
						intent.putExtra("groupId", groupons.get(position).getGroupId());
						startActivity(intent);
					}
					@Override
					public void onNo() {
						DialogManager.dismissGroupSnDialog();
					}
				});
				break;

			default:
				break;
			}
		}
	}

	/**
     * 加载更多的监听器
     */
    class LoadMoreListener implements View.OnClickListener {
    	
		@Override
		public void onClick(View v) {
			// An empty list restarts from flag "0"; otherwise the last loaded item's flag is sent
			// with the request.
			if(groupons.isEmpty()) {
				loadGroupons("0", true);
			}
			else {
				loadGroupons(groupons.get(groupons.size()-1).getFlag(), true);
			}
		}
    }
	
}
