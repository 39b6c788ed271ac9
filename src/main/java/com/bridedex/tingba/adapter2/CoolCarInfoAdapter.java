/*
 * Backs a list of CoolCarInfoBean rows, each showing a title and an image that FinalBitmap loads
 * from Cons.URL.DOWNLOAD_IMG plus the bean's image path. When the list is empty, getCount reports
 * one row and getView returns a shared placeholder view tagged with headerTag. getView checks that
 * tag on recycled views so a placeholder is never reused as a data row.
 */
package com.bridedex.tingba.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.CoolCarInfoBean;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class CoolCarInfoAdapter extends BaseAdapter
{

	private Context context;

	/**
	 * Held by reference, not copied, so the caller's later changes show up on the next getCount or
	 * getView call.
	 */
	private ArrayList<CoolCarInfoBean> coolCarInfos;

	private FinalBitmap bitmapLoader;

	/**
	 * Marks the placeholder view, while data rows carry a CoolCarViewHolder tag, so the two can be
	 * told apart by their tag.
	 */
	private final String headerTag="viewHeader";
	private View emptyView;
	public CoolCarInfoAdapter(Context context,
			ArrayList<CoolCarInfoBean> arrCoolCarInfos, FinalBitmap finalBitmap)
	{
		this.context = context;
		coolCarInfos = arrCoolCarInfos;
		bitmapLoader = finalBitmap;
		emptyView=View.inflate(context,
				R.layout.layout_list_item_not_data, null);
		emptyView.setTag(headerTag);
	}

	@Override
	public int getCount()
	{
		// Zero items still give one row, the placeholder; three items give three rows.
		return coolCarInfos.isEmpty()?1:coolCarInfos.size();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View layout;
		if (coolCarInfos.isEmpty())
		{
			layout=emptyView;
		}
		else
		{
			CoolCarViewHolder holder;
			// A recycled placeholder has a String tag, not a holder, so a fresh row layout must be
			// inflated rather than casting that tag.
			if (convertView == null || headerTag.equals(convertView.getTag()))
			{
				layout = View.inflate(context,
						R.layout.layout_cool_car_msg_list_item, null);
				holder = new CoolCarViewHolder();
				holder.titleView = (TextView) layout
						.findViewById(R.id.text_Title);
				holder.imageView = (ImageView) layout
						.findViewById(R.id.img);
				layout.setTag(holder);
			}
			else
			{
				layout = convertView;
				holder = (CoolCarViewHolder) layout.getTag();
			}
			bitmapLoader
					.display(
							holder.imageView,
							com.bridedex.tingba.Cons.URL.DOWNLOAD_IMG
									+ coolCarInfos.get(position).getImgUrl());
			holder.titleView.setText(coolCarInfos.get(position).getTitle());
		}
		return layout;
	}

	class CoolCarViewHolder
	{
		TextView titleView;
		ImageView imageView;
	}
	
}
