/*
 * Lists location search results, each row showing a name built from the current keyword and an
 * address. When the result list is empty, a single prebuilt "搜索无结果" view is shown instead. That
 * view carries the TAG_HEADER tag so a recycled convertView can be told apart from a real row.
 */
package com.bridedex.tingba.adapter.parking;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.CoordInfoBean;

import java.util.ArrayList;

public class ParkSearchResultListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CoordInfoBean> arrSearchResults;
	private View viewHeader;
	private final String TAG_HEADER = "viewHeader";
	private String keyWord;

	public ParkSearchResultListAdapter(Context context,
			ArrayList<CoordInfoBean> arrSearchResults) {
		this.context = context;
		this.arrSearchResults = arrSearchResults;

		viewHeader = View.inflate(context,
				R.layout.layout_search_history_list_footer, null);
		((TextView) viewHeader.findViewById(R.id.text))
				.setText("搜索无结果");

		// The tag lets getView spot the placeholder when it comes back as convertView and inflate
		// a real row, instead of casting its String tag to ViewHolder.
		viewHeader.setTag(TAG_HEADER);
	}

	public void updateResultAndUi(ArrayList<CoordInfoBean> arrSearchResults) {
		this.arrSearchResults = arrSearchResults;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// An empty list still yields one row, for the placeholder: 0 results give 1 row, 3 results
		// give 3.
		return arrSearchResults.isEmpty() ? 1 : arrSearchResults.size();
	}

	@Override
	public Object getItem(int position) {
		return arrSearchResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View layout;
		ViewHolder holder;

		if (arrSearchResults.isEmpty()) {

			layout = viewHeader;

		} else {

			if (convertView == null
					|| TAG_HEADER.equals(convertView.getTag())) {

				layout = View.inflate(context,
						R.layout.layout_park_search_result_list_item, null);

				holder = new ViewHolder();
				holder.tv_ParkName = (TextView) layout
						.findViewById(R.id.text_ParkName);
				holder.tv_Address = (TextView) layout
						.findViewById(R.id.text_Address);

				layout.setTag(holder);
			} else {

				layout = convertView;
				holder = (ViewHolder) layout.getTag();
			}

			// The keyword is read at bind time. setKeyWord does not redraw, so set it before
			// updateResultAndUi to have new rows use it.
			holder.tv_ParkName.setText(arrSearchResults.get(position)
					.getDes4Spannable(keyWord));
			holder.tv_Address.setText(arrSearchResults.get(position).getAddr());

		}

		return layout;
	}

	public String getKeyWord() {
		return keyWord;
	}

	/**
	 * Plain setter with no refresh; see the note in getView.
	 */
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	class ViewHolder {

		TextView tv_ParkName;
		TextView tv_Address;

	}

}
