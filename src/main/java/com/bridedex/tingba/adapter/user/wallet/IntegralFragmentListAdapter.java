/*
 * Shows the points history, one row per IntegralBean with title, note, signed amount and date, and
 * has no click handling. An empty list gives one row, the placeholder built in the constructor;
 * otherwise rows are recycled through a ViewHolder and filled from the bean at that position.
 */
package com.bridedex.tingba.adapter.user.wallet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.IntegralBean;

import java.util.ArrayList;

public class IntegralFragmentListAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<IntegralBean> mArrIntegralData;
	
	private View viewHeader;
	private final String TAG_HEAD = "viewHeader";
	
	public IntegralFragmentListAdapter(Context context,ArrayList<IntegralBean> mArrIntegralData){
		this.context = context;
		this.mArrIntegralData = mArrIntegralData;
		
		// Inflated once and reused; no text is set on it, so the layout's own text appears.
		viewHeader = View.inflate(context, R.layout.layout_list_item_not_data, null);
		viewHeader.setTag(TAG_HEAD);
	}
	@Override
	public int getCount() {
		// For example, an empty list gives 1 placeholder row and 5 records give 5 rows.
		return mArrIntegralData.isEmpty() ? 1 : mArrIntegralData.size();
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
		
		//将view复用
		ViewHolder holder = null;
		View mView = null;
		
		if(mArrIntegralData.isEmpty()){
			
			return viewHeader;
		}else{
			
			// A recycled placeholder is replaced rather than reused, since its String tag cannot
			// be cast to ViewHolder.
			if(convertView == null || TAG_HEAD.equals(convertView.getTag())){
				
				mView = View.inflate(context, R.layout.layout_fragemnt_integral_list_item, null);
				holder = new ViewHolder();
				
				holder.tv_Title = (TextView) mView.findViewById(R.id.text_Title);//标题
				holder.tv_Mark = (TextView) mView.findViewById(R.id.text_Mark);//备注
				holder.tv_Integral = (TextView) mView.findViewById(R.id.text_Integral);//加还是减和积分数量
				holder.tv_Datetime = (TextView) mView.findViewById(R.id.text_Datetime);//日期
				
				mView.setTag(holder);
				
			}else{
				mView = convertView;
				holder = (ViewHolder) mView.getTag();
			}
			
			IntegralBean integralBean = mArrIntegralData.get(position);
			
			holder.tv_Title.setText(integralBean.getTitle());//标题
			
			String type = integralBean.getType();
			// A type of "+" colors the amount in the app's style color; any other type, including
			// null, colors it red.
			if("+".equals(type)){
				holder.tv_Integral.setTextColor(context.getResources().getColor(R.color.app_style_color));
			}else{
				holder.tv_Integral.setTextColor(context.getResources().getColor(R.color.app_red));
			}
			// The type is put in front of the amount, so type "+" and 10 points show as +10.
			holder.tv_Integral.setText(integralBean.getType()+integralBean.getIntegral());//加还是减和积分数量
			// Only the part before the first space is kept, dropping any time after the date.
			holder.tv_Datetime.setText(integralBean.getDatetime().split(" ")[0]);//日期
			holder.tv_Mark.setText(integralBean.getMark());//备注
			
		}
		
		return mView;
	}
	
	/**
	 * ViewHolder
	 */
	class ViewHolder{
		
		TextView tv_Title;
		TextView tv_Mark;
		TextView tv_Integral;
		TextView tv_Datetime;
		
	} 
	
}
