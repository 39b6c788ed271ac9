/*
 * Feeds a list of refund orders into an Android list view, and shows a single placeholder row when
 * the list is empty. getCount and getView both check whether the shared order list is empty, so
 * changes to that list show up on the next adapter refresh. Each row is inflated once and then
 * reused through a ViewHolder kept in the view tag. The order image is loaded by FinalBitmap.
 */
package com.bridedex.tingba.adapter.refund;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.MyOrderBean;

import net.tsz.afinal.FinalBitmap;

import java.util.ArrayList;

public class RefundOrderAdapter extends BaseAdapter
{
    private Context context;

    private ArrayList<MyOrderBean> orders;

    private FinalBitmap imageLoader;

    private View emptyView;
    /**
     * Marks the placeholder view so getView can tell it apart from a row whose tag is a
     * ViewHolder.
     */
    private final String headerTag = "viewHeader";

    public RefundOrderAdapter(Context context, ArrayList<MyOrderBean> orders, FinalBitmap imageLoader)
    {
        this.context = context;
        this.orders = orders;
        this.imageLoader = imageLoader;

        emptyView = View.inflate(context, R.layout.layout_list_item_not_data, null);
        ((TextView) emptyView.findViewById(R.id.text)).setText("无退款订单");
        emptyView.setTag(headerTag);
    }

    @Override
    public int getCount()
    {
        // Reports one row when the list is empty so the placeholder is drawn; for example, zero
        // orders gives 1 and three orders gives 3.
        return orders.isEmpty() ? 1 : orders.size();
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
        if (orders.isEmpty())
        {
            layout = emptyView;
        }
        else
        {
            // A recycled placeholder carries the string tag rather than a ViewHolder, so it is
            // rejected here and a fresh row is inflated instead of failing the cast below.
            if (convertView == null || headerTag.equals(convertView.getTag()))
            {
                layout = View.inflate(context, R.layout.layout_fragment_ret_list_item, null);
                holder = new ViewHolder();
                holder.image = (ImageView) layout.findViewById(R.id.img_Picture);
                holder.title = (TextView) layout.findViewById(R.id.text_Title);
                holder.priceAndAmount = (TextView) layout.findViewById(R.id.text_PriceAndAmount);
                holder.status = (TextView) layout.findViewById(R.id.text_Status);
                layout.setTag(holder);
            }
            else
            {
                layout = convertView;
                holder = (ViewHolder) layout.getTag();
            }

            MyOrderBean bean = orders.get(position);
            imageLoader.display(holder.image,
                    com.bridedex.tingba.Cons.URL.DOWNLOAD_IMG + bean.getImgUrl(), 100,
                    100);

            holder.title.setText(bean.getOrderName());
            holder.priceAndAmount.setText(bean.getNum() + "张" + "    " + "价值：" + bean.getOrderPrice() + "元");
            // Status 3 is shown as refund in progress; any other value is shown as refunded.
            holder.status.setText(bean.getStatus() == 3 ? "退款中" : "已退款");
        }
        return layout;
    }

    class ViewHolder
    {
        ImageView image;
        TextView title;
        TextView priceAndAmount;
        TextView status;
    }
}
