package com.bridedex.tingba.widget.AutoViewPager;

/**
 * Same recycling getView(position, convertView, container) pager adapter as RecyclingPagerAdapter.
 */
public abstract class BasePagerAdapter extends RecyclingPagerAdapter {
}
