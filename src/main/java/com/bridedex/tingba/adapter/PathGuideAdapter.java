/*
 * Shows route guidance steps as text rows, each with a direction icon picked from words in the
 * step text.
 */
package com.bridedex.tingba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;

import java.util.ArrayList;

public class PathGuideAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> contents;

	public PathGuideAdapter(Context context, ArrayList<String> mContents) {
		this.context = context;
		this.contents = mContents;
	}

	@Override
	public int getCount() {
		// contents must not be null, and each string becomes one step row.
		return contents.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		View layout;
		GuideContentHolder holder;
		
		// Rows are recycled through the holder, and the icon is set on every bind, so a reused row
		// never keeps the previous step's arrow.
		if (convertView == null) {
			layout = View.inflate(context,
					R.layout.layout_path_planning_content_list_item, null);
			holder = new GuideContentHolder();
			holder.contentView = (TextView) layout.findViewById(R.id.text_Content);
			holder.iconView = (ImageView) layout.findViewById(R.id.img_Icon);
			layout.setTag(holder);
		} else {
			layout = convertView;
			holder = (GuideContentHolder) layout.getTag();
		}
		
		String content = contents.get(position);
		holder.contentView.setText(content);
		
		// The checks run in order, so a U-turn wins over a turn: a step containing both 调头 and 左转
		// gets the return icon, and a step with none of the three words gets the forward arrow.
		if(content.contains("调头")){
			holder.iconView.setImageResource(R.drawable.ic_path_planning_guide_return);
		}else if(content.contains("左转")){
			holder.iconView.setImageResource(R.drawable.ic_path_planning_guide_left);
		}else if(content.contains("右转")){
			holder.iconView.setImageResource(R.drawable.ic_path_planning_guide_right);
		}else{
			holder.iconView.setImageResource(R.drawable.ic_path_planning_guide_forward);
		}

		return layout;
	}

	class GuideContentHolder {
		TextView contentView;
		ImageView iconView;
	}
}
