/*
 * Shows a swipeable series of full-page images from the asset folder img/guide, with a dot
 * indicator and a start button. onCreate builds every page view up front into the pages list,
 * which the inner adapter then serves by index, and the dots are sized to the same count. Each
 * page change moves the dot and shows the start button only on the last page. Tapping the button
 * opens the parking main screen with a fade and closes this screen.
 */
package com.bridedex.tingba;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.function.parking.ParkingMainActivity;
import com.bridedex.tingba.util.AssetsUtils;
import com.bridedex.tingba.widget.gallery.DotsPageView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * First-run guide. WelcomeActivity has already stored the "seen" flag before opening it. One page per
 * image under the assets folder img/guide, in name order; the start button opens the parking main
 * screen as WelcomeActivity does on later runs.
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private static final String GUIDE_PATH = "img/guide";

	@ViewInject(id = R.id.viewPager)
	ViewPager viewPager;
	@ViewInject(id = R.id.dots)
	DotsPageView dotsView;
	/**
	 * The annotation library fills these fields from the layout. click names btnStartOnClick as
	 * the tap handler, so renaming that method unhooks the button.
	 */
	@ViewInject(click = "btnStartOnClick", id = R.id.view_BtnStart)
	View startView;

	/**
	 * The page views are built once in onCreate, and the adapter adds and removes these same
	 * instances rather than inflating new ones.
	 */
	private List<View> pages = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		List<String> names = AssetsUtils.getFileNamesInPath(this, GUIDE_PATH);
		// A null name list leaves pages empty, which gives a pager with no pages and a visible
		// start button.
		if (names != null) {
			for (String name : names) {
				// Inflated with no parent; the pager attaches it to its container in
				// instantiateItem.
				View page = View.inflate(this, R.layout.layout_guide_page_item, null);
				AssetsUtils.viewSetImage(this, page.findViewById(R.id.img), GUIDE_PATH + "/" + name);
				pages.add(page);
			}
		}
		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setOnPageChangeListener(this);
		dotsView.setSize(pages.size());
		// The pager does not report its first page, so the first page's state is applied by hand:
		// dot 0, and the start button visible when there is one page or none.
		onPageSelected(0);
	}

	public void btnStartOnClick(View v) {
		startActivity(new Intent(this, ParkingMainActivity.class));
		// The fade replaces the default activity transition and must come right after
		// startActivity.
		overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
		// finish takes the guide off the back stack, so Back from the main screen does not return
		// here.
		finish();
	}

	@Override
	public void onPageSelected(int position) {
		// position indexes both the dots and the pages list.
		dotsView.setCurDotIndex(position);
		// The start button shows on the last page, or at once when there are no pages.
		startView.setVisibility(position >= pages.size() - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its own key, because instantiateItem returns the view itself, so an
			// identity check is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// This only detaches the view. It stays in pages and is added again when the user
			// swipes back.
			container.removeView((View) object);
		}
	}
}
