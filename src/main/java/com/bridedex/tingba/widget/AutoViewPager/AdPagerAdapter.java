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

public class AdPagerAdapter extends BasePagerAdapter {

	/**
	 * Current context
	 */
	private Context context;

	/**
	 * Images bitmap
	 */
	private List<Bitmap> bitmaps;

	/**
	 * Bitmaps info
	 */
	private List<String> descriptions;

	/**
	 * Image on click handler
	 */
	private Handler clickHandler;

	/**
	 * Total images
	 */
	private int imageCount;

	/**
	 * Whether the pager loops infinitely
	 */
	private boolean infiniteLoop;

	/**
	 * AdPagerAdapter constructor, to instantiate {@link #context},
	 * {@link #bitmaps} and {@link #clickHandler}
	 * 
	 * @param context
	 *            Current context
	 * @param imageBitmapList
	 *            Images bitmap
	 * @param imageDescList
	 *            Images desc
	 * @param onImageClickHandler
	 *            Image on click handler
	 */
	public AdPagerAdapter(Context context, List<Bitmap> imageBitmapList,
			List<String> imageDescList, Handler onImageClickHandler) {
		this.context = context;
		this.bitmaps = imageBitmapList;
		this.descriptions = imageDescList;
		// Fixed at construction and used as the modulo in loop mode. It must match the bitmap
		// count.
		this.imageCount = imageBitmapList.size();
		this.clickHandler = onImageClickHandler;
		// Disable the infinite loop
		this.infiniteLoop = false;
	}

	@Override
	public int getCount() {
		// A single image never loops. In loop mode 3 images give 150000 pages, so swiping appears
		// endless.
		return (bitmaps.size() == 1) ? 1 : (infiniteLoop) ? bitmaps.size()
				* 50000 : bitmaps.size();
	}

	/**
	 * get the real position if in infinite mode
	 */
	private int getRealPosition(int position) {
		// In loop mode, position 7 with 3 images maps to index 1.
		return (bitmaps.size() == 1) ? position : (infiniteLoop) ? position
				% imageCount : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_ad_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.adImg);
			holder.description = (TextView) convertView.findViewById(R.id.text_Desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置imageView属性为FIT_XY
		holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.image.setImageBitmap(bitmaps.get(getRealPosition(position)));
		// The tag holds the raw page position. The click handler reduces it with the same modulo
		// before sending it as the message code.
		holder.image.setTag(position);
		if (clickHandler != null) {
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int i = (Integer) v.getTag();
					// Send the message from here
					clickHandler
							.sendEmptyMessage((infiniteLoop) ? i % imageCount
									: i);
				}
			});
		}

		// When present, descriptions must share the bitmaps' indexing.
		if (descriptions != null) {
			holder.description.setText(descriptions.get(getRealPosition(position)));
			holder.description.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	/**
	 * Get infiniteLoop for the inner of current AdPager
	 */
	public boolean isInfiniteLoop() {
		return infiniteLoop;
	}

	/**
	 * Set infiniteLoop For current AdPager.
	 * 
	 * @param isInfiniteLoop
	 *            The boolean value
	 * @return this AdPagerAdapter
	 */
	public AdPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.infiniteLoop = isInfiniteLoop;
		return this;
	}

	private static class ViewHolder {
		ImageView image;
		TextView description;
	}
}
