/*
 * Shows a list of nearby shops, each row with a picture loaded through FinalBitmap, name, address,
 * distance in metres, description and cost. When the list is empty it shows a single placeholder
 * row instead. Taps on a row's picture or contact button are not handled here: they are posted
 * with the row position to the Handler given at construction, and the owning screen decides what
 * to do. resetListData swaps the list and redraws.
 */
package com.bridedex.tingba.adapter;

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

import net.tsz.afinal.FinalBitmap;

import java.util.ArrayList;

public class AroundShopAdapter extends BaseAdapter {
	private Context context;
	// 网络图片
	private FinalBitmap bitmapLoader;
	// 点击事件通知Handler
	private Handler contactHandler;
	// 数据
	private ArrayList<AroundShopBean> shops;
	// 空数据展示
	private View emptyView;
	/**
	 * Tag put on the placeholder view so getView can tell it apart from an item row, whose tag is
	 * a ShopHolder, and never reuse it for shop data.
	 */
	private final String footerTag = "viewHeader";

	public AroundShopAdapter(Context context,
			ArrayList<AroundShopBean> mAroundShops, FinalBitmap mFinalBitmap,
			Handler btnContactClickHandler) {
		this.context = context;
		this.shops = mAroundShops;
		this.bitmapLoader = mFinalBitmap;
		this.contactHandler = btnContactClickHandler;
		emptyView = View
				.inflate(context, R.layout.layout_list_item_not_data, null);
		emptyView.setTag(footerTag);
	}

	public void resetListData(ArrayList<AroundShopBean> mAroundShops) {
		this.shops = mAroundShops;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty list still reports one row so the placeholder is shown: 0 shops give a count of
		// 1, while 3 shops give 3. The list must not be null.
		return shops.isEmpty() ? 1 : shops.size();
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
		if(shops.isEmpty())
			return emptyView;
		
		View layout;
		ShopHolder holder;

		// A recycled placeholder has a String tag, not a ShopHolder, so it is treated like a
		// missing convertView and a fresh item layout is inflated.
		if (convertView == null || footerTag.equals(convertView.getTag())) {
			layout = View.inflate(context,
					R.layout.layout_park_around_shop_list_item, null);

			holder = new ShopHolder();
			holder.picView = (ImageView) layout.findViewById(R.id.img_Pic);
			holder.nameView = (TextView) layout.findViewById(R.id.text_Name);
			holder.addressView = (TextView) layout.findViewById(R.id.text_Addr);
			holder.distanceView = (TextView) layout
					.findViewById(R.id.text_Distance);
			holder.descView = (TextView) layout.findViewById(R.id.text_Desc);
			holder.costView = (TextView) layout.findViewById(R.id.text_Cost);
			holder.contactButton = (TextView) layout
					.findViewById(R.id.text_BtnContact);
			layout.setTag(holder);
		} else {
			layout = convertView;
			holder = (ShopHolder) layout.getTag();
		}

		// The bean's image path is appended to the server download address and drawn at 120 by
		// 120.
		bitmapLoader.display(holder.picView,
				com.bridedex.tingba.Cons.URL.SERVERS + "/parking/m/CallAction!downloadImg.action?path="
						+ shops.get(position).getImgUrl(), 120,
				120);
		holder.nameView.setText(shops.get(position).getShopName());
		holder.addressView.setText(shops.get(position).getAddr());
		holder.distanceView.setText(shops.get(position).getDistance() + "m");
		holder.descView.setText(shops.get(position).getDesc());
		holder.costView.setText(shops.get(position).getCost() + "元");

		// The position is kept in the view's tag rather than captured, so when a recycled row is
		// clicked it reports the position it was last bound to.
		holder.picView.setTag(position);
		holder.picView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();

				Message msg = new Message();
				// Code 11 marks a picture tap and 12 below marks a contact-button tap; arg1
				// carries the row position in both.
				msg.what = 11;
				msg.arg1 = position;
				contactHandler.sendMessage(msg);
			}
		});

		holder.contactButton.setTag(position);
		holder.contactButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();

				Message msg = new Message();
				msg.what = 12;
				msg.arg1 = position;
				contactHandler.sendMessage(msg);
			}
		});

		return layout;
	}

	class ShopHolder {
		ImageView picView;
		TextView nameView;
		TextView addressView;
		TextView distanceView;
		TextView descView;
		TextView costView;
		TextView contactButton;
	}
}
