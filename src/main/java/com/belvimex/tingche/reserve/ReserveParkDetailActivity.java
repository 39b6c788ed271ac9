/*
 * Lets the user pick a start time, an end time and a car for a park point, then submits the
 * reservation. The ParkPointBean passed by startMe supplies the labels, the image banner and the
 * earliest start time, all set up in initViews. The two time-picker listeners store beginDate and
 * endDate only when a pick passes its check. Once all three labels are filled, submitReservation
 * sends the request. A successful response gets the park point attached and goes to
 * ReserveOrderConfirmActivity, while error -15 offers to open the user's unsettled order.
 */
package com.belvimex.tingche.reserve;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.belvimex.bihutingche.R;
import com.belvimex.tingche.a.ErrorKind;
import com.belvimex.tingche.reserve.viewpager.CycleViewPager;
import com.belvimex.tingche.reserve.viewpager.BannerImageFactory;
import com.belvimex.tingche.user.UserController;
import com.belvimex.tingche.user.order.UserOrderDetailActivity;
import com.belvimex.tingche.widget.DragImageView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.bridedex.tingba.bean.ParkPointBean;
import com.bridedex.tingba.bean.ReserveOrderBean;
import com.bridedex.tingba.dialog.ConfirmDialog2;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.util.DateUtils;
import com.bridedex.tingba.util.DialogManager;
import com.bridedex.tingba.util.FormatUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.function.parking.WebActivity;
import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpReservePark;
import com.bridedex.tingba.net.rsp.NrReservePark;
import com.bridedex.tingba.net.rsp.NrUserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReserveParkDetailActivity extends UserController implements
        View.OnClickListener {
	private LinearLayout addressLayout;
	private TextView parkNameView;
	private TextView parkTimeView;
	private TextView parkAddrView;
	private TextView parkDistView;
	private TextView startTimeView;
	private TextView endTimeView;
	private Date beginDate;
	private Date endDate;
	private TextView selectedCarView;

	private TimePickerView startTimePicker;
	private TimePickerView endTimePicker;
	private ImageView parkTypeImg;

	private CycleViewPager cycleViewPager;
	private NrUserInfo userInfo;
	private ParkPointBean parkPointData;

	private List<DragImageView> imageViews = new ArrayList<DragImageView>();
	private List<String> imageUrls = new ArrayList<String>();
	/**
	 * Banner image URLs from the park point; initViews treats a null array as no images.
	 */
	private String[] imgUrls = new String[] {};

	private boolean initialized = true;

    /**
     * Unsettled order number from the last -15 error, read by the dialog's view button; static, so
     * shared by every instance.
     */
    private static String lastOrderNo = "";

	public static void startMe(Activity act, ParkPointBean bean) {
		Intent i = new Intent(act, ReserveParkDetailActivity.class);
		i.putExtra("EXTRA_ITEM", bean);
		act.startActivity(i);
	}

	@Override
	protected void onControllerInit(Bundle savedInstanceState) {
		Intent i = this.getIntent();
		// initViews reads parkPointData without a check, so this screen needs the EXTRA_ITEM extra
		// set by startMe.
		if (i != null) {
			parkPointData = (ParkPointBean) i.getSerializableExtra("EXTRA_ITEM");
			imgUrls = parkPointData.getParkPoint().getImgUrls();
		}
		registerReceiver("com.belvimex.tingche.reserve.finish");
		// onReceive handles only the finish action; the GPS address broadcast goes straight to the
		// superclass handler.
		registerReceiver("com.belvimex.tingche.braod_gps_address");
	}

	@Override
	protected void onTitleInited() {
		setTitle("预约车位详情");
		setRightButton(0);
	}

	@Override
	protected int onDataType() {
		return 0;
	}

	@Override
	protected int onCViewResId(int vType) {
		switch (vType) {
		case 1:
			return R.layout.reserve_parking_detail;
		default:
			break;
		}
		return 0;
	}

	@Override
	protected void onCViewCreated(int vType, View cview) {
		switch (vType) {
		case 1:
			initViews();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCViewChanged(int vType, View cview) {
		switch (vType) {
		case 1:
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean onGoback() {
		return false;
	}

	@Override
	protected void onRightBtClick() {

	}

	@Override
	protected void onReceive(String action, Intent i) {
		if (action.equals("com.belvimex.tingche.reserve.finish")) {
			finish();
		}
		super.onReceive(action, i);
	}


    private void initViews() {
        // The cached user supplies the car list handed to the car selection screen.
        userInfo = SessionStore.getInstance().getUserInfo();
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.select_car_layout).setOnClickListener(this);
        parkNameView = (TextView) findViewById(R.id.parking_lot_name);
        parkTimeView = (TextView) findViewById(R.id.parking_lot_time);
        parkAddrView = (TextView) findViewById(R.id.parking_lot_addr);
        parkDistView = (TextView) findViewById(R.id.parking_lot_dis);
        startTimeView = (TextView) findViewById(R.id.start_time);
        endTimeView = (TextView) findViewById(R.id.end_time);
        selectedCarView = (TextView) findViewById(R.id.select_car_no);
        addressLayout = (LinearLayout) findViewById(R.id.parking_lot_addr_layout);
        parkTypeImg = (ImageView) findViewById(R.id.parking_type_img);
        // Park point type 1 shows the private badge; any other value shows the commercial one.
        if(parkPointData.getParkPoint().getParkPointType() == 1) {
            parkTypeImg.setImageResource(R.drawable.parking_private);
        } else {
            parkTypeImg.setImageResource(R.drawable.parking_commercial);
        }
        findViewById(R.id.parking_lot_start).setOnClickListener(this);
        findViewById(R.id.parking_lot_end).setOnClickListener(this);
        // The earliest start is server time plus the park point's minimum lead time in seconds,
        // turned into whole minutes, e.g. 1800 becomes 30; integer division turns 90 into 1.
        Date start = DateUtils.getAfterDate(DateUtils.getDateBySeconds(NetParam.serverTimeEscape()),
                Calendar.MINUTE, parkPointData.getParkPoint().getMinTime() / 60);

        startTimePicker = new TimePickerView(this,
                TimePickerView.Type.HOURS_MINS, start, 0);
        endTimePicker = new TimePickerView(this,
                TimePickerView.Type.HOURS_MINS, start, 30);
        startTimePicker.setOnTimeSelectListener(startTimeListener);
        endTimePicker.setOnTimeSelectListener(endTimeListener);

        addressLayout.setOnClickListener(this);
        findViewById(R.id.park_price_table_layout).setOnClickListener(this);
        // 填充停车场信息
        fillParkInfo();

        // 以下部分是轮播图的设置信息
        initImageLoader();
        // len is 0 when the array is null, so the loops below add nothing.
        int len = imgUrls == null ? 0 : imgUrls.length;
        cycleViewPager = (CycleViewPager) getFragmentManager()
                .findFragmentById(R.id.parking_lot_img);
        boolean isMulti = false;
        // 轮播内容
        if(imgUrls != null) {
            for(int i=0; i < len; i++) {
                imageUrls.add(imgUrls[i]);
            }
            // With more than one image, the last image goes in front and the first after the end
            // so the pager can wrap around: A, B, C becomes views C, A, B, C, A while imageUrls
            // stays A, B, C. A single image gets one view and no cycling.
            if(len > 1) {
                isMulti = true;
                imageViews.add(BannerImageFactory.getImageView(this,imageUrls.get(imageUrls.size() - 1)));
            }

            for(int i=0; i<imageUrls.size(); i++) {
                imageViews.add(BannerImageFactory.getImageView(this, imageUrls.get(i)));
            }
            if(len > 1) {
                imageViews.add(BannerImageFactory.getImageView(this, imageUrls.get(0)));
            }
        }
        // 设置循环
        cycleViewPager.setCycle(isMulti);
        // The click listener is passed only when the images cycle.
        if(isMulti) {
            cycleViewPager.setData(imageViews, imageUrls, imageClickListener);
        } else {
            cycleViewPager.setData(imageViews, imageUrls, null);
        }
        // 设置轮播
        cycleViewPager.setWheel(isMulti);

        // 设置轮播时间
        cycleViewPager.setTime(3000);
        // 设置圆点指示图标组居中显示
        cycleViewPager.setIndicatorCenter();

        //让停车场图片能够填满手机
        int width = getDeviceWidth();   //得到手机屏幕宽度
        ViewGroup.LayoutParams layoutParams =  cycleViewPager.getViewPager().getLayoutParams();
        // The banner height is 4/7 of the screen width in integer math, e.g. 1080 px wide gives
        // 617 px.
        layoutParams.height = width * 4 / 7;
        cycleViewPager.getViewPager().setLayoutParams(layoutParams);
        //实现停车场类型半露在图片底部
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) parkTypeImg.getLayoutParams();
        // The top margin is the banner height minus half the badge's minimum height, which centres
        // the badge on the banner's bottom edge; with 617 and a 60 px badge the margin is 587.
        lp.setMargins(0, layoutParams.height - (parkTypeImg.getDrawable().getMinimumHeight()/2), 10, 0);
        parkTypeImg.setLayoutParams(lp);
    }
	
	/**
	 * Width in pixels of the default display, read through its DisplayMetrics.
	 */
	public int getDeviceWidth(){
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    return dm.widthPixels;
	}

	private void fillParkInfo() {
		parkNameView
				.setText(parkPointData.getParkPoint().getParkPointName());
		parkAddrView
				.setText(parkPointData.getParkPoint().getAddress());
		Resources res = getResources();
		int dis = parkPointData.getDistance();
		// Distance is in metres. From 1000 up it shows kilometres with a fraction, e.g. 2500 as
		// 2.5; below that it shows the whole metre count, e.g. 800.
		if (dis / 1000 > 0) {
			parkDistView.setText(res.getString(R.string.around_parking_dis_km,
					FormatUtils.getFormatAmount(dis / 1000f)));
		} else {
			parkDistView.setText(res.getString(
					R.string.around_parking_dis_m, dis));
		}
		// The last character is dropped and each ';' becomes a line break, so
		// "08:00-12:00;14:00-18:00;" shows on two lines; null or empty text shows nothing.
		parkTimeView.setText(parkPointData.getParkPoint().getOpenTime() == null
				|| parkPointData.getParkPoint().getOpenTime().isEmpty() ? ""
				: parkPointData.getParkPoint().getOpenTime()
						.substring(0, parkPointData.getParkPoint().getOpenTime().length() - 1)
						.replace(';', '\n'));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			submitReservation();
			break;
		case R.id.parking_lot_addr_layout:
			ParkingLotLocationActivity
					.startMe(this, parkPointData);
			break;
		case R.id.park_price_table_layout:
			String priceUrl = parkPointData.getParkPoint().getPriceUrl();
            if (!StringUtils.isEmpty(priceUrl)) {
                WebActivity.startWebView(this, priceUrl);
            }
			break;
		case R.id.parking_lot_start:
			startTimePicker.show();
			break;
		case R.id.parking_lot_end:
			endTimePicker.show();
			break;
		case R.id.select_car_layout :
			// Request code 100 matches the case handled in onActivityResult.
			ReserveOrderCarSelectActivity.startMeForResult(this, 100, userInfo.getUserCar());
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			// The car screen reports a pick with result code 100 rather than RESULT_OK, and the
			// car number comes in the "carNo" extra.
			if (resultCode == 100) {
				selectedCarView.setText(data.getStringExtra("carNo"));
			}
			break;
		}
	}


	private void submitReservation() {
		// The labels are checked instead of the dates. The listeners set each time label only
		// together with its date, so once both labels are filled, beginDate and endDate are set.
		if (StringUtils.isEmpty(startTimeView.getText().toString())) {
			ToastUtils.showToast4Fail(
					getApplicationContext(), "请选择开始停车时间");
		} else if (StringUtils.isEmpty(endTimeView.getText()
				.toString())) {
			ToastUtils.showToast4Fail(
					getApplicationContext(), "请选择停车结束时间");
		} else if (StringUtils.isEmpty(selectedCarView.getText().toString())) {
            ToastUtils.showToast4Fail(
                    getApplicationContext(), "请选择预约车辆");
        } else {
			NpReservePark reservePark = new NpReservePark();
			reservePark.setCarNo(selectedCarView.getText().toString());
			// Both times go out as seconds.
			reservePark.setBeginTime(DateUtils.getTimeSeconds(beginDate));
			reservePark.setEndTime(DateUtils.getTimeSeconds(endDate));
			reservePark.setParkPointId(parkPointData.getParkPoint().getParkPointID());
			showLoadingDialog("提交预约信息");
			netReq(reservePark);
		}
	}

	@Override
	protected void onNetSuc(NetResult result) {
		dismissLoadingDialog();
		NrReservePark res = (NrReservePark) result.returnObject;
        // The park point is attached to the response because the confirm screen reads its price
        // page, notes page and ID from it.
        res.setParkPoint(parkPointData.getParkPoint());
		ReserveOrderConfirmActivity.startMe(this, res);
	}

	@Override
	protected void onNetError(NetResult result) {
		dismissLoadingDialog();
        switch (result.returnCode) {
            case -15:
                // For -15 the error message carries the number of an unsettled order. The dialog
                // is shown even when that number is empty, right after the failure toast.
                lastOrderNo = result.errorMessage;
                if (StringUtils.isEmpty(lastOrderNo)) {
                    ToastUtils.showToast4Fail(
                            getApplicationContext(), "获取订单未结算订单数据失败");
                }
                // The positive button opens that order's detail; the negative one only closes the
                // dialog.
                DialogManager.showMsgDialog(this, new ConfirmDialog2.ConfirmCallback() {
                    @Override
                    public void onYes() {
                        DialogManager.dismissMsgDialog();
                        ReserveOrderBean bean = new ReserveOrderBean();
                        bean.setOrderNo(lastOrderNo);
                        UserOrderDetailActivity.startMe(ReserveParkDetailActivity.this, bean);
                    }

                    @Override
                    public void onNo() {
                        DialogManager.dismissMsgDialog();
                    }
                }, "", getResources().getString(R.string.dialog_order_not_settled_text), "查看订单", "取消", null);

                break;
            default:
                super.onNetError(result);
                break;
        }
	}

	@Override
	protected void onNetConnectError(ErrorKind error) {
		// Connection failures also clear the loading dialog shown by submitReservation.
		dismissLoadingDialog();
		ToastUtils.showToast4Fail(
				getApplicationContext(), "网络连接异常");
	}

	// 开始停车时间监听
	private TimePickerView.OnTimeSelectListener startTimeListener = new TimePickerView.OnTimeSelectListener() {

		@Override
		public void onTimeSelect(Date date) {
			// picked is the chosen time passed through DateUtils.getToday. A pick that fails
			// compareMinDate against server time only raises a toast and leaves beginDate
			// unchanged.
			Date picked = DateUtils.getToday(date);
			// beginDate is stored only after the check, so it always matches the label.
			if (!DateUtils.compareMinDate(picked, DateUtils.getDateBySeconds(NetParam.serverTimeEscape()))) {
				ToastUtils.showToast4Fail(
						getApplicationContext(), "开始时间不能小于当前时间");
			} else {
				beginDate = picked;
				startTimeView.setText(DateUtils.date2Str(beginDate, "MM月dd日 HH:mm"));
			}
		}
	};

	private TimePickerView.OnTimeSelectListener endTimeListener = new TimePickerView.OnTimeSelectListener() {

		@Override
		public void onTimeSelect(Date date) {
			// An end time needs a start time first. endDate is likewise stored only after its
			// comparison with beginDate.
			if (beginDate == null) {
				ToastUtils.showToast4Fail(
						getApplicationContext(), "请先选择开始时间");
			
			} else {
				Date picked = DateUtils.getToday(date);
				// The pick is rejected when compareMinDate(beginDate, picked) holds, which keeps
				// the previous end time and label.
				if (DateUtils.compareMinDate(beginDate, picked)) {
					ToastUtils.showToast(
							getApplicationContext(), "停车结束时间不得小于开始停车时间");
				} else {
					endDate = picked;
					endTimeView.setText(DateUtils.date2Str(
							endDate, "MM月dd日 HH:mm"));
				}
			}
		}
	};

	private CycleViewPager.OnImageClickListener imageClickListener = new CycleViewPager.OnImageClickListener() {
        @Override
        public void onImageClick(String info, int position, View imageView) {
        }
    };

	/**
	 * Configures the shared ImageLoader singleton used by the banner. Images are cached in memory
	 * and on disk under MD5 file names, the newest request is loaded first, and loader threads run
	 * two steps below normal priority.
	 */
	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.parking_detail_port) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_empty)
				.showImageOnFail(R.drawable.icon_error) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(options)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build(); // 开始构建
		ImageLoader.getInstance().init(config);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any order-not-settled dialog each time the screen pauses.
		DialogManager.dismissOrderNotSettledDialog();
	}
}
