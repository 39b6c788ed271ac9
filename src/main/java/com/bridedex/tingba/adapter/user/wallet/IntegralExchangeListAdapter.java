/*
 * Lists goods that can be bought with points and forwards exchange taps to a caller-supplied
 * Handler. When the backing list is empty, getCount reports one row and getView returns a single
 * placeholder. Otherwise rows are recycled through a ViewHolder and filled from the bean at that
 * position. The exchange button stores its position as a tag, and onClick sends that position as
 * the message's what value.
 */
package com.bridedex.tingba.adapter.user.wallet;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.IntegralExchangeBean;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 积分兑优惠
 * 
 */
public class IntegralExchangeListAdapter extends BaseAdapter implements
		View.OnClickListener {

	private Context context;
	private ArrayList<IntegralExchangeBean> arrIntegralExchanges;
	private FinalBitmap finalBitmap;
	private Handler exchangeClickHandler;

	private View viewHeader;
	private final String TAG_HEAD = "viewHeader";

	public IntegralExchangeListAdapter(Context context,
			ArrayList<IntegralExchangeBean> arrIntegralExchanges,
			FinalBitmap finalBitmap, Handler exchangeClickHandler) {

		this.context = context;
		this.arrIntegralExchanges = arrIntegralExchanges;
		this.finalBitmap = finalBitmap;
		this.exchangeClickHandler = exchangeClickHandler;

		// No text is set on this placeholder, so it shows whatever the shared empty-list layout
		// defines.
		viewHeader = View.inflate(context, R.layout.layout_list_item_not_data,
				null);
		viewHeader.setTag(TAG_HEAD);
	}

	@Override
	public int getCount() {
		return arrIntegralExchanges.isEmpty() ? 1 : arrIntegralExchanges.size();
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
		View mView = null;

		// 将view复用
		ViewHolder holder = null;

		if (arrIntegralExchanges.isEmpty()) {
			return viewHeader;
		} else {

			// The placeholder's String tag would break the ViewHolder cast below, so a recycled
			// placeholder is discarded and a new row inflated.
			if (convertView == null || TAG_HEAD.equals(convertView.getTag())) {

				mView = View.inflate(context,
						R.layout.layout_integral_exchange_list_item, null);

				holder = new ViewHolder();
				holder.img = (ImageView) mView.findViewById(R.id.img);
				holder.tv_Name = (TextView) mView.findViewById(R.id.text_Name);
				holder.tv_Integral = (TextView) mView
						.findViewById(R.id.text_Integral);
				holder.tv_BtnExchange = (TextView) mView
						.findViewById(R.id.text_BtnExchange);
				holder.tv_Cost = (TextView) mView.findViewById(R.id.text_Cost);

				mView.setTag(holder);

			} else {

				mView = convertView;
				holder = (ViewHolder) mView.getTag();

			}

			// Position is a valid index here because getCount equals the list size whenever the
			// list is non-empty.
			IntegralExchangeBean integralExchangeBean = arrIntegralExchanges
					.get(position);
			// 加载图片
			finalBitmap.display(holder.img, com.bridedex.tingba.Cons.URL.SERVERS + "/parking/m/CallAction!downloadImg.action?path="
					+ integralExchangeBean.getImgUrl());
			holder.tv_Name.setText(integralExchangeBean.getGoodsName());
			holder.tv_Integral.setText(integralExchangeBean.getIntegral() + "");
			holder.tv_Cost.setText("市场参考价：" + integralExchangeBean.getCost()
					+ "元");
			// The position tag is reset on every bind because a recycled button still carries the
			// position of its earlier row.
			holder.tv_BtnExchange.setTag(position);
			holder.tv_BtnExchange.setOnClickListener(this);
		}

		return mView;
	}

	@Override
	public void onClick(View v) {
		// Unlike the group-buy refund button, every tap is forwarded here, with no status check on
		// the item.
		int position = (Integer) v.getTag();
		// 提交兑换申请
		exchangeClickHandler.sendEmptyMessage(position);
	}

	/**
	 * ViewHolder
	 */
	class ViewHolder {
		// 图标
		ImageView img;
		// 名称
		TextView tv_Name;
		// 所需积分
		TextView tv_Integral;
		// 兑换按钮
		TextView tv_BtnExchange;
		// 市场价
		TextView tv_Cost;
	}

}
