/*
 * Lists car items as an image plus a title. Images load through the FinalBitmap instance passed
 * in, using the server download action with each item's image path. An empty list shows one
 * prebuilt "no data" view tagged TAG_HEADER.
 */
package com.bridedex.tingba.adapter.services;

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

public class CoolCarMagListAdapter extends BaseAdapter {

	private Context context;
	private FinalBitmap finalBitmap;
	private ArrayList<CoolCarInfoBean> arrCoolCarInfos;
	private View viewHeader;
	private final String TAG_HEADER = "viewHeader";

	public CoolCarMagListAdapter(Context context,
			ArrayList<CoolCarInfoBean> arrCoolCarInfos,
			FinalBitmap finalBitmap) {
		this.context = context;
		this.arrCoolCarInfos = arrCoolCarInfos;
		this.finalBitmap = finalBitmap;

		viewHeader = View.inflate(context,
				R.layout.layout_list_item_not_data, null);
		// The tag marks the placeholder, so getView never treats it as a recycled item row.
		viewHeader.setTag(TAG_HEADER);
	}

	@Override
	public int getCount() {
		// Returns 1 for an empty list so the placeholder row is drawn; otherwise one row per item.
		return arrCoolCarInfos.isEmpty() ? 1 : arrCoolCarInfos.size();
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

		if (arrCoolCarInfos.isEmpty()) {

			layout = viewHeader;

		} else {

			// A convertView that is the placeholder has no ViewHolder tag, so a fresh row is
			// inflated in that case as well as when there is nothing to reuse.
			if (convertView == null
					|| TAG_HEADER.equals(convertView.getTag())) {

				layout = View.inflate(context,
						R.layout.layout_cool_car_msg_list_item, null);

				holder = new ViewHolder();
				holder.tv_Title = (TextView) layout
						.findViewById(R.id.text_Title);
				holder.img = (ImageView) layout.findViewById(R.id.img);

				layout.setTag(holder);

			} else {

				layout = convertView;
				holder = (ViewHolder) layout.getTag();
			}

			// 将图片显示
			finalBitmap.display(holder.img, com.bridedex.tingba.Cons.URL.SERVERS + "/server/m/CallAction!downloadImg.action?path="
					+ arrCoolCarInfos.get(position).getImgUrl());

			// The title is set after the image request, which FinalBitmap handles for the reused
			// ImageView.
			holder.tv_Title.setText(arrCoolCarInfos.get(position).getTitle());

		}

		return layout;
	}

	class ViewHolder {
		TextView tv_Title;
		ImageView img;
	}

}
