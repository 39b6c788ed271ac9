/*
 * Shows a grid of services under an auto-scrolling ad banner. onCreate sizes the banner area and
 * sets the grid adapter, then loadAds requests the ad list. Each ad's image is fetched by its own
 * BitmapLoader, tagged with its 1-based index, and collected in a TreeMap keyed by that index.
 * When every ad has reported success or failure, the bitmaps are appended to adBitmaps in ad order
 * and imageLoadedHandler is messaged. The handler builds the pager, starts auto-scroll and sets
 * adLoaded, which onPause and onResume check before stopping or restarting the scroll. onDestroy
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
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.adapter2.ServiceGridAdapter;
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

/**
 * @category 便民服务主界面
 */
public class ServicesMainActivity extends BaseActivity {

    /* bind view */
    @ViewInject(id = R.id.gridView)
    GridView serviceGrid;
    @ViewInject(id = R.id.layout_Ad)
    View adLayout;
    @ViewInject(id = R.id.autoviewpager_ad)
    AutoScrollViewPager adViewPager;
    @ViewInject(id = R.id.progressBar)
    ProgressBar loadingBar;
    @ViewInject(id = R.id.layout_indicator)
    LinearLayout indicatorLayout;

    /* param */
    private ArrayList<AdBean> adBeans;
    /**
     * Holds one entry per ad in adBeans order; an ad whose image failed contributes a null entry.
     */
    private List<Bitmap> adBitmaps = new ArrayList<Bitmap>();
    /**
     * Stays false until the pager has an adapter, so onPause and onResume never stop or start
     * scrolling on an unconfigured pager.
     */
    private boolean adLoaded = false;

    @SuppressLint("HandlerLeak")
    private Handler imageLoadedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("ServicesMainActivity", "handleMessage");
            adLoaded = true;
            loadingBar.setVisibility(View.GONE);
            // init autoScrollViewPager
            adViewPager.setAdapter(new AdPagerAdapter(ServicesMainActivity.this, adBitmaps, null, adClickHandler)
                    .setInfiniteLoop(true));
            adViewPager.setOnPageChangeListener(new BaseAdPagerChangeListener(ServicesMainActivity.this,
                    indicatorLayout, adBitmaps));
            // Example: with 3 bitmaps the start item is 60000, an exact multiple of the ad count,
            // far from both ends of the infinite-loop range.
            adViewPager.setCurrentItem(adBitmaps.size() * 20000);// 设置起始位置，使双向滚动位置居中，不出现左移动右滑到头的问题
            adViewPager.setInterval(5500);
            adViewPager.setAutoScrollDurationFactor(1.5);
            adViewPager.startAutoScroll();
            super.handleMessage(msg);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler adClickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the clicked position and is used directly as an index into adBeans,
            // which relies on adBitmaps and adBeans sharing the same order.
            int position = msg.what;
            // adBeans is null until the ad response has been parsed.
            if (adBeans != null) {
                StringUtils.intentToWebView(ServicesMainActivity.this, adBeans.get(position).getWebUrl());
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_main);
        initLayout();
        loadAds();
    }

    @Override
    protected void onDestroy() {
        // clear bitmap
        for (Bitmap bmp : adBitmaps) {
            if (bmp != null)
                bmp.recycle();
        }
        super.onDestroy();
    }

    private void initLayout() {
        // set adLayout and adViewPager height
        int adHeight = StringUtils.getAutoScrollViewPagerHeight(this);
        adLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, adHeight));
        adViewPager.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, adHeight));
        // set service grid
        serviceGrid.setAdapter(new ServiceGridAdapter(this));
    }

    @Override
    protected void onPause() {
        // Before the images arrive there is no adapter on the pager, so auto-scroll is controlled
        // only after adLoaded is set.
        if (adLoaded)
            adViewPager.stopAutoScroll();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (adLoaded)
            adViewPager.startAutoScroll();
        super.onResume();
    }

    public void btnReturnOnClick(View v) {
        finish();
    }

    private void loadAds() {
        // 请求广告图片 URL
        mBaseFinalHttp.get(UrlBuilder.buildGetUrl("getAdv", "D"), new AjaxCallBack<String>() {
            // Shared by every per-image callback of this request. Keys run 1..n, so iterating the
            // TreeMap gives ad order whatever order the downloads finish in.
            TreeMap<Integer, Bitmap> bitmapsByIndex = new TreeMap<Integer, Bitmap>();

            @Override
            public void onSuccess(String response) {
                Log.d("ServicesMainActivity", response);
                // On an unparseable body no images are requested, so the pager is never set up and
                // adLoaded stays false.
                if (JsonUtils.getJsonObj(response) == null) {
                    ToastUtils.showToast(ServicesMainActivity.this,
                            getString(R.string.toast_services_connect_fail));
                    return;
                }
                // 解析JSON数据成 bean
                adBeans = JsonUtils.getAdImgUrlFromJson(response);
                // Captured as a final value so the inner callbacks can compare against it. With 0
                // ads no loader runs, judgeShowViewPager is never called and the banner keeps its
                // progress bar.
                final int adImgSize = adBeans.size();
                Log.d("ServicesMainActivity", "size:" + adImgSize);
                for (int i = 0; i < adBeans.size(); i++) {
                    BitmapLoader bitmapLoader = new BitmapLoader();
                    // i + 1 is passed as the tag and comes back as arg in both callbacks, where it
                    // becomes the TreeMap key.
                    bitmapLoader.ajaxRequestImage(ServicesMainActivity.this, i + 1,
                            com.bridedex.tingba.Cons.URL.SERVERS + "/app/m/CallAction!downloadImg.action?path="
                                    + adBeans.get(i).getUrl(), mBaseFinalBitmap, new BitmapLoader.LoadCallback() {
                        @Override
                        public void onSuccess(Bitmap obj, Object arg) {
                            Log.d("ServicesMainActivity", "onSuccess:" + (Integer) arg);
                            bitmapsByIndex.put((Integer) arg, obj);
                            judgeShowViewPager();
                        }

                        @Override
                        public void onFail(Object arg) {
                            Log.d("ServicesMainActivity", "onFail:" + (Integer) arg);
                            // A failure still stores its key, with a null value, so the map can
                            // reach adImgSize even when some images fail.
                            bitmapsByIndex.put((Integer) arg, null);
                            judgeShowViewPager();
                        }

                        public void judgeShowViewPager() {
                            // Example: with 3 ads the map reaches size 3 only after indices 1, 2
                            // and 3 have each reported once. Only then are the bitmaps copied and
                            // the handler messaged. A repeated report for an index already present
                            // does not raise the size.
                            if (bitmapsByIndex.size() == adImgSize) {
                                adBitmaps.addAll(bitmapsByIndex.values());
                                imageLoadedHandler.sendEmptyMessage(0);
                            }
                        }
                    });
                }
            }
        });
    }

}
