/*
 * Lists past address searches. When a start point is being chosen, it puts a fixed "my location"
 * row first. That row is inflated once, tagged, and returned for position 0, so every history
 * entry sits one row lower than its list index. History rows whose type is 5 use the
 * current-location layout, and all other rows use the plain item layout; both keep their TextView
 * in a ViewHolder stored in the row tag. A row shows the park name, and outside start-point mode
 * it falls back to the address when the name is empty.
 */
package com.bridedex.tingba.adapter.parking;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.ParkSearchHidtoryBean;
import com.bridedex.tingba.utils.AppUtils;

import java.util.ArrayList;

public class AddressSearchHidtoryListAdapter extends BaseAdapter {
	
	private Context context;

	private ArrayList<ParkSearchHidtoryBean> arrHistorys;
	private boolean isChoiseStartPointState;
	
	private View viewMyLoc;
	/**
	 * This tag marks the prebuilt my-location view, so getView never casts its tag to a ViewHolder
	 * when that view comes back as convertView.
	 */
	private final String TAG_MYLOC = "myLoc";
	
	public AddressSearchHidtoryListAdapter(Context context, ArrayList<ParkSearchHidtoryBean> arrHistorys, boolean isChoiseStartPointState) {
		this.context = context;
		this.arrHistorys = arrHistorys;
		this.isChoiseStartPointState = isChoiseStartPointState;
		// my loc
		viewMyLoc = View.inflate(context, R.layout.layout_search_history_my_loc, null);
		viewMyLoc.setTag(TAG_MYLOC);
	}

	@Override
	public int getCount() {
		// In start-point mode the extra first row adds one, so 3 history entries give 4 rows;
		// otherwise 3 give 3.
		return isChoiseStartPointState ? arrHistorys.size() + 1 : arrHistorys.size();
	}

	@Override
	public Object getItem(int position) {
		// This indexes the history list with no offset, so callers in start-point mode must
		// subtract one first, as getItemViewType does.
		return arrHistorys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
    public int getItemViewType(int position) {
        // the first row is the "my location" entry while choosing a start point
        if (isChoiseStartPointState) {
            if (position == 0) {
                return 0;
            }
            // Converts the row position into a history index, so with the extra row at the top,
            // row 2 reads history entry 1.
            position--;
        }
        ParkSearchHidtoryBean bean = (ParkSearchHidtoryBean) getItem(position);
        // History type 5 maps to view type 1; every other type, and the my-location row, report 0.
        return bean.getType() == 5 ? 1 : 0;
    }
    @Override
    public int getViewTypeCount() {
        return 2;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (isChoiseStartPointState && position == 0) {
			
			view = viewMyLoc;
			
		} else {
			ViewHolder vh = null;
			// A fresh row is inflated when nothing can be recycled or when the recycled view is
			// the tagged my-location view.
			if (convertView == null || TAG_MYLOC.equals(convertView.getTag())) {
			    
			    // getItemViewType applies the start-point offset itself, so the raw position is
			    // passed here.
			    if (getItemViewType(position) == 1) {
			        view = View.inflate(context, R.layout.layout_search_history_cur_loc, null);
			    } else {
			        view = View.inflate(context, R.layout.layout_search_history_list_item, null);
			    }
			    
				vh = new ViewHolder();
				vh.tv_ParkName = (TextView) view.findViewById(R.id.text_ParkName);
				view.setTag(vh);
			} else {
				view = convertView;
				vh = (ViewHolder) view.getTag();
			}
			
			if (isChoiseStartPointState) {
				// In start-point mode the history index is position minus one, and only the park
				// name is shown, with no address fallback.
				vh.tv_ParkName.setText(arrHistorys.get(position - 1).getParkName());
			} else {
				ParkSearchHidtoryBean bean = arrHistorys.get(position);
				String curParkName = bean.getParkName();
				if (AppUtils.isEmpty(curParkName)) {
					// Uses the address when the park name is empty.
					curParkName = bean.getAddress();
				}
				vh.tv_ParkName.setText(curParkName);
			}
			
		}
		return view;
	}
	
	class ViewHolder {
		TextView tv_ParkName;
	}

}
