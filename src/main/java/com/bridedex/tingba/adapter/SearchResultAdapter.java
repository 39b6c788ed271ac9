/*
 * Lists coordinate search results with a name line, highlighted by the current keyword, and an
 * address line. When there are no results it shows one fixed "搜索无结果" row instead.
 * updateResultAndUi swaps the results and redraws, while setKeyWord only stores the keyword, which
 * takes effect at the next bind.
 */
package com.bridedex.tingba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.CoordInfoBean;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CoordInfoBean> results;
	private String keyWord;
	// 查询结果为空的样式
	private View footerView;
	private final String footerTag = "viewHeader";// item标识

	public SearchResultAdapter(Context context,
			ArrayList<CoordInfoBean> arrSearchResults) {
		this.context = context;
		this.results = arrSearchResults;
		this.footerView = View.inflate(context,
				R.layout.layout_search_history_list_footer, null);
		TextView msg = (TextView) footerView.findViewById(R.id.text);
		msg.setText("搜索无结果");
		footerView.setTag(footerTag);
	}

	// ----------------------------- 自定义 -------------------------------------
	/**
	 * 更新搜索结果并刷新界面
	 */
	public void updateResultAndUi(ArrayList<CoordInfoBean> arrSearchResults) {
		this.results = arrSearchResults;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reports one row for an empty list so the no-result row appears, while isEmpty below
		// still reports the data as empty.
		return results.isEmpty() ? 1 : results.size();
	}

	@Override
	public boolean isEmpty() {
		// The 搜索无结果 row is no result.
		return results.isEmpty();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (results.isEmpty())
			return footerView;

		View layout;
		ResultHolder holder;

		// The no-result view carries a String tag instead of a ResultHolder, so it is never
		// recycled as a result row.
		if (convertView == null || footerTag.equals(convertView.getTag())) {
			layout = View.inflate(context,
					R.layout.layout_park_search_result_list_item, null);
			holder = new ResultHolder();
			holder.nameView = (TextView) layout.findViewById(R.id.text_ParkName);
			holder.addressView = (TextView) layout.findViewById(R.id.text_Address);
			layout.setTag(holder);
		} else {
			layout = convertView;
			holder = (ResultHolder) layout.getTag();
		}

		// keyWord is null until setKeyWord is called, and that null is passed on as it is.
		holder.nameView.setText(results.get(position).getDes4Spannable(keyWord));
		holder.addressView.setText(results.get(position).getAddr());

		return layout;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	class ResultHolder {
		TextView nameView;
		TextView addressView;
	}
}
