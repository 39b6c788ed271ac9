/*
 * Shows the user's points total and a paged log of point records from the "getIntegralLog"
 * endpoint, and opens IntegralExchangeActivity from the exchange button. Pages are appended to one
 * shared list, and the last record's datetime is the cursor for the next page. The first load uses
 * a progress bar in the layout instead of a dialog. When the exchange screen returns result code
 * 65520, the list is cleared, paging is reset, the first page is fetched again and the total text
 * is refreshed from the stored user info.
 */
package com.bridedex.tingba.user.wallet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.adapter.user.wallet.IntegralFragmentListAdapter;
import com.bridedex.tingba.base.BaseFragment;
import com.bridedex.tingba.bean.IntegralBean;
import com.bridedex.tingba.user.wallet.IntegralExchangeActivity;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;
import com.bridedex.tingba.widget.DropDownListView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class IntegralFragment extends BaseFragment implements View.OnClickListener {

    public final static String TAG = "IntegralFragment";

    /**
     * Shared by the adapter and the paging listener; cleared only in onActivityResult, before a
     * fresh first-page load.
     */
    private ArrayList<IntegralBean> mArrIntegralData = null;
    private DropDownListView	mDDlist;
    private IntegralFragmentListAdapter mAdapter;
    private TextView		mTextAllIntegral;	

 // onLoading
    private ProgressBar mProgressBar;
    private TextView	mTextShadow;	

    public IntegralFragment() {

	mArrIntegralData = new ArrayList<IntegralBean>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_integral, null);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);

	initUi(getView());
	
	getIntegralData("0", false);
	
    }
    
    private void   initUi(View view) {

	mTextAllIntegral = (TextView) view.findViewById(R.id.text_AllIntegral);
	// The total comes from the stored user info, not from the log request, so it is set again
	// after an exchange.
	mTextAllIntegral.setText("总计：" + getUserInfo().getIntegral());

	view.findViewById(R.id.text_BtnExchange).setOnClickListener(this);
	
	mDDlist = (DropDownListView) view.findViewById(R.id.ddlist);
	mDDlist.setOnBottomListener(new ListBottomListener());
	
 // onLoading		
	mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
	mTextShadow = (TextView) view.findViewById(R.id.text_Shadow);
    }
    
    class ListBottomListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {

	    if (mArrIntegralData.isEmpty()) {
		getIntegralData("0", true);
	    } else {
		getIntegralData(mArrIntegralData.get(mArrIntegralData.size() -
			1).getDatetime(), true);
	    }	    
	}
	
    }
    
    /**
     * datetime is the cursor, "0" for the first page. isBottom false means the progress bar is
     * showing and must be hidden on reply; no loading dialog is used.
     */
    private void getIntegralData(String datetime, final boolean isBottom) {

    	Log.d(TAG, datetime);
    	
		mBaseFinalHttp
			.get(UrlUtils.buildGetUrl("getIntegralLog", getUserId(), datetime)
					, new AjaxCallBack<String>() {
		    
		    @Override
		    public void onSuccess(String t) {
			Log.d(TAG, t);
			mDDlist.onBottomComplete();
			if (!isBottom) {
 // onLoading			
			    mProgressBar.setVisibility(View.GONE);
			    // Hiding the bar and revealing the shadow text happen only for first-page loads.
			    mTextShadow.setVisibility(View.VISIBLE);
			}

			// Any body that parses as JSON goes straight to the list parser, with no status check.
			if (JsonUtils.getJsonObj(t) == null)
			    ToastUtils.showToast(
					getActivity(),
					getString(R.string.toast_services_connect_fail));
			else {

			    ArrayList<IntegralBean> newList = JsonUtils.getIntegralList(t);
			    
			    // An empty page ends paging without touching the adapter, so a first load with no
			    // records never sets one.
			    if (newList.isEmpty()) {
				mDDlist.setHasMore(false);// 设置是否还有更多
				mDDlist.setOnBottomStyle(false);
			    } else {

			    	mArrIntegralData.addAll(newList);
			    	updateAdapter();
				// The check uses the total loaded. Once 15 or more records are held, paging stays
				// on until an empty page arrives.
				if (mArrIntegralData.size() < 15) {
				    mDDlist.setHasMore(false);
				    mDDlist.setOnBottomStyle(false);
				}
			    }
			}
		    }
	
		    @Override
		    public void onFailure(Throwable t, int errorNo, String strMsg) {
			Log.d(TAG, "" + strMsg);
			mDDlist.onBottomComplete();
			// On failure only the progress bar is hidden; the shadow text keeps its current
			// visibility.
			if (!isBottom)
				mProgressBar.setVisibility(View.GONE);
		
			if (AppUtils.isConnectedIfNotToToast(getActivity()))
			    ToastUtils.showToast(
					getActivity(),
					getString(R.string.toast_services_connect_fail));
		    }
		});

    }

    
    private void updateAdapter() {
	if (mAdapter == null) {
	    mAdapter = new IntegralFragmentListAdapter(getActivity(), 
	    		mArrIntegralData);
	    mDDlist.setAdapter(mAdapter);
	} else {
	    mAdapter.notifyDataSetChanged();
	}
	mDDlist.onBottomComplete();
    }
        
    @Override
    public void onClick(View v) {

	switch (v.getId()) {
	case R.id.text_BtnExchange:

	    startActivityForResult(new Intent(getActivity(), 
		    IntegralExchangeActivity.class), 0);
	
	    break;

	default:
	    break;
	}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

	// Result code 65520 from the exchange screen triggers a full reload; any other code only
	// passes through to super.
	if (resultCode == 65520) {

 // onLoading
	    mArrIntegralData.clear();
	    // No adapter exists yet if no page has loaded, hence the null check before notifying.
	    if (mAdapter != null)
		mAdapter.notifyDataSetChanged();
	    // Turn paging and the bottom style back on after a short or empty page switched them off,
	    // and show the progress bar that the first-page reply hides.
	    mDDlist.setHasMore(true);
	    mDDlist.setOnBottomStyle(true);
	    mProgressBar.setVisibility(View.VISIBLE);

	    getIntegralData("0", false);

	    mTextAllIntegral.setText("总计：" + getUserInfo().getIntegral());
	}

	super.onActivityResult(requestCode, resultCode, data);
    }

}
