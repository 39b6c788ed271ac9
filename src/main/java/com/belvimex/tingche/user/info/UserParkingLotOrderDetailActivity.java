/*
 * Shows one reservation order whose number arrives as an intent extra. Binding the views shows the
 * order number at once and then requests the full order. The response fills the text fields, shows
 * the fee according to the status, saves the reserving user's phone number for the call and SMS
 * buttons, and asks the image cache for the head image, which comes back through onNetImageLoaded.
 */
package com.belvimex.tingche.user.info;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.user.UserController;
import com.bridedex.tingba.bean.ParkPoint;
import com.bridedex.tingba.bean.ReserveOrderBean;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.util.DateUtils;
import com.bridedex.tingba.util.ImageCache2;
import com.bridedex.tingba.util.FormatUtils;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpReserveOrder;
import com.bridedex.tingba.net.rsp.NrReserveOrder;
import com.bridedex.tingba.net.rsp.NrUserInfo;

public class UserParkingLotOrderDetailActivity extends UserController
		implements View.OnClickListener, ImageCache2.ImageLoadCallback {

	/**
	 * Intent extra key that carries the order number from startMe to onControllerInit.
	 */
	public static String EXTRA_ORDER_NO = "EXTRA_ORDER_NO";

	public static void startMe(Activity act, String orderNo) {
		Intent i = new Intent(act, UserParkingLotOrderDetailActivity.class);
		i.putExtra(EXTRA_ORDER_NO, orderNo);
		act.startActivity(i);
	}

	private String orderNo;

	@Override
	protected void onControllerInit(Bundle savedInstanceState) {
		Intent i = getIntent();
		if (i != null) {
			// orderNo stays null when the activity is started without an intent.
			orderNo = i.getStringExtra(EXTRA_ORDER_NO);
		}
	}

	@Override
	protected void onTitleInited() {
		setTitle("预约订单");
		setRightButton(0);
	}

	@Override
	protected int onDataType() {
		return 0;
	}

	@Override
	protected int onCViewResId(int vType) {
		return vType == 1 ? R.layout.parking_lot_order_detail : 0;
	}

	@Override
	protected void onCViewCreated(int vType, View cview) {
		if (vType == 1) {
			bindViews();
		}
	}

	@Override
	protected void onCViewChanged(int vType, View cview) {
	}

	@Override
	protected boolean onGoback() {
		return false;
	}

	@Override
	protected void onRightBtClick() {

	}

	private TextView userText;
	private TextView parkNameText;
	private TextView parkAddrText;
	private TextView carNoText;
	private TextView orderNoText;
	private TextView startTimeText;
	private TextView endTimeText;
	private TextView remarkText;
	private TextView stopMoneyText;
	private TextView stopMoneyLabel;
	private TextView statusText;

	private ImageView headImage;
	private String headImgUrl;
	private String mobileNo;

	private void bindViews() {
		userText = (TextView) findViewById(R.id.order_user);
		parkNameText = (TextView) findViewById(R.id.park_name);
		parkAddrText = (TextView) findViewById(R.id.park_addr);
		carNoText = (TextView) findViewById(R.id.car_no);
		remarkText = (TextView) findViewById(R.id.remark);
		startTimeText = (TextView) findViewById(R.id.start_time);
		endTimeText = (TextView) findViewById(R.id.end_time);
		orderNoText = (TextView) findViewById(R.id.order_no);
		stopMoneyText = (TextView) findViewById(R.id.stop_car_money);
		stopMoneyLabel = (TextView) findViewById(R.id.stop_car_money_lab);
		statusText = (TextView) findViewById(R.id.status);

		headImage = (ImageView) findViewById(R.id.head_img);

		orderNoText.setText(orderNo);
		findViewById(R.id.sms).setOnClickListener(this);
		findViewById(R.id.phone).setOnClickListener(this);
		// The request is sent only after every field is bound, because onNetSuc writes to them.
		loadOrder();

	}

	private void loadOrder() {
		NpReserveOrder np = new NpReserveOrder();
		np.setOrderNo(orderNo);
		showLoadingDialog("订单获取中");
		netReq(np);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone: {
			// ACTION_CALL places the call directly instead of opening the dialer, which on Android
			// needs the CALL_PHONE permission.
			Intent i = new Intent(Intent.ACTION_CALL);
			i.setData(Uri.parse("tel:" + mobileNo));
			startActivity(i);
		}
			break;
		case R.id.sms: {
			// An smsto: URI with ACTION_SENDTO opens a message composer addressed to the saved
			// number.
			Uri smsToUri = Uri.parse("smsto:" + mobileNo);
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNetSuc(NetResult result) {
		dismissLoadingDialog();
		NrReserveOrder order = (NrReserveOrder) result.returnObject;
		NrUserInfo reserveUser = order.getUser();
		ParkPoint parkPoint = order.getParkPoint();
		Resources res = getResources();
		// Falls back to the mobile number when the nickname is empty.
		userText.setText(StringUtils.isEmpty(reserveUser.getNickName()) ? reserveUser.getMobileNo() :
				reserveUser.getNickName());
		parkNameText.setText(parkPoint.getParkPointName());
		parkAddrText.setText(parkPoint.getAddress());
		carNoText.setText(order.getCar().getCarNo());
		remarkText.setText(order.getRemark());
		// Create and end times arrive as strings of seconds and are parsed to long, then shown as
		// yy-MM-dd HH:mm.
		startTimeText.setText(DateUtils.date2Str(DateUtils.getDateBySeconds(Long
				.valueOf(order.getCreateTime())), "yy-MM-dd HH:mm"));
		endTimeText.setText(DateUtils.date2Str(DateUtils.getDateBySeconds(Long.valueOf(order.getEndTime())),
				"yy-MM-dd HH:mm"));

		// Statuses 4 and 5 relabel the fee row and show the fee, and 1 and 2 show the fee under
		// the layout's own label. Status 3 and any other value leave both untouched. The fee is
		// divided by 100, so 1250 is formatted as 12.5.
		if (order.getStatus()==4) {
			stopMoneyLabel.setText("停车费");
			stopMoneyText
			.setText(res.getString(R.string.reserve_order_money,
					FormatUtils.getFormatAmount((float)order.getStopCarMoney() / 100)));
		}else if (order.getStatus()==5) {
			stopMoneyLabel.setText("停车费");
			stopMoneyText
			.setText(res.getString(R.string.reserve_order_money,
					FormatUtils.getFormatAmount((float)order.getStopCarMoney() / 100)));
		}else if (order.getStatus()==1) {
			stopMoneyText
			.setText(res.getString(R.string.reserve_order_money,
					FormatUtils.getFormatAmount((float)order.getStopCarMoney() / 100)));
		}else if (order.getStatus()==2) {
			stopMoneyText
			.setText(res.getString(R.string.reserve_order_money,
					FormatUtils.getFormatAmount((float)order.getStopCarMoney() / 100)));
		}else if (order.getStatus()==3) {
			
		}

		// Statuses above 3 turn grey; lower ones keep the layout's text color.
		statusText.setText(ReserveOrderBean.STATUS[order.getStatus()]);
		if (order.getStatus()>3) {
			statusText.setTextColor(getResources().getColor(R.color.content_sub_text));
		}

		// Set only here, so the call and SMS buttons use this number once the order has loaded.
		mobileNo = reserveUser.getMobileNo();

		headImgUrl = reserveUser.getHeadImgUrl();
		if (!StringUtils.isEmpty(headImgUrl)) {
			// This activity is passed as the callback, so the bitmap is delivered to
			// onNetImageLoaded.
			ImageCache2.getInstance().getBitmap(this, headImgUrl);
		}
	}

	@Override
	public void onNetImageLoaded(String url, Bitmap bt) {
		// A null bitmap leaves the layout's default head image in place.
		if (bt != null) {
			headImage.setImageBitmap(bt);
		}
	}
}
