/*
 * Shows photo URLs two to a row, hiding the right cell when the last row has only one photo. Each
 * image view's tag holds its index in the full URL list. A tap opens TouchImageActivity with the
 * whole list and that index.
 */
package com.bridedex.tingba.adapter.services;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.TouchImageActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class DriverServicePhotoListAdapter extends BaseAdapter implements
		View.OnClickListener {

	private Context context;
	private FinalBitmap finalBitmap;
	private ArrayList<String> arrPhotoUrls;

	public DriverServicePhotoListAdapter(Context context,
			ArrayList<String> arrPhotoUrls, FinalBitmap finalBitmap) {
		this.context = context;
		this.arrPhotoUrls = arrPhotoUrls;
		this.finalBitmap = finalBitmap;
	}

	@Override
	public int getCount() {
		// Rounds up the photo count divided by two: 4 photos give 2 rows, 5 give 3, and 0 give
		// none.
		return arrPhotoUrls.size() % 2 == 0 ? arrPhotoUrls.size() / 2
				: arrPhotoUrls.size() / 2 + 1;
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

		if (convertView == null) {

			layout = View.inflate(context,
					R.layout.layout_driver_service_photo_list_item, null);

			holder = new ViewHolder();
			holder.img_PhotoLeft = (ImageView) layout
					.findViewById(R.id.img_PhotoLeft);
			holder.img_PhotoRight = (ImageView) layout
					.findViewById(R.id.img_PhotoRight);
			holder.layout_PhotoRight = layout
					.findViewById(R.id.layout_PhotoRight);

			layout.setTag(holder);

		} else {

			layout = convertView;
			holder = (ViewHolder) layout.getTag();
		}

		// 将图片显示
		finalBitmap.display(holder.img_PhotoLeft, com.bridedex.tingba.Cons.URL.SERVERS + "/server/m/CallAction!downloadImg.action?path="
				+ arrPhotoUrls.get(position * 2));
		// Tags hold the photo's index in arrPhotoUrls, not the row: row 2 tags 4 on the left and 5
		// on the right.
		holder.img_PhotoLeft.setTag(position * 2);
		holder.img_PhotoLeft.setOnClickListener(this);

		// 本行没有第二张图片时隐藏右侧
		if (position * 2 + 1 >= arrPhotoUrls.size()) {
			// For 5 photos, row 2 checks 5 >= 5 and hides the right cell. INVISIBLE keeps the
			// cell's space in the layout.
			holder.layout_PhotoRight.setVisibility(View.INVISIBLE);
		} else {
			// A recycled row may have been hidden by an earlier bind, so visibility is set back
			// explicitly.
			holder.layout_PhotoRight.setVisibility(View.VISIBLE);

			finalBitmap.display(holder.img_PhotoRight, com.bridedex.tingba.Cons.URL.SERVERS + "/server/m/CallAction!downloadImg.action?path="
					+ arrPhotoUrls.get(position * 2 + 1));
			holder.img_PhotoRight.setTag(position * 2 + 1);
			holder.img_PhotoRight.setOnClickListener(this);
		}

		return layout;
	}

	class ViewHolder {
		View layout_PhotoRight;
		ImageView img_PhotoLeft;
		ImageView img_PhotoRight;
	}

	@Override
	public void onClick(View v) {

		int position = (Integer) v.getTag();

		Intent intent = new Intent(context, TouchImageActivity.class);
		// The activity gets the entire URL list plus the tapped photo's index within it.
		intent.putExtra("URL", arrPhotoUrls);
		intent.putExtra("currentPosition", position);
		context.startActivity(intent);
	}

}
