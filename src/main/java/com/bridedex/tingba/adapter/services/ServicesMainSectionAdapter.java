/*
 * Shows the four main service entries as square image buttons, each built from matching entries of
 * the background and icon arrays, and opens the matching activity on tap. Each getView call
 * creates a new view and tags it with its position. The shared ViewOnClick switches on that tag: 0
 * opens GroupActivity, 1 opens CallDriverActivity, 2 opens RoadRescueActivity and 3 opens
 * CoolCarMessageActivity.
 */
package com.bridedex.tingba.adapter.services;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.function.services.CallDriverActivity;
import com.bridedex.tingba.function.services.CoolCarMessageActivity;
import com.bridedex.tingba.function.services.GroupActivity;
import com.bridedex.tingba.function.services.RoadRescueActivity;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.widget.SquareImageView;

public class ServicesMainSectionAdapter extends BaseAdapter {
	/**
	 * Index i here and in mImgSrc describe the same button. The length of this array sets
	 * getCount, so both arrays and the click switch must change together.
	 */
	private int[] mImgBackgrounds = {
			R.drawable.selector_services_main_groupon_button,
			R.drawable.selector_services_main_designated_driver_button,
			R.drawable.selector_services_main_rescue_button,
			R.drawable.selector_services_main_instant_message_button
			};
	private int[] mImgSrc = {
			R.drawable.ic_services_groupon,
			R.drawable.ic_services_designated_driver,
			R.drawable.ic_services_rescue,
			R.drawable.ic_services_instant_message
			};
	private Context context;
	public ServicesMainSectionAdapter(Context context) {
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
		imageView.setBackgroundResource(mImgBackgrounds[position]);
		//设置背景图片的内边距
		int Padding = AppUtils.Dp2Px(context, 20);
		// The same padding on all four sides insets the icon inside its selector background.
		imageView.setPadding(Padding, Padding, Padding, Padding);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(mImgSrc[position]);
		// The position is stored as an Integer so the single listener class can tell the buttons
		// apart.
		imageView.setTag(position);
		imageView.setOnClickListener(new ViewOnClick());
		return imageView;
	}
	class ViewOnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			// A position with no case does nothing.
			switch (position) {
			case 0:
				context.startActivity(new Intent(context,GroupActivity.class));
				break;
			case 1://呼叫代驾司机
				context.startActivity(new Intent(context,CallDriverActivity.class));
				break;
			case 2:
				context.startActivity(new Intent(context,RoadRescueActivity.class));
				break;
			case 3:
				context.startActivity(new Intent(context,CoolCarMessageActivity.class));
				break;
			}
		}
	}

}
