/*
 * Shows a list filled by a single network request, rendering each UserAddress entry's title.
 * onCreate attaches AddressAdapter, which reads the activity's addressList directly, then
 * loadAddresses shows a loading dialog and sends NpUserAddress through netReq. The BaseActivity
 * response callbacks dismiss the dialog. A successful response with action 10005 replaces the list
 * contents and refreshes the adapter, and an error shows a failure toast unless the base class
 * already handled it.
 */
package com.bridedex.tingba.function.parking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.UserAddress;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpUserAddress;

import java.util.ArrayList;

public class BalanceListActivity  extends BaseActivity implements View.OnClickListener{
	private ListView listView;

	private AddressAdapter adapter;

	/**
	 * Owned by the activity and read by the adapter; it is refilled in place with clear and
	 * addAll, so the adapter always sees the current contents.
	 */
	private ArrayList<UserAddress> addressList = new ArrayList<UserAddress>();
	
	public static void startMe(Activity act){
		Intent i =  new Intent(act,BalanceListActivity.class);
		act.startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_list_main);
		findViewById(R.id.imgbtn_Return).setOnClickListener(this);

		listView = (ListView) findViewById(R.id.list_view);
		adapter = new AddressAdapter(this);
		listView.setAdapter(adapter);

		loadAddresses();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_Return:
			finish();
			break;
		}
	}

	private void onDataLoaded() {
	}

	private void loadAddresses() {
		// The reply arrives asynchronously in onNetResponseSuc or onNetResponseError, and both of
		// them dismiss this dialog.
		showLoadingDialog();
		NpUserAddress param = new NpUserAddress();
		netReq(param);
	}

	private class AddressHolder {
		TextView nameView;

		TextView timeView;

		TextView balanceView;
	}

	private class AddressAdapter extends BaseAdapter {

		private Context context;

		public AddressAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return addressList == null ? 0 : addressList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View layout = null;
			AddressHolder holder = null;
			if (convertView == null) {

				layout = View.inflate(context,
						R.layout.user_address_list_item, null);
				holder = new AddressHolder();
				holder.nameView = (TextView) layout.findViewById(R.id.name);
				holder.timeView = (TextView) layout.findViewById(R.id.time);
				holder.balanceView = (TextView) layout.findViewById(R.id.balance);
				layout.setTag(holder);
			} else {
				layout = convertView;
				holder = (AddressHolder) layout.getTag();
			}

			UserAddress address = addressList.get(position);
			bindAddress(holder, address);

			return layout;
		}

		/**
		 * Falls back to the full address when the entry has no title.
		 */
		private void bindAddress(AddressHolder holder, UserAddress address) {
			String title = address.getAdrTitle();
			if (StringUtils.isEmpty(title)) {
				title = address.getAddress();
			}
			holder.nameView.setText(title);
		}
	}

	@Override
	protected boolean onNetResponseError(NetResult result) {
		// The dialog is dismissed only while the activity is not finishing.
		if (!isFinishing()) {
			dismissLoadingDialog();
		}
		boolean handled = super.onNetResponseError(result);
		if (!handled) {
			ToastUtils.showToast4Fail(this, result.errorMessage);
		}
		// Always reports the error as handled, whether the base class or the toast dealt with it.
		return true;
	}

	@Override
	protected boolean onNetResponseSuc(NetResult result) {
		if (!isFinishing()) {
			dismissLoadingDialog();
		}
		// Only action 10005 updates the list; other actions just close the dialog.
		switch (result.action) {
		case 10005:
			if (result.isSuc()) {
				@SuppressWarnings("unchecked")
				ArrayList<UserAddress> addresses = (ArrayList<UserAddress>) result.returnObject;
				addressList.clear();
				if(addresses != null){
					addressList.addAll(addresses);
				}
				for (int i = 0; addresses != null && i < addresses.size(); i++) {
				}
				if (!isFinishing()) {
					onDataLoaded();
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}
		return true;
	}

}
