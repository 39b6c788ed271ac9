/*
 * Shows a wallet's vouchers, each row with image, name, value, deadline, redemption code and a
 * state stamp; rows have no click listener. When the list is empty, getCount reports one row and
 * getView returns the placeholder inflated in the constructor. Otherwise rows are recycled through
 * a ViewHolder and filled from the bean at the same position.
 */
package com.bridedex.tingba.adapter.user.wallet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.VouchersBean;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 我的钱包-兑换券列表适配器
 * 
 */
public class VouchersFragmentListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<VouchersBean> arrVouchersBeans;
	private FinalBitmap finalBitmap;

	private View viewHeader;
	private final String TAG_HEAD = "viewHeader";

	public VouchersFragmentListAdapter(Context context,
			ArrayList<VouchersBean> arrVouchersBeans, FinalBitmap finalBitmap) {

		this.context = context;
		this.arrVouchersBeans = arrVouchersBeans;
		this.finalBitmap = finalBitmap;

		// Built once with its own empty-list message and tagged so getView can tell it apart from
		// real rows.
		viewHeader = View.inflate(context, R.layout.layout_list_item_not_data,
				null);
		((TextView) viewHeader.findViewById(R.id.text)).setText("您还没有任何抵用券");
		viewHeader.setTag(TAG_HEAD);
	}

	@Override
	public int getCount() {
		// For example, no vouchers gives 1 row for the placeholder and 4 vouchers give 4 rows.
		return arrVouchersBeans.isEmpty() ? 1 : arrVouchersBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, and getItemId returns 0; getView indexes the list directly instead of
		// going through these.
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

		if (arrVouchersBeans.isEmpty()) {
			return viewHeader;
		} else {
			// Recycled placeholders carry a String tag rather than a ViewHolder, so they are
			// swapped for a newly inflated row.
			if (convertView == null || TAG_HEAD.equals(convertView.getTag())) {

				mView = View.inflate(context,
						R.layout.layout_fragment_vouchers_list_item, null);

				holder = new ViewHolder();
				holder.img_Picture = (ImageView) mView
						.findViewById(R.id.img_Picture);
				holder.tv_Title = (TextView) mView.findViewById(R.id.text_Title);
				holder.tv_Price = (TextView) mView.findViewById(R.id.text_Price);
				holder.tv_ExpiryDate = (TextView) mView
						.findViewById(R.id.text_ExpiryDate);
				holder.tv_SnCode = (TextView) mView
						.findViewById(R.id.text_SnCode);
				holder.img_State = (ImageView) mView
						.findViewById(R.id.img_State);

				mView.setTag(holder);

			} else {
				mView = convertView;
				holder = (ViewHolder) mView.getTag();
			}

			// Position is below the list size here, since getCount matches the size whenever the
			// list is non-empty.
			VouchersBean vouchersBean = arrVouchersBeans.get(position);
			// 加载图片
			finalBitmap.display(holder.img_Picture,
					com.bridedex.tingba.Cons.URL.SERVERS + "/parking/m/CallAction!downloadImg.action?path=" + vouchersBean.getImgUrl(), 100, 100);
			holder.tv_Title.setText(vouchersBean.getGoodsName());
			holder.tv_Price.setText("价值：" + vouchersBean.getCost() + "元");
			// Only the text before the first space of the deadline is shown, which trims off a
			// time part.
			holder.tv_ExpiryDate.setText("有效期至："
					+ vouchersBean.getDeadline().split(" ")[0]);
			holder.tv_SnCode.setText("兑换码：" + vouchersBean.getSn());

			// 判断状态
			switch (vouchersBean.getStatus()) {
			// Every branch sets the stamp's visibility, because a recycled row may still show the
			// stamp of the voucher it held before.
			case 0: // 未消费
				holder.img_State.setVisibility(View.GONE);
				break;

			case 1: // 已消费
				holder.img_State.setVisibility(View.VISIBLE);
				holder.img_State.setImageResource(R.drawable.img_coupon_used);
				break;

			case 2: // 已失效
				holder.img_State.setVisibility(View.VISIBLE);
				holder.img_State.setImageResource(R.drawable.img_coupon_past);
				break;

			// Any status outside 0 to 2 hides the stamp, the same as status 0.
			default:
				holder.img_State.setVisibility(View.GONE);
				break;
			}
		}

		return mView;
	}

	/**
	 * ViewHolder
	 */
	class ViewHolder {
		// 图标
		ImageView img_Picture;
		// 标题
		TextView tv_Title;
		// 总价
		TextView tv_Price;
		// 有效期至
		TextView tv_ExpiryDate;
		// 兑换码
		TextView tv_SnCode;
		// 状态
		ImageView img_State;
	}

}
