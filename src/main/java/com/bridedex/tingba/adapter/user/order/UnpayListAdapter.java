/*
 * Shows unpaid orders from a caller-owned ArrayList, and shows one placeholder row when the list
 * is empty. Each row gets an image loaded through FinalBitmap, the order name, a count and value
 * line, and a pay text button. Tapping the button sends the row position to the supplied handler
 * as the message's what value, for the owner to act on.
 */
package com.bridedex.tingba.adapter.user.order;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.MyOrderBean;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class UnpayListAdapter extends BaseAdapter implements View.OnClickListener {
	private final String TAG_HEAD = "viewHeader";
	private Context context;
	private View viewHeader;
	private ArrayList<MyOrderBean> arrMyUnpayBeans;
	private FinalBitmap finalBitmap;
	private Handler payClickHandler;

	public UnpayListAdapter(Context context, ArrayList<MyOrderBean> arrMyUnpayBeans,
			FinalBitmap finalBitmap, Handler payClickHandler) {
		this.context = context;
		this.arrMyUnpayBeans = arrMyUnpayBeans;
		this.finalBitmap = finalBitmap;
		this.payClickHandler = payClickHandler;
		viewHeader = View.inflate(context, R.layout.layout_list_item_not_data, null);
		TextView text = (TextView) viewHeader.findViewById(R.id.text);
		// Sets the placeholder's message text.
		text.setText("无待付款订单");
		viewHeader.setTag(TAG_HEAD);
	}

	@Override
	public int getCount() {
		// With no orders the count is 1, so the placeholder is the only row.
		return (arrMyUnpayBeans.isEmpty()) ? 1 : arrMyUnpayBeans.size();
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
		View layout = convertView;

		if ( arrMyUnpayBeans.isEmpty()) {
			layout = viewHeader;
		}else{
			ViewHolder holder = null;
			// A recycled placeholder carries a String tag, not a ViewHolder, so a fresh item
			// layout is inflated instead of casting.
			if (layout == null
					|| TAG_HEAD.equals(layout
							.getTag())) {
				layout = View.inflate(context,
						R.layout.layout_fragment_unpay_list_item, null);
				holder = new ViewHolder();
				holder.img_Picture = (ImageView) layout.findViewById(R.id.img_Picture);
				holder.tv_Title = (TextView) layout.findViewById(R.id.text_Title);
				holder.tv_PriceAndAmount = (TextView) layout.findViewById(R.id.text_PriceAndAmount);
				holder.tv_BtnPay = (TextView) layout.findViewById(R.id.text_BtnPay);
				layout.setTag(holder);
			} else {
				holder = (ViewHolder) layout.getTag();
			}

			MyOrderBean bean = arrMyUnpayBeans.get(position);
			
			// img
			finalBitmap.display(holder.img_Picture, 
					com.bridedex.tingba.Cons.URL.DOWNLOAD_IMG + bean.getImgUrl(), 100, 100);
			
			// title
			holder.tv_Title.setText(bean.getOrderName());
			
			// priceAndAmount
			holder.tv_PriceAndAmount.setText(bean.getNum() + "张    " + "价值：" + bean.getOrderPrice() + "元");
			
			// textBtn
			holder.tv_BtnPay.setTag(position);
			holder.tv_BtnPay.setOnClickListener(this);
		}
		return layout;
	}
	
	class ViewHolder {
		ImageView img_Picture;
		TextView tv_Title;
		TextView tv_PriceAndAmount;
		TextView tv_BtnPay;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		// Every tap is forwarded, with no check of the order's state. The handler receives only
		// the index, so it must read the same list to find the order.
		payClickHandler.sendEmptyMessage(position);
	}
}
