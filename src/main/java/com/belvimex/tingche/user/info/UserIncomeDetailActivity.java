/*
 * Lists the detail entries of a single income record that startMe passes as a Serializable extra.
 * When view 1 is created, initList attaches an IncomeDetailAdapter with pull refresh and pull load
 * turned off, takes the entries from incomeItem.getList(), and switches to the empty layout (view
 * 11) when there are none. Each row shows the date and the amount, which is converted from
 * hundredths and coloured by its type.
 */
package com.belvimex.tingche.user.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.user.UserController;
import com.bridedex.tingba.util.FormatUtils;
import com.bridedex.tingba.net.rsp.NrUserIncome;
import com.bridedex.tingba.net.rsp.NrUserIncome.IncomeDetail;
import com.bridedex.tingba.ui.xlist.XListView;

import java.util.List;

public class UserIncomeDetailActivity extends UserController {

	/**
	 * Read from the Intent built by startMe, and read by initList.
	 */
	private NrUserIncome incomeItem;

	private XListView listView;
	private IncomeDetailAdapter adapter;
	private List<IncomeDetail> details;

	public static void startMe(Activity act, NrUserIncome item) {

		Intent intent = new Intent(act, UserIncomeDetailActivity.class);
		intent.putExtra("extra_item", item);
		act.startActivity(intent);

	}

	/**
	 * Keeps a row's three TextViews, stored in the row's tag so recycled rows skip findViewById.
	 */
	private class IncomeDetailHolder {

		TextView dateView;
		TextView moneyView;
		TextView typeView;

	}

	@Override
	protected void onControllerInit(Bundle savedInstanceState) {
		// The cast expects the NrUserIncome that startMe put under "extra_item".
		incomeItem = (NrUserIncome) getIntent().getSerializableExtra("extra_item");
	}

	@Override
	protected void onTitleInited() {

		setTitle("收益明细");
		setRightButton(0);
	}

	@Override
	protected int onDataType() {

		return 0;
	}

	@Override
	protected int onCViewResId(int vType) {

		return vType == 1 ? R.layout.user_income_list
				: (vType == 11 ? R.layout.income_recash_empty : 0);
	}

	@Override
	protected void onCViewCreated(int vType, View cview) {

		if (vType == 1) {

			initList();
		}
	}

	@Override
	protected void onCViewChanged(int vType, View cview) {

	}

	@Override
	protected boolean onGoback() {
		return false;
	}

	@Override
	protected void onRightBtClick() {

	}

	private void initList() {
		listView = (XListView) findViewById(R.id.income_list);

		adapter = new IncomeDetailAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);

		// Both are off because the whole list arrives at once through the Intent.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);

		// Until this assignment details is null, and getCount reports 0 for it.
		details = incomeItem.getList();

		// An empty list swaps in view 11, the empty layout.
		if (details.size() == 0) {
			changeCViewTo(11);
		}
	}

	private class IncomeDetailAdapter extends BaseAdapter implements
			View.OnClickListener, AdapterView.OnItemClickListener {

		private Context context;

		public IncomeDetailAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return details == null ? 0 : details.size();
		}

		@Override
		public Object getItem(int position) {
			return details.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row has id 0; onItemClick does nothing with it.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IncomeDetailHolder holder = null;
			View layout = convertView;

			// A row is inflated only when there is no view to recycle; otherwise its holder comes
			// back from the tag.
			if (layout == null) {
				layout = View.inflate(context,
						R.layout.user_income_list_detail, null);
				holder = new IncomeDetailHolder();
				holder.dateView = (TextView) layout
						.findViewById(R.id.income_date);
				holder.moneyView = (TextView) layout
						.findViewById(R.id.income_money);
				holder.typeView = (TextView) layout
						.findViewById(R.id.income_type);

				layout.setTag(holder);
			} else {
				holder = (IncomeDetailHolder) layout.getTag();
			}

			bindHolder(holder, details.get(position));

			return layout;
		}

		private void bindHolder(IncomeDetailHolder holder, IncomeDetail item) {

			holder.dateView.setText(item.getDate());
			// The amount is stored in hundredths, so 1250 becomes 12.5 before FormatUtils formats
			// it; it is then wrapped in the coin string and "元".
			holder.moneyView.setText(getString(R.string.coin)
					+ FormatUtils.getFormatAmount(item.getMoney() / 100f) + "元");

			// Type 1 is green and type 2 red. Any other type sets no colour, so the row keeps
			// whatever colour its view already has.
			if (item.getMType() == 1) {
				holder.moneyView.setTextColor(getResources().getColor(
						R.color.income_green));
			} else if (item.getMType() == 2) {
				holder.moneyView.setTextColor(getResources().getColor(
						R.color.income_red));
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}

		@Override
		public void onClick(View v) {

		}

	}

}
