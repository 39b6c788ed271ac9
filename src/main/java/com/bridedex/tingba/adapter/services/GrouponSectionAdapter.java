/*
 * Shows a fixed set of two square image buttons, each built from matching entries of the
 * background and icon arrays, and opens a different activity when one is tapped. getView tags each
 * view with its position, and the shared click listener reads that tag back: position 0 starts
 * MyGroupActivity and position 1 starts BusinessBeginGroupActivity.
 */
package com.bridedex.tingba.adapter.services;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.function.services.BusinessBeginGroupActivity;
import com.bridedex.tingba.function.services.MyGroupActivity;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.widget.SquareImageView;

public class GrouponSectionAdapter extends BaseAdapter {
	/**
	 * Parallel with mImgSrc, so index i of both arrays describes the same button. The length of
	 * this array sets getCount, so adding a button means extending both arrays and the click
	 * switch.
	 */
	private int[] mImgBackgrounds = {
			R.drawable.selector_services_groupun_start_button,
			R.drawable.selector_services_groupon_merchant_button
			};
	private int[] mImgSrc = {
			R.drawable.ic_services_groupon_start,
			R.drawable.ic_services_groupon_merchant
			};
	private Context context;
	public GrouponSectionAdapter(Context context) {
		this.context = context;
	}
	@Override
	public int getCount() {
		return mImgBackgrounds.length;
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
		//使图片成为等比例的正方形
		SquareImageView imageView = new SquareImageView(context);
		// convertView is never reused, so every call builds a new SquareImageView.
		imageView.setBackgroundResource(mImgBackgrounds[position]);
		//设置背景图片的内边距
		int Padding = AppUtils.Dp2Px(context, 20);
		imageView.setPadding(Padding, Padding, Padding, Padding);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(mImgSrc[position]);
		// The position is stored as an Integer; ViewOnClick unboxes it to choose which activity to
		// start.
		imageView.setTag(position);
		imageView.setOnClickListener(new ViewOnClick());
		return imageView;
	}
	class ViewOnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			switch (position) {
			case 0:
				context.startActivity(new Intent(context,MyGroupActivity.class));
				break;
			case 1:
				context.startActivity(new Intent(context,BusinessBeginGroupActivity.class));
				break;
			}
		}
	}

}
