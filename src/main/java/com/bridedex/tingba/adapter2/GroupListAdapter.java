/*
 * Backs a list of group deals, each row showing an image, name, group and regular prices in yuan,
 * address, area, a star rating and a state stamp. An empty list becomes one placeholder row, and
 * its text is replaced with a no-search-results message when the adapter is built for a search.
 * Recycled views tagged with headerTag are the placeholder and are never reused as data rows. The
 * state stamp is chosen on every bind from the bean's end time, current time and people counts.
 */
package com.bridedex.tingba.adapter2;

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

public class GroupListAdapter extends BaseAdapter
{

	private Context context;

	private ArrayList<GroupInfoBean> groups;

	private FinalBitmap bitmapLoader;
	
	private View emptyView;
	public GroupListAdapter(Context context,ArrayList<GroupInfoBean> arrGrouponInfos, FinalBitmap finalBitmap,boolean isSearch)
	{
		this.context = context;
		groups = arrGrouponInfos;
		bitmapLoader = finalBitmap;
		emptyView=View.inflate(context,
				R.layout.layout_list_item_not_data, null);
		if (isSearch) {
			((TextView)emptyView.findViewById(R.id.text)).setText("无搜索结果");
		}
		// headerTag is declared further down, but as a field initializer it is already set when
		// this constructor body runs.
		emptyView.setTag(headerTag);
	}

	@Override
	public int getCount()
	{
		return groups.isEmpty()?1:groups.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	private final String headerTag="viewHeader";

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		View layout;
		if (groups.isEmpty())
		{
			layout=emptyView;
		}
		else
		{
			GroupViewHolder holder;
			if (convertView == null|| headerTag.equals(convertView.getTag()))
			{
				layout = View.inflate(context,
						R.layout.layout_my_groupon_list_item, null);
				holder = new GroupViewHolder();
				holder.imageView = (ImageView) layout.findViewById(R.id.img);
				holder.nameView = (TextView) layout
						.findViewById(R.id.text_Name);
				holder.cost4GroupView = (TextView) layout
						.findViewById(R.id.text_Cost4Group);
				holder.costView = (TextView) layout.findViewById(R.id.text_Cost);
				holder.addrView = (TextView) layout.findViewById(R.id.text_Addr);
				holder.areaView = (TextView) layout.findViewById(R.id.text_Area);
				holder.ratingBar = (ColoredRatingBar) layout
						.findViewById(R.id.ratingBar);
				holder.stateImage = (ImageView) layout
						.findViewById(R.id.img_State);
				layout.setTag(holder);
			}
			else
			{
				layout = convertView;
				holder = (GroupViewHolder) layout.getTag();
			}
			GroupInfoBean infoBean = groups.get(position);
			bitmapLoader
					.display(
							holder.imageView,
							com.bridedex.tingba.Cons.URL.DOWNLOAD_IMG
									+ infoBean.getImgUrl());
			holder.nameView.setText(infoBean.getGroupName());
			holder.cost4GroupView.setText(infoBean.getCost4Group() + "元");
			holder.costView.setText(infoBean.getCost() + "元");
			holder.addrView.setText("地址：" + infoBean.getAddr());
			holder.areaView.setText(infoBean.getArea());
			holder.ratingBar.setRating((float) infoBean.getStarNum());
			try
			{
				// An end time that compares as -1 against now shows the expired stamp. Otherwise,
				// when current people reach or pass the maximum (e.g. 10 of 10), the full stamp
				// shows; if neither holds, the stamp is hidden. Hiding it explicitly matters
				// because a recycled row may still show an earlier row's stamp.
				if (infoBean.getEndDatetime().compareTo(infoBean.getNow()) == -1)
				{
					holder.stateImage.setImageResource(R.drawable.img_coupon_past);
					holder.stateImage.setVisibility(View.VISIBLE);
				}
				else if (infoBean.getCurrPeople() >= infoBean.getMaxPeople())
				{
					holder.stateImage
							.setImageResource(R.drawable.img_coupon_not_more);
					holder.stateImage.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.stateImage.setVisibility(View.GONE);
				}
			}
			catch (Exception e)
			{
				// Any exception while reading or comparing these values, such as from a null end
				// time, hides the stamp instead of failing the row.
				holder.stateImage.setVisibility(View.GONE);
			}
		}
		return layout;
	}

	class GroupViewHolder
	{
		ImageView imageView;
		TextView nameView;
		TextView cost4GroupView;
		TextView costView;
		TextView addrView;
		TextView areaView;
		ImageView stateImage;
		ColoredRatingBar ratingBar;
	}
}
