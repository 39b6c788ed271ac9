/*
 * Lists downloaded offline cities and lets the user pick one as the default city, stored in
 * SharedPreferences. The constructor reads the stored city id. getView marks the matching row as
 * default with a disabled button, and falls back to the current location's city code when nothing
 * is stored. onClick writes the chosen city to preferences, updates the in-memory id, redraws, and
 * passes the row position to the Handler.
 */
package com.bridedex.tingba.adapter.offline;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.MyLocationBean;

import java.util.ArrayList;

/**
 * 切换城市
 */
public class SwitchCityAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Marks the placeholder so a recycled one is never cast to ViewHolder in getView.
     */
    private final String headTag = "headView";
    private Context context;
    private ArrayList<MKOLUpdateElement> elements;
    private MyLocationBean location;
    private SharedPreferences preferences;
    private View headView;
    /**
     * Id of the chosen city; onClick keeps it in step with the "cityId" preference, so redraws
     * need no preference read.
     */
    private int selectedCityId;

    private Handler handler;

    public SwitchCityAdapter(Context context, ArrayList<MKOLUpdateElement> mAllUpdateInfo, MyLocationBean myLocationInfo, SharedPreferences mySettingPreferences, Handler cityChosenHandler) {
        this.context = context;
        this.handler = cityChosenHandler;
        this.elements = mAllUpdateInfo;
        this.location = myLocationInfo;
        this.preferences = mySettingPreferences;
        /**
         * selectedCityId从Setting配置文件中获取，未选择时为-1
         */
        selectedCityId = mySettingPreferences.getInt("cityId", -1);

        headView = View.inflate(context, R.layout.layout_list_item_not_data, null);
        TextView text = (TextView) headView.findViewById(R.id.text);
        text.setText("您还没有下载离线城市地图哦!");

        headView.setTag(headTag);
    }

    @Override
    public int getCount() {
        // One slot for the placeholder row when no cities are listed.
        return elements.isEmpty() ? 1 : elements.size();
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

        if (elements.isEmpty()) {
            view = headView;
        } else {
            if (convertView == null || headTag.equals(convertView.getTag())) {
                view = View.inflate(context, R.layout.layout_switch_city_list_item, null);
                holder = new ViewHolder();
                holder.cityName = (TextView) view.findViewById(R.id.text_CityName);
                holder.button = (TextView) view.findViewById(R.id.text_Btn);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.cityName.setText(elements.get(position).cityName);
            holder.button.setTag(position);
            holder.button.setOnClickListener(this);

            // With no stored choice, the row whose cityID, as a string, equals the location's city
            // code is shown as default; e.g. cityID 10 matches only the code "10".
            if (selectedCityId == -1
                    && (String.valueOf(elements.get(position).cityID).equals(location.getCityCode()))) {
                holder.button.setText("默认");
                holder.button.setTextColor(context.getResources().getColor(R.color.app_text_gray));
                holder.button.setBackgroundColor(context.getResources().getColor(android.R.color.white));
                // The default row's button is disabled, so onClick is never reached for the city
                // already chosen.
                holder.button.setEnabled(false);
            } else {
                if (selectedCityId == elements.get(position).cityID) {
                    holder.button.setText("默认");
                    holder.button.setTextColor(context.getResources().getColor(R.color.app_text_gray));
                    holder.button.setBackgroundColor(context.getResources().getColor(android.R.color.white));
                    holder.button.setEnabled(false);
                } else {
                    holder.button.setText("选择");
                    holder.button.setTextColor(context.getResources().getColor(R.color.app_style_color));
                    holder.button.setBackgroundResource(R.drawable.selector_white_button_to_gray);
                    // All three properties are set again because the view may be recycled from a
                    // default row.
                    holder.button.setEnabled(true);
                }
            }

        }

        return view;
    }

    @Override
    public void onClick(View v) {

        int position = (int) v.getTag();

        MKOLUpdateElement info = elements.get(position);

        SharedPreferences.Editor editor = preferences.edit();

        // Stores id, name and coordinates, with latitude and longitude turned into strings by
        // concatenation.
        editor.putInt("cityId", info.cityID);
        editor.putString("cityName", info.cityName);
        editor.putString("geoPt_latitude", info.geoPt.latitude + "");
        editor.putString("geoPt_lontitude", info.geoPt.longitude + "");

        // commit writes synchronously, so the new city is saved before the Handler message goes
        // out.
        editor.commit();

        // Updating the field makes the next redraw move the default mark to this row without
        // rereading preferences.
        selectedCityId = info.cityID;

        notifyDataSetChanged();
        // the screen loads the chosen city's parks
        handler.sendEmptyMessage(position);

    }

    class ViewHolder {
        TextView cityName;
        TextView button;
    }

}
