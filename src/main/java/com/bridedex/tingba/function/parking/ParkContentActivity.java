/*
 * Shows the detail screen for one parking lot whose id arrives as the "parkId" intent extra.
 * onCreate calls initData, which fetches the lot's info; only on a successful parse does it fill
 * the text fields, then start the image downloads and the fetch of the top two replies, because
 * both depend on the parsed bean. Images download in parallel and are gathered in index order;
 * once every one has finished, a handler builds the auto-scrolling image pager. The reply list
 * adapter calls back through two handlers for "reply to" and "upvote", and the screen also toggles
 * the collected state, shares through a popup, posts replies and opens navigation, entrance,
 * other-detail and all-replies screens.
 */
package com.bridedex.tingba.function.parking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.TouchImageActivity;
import com.bridedex.tingba.adapter.parking.ParkContentReplyListAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.base.BaseAdPagerChangeListener;
import com.bridedex.tingba.bean.CoordInfoBean;
import com.bridedex.tingba.bean.ParkDetailBean2;
import com.bridedex.tingba.bean.ReplyBean;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.user.login.LoginActivity;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.utils.ShareUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;
import com.bridedex.tingba.utils.net.AjaxRequestImage;
import com.bridedex.tingba.widget.AutoViewPager.AutoScrollViewPager;
import com.bridedex.tingba.widget.AutoViewPager.ImagePagerAdapter;
import com.bridedex.tingba.widget.ClearEditText;
import com.bridedex.tingba.widget.InScrollViewOfListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Also the click listener for the share popup's items and the share result listener passed to each
 * ShareUtils call.
 */
public class ParkContentActivity extends BaseActivity implements
		View.OnClickListener, PlatformActionListener {

	public static final String TAG = "ParkContentActivity";

	/**
	 * Image carousel; it gets its adapter only after all park images have finished loading.
	 */
	@ViewInject(id = R.id.autoviewpager_ad)
	AutoScrollViewPager mAutoViewPager;

	@ViewInject(click = "btnReturnOnClick", id = R.id.imgbtn_Return)
	ImageButton mImgbtnReturn;
	@ViewInject(click = "btnShareOnClick", id = R.id.imgbtn_Share)
	ImageButton mImgbtnShare;
	@ViewInject(click = "btnCollectOnClick", id = R.id.imgbtn_Collect)
	ImageButton mImgbtnCollect;

	@ViewInject(click = "btnOtherContentOnClick", id = R.id.btn_OtherContent)
	Button mBtnOtherContent;
	@ViewInject(click = "btnMorReplyOnClick", id = R.id.btn_MoreReply)
	Button mBtnMoreReply;

	/**
	 * Dim overlay shown together with the share popup and hidden again when the popup is
	 * dismissed.
	 */
	@ViewInject(id = R.id.text_Shadow)
	View mViewShadow;
	@ViewInject(id = R.id.layout_Ad)
	View mLayoutAd;
	@ViewInject(id = R.id.layout_indicator)
	LinearLayout mLayoutPagerIndicator;
	/**
	 * Spinner over the carousel; hidden when the images are ready, or at once if the park has no
	 * images.
	 */
	@ViewInject(id = R.id.progressBar)
	ProgressBar mViewPagerProgressBar;
	@ViewInject(click = "btnReplyCommitOnClick", id = R.id.btn_ReplyCommit)
	Button mBtnReplyCommit;
	@ViewInject(id = R.id.cedit_Reply)
	ClearEditText mCeditReply;
	@ViewInject(click = "btnKeypadOnClick", id = R.id.img_Keypad)
	ImageView mImgKeypad;
	@ViewInject(click = "btnEntranceOnClick", id = R.id.img_Entrance)
	ImageView mImgEntrance;
	@ViewInject(click = "btnNavigationOnClick", id = R.id.img_Navigation)
	ImageView mImgNavigation;

	@ViewInject(id = R.id.text_ParkName)
	TextView mTextParkName;
	@ViewInject(id = R.id.text_Address)
	TextView mTextAddress;
	@ViewInject(id = R.id.text_Type)
	TextView mTextType;
	@ViewInject(id = R.id.text_TotalPark)
	TextView mTextTotalPark;
	@ViewInject(id = R.id.text_ParkTime)
	TextView mTextParkTime;
	@ViewInject(id = R.id.text_Price)
	TextView mTextPrice;
	@ViewInject(id = R.id.text_Supply)
	TextView mTextSupply;
	@ViewInject(id = R.id.text_Landmark)
	TextView mTextLandmark;
	@ViewInject(id = R.id.list_Reply)
	InScrollViewOfListView mListReply;

	/**
	 * Built on the first share tap and reused after that.
	 */
	private PopupWindow mPopupShare;
	/**
	 * Parsed park details; null until getParkInfo succeeds, and read by the collect, share, image
	 * and navigation code.
	 */
	private ParkDetailBean2 mParkListBean2;
	/**
	 * Latest reply list from getParkTop2Reply; the adapter's row positions index into it, so it is
	 * replaced as a whole on every reload.
	 */
	private ArrayList<ReplyBean> mArrReplys;
	private String mParkId;
	/**
	 * Loaded bitmaps in image-index order, with null entries for failed downloads; recycled in
	 * onDestroy.
	 */
	private List<Bitmap> mParkBitmaps = new ArrayList<Bitmap>();
	/**
	 * Replaced in getParkImg by the bean's description list, which is handed to the carousel
	 * adapter.
	 */
	private List<String> mParkImgDesc = new ArrayList<String>();
	private ParkContentReplyListAdapter mListReplyAdapter;

	private InputMethodManager mInputManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_content);

		// Every request on this screen uses this id, so it must be read before initData runs.
		mParkId = getIntent().getStringExtra("parkId");
		Log.d(TAG,"parkid:"+mParkId);
		mInputManager = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		initData();
		initUi();
	}

	@Override
	protected void onDestroy() {
		// The carousel adapter holds these same bitmaps, so they are recycled only once the screen
		// is going away.
		for (Bitmap bmp : mParkBitmaps) {
			if (bmp != null) {
				bmp.recycle();
			}
		}
		if (mListReplyAdapter != null) {
			mListReplyAdapter.onDestroy();
		}
		super.onDestroy();
	}

	/**
	 * Gives the ad container and the carousel the same height from AppUtils. Each uses the
	 * LayoutParams type of its own parent (LinearLayout and FrameLayout), as Android requires.
	 */
	private void initUi() {
		int autoScrollViewPagerHeight = AppUtils
				.getAutoScrollViewPagerHeight(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, autoScrollViewPagerHeight);
		mLayoutAd.setLayoutParams(layoutParams);
		FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, autoScrollViewPagerHeight);
		mAutoViewPager.setLayoutParams(layoutParams2);
		// Keeps the reply commit button enabled only while the field holds non-blank text.
		mCeditReply.addTextChangedListener(new CeditReplyTextChangeListener());
	}

	/**
	 * Turns the "more replies" button into a disabled "no comments" label; used whenever replies
	 * cannot be shown.
	 */
	private void setNotMoreReply() {
		mBtnMoreReply.setText("暂无评论");
		mBtnMoreReply.setEnabled(false);
	}

	private void resetMoreReply() {
		mBtnMoreReply.setText("更多评论");
		mBtnMoreReply.setEnabled(true);
	}

	private void setReplyCommitBtnUnclicked() {
		mBtnReplyCommit
				.setBackgroundResource(R.drawable.shape_activity_park_content_btn_reply_unclicked);
		mBtnReplyCommit.setEnabled(false);
	}

	private void resetReplyCommitClicked() {
		mBtnReplyCommit
				.setBackgroundResource(R.drawable.selector_activity_park_content_btn_reply);
		mBtnReplyCommit.setEnabled(true);
	}

	/**
	 * Copies the parsed bean into the text views and picks the collect icon from the collected
	 * flag; requires mParkListBean2 to be non-null.
	 */
	private void updateUi() {
		mTextParkName.setText(mParkListBean2.getParkName());
		mTextAddress.setText(mParkListBean2.getAddr());
		mTextType.setText(mParkListBean2.getType());
		mTextTotalPark.setText(mParkListBean2.getTotalParkNum());
		mTextParkTime.setText(mParkListBean2.getParkingTime());
		mTextPrice.setText(mParkListBean2.getCost());
		mTextSupply.setText(mParkListBean2.getSupply());
		mTextLandmark.setText(mParkListBean2.getLandmark());
		mImgbtnCollect
				.setImageResource(mParkListBean2.isCollected() ? R.drawable.ic_parkcontent_collected
						: R.drawable.ic_parkcontent_uncollected);
	}

	/**
	 * Fetches the park's top two replies. A parse failure shows a connection toast and leaves the
	 * list as it was; status 0 with parsable replies refreshes the list; any other status disables
	 * the more button and shows the server message, except status -2, which is handled silently.
	 */
	private void getParkTop2Reply() {
		showLoadingDialog("获取评论");
		mBaseFinalHttp.get(UrlUtils.buildGetUrl("getParkTop2Reply", mParkId),
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.d(TAG, t);
						dismissLoadingDialog();
						if (JsonUtils.getJsonObj(t) == null) {
							ToastUtils
									.showToast(ParkContentActivity.this,
											getString(R.string.toast_services_connect_fail));
							return;
						} else if (JsonUtils.hasStatusAndIsZero(t)) {
							mArrReplys = JsonUtils.getReplys(t);
							if (mArrReplys == null) {
								ToastUtils
										.showToast(
												ParkContentActivity.this,
												getString(R.string.toast_json_exception));
								setNotMoreReply();
							} else {
								updateReplyList();
							}
						} else {
							setNotMoreReply();
							if (JsonUtils.getStatus(t)
									!= -2) {
								ToastUtils.showToast(ParkContentActivity.this,
										JsonUtils.getMsg(t));
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d(TAG, "" + strMsg);
						dismissLoadingDialog();
						if (AppUtils.isConnectedIfNotToToast(ParkContentActivity.this)) {
							ToastUtils.showToast(ParkContentActivity.this,
									getString(R.string.toast_services_connect_fail));
						}
						setNotMoreReply();
					}
				});
	}

	/**
	 * Creates the adapter on the first load and passes it the two reply handlers; later loads hand
	 * the new list to the existing adapter. Either way the more button is enabled again.
	 */
	private void updateReplyList() {
		if (mListReplyAdapter == null) {
			mListReplyAdapter = new ParkContentReplyListAdapter(this,
					mArrReplys,this.mReplyToSbHandler,this.mReplyGoodHandler);
			mListReply.setAdapter(mListReplyAdapter);
		} else {
			mListReplyAdapter.updateReplysAndUi(mArrReplys);
		}
		resetMoreReply();
	}

	/**
	 * Loads the park info, sending user id "0" when no one is logged in. Only a status-0 response
	 * that parses into a bean continues to updateUi, getParkImg and getParkTop2Reply, in that
	 * order.
	 */
	private void initData() {
		showLoadingDialog();
		String userId = "0";
		if(isStateLogined())
		{
			userId=getUserId_2();
		}
		Log.d(TAG,"parkid2:"+mParkId);
		mBaseFinalHttp.get(
				UrlUtils.buildGetUrl("getParkInfo", mParkId,
						userId),
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.d(TAG, t);
						dismissLoadingDialog();
						if (JsonUtils.getJsonObj(t) == null) {
							ToastUtils
									.showToast(
											ParkContentActivity.this,
											getString(R.string.toast_services_connect_fail));
							return;
						} else if (JsonUtils.hasStatusAndIsZero(t)) {
							mParkListBean2 = JsonUtils
									.getParkContentFromJson(t);
							if (mParkListBean2 == null) {
								ToastUtils
										.showToast(
												ParkContentActivity.this,
												getString(R.string.toast_json_exception));
							} else {
								updateUi();
								getParkImg();
								getParkTop2Reply();
							}
						} else {
							ToastUtils.showToast(ParkContentActivity.this, JsonUtils.getMsg(t));
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d(TAG, "" + strMsg);
						dismissLoadingDialog();
						if (AppUtils.isConnectedIfNotToToast(ParkContentActivity.this)) {

							ToastUtils.showToast(ParkContentActivity.this,
									getString(R.string.toast_services_connect_fail));
						}
					}
				});
	}

	/**
	 * Starts one download per image URL, tagging each with its 1-based index. Results can arrive
	 * in any order, so the TreeMap keeps them sorted by tag; for example, with 3 images that
	 * finish as 2, 3, 1, the map still yields bitmaps 1, 2, 3.
	 */
	private void getParkImg() {

		final TreeMap<Integer, Bitmap> map = new TreeMap<Integer, Bitmap>();
		ArrayList<String> parkImgUrls = mParkListBean2.getArrParkImgs();
		mParkImgDesc = mParkListBean2.getArrParkImgsDesc();
		final int parkImgSize = parkImgUrls.size();
		// With no images, no callback ever fires, so the spinner is hidden here and the carousel
		// is never built.
		if (parkImgSize == 0) {
			mViewPagerProgressBar.setVisibility(View.GONE);
		}
		Log.d(TAG, "size:" + parkImgSize);
		// 获取车位图片
		for (int i = 0; i < parkImgUrls.size(); ++i) {
			final String imgUrl = com.bridedex.tingba.Cons.URL.SERVERS + "/parking/m/CallAction!downloadImg.action?path="
					+ parkImgUrls.get(i);
			new AjaxRequestImage().ajaxRequestImage(this, i + 1, imgUrl,
					mBaseFinalBitmap, new AjaxRequestImage.AjaxImageCallBack() {

						@Override
						public void onSuccess(Bitmap response, Object tag) {
							Log.d(TAG, "onSuccess:" + (Integer) tag);
							map.put((Integer) tag, response);
							judgeShowViewPager();
						}

						@Override
						public void onFail(Object tag) {
							Log.d(TAG, "onFail:" + (Integer) tag);
							// A failed image is stored as null so the map still reaches the full
							// count and the carousel still appears.
							map.put((Integer) tag, null);
							judgeShowViewPager();
						}

						// Runs after each result; when the map holds every index, the ordered
						// bitmaps are appended and the carousel is built on the UI thread through
						// the handler.
						public void judgeShowViewPager() {
							if (map.size() == parkImgSize) {
								mParkBitmaps.addAll(map.values());
								mShowAdPagerHandler.sendEmptyMessage(0);
							}
						}
					});
		}

	}

	/**
	 * Upvotes a reply. On status 0 it bumps the local count at position and refreshes the list
	 * rather than reloading from the server, so position must still match mArrReplys.
	 */
	private void upReply(final int position, String replyId, String userId) {
		showLoadingDialog("请稍候");
		mBaseFinalHttp.get(UrlUtils.buildGetUrl("upReply", replyId, userId),
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.d(TAG, t);
						dismissLoadingDialog();
						if (JsonUtils.getJsonObj(t) == null) {
							ToastUtils
									.showToast(
											ParkContentActivity.this,
											getString(R.string.toast_services_connect_fail));
							return;
						} else if (JsonUtils.hasStatusAndIsZero(t)) {
							int good = mArrReplys.get(position).getGood();
							++good;
							mArrReplys.get(position).setGood(good);
							updateReplyList();
						} else {
							ToastUtils.showToast(ParkContentActivity.this,
									JsonUtils.getMsg(t));
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d(TAG, "" + strMsg);
						dismissLoadingDialog();
						if (AppUtils.isConnectedIfNotToToast(ParkContentActivity.this)) {
							ToastUtils.showToast(ParkContentActivity.this,
									getString(R.string.toast_services_connect_fail));
						}
					}
				});
	}

	/**
	 * Marks the park as collected. Status 0 updates the icon and broadcasts a collect-change
	 * intent for other screens; status -3 also marks it collected but sends no broadcast; any
	 * other status shows the server message.
	 */
	private void addCollectPark(String userId, String parkId) {
		showLoadingDialog();
		mBaseFinalHttp.get(
				UrlUtils.buildGetUrl("addCollectPark", userId, parkId),
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.d(TAG, t);
						dismissLoadingDialog();
						if (JsonUtils.getJsonObj(t) == null) {
							ToastUtils
									.showToast(
											ParkContentActivity.this,
											getString(R.string.toast_services_connect_fail));
							return;
						} else if (JsonUtils.hasStatusAndIsZero(t)) {
							mParkListBean2.setCollected(true);
							mImgbtnCollect
									.setImageResource(R.drawable.ic_parkcontent_collected);
							sendBroadcast(new Intent(
									"com.bridedex.tingba.park.collect.change"));
						} else if (JsonUtils.hasStatus(t)
								&& JsonUtils.getStatus(t) == -3) {
							mParkListBean2.setCollected(true);
							mImgbtnCollect
									.setImageResource(R.drawable.ic_parkcontent_collected);
						} else {
							ToastUtils.showToast(ParkContentActivity.this,
									JsonUtils.getMsg(t));
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d(TAG, "" + strMsg);
						dismissLoadingDialog();
						if (AppUtils.isConnectedIfNotToToast(ParkContentActivity.this)) {
							ToastUtils.showToast(ParkContentActivity.this,
									"收藏失败，请重试");
						}
					}
				});
	}

	/**
	 * Mirror of addCollectPark for un-collecting; only status 0 changes state and broadcasts.
	 */
	private void delCollectPark(String userId, String parkId) {
		showLoadingDialog();
		mBaseFinalHttp.get(
				UrlUtils.buildGetUrl("delCollectPark", userId, parkId),
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.d(TAG, t);
						dismissLoadingDialog();
						if (JsonUtils.getJsonObj(t) == null) {
							ToastUtils
									.showToast(
											ParkContentActivity.this,
											getString(R.string.toast_services_connect_fail));
							return;
						} else if (JsonUtils.hasStatusAndIsZero(t)) {
							mParkListBean2.setCollected(false);
							mImgbtnCollect
									.setImageResource(R.drawable.ic_parkcontent_uncollected);
							sendBroadcast(new Intent(
									"com.bridedex.tingba.park.collect.change"));
						} else {
							ToastUtils.showToast(ParkContentActivity.this,
									JsonUtils.getMsg(t));
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d(TAG, "" + strMsg);
						dismissLoadingDialog();
						if (AppUtils.isConnectedIfNotToToast(ParkContentActivity.this)) {
							ToastUtils.showToast(ParkContentActivity.this,
									"操作失败，请重试");
						}
					}
				});
	}


	// ------------------------------ViewPager-------------------------------

	private boolean isAdImagesFinishDown = false;

	/**
	 * Builds the carousel once all images are in, and sets the flag that onPause and onResume
	 * check before they touch auto scroll.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mShowAdPagerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Log.d(TAG, "handleMessage");
			isAdImagesFinishDown = true;
			mViewPagerProgressBar.setVisibility(View.GONE);
			mAutoViewPager
					.setAdapter(new ImagePagerAdapter(
							ParkContentActivity.this,
							mParkBitmaps,
							mParkImgDesc,
							mAdItemClickHandler).setInfiniteLoop(true));
			mAutoViewPager
					.setOnPageChangeListener(new BaseAdPagerChangeListener(
							ParkContentActivity.this, mLayoutPagerIndicator,
							mParkBitmaps));
			// Starts at a multiple of the image count on the looping adapter, leaving room to
			// swipe backwards; with 3 images the start item is 60000.
			mAutoViewPager.setCurrentItem((mParkBitmaps.size() * 20000));
			mAutoViewPager.setInterval(5500);
			mAutoViewPager.setAutoScrollDurationFactor(1.5);
			mAutoViewPager.startAutoScroll();
			super.handleMessage(msg);
		}
	};

	/**
	 * Called by the carousel adapter with the tapped item in msg.what; opens the full-screen
	 * viewer with the whole URL list and that index, but only if the park has images.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mAdItemClickHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			int currentItem = msg.what;
			if (null != mParkListBean2.getArrParkImgs()
					&& !mParkListBean2.getArrParkImgs().isEmpty()) {
				Intent intent = new Intent(ParkContentActivity.this,
						TouchImageActivity.class);
				intent.putExtra("URL", mParkListBean2.getArrParkImgs());
				intent.putExtra("currentPosition", currentItem);
				startActivity(intent);
			}

			super.handleMessage(msg);
		}

	};

	@Override
	protected void onPause() {
		// Auto scroll is stopped and restarted only once the carousel has an adapter; before that
		// the pager has nothing to scroll.
		if (isAdImagesFinishDown) {
			mAutoViewPager.stopAutoScroll();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (isAdImagesFinishDown) {
			mAutoViewPager.startAutoScroll();
		}
		super.onResume();
	}

	// ------------------------------OnClick-------------------------------

	public void btnReturnOnClick(View v) {
		finish();
	}

	public void btnShareOnClick(View v) {
		showSharePopup();
	}

	/**
	 * The popup fills the screen and is focusable, and each of its items routes back to onClick in
	 * this activity.
	 */
	private void showSharePopup() {
		if (mPopupShare == null) {
			View view = View.inflate(this, R.layout.popup_share, null);
			view.findViewById(R.id.popup_SinaWeibo).setOnClickListener(this);
			view.findViewById(R.id.popup_WechatFriend).setOnClickListener(this);
			view.findViewById(R.id.popup_WechatMoments).setOnClickListener(
					this);
			view.findViewById(R.id.popup_Cancel).setOnClickListener(this);
			view.findViewById(R.id.popup_Hide).setOnClickListener(this);

			mPopupShare = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			mPopupShare.setAnimationStyle(R.style.popupWindowStyle);
		}
		mPopupShare.showAtLocation((View) findViewById(R.id.layout), Gravity.CENTER, 0,
				0);
		mViewShadow.setVisibility(View.VISIBLE);
	}

	private void hideSharePopup() {
		if (mPopupShare != null) {
			mPopupShare.dismiss();
		}
		mViewShadow.setVisibility(View.GONE);
	}

	/**
	 * Every share choice hides the popup first. The WeChat choices need the parsed bean for their
	 * title and content and do nothing without it, while Weibo shares only the link. Logged-in
	 * users also get a share log request with a per-platform code, and its result is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popup_SinaWeibo:
			hideSharePopup();
			ShareUtils.shareToSinaWeibo(
					this,
					1,
					"http://share.example/parking/m/ParkAction!park.action?id=" + mParkId, this);
			if(isStateLogined())
			{

				mBaseFinalHttp.get(UrlUtils.buildGetUrl("addSharLog", getUserId_2(), mParkId, "P", "Weibo"), null);
			}
			break;
		case R.id.popup_WechatFriend:
			hideSharePopup();
			if (mParkListBean2 == null) {
				break;
			}
			String titleFriend = ShareUtils.buildShareParkTitle(mParkListBean2
					.getParkName());
			String contFriend = ShareUtils
					.buildShareParkContent(mParkListBean2.getAddr());
			ShareUtils.shareToWechatFriend(this, 1, titleFriend, contFriend,
					"http://share.example/parking/m/ParkAction!park.action?id=" + mParkId, this);
			if(isStateLogined())
			{
				mBaseFinalHttp.get(UrlUtils.buildGetUrl("addSharLog", getUserId_2(), mParkId, "P", "WX"), null);
			}
			break;
		case R.id.popup_WechatMoments:
			hideSharePopup();
			if (mParkListBean2 == null) {
				break;
			}
			String titleMom = ShareUtils.buildShareParkTitle(mParkListBean2
					.getParkName());
			String contMom = ShareUtils.buildShareParkContent(mParkListBean2
					.getAddr());
			ShareUtils.shareToWechatMoments(this, 1, titleMom, contMom,
					"http://share.example/parking/m/ParkAction!park.action?id=" + mParkId, this);
			if(isStateLogined())
			{
				mBaseFinalHttp.get(UrlUtils.buildGetUrl("addSharLog", getUserId_2(), mParkId, "P", "Wx_f"), null);
			}

			break;
		case R.id.popup_Cancel:
			hideSharePopup();
			break;
		case R.id.popup_Hide:
			hideSharePopup();
			break;
		}
	}

	/**
	 * Logged-out users are sent to login; otherwise the current collected flag decides between
	 * delete and add, and nothing happens before the park info has loaded.
	 */
	public void btnCollectOnClick(View v) {
		if (!isStateLogined()) {
			ToastUtils.showToast(this, "请先登录");
			startActivity(new Intent(this, LoginActivity.class));
		} else if (mParkListBean2 != null) {
			if (mParkListBean2.isCollected()) {
				delCollectPark(getUserId_2(), mParkId);
			} else {
				addCollectPark(getUserId_2(), mParkId);
			}
		}
	}

	/**
	 * Builds start and end points from the current location and the park's coordinates and opens
	 * path planning; reads mParkListBean2 without a null check.
	 */
	public void btnNavigationOnClick(View v) {
		CoordInfoBean start = new CoordInfoBean();
		CoordInfoBean end = new CoordInfoBean();
		start.setLatitude(this.getMyLocation().getLatitude());
		start.setLongitude(this.getMyLocation().getLontitude());
		start.setDesc("当前位置");

		end.setLatitude(mParkListBean2.getLatitude());
		end.setLongitude(mParkListBean2.getLongitude());
		end.setDesc(mParkListBean2.getParkName());
		end.setParkId(mParkId);
		Intent intent = new Intent(ParkContentActivity.this,
				PathPlanningActivity.class);
		intent.putExtra("start", start);
		intent.putExtra("end", end);
		startActivity(intent);
	}

	public void btnEntranceOnClick(View v) {
		Intent intent = new Intent(this, EntranceMapActivity.class);
		intent.putExtra("park", mParkListBean2);
		startActivity(intent);
	}

	public void btnOtherContentOnClick(View v) {
		Intent intent = new Intent(this, OtherContentActivity.class);
		intent.putExtra("park", mParkListBean2);
		startActivity(intent);
	}

	/**
	 * Started for a result so that onActivityResult can reload the top replies when the reply
	 * screen reports a change.
	 */
	public void btnMorReplyOnClick(View v) {
		Intent intent = new Intent(this, ParkReplyActivity.class);
		intent.putExtra("parkId", mParkId);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 from the reply screen triggers a reload of the top two replies; other
		// codes leave the list as it is.
		if(resultCode==1)
		{
			getParkTop2Reply();
			Log.d(TAG,"update park top 2 reply!");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Posts a reply as UTF-8 text for logged-in users. Once the response parses, the field is
	 * cleared and the top replies are reloaded, and a toast appears only for a non-zero status; a
	 * network failure clears the field as well.
	 */
	public void btnReplyCommitOnClick(View v) {
		if (!isStateLogined()) {
			ToastUtils.showToast(this, "请先登录");
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			if (getUserId_2() != null) {
				AppUtils.hideInputMethod(this);
				String replyContent = mCeditReply.getText().toString().trim();
				showLoadingDialog();
				mBaseFinalHttp.post(
						UrlUtils.buildPostUrl("addParkReply", mParkId,
								AppUtils.getUTF8String(replyContent),
								getUserId_2()),
						new AjaxCallBack<String>() {

							@Override
							public void onSuccess(String t) {
								Log.d(TAG, t);
								dismissLoadingDialog();
								if (JsonUtils.getJsonObj(t) == null) {
									ToastUtils
											.showToast(
													ParkContentActivity.this,
													getString(R.string.toast_services_connect_fail));
									return;
								} else if (JsonUtils.getStatus(t) == 0) {

								} else {
									ToastUtils.showToast(
											ParkContentActivity.this,
											JsonUtils.getMsg(t));
								}
								mCeditReply.setText("");
								getParkTop2Reply();
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								Log.d(TAG, "" + strMsg);
								dismissLoadingDialog();
								mCeditReply.setText("");
								if (AppUtils
										.isConnectedIfNotToToast(ParkContentActivity.this)) {
									ToastUtils
											.showToast(
													ParkContentActivity.this,
													getString(R.string.toast_reply_fail));
								}
							}
						});

			}
		}
	}

	/**
	 * Toggles the soft keyboard with the same call whatever the window's soft input mode is.
	 */
	public void btnKeypadOnClick(View v) {

		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			mInputManager.toggleSoftInput(0, 2);
		} else {
			mInputManager.toggleSoftInput(0, 2);
		}
	}

	// -----------------------ShareSDK--------------------------

	@Override
	public void onCancel(Platform arg0, int arg1) {
	}

	@Override
	public void onComplete(Platform arg0, int arg1,
			HashMap<String, Object> arg2) {
		ToastUtils.showToast(this, "分享成功");
	}

	/**
	 * Matches the exception's simple class name as a string so the WeChat-specific errors get
	 * their own toasts; any exception thrown while building the toast is swallowed.
	 */
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		try {
			if ("WechatClientNotExistException".equals(arg2.getClass()
					.getSimpleName())) {
				ToastUtils.showToast(this, "您还未安装微信，分享失败");
			} else if ("WechatTimelineNotSupportedException".equals(arg2
					.getClass().getSimpleName())) {
				ToastUtils.showToast(this, "微信版本过低，分享失败");
			} else {
				ToastUtils.showToast(this, "分享失败");
			}
		} catch (Exception e) {

		}

	}

	// -------------------------listener----------------------------

	class CeditReplyTextChangeListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// The trim check keeps a reply made only of spaces from enabling the button.
			if (s.length() > 0 && !"".equals(s.toString().trim())) {
				resetReplyCommitClicked();
			} else {
				setReplyCommitBtnUnclicked();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}

	@Override
	protected boolean onNetResponseSuc(NetResult result) {
		return false;
	}

	// ------------------------------handler-----------------------------
	@SuppressLint("HandlerLeak")
	private Handler mReplyToSbHandler = new Handler() {
		// The adapter passes the replied-to user's name in msg.obj; the field is prefilled with an
		// @-reply prefix, focused, the cursor moved to the end and the keyboard toggled.
		public void handleMessage(android.os.Message msg) {
			String replyName = (String) msg.obj;
			mCeditReply.setText("回复 @" + replyName + ":  ");
			mCeditReply.setFocusable(true);
			mCeditReply.setFocusableInTouchMode(true);
			mCeditReply.requestFocus();
			mCeditReply.setSelection(mCeditReply.getText().length());
			mInputManager.toggleSoftInput(0, 2);
			super.handleMessage(msg);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mReplyGoodHandler = new Handler() {
		// The adapter passes the row position in msg.what; logged-out users are sent to login
		// instead of upvoting.
		public void handleMessage(android.os.Message msg) {
			if (!isStateLogined()) {
				ToastUtils.showToast(ParkContentActivity.this, "请先登录");
				startActivity(new Intent(ParkContentActivity.this, LoginActivity.class));
			} else {
				int position = msg.what;
				String replyId = mArrReplys.get(position).getId();
				upReply(position, replyId,getUserId_2());
			}
		}
	};



}
