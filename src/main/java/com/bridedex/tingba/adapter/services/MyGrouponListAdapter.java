/*
 * Lists group-buy entries from a GroupInfoBean list, or a single placeholder row when that list is
 * empty. The placeholder is inflated once in the constructor and tagged with a string, while item
 * rows carry a ViewHolder tag, so getView can tell the two kinds apart when a view is recycled.
 * Each item row shows an image loaded through FinalBitmap, the prices with a currency suffix, the
 * address, the area and the star rating. It also shows a state badge when the group has expired or
 * is full.
 */
package com.bridedex.tingba.adapter.services;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.GroupInfoBean;
import com.bridedex.tingba.widget.ColoredRatingBar;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class MyGrouponListAdapter extends BaseAdapter {
	/**
	 * Tag value that marks the placeholder view and tells it apart from item rows, whose tag is a
	 * ViewHolder.
	 */
	private final String TAG_HEADER = "viewHeader";
	private Context context;
	private ArrayList<GroupInfoBean> arrGrouponInfos;
	private View viewHeader;//显示没有数据
	private FinalBitmap finalBitmap;

	/**
	 * The list is held rather than copied, so later changes to it appear after the adapter is told
	 * the data changed. isSearch only changes the placeholder text.
	 */
	public MyGrouponListAdapter(Context context,
			ArrayList<GroupInfoBean> arrGrouponInfos, FinalBitmap finalBitmap,
			boolean isSearch) {
		this.context = context;
		this.arrGrouponInfos = arrGrouponInfos;
		this.finalBitmap = finalBitmap;
		viewHeader = View.inflate(context, R.layout.layout_list_item_not_data,
				null);
		if (isSearch) {// 搜索信息时
			TextView tv_text = (TextView) viewHeader.findViewById(R.id.text);
			tv_text.setText("无搜索结果");
		}
		viewHeader.setTag(TAG_HEADER);
	}
	@Override
	public int getCount() {
		// An empty list still reports one row so the placeholder can be shown.
		return arrGrouponInfos.isEmpty() ? 1 : arrGrouponInfos.size();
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
		View view;
		ViewHolder viewHolder;
		if (arrGrouponInfos.isEmpty()) {
			// The same placeholder instance is returned whatever convertView holds.
			view = viewHeader;
		} else {
			// A recycled placeholder carries a String tag, and casting it to ViewHolder would
			// fail. Such a view is passed over and a new item row is inflated instead.
			if (convertView != null && !TAG_HEADER.equals(convertView.getTag())) {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(context,
						R.layout.layout_my_groupon_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.img = (ImageView) view.findViewById(R.id.img);
				viewHolder.tv_Name = (TextView) view
						.findViewById(R.id.text_Name);
				viewHolder.tv_Cost4Group = (TextView) view
						.findViewById(R.id.text_Cost4Group);
				viewHolder.tv_Cost = (TextView) view
						.findViewById(R.id.text_Cost);
				viewHolder.tv_Addr = (TextView) view
						.findViewById(R.id.text_Addr);
				viewHolder.tv_Area = (TextView) view
						.findViewById(R.id.text_Area);
				viewHolder.ratingBar = (ColoredRatingBar) view
						.findViewById(R.id.ratingBar);
				viewHolder.img_State = (ImageView) view
						.findViewById(R.id.img_State);
				view.setTag(viewHolder);
			}
			GroupInfoBean infoBean = arrGrouponInfos.get(position);
			// The image address is the download base URL joined directly to the bean's image path.
			finalBitmap.display(viewHolder.img,
					com.bridedex.tingba.Cons.URL.DOWNLOAD_IMG + infoBean.getImgUrl());
			viewHolder.tv_Name.setText(infoBean.getGroupName());
			viewHolder.tv_Cost4Group.setText(infoBean.getCost4Group() + "元");
			viewHolder.tv_Cost.setText(infoBean.getCost() + "元");
			viewHolder.tv_Addr.setText("地址：" + infoBean.getAddr());
			viewHolder.tv_Area.setText(infoBean.getArea());
			viewHolder.ratingBar.setRating((float) infoBean.getStarNum());
			// 已过期或者人数已满
			try {
				// The expired check runs first, so an expired group that is also full shows only
				// the expired badge.
				if (infoBean.getEndDatetime().compareTo(infoBean.getNow()) == -1) {
					viewHolder.img_State.setImageResource(R.drawable.img_coupon_past);
					viewHolder.img_State.setVisibility(View.VISIBLE);
				} else {
					// A group counts as full once current people reach the maximum, for example 10
					// of 10.
					if (infoBean.getCurrPeople() >= infoBean.getMaxPeople()) {
						viewHolder.img_State.setImageResource(R.drawable.img_coupon_not_more);
						viewHolder.img_State.setVisibility(View.VISIBLE);
					} else {
						// The badge is hidden explicitly because a recycled row may still be
						// showing one from an earlier item.
						viewHolder.img_State.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				// Any failure in the checks hides the badge and leaves the row readable. For
				// example, a null end time makes the compareTo call throw.
				viewHolder.img_State.setVisibility(View.GONE);
			}
		}
		return view;
	}
	class ViewHolder {
		ImageView img;
		ImageView img_State;
		TextView tv_Name;
		TextView tv_Cost4Group;
		TextView tv_Cost;
		TextView tv_Addr;
		TextView tv_Area;
		ColoredRatingBar ratingBar;
	}
}
