/*
 * Builds a fixed grid of four square service buttons, each with a selector background from
 * buttonDrawables and an icon from iconDrawables at the same position. Each button is tagged with
 * its position, and a tap maps that position to one of four service activities.
 */
package com.bridedex.tingba.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.function.services.CallDriverActivity;
import com.bridedex.tingba.function.services.CoolCarMessageActivity;
import com.bridedex.tingba.function.services.GroupActivity;
import com.bridedex.tingba.function.services.RoadRescueActivity;
import com.bridedex.tingba.widget.SquareImageView;

public class ServiceGridAdapter extends BaseAdapter
{

	private Context context;

	/**
	 * The entry order must match iconDrawables and the cases in ServiceClickListener.onClick,
	 * because all three are indexed by the same position.
	 */
	@SuppressWarnings("deprecation")
	private int[] buttonDrawables = { R.drawable.selector_services_main_groupon_button,
			R.drawable.selector_services_main_designated_driver_button,
			R.drawable.selector_services_main_rescue_button,
			R.drawable.selector_services_main_instant_message_button };

	private int[] iconDrawables = { R.drawable.ic_services_groupon,
			R.drawable.ic_services_designated_driver,
			R.drawable.ic_services_rescue, R.drawable.ic_services_instant_message };

	public ServiceGridAdapter(Context context)
	{
		this.context = context;
	}

	@Override
	public int getCount()
	{
		// The count comes from buttonDrawables alone, so iconDrawables needs at least as many
		// entries.
		return buttonDrawables.length;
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is ignored, so a new view is built on every call.
		SquareImageView view = new SquareImageView(context);
		view.setBackgroundResource(buttonDrawables[position]);
		// Padding of 20 dp on every side, converted to pixels, insets the icon inside the button
		// background.
		int padding = StringUtils.Dp2Px(context, 20);
		view.setPadding(padding, padding, padding, padding);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setImageResource(iconDrawables[position]);
		view.setTag(position);
		view.setOnClickListener(new ServiceClickListener());
		return view;
	}

	class ServiceClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			int position = (Integer) v.getTag();
			switch (position)
			{
			case 0:// 拼团
				context.startActivity(new Intent(context, GroupActivity.class));
				break;
			case 1:// 代呼司机
				context.startActivity(new Intent(context, CallDriverActivity.class));
				break;
			case 2:// 道路救援
				context.startActivity(new Intent(context, RoadRescueActivity.class));
				break;
			case 3:// 即时信息
				context.startActivity(new Intent(context, CoolCarMessageActivity.class));
				break;
			// Positions outside 0 to 3 open nothing.
			default:
				break;
			}
		}

	}

}
