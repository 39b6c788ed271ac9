package com.bridedex.tingba.widget.AutoViewPager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * PagerAdapter built like a list adapter: getView(position, convertView, container) makes a page,
 * and pages that leave the pager are handed back as convertView. notifyDataSetChanged rebinds
 * the pages on show.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private final ArrayList<View> mScrap = new ArrayList<View>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView = mScrap.isEmpty() ? null : mScrap.remove(mScrap.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		mScrap.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
