/*
 * Lists the user's evaluation entries from a caller-owned ArrayList, and shows one placeholder row
 * when the list is empty. Each row shows a name, the date part of the datetime, and a done or
 * pending label coloured by state. Tapping a pending label sends that row's position to the
 * supplied handler as the message's what value. Tapping a done label does nothing.
 */
package com.bridedex.tingba.adapter.user.evaluation;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.MyEvaluationBean;

import java.util.ArrayList;

public class MyEvaluationListAdapter extends BaseAdapter implements View.OnClickListener {
	private final String TAG_HEAD = "viewHeader";
	private Context context;
	private View viewHeader;
	private ArrayList<MyEvaluationBean> arrMyEvaluations;
	private Handler evaClickHandler;
	
	public MyEvaluationListAdapter(Context context,
			ArrayList<MyEvaluationBean> arrMyEvaluations, Handler evaClickHandler) {
		this.context = context;
		this.arrMyEvaluations = arrMyEvaluations;
		this.evaClickHandler = evaClickHandler;
		viewHeader = View.inflate(context, R.layout.layout_list_item_not_data, null);
		TextView text = (TextView) viewHeader.findViewById(R.id.text);
		text.setText("您还没有任何订单");
		// Clears the placeholder text's background to transparent.
		text.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		viewHeader.setTag(TAG_HEAD);
	}

	@Override
	public int getCount() {
		// With no entries the count is 1, so the placeholder is the only row.
		return (arrMyEvaluations.isEmpty()) ? 1 : arrMyEvaluations.size();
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

		if ( arrMyEvaluations.isEmpty()) {
			layout = viewHeader;
		}else{
			ViewHolder holder = null;
			// A recycled placeholder has no ViewHolder tag, so it must be replaced by a fresh item
			// layout.
			if (layout == null
					|| TAG_HEAD.equals(layout
							.getTag())) {
				layout = View.inflate(context,
						R.layout.layout_my_evaluation_list_item, null);
				holder = new ViewHolder();
				holder.tv_Name = (TextView) layout.findViewById(R.id.text_Name);
				holder.tv_Date = (TextView) layout.findViewById(R.id.text_Date);
				holder.tv_Eva = (TextView) layout.findViewById(R.id.text_Evaluation);
				layout.setTag(holder);
			} else {
				holder = (ViewHolder) layout.getTag();
			}

			MyEvaluationBean bean = arrMyEvaluations.get(position);
			
			// name
			holder.tv_Name.setText(bean.getName());
			
			// date
			holder.tv_Date.setText(bean.getDatetime().split(" ")[0]);
			
			// sta
			if(bean.isEva()){
				holder.tv_Eva.setText("已评价");
				holder.tv_Eva.setTextColor(context.getResources().getColor(R.color.app_text_gray));
			}else{
				holder.tv_Eva.setText("待评价");
				holder.tv_Eva.setTextColor(context.getResources().getColor(R.color.app_style_color));
			}
			// Position is stored on the label for onClick and is reset on each bind, because rows
			// are recycled.
			holder.tv_Eva.setTag(position);
			holder.tv_Eva.setOnClickListener(this);
		}
		return layout;
	}
	
	class ViewHolder {
		TextView tv_Name;
		TextView tv_Date;
		TextView tv_Eva;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		// Only pending entries are reported. The receiver gets only the index, so it must read the
		// same list to find the entry.
		if(!arrMyEvaluations.get(position).isEva()){
			evaClickHandler.sendEmptyMessage(position);
		}
	}
}
