/*
 * Lists message-box entries and, in edit mode, deletes them one at a time from both the list and
 * the local database. The adapter shares the caller's list and an edit flag that setStateEditor
 * toggles. getView swaps each row's icon between a delete icon and a type icon depending on that
 * flag, and the icon's tag carries the row position for onClick. When a delete empties the list,
 * edit mode is switched off and the Handler gets message 0.
 */
package com.bridedex.tingba.adapter.msgbox;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.MsgBoxBean;
import com.bridedex.tingba.db.MessageBoxDbHelper;

import java.util.ArrayList;

/**
 * 消息盒子适配器
 */
public class MsgBoxAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Marks the placeholder view so a recycled placeholder is never cast to ViewHolder.
     */
    private final String headTag = "viewHeader";
    private Context context;
    private ArrayList<MsgBoxBean> messages;
    private Handler handler;
    private boolean editMode;
    private View headView;

    public MsgBoxAdapter(Context context, ArrayList<MsgBoxBean> mArrMsg, Handler removeAllMsgHandler, boolean isStateEditor) {
        this.context = context;
        messages = mArrMsg;
        handler = removeAllMsgHandler;
        editMode = isStateEditor;

        headView = View.inflate(context, R.layout.layout_list_item_not_data, null);
        TextView text = (TextView) headView.findViewById(R.id.text);
        text.setText("您还没有任何消息");

        headView.setTag(headTag);
    }

    /**
     * Refreshing right away redraws every visible icon for the new mode.
     */
    public void setStateEditor(boolean isStateEditor) {
        editMode = isStateEditor;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra slot for the placeholder row when there are no messages.
        return messages.isEmpty() ? 1 : messages.size();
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

        if (messages.isEmpty()) {
            view = headView;
        } else {
            // Skips a recycled placeholder, whose String tag would fail the ViewHolder cast.
            if (convertView == null || headTag.equals(convertView.getTag())) {
                view = View.inflate(context, R.layout.layout_msg_box_list_item, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) view.findViewById(R.id.img);
                holder.title = (TextView) view.findViewById(R.id.text_Title);
                holder.datetime = (TextView) view.findViewById(R.id.text_Datetime);
                holder.content = (TextView) view.findViewById(R.id.text_Content);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            if (editMode) {
                holder.icon.setImageResource(R.drawable.selector_clear_edittext);
            } else {
                // Types "1" and "2" get their own icons; any other value, including null, falls
                // through to the third icon.
                if ("1".equals(messages.get(position).getType())) {
                    holder.icon.setImageResource(R.drawable.ic_msgbox_type1);
                } else if ("2".equals(messages.get(position).getType())) {
                    holder.icon.setImageResource(R.drawable.ic_msgbox_type2);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_msgbox_type3);
                }
            }

            holder.icon.setTag(position);
            holder.icon.setOnClickListener(this);
            holder.title.setText(messages.get(position).getTitle());
            holder.datetime.setText(messages.get(position).getDatetime());
            holder.content.setText(messages.get(position).getContent());

        }

        return view;
    }

    @Override
    public void onClick(View v) {

        // Outside edit mode an icon tap has no effect.
        if (editMode) {
            int position = (int) v.getTag();
            String id = messages.get(position).getId();
            MessageBoxDbHelper dbHelper = new MessageBoxDbHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Removes the row whose _id equals this message's id; the database is opened and
            // closed again on each tap.
            db.delete("message_box", "_id=?", new String[]{id});
            db.close();
            // Removed after the database delete so the position still points at the same message;
            // later rows shift down by one, and the refresh below re-tags them.
            messages.remove(position);
            // Deleting the last message leaves nothing to edit, so the mode is reset here and the
            // Handler receives what = 0.
            if (messages.isEmpty()) {
                editMode = false;
                handler.sendEmptyMessage(0);
            }
            notifyDataSetChanged();
        }

    }

    class ViewHolder {
        ImageView icon;
        TextView title;
        TextView datetime;
        TextView content;
    }

}
