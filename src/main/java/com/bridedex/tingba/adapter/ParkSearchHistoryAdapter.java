/*
 * Lists past park searches, optionally led by a fixed "my location" row when the screen is
 * choosing a start point. In that mode every history entry shifts down one position, so row p
 * shows entry p-1. Entries of type 5 use a separate layout, and the rest use the plain history
 * row.
 */
package com.bridedex.tingba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.ParkSearchHidtoryBean;
import com.bridedex.tingba.util.StringUtils;

import java.util.ArrayList;

public class ParkSearchHistoryAdapter extends BaseAdapter {
	private Context context;
	private boolean choosingStartPoint;
	private View myLocView;
	/**
	 * Tag on the fixed first-row view so getView never reuses it as a history row.
	 */
	private final String myLocTag = "myLoc";
	private ArrayList<ParkSearchHidtoryBean> historys;

	public ParkSearchHistoryAdapter(Context context,
			ArrayList<ParkSearchHidtoryBean> arrHistorys,
			boolean isChoiseStartPointState) {
		this.context = context;
		this.historys = arrHistorys;
		this.choosingStartPoint = isChoiseStartPointState;
		myLocView = View.inflate(context,
				R.layout.layout_search_history_my_loc, null);
		myLocView.setTag(myLocTag);
	}

	@Override
	public int getCount() {
		// With the start-point row, three entries give four rows; without it, three entries give
		// three rows.
		return choosingStartPoint ? historys.size() + 1 : historys.size();
	}

	@Override
	public Object getItem(int position) {
		return historys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		if (choosingStartPoint) {
			// 首项为“我的位置”，其余历史项向后偏移一位
			if (position == 0)
				return 0;
			// Shifts the row to its history index, so row 2 reads entry 1.
			position--;
		}
		ParkSearchHidtoryBean bean = (ParkSearchHidtoryBean) getItem(position);
		return bean.getType() == 5 ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (choosingStartPoint && (position == 0)) {
			return myLocView;
		}

		View layout;
		ParkNameHolder holder;

		// getItemViewType applies the start-point offset itself, so the raw position is passed
		// here.
		if (convertView == null || myLocTag.equals(convertView.getTag())) {
			if (getItemViewType(position) == 1)
				layout = View.inflate(context,
						R.layout.layout_search_history_cur_loc, null);
			else
				layout = View.inflate(context,
						R.layout.layout_search_history_list_item, null);

			holder = new ParkNameHolder();
			holder.parkNameView = (TextView) layout
					.findViewById(R.id.text_ParkName);
			layout.setTag(holder);
		} else {
			layout = convertView;
			holder = (ParkNameHolder) layout.getTag();
		}

		if (choosingStartPoint) {
			// In start-point mode the park name is shown without the address fallback used below.
			holder.parkNameView.setText(historys.get(position - 1).getParkName());
		} else {
			ParkSearchHidtoryBean bean = historys.get(position);
			String str = bean.getParkName();
			if (StringUtils.isEmpty(str))
				str = bean.getAddress();

			holder.parkNameView.setText(str);
		}
		return layout;
	}

	class ParkNameHolder {
		TextView parkNameView;
	}
}
