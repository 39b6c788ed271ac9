/*
 * Lists goods that can be exchanged for points, each row having an exchange button whose clicks go
 * to a Handler supplied by the caller. getView binds the goods image, name, point cost and market
 * reference price, and stores the row position on the button. onClick forwards that position as
 * the what value of an empty message on every click. An empty list yields one placeholder row,
 * which keeps the layout's own text because none is set here.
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
import com.bridedex.tingba.bean.IntegralExchangeBean;

import net.tsz.afinal.FinalBitmap;

import java.util.ArrayList;

public class IntegralExchangeAdapter extends BaseAdapter implements View.OnClickListener
{
    private Context context;

    private ArrayList<IntegralExchangeBean> exchanges;
    private FinalBitmap imageLoader;
    private Handler clickHandler;

    private View emptyView;
    private final String headerTag = "viewHeader";

    public IntegralExchangeAdapter(
            Context context, ArrayList<IntegralExchangeBean> exchanges, FinalBitmap imageLoader, Handler exchangeClickHandler)
    {
        this.context = context;
        this.exchanges = exchanges;
        this.imageLoader = imageLoader;
        this.clickHandler = exchangeClickHandler;

        emptyView = View.inflate(context, R.layout.layout_list_item_not_data, null);
        // The string tag lets getView recognize this view when it comes back for reuse.
        emptyView.setTag(headerTag);
    }

    @Override
    public int getCount()
    {
        // Returns 1 for an empty list so the placeholder row is shown.
        return exchanges.isEmpty() ? 1 : exchanges.size();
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
        if (exchanges.isEmpty())
        {
            layout = emptyView;
        }
        else
        {
            // Rejects a reused placeholder by its string tag, since casting that tag to ViewHolder
            // would fail.
            if (convertView == null || headerTag.equals(convertView.getTag()))
            {
                layout = View.inflate(context, R.layout.layout_integral_exchange_list_item, null);
                holder = new ViewHolder();
                holder.image = (ImageView) layout.findViewById(R.id.img);
                holder.name = (TextView) layout.findViewById(R.id.text_Name);
                holder.integral = (TextView) layout.findViewById(R.id.text_Integral);
                holder.exchangeButton = (TextView) layout.findViewById(R.id.text_BtnExchange);
                holder.cost = (TextView) layout.findViewById(R.id.text_Cost);
                layout.setTag(holder);
            }
            else
            {
                layout = convertView;
                holder = (ViewHolder) layout.getTag();
            }

            IntegralExchangeBean bean = exchanges.get(position);
            imageLoader.display(holder.image,
                    com.bridedex.tingba.Cons.URL.DOWNLOAD_IMG + bean.getImgUrl());

            holder.name.setText(bean.getGoodsName());
            // Concatenating with an empty string makes the value a String, so setText never treats
            // it as a resource id.
            holder.integral.setText(bean.getIntegral() + "");
            holder.cost.setText("市场参考价：" + bean.getCost() + "元");
            holder.exchangeButton.setTag(position);
            holder.exchangeButton.setOnClickListener(this);
        }
        return layout;
    }

    @Override
    public void onClick(View v)
    {
        // Takes the position stored in getView; the receiving handler reads it from the message's
        // what field.
        int position = (Integer) v.getTag();
        clickHandler.sendEmptyMessage(position);
    }

    class ViewHolder
    {
        ImageView image;
        TextView name;
        TextView integral;
        TextView exchangeButton;
        TextView cost;
    }
}
