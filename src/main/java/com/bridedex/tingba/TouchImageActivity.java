/*
 * Full-screen image viewer that pages through images passed in the launching intent, either local
 * URIs or server paths fetched over the network. onCreate builds one page view per image into the
 * views list, and ImagePagerAdapter hands those prebuilt views to the ViewPager. refreshPager
 * attaches the adapter on its first call and only notifies it afterwards. For local URIs the pager
 * is attached once all views exist; for server paths it is attached when the first download
 * succeeds. Tapping any image closes the screen.
 */
package com.bridedex.tingba;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.imagecache.BitmapLoader;
import com.bridedex.tingba.widget.TouchImageView;

import java.util.ArrayList;
import java.util.List;

public class TouchImageActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
	/**
	 * Owned page views in pager order; the adapter reads this list directly, so index i here is
	 * page i.
	 */
	private List<View> views = new ArrayList<>();
	/**
	 * Page to open at, taken from the intent and defaulting to 0.
	 */
	private int currentPosition;
	private ImagePagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_touch_image);
		viewPager = (ViewPager) findViewById(R.id.pager);
		// Keeps one page on each side of the current one attached, so neighbours are ready when
		// the user swipes.
		viewPager.setOffscreenPageLimit(1);
		Intent intent = getIntent();
		ArrayList<String> arrUri = intent.getStringArrayListExtra("URI");
		ArrayList<String> arrUrl = intent.getStringArrayListExtra("URL");
		currentPosition = intent.getIntExtra("currentPosition", 0);

		// The URI list wins: server paths are used only when the URI list is missing or empty, and
		// with neither list the pager gets no adapter.
		if (arrUri != null && !arrUri.isEmpty()) {
			for (String uri : arrUri) {
				View view = View.inflate(this, R.layout.layout_touch_image_pager_item, null);
				TouchImageView image = (TouchImageView) view.findViewById(R.id.img);
				image.setOnClickListener(this);
				image.setImageURI(Uri.parse(uri));
				
				views.add(view);
			}
			// Called after the loop, so the adapter first sees the full page count and
			// setCurrentItem can reach currentPosition.
			refreshPager();
			viewPager.setCurrentItem(currentPosition);
		} else if (arrUrl != null && !arrUrl.isEmpty()) {
			for (String url : arrUrl) {
				View view = View.inflate(this, R.layout.layout_touch_image_pager_item, null);
				final TouchImageView image = (TouchImageView) view.findViewById(R.id.img);
				image.setOnClickListener(this);
				// Each path is appended to the download base URL and fetched asynchronously; the
				// page view is added to views right away, so pages keep their list order whatever
				// order downloads finish in.
				new BitmapLoader().ajaxRequestImage(this, 0,
						Cons.URL.DOWNLOAD_IMG + url,
						mBaseFinalBitmap, new BitmapLoader.LoadCallback() {
					
					@Override
					public void onSuccess(Bitmap response, Object tag) {
						image.setImageBitmap(response);
						boolean firstLoad = pagerAdapter == null;
						refreshPager();
						// Only the first success selects currentPosition; later arrivals keep the
						// page the user is on.
						if (firstLoad) {
							viewPager.setCurrentItem(currentPosition);
						}
					}
					
					@Override
					public void onFail(Object tag) {
						
					}
				});
				
				views.add(view);
			}
		}
	}
	
	/**
	 * First call creates and attaches the adapter; later calls only tell the existing adapter that
	 * its data changed.
	 */
	private void refreshPager() {
		if (pagerAdapter == null) {
			pagerAdapter = new ImagePagerAdapter();
			viewPager.setAdapter(pagerAdapter);
		} else {
			pagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Serves the prebuilt views; the object returned for a page is the view itself, which is why
	 * isViewFromObject compares identity.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(View container, int arg1, Object object) {
			((ViewPager) container).removeView(views.get(arg1));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
