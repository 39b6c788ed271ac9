/*
 * Lists shops near a parking spot with a picture, name, address, distance, description and cost.
 * When the list is empty, it shows a single placeholder row instead. That placeholder is inflated
 * once and tagged, so a recycled placeholder is never mistaken for a shop row. Tapping a shop's
 * picture or its contact button sends a message to the handler, with CLICK_IMG or CLICK_CONTACT in
 * what and the row position in arg1. resetListData swaps in a new list and refreshes.
 */
package com.bridedex.tingba.adapter.parking;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.AroundShopBean;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ParkAroundShopAdapter extends BaseAdapter {
	
	/**
	 * Message codes that let the handler tell a picture tap from a contact-button tap.
	 */
	public static final int CLICK_IMG = 11;
	public static final int CLICK_CONTACT = 12;
	
	private Context context;
	private Handler btnContactClickHandler;
	
	private FinalBitmap mFinalBitmap;
	
	private ArrayList<AroundShopBean> mAroundShops;
	
	private View viewHeader;
	private final String TAG_HEADER = "viewHeader";
	
	public ParkAroundShopAdapter(Context context, ArrayList<AroundShopBean> mAroundShops, FinalBitmap mFinalBitmap, Handler handler){
		this.context = context;
		this.mAroundShops = mAroundShops;
		this.mFinalBitmap = mFinalBitmap;
		this.btnContactClickHandler = handler;
		// header view
		viewHeader = View.inflate(context, R.layout.layout_list_item_not_data, null);
		viewHeader.setTag(TAG_HEADER);
	}
	
	/**
	 * Replaces the list reference and redraws at once; an empty list switches the view to the
	 * placeholder row.
	 */
	public void resetListData(ArrayList<AroundShopBean> mAroundShops){
		this.mAroundShops = mAroundShops;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty list still yields one row for the placeholder, so 0 shops give 1 row and 4
		// shops give 4.
		return mAroundShops.isEmpty() ? 1 : mAroundShops.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (mAroundShops.isEmpty()) {
			
			view = viewHeader;
			
		} else {
			ViewHolder vh = null;
			// A new shop row is inflated when nothing can be recycled or when the recycled view is
			// the placeholder, whose tag is a string rather than a ViewHolder.
			if (convertView == null || TAG_HEADER.equals(convertView.getTag())) {
				
				view = View.inflate(context, R.layout.layout_park_around_shop_list_item, null);
				
				vh = new ViewHolder();
				vh.img = (ImageView) view.findViewById(R.id.img_Pic);
				vh.tv_Name = (TextView) view.findViewById(R.id.text_Name);
				vh.tv_Addr = (TextView) view.findViewById(R.id.text_Addr);
				vh.tv_Distance = (TextView) view.findViewById(R.id.text_Distance);
				vh.tv_Desc = (TextView) view.findViewById(R.id.text_Desc);
				vh.tv_Cost = (TextView) view.findViewById(R.id.text_Cost);
				vh.tv_BtnContact = (TextView) view.findViewById(R.id.text_BtnContact);
				view.setTag(vh);
			} else {
				view = convertView;
				vh = (ViewHolder) view.getTag();
			}
			
			// The picture address is the download base URL joined with the shop's image path, and
			// FinalBitmap is asked to display it at 120 by 120.
			mFinalBitmap.display(vh.img, com.bridedex.tingba.Cons.URL.DOWNLOAD_IMG+mAroundShops.get(position).getImgUrl(), 120, 120);
			vh.tv_Name.setText(mAroundShops.get(position).getShopName());
			vh.tv_Addr.setText(mAroundShops.get(position).getAddr());
			// The distance is shown with an "m" suffix and the cost with "元", so 250 and 30 read
			// "250m" and "30元".
			vh.tv_Distance.setText(mAroundShops.get(position).getDistance() + "m");
			vh.tv_Desc.setText(mAroundShops.get(position).getDesc());
			vh.tv_Cost.setText(mAroundShops.get(position).getCost() + "元");
			// The position is stored in the tag each time the row is bound, because recycled rows
			// move between positions and the listener reads the tag at tap time.
			vh.img.setTag(position);
			vh.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int position = (Integer) view.getTag();
					Message msg = new Message();
					msg.what = CLICK_IMG;
					// arg1 carries the row position so the handler can look up the tapped shop.
					msg.arg1 = position;
					btnContactClickHandler.sendMessage(msg);
				}
			});
			// As with the picture, the contact button's tag is refreshed on each bind so the tap
			// reports the current row.
			vh.tv_BtnContact.setTag(position);
			vh.tv_BtnContact.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int position = (Integer) view.getTag();
					Message msg = new Message();
					msg.what = CLICK_CONTACT;
					msg.arg1 = position;
					btnContactClickHandler.sendMessage(msg);
				}
			});
		}
		return view;
	}
	
	
	class ViewHolder {
		ImageView img;
		TextView tv_Name;
		TextView tv_Addr;
		TextView tv_Distance;
		TextView tv_Desc;
		TextView tv_Cost;
		TextView tv_BtnContact;
	}

}
