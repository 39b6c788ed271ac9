/*
 * Builds a page with a grid menu and an auto-scrolling ad banner whose images are fetched from the
 * server. onCreate sizes the banner and fills the grid in setupViews, then loadAds requests the ad
 * list and starts one image load per ad. The image callbacks collect results by index until every
 * ad has answered, then fill the shared bitmaps list and post to showAdHandler, which builds the
 * pager and sets loaded. The loaded flag gates auto-scroll in onPause and onResume, and onDestroy
 * recycles the collected bitmaps.
 */
package com.bridedex.tingba.function.services;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.adapter2.ServiceMenuAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.base.BaseAdPagerChangeListener;
import com.bridedex.tingba.bean.AdBean;
import com.bridedex.tingba.imagecache.BitmapLoader;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.util.UrlBuilder;
import com.bridedex.tingba.widget.AutoViewPager.AdPagerAdapter;
import com.bridedex.tingba.widget.AutoViewPager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class GroupActivity extends BaseActivity {
    @ViewInject(id = R.id.title) TextView titleView;
    @ViewInject(id = R.id.gridView) GridView gridView;
    @ViewInject(id = R.id.layout_Ad) View adLayout;
    @ViewInject(id = R.id.autoviewpager_ad) AutoScrollViewPager adViewPager;
    @ViewInject(id = R.id.progressBar) ProgressBar progressBar;
    @ViewInject(id = R.id.layout_indicator) LinearLayout indicatorLayout;

    /**
     * Filled by loadAds; clickHandler indexes it with the pager position, so its order must match
     * bitmaps.
     */
    private ArrayList<AdBean> adList;
    /**
     * Holds one entry per ad in ad order, with null where that image failed to load.
     */
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    /**
     * Stays false until showAdHandler has set the pager adapter, so onPause and onResume never
     * start or stop an unconfigured pager.
     */
    private boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupon);

        setupViews();
        loadAds();
	}
    @Override
    protected void onDestroy() {
        // Null entries come from failed image loads and are skipped.
        for (Bitmap map: bitmaps) {
            if (map != null) {
                map.recycle();
            }
        }
        super.onDestroy();
    }
    private void setupViews() {
        //设置自动播放栏高度
        int height = StringUtils.getAutoScrollViewPagerHeight(this);
        adLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, height));
        adViewPager.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, height));

        //设置标题
        titleView.setText(getString(R.string.activity_groupon_titlebar));
        //设置GridView
        gridView.setAdapter(new ServiceMenuAdapter(this));
    }

    @SuppressLint("HandlerLeak")
    private Handler showAdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("GrouponActivity", "handleMessage");
            loaded = true;
            progressBar.setVisibility(View.GONE);
            adViewPager.setAdapter(new AdPagerAdapter(GroupActivity.this, bitmaps, null,
                    clickHandler).setInfiniteLoop(true));
            adViewPager.setOnPageChangeListener(
                    new BaseAdPagerChangeListener(GroupActivity.this, indicatorLayout, bitmaps));
            // 设置轮播
            adViewPager.setCurrentItem(bitmaps.size() * 20000);
            // 5500 ms between automatic page turns.
            adViewPager.setInterval(5500);
            adViewPager.setAutoScrollDurationFactor(1.5);
            adViewPager.startAutoScroll();
            super.handleMessage(msg);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler clickHandler = new Handler() {
      @Override
      public void handleMessage(android.os.Message msg) {
          // msg.what carries the clicked page position, used directly as an index into adList.
          int position = msg.what;
          if (adList != null) {
              StringUtils.intentToWebView(GroupActivity.this, adList.get(position).getWebUrl());
          }
          super.handleMessage(msg);
      }
    };

    @Override
    protected void onPause() {
        if (loaded) {
            adViewPager.stopAutoScroll();
        }
        super.onPause();
    }
    @Override
    protected void onResume() {
        if (loaded) {
            adViewPager.startAutoScroll();
        }
        super.onResume();
    }
    public void btnReturnOnClick(View v) {
		finish();
	}

    private void loadAds() {
        mBaseFinalHttp.get(UrlBuilder.buildGetUrl("getAdv", "G"), new AjaxCallBack<String>() {
            // Shared by every image callback of this one request; the TreeMap keeps keys sorted,
            // so results arriving out of order are still read back in ad order.
            TreeMap<Integer,Bitmap> bitmapsByIndex = new TreeMap<Integer, Bitmap>();

            @Override
            public void onSuccess(String s) {
                Log.d("GrouponActivity", s);

                if (JsonUtils.getJsonObj(s) == null) {
                    ToastUtils.showToast(GroupActivity.this, getString(R.string.toast_services_connect_fail));
                } else {
                    adList = JsonUtils.getAdImgUrlFromJson(s);

                    // size is fixed here. With an empty list no load starts, so the progress bar
                    // is hidden at once.
                    final int size = adList.size();
                    Log.d("GrouponActivity", "size:" + size);
                    if (size == 0) {
                        progressBar.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < adList.size(); i++) {
                        BitmapLoader loader = new BitmapLoader();
                        // Each load is tagged with i + 1, which comes back as obj; with 3 ads
                        // finishing in order 2, 3, 1, the map reaches size 3 only on the last
                        // callback and values() yields images 1, 2, 3.
                        loader.ajaxRequestImage(GroupActivity.this,
                                i+1,
                                com.bridedex.tingba.Cons.URL.SERVERS + "/service/m/CallAction!downloadImg.action?path="
                                        + adList.get(i).getUrl(),
                                mBaseFinalBitmap,
                                new BitmapLoader.LoadCallback() {
                                    @Override
                                    public void onSuccess(Bitmap b, Object obj) {
                                        Log.d("GrouponActivity", "onSuccess:"+(Integer)obj);
                                        bitmapsByIndex.put((Integer)obj, b);
                                        judgeShowViewPager();
                                    }
                                    @Override
                                    public void onFail(Object obj) {
                                        Log.d("GrouponActivity", "onFail:"+(Integer)obj);
                                        // A failed load still counts toward the total, with a null
                                        // image, so one failure does not hold back the banner.
                                        bitmapsByIndex.put((Integer)obj, null);
                                        judgeShowViewPager();
                                    }
                                    public void judgeShowViewPager() {
                                        // Only when every ad has answered are the images copied
                                        // and the banner shown.
                                        if (bitmapsByIndex.size() == size) {
                                            bitmaps.addAll(bitmapsByIndex.values());
                                            //传递显示图片
                                            showAdHandler.sendEmptyMessage(0);
                                        }
                                    }
                                });
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // On request failure the spinner is hidden and no pager is set up, so loaded stays
                // false.
                progressBar.setVisibility(View.GONE);
                ToastUtils.showToast(GroupActivity.this, getString(R.string.toast_services_connect_fail));
            }
        });
    }
}
