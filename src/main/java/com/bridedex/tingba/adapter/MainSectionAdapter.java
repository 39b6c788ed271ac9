/*
 * Shows two square image tiles whose background and icon come from the same index of two parallel
 * arrays, and opens a screen when one is tapped. Each tile's position is stored in its view tag,
 * so one click listener can tell which tile was pressed and start the matching activity.
 */
package com.bridedex.tingba.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.function.parking.ParkingMainActivity;
import com.bridedex.tingba.function.services.ServicesMainActivity;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.widget.SquareImageView;

public class MainSectionAdapter extends BaseAdapter {
	
	private Context context;
	
	/**
	 * Backgrounds and icons pair up by index, and getCount uses only this array's length, so both
	 * arrays must stay the same length.
	 */
	private int[] mImgBackgrounds = new int[]{R.drawable.selector_main_parking_button, R.drawable.selector_main_services_button};
	private int[] mImgSrc = new int[]{R.drawable.ic_main_search_parking, R.drawable.ic_main_carer_services};
	
	public MainSectionAdapter(Context context){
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
		// A new tile is built on every call and convertView is never reused, which is cheap for a
		// list of two.
		SquareImageView view = new SquareImageView(context);
		view.setBackgroundResource(mImgBackgrounds[position]);
		// Pads the icon 20 dp on every side, converted to pixels for the current screen density.
		int padding = AppUtils.Dp2Px(context, 20.0F);
		view.setPadding(padding, padding, padding, padding);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setImageResource(mImgSrc[position]);
		view.setTag(position);
		view.setOnClickListener(new ViewOnClick());
		return view;
	}
	
	class ViewOnClick implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			// The tag set in getView is the position: 0 opens the parking screen, 1 opens the
			// services screen, and any other value does nothing.
			int index = (Integer) view.getTag();
			switch (index) {
			case 0:
				context.startActivity(new Intent(context, ParkingMainActivity.class));
				break;
			case 1:
				context.startActivity(new Intent(context, ServicesMainActivity.class));
				break;
			default:
				break;
			}
		}
		
	}

}
