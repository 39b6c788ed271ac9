/*
 * Filters a fixed list of parks against typed text and shows each match's name and address. The
 * filter builds a new result list in performFiltering, which the Android Filter runs off the main
 * thread. publishResults then copies that list into the one read by getCount and getView, and
 * refreshes. Parks whose name contains the text come first, then parks matched only by address.
 * Within each group, parks are ordered by where the text first occurs, and ties keep the source
 * order. Tapping a row's inner view sends that park's name to the handler given at construction.
 */
package com.bridedex.tingba.adapter.parking;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.SearchParkBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

public class AutoCompleteListAdapter extends BaseAdapter implements Filterable, View.OnClickListener {
	
	private Context context;
	
	/**
	 * The full list that filtering searches; nothing here changes it.
	 */
	private ArrayList<SearchParkBean> allParkInfo;
	/**
	 * The rows currently shown. Only publishResults refills it, and the click handler reads names
	 * from it by position.
	 */
	private ArrayList<SearchParkBean> arrResultStr;
	
	private Handler itemClickHandler;
	
	public AutoCompleteListAdapter(Context context, ArrayList<SearchParkBean> parkInfo, Handler handler) {
		this.context = context;
		arrResultStr = new ArrayList<SearchParkBean>();
		allParkInfo = parkInfo;
		this.itemClickHandler = handler;
	}


	@Override
	public int getCount() {
		return arrResultStr.size();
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
		View itemView = null;
		ViewHolder itemHolder = null;
		if (convertView == null) {
			itemView = View.inflate(context, R.layout.layout_auto_complete_list_item, null);
			itemHolder = new ViewHolder();
			itemHolder.tv_ParkName = (TextView) itemView.findViewById(R.id.text_ParkName);
			itemHolder.tv_ParkAddr = (TextView) itemView.findViewById(R.id.text_ParkAddr);
			itemHolder.view = itemView.findViewById(R.id.view);
			itemView.setTag(itemHolder);
		} else {
			itemView = convertView;
			itemHolder = (ViewHolder) itemView.getTag();
		}
		itemHolder.tv_ParkName.setText(arrResultStr.get(position).getParkName());
		itemHolder.tv_ParkAddr.setText(arrResultStr.get(position).getAddr());
		// Records the row position on the clickable view, because this adapter is the one listener
		// for every row and reads the position back in onClick.
		itemHolder.view.setTag(position);
		itemHolder.view.setOnClickListener(this);
		return itemView;
	}
	
	class ViewHolder {
		TextView tv_ParkName;
		TextView tv_ParkAddr;
		View view;
	}

	
	
	private AutoCompleteFilter mFilter;
	
	@Override
	public Filter getFilter() {
		// Created on first request and then reused, so repeated filter calls share one instance.
		if (mFilter == null) {
			mFilter = new AutoCompleteFilter();
		}
		return mFilter;
	}
	
	private class AutoCompleteFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// A null constraint leaves values null and count 0, and publishResults then empties
			// the shown list.
			if (constraint != null) {
				String strConstraint = constraint.toString();
				ArrayList<SearchParkBean> queryInfo = new ArrayList<SearchParkBean>();
				ArrayList<SearchParkBean> nameInfo = new ArrayList<SearchParkBean>();
				ArrayList<SearchParkBean> addrInfo = new ArrayList<SearchParkBean>();
				for (SearchParkBean info : allParkInfo) {
					// A name match takes priority, so a park whose name and address both contain
					// the text is listed once, with the name matches. An empty constraint matches
					// every name at index 0, so all parks appear in source order.
					if (info.getParkName().contains(strConstraint)) {
						nameInfo.add(info);
					} else if (info.getAddr().contains(strConstraint)) {
						addrInfo.add(info);
					}
				}
				// order by match index
				TreeMap<Integer, ArrayList<SearchParkBean>> nameInfoMap = new TreeMap<Integer, ArrayList<SearchParkBean>>();
				TreeMap<Integer, ArrayList<SearchParkBean>> addrInfoMap = new TreeMap<Integer, ArrayList<SearchParkBean>>();
				for (SearchParkBean bean : nameInfo) {
					// contains succeeded above, so the index is always 0 or more. For the text
					// "park", "park one" gets 0 and "City park" gets 5.
					int matchIndex = bean.getParkName().indexOf(strConstraint);
					if (nameInfoMap.containsKey(matchIndex)) {
						nameInfoMap.get(matchIndex).add(bean);
					} else {
						ArrayList<SearchParkBean> arrName = new ArrayList<SearchParkBean>();
						arrName.add(bean);
						nameInfoMap.put(matchIndex, arrName);
					}
				}
				for (SearchParkBean bean : addrInfo) {
					int matchIndex = bean.getAddr().indexOf(strConstraint);
					if (addrInfoMap.containsKey(matchIndex)) {
						addrInfoMap.get(matchIndex).add(bean);
					} else {
						ArrayList<SearchParkBean> arrAddr = new ArrayList<SearchParkBean>();
						arrAddr.add(bean);
						addrInfoMap.put(matchIndex, arrAddr);
					}
				}
				// TreeMap values come back in ascending key order, so earlier matches come first;
				// "park one" (0) is listed before "City park" (5).
				Iterator<ArrayList<SearchParkBean>> iterName = nameInfoMap.values().iterator();
				while (iterName.hasNext()) {
					queryInfo.addAll(iterName.next());
				}
				Iterator<ArrayList<SearchParkBean>> iterAddr = addrInfoMap.values().iterator();
				while (iterAddr.hasNext()) {
					queryInfo.addAll(iterAddr.next());
				}
					
				results.values = queryInfo;
				results.count = queryInfo.size();
			}
		
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			ArrayList<SearchParkBean> queryInfo = (ArrayList<SearchParkBean>) results.values;
			// The shown list is cleared and refilled rather than replaced, because getView and
			// onClick read this same list.
			arrResultStr.clear();
			if (queryInfo != null && !queryInfo.isEmpty()) {
				for (SearchParkBean info : queryInfo) {
					arrResultStr.add(info);
				}
			}
			notifyDataSetChanged();
		}
		
	}

	@Override
	public void onClick(View v) {
		// Reads the position stored in getView. The message carries only the park name in obj and
		// leaves what at its default.
		int position = (Integer) v.getTag();
		Message msg = new Message();
		msg.obj = arrResultStr.get(position).getParkName();
		itemClickHandler.sendMessage(msg);
	}
	

}
