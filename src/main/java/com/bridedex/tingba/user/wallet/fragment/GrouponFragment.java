/*
 * Lists the user's group-buy codes from the "getMyGroupSn" endpoint, loading pages into one shared
 * list. The last element's flag is the cursor for the next page. Item taps branch on each code's
 * status: 0 opens a detail screen by id, and 1 or 2 shows a confirmation dialog whose yes button
 * opens the group page by groupId. The adapter is given retClickHandler and sends it a message
 * whose what field is a row position. The handler starts RetOrderActivity for result with that
 * position as the request code, and onActivityResult uses the code to give that row status 3.
 */
package com.bridedex.tingba.user.wallet.fragment;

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
import com.bridedex.tingba.adapter.user.wallet.GrouponFragmentListAdapter;
import com.bridedex.tingba.base.BaseFragment;
import com.bridedex.tingba.bean.WalletGrouponBean;
import com.bridedex.tingba.dialog.GroupSnDialog;
import com.bridedex.tingba.function.services.GroupDetailActivity;
import com.bridedex.tingba.user.wallet.GrouponDetailActivity;
import com.bridedex.tingba.user.wallet.RetOrderActivity;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.DialogUtils;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;
import com.bridedex.tingba.widget.DropDownListView;

import java.io.Serializable;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class GrouponFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public final static String TAG = "GrouponFragment";
    /**
     * Positions in this list double as request codes for RetOrderActivity, so a position sent out
     * must still point at the same item when the result comes back.
     */
    private ArrayList<WalletGrouponBean> arrWalletGroupons;
    private DropDownListView	mDropDownListView;	
    private GrouponFragmentListAdapter mAdapter;	
	
    public GrouponFragment() {
	arrWalletGroupons = new ArrayList<WalletGrouponBean>();
    }
	
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On result code 556601, requestCode is the row position sent by retClickHandler, so that
		// item gets status 3 and the list is refreshed. Any other result code leaves the list as
		// it is.
		if (resultCode == 556601) {
		    arrWalletGroupons.get(requestCode).setStatus(3);	    
		    updateAdapter();
		}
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
	mDropDownListView.setOnItemClickListener(this);

	// The first page is requested from initUi with flag "0" and the loading dialog shown.
	getMyGroupSn("0", false);
    }
    
    class ListOnBottomListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (arrWalletGroupons.isEmpty()) {
			    getMyGroupSn("0", true);
			} else {
				// The flag of the last loaded item, not a datetime, is the cursor for the next
				// page.
				getMyGroupSn(arrWalletGroupons.get(arrWalletGroupons.size() - 1).getFlag(), true);
			}     
		}		
    }
	
    /**
     * flag is the paging cursor. isBottom true means the call came from the list's bottom control,
     * so no loading dialog is shown or dismissed.
     */
    private void getMyGroupSn(String flag, final boolean isBottom) {
	
	if (!isBottom)
	    showLoadingDialog();
	
	mBaseFinalHttp.get(
		UrlUtils.buildGetUrl("getMyGroupSn", getUserId(), flag)
		, new AjaxCallBack<String>() {

	    @Override
	    public void onSuccess(String t) {
		Log.d(TAG, t);
		mDropDownListView.onBottomComplete();
		if (!isBottom) 
		    dismissLoadingDialog();		
		if (JsonUtils.getJsonObj(t) == null)
		    ToastUtils.showToast(getActivity(),
			    getString(R.string.toast_services_connect_fail));
		else if (JsonUtils.hasStatusAndIsZero(t)) {
			
			arrWalletGroupons.addAll(JsonUtils.getMyWalletGroup(t));
			// The check uses the total list size after appending. For example, 10 codes held in
			// total stops paging, while 15 keeps it on.
			if (arrWalletGroupons.size() < 15) {
			    mDropDownListView.setHasMore(false);
			    mDropDownListView.setOnBottomStyle(false);
			}
			updateAdapter();
		} 
		else if (JsonUtils.hasStatus(t) && JsonUtils.getStatus(t) == -2) {  
			    mDropDownListView.setHasMore(false);
			    mDropDownListView.setOnBottomStyle(false);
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
		// The helper shows its own toast when offline, so the service-failure toast appears only
		// when connected.
		if (AppUtils.isConnectedIfNotToToast(getActivity()))
		    ToastUtils.showToast(getActivity(), 
			    getString(R.string.toast_services_connect_fail));
	    } 
	});        
    }
	
    private void updateAdapter() {
	if (mAdapter == null) {
	    // The handler passed here lets each row report a click back to this fragment by its
	    // position.
	    mAdapter = new GrouponFragmentListAdapter(getActivity(), arrWalletGroupons, mBaseFinalBitmap, retClickHandler);
	    mDropDownListView.setAdapter(mAdapter);
	} else {
	    mAdapter.notifyDataSetChanged();
	}
	mDropDownListView.onBottomComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    	// arg2 indexes the shared list directly; nothing happens before any data has loaded.
    	if (!arrWalletGroupons.isEmpty()) {
    	    switch (arrWalletGroupons.get(arg2).getStatus()) {
			case 0:
			    
			    Intent intent = new Intent(getActivity(), GrouponDetailActivity.class);
			    // Status 0 opens the group-buy detail screen keyed by the code's id.
			    intent.putExtra("id",arrWalletGroupons.get(arg2).getId());
		    
			    startActivity(intent);
			    break;
			case 1:
		    
			    // The status is passed to the dialog as its type. Yes dismisses the dialog and
			    // opens the group page by groupId; no only dismisses it.
			    DialogUtils.showGroupSnDialog(getActivity(), 1, 
				    new GroupSnDialog.GroupSnCallBack() {
				
				@Override
				public void onYes() {
				    
				    DialogUtils.dismissGroupSnDialog();
				    
				    Intent intent = new Intent(getActivity(), 
				    		GroupDetailActivity.class);
				    intent.putExtra("groupId", arrWalletGroupons.get(arg2).getGroupId());
				    startActivity(intent);
				}
		
				@Override
				public void onNo() {
				    
				    DialogUtils.dismissGroupSnDialog();
				}
			    });
			
			    break;
			case 2:
		    
			    DialogUtils.showGroupSnDialog(getActivity(), 2, 
				    new GroupSnDialog.GroupSnCallBack() {				
					@Override
					public void onYes() {			
					    DialogUtils.dismissGroupSnDialog();		
					    Intent intent = new Intent(getActivity(), 
					    		GroupDetailActivity.class);
						// arg2 is read when yes is pressed, so the lookup uses whatever item sits
						// at that position at that moment.
						intent.putExtra("groupId", arrWalletGroupons.get(arg2).getGroupId());
					    startActivity(intent);
					}
					
					@Override
					public void onNo() {				    
					    DialogUtils.dismissGroupSnDialog();
					}
				    });			
				break;
			default:
			    break;
			}
    	}
    }
    
    
    /**
     * Receives row clicks from the adapter; msg.what carries the row position.
     */
    @SuppressLint("HandlerLeak")
	private Handler retClickHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
	
		    int position = msg.what;
	
		    Intent intent = new Intent(getActivity(), RetOrderActivity.class);
		    intent.putExtra("bean", (Serializable) arrWalletGroupons.get(position));
		    // The position is reused as the request code so onActivityResult can find the same
		    // row; the item travels as a Serializable extra under "bean".
		    startActivityForResult(intent, position);
	
		    super.handleMessage(msg);
		}    
    };	
		
}
