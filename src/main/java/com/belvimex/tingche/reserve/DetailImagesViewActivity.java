/*
 * Shows a set of images in a full-width pager, with an optional save button that returns RESULT_OK
 * to the caller. The URLs and the button flag arrive through the Intent in onControllerInit. Once
 * the base controller creates content view type 1, setupViewPager builds the image views and
 * configures the CycleViewPager fragment. With more than one image the pager loops and
 * auto-scrolls, and it is sized to a 7:4 band centred on the screen. Tapping an image gives the
 * drag view the screen size minus the area above the visible window frame, measured on the first
 * global layout.
 */
package com.belvimex.tingche.reserve;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.base.ctl.BaseViewController;
import com.belvimex.tingche.reserve.viewpager.BannerImageFactory;
import com.belvimex.tingche.reserve.viewpager.CycleViewPager;
import com.belvimex.tingche.widget.DragImageView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

//预约模块
public class DetailImagesViewActivity extends BaseViewController implements View.OnClickListener
{	
	/**
	 * Copy of imageUrls in the same order; it is passed to the pager together with imageViews.
	 */
	private List<String> imageUrlList = new ArrayList<String>();
	/**
	 * When there is more than one URL, this holds len + 2 views: a copy of the last image, then
	 * every image, then a copy of the first, so the pager can wrap around.
	 */
	private List<DragImageView> imageViews = new ArrayList<DragImageView>();
	private CycleViewPager cycleViewPager;
	private boolean showButton = false;
	/**
	 * Top of the visible window frame in pixels. A value of 0 means it has not been measured yet,
	 * so it is read once and then reused.
	 */
	private int contentTop;
	private int screenWidth;
	private int screenHeight;
	private ViewTreeObserver viewTreeObserver;
	
		
	/**
	 * The URLs that this screen was started with, read from its Intent.
	 */
	private String[] imageUrls;
	
	/**
	 * Opens the viewer without the save button, because isShowBtn is absent and its default is
	 * false.
	 */
	public static void startMe(Activity act, String[] imags)
	{
		Intent i = new Intent(act, DetailImagesViewActivity.class);
		i.putExtra("imageUrls", imags);
		act.startActivity(i);
	}
	
	/**
	 * The caller receives RESULT_OK only when isShow is true and the user taps save.
	 */
	public static void startMeForResult(Activity act, int requestCode, String[] imags,boolean isShow)
	{
		Intent i = new Intent(act, DetailImagesViewActivity.class);
		i.putExtra("imageUrls", imags);
		i.putExtra("isShowBtn", isShow);
		act.startActivityForResult(i, requestCode);
	}

	@Override
	protected void onControllerInit(Bundle savedInstanceState)
	{
		Intent intent=getIntent();
		// imageUrls is set only here, and setupViewPager needs it to be non-null.
		if (intent!=null)
		{
			showButton = intent.getBooleanExtra("isShowBtn", false);
			imageUrls = intent.getStringArrayExtra("imageUrls");
		}else
		{
			showButton=false;
		}
	}

	@Override
	protected void onTitleInited()
	{
		setTitle("详情图");
		setRightButton(0);
		
	}

	@Override
	protected void onRightBtClick()
	{
		
		
	}

	@Override
	protected boolean onGoback()
	{
		return false;
	}

	@Override
	protected int onDataType()
	{
		return 0;
	}

	@Override
	protected int onCViewResId(int vType)
	{
		// Only view type 1 has a layout; every other type gets 0.
		if (vType == 1)
		{
			return R.layout.detail_images_view;
		}else
		{
			return 0;
		}
	}

	@Override
	protected void onCViewChanged(int vType, View cview)
	{
		
	}

	@Override
	protected void onCViewCreated(int vType, View cview)
	{
		if(vType==1)
		{
			setupViewPager();
		}
	}

	/**
	 * 创建循环滚动图片
	 */
	private void setupViewPager()
	{
		LinearLayout btnLayout = (LinearLayout)findViewById(R.id.btn_layout);
		// The save button's listener is attached only while the button layout is visible.
		if(showButton)
		{
			btnLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.save).setOnClickListener(this);
		}else
		{
			btnLayout.setVisibility(View.GONE);
			findViewById(R.id.save).setOnClickListener(null);
		}
		
		initImageLoader();
		// Precondition: imageUrls must be non-null by this point.
		int len=imageUrls.length; //取图片的长度
		boolean isMulti = false;
		cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.detail_img_view);
		for (int i = 0; i < len; i++)
		{
			imageUrlList.add(imageUrls[i]);
		}
		
		
		// For three URLs A, B, C, imageViews becomes C, A, B, C, A, and looping and auto-scroll
		// are turned on. With a single URL no padding views are added, and cycling, auto-scroll
		// and the click listener all stay off.
		if (len!=1)
		{
			isMulti = true;
			imageViews.add(BannerImageFactory.getImageView(this,imageUrlList.get(imageUrlList.size() - 1)));
		}
		for (int i = 0; i < imageUrlList.size(); i++)
		{
			imageViews.add(BannerImageFactory.getImageView(this,imageUrlList.get(i)));
		}
		if (len!=1)
		{
			imageViews.add(BannerImageFactory.getImageView(this,imageUrlList.get(0)));
		}
		
		cycleViewPager.setCycle(isMulti);
		if (isMulti) {
			// Only the multi-image case passes pageClickListener, so only then do taps reach the
			// DragImageView.
			cycleViewPager.setData(imageViews, imageUrlList, pageClickListener);
		}else {
			cycleViewPager.setData(imageViews, imageUrlList, null);
		}
		// 设置轮播
		cycleViewPager.setWheel(isMulti);

		// 设置轮播时间
		cycleViewPager.setTime(3000);
		// 设置圆点指示图标组居中显示
		cycleViewPager.setIndicatorCenter();
		
		int width = getDeviceWidth();
		
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)cycleViewPager.getViewPager().getLayoutParams();
		// The height is 4/7 of the screen width. For example, a width of 1080 gives 4320 / 7 = 617
		// px after integer division.
		layoutParams.height = width * 4 / 7;
		// This top margin centres the band vertically, counted from below the title bar. For
		// example, with a 1920 px height, 1080 px width and 144 px title bar, the margin is 960 -
		// 308 - 144 = 508.
		layoutParams.setMargins(0, getDeviceHeight() / 2 - width* 2 / 7 - getResources().getDimensionPixelOffset(R.dimen.app_titlebar_height), 0, 0);
		cycleViewPager.getViewPager().setLayoutParams(layoutParams);
	}

	
	
	 
	
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.save:
				setResult(Activity.RESULT_OK);
				finish();
		break;
		}
		
	}
	
	 // 点击图片时把可用的屏幕尺寸交给拖动图片控件
	 private CycleViewPager.OnImageClickListener pageClickListener = new CycleViewPager.OnImageClickListener() {
			
			@Override
			public void onImageClick(String info, int position,View imageView) {
				 // The cast requires every clicked page view to be a DragImageView.
				 final DragImageView dragImageView = (DragImageView)imageView;
				dragImageView.setmActivity(DetailImagesViewActivity.this);
				WindowManager manage = getWindowManager();
				screenWidth = manage.getDefaultDisplay().getWidth();
				screenHeight = manage.getDefaultDisplay().getHeight();
				viewTreeObserver = dragImageView.getViewTreeObserver();
				// The sizes are applied in a layout callback so that the window's visible frame is
				// known when it is read.
				viewTreeObserver .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (contentTop == 0) {		
						Rect frame = new Rect();
						getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
						contentTop = frame.top;
						}
						// The height passed is the screen height minus the space above the visible
						// frame; the width is the full screen width.
						dragImageView.setScreen_H(screenHeight-contentTop);
						dragImageView.setScreen_W(screenWidth);
					}
				});
			}
		};
	
	public int getDeviceWidth() {
		// 取得窗口属性
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		return screenWidth;
	}
	
	
	public  int getDeviceHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		return screenHeight;
	}
	/**
	 * 初始化图片加载器
	 */
	private void initImageLoader() {
		// Shows the stub image while loading, icon_empty for an empty URI and icon_error on
		// failure. Images are cached both in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.parking_detail_port)
				.showImageForEmptyUri(R.drawable.icon_empty).showImageOnFail(R.drawable.icon_error).cacheInMemory(true).cacheOnDisc(true)
				.build();
		// Loader threads run two steps below normal priority and keep one size of each image in
		// memory. Disk cache files are named by an MD5 hash of the URI, and the newest queued
		// request is served first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(options).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

}
