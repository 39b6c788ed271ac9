package com.bridedex.tingba.widget.gallery;

import com.bridedex.tingba.widget.AutoViewPager.RecyclingPagerAdapter;

/**
 * Page adapter of a GalleryEx: the recycling getView(position, convertView, container) pager
 * adapter.
 */
public abstract class GalleryAdapter extends RecyclingPagerAdapter {
}
