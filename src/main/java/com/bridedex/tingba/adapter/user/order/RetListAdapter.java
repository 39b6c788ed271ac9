/*
 * Shows refund orders from a caller-owned ArrayList, and shows one placeholder row when the list
 * is empty. Each row gets an image loaded through FinalBitmap from the download prefix plus the
 * bean's image path, the order name, a count and value line, and a status label. The rows have no
 * click handling.
 */
package com.bridedex.tingba.adapter.user.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.MyOrderBean;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class RetListAdapter extends BaseAdapter {
	private final String TAG_HEAD = "viewHeader";
	private Context context;
	private View viewHeader;
	private ArrayList<MyOrderBean> arrMyUnpayBeans;
	private FinalBitmap finalBitmap;

	public RetListAdapter(Context context, ArrayList<MyOrderBean> arrMyUnpayBeans,
			FinalBitmap finalBitmap) {
		this.context = context;
		this.arrMyUnpayBeans = arrMyUnpayBeans;
		this.finalBitmap = finalBitmap;
		viewHeader = View.inflate(context, R.layout.layout_list_item_not_data, null);
		TextView text = (TextView) viewHeader.findViewById(R.id.text);
		text.setText("无退款订单");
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
			// A recycled placeholder has no ViewHolder tag, so it must be replaced by a fresh item
			// layout.
			if (layout == null
					|| TAG_HEAD.equals(layout
							.getTag())) {
				layout = View.inflate(context,
						R.layout.layout_fragment_ret_list_item, null);
				holder = new ViewHolder();
				holder.img_Picture = (ImageView) layout.findViewById(R.id.img_Picture);
				holder.tv_Title = (TextView) layout.findViewById(R.id.text_Title);
				holder.tv_PriceAndAmount = (TextView) layout.findViewById(R.id.text_PriceAndAmount);
				holder.tv_Status = (TextView) layout.findViewById(R.id.text_Status);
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
			
			// status
			holder.tv_Status.setText(bean.getStatus() == 3 ? "退款中" : "已退款");
		}
		return layout;
	}
	
	class ViewHolder {
		ImageView img_Picture;
		TextView tv_Title;
		TextView tv_PriceAndAmount;
		TextView tv_Status;
	}
}
