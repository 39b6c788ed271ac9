/*
 * Shows route guidance strings one per row, picking a turn icon by searching each string for "调头"
 * (U-turn), "左转" (left) or "右转" (right).
 */
package com.bridedex.tingba.adapter.parking;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;

import java.util.ArrayList;

public class PathPlanningContentListApdater extends BaseAdapter {

	private Context context;
	private ArrayList<String> mContents;
	
	public PathPlanningContentListApdater(Context context, ArrayList<String> mContents) {
		super();
		this.context = context;
		this.mContents = mContents;
	}

	@Override
	public int getCount() {
		return mContents.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		View layout;
		ViewHolder holder;

		if (convertView == null) {

			layout = View.inflate(context,
					R.layout.layout_path_planning_content_list_item, null);
			holder = new ViewHolder();
			
			holder.tv_Content = (TextView)layout.findViewById(R.id.text_Content);
			holder.img_Icon = (ImageView)layout.findViewById(R.id.img_Icon);

			layout.setTag(holder);

		} else {

			layout = convertView;
			holder = (ViewHolder)layout.getTag();

		}
		
		String content = mContents.get(position);
		
		holder.tv_Content.setText(content);
		// The first match wins, so a string containing both "调头" and "左转" gets the U-turn icon. A
		// string with none of the three gets the forward icon.
		if (content.contains("调头")) {
			holder.img_Icon.setImageResource(R.drawable.ic_path_planning_guide_return);
		} else if (content.contains("左转")) {
			holder.img_Icon.setImageResource(R.drawable.ic_path_planning_guide_left);
		} else if (content.contains("右转")) {
			holder.img_Icon.setImageResource(R.drawable.ic_path_planning_guide_right);
		} else {
			holder.img_Icon.setImageResource(R.drawable.ic_path_planning_guide_forward);
		}

		return layout;
	}
	
	/**
	 * Cached child views of one inflated row, stored as the row's tag.
	 */
	class ViewHolder {
		TextView tv_Content;
		ImageView img_Icon;
	}

}
