/*
 * Shows the user's evaluation orders in a list, with a placeholder row when the list is empty. The
 * constructor builds that placeholder once, and getCount and getView both switch on whether the
 * shared list is empty. Each real row's status label carries its position in its tag, so onClick
 * can look the bean up again and tell the owning screen through the Handler.
 */
package com.bridedex.tingba.adapter.evaluation;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.MyEvaluationBean;

import java.util.ArrayList;

/**
 * 我的评价订单
 */
public class MyEvaluationAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Tag that marks the placeholder view, so getView can tell it apart from a recycled row view
     * that holds a ViewHolder.
     */
    private final String headTag = "viewHeader";
    private Context context;
    private ArrayList<MyEvaluationBean> evaluations;
    private Handler handler;
    private View headView;

    public MyEvaluationAdapter(Context context, ArrayList<MyEvaluationBean> arrMyEvaluations, Handler evaClickHandler) {
        this.context = context;
        // The list is kept by reference, so items the caller adds or removes show up after
        // notifyDataSetChanged.
        evaluations = arrMyEvaluations;
        handler = evaClickHandler;

        headView = View.inflate(context, R.layout.layout_list_item_not_data, null);
        TextView text = (TextView) headView.findViewById(R.id.text);
        text.setText("您还没有任何订单");
        text.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

        headView.setTag(headTag);
    }

    @Override
    public int getCount() {
        // Returning 1 for an empty list makes room for the single placeholder row that getView
        // returns.
        return evaluations.isEmpty() ? 1 : evaluations.size();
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

        View view;
        ViewHolder holder;

        if (evaluations.isEmpty()) {
            view = headView;
        } else {
            // A recycled placeholder carries a String tag, so reusing it would make the ViewHolder
            // cast below throw; such views are replaced by a freshly inflated row.
            if (convertView == null || headTag.equals(convertView.getTag())) {
                view = View.inflate(context, R.layout.layout_my_evaluation_list_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.text_Name);
                holder.date = (TextView) view.findViewById(R.id.text_Date);
                holder.status = (TextView) view.findViewById(R.id.text_Evaluation);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            MyEvaluationBean bean = evaluations.get(position);

            holder.name.setText(bean.getName());
            // Shows only the text before the first space, so a value "A B" displays as "A".
            holder.date.setText(bean.getDatetime().split(" ")[0]);
            if (bean.isEva()) {
                holder.status.setText("已评价");
                holder.status.setTextColor(context.getResources().getColor(R.color.app_text_gray));
            } else {
                holder.status.setText("待评价");
                holder.status.setTextColor(context.getResources().getColor(R.color.app_style_color));
            }

            // The position travels in the tag because this one listener serves every row.
            holder.status.setTag(position);
            holder.status.setOnClickListener(this);

        }

        return view;
    }

    @Override
    public void onClick(View v) {

        int position = (int) v.getTag();
        // Rows already evaluated do nothing on click; otherwise the message's what field is the
        // row position, e.g. tapping row 2 sends what = 2.
        if (!evaluations.get(position).isEva()) {
            handler.sendEmptyMessage(position);
        }

    }

    class ViewHolder {
        TextView name;
        TextView date;
        TextView status;
    }

}
