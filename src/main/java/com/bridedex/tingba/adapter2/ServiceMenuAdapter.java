/*
 * Builds two square menu buttons, one opening MyGroupActivity and one opening
 * BusinessBeginGroupActivity. Each takes its background and icon from the arrays at its position
 * and is tagged with that position, which the click listener maps to an activity.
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
import com.bridedex.tingba.function.services.BusinessBeginGroupActivity;
import com.bridedex.tingba.function.services.MyGroupActivity;
import com.bridedex.tingba.widget.SquareImageView;

public class ServiceMenuAdapter extends BaseAdapter
{

	private Context context;

	/**
	 * The order must match iconDrawables and the cases in MenuClickListener.onClick, since all
	 * three share the position index.
	 */
	@SuppressWarnings("deprecation")
	private int[] buttonDrawables = { R.drawable.selector_services_groupun_start_button,
			R.drawable.selector_services_groupon_merchant_button };

	private int[] iconDrawables = { R.drawable.ic_services_groupon_start,
			R.drawable.ic_services_groupon_merchant };

	public ServiceMenuAdapter(Context context)
	{
		this.context = context;
	}

	@Override
	public int getCount()
	{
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
		// convertView is ignored, so each call builds a fresh view.
		SquareImageView view = new SquareImageView(context);
		view.setBackgroundResource(buttonDrawables[position]);
		// 20 dp converted to pixels pads the icon away from the button edges on all sides.
		int padding = StringUtils.Dp2Px(context, 20);
		view.setPadding(padding, padding, padding, padding);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setImageResource(iconDrawables[position]);
		// The tag carries the position to MenuClickListener, which opens the matching screen.
		view.setTag(position);
		view.setOnClickListener(new MenuClickListener());
		return view;
	}

	class MenuClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			int position = (Integer) v.getTag();
			switch (position)
			{
			case 0:// 拼团
				context.startActivity(new Intent(context, MyGroupActivity.class));
				break;
			case 1:// 商家入驻
				context.startActivity(new Intent(context,
						BusinessBeginGroupActivity.class));
				break;
			// Any position other than 0 or 1 opens nothing.
			default:
				break;
			}
		}
	}

}
