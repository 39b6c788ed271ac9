/*
 * Lists vouchers from the "getUserIntegralGoods" endpoint in a DropDownListView, appending each
 * page to one shared list. The last item's datetime is the cursor for the next page. initUi
 * requests the first page with cursor "0" under a loading dialog, and bottom taps request further
 * pages without one. Paging stops when the list holds fewer than 15 items in total or the server
 * answers with status -2.
 */
package com.bridedex.tingba.user.wallet.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.adapter.user.wallet.VouchersFragmentListAdapter;
import com.bridedex.tingba.base.BaseFragment;
import com.bridedex.tingba.bean.VouchersBean;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;
import com.bridedex.tingba.widget.DropDownListView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class VouchersFragment extends BaseFragment{

    public final static String TAG = "VouchersFragment";
    /**
     * Only grows; its last element supplies the next cursor and the adapter reads it directly.
     */
    private ArrayList<VouchersBean> arrVouchersBeans;
    private DropDownListView	mDropDownListView;	
    private VouchersFragmentListAdapter mAdapter;
	
    public VouchersFragment() {
	arrVouchersBeans = new ArrayList<VouchersBean>();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
	return inflater.inflate(R.layout.fragment_groupon, null);
    }
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	initUi(getView());
	
    }
	
    private void   initUi(View view) {

	mDropDownListView = (DropDownListView) view
		.findViewById(R.id.dropDownListView);
	mDropDownListView.setOnBottomListener(new ListOnBottomListener());
	
	// The first request starts inside initUi, after the list view is found, because the reply
	// callback uses that view.
	getUserIntegralGoods("0", false);

    }
    
    class ListOnBottomListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (arrVouchersBeans.isEmpty()) {
			    getUserIntegralGoods("0", true);
			} else {
			    getUserIntegralGoods(arrVouchersBeans.get(arrVouchersBeans.size() - 1).getDatetime(), true);
			}     
		}		
    }

    /**
     * isBottom true skips showing and dismissing the loading dialog, because the list footer shows
     * progress.
     */
    private void getUserIntegralGoods(String datetime, final boolean isBottom) {	
	if (!isBottom)
	    showLoadingDialog();
	mBaseFinalHttp.get(
		UrlUtils.buildGetUrl("getUserIntegralGoods", getUserId(), datetime)
		, new AjaxCallBack<String>() {
	    @Override
	    public void onSuccess(String t) {
		Log.d(TAG, t);
		mDropDownListView.onBottomComplete();
		if (!isBottom) 
		    dismissLoadingDialog();		
		// A body that does not parse gives a connection-failure toast. Status 0 appends data,
		// status -2 ends paging, and any other status shows the server's message.
		if (JsonUtils.getJsonObj(t) == null)
		    ToastUtils.showToast(getActivity(),
			    getString(R.string.toast_services_connect_fail));
		else if (JsonUtils.hasStatusAndIsZero(t)) {				
		    arrVouchersBeans.addAll(JsonUtils.getMyVouchers(t));
		    // For example, a first page of 8 vouchers leaves 8 in the list, so paging turns off;
		    // 15 or more keeps it on.
		    if (arrVouchersBeans.size() < 15) {
			mDropDownListView.setHasMore(false);
			mDropDownListView.setOnBottomStyle(false);
		    }
		    updateAdapter();
		} 
		else if (JsonUtils.hasStatus(t) && JsonUtils.getStatus(t) == -2) {  
		    mDropDownListView.setHasMore(false);
		    mDropDownListView.setOnBottomStyle(false);
		    // Building the adapter here shows an empty list even when status -2 arrives before any
		    // data.
		    updateAdapter();	    
		}
		else
		    ToastUtils.showToast(getActivity(), JsonUtils.getMsg(t));
	    }
		
	    @Override
	    public void onFailure(Throwable t, int errorNo, String strMsg) {
		Log.d(TAG, "" + strMsg);
		mDropDownListView.onBottomComplete();
		if (!isBottom) 
		    dismissLoadingDialog();	        
		// The helper shows its own toast when offline, so this one appears only when a connection
		// exists.
		if (AppUtils.isConnectedIfNotToToast(getActivity()))
		    ToastUtils.showToast(getActivity(), 
			    getString(R.string.toast_services_connect_fail));
	    } 
	});
    }
	
    /**
     * The first call binds a new adapter over the shared list; later calls only notify it.
     */
    private void updateAdapter() {
	if (mAdapter == null) {
	    mAdapter = new VouchersFragmentListAdapter(getActivity(), arrVouchersBeans, mBaseFinalBitmap);
	    mDropDownListView.setAdapter(mAdapter);
	} else {
	    mAdapter.notifyDataSetChanged();
	}
	mDropDownListView.onBottomComplete();
    }    
}
