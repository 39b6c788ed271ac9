/*
 * Switches an activity between four full-screen states: loading spinner, main content, no-network
 * card and timeout card. cvType remembers the current state, so each setter rebuilds the layout
 * only when the state actually changes. It starts at 0, which matches no constant, so the first
 * call of any setter always applies. Clicks on the two error cards go to subclass hooks, and
 * drawing the main content is left to onSetMainContentView.
 */
package com.bridedex.tingba.base;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.belvimex.bihutingche.R;

public abstract class ContentViewBaseActivity extends BaseActivity {

	public static final int CV_TYPE_LOAD = 1;
	public static final int CV_TYPE_MAIN = 2;
	public static final int CV_TYPE_NET_UNABLE = 3;
	public static final int CV_TYPE_NET_TIME_OUT = 4;

	protected int cvType;

	public void setLoadingContentView() {
		if (cvType != CV_TYPE_LOAD) {
			cvType = CV_TYPE_LOAD;
			setContentView(R.layout.content_view_loading);
			
			ImageView mImgProgress = (ImageView)findViewById(R.id.loading_animation);
			// Pivoting at half of the view's own width and height spins the image about its
			// centre, one 359 degree turn every 2000 ms, restarting forever at constant speed.
			RotateAnimation mAnim = new RotateAnimation(0.0f, 359.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			mAnim.setDuration(2000);
			mAnim.setRepeatCount(Animation.INFINITE);
			mAnim.setFillAfter(true);
			mAnim.setRepeatMode(Animation.RESTART);
			mAnim.setInterpolator(new LinearInterpolator());
			mAnim.setStartTime(Animation.START_ON_FIRST_FRAME);
			mImgProgress.startAnimation(mAnim);
		}
	}

	public void setNetUnableContentView() {
		if (cvType != CV_TYPE_NET_UNABLE) {
			cvType = CV_TYPE_NET_UNABLE;
			setContentView(R.layout.content_view_net_unable);
			// The click listener is attached again on each switch because setContentView creates
			// new views.
			findViewById(R.id.net_unable).setOnClickListener(mContentListener);
		}
	}

	public void setNetTimeOutContentView() {
		if (cvType != CV_TYPE_NET_TIME_OUT) {
			cvType = CV_TYPE_NET_TIME_OUT;
			setContentView(R.layout.content_view_net_time_out);
			findViewById(R.id.net_timeout).setOnClickListener(mContentListener);
		}
	}

	public void setMainContentView() {
		if (cvType != CV_TYPE_MAIN) {
			cvType = CV_TYPE_MAIN;
			onSetMainContentView();
		}
	}

	public abstract void onSetMainContentView();

	public abstract void onNetUnableContentViewClick();

	public abstract void onNetTimeOutContentViewClick();

	/** 无网络卡片画面或者网络超时卡片画面监听 */
	private View.OnClickListener mContentListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches by the clicked view's id; any other id is ignored.
			switch (v.getId()) {
			case R.id.net_unable:
				onNetUnableContentViewClick();
				break;
			case R.id.net_timeout:
				onNetTimeOutContentViewClick();
				break;
			}
		}
	};
}
