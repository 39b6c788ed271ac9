/*
 * Lists offline map downloads, showing each city's name, a size or status text, and one action
 * button whose label depends on the element's status code. Tapping the button makes MKOfflineMap
 * start, pause or remove that city's map, chosen by the same status code. It then sends the
 * handler a Message whose arg1 is the position and whose what is one of the CLICK_ constants, so
 * the owner can refresh. The element list is shared with the caller and read afresh on every call.
 */
package com.bridedex.tingba.adapter.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.belvimex.bihutingche.R;

import java.util.ArrayList;

/**
 * 描述：离线地图管理列表Adapter
 */
@SuppressLint("DefaultLocale")
public class OfflineMapListAdapter extends BaseAdapter implements View.OnClickListener{
	/**
	 * 用于删除下载的地图
	 * 0 -> 开始下载
	 * 1 -> 正在下载
	 * 2 -> 等待下载
	 * 3 -> 暂停下载(下载未完成,但可以选择再次下载),
	 * 4 -> 下载完成
	 */
	public static final int CLICK_DELETE = 150011;
	/**
	 * The CLICK_ constants are the Message.what values sent to btnClickHandler, one for each kind
	 * of action taken.
	 */
	public static final int CLICK_PAUSE = 150012;
	public static final int CLICK_DOWNLOAD = 150013;
	private Context context;
	private ArrayList<MKOLUpdateElement> mMKOLUpdateElements;
	private MKOfflineMap mMKOfflineMap;
	private Handler btnClickHandler;
	public OfflineMapListAdapter(Context context,
			ArrayList<MKOLUpdateElement> mMKOLUpdateElements,
			MKOfflineMap mMKOfflineMap,
			Handler btnClickHandler) {
		this.context = context;
		this.mMKOLUpdateElements = mMKOLUpdateElements;
		this.mMKOfflineMap = mMKOfflineMap;
		this.btnClickHandler = btnClickHandler;
	}
	@Override
	public int getCount() {
		int count = mMKOLUpdateElements.size();
		return count;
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
		// A new row is inflated only when no recycled view is offered; otherwise its ViewHolder is
		// reused.
		if (convertView == null) {
			view = View.inflate(context, R.layout.layout_offline_map_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_CityName = (TextView) view.findViewById(R.id.text_CityName);
			viewHolder.tv_MapSize = (TextView) view.findViewById(R.id.text_MapSize);
			viewHolder.tv_Btn = (TextView) view.findViewById(R.id.text_Btn);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.tv_CityName.setText(mMKOLUpdateElements.get(position).cityName);
		// The tag and listener are set on every bind, because a recycled button may still hold
		// another row's position.
		viewHolder.tv_Btn.setTag(position);
		viewHolder.tv_Btn.setOnClickListener(this);
		switch (mMKOLUpdateElements.get(position).status) {
		case 0://开始下载
			viewHolder.tv_MapSize.setText("("+formatDataSize(mMKOLUpdateElements.get(position).serversize)+")");
			viewHolder.tv_Btn.setText("下载");
			break;
		case 1://正在下载
			viewHolder.tv_MapSize.setText("("+formatDataSize(mMKOLUpdateElements.get(position).size)+
					"/"+formatDataSize(mMKOLUpdateElements.get(position).serversize)+")");
			viewHolder.tv_Btn.setText("暂停");
			break;
		case 2://等待下载
			viewHolder.tv_MapSize.setText("(等待中)");
			viewHolder.tv_Btn.setText("取消");
			break;
		case 3://暂停下载
			// A paused element whose downloaded size has reached the server size is treated as
			// complete. Its status is rewritten to 4 so that a later tap removes the map instead
			// of restarting the download.
			if(mMKOLUpdateElements.get(position).size == mMKOLUpdateElements.get(position).serversize){
				mMKOLUpdateElements.get(position).status = 4;
				viewHolder.tv_MapSize.setText("(已完成)");
				viewHolder.tv_Btn.setText("删除");
			}else{
				viewHolder.tv_MapSize.setText("("+formatDataSize(mMKOLUpdateElements.get(position).size)+
						"/"+formatDataSize(mMKOLUpdateElements.get(position).serversize)+")");
				viewHolder.tv_Btn.setText("继续下载");
			}
			break;
		case 4://下载完成
			viewHolder.tv_MapSize.setText("(已完成)");
			viewHolder.tv_Btn.setText("删除");
			break;
		// Any unknown status code is shown as abnormal and offers deletion.
		default://异常处理
			viewHolder.tv_MapSize.setText("(异常状态)");
			viewHolder.tv_Btn.setText("删除");
			break;
		}
		return view;
	}
	
	/**
	 * Sizes below 1048576 show whole kilobytes through integer division, so 524288 gives "512K"
	 * and 1000 gives "0K". Larger sizes show megabytes with one decimal, so 1572864 gives "1.5M".
	 */
	private String formatDataSize(int size) {
		String ret = "";
		if (size < (1024 * 1024)) {
			ret = String.format("%dK", size / 1024);
		} else {
			ret = String.format("%.1fM", size / (1024 * 1024.0));
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		// The position comes from the tag set in getView.
		int position = (Integer) v.getTag();
		Message msg = new Message();
		msg.arg1 = position;
		// Statuses 0 and 3 start the download, 1 and 2 pause it, and 4 and any other code remove
		// the map. This mirrors the button labels chosen in getView.
		switch (mMKOLUpdateElements.get(position).status) {
		case 0://开始下载
			mMKOfflineMap.start(mMKOLUpdateElements.get(position).cityID);
			msg.what = CLICK_DOWNLOAD;
			break;
		case 1://正在下载
			mMKOfflineMap.pause(mMKOLUpdateElements.get(position).cityID);
			msg.what = CLICK_PAUSE;
			break;
		case 2://等待下载
			mMKOfflineMap.pause(mMKOLUpdateElements.get(position).cityID);
			msg.what = CLICK_PAUSE;
			break;
		case 3://暂停下载
			mMKOfflineMap.start(mMKOLUpdateElements.get(position).cityID);
			msg.what = CLICK_DOWNLOAD;
			break;
		case 4://下载完成
			mMKOfflineMap.remove(mMKOLUpdateElements.get(position).cityID);
			msg.what = CLICK_DELETE;
			break;
		default://异常处理
			mMKOfflineMap.remove(mMKOLUpdateElements.get(position).cityID);
			msg.what = CLICK_DELETE;
			break;
		}
		// The message goes out after the SDK call. onClick neither changes the list nor redraws
		// it, so refreshing is left to the handler's owner.
		btnClickHandler.sendMessage(msg);
	}
	class ViewHolder{
		TextView tv_CityName;
		TextView tv_MapSize;
		TextView tv_Btn;
	}
}
