/*
 * Lists the cities with downloaded offline maps so the user can choose a default, or shows a
 * single placeholder row when there are none. The chosen city ID is read once from the "cityId"
 * preference and cached, and getView marks the matching row as a disabled default. When nothing
 * has been saved, the row whose cityID matches the current location's city code is shown as the
 * default instead. Tapping a row's button saves that city's ID, name and coordinates, updates the
 * cache and redraws the list.
 */
package com.bridedex.tingba.adapter.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.MyLocationBean;

import java.util.ArrayList;

/**
 * 描述：切换城市列表Adapter
 */
public class SwitchCityListAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Tag value that marks the placeholder so recycled views can be told apart from item rows.
	 */
	private final String TAG_HEAD = "headView";
	private Context context;
	private SharedPreferences mySettingPreferences;
	private ArrayList<MKOLUpdateElement> mAllUpdateInfo;
	private View headView;
	private int mMyOfflineMapMorCityId;
	private MyLocationBean myLocationInfo;
	public SwitchCityListAdapter(Context context,
			ArrayList<MKOLUpdateElement> mAllUpdateInfo,
			MyLocationBean myLocationInfo,
			SharedPreferences mySettingPreferences) {
		this.context = context;
		this.mAllUpdateInfo = mAllUpdateInfo;
		this.myLocationInfo = myLocationInfo;
		this.mySettingPreferences = mySettingPreferences;
		// -1 means no city has been saved yet, which turns on the location-based default in
		// getView.
		this.mMyOfflineMapMorCityId = mySettingPreferences.getInt("cityId", -1);
		headView = View
				.inflate(context, R.layout.layout_list_item_not_data, null);
		TextView tv_text = (TextView) headView.findViewById(R.id.text);
		tv_text.setText("您还没有下载离线城市地图哦!");
		headView.setTag(TAG_HEAD);
	}
	@Override
	public int getCount() {
		// An empty list still reports one row so the placeholder can be shown.
		return mAllUpdateInfo.isEmpty() ? 1 : mAllUpdateInfo.size();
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
		ViewHolder viewHolder;
		if (mAllUpdateInfo.isEmpty()) {
			view = headView;
		} else {
			// A recycled placeholder carries a String tag and cannot be cast to ViewHolder, so a
			// new row is inflated instead.
			if (convertView != null && !(TAG_HEAD).equals(convertView.getTag())) {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(context, R.layout.layout_switch_city_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_CityName = (TextView) view.findViewById(R.id.text_CityName);
				viewHolder.tv_Btn = (TextView) view.findViewById(R.id.text_Btn);
				view.setTag(viewHolder);
			}
			viewHolder.tv_CityName.setText(mAllUpdateInfo.get(position).cityName);
			// The position is re-tagged on every bind because a recycled button may still hold
			// another row's position.
			viewHolder.tv_Btn.setTag(position);
			viewHolder.tv_Btn.setOnClickListener(this);
			// The int cityID is turned into a String to compare with the location's city code, so
			// cityID 100 matches code "100".
			if(mMyOfflineMapMorCityId == -1 && 
					String.valueOf(mAllUpdateInfo.get(position).cityID).equals(myLocationInfo.getCityCode())){
				viewHolder.tv_Btn.setText("默认");
				viewHolder.tv_Btn.setTextColor(context.getResources().getColor(R.color.app_text_gray));
				viewHolder.tv_Btn.setBackgroundColor(context.getResources().getColor(android.R.color.white));
				viewHolder.tv_Btn.setEnabled(false);
			}else if(mMyOfflineMapMorCityId == mAllUpdateInfo.get(position).cityID){
				viewHolder.tv_Btn.setText("默认");
				viewHolder.tv_Btn.setTextColor(context.getResources().getColor(R.color.app_text_gray));
				viewHolder.tv_Btn.setBackgroundColor(context.getResources().getColor(android.R.color.white));
				viewHolder.tv_Btn.setEnabled(false);
			}else{
				// Text, colour, background and enabled state are all reset, because a recycled row
				// may have been the disabled default.
				viewHolder.tv_Btn.setText("选择");
				viewHolder.tv_Btn.setTextColor(context.getResources().getColor(R.color.app_style_color));
				viewHolder.tv_Btn.setBackgroundResource(R.drawable.selector_white_button_to_gray);
				viewHolder.tv_Btn.setEnabled(true);
			}
		}
		return view;
	}
	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		MKOLUpdateElement update = mAllUpdateInfo.get(position);
		//将选中的城市信息保存到配置中
		SharedPreferences.Editor editor = mySettingPreferences.edit();
		editor.putInt("cityId", update.cityID);
		editor.putString("cityName", update.cityName);
		// The coordinates are stored as strings built by concatenating each number onto an empty
		// string.
		editor.putString("geoPt_latitude", "" + update.geoPt.latitude);
		editor.putString("geoPt_lontitude", "" + update.geoPt.longitude);
		// commit writes synchronously, so the choice is stored before the list redraws.
		editor.commit();
		//重新赋值
		mMyOfflineMapMorCityId = update.cityID;
		// The cache was updated first, so this redraw marks the new default without reading the
		// preferences again.
		notifyDataSetChanged();
	}
	class ViewHolder {
		TextView tv_CityName;
		TextView tv_Btn;
	}
}
