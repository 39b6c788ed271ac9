/*
 * Lists a user's points history, one row per record showing its title, note, signed amount and
 * date, or one placeholder row when there are no records. Rows are reused through a ViewHolder in
 * the view tag. Every bind resets the amount colour, because a reused row would otherwise keep the
 * previous record's colour.
 */
package com.bridedex.tingba.adapter3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.IntegralBean;

import java.util.ArrayList;

public class IntegralRecordAdapter extends BaseAdapter
{
    private Context context;

    private ArrayList<IntegralBean> records;

    private View emptyView;
    /**
     * Tag that sets the placeholder view apart from rows tagged with a ViewHolder.
     */
    private final String headerTag = "viewHeader";

    public IntegralRecordAdapter(Context context, ArrayList<IntegralBean> mArrIntegralData)
    {
        this.context = context;
        this.records = mArrIntegralData;

        emptyView = View.inflate(context, R.layout.layout_list_item_not_data, null);
        emptyView.setTag(headerTag);
    }

    @Override
    public int getCount()
    {
        // Returns one when the list is empty, so the placeholder is drawn.
        return records.isEmpty() ? 1 : records.size();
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
        if (records.isEmpty())
        {
            layout = emptyView;
        }
        else
        {
            // Rejects a recycled placeholder by its string tag, since only real rows hold a
            // ViewHolder.
            if (convertView == null || headerTag.equals(convertView.getTag()))
            {
                layout = View.inflate(context, R.layout.layout_fragemnt_integral_list_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) layout.findViewById(R.id.text_Title);
                holder.mark = (TextView) layout.findViewById(R.id.text_Mark);
                holder.integral = (TextView) layout.findViewById(R.id.text_Integral);
                holder.datetime = (TextView) layout.findViewById(R.id.text_Datetime);
                layout.setTag(holder);
            }
            else
            {
                layout = convertView;
                holder = (ViewHolder) layout.getTag();
            }

            IntegralBean bean = records.get(position);
            holder.title.setText(bean.getTitle());

            // 设置积分的颜色
            String type = bean.getType();
            // A type of exactly "+" gets the app style colour; any other value, including null,
            // gets red.
            if ("+".equals(type))
                holder.integral.setTextColor(context.getResources().getColor(R.color.app_style_color));
            else
                holder.integral.setTextColor(context.getResources().getColor(R.color.app_red));

            // Prints the type as the sign before the amount, so type "-" with 20 points shows as
            // "-20".
            holder.integral.setText(bean.getType() + bean.getIntegral());
            // Shows only the text before the first space of the datetime; a value with no space is
            // shown whole.
            holder.datetime.setText(bean.getDatetime().split(" ")[0]);
            holder.mark.setText(bean.getMark());
        }
        return layout;
    }

    class ViewHolder
    {
        TextView title;
        TextView mark;
        TextView integral;
        TextView datetime;
    }
}
