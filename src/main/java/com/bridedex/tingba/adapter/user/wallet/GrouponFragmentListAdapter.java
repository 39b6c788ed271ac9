/*
 * Shows a wallet's group-buy coupons in a ListView and reports refund taps. getCount and getView
 * both branch on whether the shared list is empty. If it is, they show one prebuilt placeholder
 * row; otherwise rows are inflated or recycled through a ViewHolder and filled from the bean at
 * that position. Each refund button carries its row position as a tag, and onClick reads it back
 * and posts it to the Handler passed in, so the receiver can index the same list with the
 * message's what value.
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
import com.bridedex.tingba.bean.WalletGrouponBean;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 我的钱包-团购券列表适配器
 * 
 */
public class GrouponFragmentListAdapter extends BaseAdapter implements
		View.OnClickListener {

	private Context context;
	private ArrayList<WalletGrouponBean> arrWalletGroupons;
	private FinalBitmap finalBitmap;
	private Handler retClickHandler;

	private View viewHeader;
	private final String TAG_HEAD = "viewHeader";

	public GrouponFragmentListAdapter(Context context,
			ArrayList<WalletGrouponBean> arrWalletGroupons,
			FinalBitmap finalBitmap, Handler retClickHandler) {

		this.context = context;
		this.arrWalletGroupons = arrWalletGroupons;
		this.finalBitmap = finalBitmap;
		this.retClickHandler = retClickHandler;

		// The placeholder is inflated once here and returned by every empty-list call to getView,
		// so its text only needs setting once.
		viewHeader = View.inflate(context, R.layout.layout_list_item_not_data,
				null);
		((TextView) viewHeader.findViewById(R.id.text)).setText("您还没有任何团购券");
		// The string tag marks this view so getView can tell it apart from rows whose tag is a
		// ViewHolder.
		viewHeader.setTag(TAG_HEAD);
	}

	@Override
	public int getCount() {
		// An empty list still reports one row so the placeholder is drawn; for example 0 coupons
		// gives 1 and 3 coupons gives 3.
		return arrWalletGroupons.isEmpty() ? 1 : arrWalletGroupons.size();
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

		if (arrWalletGroupons.isEmpty()) {
			return viewHeader;
		} else {

			// A recycled placeholder holds a String tag, not a ViewHolder, so the cast in the else
			// branch would fail on it; such views are replaced by a freshly inflated row.
			if (convertView == null || TAG_HEAD.equals(convertView.getTag())) {

				mView = View.inflate(context,
						R.layout.layout_fragment_groupon_list_item, null);

				holder = new ViewHolder();
				holder.img_Picture = (ImageView) mView
						.findViewById(R.id.img_Picture);
				holder.tv_Title = (TextView) mView.findViewById(R.id.text_Title);
				holder.tv_PriceAndAmount = (TextView) mView
						.findViewById(R.id.text_PriceAndAmount);
				holder.tv_ExpiryDate = (TextView) mView
						.findViewById(R.id.text_ExpiryDate);
				holder.img_State = (ImageView) mView
						.findViewById(R.id.img_State);
				holder.tv_BtnRet = (TextView) mView
						.findViewById(R.id.text_BtnRet);

				mView.setTag(holder);

			} else {
				mView = convertView;
				holder = (ViewHolder) mView.getTag();
			}

			WalletGrouponBean walletGrouponBean = arrWalletGroupons
					.get(position);
			// 加载图片
			finalBitmap.display(holder.img_Picture,
					com.bridedex.tingba.Cons.URL.SERVERS + "/parking/m/CallAction!downloadImg.action?path=" + walletGrouponBean.getImgUrl(),
					100, 100);
			holder.tv_Title.setText(walletGrouponBean.getName());
			holder.tv_PriceAndAmount.setText("总价：" + walletGrouponBean.getPrice()
					+ "元");
			// Only the text before the first space of the deadline is shown, so a date-and-time
			// value shows just its date part.
			holder.tv_ExpiryDate.setText("有效期至："
					+ walletGrouponBean.getDeadline().split(" ")[0]);
			// The position tag and listener are set again on every bind, since a recycled button
			// still holds the tag of the row it showed before.
			holder.tv_BtnRet.setTag(position);
			holder.tv_BtnRet.setOnClickListener(this);
			// 判断状态
			switch (walletGrouponBean.getStatus()) {
			case 0: // 未消费
				holder.img_State.setVisibility(View.GONE);
				holder.tv_BtnRet.setVisibility(View.VISIBLE);
				holder.tv_BtnRet.setText("申请退款");
				break;

			case 1: // 已消费
				holder.img_State.setVisibility(View.VISIBLE);
				holder.img_State.setImageResource(R.drawable.img_coupon_used);
				holder.tv_BtnRet.setVisibility(View.INVISIBLE);
				break;

			case 2: // 已失效
				holder.img_State.setVisibility(View.VISIBLE);
				holder.img_State.setImageResource(R.drawable.img_coupon_past);
				holder.tv_BtnRet.setVisibility(View.INVISIBLE);
				break;
			case 3: // 退款中
				holder.img_State.setVisibility(View.GONE);
				holder.tv_BtnRet.setVisibility(View.VISIBLE);
				holder.tv_BtnRet.setText("退款中");
				break;
			case 4: // 已退款
				holder.img_State.setVisibility(View.GONE);
				holder.tv_BtnRet.setVisibility(View.VISIBLE);
				holder.tv_BtnRet.setText("已退款");
				break;

			// Unknown status values get the same look as status 0, but onClick will not send a
			// message for them.
			default:
				holder.img_State.setVisibility(View.GONE);
				holder.tv_BtnRet.setVisibility(View.VISIBLE);
				holder.tv_BtnRet.setText("申请退款");
				break;
			}
		}

		return mView;
	}

	/**
	 * 获取价格和数量的字符串
	 */
	protected String getPriceAndAmountString(String price, String amount) {
		// Joins the two values with fixed labels, e.g. price 30 and amount 2 give 总价:30 数量:2.
		return "总价:" + price + " " + "数量:" + amount;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		// Only status 0 rows send a refund request; for any other status the tap is ignored even
		// when the button is visible.
		if (arrWalletGroupons.get(position).getStatus() == 0){
			// 申请退款
			retClickHandler.sendEmptyMessage(position);
		}
	}

	/**
	 * ViewHolder
	 */
	class ViewHolder {
		// 图标
		ImageView img_Picture;
		// 标题
		TextView tv_Title;
		// 总价和数量
		TextView tv_PriceAndAmount;
		// 有效期至
		TextView tv_ExpiryDate;
		// 状态
		ImageView img_State;
		// 申请退款按钮
		TextView tv_BtnRet;
	}

}
