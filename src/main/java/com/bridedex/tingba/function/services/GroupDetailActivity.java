/*
 * Shows one group-buy offer, fetched by the id passed in the launching intent. onCreate sizes the
 * ad area and requests the offer; on a reply with status zero, bindGroupInfo fills the price,
 * shop, service-list and deadline views, starts a once-per-second countdown and downloads the
 * offer's images. When every image has answered, the images go in list order through adHandler to
 * a looping, auto-scrolling pager, and onPause and onResume stop and restart its scrolling only
 * after adLoaded is set. A popup shares the offer link to Weibo or WeChat through ShareSDK and
 * logs the share for logged-in users, while the buy button passes the offer to OrderPayActivity as
 * an OrderPayBean.
 */
package com.bridedex.tingba.function.services;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.base.BaseAdPagerChangeListener;
import com.bridedex.tingba.bean.AdBean;
import com.bridedex.tingba.bean.GroupInfoBean;
import com.bridedex.tingba.bean.OrderPayBean;
import com.bridedex.tingba.bean.ServerListBean;
import com.bridedex.tingba.imagecache.BitmapLoader;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.util.ShareHelper;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.util.UrlBuilder;
import com.bridedex.tingba.widget.AutoViewPager.AdPagerAdapter;
import com.bridedex.tingba.widget.AutoViewPager.AutoScrollViewPager;
import com.bridedex.tingba.widget.ColoredRatingBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class GroupDetailActivity extends BaseActivity implements
		View.OnClickListener, PlatformActionListener {

	/**
	 * Built the first time showSharePopup runs and reused after that; hideSharePopup allows it to
	 * still be null.
	 */
	private PopupWindow sharePopup;

	/**
	 * Display width in pixels, read in onCreate; adjustAdLayout uses it as the ad area's height so
	 * the banner is square.
	 */
	private int screenWidth;
	/**
	 * Seconds left in the offer, worked out from the server's own "now" and end strings rather
	 * than the device clock, then decremented by startCountdown.
	 */
	private long remainingSeconds;

	@ViewInject(id = R.id.text_Cost4Group)
	// 活动价格
	TextView tvCost4Group;

	@ViewInject(id = R.id.text_Cost)
	// 原售价
	TextView tvCost;

	@ViewInject(id = R.id.text_BtnGoToBuy, click = "btnGoToBuyOnClick")
	// 去抢购按钮
	TextView tvBuyButton;

	@ViewInject(id = R.id.text_GroupName)
	// 标题
	TextView tvGroupName;

	@ViewInject(id = R.id.text_GroupDesc)
	// 标题描述
	TextView tvGroupDesc;

	@ViewInject(id = R.id.text_EndTime_Day)
	// 结束时间Day
	TextView tvEndDay;

	@ViewInject(id = R.id.text_EndTime_Hour)
	// 结束时间Hour
	TextView tvEndHour;

	@ViewInject(id = R.id.text_EndTime_Minute)
	// 结束时间Minute
	TextView tvEndMinute;

	@ViewInject(id = R.id.text_EndTime_Second)
	// 结束时间Second
	TextView tvEndSecond;

	@ViewInject(id = R.id.text_ShopName)
	// 店名
	TextView tvShopName;

	@ViewInject(id = R.id.ratingBar)
	// 星级
	ColoredRatingBar ratingBar;

	@ViewInject(id = R.id.text_Addr)
	// 地址
	TextView tvAddr;

	@ViewInject(id = R.id.text_CallCount)
	// 呼人次数
	TextView tvCallCount;

	@ViewInject(id = R.id.text_Datetime)
	// 截止日期
	TextView tvDatetime;

	@ViewInject(id = R.id.text_ServerList)
	// 服务列表
	TextView tvServerList;

	@ViewInject(id = R.id.layout_Ad)
	// 广告栏布局
	View layoutAd;

	@ViewInject(id = R.id.autoviewpager_ad)
	// 广告栏ViewPager
	AutoScrollViewPager adViewPager;

	@ViewInject(id = R.id.progressBar)
	// 加载进度条
	ProgressBar progressBar;

	@ViewInject(id = R.id.layout_indicator)
	// 广告栏指示器
	LinearLayout layoutIndicator;

	@ViewInject(id = R.id.text_Shadow)
	// 分享弹出时的背景遮罩
	View viewShadow;

	/**
	 * Read from the "groupId" intent extra; used in the info request, the share links, the share
	 * logs and the order bean.
	 */
	private String groupId;
	/**
	 * Stays null until loadGroupInfo succeeds; the WeChat share cases and btnContactTaOnClick
	 * return early while it is null.
	 */
	private GroupInfoBean groupInfo;

	/**
	 * Set only once the pager has an adapter, so onPause and onResume never start or stop
	 * scrolling on an empty pager.
	 */
	private boolean adLoaded = false;
	/**
	 * Filled once, in image-list order, with null entries for images that failed; onDestroy
	 * recycles the non-null ones.
	 */
	private List<Bitmap> adBitmaps = new ArrayList<Bitmap>();

	@SuppressLint("HandlerLeak")
	private Handler adHandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.d("GroupDetailActivity", "handleMessage");
			adLoaded = true;
			progressBar.setVisibility(View.GONE);
			adViewPager.setAdapter(new AdPagerAdapter(
					GroupDetailActivity.this, adBitmaps, null,
					imageLoadHandler).setInfiniteLoop(true)); // 设置适配器
			adViewPager.setOnPageChangeListener(new BaseAdPagerChangeListener(
					GroupDetailActivity.this, layoutIndicator, adBitmaps));
			// Starts at a multiple of the image count far from position zero, e.g. 3 images start
			// at item 60000, so the looping pager can be swiped backward from its first page.
			adViewPager.setCurrentItem(adBitmaps.size() * 20000); // 初始位置
			adViewPager.setInterval(5500);
			adViewPager.setAutoScrollDurationFactor(1.5);
			adViewPager.startAutoScroll();
			super.handleMessage(msg);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler imageLoadHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Carries the countdown Runnable, one post per second.
	 */
	private Handler countdownHandler = new Handler();

	/**
	 * Read by the countdown Runnable so that it stops rescheduling itself after onDestroy.
	 */
	private boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_detail);
		groupId = getIntent().getStringExtra("groupId");
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;

		// The request is asynchronous, so the ad area is resized here before any data arrives.
		loadGroupInfo();
		adjustAdLayout();

	}

	@Override
	protected void onDestroy() {
		// Set first so that a countdown tick already in the queue stops instead of touching views.
		destroyed = true;
		for (Bitmap bitmap : adBitmaps) {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		super.onDestroy();
	}

	private void adjustAdLayout() {
		// Both views get a height equal to the screen width, e.g. a 1080-pixel-wide screen gives a
		// 1080 by 1080 ad area.
		layoutAd.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, screenWidth));

		adViewPager.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, screenWidth));
	}

	/**
	 * 根据groupId加载团购的详细信息
	 */
	private void loadGroupInfo() {
		// Both callbacks below dismiss this dialog, whatever the outcome.
		showLoadingDialog();
		mBaseFinalHttp.get(UrlBuilder.buildGetUrl("getGroupInfo", groupId),
				new AjaxCallBack<String>() {
					public void onSuccess(String t) {
						Log.d("GroupDetailActivity", t);
						dismissLoadingDialog();
						// A reply that is not a JSON object is shown as a connection failure; a
						// JSON reply whose status is not zero shows the server's own message.
						if (JsonUtils.getJsonObj(t) == null) {
							ToastUtils.showToast(GroupDetailActivity.this,
									getString(R.string.toast_services_connect_fail));
						} else {
							if (JsonUtils.hasStatusAndIsZero(t)) {
								groupInfo = JsonUtils.getGroupInfo(t);
								bindGroupInfo();
							} else {
								ToastUtils.showToast(GroupDetailActivity.this,
										JsonUtils.getMsg(t));
							}
						}
					};

					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d("GroupDetailActivity", strMsg + "");
						dismissLoadingDialog();
						// The connect-fail toast appears only when this helper returns true.
						if (StringUtils.isConnectedIfNotToToast(GroupDetailActivity.this)) {
							ToastUtils
									.showToast(GroupDetailActivity.this,
											getString(R.string.toast_services_connect_fail));
						}
					};
				});
	}

	protected void bindGroupInfo() {

		// The end time is compared with "now" as strings, which matches time order only while both
		// use the same zero-padded layout that calcSecondsBetween parses. Expired is checked
		// before sold out; if neither applies, the button keeps its layout text and stays enabled.
		if (groupInfo.getEndDatetime().compareTo(groupInfo.getNow()) < 0) {
			// 团购已过期
			tvBuyButton.setText("已过期");
			tvBuyButton.setEnabled(false);
		} else if (groupInfo.getCurrPeople() >= groupInfo.getMaxPeople()) {
			// 团购名额已抢光
			tvBuyButton.setText("已抢光");
			tvBuyButton.setEnabled(false);
		}

		tvCost4Group.setText(groupInfo.getCost4Group() + "元");
		tvCost.setText(groupInfo.getCost() + "元");
		tvGroupName.setText(groupInfo.getGroupName());
		tvGroupDesc.setText(groupInfo.getGroupDesc());

		// 根据时间差还剩余时间（天、小时、分钟、秒）
		Log.d("GroupDetailActivity", groupInfo.getNow());
		Log.d("GroupDetailActivity", groupInfo.getEndDatetime());
		// Equal times pass this check but give 0 seconds, so the countdown Runnable changes
		// nothing and the digits keep their layout text.
		if (groupInfo.getEndDatetime().compareTo(groupInfo.getNow()) >= 0) {
			remainingSeconds = calcSecondsBetween(groupInfo.getNow(),
					groupInfo.getEndDatetime());
			startCountdown();
		}

		tvShopName.setText(groupInfo.getShopName());
		ratingBar.setRating((float) groupInfo.getStarNum());

		tvAddr.setText("地址：" + groupInfo.getAddr());
		tvCallCount.setText("已有" + groupInfo.getCallCount() + "人呼唤过TA");

		// 服务列表
		if (groupInfo.getServerList() != null
				&& !groupInfo.getServerList().isEmpty()) {
			tvServerList.setVisibility(View.VISIBLE);
			// Each service becomes one line, a dash, its name and its cost in brackets, ending in
			// a newline, so the text always ends with a line break.
			StringBuffer serverListText = new StringBuffer();
			for (ServerListBean bean : groupInfo.getServerList()) {
				serverListText.append(" -").append(bean.getName())
						.append(" (价值 ").append(bean.getCost()).append("元)")
						.append("\n");
			}
			tvServerList.setText(serverListText);
		} else {
			tvServerList.setVisibility(View.GONE);
		}

		// Keeps everything before the first space, so a date-time string shows only its date part.
		tvDatetime.setText(groupInfo.getEndDatetime().split(" ")[0]);

		// Runs only after groupInfo is bound, because loadAdImages reads its image list.
		loadAdImages();
	}

	private void loadAdImages() {
		// Shared by all the image callbacks below and keyed by each request's 1-based index.
		final TreeMap<Integer, Bitmap> map = new TreeMap<Integer, Bitmap>();

		ArrayList<AdBean> parkImgUrls = groupInfo.getImgList();
		final int parkImgSize = parkImgUrls.size();
		Log.d("GroupDetailActivity", "size:" + parkImgSize);
		if (parkImgSize == 0) {
			progressBar.setVisibility(View.GONE);
			return;
		}
		for (int i = 0; i < parkImgUrls.size(); i++) {
			// Each request is tagged with i + 1, and the callback gets that tag back as objTag to
			// use as the map key.
			new BitmapLoader()
					.ajaxRequestImage(
							this,
							i + 1,
							com.bridedex.tingba.Cons.URL.SERVERS + "/parkapp/m/CallAction!downloadImg.action?path="
									+ parkImgUrls.get(i).getUrl(),
							mBaseFinalBitmap,
							new BitmapLoader.LoadCallback() {
								public void onSuccess(Bitmap bitmap,
										Object objTag) {
									Log.d("GroupDetailActivity", "onSuccess:"
											+ (Integer) objTag);
									map.put((Integer) objTag, bitmap);
									judgeShowViewPager();
								}

								public void onFail(Object objTag) {
									Log.d("GroupDetailActivity", "onFail:"
											+ (Integer) objTag);
									map.put((Integer) objTag, null);
									judgeShowViewPager();
								}

								public void judgeShowViewPager() {
									// Only fires once every image has answered, whether it loaded
									// or failed. Failures store null so the count still reaches
									// parkImgSize. The TreeMap is keyed by the 1-based index, so
									// values() keeps list order whatever order the callbacks
									// arrive in. With an empty image list no request is made, the
									// progress bar is hidden and adLoaded stays false.
									if (map.size() == parkImgSize) {
										adBitmaps.addAll(map.values());
										adHandler.sendEmptyMessage(0);
									}
								}
							});
		}
	}

	private void startCountdown() {
		// The first tick runs as soon as the main thread is free, and each later tick follows 1000
		// ms after the last one.
		countdownHandler.post(new Runnable() {
			public void run() {
				// Each tick decrements before it displays, e.g. 90061 seconds left first shows
				// 001, 01, 01, 00; once the value reaches 0 or the activity is destroyed, nothing
				// is posted again.
				if (!destroyed && remainingSeconds > 0) {
					remainingSeconds--;
					String[] time = formatCountdown(remainingSeconds);
					tvEndDay.setText(time[0] + "");
					tvEndHour.setText(time[1] + "");
					tvEndMinute.setText(time[2] + "");
					tvEndSecond.setText(time[3] + "");
					countdownHandler.postDelayed(this, 1000);
				}
			}
		});
	}

	/**
	 * 通过时间字符串算出时间差的秒数
	 * 
	 * @param startDate
	 *            开始时间字符串
	 * @param endDate
	 *            结束时间字符串
	 */
	@SuppressLint("SimpleDateFormat")
	private long calcSecondsBetween(String startDate, String endDate) {
		// Stays 0 when either string fails to parse, so a bad date means the countdown never
		// shows.
		long diffSeconds = 0;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// The millisecond difference is divided by 1000, so fractions of a second are dropped.
			diffSeconds = (df.parse(endDate).getTime() - df.parse(startDate)
					.getTime()) / 1000;
		} catch (ParseException e) {
			Log.e("GroupDetailActivity", "getSecondBetweenTwoDates() ParseException!");
		}
		return diffSeconds;
	}

	private String[] formatCountdown(long countdown) {
		// Whole days first, then the remainder split into hours, minutes and seconds, e.g. 90061
		// gives 1 day, 1 hour, 1 minute, 1 second.
		int day = (int) (countdown / (60 * 60 * 24));
		int hour = (int) ((countdown % (60 * 60 * 24)) / 3600);
		int minute = (int) ((countdown % (60 * 60 * 24) % 3600) / 60);
		int second = (int) (countdown - 60 * 60 * 24 * day - 3600 * hour - 60
				* minute);
		String strDay, strHour, strMinute, strSecond;
		// Days are padded to three digits (7 becomes "007", 42 becomes "042") and the other fields
		// to two.
		if (day < 10) {
			strDay = "00" + day;
		} else if (day >= 10 && day < 100) {
			strDay = "0" + day;
		} else {
			strDay = day + "";
		}
		if (hour < 10) {
			strHour = "0" + hour;
		} else {
			strHour = hour + "";
		}
		if (minute < 10) {
			strMinute = "0" + minute;
		} else {
			strMinute = minute + "";
		}
		if (second < 10) {
			strSecond = "0" + second;
		} else {
			strSecond = second + "";
		}
		return new String[] { strDay, strHour, strMinute, strSecond };
	}

	@Override
	protected void onPause() {
		// The pager has no adapter until adLoaded is set, so scrolling is not stopped before then.
		if (adLoaded) {
			adViewPager.stopAutoScroll();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (adLoaded) {
			adViewPager.startAutoScroll();
		}
		super.onResume();
	}

	/**
	 * 返回按钮点击事件
	 */
	public void btnReturnOnClick(View v) {
		finish();
	}

	/**
	 * 分享按钮点击事件
	 */
	public void btnShareOnClick(View v) {
		showSharePopup();
	}

	/**
	 * 显示分享引导弹窗
	 */
	private void showSharePopup() {
		// All five popup views send clicks to this activity's onClick.
		if (sharePopup == null) {
			View view = View.inflate(this, R.layout.popup_share, null);
			view.findViewById(R.id.popup_SinaWeibo).setOnClickListener(this);
			view.findViewById(R.id.popup_WechatFriend)
					.setOnClickListener(this);
			view.findViewById(R.id.popup_WechatMoments).setOnClickListener(
					this);
			view.findViewById(R.id.popup_Cancel).setOnClickListener(this);
			view.findViewById(R.id.popup_Hide).setOnClickListener(this);
			// Full-screen and focusable, so the popup takes touches while it is shown.
			sharePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			sharePopup.setAnimationStyle(R.style.popupWindowStyle);
		}
		sharePopup.showAtLocation((View) findViewById(R.id.layout), Gravity.CENTER, 0,
				0);

		// The shadow view dims the page behind the popup; hideSharePopup hides it again.
		viewShadow.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏分享引导弹窗
	 */
	private void hideSharePopup() {
		if (sharePopup != null) {
			sharePopup.dismiss();
		}
		viewShadow.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Every share case closes the popup first. The Weibo case needs only groupId, while the
		// WeChat cases stop if groupInfo is still null. The share log is sent only for logged-in
		// users, with a null callback, so its reply is ignored.
		switch (v.getId()) {
		case R.id.popup_Hide:
			hideSharePopup();
			break;

		case R.id.popup_SinaWeibo: // 点击“新浪微博”，分享
			hideSharePopup();
			ShareHelper.shareToSinaWeibo(
					this,
					2,
					"http://parkapp.example/parkapp/m/GroupAction!group.action?gid=" + groupId,
					this);
			if (isStateLogined()) {
				mBaseFinalHttp.get(UrlBuilder.buildGetUrl("addSharLog",
						getUserId_2(), groupId, "G", "Weibo"), null);
			}
			break;

		case R.id.popup_WechatFriend: // 点击“微信好友”，分享
			hideSharePopup();
			if (groupInfo == null) {
				break;
			}
			String title = ShareHelper.buildShareGroupTitle(groupInfo
					.getGroupName());
			String content = ShareHelper.buildShareGroupContent(groupInfo
					.getGroupDesc());
			ShareHelper.shareToWechatFriend(
					this,
					2,
					title,
					content,
					"http://parkapp.example/parkapp/m/GroupAction!group.action?gid=" + groupId,
					this);
			if (isStateLogined()) {
				mBaseFinalHttp.get(UrlBuilder.buildGetUrl("addSharLog",
						getUserId_2(), groupId, "G", "WX"), null);
			}
			break;

		case R.id.popup_WechatMoments: // 点击“微信朋友圈”，分享
			hideSharePopup();
			if (groupInfo == null) {
				break;
			}
			String titleMom = ShareHelper.buildShareGroupTitle(groupInfo
					.getGroupName());
			String contMom = ShareHelper.buildShareGroupContent(groupInfo
					.getGroupDesc());
			ShareHelper
					.shareToWechatMoments(
							this,
							2,
							titleMom,
							contMom,
							"http://parkapp.example/parkapp/m/GroupAction!group.action?gid="
									+ groupId, this);
			if (isStateLogined()) {
				mBaseFinalHttp.get(UrlBuilder.buildGetUrl("addSharLog",
						getUserId_2(), groupId, "G", "Wx_f"), null);
			}
			break;

		case R.id.popup_Cancel: // 取消分享
			hideSharePopup();
			break;
		}
	}

	/**
	 * 点击“去抢购”按钮
	 */
	public void btnGoToBuyOnClick(View v) {
		try {
			// A price that is not a number goes to the catch below, which shows a toast and opens
			// no order screen.
			Float price = Float.valueOf(groupInfo.getCost4Group());
			Intent intent = new Intent(this, OrderPayActivity.class);
			OrderPayBean bean = new OrderPayBean();
			bean.setName(groupInfo.getGroupName());
			bean.setDesc(groupInfo.getGroupDesc());
			bean.setPrice(price);
			bean.setGrounpId(groupId);
			intent.putExtra("order", bean);
			startActivity(intent);
		} catch (NumberFormatException e) {
			ToastUtils.showToast(this, "抢购失败"); // 服务端返回来的数据格式不对(非数字)
		}
	}

	/**
	 * 点击“联系TA”按钮
	 */
	public void btnContactTaOnClick(View v) {
		if (groupInfo == null) {
			return;
		}
		// Records the call on the server with a null callback, then dials the offer's phone number
		// whatever that request returns.
		mBaseFinalHttp.get(
				UrlBuilder.buildGetUrl("callGroup", groupInfo.getGroupId()),
				null);
		StringUtils.phoneTo(this, groupInfo.getTel());
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> arg2) {
		// Called by ShareSDK when a share succeeds, for any platform.
		ToastUtils.showToast(this, "分享成功");
	}

	@Override
	public void onError(Platform platform, int action, Throwable arg2) {
		try {
			// Errors are told apart by their simple class name: one message for a missing WeChat
			// client, one for a WeChat version that is too old, and a general failure for the
			// rest. Any exception while choosing or showing the toast is dropped.
			if ("WechatClientNotExistException".equals(arg2.getClass()
					.getSimpleName())) {
				ToastUtils.showToast(this, "您还未安装微信，分享失败");
			} else if ("WechatTimelineNotSupportedException".equals(arg2
					.getClass().getSimpleName())) {
				ToastUtils.showToast(this, "微信版本过低，分享失败");
			} else {
				ToastUtils.showToast(this, "分享失败");
			}
		} catch (Exception ignore) {
		}
	}
}
