/*
 * Feeds a swipeable expandable list of search-history groups. Each group is a history entry whose
 * type, from 0 to 8, picks its layout and doubles as its group view type. Only type 4 groups have
 * children, and each of them shows the same userAddresses list, with type 3 addresses drawn in the
 * address layout. Both lists are set through setters after construction. A null history list
 * reports zero groups, but the other group methods index it directly. Only type 0 groups report a
 * swipe menu, and children never do.
 */
package com.bridedex.tingba.adapter.parking;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.ralvoro.view.list.exlist.SwipeBaseExpandListAdapter;
import com.bridedex.tingba.bean.ParkSearchHidtoryBean;
import com.bridedex.tingba.bean.UserAddress;
import com.bridedex.tingba.utils.AppUtils;

import java.util.ArrayList;

public class NewParkSearchHistoryListAdapter extends SwipeBaseExpandListAdapter {
	
	private Context context;

	private ArrayList<ParkSearchHidtoryBean> arrHistorys;
	private ArrayList<UserAddress> userAddresses;

	/**
	 * Only swaps the reference; nothing here refreshes the list.
	 */
	public void setArrHistorys(ArrayList<ParkSearchHidtoryBean> arrHistorys) {
        this.arrHistorys = arrHistorys;
    }

    public void setUserAddresses(ArrayList<UserAddress> userAddresses) {
        this.userAddresses = userAddresses;
    }

    public NewParkSearchHistoryListAdapter(Context context) {
		this.context = context;
	}
	
	// 总的child 个数
	@Override
	public int getGroupCount() {
		// A null history list counts as no groups.
		return arrHistorys == null ? 0 : arrHistorys.size();
	}
	
	// 一级child 的子child 个数
    @Override
    public int getChildrenCount(int groupPosition) {
        // A type 4 group with 3 stored addresses reports 3 children; any other type, or a null
        // address list, reports 0.
        return getGroupType(groupPosition) == 4 && userAddresses != null ? userAddresses.size() : 0;
    }
    
    @Override
    public int getGroupType(int groupPosition) {
        // The entry type is used directly as the view type, so it must lie between 0 and
        // getGroupTypeCount() - 1, which is 0 to 8.
        return arrHistorys.get(groupPosition).getType();
    }
    
    @Override
    public int getGroupTypeCount() {
        return 9;
    }
    
    @Override
    public Object getGroup(int groupPosition) {
        return arrHistorys.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // groupPosition is ignored, so every expandable group exposes the same address list.
        return userAddresses.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	    
		View view = null;
		ViewHolder vh = null;
		
		ParkSearchHidtoryBean bean = arrHistorys.get(groupPosition);
		
        // The layout is chosen by type only when inflating; a recycled convertView is used as is,
        // relying on the list to hand back a view of the same group type.
        if (convertView == null) {
            switch (bean.getType()) {
            case 0:
                view = View.inflate(context, R.layout.layout_search_history_list_item, null);
                break;
            case 1:
                view = View.inflate(context, R.layout.layout_search_history_home_loc, null);
                break;
            case 2:
                view = View.inflate(context, R.layout.layout_search_history_company_loc, null);
                break;
            case 3:
                view = View.inflate(context, R.layout.layout_search_history_list_address, null);
                break;
            case 4:
                view = View.inflate(context, R.layout.layout_search_history_parent_node, null);
                break;
            case 5:
                view = View.inflate(context, R.layout.layout_search_history_cur_loc, null);
                break;
            case 6:
                view = View.inflate(context, R.layout.layout_search_history_list_sep, null);
                break;
            case 7:
                view = View.inflate(context, R.layout.layout_search_history_home_set, null);
                break;
            case 8:
                view = View.inflate(context, R.layout.layout_search_history_company_set, null);
                break;
            default:
                break;
            }
            
            vh = new ViewHolder();
            vh.tv_ParkName = (TextView) view.findViewById(R.id.text_ParkName);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        }
		
        // The name's selected state follows whether the group is expanded.
        if (isExpanded) {
            vh.tv_ParkName.setSelected(true);
        } else {
            vh.tv_ParkName.setSelected(false);
        }
        
		setValues(vh, bean);
		
		return view;
	}
	
	@Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder vh = null;
        
        // Children are looked up by childPosition alone, so every type 4 group shows the same
        // addresses.
        UserAddress bean = userAddresses.get(childPosition);
        
        if (convertView == null) {
            int layoutResId = R.layout.layout_search_history_list_item;

            // Addresses of type 3 map to child type 1 and use the address layout; all others use
            // the plain item layout.
            if (1 == getChildType(groupPosition, childPosition)) {
                layoutResId = R.layout.layout_search_history_list_address;
            }
            view = View.inflate(context, layoutResId, null);
            
            vh = new ViewHolder();
            vh.tv_ParkName = (TextView) view.findViewById(R.id.text_ParkName);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        }
        
        // Child rows show the address title.
        vh.tv_ParkName.setText(bean.getAdrTitle());
        
        return view;
    }
	
	
	@Override
    public int getChildType(int groupPosition, int childPosition) {
        UserAddress bean = userAddresses.get(childPosition);
        // An address type of 3 gives child view type 1, and any other gives 0, matching the two
        // types counted below.
        return bean.getAdrType() == 3 ? 1 : 0;
    }
	
	@Override
	public int getChildTypeCount() {
	    return 2;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
	    return true;
	}
	
	class ViewHolder {
		TextView tv_ParkName;
	}
	
	/**
	 * Types 1, 2 and 5 show the park name, or the address when the name is empty. Types 0, 3 and 4
	 * show only the park name. Types 6 to 8 fall through to default, so their text is left
	 * unchanged.
	 */
	private void setValues(ViewHolder vh, ParkSearchHidtoryBean bean){
		switch (bean.getType()) {
		case 0:
			{
				vh.tv_ParkName.setText(bean.getParkName());
			}
			break;
		case 1:
			{
				String curParkName = bean.getParkName();
				if (AppUtils.isEmpty(curParkName)) {
					curParkName = bean.getAddress();
				}
				vh.tv_ParkName.setText(curParkName);
			}
			break;
		case 2:
			{
				String curParkName = bean.getParkName();
				if (AppUtils.isEmpty(curParkName)) {
					curParkName = bean.getAddress();
				}
				vh.tv_ParkName.setText(curParkName);
			}
			break;
		case 3:
			{
				vh.tv_ParkName.setText(bean.getParkName());
			}
			break;
		case 4:
            {
                vh.tv_ParkName.setText(bean.getParkName());
            }
            break;
		case 5:
			{
				String curParkName = bean.getParkName();
				if (AppUtils.isEmpty(curParkName)) {
					curParkName = bean.getAddress();
				}
				vh.tv_ParkName.setText(curParkName);
			}
			break;
		default:
			break;
		}
		
	}

    @Override
    public boolean hasChildMenu(int groupPostion, int childPosition) {
        return false;
    }

    @Override
    public boolean hasGroupMenu(int groupPosition) {
        // Only plain history entries (type 0) report a swipe menu.
        ParkSearchHidtoryBean bean = arrHistorys.get(groupPosition);
        return bean.getType() == 0;
    }
}
