/*
 * Lists a user's group-buy coupons, each row having a refund button whose clicks are reported to a
 * Handler supplied by the caller. getView binds each coupon's image, name, total price, expiry and
 * status, and tags the button with the row position. onClick reads that tag back and checks the
 * coupon's status in the same list. Only for status 0 does it send the position as the message's
 * what value. An empty list shows one placeholder row instead.
 */
package com.bridedex.tingba.adapter3;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.WalletGrouponBean;

import net.tsz.afinal.FinalBitmap;

import java.util.ArrayList;

public class GrouponAdapter extends BaseAdapter implements View.OnClickListener
{
    private Context context;

    private ArrayList<WalletGrouponBean> groupons;
    private FinalBitmap imageLoader;
    /**
     * Receives an empty message whose what field is the position of the clicked row.
     */
    private Handler clickHandler;

    private View emptyView;
    /**
     * Marks the placeholder so getView can tell a recycled placeholder apart from views holding a
     * ViewHolder.
     */
    private final String headerTag = "viewHeader";

    public GrouponAdapter(Context context, ArrayList<WalletGrouponBean> groupons, FinalBitmap imageLoader, Handler retClickHandler)
    {
        this.context = context;
        this.groupons = groupons;
        this.imageLoader = imageLoader;
        this.clickHandler = retClickHandler;

        emptyView = View.inflate(context, R.layout.layout_list_item_not_data, null);
        ((TextView) emptyView.findViewById(R.id.text)).setText("您还没有任何团购券");
        emptyView.setTag(headerTag);
    }

    @Override
    public int getCount()
    {
        // Returns one when the list is empty, so the placeholder row appears.
        return groupons.isEmpty() ? 1 : groupons.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        View layout;
        if (groupons.isEmpty())
        {
            layout = emptyView;
        }
        else
        {
            // A placeholder handed back for reuse has a string tag rather than a ViewHolder, so a
            // new row is inflated to avoid a failed cast.
            if (convertView == null || headerTag.equals(convertView.getTag()))
            {
                layout = View.inflate(context, R.layout.layout_fragment_groupon_list_item, null);
                holder = new ViewHolder();
                holder.image = (ImageView) layout.findViewById(R.id.img_Picture);
                holder.title = (TextView) layout.findViewById(R.id.text_Title);
                holder.priceAndAmount = (TextView) layout.findViewById(R.id.text_PriceAndAmount);
                holder.expiryDate = (TextView) layout.findViewById(R.id.text_ExpiryDate);
                holder.stateImage = (ImageView) layout.findViewById(R.id.img_State);
                holder.returnButton = (TextView) layout.findViewById(R.id.text_BtnRet);
                layout.setTag(holder);
            }
            else
            {
                layout = convertView;
                holder = (ViewHolder) layout.getTag();
            }

            WalletGrouponBean bean = groupons.get(position);
            imageLoader.display(holder.image,
                    com.bridedex.tingba.Cons.URL.DOWNLOAD_IMG + bean.getImgUrl(), 100,
                    100);

            holder.title.setText(bean.getName());
            holder.priceAndAmount.setText("总价：" + bean.getPrice() + "元");
            // Keeps only the text before the first space of the deadline, so "A B" shows as "A"; a
            // value without a space is shown whole.
            holder.expiryDate.setText("有效期至：" + bean.getDeadline().split(" ")[0]);

            // Stores the position on the button so onClick can find the coupon. It is reset on
            // every bind because recycled rows move to new positions.
            holder.returnButton.setTag(position);
            holder.returnButton.setOnClickListener(this);
            // Every branch sets the visibility of both the stamp image and the button, because a
            // reused row still shows the previous coupon's state. Status 0 offers a refund.
            // Statuses 1 and 2 show the used and expired stamps, with the button hidden but still
            // taking its space. Statuses 3 and 4 show refund in progress and refunded.
            switch (bean.getStatus())
            {
                case 0:
                    holder.stateImage.setVisibility(View.GONE);
                    holder.returnButton.setVisibility(View.VISIBLE);
                    holder.returnButton.setText("申请退款");
                    break;

                case 1:
                    holder.stateImage.setVisibility(View.VISIBLE);
                    holder.stateImage.setImageResource(R.drawable.img_coupon_used);
                    holder.returnButton.setVisibility(View.INVISIBLE);
                    break;

                case 2:
                    holder.stateImage.setVisibility(View.VISIBLE);
                    holder.stateImage.setImageResource(R.drawable.img_coupon_past);
                    holder.returnButton.setVisibility(View.INVISIBLE);
                    break;

                case 3:
                    holder.stateImage.setVisibility(View.GONE);
                    holder.returnButton.setVisibility(View.VISIBLE);
                    holder.returnButton.setText("退款中");
                    break;

                case 4:
                    holder.stateImage.setVisibility(View.GONE);
                    holder.returnButton.setVisibility(View.VISIBLE);
                    holder.returnButton.setText("已退款");
                    break;

                default:
                    holder.stateImage.setVisibility(View.GONE);
                    holder.returnButton.setVisibility(View.VISIBLE);
                    holder.returnButton.setText("申请退款");
                    break;
            }
        }
        return layout;
    }

    @Override
    public void onClick(View v)
    {
        // Reads the position stored by getView and looks the coupon up again, so its current
        // status decides whether a message is sent.
        int position = (Integer) v.getTag();
        // 只有状态为0的团购券才能申请退款
        if (groupons.get(position).getStatus() == 0)
            clickHandler.sendEmptyMessage(position);
    }

    class ViewHolder
    {
        ImageView image;
        TextView title;
        TextView priceAndAmount;
        TextView expiryDate;
        ImageView stateImage;
        TextView returnButton;
    }
}
