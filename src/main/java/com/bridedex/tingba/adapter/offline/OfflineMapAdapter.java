/*
 * Lists offline map cities with their download state and one action button per row that drives the
 * offline map object. getView picks each row's size text and button label from the element's
 * status. onClick uses the same status to start, pause or remove that city's map, then sends the
 * Handler a message with the row position in arg1 and a what code for the action. getView may
 * rewrite an element's status, so what a button does can depend on the row having been drawn.
 */
package com.bridedex.tingba.adapter.offline;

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
 * Silences the lint warning for the String.format calls in formatSize, which use the default
 * locale.
 */
@SuppressLint("DefaultLocale")
public class OfflineMapAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private ArrayList<MKOLUpdateElement> elements;
    private MKOfflineMap offlineMap;
    private Handler handler;

    public OfflineMapAdapter(Context context, ArrayList<MKOLUpdateElement> mMKOLUpdateElements, MKOfflineMap mMKOfflineMap, Handler btnClickHandler) {
        this.context = context;
        this.elements = mMKOLUpdateElements;
        this.offlineMap = mMKOfflineMap;
        this.handler = btnClickHandler;
    }

    @Override
    public int getCount() {
        // No placeholder row here, so an empty list shows nothing.
        return elements.size();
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
        // 当缓存没有的时候
        if (convertView == null) {
            view = View.inflate(context, R.layout.layout_offline_map_list_item, null);
            holder = new ViewHolder();
            holder.cityName = (TextView) view.findViewById(R.id.text_CityName);
            holder.size = (TextView) view.findViewById(R.id.text_MapSize);
            holder.button = (TextView) view.findViewById(R.id.text_Btn);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.cityName.setText(elements.get(position).cityName);

        // onClick finds the element through the position stored in this tag, since one listener
        // serves every row.
        holder.button.setTag(position);
        holder.button.setOnClickListener(this);

        switch (elements.get(position).status) {
            case 0:
                // Status 0 shows only the full server size, e.g. "(1.5M)", with a download button.
                holder.size.setText("(" + formatSize(elements.get(position).serversize) + ")");
                holder.button.setText("下载");
                break;
            case 1: // 暂停
                holder.size.setText("(" + formatSize(elements.get(position).size)
                        + "/" + formatSize(elements.get(position).serversize) + ")");
                holder.button.setText("暂停");
                break;
            case 2: // 等待
                holder.size.setText("(等待中)");
                holder.button.setText("取消");
                break;
            case 3:
                // When the local size has reached the server size, the element is rewritten to
                // status 4 in the shared list, so later draws and clicks treat it as finished;
                // otherwise progress shows as "(local/server)".
                if (elements.get(position).size != elements.get(position).serversize) {
                    holder.size.setText("(" + formatSize(elements.get(position).size)
                            + "/" + formatSize(elements.get(position).serversize) + ")");
                    holder.button.setText("继续下载");
                } else {
                    elements.get(position).status = 4;
                    holder.size.setText("(已完成)");
                    holder.button.setText("删除");
                }
                break;
            case 4:
                holder.size.setText("(已完成)");
                holder.button.setText("删除");
                break;
            // Any other status shows an error label but still offers deletion.
            default:
                holder.size.setText("(异常状态)");
                holder.button.setText("删除");
                break;
        }

        return view;
    }

    /**
     * 格式化单位
     */
    private String formatSize(int size) {
        String ret;
        // Below 1024*1024 it shows whole K by integer division, e.g. 512000 gives "500K" and 1000
        // gives "0K"; from there on it shows M with one decimal place, e.g. 1572864 gives "1.5M".
        if (size < (1024 * 1024)) {
            ret = String.format("%dK", size / 1024);
        } else {
            ret = String.format("%.1fM", size / (1024 * 1024.0));
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        Message msg = new Message();
        msg.arg1 = position;
        // Statuses 0 and 3 start the download, 1 and 2 pause it, and 4 or any other value removes
        // the city; what gets a matching code for each of these three actions.
        switch (elements.get(position).status) {
            case 0: // 下载
                offlineMap.start(elements.get(position).cityID);
                msg.what = 150013;
                break;
            case 1: // 暂停
                offlineMap.pause(elements.get(position).cityID);
                msg.what = 150012;
                break;
            case 2: // 等待
                offlineMap.pause(elements.get(position).cityID);
                msg.what = 150012;
                break;
            case 3:
                offlineMap.start(elements.get(position).cityID);
                msg.what = 150013;
                break;
            case 4: // 已完成
                offlineMap.remove(elements.get(position).cityID);
                msg.what = 150011;
                break;
            default:
                offlineMap.remove(elements.get(position).cityID);
                msg.what = 150011;
                break;
        }
        // Sent after the map call, so the receiver sees the action already requested.
        handler.sendMessage(msg);

    }

    class ViewHolder {
        TextView cityName;
        TextView size;
        TextView button;
    }

}
