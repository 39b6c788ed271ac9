/*
 * Shows one parking lot's details, identified by the "parkId" intent extra. onCreate requests the
 * lot's info; only on success does it fill the text views, then download the lot's images into an
 * auto-scrolling pager and fetch the top two replies. Anonymous Handlers carry events back from
 * the reply adapter and the pager adapter: prefilling a reply, liking a reply, and opening an
 * image full screen. Collecting, replying, navigating and sharing all read mParkContent, which is
 * set only by initData's successful response. The activity is its own click listener for the share
 * popup and its own share callback listener.
 */
package com.bridedex.tingba.function.parking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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
 * 停车场详情界面
 */
public class CopyOfParkContentActivity extends BaseActivity implements
		View.OnClickListener,PlatformActionListener {
	public static final String TAG = "ParkContentActivity";

	@ViewInject(id = R.id.autoviewpager_ad, click = "")
	AutoScrollViewPager mAutoViewPager;

	@ViewInject(id = R.id.layout_indicator, click = "")
	LinearLayout mLayoutPagerIndicator;

	@ViewInject(id = R.id.progressBar, click = "")
	ProgressBar mViewPagerProgressBar;

	@ViewInject(id = R.id.layout_Ad, click = "")
	View mLayoutAd;

	@ViewInject(id = R.id.text_Shadow, click = "")
	View mViewShadow;

	@ViewInject(id = R.id.imgbtn_Return, click = "btnReturnOnClick")
	ImageButton mImgbtnReturn;
	@ViewInject(id = R.id.imgbtn_Share, click = "btnShareOnClick")
	ImageButton mImgbtnShare;
	@ViewInject(id = R.id.imgbtn_Collect, click = "btnCollectOnClick")
	ImageButton mImgbtnCollect;
	@ViewInject(id = R.id.img_Navigation, click = "btnNavigationOnClick")
	ImageView mImgNavigation;
	@ViewInject(id = R.id.text_ParkName, click = "")
	TextView mTextParkName;
	@ViewInject(id = R.id.text_Address, click = "")
	TextView mTextAddress;
	@ViewInject(id = R.id.text_Type, click = "")
	TextView mTextType;
	@ViewInject(id = R.id.text_TotalPark, click = "")
	TextView mTextTotalPark;
	@ViewInject(id = R.id.text_ParkTime, click = "")
	TextView mTextParkTime;
	@ViewInject(id = R.id.text_Price, click = "")
	TextView mTextPrice;
	@ViewInject(id = R.id.text_Supply, click = "")
	TextView mTextSupply;
	@ViewInject(id = R.id.text_Landmark, click = "")
	TextView mTextLandmark;
	@ViewInject(id = R.id.img_Entrance, click = "btnEntranceOnClick")
	ImageView mImgEntrance;
	@ViewInject(id = R.id.btn_OtherContent, click = "btnOtherContentOnClick")
	Button mBtnOtherContent;

	@ViewInject(id = R.id.list_Reply, click = "")
	InScrollViewOfListView mListReply;

	private ParkContentReplyListAdapter mListReplyAdapter;

	@ViewInject(id = R.id.btn_MoreReply, click = "btnMorReplyOnClick")
	Button mBtnMoreReply;

	@ViewInject(id = R.id.cedit_Reply, click = "")
	ClearEditText mCeditReply;
	@ViewInject(id = R.id.img_Keypad, click = "btnKeypadOnClick")
	ImageView mImgKeypad;
	@ViewInject(id = R.id.btn_ReplyCommit, click = "btnReplyCommitOnClick")
	Button mBtnReplyCommit;

	/**
	 * Filled once, in image-list order, by getParkImg; it holds null for each image whose download
	 * failed, so readers and onDestroy must tolerate nulls.
	 */
	private List<Bitmap> mParkBitmaps = new ArrayList<Bitmap>();
	/**
	 * Replaced by the lot's description list in getParkImg, so the pager adapter gets the server's
	 * descriptions, not this empty list.
	 */
	private List<String> mParkImgDesc = new ArrayList<String>();

	/**
	 * Null until initData's request succeeds and parses; the click handlers and share branches
	 * dereference it without a check.
	 */
	private ParkDetailBean2 mParkContent;
	private String mParkId;

	private InputMethodManager mInputManager;

	// 当前停车场最热门两条评论,经JsonUtils解析返回值
	private ArrayList<ReplyBean> mArrReplys;

	private PopupWindow mPopupShare;

	/**
	 * Prefills the reply box when a reply row asks to answer someone; the name arrives in msg.obj.
	 * The text it sets fires CeditReplyTextChangeListener, so the submit button becomes enabled.
	 * The caret is moved to the end so typing follows the prefix, and the keyboard is toggled
	 * open.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mReplyToSbHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String name = (String) msg.obj;
			mCeditReply.setText("回复 @" + name + ":  ");
			mCeditReply.setFocusable(true);
			mCeditReply.setFocusableInTouchMode(true);
			mCeditReply.requestFocus();
			mCeditReply.setSelection(mCeditReply.getText().length());
			mInputManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
			super.handleMessage(msg);
		};
	};

	/**
	 * Handles a like from a reply row, where msg.what is the row position in mArrReplys. A
	 * logged-out user is sent to the login screen instead; otherwise the reply id at that position
	 * is passed to upReply.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mReplyGoodHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (!isStateLogined()) {
				ToastUtils.showToast(CopyOfParkContentActivity.this, "请先登录");
				startActivity(new Intent(CopyOfParkContentActivity.this,
						LoginActivity.class));
			} else {
				int position = msg.what;
				String replyId = mArrReplys.get(position).getId();
				upReply(position, replyId, getUserId_2());
			}

		};
	};

	/**
	 * Set only when the pager adapter is installed; onPause and onResume check it so auto-scroll
	 * is never started or stopped on a pager without images. With an empty image list it stays
	 * false.
	 */
	private boolean isAdImagesFinishDown = false;

	@SuppressLint("HandlerLeak")
	private Handler mShowAdPagerHandler = new Handler() {
		// Runs once, after every image download has reported success or failure. It hides the
		// progress bar, installs a looping adapter with this activity's click handler, and starts
		// auto-scroll.
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "handleMessage");
			
			isAdImagesFinishDown = true;

			mViewPagerProgressBar.setVisibility(View.GONE);

			mAutoViewPager.setAdapter(new ImagePagerAdapter(
					CopyOfParkContentActivity.this, mParkBitmaps, mParkImgDesc,
					mAdItemClickHandler).setInfiniteLoop(true));
			mAutoViewPager.setOnPageChangeListener(new BaseAdPagerChangeListener(
					CopyOfParkContentActivity.this, mLayoutPagerIndicator,
					mParkBitmaps));
			// Starts far from item zero at a multiple of the image count, e.g. 3 images gives item
			// 60000, so a looping pager can be swiped in both directions.
			mAutoViewPager.setCurrentItem(mParkBitmaps.size() * 20000);
			mAutoViewPager.setInterval(5500);
			mAutoViewPager.setAutoScrollDurationFactor(1.5);
			mAutoViewPager.startAutoScroll();

			super.handleMessage(msg);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mAdItemClickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int position = msg.what;

			if (mParkContent.getArrParkImgs() != null
					&& !mParkContent.getArrParkImgs().isEmpty()) {
				Intent intent = new Intent(CopyOfParkContentActivity.this,
						TouchImageActivity.class);
				intent.putExtra("URL", mParkContent.getArrParkImgs());
				intent.putExtra("currentPosition", position);
				startActivity(intent);
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_content);

		// Every request on this screen is keyed by this id, including the share links and the
		// reply list screen.
		mParkId = getIntent().getStringExtra("parkId");

		mInputManager = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// initData only starts an asynchronous request, so initUi still runs before any response
		// can touch the views it sets up.
		initData();
		initUi();
	}

	@Override
	protected void onDestroy() {
		
		// Failed downloads leave null entries, hence the null check before recycling.
		for (Bitmap bitmap : mParkBitmaps) {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		
		if(mListReplyAdapter != null) {
			mListReplyAdapter.onDestroy();
		}
		
		super.onDestroy();
	}

	private void initUi() {
		// The ad container and the pager both get the same computed height so the pager fills its
		// container exactly.
		int height = AppUtils.getAutoScrollViewPagerHeight(this);
		mLayoutAd.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height));

		mAutoViewPager.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height));

		mCeditReply.addTextChangedListener(new CeditReplyTextChangeListener());
	}

	/**
	 * Used whenever the top-two request yields no usable replies, disabling the link to the full
	 * reply list.
	 */
	private void setNotMoreReply() {
		mBtnMoreReply.setText("暂无评论");
		mBtnMoreReply.setEnabled(false);
	}

	private void resetMoreReply() {
		mBtnMoreReply.setText("更多评论");
		mBtnMoreReply.setEnabled(true);
	}

	/**
	 * Disabled state for blank input; CeditReplyTextChangeListener switches between this and
	 * resetReplyCommitClicked.
	 */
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
	 * Copies the parsed fields into the views and picks the collect icon from isCollected, which
	 * the collect calls later flip.
	 */
	private void updateUi() {
		mTextParkName.setText(mParkContent.getParkName());
		mTextAddress.setText(mParkContent.getAddr());
		mTextType.setText(mParkContent.getType());
		mTextTotalPark.setText(mParkContent.getTotalParkNum());
		mTextParkTime.setText(mParkContent.getParkingTime());
		mTextPrice.setText(mParkContent.getCost());
		mTextSupply.setText(mParkContent.getSupply());
		mTextLandmark.setText(mParkContent.getLandmark());
		mImgbtnCollect
				.setImageResource(mParkContent.isCollected() ? R.drawable.ic_parkcontent_collected
						: R.drawable.ic_parkcontent_uncollected);
	}

	/**
	 * 获取每个停车场热评最高的两条评论并显示
	 */
	private void getParkTop2Reply() {

		// Called after the lot info loads, after a reply is posted, and when the reply list screen
		// returns result code 1.
		showLoadingDialog("获取评论");
		mBaseFinalHttp.get(UrlUtils.buildGetUrl("getParkTop2Reply", mParkId),
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.d(TAG, t);
						dismissLoadingDialog();
						// Unparseable body shows the connection-failure toast and leaves the reply
						// list and button as they were.
						if (JsonUtils.getJsonObj(t) == null) {
							ToastUtils
									.showToast(
											CopyOfParkContentActivity.this,
											getString(R.string.toast_services_connect_fail));
						} else {
							if (JsonUtils.hasStatusAndIsZero(t)) {
								mArrReplys = JsonUtils.getReplys(t);
								if (mArrReplys != null) {
									updateReplyList();
								} else {
									ToastUtils.showToast(
											CopyOfParkContentActivity.this,
											getString(R.string.toast_json_exception));
									setNotMoreReply();
								}
							} else {
								setNotMoreReply();
								// Any non-zero status disables the more-replies button; status -2
								// does so silently, every other status also shows the server
								// message.
								if (JsonUtils.getStatus(t) != -2) {
									ToastUtils
											.showToast(
													CopyOfParkContentActivity.this,
													JsonUtils.getMsg(t));
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d(TAG,  "" + strMsg);
						dismissLoadingDialog();
						// The toast shows only when this check returns true; the button is
						// disabled either way.
						if (AppUtils.isConnectedIfNotToToast(CopyOfParkContentActivity.this))
						ToastUtils
								.showToast(
										CopyOfParkContentActivity.this,
										getString(R.string.toast_services_connect_fail));
						setNotMoreReply();
					}
				});
	}

	/**
	 * 更新回复列表ui
	 */
	private void updateReplyList() {
		// The adapter is created on the first successful load and reused afterwards, so the row
		// handlers are wired only once and later loads just swap the data.
		if (mListReplyAdapter == null) {
			mListReplyAdapter = new ParkContentReplyListAdapter(this,
					mArrReplys, mReplyToSbHandler, mReplyGoodHandler);
			mListReply.setAdapter(mListReplyAdapter);
		} else {
			mListReplyAdapter.updateReplysAndUi(mArrReplys);
		}

		resetMoreReply();
	}

	/**
	 * 初始化本窗口数据
	 */
	private void initData() {
		showLoadingDialog();

		// A logged-out user sends "0" as the user id; a logged-in user's id lets the response
		// carry that user's collected flag.
		String userId = "0";
		if (isStateLogined()) {
			userId = getUserId_2();
		}
		mBaseFinalHttp.get(
				UrlUtils.buildGetUrl("getParkInfo", mParkId, userId),
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.d(TAG, t);
						dismissLoadingDialog();
						if (JsonUtils.getJsonObj(t) == null) {
							ToastUtils
									.showToast(
											CopyOfParkContentActivity.this,
											getString(R.string.toast_services_connect_fail));
						} else {
							if (JsonUtils.hasStatusAndIsZero(t)) {
								mParkContent = JsonUtils
										.getParkContentFromJson(t);
								if (mParkContent != null) {

									// Order matters: the views, image downloads and reply fetch
									// all read mParkContent, so they run only after it is parsed
									// and non-null.
									updateUi();

									getParkImg();
									getParkTop2Reply();

								} else {
									ToastUtils.showToast(
											CopyOfParkContentActivity.this,
											getString(R.string.toast_json_exception));
								}
							} else {
								ToastUtils.showToast(
										CopyOfParkContentActivity.this,
										JsonUtils.getMsg(t));
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d(TAG,  "" + strMsg);
						dismissLoadingDialog();
						if (AppUtils.isConnectedIfNotToToast(CopyOfParkContentActivity.this))
						ToastUtils
								.showToast(
										CopyOfParkContentActivity.this,
										getString(R.string.toast_services_connect_fail));
					}
				});
	}

	/**
	 * 获取停车场图片
	 */
	private void getParkImg() {
		// Downloads finish in any order; keying by the tag (passed as i + 1) in a TreeMap yields
		// the bitmaps in list order. For 3 images finishing as 2, 3, 1 the values still come out
		// as images 1, 2, 3.
		final TreeMap<Integer, Bitmap> map = new TreeMap<Integer, Bitmap>();
		ArrayList<String> parkImgUrls = mParkContent.getArrParkImgs();
		mParkImgDesc = mParkContent.getArrParkImgsDesc();
		// Captured once so the callbacks compare against a fixed count; with zero URLs no callback
		// ever runs and the pager is never shown.
		final int parkImgSize = parkImgUrls.size();
		Log.d(TAG, "size:" + parkImgSize);

		for (int i = 0; i < parkImgUrls.size(); i++) {
			new AjaxRequestImage().ajaxRequestImage(
					CopyOfParkContentActivity.this, i + 1,
					com.bridedex.tingba.Cons.URL.SERVERS + "/app/m/CallAction!downloadImg.action?path="
							+ parkImgUrls.get(i), mBaseFinalBitmap,
					new AjaxRequestImage.AjaxImageCallBack() {
						@Override
						public void onSuccess(Bitmap bitmap, Object tag) {
							Log.d(TAG, "onSuccess:" + (Integer) tag);
							map.put((Integer) tag, bitmap);

							judgeShowViewPager();
						}

						@Override
						public void onFail(Object tag) {
							Log.d(TAG, "onFail:" + (Integer) tag);
							// A failed image still counts toward completion, as a null entry, so
							// one bad download cannot stall the pager.
							map.put((Integer) tag, null);

							judgeShowViewPager();
						}

						// Both callbacks call this; the pager is built only when the map holds one
						// entry per URL.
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
	 * 点赞功能
	 * 
	 * @param id
	 * @param userId
	 */
	private void upReply(final int position, String id, String userId) {

		// position indexes mArrReplys as it was when the row was tapped; the success path updates
		// that same index.
		showLoadingDialog("请稍候");
		mBaseFinalHttp.get(UrlUtils.buildGetUrl("upReply", id, userId),
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.d(TAG, t);
						dismissLoadingDialog();
						if (JsonUtils.getJsonObj(t) == null) {
							ToastUtils
									.showToast(
											CopyOfParkContentActivity.this,
											getString(R.string.toast_services_connect_fail));
						} else {
							if (JsonUtils.hasStatusAndIsZero(t)) {
								// The like count is bumped locally rather than refetched, e.g. 4
								// becomes 5, and the list is redrawn through updateReplyList.
								ReplyBean bean = mArrReplys.get(position);
								int good = bean.getGood();
								good++;
								bean.setGood(good);
								mArrReplys.set(position, bean);
								updateReplyList();
							} else {
								ToastUtils.showToast(
										CopyOfParkContentActivity.this,
										JsonUtils.getMsg(t));
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d(TAG,  "" + strMsg);
						dismissLoadingDialog();
						if (AppUtils.isConnectedIfNotToToast(CopyOfParkContentActivity.this))
						ToastUtils
								.showToast(
										CopyOfParkContentActivity.this,
										getString(R.string.toast_services_connect_fail));
					}
				});
	}

	/**
	 * 用户收藏停车场
	 * 
	 * @param userId
	 * @param parkId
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
											CopyOfParkContentActivity.this,
											getString(R.string.toast_services_connect_fail));
						} else {
							// Status 0 marks the lot collected and broadcasts the collect-change
							// action; status -3 only syncs the local flag and icon, with no
							// broadcast.
							if (JsonUtils.hasStatusAndIsZero(t)) {
								mParkContent.setCollected(true);
								mImgbtnCollect
										.setImageResource(R.drawable.ic_parkcontent_collected);
								sendBroadcast(new Intent(
										"com.bridedex.tingba.park.collect.change"));
							} else if (JsonUtils.hasStatus(t)
									&& JsonUtils.getStatus(t) == -3) { //已收藏了
								mParkContent.setCollected(true);
								mImgbtnCollect
										.setImageResource(R.drawable.ic_parkcontent_collected);
							} else {
								ToastUtils.showToast(
										CopyOfParkContentActivity.this,
										JsonUtils.getMsg(t));
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d(TAG, "" + strMsg);
						dismissLoadingDialog();
						if (AppUtils.isConnectedIfNotToToast(CopyOfParkContentActivity.this))
						ToastUtils.showToast(CopyOfParkContentActivity.this,
								"收藏失败，请重试");
					}
				});
	}

	/**
	 * 用户取消停车场收藏
	 * 
	 * @param userId
	 * @param parkId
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
											CopyOfParkContentActivity.this,
											getString(R.string.toast_services_connect_fail));
						} else {
							if (JsonUtils.hasStatusAndIsZero(t)) {
								// Mirrors addCollectPark's success path: clear the flag, swap the
								// icon and send the same broadcast action.
								mParkContent.setCollected(false);
								mImgbtnCollect
										.setImageResource(R.drawable.ic_parkcontent_uncollected);
								sendBroadcast(new Intent(
										"com.bridedex.tingba.park.collect.change"));
							} else {
								ToastUtils.showToast(
										CopyOfParkContentActivity.this,
										JsonUtils.getMsg(t));
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d(TAG, "" + strMsg);
						dismissLoadingDialog();
						if (AppUtils.isConnectedIfNotToToast(CopyOfParkContentActivity.this))
						ToastUtils
								.showToast(CopyOfParkContentActivity.this,
										"操作失败，请重试");
					}
				});
	}

	@Override
	protected void onPause() {
		// Auto-scroll is paused while the screen is not visible and restarted on return, but only
		// after the pager has its adapter.
		if(isAdImagesFinishDown)
			mAutoViewPager.stopAutoScroll();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		if(isAdImagesFinishDown)
			mAutoViewPager.startAutoScroll();
		super.onResume();
	}

	@Override
	protected boolean onNetResponseSuc(NetResult netResult) {
		return false;
	}

	public void btnReturnOnClick(View v) {
		finish();
	}

	public void btnShareOnClick(View v) {
		showSharePopup();
	}

	/**
	 * 显示分享菜单
	 */
	private void showSharePopup() {

		// The popup is inflated once and reused; its five clickable views route to onClick below.
		if (mPopupShare == null) {

			View contentView = View.inflate(this, R.layout.popup_share, null);

			/* 监听点击事件 */
			contentView.findViewById(R.id.popup_SinaWeibo).setOnClickListener(
					this);
			contentView.findViewById(R.id.popup_WechatFriend)
					.setOnClickListener(this);
			contentView.findViewById(R.id.popup_WechatMoments)
					.setOnClickListener(this);
			contentView.findViewById(R.id.popup_Cancel).setOnClickListener(
					this);
			contentView.findViewById(R.id.popup_Hide).setOnClickListener(this);

			// 创建宽高全屏的popup
			mPopupShare = new PopupWindow(contentView,
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
			mPopupShare.setAnimationStyle(R.style.popupWindowStyle);
		}

		// The shadow view is shown alongside the full-screen popup and hidden again by
		// hideSharePopup.
		mPopupShare.showAtLocation((View) findViewById(R.id.layout), Gravity.CENTER, 0, 0);
		mViewShadow.setVisibility(View.VISIBLE);
	}

	private void hideSharePopup() {
		if (mPopupShare != null) {
			mPopupShare.dismiss();
		}
		mViewShadow.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Each share button closes the popup, then calls ShareUtils with this activity as the
		// listener so onComplete or onError report the result. Logged-in users also get a share
		// log request with no callback, so its outcome is ignored; the channel code differs per
		// platform.
		switch (v.getId()) {
		case R.id.popup_Hide:								//背景隐藏
			hideSharePopup();
			break;
		case R.id.popup_SinaWeibo:							//新浪微博
			hideSharePopup();
			ShareUtils.shareToSinaWeibo(
					this,
					1,
					"http://parking.example/app/m/ParkAction!park.action?id=" + mParkId,
					this);
			if (isStateLogined()) {
				mBaseFinalHttp.get(
						UrlUtils.buildGetUrl("addSharLog", getUserId_2(),
								mParkId, "P", "Weibo"), null);
			}
			break;
		case R.id.popup_WechatFriend: {						//微信好友
			hideSharePopup();
			// Title and text come from the park name and address, so this branch needs
			// mParkContent loaded.
			String title = ShareUtils.buildShareParkTitle(mParkContent.getParkName());
			String text = ShareUtils.buildShareParkContent(mParkContent.getAddr());
			ShareUtils.shareToWechatFriend(
					this,
					1,
					title,
					text,
					"http://parking.example/app/m/ParkAction!park.action?id=" + mParkId,
					this);
			if (isStateLogined()) {
				mBaseFinalHttp.get(
						UrlUtils.buildGetUrl("addSharLog", getUserId_2(),
								mParkId, "P", "WX"), null);
			}
			break;
		}
		case R.id.popup_WechatMoments: {					//微信朋友圈
			hideSharePopup();
			String title = ShareUtils.buildShareParkTitle(mParkContent.getParkName());
			String text = ShareUtils.buildShareParkContent(mParkContent.getAddr());
			ShareUtils.shareToWechatMoments(
					this,
					1,
					title,
					text,
					"http://parking.example/app/m/ParkAction!park.action?id=" + mParkId,
					this);
			if (isStateLogined()) {
				mBaseFinalHttp.get(
						UrlUtils.buildGetUrl("addSharLog", getUserId_2(),
								mParkId, "P", "Wx_f"), null);
			}
			break;
		}
		case R.id.popup_Cancel:								//取消
			hideSharePopup();
			break;
		}
	}

	/**
	 * Chooses add or remove from the current collected flag, so repeated taps alternate once each
	 * request succeeds.
	 */
	public void btnCollectOnClick(View v) {
		if (!isStateLogined()) {
			ToastUtils.showToast(CopyOfParkContentActivity.this, "请先登录");
			startActivity(new Intent(CopyOfParkContentActivity.this,
					LoginActivity.class));
		} else {
			if (mParkContent.isCollected()) {
				delCollectPark(getUserId_2(), mParkId);
			} else {
				addCollectPark(getUserId_2(), mParkId);
			}
		}
	}

	public void btnNavigationOnClick(View v) {
		CoordInfoBean start = new CoordInfoBean();
		CoordInfoBean end = new CoordInfoBean();
		// Start is the user's current location and end is the lot; both go to the path planning
		// screen along with the park id.
		start.setLatitude(getMyLocation().getLatitude());
		start.setLongitude(getMyLocation().getLontitude());
		start.setDesc("当前位置");
		end.setLatitude(mParkContent.getLatitude());
		end.setLongitude(mParkContent.getLongitude());
		end.setDesc(mParkContent.getParkName());
		end.setParkId(mParkId);

		Intent intent = new Intent(this, PathPlanningActivity.class);
		intent.putExtra("start", start);
		intent.putExtra("end", end);

		this.startActivity(intent);
	}

	public void btnEntranceOnClick(View v) {
		Intent intent = new Intent(this, EntranceMapActivity.class);
		// The whole parsed lot object is passed as an extra to the entrance map screen.
		intent.putExtra("park", mParkContent);
		startActivity(intent);
	}

	public void btnOtherContentOnClick(View v) {
		Intent intent = new Intent(this, OtherContentActivity.class);
		intent.putExtra("park", mParkContent);
		startActivity(intent);
	}

	public void btnMorReplyOnClick(View v) {
		Intent intent = new Intent(this, ParkReplyActivity.class);
		intent.putExtra("parkId", mParkId);
		// Request code 0; onActivityResult does not check it and refreshes on result code 1 alone.
		this.startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1) {
			getParkTop2Reply();
			Log.d(TAG, "update park top 2 reply!");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void btnReplyCommitOnClick(View v) {
		if (!isStateLogined()) {
			ToastUtils.showToast(CopyOfParkContentActivity.this, "请先登录");
			startActivity(new Intent(CopyOfParkContentActivity.this,
					LoginActivity.class));
		} else {
			// Requires both a logged-in state and a non-null user id before posting.
			if (getUserId_2() != null) {
				AppUtils.hideInputMethod(this);
				// The trimmed text is encoded by AppUtils.getUTF8String before it goes into the
				// post URL.
				String replyContent = mCeditReply.getText().toString().trim();
				showLoadingDialog();
				mBaseFinalHttp.post(
						UrlUtils.buildPostUrl("addParkReply", mParkId,
								AppUtils.getUTF8String(replyContent),
								getUserId_2()), new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								Log.d(TAG, t);
								dismissLoadingDialog();
								if (JsonUtils.getJsonObj(t) == null) {
									ToastUtils
											.showToast(
													CopyOfParkContentActivity.this,
													getString(R.string.toast_services_connect_fail));
								} else {
									// A non-zero status shows the server message, but the input is
									// cleared and the top two replies reloaded in either case.
									if (JsonUtils.getStatus(t) != 0) {
										ToastUtils
												.showToast(
														CopyOfParkContentActivity.this,
														JsonUtils.getMsg(t));
									}
									mCeditReply.setText("");
									getParkTop2Reply();
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								Log.d(TAG,  "" + strMsg);
								dismissLoadingDialog();
								// The input is cleared even when the post fails, so the typed
								// reply is lost.
								mCeditReply.setText("");
								if (AppUtils.isConnectedIfNotToToast(CopyOfParkContentActivity.this))
								ToastUtils
										.showToast(
												CopyOfParkContentActivity.this,
												getString(R.string.toast_reply_fail));
							}
						});
			}
		}
	}

	public void btnKeypadOnClick(View v) {
		// The same toggle call runs in either branch, so the keyboard flips between shown and
		// hidden whatever the window's soft input mode.
		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			mInputManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			mInputManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	class CeditReplyTextChangeListener implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Enables submit only for non-blank text; "  " trims to "" and keeps the button
			// disabled.
			if (s.length() > 0 && !(s.toString().trim()).equals("")) {
				resetReplyCommitClicked();
			} else {
				setReplyCommitBtnUnclicked();
			}
		}
	}

	//分享回调
	
	@Override
	public void onCancel(Platform platform, int action) {
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> arg2) {
		// Called through the listener passed to ShareUtils in onClick.
		ToastUtils.showToast(this, "分享成功");
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		try {
			// Errors are matched by simple class name strings, so no share SDK exception class is
			// referenced; any other error gets the generic failure toast.
			if ("WechatClientNotExistException".equals(t.getClass().getSimpleName())) {
				ToastUtils.showToast(this, "您还未安装微信，分享失败");
			}
			else if ("WechatTimelineNotSupportedException".equals(t.getClass().getSimpleName())) {
				ToastUtils.showToast(this, "微信版本过低，分享失败");
			}
			else {
				ToastUtils.showToast(this, "分享失败");
			}
		}
		catch(Exception e) {
		}
	}

}
