/*
 * Backs a message list with a caller-owned ArrayList of MsgBoxBean, and shows a single placeholder
 * row when the list is empty. In edit state each row's icon acts as a delete button. Tapping it
 * deletes the message's row from the "message_box" table, removes the entry from the same list in
 * place, and redraws. When the last message goes, the adapter leaves edit state and sends message
 * 0 to the supplied handler.
 */
package com.bridedex.tingba.adapter.user;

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
import com.bridedex.tingba.db.MessageBoxDataBase;

import java.util.ArrayList;

public class MsgBoxListAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Tag that marks the placeholder view, so getView can tell it from a recycled item row, whose
	 * tag is a ViewHolder.
	 */
	private final String TAG_HEAD = "viewHeader";
	private Context context;
	private View viewHeader;
	private ArrayList<MsgBoxBean> mArrMsg;
	private Handler removeAllMsgHandler;
	private boolean isStateEditor = false;

	public MsgBoxListAdapter(Context context, ArrayList<MsgBoxBean> mArrMsg,
			Handler removeAllMsgHandler, boolean isStateEditor) {
		this.context = context;
		this.mArrMsg = mArrMsg;
		this.removeAllMsgHandler = removeAllMsgHandler;
		this.isStateEditor = isStateEditor;
		viewHeader = View.inflate(context, R.layout.layout_list_item_not_data,
				null);
		TextView text = (TextView) viewHeader.findViewById(R.id.text);
		text.setText("您还没有任何消息");
		viewHeader.setTag(TAG_HEAD);
	}

	public void setStateEditor(boolean isStateEditor) {
		this.isStateEditor = isStateEditor;
		// Redraws every visible row, so each icon switches between the delete image and its type
		// image.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returns 1 when empty, so the list shows the single placeholder row: 0 messages gives 1
		// row, 3 messages give 3.
		return (mArrMsg.isEmpty()) ? 1 : mArrMsg.size();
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

		if (mArrMsg.isEmpty()) {
			layout = viewHeader;
		} else {
			ViewHolder holder = null;
			// A recycled placeholder carries a String tag rather than a ViewHolder, so it is
			// replaced by a fresh item layout instead of being cast.
			if (layout == null
					|| TAG_HEAD.equals(layout.getTag())) {
				layout = View.inflate(context,
						R.layout.layout_msg_box_list_item, null);
				holder = new ViewHolder();
				holder.img = (ImageView) layout.findViewById(R.id.img);
				holder.tv_Title = (TextView) layout
						.findViewById(R.id.text_Title);
				holder.tv_Datetime = (TextView) layout
						.findViewById(R.id.text_Datetime);
				holder.tv_Content = (TextView) layout
						.findViewById(R.id.text_Content);
				layout.setTag(holder);
			} else {
				holder = (ViewHolder) layout.getTag();
			}

			// img
			if (isStateEditor) {
				holder.img.setImageResource(R.drawable.selector_clear_edittext);
			} else {
				// Types "1" and "2" have their own icons; any other value, including null, falls
				// through to the third icon.
				if ("1".equals(mArrMsg.get(position).getType())) {
					holder.img.setImageResource(R.drawable.ic_msgbox_type1);
				} else if ("2".equals(mArrMsg.get(position).getType())) {
					holder.img.setImageResource(R.drawable.ic_msgbox_type2);
				} else {
					holder.img.setImageResource(R.drawable.ic_msgbox_type3);
				}
			}
			// onClick reads this position to find the message to delete. It is rewritten on every
			// bind because rows are recycled.
			holder.img.setTag(position);
			holder.img.setOnClickListener(this);

			// tv_Title
			holder.tv_Title.setText(mArrMsg.get(position).getTitle());

			// tv_Datetime
			holder.tv_Datetime.setText(mArrMsg.get(position).getDatetime());

			// tv_Content
			holder.tv_Content.setText(mArrMsg.get(position).getContent());
		}
		return layout;
	}

	@Override
	public void onClick(View v) {
		// Taps outside edit state do nothing.
		if (isStateEditor) {
			int position = (Integer) v.getTag();
			String id = mArrMsg.get(position).getId();
			MessageBoxDataBase dbHelper = new MessageBoxDataBase(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// The database row is matched on _id using the bean's id. The helper and connection
			// are opened and closed on each tap.
			db.delete("message_box", "_id=?",
					new String[] { id });
			db.close();

			// Removing by int index shifts the later entries up. The notifyDataSetChanged below
			// rebinds those rows, so their icon tags get the new positions.
			mArrMsg.remove(position);
			if(mArrMsg.isEmpty()){
				// The last message was deleted: edit state is cleared here, and the handler is
				// told with what = 0.
				isStateEditor = false;
				removeAllMsgHandler.sendEmptyMessage(0);
			}
			this.notifyDataSetChanged();
		}
	}

	class ViewHolder {
		ImageView img;
		TextView tv_Title;
		TextView tv_Datetime;
		TextView tv_Content;
	}
}
