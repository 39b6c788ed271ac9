/*
 * Backs a list of driver service offers, each row showing an image, organisation name, address, a
 * price split into number and unit, a contact button and a call count. Empty data is shown as one
 * placeholder row recognised by headerTag. The adapter listens to every row's contact button
 * itself. The row position is stored as the button's tag, and onClick reads it to send a
 * callDriving request through FinalHttp and then pass the driver's mobile number to
 * StringUtils.phoneTo.
 */
package com.bridedex.tingba.adapter2;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.DriverServiceBean;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.util.UrlBuilder;

import java.util.ArrayList;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class DriverServiceAdapter extends BaseAdapter implements
		View.OnClickListener
{

	private Context context;

	private ArrayList<DriverServiceBean> driverServiceInfos;

	private FinalBitmap bitmapLoader;

	/**
	 * Used only by onClick to send the callDriving request.
	 */
	private FinalHttp httpClient;
	private final String headerTag="viewHeader";
	private View emptyView;
	public DriverServiceAdapter(Context context,
			ArrayList<DriverServiceBean> arrDriverServiceInfos,
			FinalBitmap finalBitmap, FinalHttp finalHttp)
	{
		this.context = context;
		driverServiceInfos = arrDriverServiceInfos;
		bitmapLoader = finalBitmap;
		httpClient = finalHttp;
		emptyView=View.inflate(context,
				R.layout.layout_list_item_not_data, null);
		emptyView.setTag(headerTag);
	}

	@Override
	public int getCount()
	{
		return driverServiceInfos.isEmpty()?1:driverServiceInfos.size();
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
		if (driverServiceInfos.isEmpty())
		{
			layout=emptyView;
		}
		else
		{
			DriverServiceViewHolder holder;
			// A recycled placeholder carries the headerTag string instead of a holder, so it is
			// replaced with a freshly inflated row rather than cast.
			if (convertView == null || headerTag.equals(convertView.getTag()))
			{
				layout = View.inflate(context,
						R.layout.layout_driver_service_list_item, null);
				holder = new DriverServiceViewHolder();
				holder.imageView = (ImageView) layout.findViewById(R.id.img);
				holder.orgNameView = (TextView) layout
						.findViewById(R.id.text_OrgName);
				holder.addrView = (TextView) layout
						.findViewById(R.id.text_Addr);
				holder.priceNumView = (TextView) layout
						.findViewById(R.id.text_PriceNum);
				holder.priceUnitView = (TextView) layout
						.findViewById(R.id.text_PriceUnit);
				holder.contactButton = (TextView) layout
						.findViewById(R.id.text_BtnContactTa);
				holder.callNumView = (TextView) layout
						.findViewById(R.id.text_CallNum);
				layout.setTag(holder);
			}
			else
			{
				layout = convertView;
				holder = (DriverServiceViewHolder) layout.getTag();
			}
			bitmapLoader.display(
					holder.imageView,
					com.bridedex.tingba.Cons.URL.DOWNLOAD_IMG
							+ driverServiceInfos.get(position).getImgUrl());
			holder.orgNameView.setText(driverServiceInfos.get(position)
					.getOrgName());
			holder.addrView.setText(driverServiceInfos.get(position).getAddr());
			holder.priceNumView
					.setText(splitPrice(driverServiceInfos.get(position)
							.getPrice())[0]);
			holder.priceUnitView
					.setText(splitPrice(driverServiceInfos.get(position)
							.getPrice())[1]);
			// Rewritten on each bind because recycled rows move to new positions; onClick reads it
			// back to find the bean.
			holder.contactButton.setTag(position);
			holder.contactButton.setOnClickListener(this);
			holder.callNumView.setText("已有"
					+ driverServiceInfos.get(position).getCallNum() + "人呼唤过TA");
		}
		return layout;
	}

	/**
	 * Splits a price string into its digits and the rest, e.g. "80元/次" gives "80" and "元/次". All
	 * non-digit characters are removed to get the number, then the number is removed from the
	 * original to get the unit.
	 */
	private String[] splitPrice(String price)
	{
		String regEx = "[^0-9]";
		Pattern p = Pattern.compile(regEx);
		String num = p.matcher(price).replaceAll("").trim();
		String unit = price.replaceAll(num, "").trim();
		return new String[] { num, unit };
	}

	@Override
	public void onClick(View v)
	{
		// The tag was set to the row position in getView.
		int position = (Integer) v.getTag();
		// The request runs asynchronously and only a successful reply is logged; the phoneTo call
		// below does not wait for it.
		httpClient.get(UrlBuilder.buildGetUrl("callDriving",
				driverServiceInfos.get(position).getDrivingId()),
				new AjaxCallBack<String>()
				{
					@Override
					public void onSuccess(String t)
					{
						Log.d("DriverServiceListAdapter", t);
					}
				});
		StringUtils.phoneTo(context, driverServiceInfos.get(position).getMob());
	}

	class DriverServiceViewHolder
	{
		ImageView imageView;
		TextView orgNameView;
		TextView addrView;
		TextView priceNumView;
		TextView priceUnitView;
		TextView contactButton;
		TextView callNumView;
	}
}
