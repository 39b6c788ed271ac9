/*
 * Shows footprint entries, each with a park name and a visit datetime, and shows one placeholder
 * row when the list is empty. updateFootprintsAndUi can swap in a new list at any time. For each
 * row the datetime string is split by formatDatetime into a date line with the weekday appended
 * and an hour:minute line. getCurrentWeekOfMonth supplies the weekday name from the parsed
 * Calendar.
 */
package com.bridedex.tingba.adapter.user.footprint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.FootprintBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MyFootprintListAdapter extends BaseAdapter {
	private final String TAG_HEADER = "viewHeader";
	private Context context;
	private ArrayList<FootprintBean> arrFootprints;
	private View viewHeader;

	public MyFootprintListAdapter(Context context, ArrayList<FootprintBean> arrFootprints) {
		this.context = context;
		this.arrFootprints = arrFootprints;
		viewHeader = View.inflate(context,
				R.layout.layout_list_item_not_data, null);
		// No text is set on the placeholder here, so it shows whatever its layout holds.
		viewHeader.setTag(TAG_HEADER);
	}

	/**
	 * Keeps the given list by reference and redraws; an empty list brings back the placeholder
	 * row.
	 */
	public void updateFootprintsAndUi(ArrayList<FootprintBean> arrFootprints){
		this.arrFootprints = arrFootprints;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return arrFootprints.isEmpty()?1:arrFootprints.size();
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
		if(arrFootprints.isEmpty()){
			layout = viewHeader;
		}else{
			ViewHold hold;
			if(layout == null
					|| TAG_HEADER.equals(layout.getTag())){
				layout = View.inflate(context,
						R.layout.layout_myfootprint_list_item, null);
				hold = new ViewHold();
				
				hold.tv_date = (TextView) layout.findViewById(R.id.text_Date);
				hold.tv_parkName = (TextView) layout.findViewById(R.id.text_ParkName);
				hold.tv_time = (TextView) layout.findViewById(R.id.text_Time);
				
				layout.setTag(hold);
			}else{
				hold = (ViewHold) layout.getTag();
			}
			
			String datetime = arrFootprints.get(position).getDatetime();
			// formatDatetime returns a two-element array on every path, with empty strings on
			// failure, so indexes 0 and 1 exist.
			String[] formatDatetime = formatDatetime(datetime);
			
			// date
			hold.tv_date.setText(formatDatetime[0]);
			
			// time
			hold.tv_time.setText(formatDatetime[1]);
			
			// parkName
			hold.tv_parkName.setText(arrFootprints.get(position).getParkName());
		}
		return layout;
	}
	
	@SuppressLint("SimpleDateFormat")
	private String[] formatDatetime(String datetime){
		String[] ss = null;
		try {
			// Expects "yyyy-MM-dd HH:mm:ss"; for example "…-… 08:05:59" gives time "08:05". A
			// missing space or colon, a null value, or a parse error lands in the catch, and both
			// lines come back empty.
			String[] split = datetime.split(" ");
			String[] splitTime = split[1].split(":");
			String time = splitTime[0] + ":" + splitTime[1];
			// Parsing is used only to find the weekday. The date text itself is copied from the
			// input, and the Calendar uses the default time zone and locale.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar cal = Calendar.getInstance();
			cal.setTime(format.parse(datetime));
			String date = split[0] + " " + getCurrentWeekOfMonth(cal);
			ss = new String[]{date,time};
		} catch (Exception e) {
			e.printStackTrace();
			ss = new String[]{"",""};
		}
		return ss;
	}
	
	private String getCurrentWeekOfMonth(Calendar calendar){
		String strWeek = "";
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Any other value leaves the name
		// empty.
		int dw = calendar.get(Calendar.DAY_OF_WEEK);
		if(dw == 1){
			strWeek = "星期天";
		}else if(dw == 2){
			strWeek = "星期一";
		}else if(dw == 3){
			strWeek = "星期二";
		}else if(dw == 4){
			strWeek = "星期三";
		}else if(dw == 5){
			strWeek = "星期四";
		}else if(dw == 6){
			strWeek = "星期五";
		}else if(dw == 7){
			strWeek = "星期六";
		}
		
		return strWeek;
	}
	
	class ViewHold{
		TextView tv_date;
		TextView tv_parkName;
		TextView tv_time;
	}
}
