/*
 * Pages through a list of bitmaps with optional captions, reusing item views through a holder
 * stored as the view's tag. When infinite looping is on and there is more than one image, the page
 * count is multiplied by 50000 and each page index is reduced modulo the image count, so swiping
 * wraps around. A click sends the real image index as the what of an empty message to the given
 * handler.
 */
package com.bridedex.tingba.widget.AutoViewPager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

	private Context context;
	private List<Bitmap> imageBitmapList;
    private List<String> imageDescList;
    
	/**
	 * Captured once in the constructor and used as the modulus, while getCount reads the list's
	 * live size.
	 */
	private int size;
	private boolean isInfiniteLoop;

	private Handler onImageClickHandler;

	public ImagePagerAdapter(Context context, List<Bitmap> imageBitmapList, List<String> imageDescList, Handler onImageClickHandler) {
		this.context = context;
		this.imageBitmapList = imageBitmapList;
		this.imageDescList = imageDescList;
		this.size = imageBitmapList.size();
		this.onImageClickHandler = onImageClickHandler;
		isInfiniteLoop = false;
	}

	/**
	 * Three looped images give 150000 pages; a single image always gives 1, whatever the loop
	 * flag.
	 */
	@Override
	public int getCount() {
		// Infinite loop
		return imageBitmapList.size() == 1 ? 1 : isInfiniteLoop ? imageBitmapList.size() * 50000
				: imageBitmapList.size();

	}

	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// With three looped images, page 7 maps to 7 % 3 = 1.
		return imageBitmapList.size() == 1 ? position :  isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.layout_ad_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) view.findViewById(R.id.adImg);
			holder.textDesc = (TextView) view.findViewById(R.id.text_Desc);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.imageView.setImageBitmap(imageBitmapList.get(getPosition(position)));
		// Stores the page index so the click listener can read it back from the view it is given.
		holder.imageView.setTag(Integer.valueOf(position));
		if (onImageClickHandler != null) {
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					// Reduces the index like getPosition; with one image the only page is 0, so
					// the result matches there too.
					onImageClickHandler.sendEmptyMessage(isInfiniteLoop ? position % size : position);
				}
			});
		}
		// Captions are indexed like the bitmaps, so the list needs at least as many entries.
		if(imageDescList != null) {
			holder.textDesc.setText(imageDescList.get(getPosition(position)));
			holder.textDesc.setVisibility(View.VISIBLE);
		}
		return view;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so it can be chained after the constructor.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView textDesc;
	}
	
}
