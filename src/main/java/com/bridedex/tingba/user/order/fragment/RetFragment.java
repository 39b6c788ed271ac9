/*
 * Shows a paged list of orders from the "getOrder" endpoint in a DropDownListView, appending each
 * page to one shared list that the adapter reads. The first page is requested with cursor "0" when
 * the activity is created. Each tap on the list's bottom control requests the next page, using the
 * datetime of the last loaded order as the cursor. An empty page or one with fewer than 15 items
 * turns the bottom control off. Tapping an item whose status is 3 opens a dialog whose only button
 * closes it.
 */
package com.bridedex.tingba.user.order.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.adapter.user.order.RetListAdapter;
import com.bridedex.tingba.base.BaseFragment;
import com.bridedex.tingba.bean.MyOrderBean;
import com.bridedex.tingba.dialog.RetOrderSuccessDialog;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.DialogUtils;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;
import com.bridedex.tingba.widget.DropDownListView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class RetFragment extends BaseFragment implements
	AdapterView.OnItemClickListener {

    public final static String TAG = "RetFragment";
    /**
     * Collects every page received and is not cleared in this class, so its last element gives the
     * next cursor and its indexes match the adapter's rows.
     */
    private ArrayList<MyOrderBean> arrMyUnpayBeans;
    private DropDownListView	mDropDownListView;	
    private RetListAdapter		mAdapter;
	
    public RetFragment() {
	arrMyUnpayBeans = new ArrayList<MyOrderBean>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
	return inflater.inflate(R.layout.fragment_groupon, null);
    }
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	initUi(getView());
	// Cursor "0" asks for the first page; isBottom false makes the request show the loading dialog
	// and dismiss it on reply.
	getOrder("0", false);		
    }
	
    private void   initUi(View view) {

	mDropDownListView = (DropDownListView) view
		.findViewById(R.id.dropDownListView);
	mDropDownListView.setOnBottomListener(new ListOnBottomListener());
	mDropDownListView.setOnItemClickListener(this);
    }
	
    /**
     * datetime is the paging cursor sent to the server. isBottom marks a load started from the
     * bottom control, which skips the loading dialog because the list shows its own footer state.
     */
    private void getOrder(String datetime, final boolean isBottom) {
	
	if (!isBottom)
	    showLoadingDialog();
	
	mBaseFinalHttp.get(
		UrlUtils.buildGetUrl("getOrder", getUserId(), 
			"3",				
			datetime)
		, new AjaxCallBack<String>() {

	    @Override
	    public void onSuccess(String t) {
		Log.d(TAG, t);
		// Reset the footer's loading state on every reply so that another bottom tap can be made.
		mDropDownListView.onBottomComplete();
		if (!isBottom) 
		    dismissLoadingDialog();
		// A body that does not parse is reported as a connection failure; a parsed body with a
		// nonzero status shows the server's own message instead.
		if (JsonUtils.getJsonObj(t) == null)
		    ToastUtils.showToast(getActivity(),
			    getString(R.string.toast_services_connect_fail));
		else if (JsonUtils.hasStatusAndIsZero(t)) {

		    ArrayList<MyOrderBean> newOrderBeans = JsonUtils.getMyOrder(t);
		    if (newOrderBeans.isEmpty()) {
			mDropDownListView.setOnBottomStyle(false);
		    } else {
			arrMyUnpayBeans.addAll(newOrderBeans);
			updateAdapter();
			// An incoming page of fewer than 15 items means no full page is left, so the bottom
			// control switches to its no-more style.
			if (newOrderBeans.size() < 15) 
			    mDropDownListView.setOnBottomStyle(false); 
		    }
		} else
		    ToastUtils.showToast(getActivity(), JsonUtils.getMsg(t));
	    }

	    @Override
	    public void onFailure(Throwable t, int errorNo, String strMsg) {
		Log.d(TAG, "" + strMsg);
		mDropDownListView.onBottomComplete();
		if (!isBottom) 
		    dismissLoadingDialog();	        
		// The helper shows its own toast when offline, so the service-failure toast appears only
		// when connected.
		if (AppUtils.isConnectedIfNotToToast(getActivity()))
		    ToastUtils.showToast(getActivity(), 
			    getString(R.string.toast_services_connect_fail));
	    } 
	});        
    }
	
    /**
     * Builds the adapter over the shared list on the first data, then only notifies it, so later
     * pages appear without rebinding.
     */
    private void updateAdapter() {
	if (mAdapter == null) {
	    mAdapter = new RetListAdapter(getActivity(), arrMyUnpayBeans, mBaseFinalBitmap);
	    mDropDownListView.setAdapter(mAdapter);
	} else {
	    mAdapter.notifyDataSetChanged();
	}
	mDropDownListView.onBottomComplete();
    }
    
    class ListOnBottomListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {

	    if (arrMyUnpayBeans.isEmpty()) {
		getOrder("0", true);
	    } else {
		// For example, if the last loaded order has datetime X, the next request passes X as the
		// cursor.
		getOrder(arrMyUnpayBeans.get(arrMyUnpayBeans.size() - 1).getDatetime(), true);
	    }		
	}		
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	// arg2 is the tapped row index and is used directly into the list; the empty check keeps the
	// lookup from running before anything has loaded.
	if (!arrMyUnpayBeans.isEmpty() && 
		arrMyUnpayBeans.get(arg2).getStatus() == 3) {
		    
	    DialogUtils.showRetOrderSuccessDialog(getActivity(), new RetOrderSuccessDialog.RetOrderSuccessCallback() {
		    
		@Override
		public void onSure() {
		    DialogUtils.dismissRetOrderSuccessDialog();
		}
	    });
	}		 
    }
}
