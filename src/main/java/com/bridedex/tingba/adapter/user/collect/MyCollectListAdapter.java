/*
 * Binds each favourite park to a list row that shows its name and address. getView reuses recycled
 * rows. It keeps each row's two text views in a holder stored as the row tag, so they are looked
 * up once per inflated row.
 */
package com.bridedex.tingba.adapter.user.collect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.ParkCollectBean;

import java.util.ArrayList;

/**
 * Lists the favourite parks by name and address. It shows the list it was given, so changes to
 * that list appear after notifyDataSetChanged.
 */
public class MyCollectListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ParkCollectBean> arrParkCollects;

	public MyCollectListAdapter(Context context, ArrayList<ParkCollectBean> arrParkCollects) {
		this.context = context;
		this.arrParkCollects = arrParkCollects;
	}

	@Override
	public int getCount() {
		// Reads the list directly, so a null list passed to the constructor fails here.
		return arrParkCollects.size();
	}

	@Override
	public Object getItem(int position) {
		return arrParkCollects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View layout = convertView;
		ViewHold hold;
		if (layout == null) {
			layout = View.inflate(context, R.layout.layout_mycollect_list_item, null);
			hold = new ViewHold();
			hold.tv_parkName = (TextView) layout.findViewById(R.id.text_ParkName);
			hold.tv_address = (TextView) layout.findViewById(R.id.text_Address);
			layout.setTag(hold);
		} else {
			// A recycled row is one this method inflated, so its tag is the holder.
			hold = (ViewHold) layout.getTag();
		}

		ParkCollectBean bean = arrParkCollects.get(position);
		hold.tv_parkName.setText(bean.getParkName());
		hold.tv_address.setText(bean.getAddress());
		return layout;
	}

	/**
	 * Holds one row's text views between reuses.
	 */
	class ViewHold {
		TextView tv_parkName;
		TextView tv_address;
	}
}
