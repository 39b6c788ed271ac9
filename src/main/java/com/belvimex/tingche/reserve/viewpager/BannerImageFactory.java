/*
 * Builds one banner carousel page: the view_banner layout is inflated with no parent and cast to
 * DragImageView, then the shared ImageLoader instance loads the image at the given URI into it.
 */
package com.belvimex.tingche.reserve.viewpager;

import android.content.Context;
import android.view.LayoutInflater;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.widget.DragImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Banner里的轮播条目的视图创建工厂
 * 
 */
public class BannerImageFactory
{

	public BannerImageFactory()
	{
		super();
	}

	public static DragImageView getImageView(Context context, String uri)
	{
		DragImageView imageview = null;
		imageview = (DragImageView) LayoutInflater.from(context).inflate(R.layout.view_banner, null);
		ImageLoader.getInstance().displayImage(uri, imageview);
		
		return imageview;
	}
}
