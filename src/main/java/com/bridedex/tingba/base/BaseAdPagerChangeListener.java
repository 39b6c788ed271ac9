/*
 * Keeps a row of dot indicators in step with an ad ViewPager. The constructor adds one ImageView
 * per bitmap to the given layout, with the first marked as current. onPageSelected then marks only
 * the dot of the newly selected page.
 */
package com.bridedex.tingba.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvimex.bihutingche.R;

import java.util.List;

public class BaseAdPagerChangeListener implements ViewPager.OnPageChangeListener {
    private ImageView[] mImgIndicator;

    /**
     * An empty list adds no dots. Each dot gets a 10-pixel left margin.
     */
    public BaseAdPagerChangeListener(Context context, LinearLayout pagerIndicator, List<Bitmap> list) {
        mImgIndicator = new ImageView[list.size()];
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 0, 0, 0);

        for (int i = 0; i < list.size(); i++) {
            mImgIndicator[i] = new ImageView(context);
            if (i == 0) {
                mImgIndicator[i].setImageResource(R.drawable.ic_indicator_curr);
            } else {
                mImgIndicator[i].setImageResource(R.drawable.ic_indicator_mor);
            }
            pagerIndicator.addView(mImgIndicator[i], layoutParams);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < mImgIndicator.length; i++) {
            // The modulo lets page numbers past the last dot wrap around; with 3 dots, page 7
            // gives 7 % 3 = 1 and marks the second dot.
            if (i == (position % mImgIndicator.length)) {
                mImgIndicator[i].setImageResource(R.drawable.ic_indicator_curr);
            } else {
                mImgIndicator[i].setImageResource(R.drawable.ic_indicator_mor);
            }
        }
    }
}
