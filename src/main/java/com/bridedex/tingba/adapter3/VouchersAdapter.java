/*
 * Lists a user's vouchers with image, goods name, value, expiry date and redemption code, and
 * marks used or expired ones with a stamp image. An empty list produces a single placeholder row
 * with its own message. Rows are inflated once and reused through a ViewHolder kept in the view
 * tag. Because of this reuse, each bind must set every field, including the stamp's visibility.
 */
package com.bridedex.tingba.adapter3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.VouchersBean;

import net.tsz.afinal.FinalBitmap;

import java.util.ArrayList;

public class VouchersAdapter extends BaseAdapter
{
    private Context context;

    private ArrayList<VouchersBean> vouchers;

    private FinalBitmap imageLoader;

    private View emptyView;
    /**
     * Identifies the placeholder view so a recycled copy is not mistaken for a real row.
     */
    private final String headerTag = "viewHeader";

    public VouchersAdapter(Context context, ArrayList<VouchersBean> vouchers, FinalBitmap imageLoader)
    {
        this.context = context;
        this.vouchers = vouchers;
        this.imageLoader = imageLoader;

        emptyView = View.inflate(context, R.layout.layout_list_item_not_data, null);
        ((TextView) emptyView.findViewById(R.id.text)).setText("您还没有任何抵用券");
        emptyView.setTag(headerTag);
    }

    @Override
    public int getCount()
    {
        // Reports 1 for an empty list so that the placeholder is shown.
        return vouchers.isEmpty() ? 1 : vouchers.size();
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
        if (vouchers.isEmpty())
        {
            layout = emptyView;
        }
        else
        {
            // A returned placeholder has a string tag instead of a ViewHolder, so a new row is
            // inflated rather than failing the cast below.
            if (convertView == null || headerTag.equals(convertView.getTag()))
            {
                layout = View.inflate(context, R.layout.layout_fragment_vouchers_list_item, null);
                holder = new ViewHolder();
                holder.image = (ImageView) layout.findViewById(R.id.img_Picture);
                holder.title = (TextView) layout.findViewById(R.id.text_Title);
                holder.price = (TextView) layout.findViewById(R.id.text_Price);
                holder.expiryDate = (TextView) layout.findViewById(R.id.text_ExpiryDate);
                holder.snCode = (TextView) layout.findViewById(R.id.text_SnCode);
                holder.stateImage = (ImageView) layout.findViewById(R.id.img_State);
                layout.setTag(holder);
            }
            else
            {
                layout = convertView;
                holder = (ViewHolder) layout.getTag();
            }

            VouchersBean bean = vouchers.get(position);
            imageLoader.display(holder.image,
                    com.bridedex.tingba.Cons.URL.DOWNLOAD_IMG + bean.getImgUrl(), 100,
                    100);

            holder.title.setText(bean.getGoodsName());
            holder.price.setText("价值：" + bean.getCost() + "元");
            // Keeps the part of the deadline before its first space, so "A B" becomes "A".
            holder.expiryDate.setText("有效期至：" + bean.getDeadline().split(" ")[0]);
            holder.snCode.setText("兑换码：" + bean.getSn());
            // Status 0 and unknown values hide the stamp; status 1 shows the used stamp and status
            // 2 the expired one. Each branch sets visibility because reused rows keep their last
            // state.
            switch (bean.getStatus())
            {
                case 0:
                    holder.stateImage.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.stateImage.setVisibility(View.VISIBLE);
                    holder.stateImage.setImageResource(R.drawable.img_coupon_used);
                    break;
                case 2:
                    holder.stateImage.setVisibility(View.VISIBLE);
                    holder.stateImage.setImageResource(R.drawable.img_coupon_past);
                    break;
                default:
                    holder.stateImage.setVisibility(View.GONE);
                    break;
            }

        }
        return layout;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder
    {
        ImageView image;
        TextView title;
        TextView price;
        TextView expiryDate;
        TextView snCode;
        ImageView stateImage;
    }
}
