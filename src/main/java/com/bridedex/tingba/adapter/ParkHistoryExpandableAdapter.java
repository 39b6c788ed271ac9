/*
 * Feeds a swipeable expandable list of search-history groups whose look depends on each bean's
 * type code, from 0 to 8, and each code maps to its own layout. Only type-4 groups have children,
 * and they all show the same user-address list set through setUserAddresses. Both lists are set
 * after construction, and getGroupCount returns 0 until the history list is set. Group titles come
 * from bindGroupTitle, and only type-0 groups report a swipe menu.
 */
package com.bridedex.tingba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.ralvoro.view.list.exlist.SwipeBaseExpandListAdapter;
import com.bridedex.tingba.bean.ParkSearchHidtoryBean;
import com.bridedex.tingba.bean.UserAddress;
import com.bridedex.tingba.util.StringUtils;

import java.util.ArrayList;

public class ParkHistoryExpandableAdapter extends SwipeBaseExpandListAdapter {
	private Context context;
	private ArrayList<ParkSearchHidtoryBean> historys;
	private ArrayList<UserAddress> userAddresses;

	public ParkHistoryExpandableAdapter(Context context) {
		this.context = context;
	}

	public void setArrHistorys(ArrayList<ParkSearchHidtoryBean> arrHistorys) {
		this.historys = arrHistorys;
	}

	public void setUserAddresses(ArrayList<UserAddress> userAddresses) {
		this.userAddresses = userAddresses;
	}

	@Override
	public int getGroupCount() {
		return historys == null ? 0 : historys.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Children exist only under type-4 groups, and every such group gets the full
		// userAddresses list: with two type-4 groups and three addresses, each expands to the same
		// three rows.
		return getGroupType(groupPosition) == 4 && userAddresses != null ? userAddresses
				.size() : 0;
	}

	@Override
	public int getGroupType(int groupPosition) {
		return historys.get(groupPosition).getType();
	}

	@Override
	public int getGroupTypeCount() {
		// Nine group types match the codes 0 to 8 that getGroupView has layouts for, so bean types
		// must stay within that range.
		return 9;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return historys.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The group position is ignored because all children come from the one shared address
		// list.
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ParkSearchHidtoryBean bean = historys.get(groupPosition);
		View layout = null;
		GroupHolder holder;

		// 获取组布局
		if (convertView == null) {
			switch (bean.getType()) {
			case 0:
				layout = View.inflate(context,
						R.layout.layout_search_history_list_item, null);
				break;

			case 1:
				layout = View.inflate(context,
						R.layout.layout_search_history_home_loc, null);
				break;

			case 2:
				layout = View.inflate(context,
						R.layout.layout_search_history_company_loc, null);
				break;

			case 3:
				layout = View.inflate(context,
						R.layout.layout_search_history_list_address, null);
				break;

			case 4:
				layout = View.inflate(context,
						R.layout.layout_search_history_parent_node, null);
				break;

			case 5:
				layout = View.inflate(context,
						R.layout.layout_search_history_cur_loc, null);
				break;

			case 6:
				layout = View.inflate(context,
						R.layout.layout_search_history_list_sep, null);
				break;

			case 7:
				layout = View.inflate(context,
						R.layout.layout_search_history_home_set, null);
				break;

			case 8:
				layout = View.inflate(context,
						R.layout.layout_search_history_company_set, null);
				break;
			}

			holder = new GroupHolder();
			holder.titleView = (TextView) layout.findViewById(R.id.text_ParkName);
			layout.setTag(holder);
		} else {
			// A recycled convertView is reused without checking its layout. This relies on the
			// list handing back only views of the same type from getGroupType.
			layout = convertView;
			holder = (GroupHolder) layout.getTag();
		}

		// The title's selected state follows expansion, so selector drawables or colours in the
		// layout can mark open groups.
		if (isExpanded)
			holder.titleView.setSelected(true);
		else
			holder.titleView.setSelected(false);

		// 绑定组数据
		bindGroupTitle(holder, bean);
		return layout;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		UserAddress bean = userAddresses.get(childPosition);
		View layout;
		GroupHolder holder;

		if (convertView == null) {
			int layoutResId = R.layout.layout_search_history_list_item;
			// Address children whose adrType is 3 use the address layout; all others use the plain
			// history row layout.
			if (1 == getChildType(groupPosition, childPosition))
				layoutResId = R.layout.layout_search_history_list_address;

			layout = View.inflate(context, layoutResId, null);
			holder = new GroupHolder();
			holder.titleView = (TextView) layout.findViewById(R.id.text_ParkName);
			layout.setTag(holder);
		} else {
			layout = convertView;
			holder = (GroupHolder) layout.getTag();
		}

		holder.titleView.setText(bean.getAdrTitle());
		return layout;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		UserAddress bean = userAddresses.get(childPosition);
		// Maps address type 3 to child view type 1 and every other type to 0, matching the two
		// child types reported below.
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

	/**
	 * 绑定组标题数据
	 */
	private void bindGroupTitle(GroupHolder vh, ParkSearchHidtoryBean bean) {
		// Types 1, 2 and 5 fall back to the address when the park name is empty. Types 0, 3 and 4
		// show the park name as it is, and types 6 to 8 get no text set here.
		switch (bean.getType()) {
		case 0:
			vh.titleView.setText(bean.getParkName());
			break;

		case 1:
			String title = bean.getParkName();
			if (StringUtils.isEmpty(title))
				title = bean.getAddress();
			vh.titleView.setText(title);
			break;

		case 2:
			title = bean.getParkName();
			if (StringUtils.isEmpty(title))
				title = bean.getAddress();
			vh.titleView.setText(title);
			break;

		case 3:
			vh.titleView.setText(bean.getParkName());
			break;

		case 4:
			vh.titleView.setText(bean.getParkName());
			break;

		case 5:
			title = bean.getParkName();
			if (StringUtils.isEmpty(title))
				title = bean.getAddress();
			vh.titleView.setText(title);
			break;
		}
	}

	/**
	 * 是否显示组扩展菜单
	 */
	@Override
	public boolean hasChildMenu(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public boolean hasGroupMenu(int groupPosition) {
		// The group swipe menu is offered only for type-0 entries.
		ParkSearchHidtoryBean bean = historys.get(groupPosition);
		return bean.getType() == 0;
	}

	class GroupHolder {
		TextView titleView;
	}
}
