/*
 * Lists driving services with an image, organisation name, address, price split into number and
 * unit, a call count and a contact button. The adapter is itself the button's click listener and
 * finds the item from the position stored in the button's tag. A click sends a "callDriving" GET
 * carrying the item's driving id and then dials the item's mobile number. An empty list shows one
 * prebuilt "no data" view tagged TAG_HEADER.
 */
package com.bridedex.tingba.adapter.services;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.DriverServiceBean;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.UrlUtils;

import java.util.ArrayList;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class DriverServiceListAdapter extends BaseAdapter implements
		View.OnClickListener {

	private Context context;
	private FinalBitmap finalBitmap;
	private FinalHttp finalHttp;
	private ArrayList<DriverServiceBean> arrDriverServiceInfos;
	private View viewHeader;
	private final String TAG_HEADER = "viewHeader";

	public DriverServiceListAdapter(Context context,
			ArrayList<DriverServiceBean> arrDriverServiceInfos,
			FinalBitmap finalBitmap, FinalHttp finalHttp) {
		this.context = context;
		this.arrDriverServiceInfos = arrDriverServiceInfos;
		this.finalBitmap = finalBitmap;
		this.finalHttp = finalHttp;

		viewHeader = View.inflate(context,
				R.layout.layout_list_item_not_data, null);
		viewHeader.setTag(TAG_HEADER);
	}

	@Override
	public int getCount() {
		// One row for the placeholder when empty, else one per service.
		return arrDriverServiceInfos.isEmpty() ? 1
				: arrDriverServiceInfos.size();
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

		View layout;
		ViewHolder holder;

		if (arrDriverServiceInfos.isEmpty()) {

			layout = viewHeader;

		} else {

			// The placeholder has a String tag rather than a ViewHolder, so it is never reused as
			// an item row.
			if (convertView == null
					|| TAG_HEADER.equals(convertView.getTag())) {

				layout = View.inflate(context,
						R.layout.layout_driver_service_list_item, null);

				holder = new ViewHolder();
				holder.img = (ImageView) layout.findViewById(R.id.img);
				holder.tv_OrgName = (TextView) layout
						.findViewById(R.id.text_OrgName);
				holder.tv_Addr = (TextView) layout.findViewById(R.id.text_Addr);
				holder.tv_PriceNum = (TextView) layout
						.findViewById(R.id.text_PriceNum);
				holder.tv_PriceUnit = (TextView) layout
						.findViewById(R.id.text_PriceUnit);
				holder.tv_BtnContact = (TextView) layout
						.findViewById(R.id.text_BtnContactTa);
				holder.tv_CallNum = (TextView) layout
						.findViewById(R.id.text_CallNum);

				layout.setTag(holder);

			} else {

				layout = convertView;
				holder = (ViewHolder) layout.getTag();
			}

			// 将图片显示
			finalBitmap.display(holder.img, com.bridedex.tingba.Cons.URL.SERVERS + "/server/m/CallAction!downloadImg.action?path="
					+ arrDriverServiceInfos.get(position).getImgUrl());

			holder.tv_OrgName.setText(arrDriverServiceInfos.get(position)
					.getOrgName());
			holder.tv_Addr.setText(arrDriverServiceInfos.get(position)
					.getAddr());

			// getNumAndUnit runs twice per bind, once for each half of its result.
			holder.tv_PriceNum.setText(getNumAndUnit(arrDriverServiceInfos
					.get(position).getPrice())[0]);
			holder.tv_PriceUnit.setText(getNumAndUnit(arrDriverServiceInfos
					.get(position).getPrice())[1]);

			// onClick reads this tag to find the item, so it must be reset on every bind of a
			// recycled row.
			holder.tv_BtnContact.setTag(position);
			holder.tv_BtnContact.setOnClickListener(this);

			holder.tv_CallNum.setText("已有" + arrDriverServiceInfos.get(position).getCallNum() + "人呼唤过TA");
		}

		return layout;
	}

	/**
	 * Drops every non-digit to get the number, then removes that digit run from the price to get
	 * the unit. For example, "30元/次" gives {"30", "元/次"}. A price with no digits, such as "面议",
	 * gives {"", "面议"}, because removing the empty string leaves the text unchanged.
	 */
	private String[] getNumAndUnit(String price) {

		String regEx = "[^0-9]";
		Pattern p = Pattern.compile(regEx);
		String num = p.matcher(price).replaceAll("").trim();
		String unit = price.replaceAll(num, "").trim();

		return new String[] { num, unit };
	}

	@Override
	public void onClick(View v) {

		int position = (Integer) v.getTag();

		// The request runs asynchronously and its reply is only logged. Dialling below does not
		// wait for it.
		finalHttp.get(UrlUtils.buildGetUrl("callDriving",
				arrDriverServiceInfos.get(position).getDrivingId()),
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.d("DriverServiceListAdapter", t);
					}

				});

		// Starts the phone call with the same item's mobile number.
		AppUtils.phoneTo(context, arrDriverServiceInfos.get(position)
				.getMob());
	}

	class ViewHolder {
		ImageView img;
		TextView tv_OrgName;
		TextView tv_Addr;
		TextView tv_PriceNum;
		TextView tv_PriceUnit;
		TextView tv_BtnContact;
		TextView tv_CallNum;
	}

}
