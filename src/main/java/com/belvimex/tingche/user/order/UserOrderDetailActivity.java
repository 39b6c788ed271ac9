/*
 * Shows one parking reservation order, fetched by its order number, and drives it through payment,
 * cancellation, settlement, exit voucher and navigation. The launch helpers put the order number,
 * and optionally an image-view flag, in the intent; onCViewCreated then calls initViews, which
 * wires the clicks and requests the detail. Replies are handled in onNetSuc by result.action and
 * in onNetError by return code, and several of them end by requesting the detail again so
 * updateStatusUi can redraw buttons and amounts for the new status. Flags such as
 * pendingOutVoucher, pendingCancel and toImageView carry a choice across a request and are used up
 * by the next matching reply, while a Handler countdown reloads the order when its time runs out.
 */
package com.belvimex.tingche.user.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.belvimex.bihutingche.R;
import com.belvimex.tingche.reserve.DetailImagesViewActivity;
import com.belvimex.tingche.reserve.OutVoucherActivity;
import com.belvimex.tingche.reserve.ParkingLockOperateActivity;
import com.belvimex.tingche.user.UserController;
import com.belvimex.tingche.user.money.RechargeOrderActivity;
import com.bridedex.tingba.bean.CoordInfoBean;
import com.bridedex.tingba.bean.ReserveOrderBean;
import com.bridedex.tingba.dialog.ConfirmDialog2;
import com.bridedex.tingba.dialog.OrderCancelDialog;
import com.bridedex.tingba.dialog.OrderSettledDialog;
import com.bridedex.tingba.util.DateUtils;
import com.bridedex.tingba.util.DialogManager;
import com.bridedex.tingba.util.FormatUtils;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.util.LocalDataStore;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.function.parking.StartNavigationActivity;
import com.bridedex.tingba.function.parking.WebActivity;
import com.bridedex.tingba.function.parking.navigator.BNavigatorActivity;
import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpHasReserveOrder;
import com.bridedex.tingba.net.param.NpParkSettleCost;
import com.bridedex.tingba.net.param.NpReserveCancel;
import com.bridedex.tingba.net.param.NpReserveOrder;
import com.bridedex.tingba.net.param.NpReserveSettle;
import com.bridedex.tingba.net.param.NpUserComsume;
import com.bridedex.tingba.net.rsp.NrHasReserveOrder;
import com.bridedex.tingba.net.rsp.NrParkSettleCost;
import com.bridedex.tingba.net.rsp.NrReserveOrder;
import com.bridedex.tingba.user.login.forget.NewLoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserOrderDetailActivity extends UserController implements View.OnClickListener {
	private TextView orderStatusText;
	private TextView parkingLotNameText;
	private TextView parkingLotOpenTimeText;
	private TextView parkingLotAddrText;
	private TextView detailImgNumText;
	private TextView carNoText;
	private TextView orderNoText;
	private TextView orderTimeText;
	
	private TextView createTimeText;
	private TextView startTimeText;
	private TextView endTimeText;
	private TextView moneyText;
	private TextView stopCarMoneyText;
	private TextView depositText;
	private TextView remarkText;
	private TextView reserveMoneyLabText;
	private TextView stopCarMoneyLabText;
	private TextView navText;
	
	private TextView orderCountDownText;

	private LinearLayout reserveDepositLayout;
	private LinearLayout reserveMoneyLayout;
	private LinearLayout stopCarMoneyLayout;
	private LinearLayout detailImgLayout;
	private LinearLayout navLayout;
	private LinearLayout btnLayout;
	private LinearLayout orderCountDownLayout;
	private LinearLayout remarkLayout;
	private ImageView orderStatusIcon;
	
	private Button toPayButton;
	private Button cancelButton;
	private Button continueReserveButton;
	private Button parkingCarButton;
	private Button settleButton;
	private Button outVoucherButton;
	
	private ScrollView orderDetailScrollView;
	private RelativeLayout orderDetailLayout;
	
	private RelativeLayout guideNavLayout;
	
	private String orderNo;
	/**
	 * Static, so these values are held at class level and not per screen instance; when
	 * checkPayPending is set, a detail reply that still shows status 0 triggers another detail
	 * request.
	 */
	private static boolean checkPayPending = false;
	/**
	 * True only while a countdown started by startCountDown is running; onResume skips its refresh
	 * while this is set, and the handler ignores queued messages once it is cleared.
	 */
	private static boolean counting = false;
	private static int beginTime = 0;

	/**
	 * Message codes for countDownHandler: one tick per second, then a single finish message that
	 * reloads the order.
	 */
	private final int MSG_COUNT_DOWN = 140011;
	private final int MSG_FINISH = 140012;
	/**
	 * Seconds left in the current countdown; each tick decrements it, and it goes below zero one
	 * tick after showing 0.
	 */
	private long countDownSeconds = 0l;
	/**
	 * Null until the first order-detail reply arrives; onClick refuses every click while it is
	 * null.
	 */
	public NrReserveOrder reserveOrder;
	/**
	 * Shortfall and required top-up from the latest settle-cost reply, in cents; stored so the
	 * settle dialog callback can read them after onNetSuc has returned.
	 */
	private static float lessMoney = 0.0f;
	private static float needInMoney = 0.0f;
	/**
	 * Set when a settlement or lock operation succeeds, so the next detail reply opens the exit
	 * voucher once and clears it.
	 */
	private boolean pendingOutVoucher = false;
	/**
	 * Chooses how the next settle-cost reply is shown: true shows the cancel dialog, false shows
	 * the settle dialog.
	 */
	private boolean pendingCancel = false;
	/**
	 * Read from the launch intent; the first detail reply opens the image viewer and clears it, so
	 * it fires at most once.
	 */
	private boolean toImageView = false;
	
	protected SharedPreferences locationPrefs;
	
	/**
	 * All launch helpers pass the order number under "order_no", which onControllerInit reads
	 * back; this one and startMe(Activity, String) start without expecting a result.
	 */
	public static void startMe(Activity act, ReserveOrderBean order) {
		startMe(act, order.getOrderNo());
	}
	
	public static void startMe(Activity act, String orderNo) {
		Intent i = new Intent(act, UserOrderDetailActivity.class);
		i.putExtra("order_no", orderNo);
		act.startActivity(i);
	}
	
	/**
	 * Also sets "to_image_view", so once the detail loads, the park point's images open straight
	 * away.
	 */
	public static void startMe(Activity act, String orderNo, boolean isTo) {
		Intent i = new Intent(act, UserOrderDetailActivity.class);
		i.putExtra("to_image_view", isTo);
		i.putExtra("order_no", orderNo);
		act.startActivity(i);
	}
	
	/**
	 * Starts the screen for a result with the caller's request code; only the order number is
	 * passed.
	 */
	public static void startMeForResult(Activity act, int requestCode, ReserveOrderBean order) {
		Intent i = new Intent(act, UserOrderDetailActivity.class);
		i.putExtra("order_no", order.getOrderNo());
		act.startActivityForResult(i, requestCode);
	}
	
	@Override
	protected void onControllerInit(Bundle savedInstanceState) {
		// Opens the "my_location" preferences that the navigation methods read the current
		// latitude and longitude from.
		locationPrefs = getSharedPreferences("my_location",MODE_PRIVATE);
		Intent i = getIntent();
		if (i != null) {
			orderNo = i.getStringExtra("order_no");
			toImageView = i.getBooleanExtra("to_image_view", false);
		}
		// Sends the "com.belvimex.tingche.reserve.finish" broadcast to any receivers registered
		// for that action.
		sendBroadcast(new Intent("com.belvimex.tingche.reserve.finish"));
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
		// Only view type 1 has a layout; for any other type this returns 0 and onCViewCreated does
		// nothing.
		if (vType == 1) {
			return R.layout.reserve_order_detail;
		} else {
			return 0;
		}
	}

	@Override
	protected void onCViewCreated(int vType, View cview) {
		if (vType == 1) {
			initViews();
		}
	}

	private void initViews() {
		orderDetailLayout = (RelativeLayout) findViewById(R.id.order_detail_layout);
		orderDetailScrollView = (ScrollView) findViewById(R.id.order_detail_scroll_view);
		// Scrolls 20 pixels down at start, before any data is shown.
		orderDetailScrollView.smoothScrollTo(0, 20);
		orderStatusText = (TextView) findViewById(R.id.order_status);
		parkingLotNameText = (TextView) findViewById(R.id.parking_lot_name);
		parkingLotOpenTimeText = (TextView) findViewById(R.id.parking_lot_open_time);
		parkingLotAddrText = (TextView) findViewById(R.id.parking_lot_addr);
		detailImgNumText = (TextView) findViewById(R.id.detail_img_num);
		carNoText = (TextView) findViewById(R.id.car_no);
		createTimeText = (TextView) findViewById(R.id.create_time);
		startTimeText = (TextView) findViewById(R.id.start_time);
		endTimeText = (TextView) findViewById(R.id.end_time);
		moneyText = (TextView) findViewById(R.id.money);
		stopCarMoneyText = (TextView) findViewById(R.id.stop_car_money);
		depositText = (TextView) findViewById(R.id.deposit);
		remarkText = (TextView) findViewById(R.id.remark);
		reserveMoneyLabText = (TextView) findViewById(R.id.reserve_money_lab);
		stopCarMoneyLabText = (TextView) findViewById(R.id.stop_car_money_lab);
		navText = (TextView) findViewById(R.id.nav_tv);
		detailImgLayout = (LinearLayout) findViewById(R.id.detail_img_layout);
		navLayout = (LinearLayout) findViewById(R.id.nav_layout);
		btnLayout = (LinearLayout) findViewById(R.id.btn_layout);
		orderCountDownLayout = (LinearLayout) findViewById(R.id.order_count_down);
		remarkLayout = (LinearLayout) findViewById(R.id.remark_layout);
		
		orderNoText = (TextView) findViewById(R.id.order_no);
		orderTimeText = (TextView) findViewById(R.id.order_time);
		
		reserveDepositLayout = (LinearLayout) findViewById(R.id.reserve_deposit_layout);
		reserveMoneyLayout = (LinearLayout) findViewById(R.id.reserve_money_layout);
		stopCarMoneyLayout = (LinearLayout) findViewById(R.id.stop_car_money_layout);
		
		orderStatusIcon = (ImageView) findViewById(R.id.order_status_ic);
		
		orderCountDownText = (TextView) findViewById(R.id.order_count_down_second);
		// The guide overlay is looked up and wired only while the first-nav flag is 0, so
		// guideNavLayout stays null after the guide has been dismissed once.
		if(SessionStore.getInstance().getFirstNavFlag() == 0){
			guideNavLayout = (RelativeLayout) findViewById(R.id.guide_nav_layout);
			guideNavLayout.setOnClickListener(this);
		}
		findViewById(R.id.need_know_layout).setOnClickListener(this);
		findViewById(R.id.start_nav_layout).setOnClickListener(this);
		findViewById(R.id.start_nav_iv).setOnClickListener(this);
		findViewById(R.id.start_nav_tv).setOnClickListener(this);
		findViewById(R.id.i_know).setOnClickListener(this);
		toPayButton = (Button) findViewById(R.id.to_pay);
		cancelButton = (Button) findViewById(R.id.cancel);
		continueReserveButton = (Button) findViewById(R.id.continue_reserve);
		parkingCarButton = (Button) findViewById(R.id.parking_car);
		settleButton = (Button) findViewById(R.id.settle);
		outVoucherButton = (Button) findViewById(R.id.out_voucher);
		
		cancelButton.setOnClickListener(this);
		detailImgLayout.setOnClickListener(this);
		navLayout.setOnClickListener(this);
		navText.setOnClickListener(this);
		parkingCarButton.setOnClickListener(this);
		toPayButton.setOnClickListener(this);
		continueReserveButton.setOnClickListener(this);
		settleButton.setOnClickListener(this);
		outVoucherButton.setOnClickListener(this);


		// The first detail request is sent once the views exist, because onNetSuc writes straight
		// into these fields.
		requestOrderDetail();
	}

	@Override
	protected void onResume() {
		// Reloads on return to the screen only after a first load, and only when no countdown is
		// running; onPause and onStop clear counting, so a normal return does reload.
		if (!counting && reserveOrder != null) {
			requestOrderDetail();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Stops the countdown while the screen is hidden, so no queued tick or finish message
		// updates views or sends requests in the background.
		stopCountDown();
		super.onPause();
	}

	@Override
	protected void onStop() {
		stopCountDown();
		super.onStop();
	}

	/**
	 * Shows a loading dialog that onNetSuc or onNetError dismisses once the reply arrives.
	 */
	private void requestOrderDetail() {
		NpReserveOrder order = new NpReserveOrder();
		order.setOrderNo(orderNo);
		showLoadingDialog("加载中");
		netReq(order);
	}
	
	/**
	 * Its reply (action 20024) is stored in SessionStore along with the current order's park
	 * point.
	 */
	private void queryHasReserveOrder(){
		NpHasReserveOrder param = new NpHasReserveOrder();
		netReq(param);
	}

	@Override
	protected void onNetSuc(NetResult result) {
		dismissLoadingDialog();
		// The order detail: fills every field, then runs whichever one-shot flags are pending.
		if (result.action == 20005) { // 订单详情
			reserveOrder = (NrReserveOrder) result.returnObject;
			Resources res = getResources();
			updateStatusUi(reserveOrder);
			parkingLotNameText.setText(reserveOrder.getParkPoint().getParkPointName());
			parkingLotOpenTimeText.setText(getString(R.string.parking_lot_open_time, reserveOrder.getParkPoint().getOpenTime()));
			parkingLotAddrText.setText(reserveOrder.getParkPoint().getAddress());
			// Shows the number of park point images, not the images themselves.
			detailImgNumText.setText(reserveOrder.getParkPoint().getImgUrls().length + "");
			carNoText.setText(reserveOrder.getCar().getCarNo());
			orderNoText.setText(reserveOrder.getOrderNo());
			// Begin, create and end times are numeric strings of seconds; Long.valueOf or
			// Integer.valueOf throws if one is not numeric.
			beginTime = Integer.valueOf(reserveOrder.getBeginTime());
			orderTimeText.setText(DateUtils.date2Str(DateUtils.getDateBySeconds(Long.valueOf(reserveOrder.getCreateTime())), "yyyy-MM-dd HH:mm:ss"));
			startTimeText.setText(DateUtils.date2Str(DateUtils.getDateBySeconds(Long.valueOf(reserveOrder.getBeginTime())), "yy-MM-dd HH:mm"));
			endTimeText.setText(DateUtils.date2Str(DateUtils.getDateBySeconds(Long.valueOf(reserveOrder.getEndTime())), "yy-MM-dd HH:mm"));
			// Amounts come in cents and are divided by 100 for display; for example, a bespoken
			// money of 1250 is formatted from 12.5.
			moneyText.setText(res.getString(R.string.reserve_order_money, FormatUtils.getFormatAmount(reserveOrder.getBespokenMoney() / 100f)));
			stopCarMoneyText.setText(res.getString(R.string.reserve_order_money, FormatUtils.getFormatAmount(reserveOrder.getStopCarMoney() / 100f)));
			depositText.setText(res.getString(R.string.reserve_order_money, FormatUtils.getFormatAmount(reserveOrder.getDeposit() / 100f)));
			if (!StringUtils.isEmpty(reserveOrder.getRemark())) {
				remarkLayout.setVisibility(View.VISIBLE);
				remarkText.setText(reserveOrder.getRemark());
			} else {
				remarkLayout.setVisibility(View.GONE);
			}

			if(reserveOrder.getStatus() == 0) {
				if(checkPayPending == true) {
					showLoadingDialog("校验订单支付状态");
					requestOrderDetail();
					dismissLoadingDialog();
				}
			} else {
				checkPayPending = false;
			}
			// Each detail load also refreshes the session's has-reserve-order record.
			queryHasReserveOrder();
			if(pendingOutVoucher) {
				pendingOutVoucher = false;
				// Request code 0 is not handled in onActivityResult, so the voucher's return falls
				// through to the final branch there, which reloads only while status is below 4.
				OutVoucherActivity.startMeForResult(this, 0, reserveOrder);
			}
			if(toImageView) {
				toImageView = false;
				DetailImagesViewActivity.startMeForResult(this, 100018, reserveOrder.getParkPoint().getImgUrls(), true);
			}
		} else if (result.action == 20006){
			DialogManager.dismissConfirmDialog();
			NetResult res = result;
			res.action = 20005;
			onNetSuc(res);
		} else if (result.action == 20008) { // 结算
			DialogManager.dismissOrderSettledCostDialog();
			pendingOutVoucher = true;
			requestOrderDetail();
		} else if (result.action == 10014){ // 支付
			ToastUtils.showToast4Suc(this, "支付成功");
			requestOrderDetail();
		} else if (result.action == 20015) { // 结算费用
			NrParkSettleCost nr = (NrParkSettleCost)result.returnObject;
			if(pendingCancel) {
				DialogManager.showOrderCancelDialog(this, new OrderCancelDialog.OrderCancelListener() {
					
					@Override
					public void onSure() {
						// Confirming sends the cancel request; the reply's handling is not tied to
						// this dialog.
						DialogManager.dismissOrderCancelDialog();
						NpReserveCancel np = new NpReserveCancel();
						showLoadingDialog("预约订单取消中");
						np.setOrderNo(orderNo);
						netReq(np);
					}
					
					@Override
					public void onCancel() {
						DialogManager.dismissOrderCancelDialog();
					}
				}, DateUtils.date2Str(DateUtils.getDateBySeconds(nr.getCreateTime()), "yy-MM-dd HH:mm"), nr.getBespokenMoney() * 1.0 / 100, nr.getStopCarMoney() * 1.0 / 100, nr.getReturnMoney() * 1.0 / 100, nr.getPromptMessage());
			} else {
				// Money values arrive as strings in cents, so they are parsed to floats here and
				// divided by 100 only when displayed.
				lessMoney = Float.valueOf(nr.getLessMoney());
				needInMoney = Float.valueOf(nr.getNeedInMoney());
				DialogManager.showOrderSettledCostDialog(this, new OrderSettledDialog.OrderSettledCallback() {
					
					@Override
					public void onSure() {
						// With a shortfall, the user tops up first (request 10015 with the needed
						// amount in yuan; for example, needInMoney 800 gives 8.0);
						// onActivityResult sends the settle request once the top-up returns
						// RESULT_OK. With no shortfall, the settle request goes out at once.
						if(lessMoney > 0) {
							RechargeOrderActivity.startMeForResult(UserOrderDetailActivity.this, 1, 10015, Float.valueOf(needInMoney)/100);
						} else {
							NpReserveSettle np = new NpReserveSettle();
							np.setOrderNo(orderNo);
							showLoadingDialog("结算中");
							netReq(np);
						}
					}
					
					@Override
					public void onCancel() {
						DialogManager.dismissOrderSettledCostDialog();
					}
				}, reserveOrder.getStatus(), DateUtils.date2Str(DateUtils.getDateBySeconds(nr.getCreateTime()), "yy-MM-dd HH:mm"), DateUtils.date2Str(DateUtils.getDateBySeconds(nr.getEndTime()) ,"yy-MM-dd HH:mm"), Double.valueOf(nr.getBespokenMoney())/100, Double.valueOf(nr.getStopCarMoney())/100, lessMoney/100, Double.valueOf(nr.getReturnMoney())/100, nr.getPromptMessage());
			}
		} else if(result.action == 20024) { // 是否有预约订单
			// The park point is copied from the loaded order into the stored record; a null reply
			// is stored as null.
			NrHasReserveOrder has = (NrHasReserveOrder)result.returnObject;
			if(has != null) {
				has.setParkPoint(reserveOrder.getParkPoint());
			}
			SessionStore.getInstance().setmNrHasReserveOrder(has);
		}
	}
	
	@Override
	protected void onReceive(String action, Intent i) {
		super.onReceive(action, i);
	}
	
	private void updateStatusUi(NrReserveOrder order) {
		// Sets the default label from ReserveOrderBean.STATUS, indexed by status, so the status
		// must be within that array; the handled statuses below then overwrite it, and any other
		// status keeps only this label.
		orderStatusText.setText(ReserveOrderBean.STATUS[order.getStatus()]);
		int second;
		switch (order.getStatus()) {
		// Status 0: waiting for payment. The countdown runs to the order's expire time.
		case 0:
			toPayButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			orderCountDownLayout.setVisibility(View.VISIBLE);
			orderStatusText.setText("等待付款");
			orderStatusIcon.setImageResource(R.drawable.order_status_1);
			continueReserveButton.setVisibility(View.GONE);
			parkingCarButton.setVisibility(View.GONE);
			settleButton.setVisibility(View.GONE);
			outVoucherButton.setVisibility(View.GONE);
			
			reserveMoneyLayout.setVisibility(View.VISIBLE);
			stopCarMoneyLayout.setVisibility(View.VISIBLE);
			stopCarMoneyLabText.setText("预估停车费");
			
			// Seconds left = expire time minus NetParam.serverTimeEscape(); for example, 1000 -
			// 880 = 120 seconds. A negative value hides the countdown text instead of starting it.
			second = (int)Long.valueOf(reserveOrder.getExpireTime()).intValue() - Long.valueOf(NetParam.serverTimeEscape()).intValue();
			if (second >= 0)
				startCountDown(second);
			else
				orderCountDownText.setVisibility(View.GONE);
			break;
		// Status 1: paid and waiting to park. The countdown runs to the reservation's begin time,
		// but the handler shows text only for status 0, so here it serves only to reload when the
		// time is reached.
		case 1:
			parkingCarButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			
			reserveMoneyLayout.setVisibility(View.VISIBLE);
			stopCarMoneyLayout.setVisibility(View.VISIBLE);
			stopCarMoneyLabText.setText("实时停车费");

			second = Long.valueOf(reserveOrder.getBeginTime()).intValue() - Long.valueOf(NetParam.serverTimeEscape()).intValue();
			if(second > 0){
				startCountDown(second);
			}

			orderStatusText.setText("等待停车");
			orderCountDownText.setText("车位已保留,迟到30分钟预约作废");
			orderStatusIcon.setImageResource(R.drawable.order_status_1);
			
			reserveMoneyLayout.setVisibility(View.VISIBLE);
			toPayButton.setVisibility(View.GONE);
			continueReserveButton.setVisibility(View.GONE);
			settleButton.setVisibility(View.GONE);
			outVoucherButton.setVisibility(View.GONE);

			// Shows the navigation guide while it has not yet been dismissed; initViews found
			// guideNavLayout under the same flag test.
			if(SessionStore.getInstance().getFirstNavFlag() == 0){
				guideNavLayout.setVisibility(View.VISIBLE);
			}
			break;
		// Status 2: parked and waiting for settlement. Extending the reservation is offered only
		// while its end time is still in the future.
		case 2:
			second = (int)Integer.valueOf(order.getEndTime()).intValue() - Long.valueOf(NetParam.serverTimeEscape()).intValue();
			if(second > 0)
				continueReserveButton.setVisibility(View.VISIBLE);
			else
				continueReserveButton.setVisibility(View.GONE);
			orderCountDownText.setVisibility(View.GONE);
			parkingCarButton.setVisibility(View.VISIBLE);
			// The park button is relabelled for remote lock control; the same button id still
			// opens ParkingLockOperateActivity in onClick.
			parkingCarButton.setText("遥控车位锁");
			parkingCarButton.setBackgroundResource(R.drawable.button_white);
			
			settleButton.setVisibility(View.VISIBLE);
			orderStatusText.setText("等待结算");
			orderStatusIcon.setImageResource(R.drawable.order_status_1);
			stopCarMoneyLayout.setVisibility(View.VISIBLE);
			
			cancelButton.setVisibility(View.GONE);
			toPayButton.setVisibility(View.GONE);
			outVoucherButton.setVisibility(View.GONE);
			break;
		// Status 4: completed. Only the exit voucher button stays visible.
		case 4:
			orderCountDownText.setVisibility(View.GONE);
			orderStatusText.setText("预约已完成");
			outVoucherButton.setVisibility(View.VISIBLE);
			reserveMoneyLayout.setVisibility(View.VISIBLE);
			stopCarMoneyLayout.setVisibility(View.VISIBLE);
			stopCarMoneyLabText.setText("停车费");
			toPayButton.setVisibility(View.GONE);
			continueReserveButton.setVisibility(View.GONE);
			parkingCarButton.setVisibility(View.GONE);
			settleButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			reserveDepositLayout.setVisibility(View.GONE);
			break;
		// Status 5: cancelled. The button bar is removed from the layout entirely, and amount rows
		// are shown only when nonzero.
		case 5:
			depositText.setVisibility(View.VISIBLE);
			orderCountDownText.setVisibility(View.GONE);
			orderStatusText.setText("预约已取消");
			orderStatusIcon.setImageResource(R.drawable.order_status_2);
			orderDetailLayout.removeView(btnLayout);
			if(reserveOrder.getBespokenMoney() == 0) {
				reserveMoneyLayout.setVisibility(View.GONE);
			} else {
				reserveMoneyLayout.setVisibility(View.VISIBLE);
			}
			if(reserveOrder.getStopCarMoney() == 0) {
				stopCarMoneyLayout.setVisibility(View.GONE);
			} else {
				stopCarMoneyLayout.setVisibility(View.VISIBLE);
				stopCarMoneyLabText.setText("停车费");
			}
			
			reserveDepositLayout.setVisibility(View.GONE);
			// Replaces the scroll view's layout params with full-size, zero-margin ones, so any
			// positioning from its previous params is dropped.
			RelativeLayout.LayoutParams layoutParams = 
			        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT); 
			layoutParams.setMargins(0, 0, 0, 0); 
			orderDetailScrollView.setLayoutParams(layoutParams);
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Every click, including the need-to-know and navigation ones, needs the loaded order, so
		// all are blocked until the first detail reply arrives.
		if (reserveOrder == null) {
			ToastUtils.showToast4Fail(this, "网络异常，请重新打开");
			return;
		}
		switch (v.getId()) {
		case R.id.cancel:
			cancelOrder();
			break;
		case R.id.i_know:
		case R.id.guide_nav_layout:
			// Dismissing the guide saves flag 1 both locally, keyed by the user's mobile number,
			// and in the session, so later screens skip the guide.
			guideNavLayout.setVisibility(View.GONE);
			LocalDataStore.getInstance().setNoviceGuideNav(this, SessionStore.getInstance().getUserInfo().getRealMobileNo(), 1);
			SessionStore.getInstance().setFirstNavFlag(1);
			break;
		case R.id.settle:
			// Clears pendingCancel so the settle-cost reply opens the settle dialog and not the
			// cancel dialog.
			pendingCancel = false;
			requestSettleCost();
			break;
		case R.id.need_know_layout:
			if(reserveOrder != null && reserveOrder.getParkPoint() != null) {
				WebActivity.startWebView(this, reserveOrder.getParkPoint().getNeedKnowUrl());
			}
			break;
		case R.id.to_pay:
			requestPayOrder();
			break;
		case R.id.continue_reserve:
			// Request 20007 with RESULT_OK reloads the order in onActivityResult.
			UserOrderContinueActivity.startMeForResult(this, 20007, reserveOrder);
			break;
		case R.id.parking_car:
			// Logged-out users go to login first (request 100017); that return reaches only the
			// catch-all branch in onActivityResult.
			if (!SessionStore.getInstance().isLogin()) {
				NewLoginActivity.startMe4Result(this, 100017);
			} else {
				ParkingLockOperateActivity.startMeForResult(this, 100016, reserveOrder);
			}
			break;
		case R.id.out_voucher:
			OutVoucherActivity.startMeForResult(this, 0, reserveOrder);
			break;
		case R.id.start_nav_layout:
		case R.id.start_nav_tv:
		case R.id.start_nav_iv:
			if (reserveOrder != null) {
				startBaiduNav();
			}
			break;
		case R.id.nav_layout:
		case R.id.nav_tv:
			startInAppNav();
		    break;
		case R.id.detail_img_layout:
			// Request code 0 for the image viewer; the toImageView path uses 100018, whose OK
			// result opens the lock screen.
			DetailImagesViewActivity.startMeForResult(this, 0, reserveOrder.getParkPoint().getImgUrls(), false);
			break;
		}
	}

	private void requestPayOrder() {
		NpUserComsume np = new NpUserComsume();
		// The payment amount is the order money plus the deposit, both in cents; for example, 1000
		// + 500 = 1500.
		np.setMoney(reserveOrder.getMoney() + reserveOrder.getDeposit());
		np.setThirdOrderNo(reserveOrder.getConsume().getOrderNo());
		np.setConsumeType(1);
		// The park point id is sent as a string in the mark field.
		np.setMark(reserveOrder.getParkPoint().getParkPointID() + "");
		np.setParkId(reserveOrder.getParkPoint().getPark().getParkID());
		showLoadingDialog("生成支付订单中");
		netReq(np);
	}
	
	private void requestSettleCost() {
		NpParkSettleCost np = new NpParkSettleCost();
		showLoadingDialog();
		np.setOrderNo(orderNo);
		netReq(np);
	}
	
	private void cancelOrder() {
		// An unpaid order (status 0) is cancelled after a plain confirmation; any later status
		// first fetches settle costs, so the cancel dialog can show fees and the refund.
		if(reserveOrder.getStatus() == 0) {
			DialogManager.showMsgDialog(this, new ConfirmDialog2.ConfirmCallback() {
				
				@Override
				public void onYes() {
					DialogManager.dismissMsgDialog();
					NpReserveCancel np = new NpReserveCancel();
					showLoadingDialog("预约订单取消中");
					np.setOrderNo(orderNo);
					netReq(np);
				}
				
				@Override
				public void onNo() {
					DialogManager.dismissMsgDialog();
				}
			}, "", "取消预约后车位将不再为您保留，确定取消么？", "确定取消", "放弃", null);
		} else {
			pendingCancel = true;
			requestSettleCost();
		}
	}

	@Override
	protected void onNetError(NetResult result) {
		dismissLoadingDialog();
		switch(result.returnCode) {
		// Return code -14 means the balance is short: errorMessage is parsed as JSON, and
		// LessMoney is read in cents, so 350 opens a recharge for 3.5 under request 10014.
		case -14: // 余额不足，先充值
			JSONObject jsonObj =  JsonUtils.getJsonObj(result.errorMessage);
			int i = 0;
			try {
				 i = jsonObj.getInt("LessMoney");
			} catch (JSONException e) {
				// If LessMoney is missing or not an int, only a toast is shown and no recharge
				// screen opens.
				ToastUtils.showToast4Fail(getApplicationContext(), "金额格式化异常");
				break;
			}
			RechargeOrderActivity.startMeForResult(this, 1, 10014, Float.valueOf(i)/100);
			break;
		default:
				// All other error codes go to the base controller's handling.
				super.onNetError(result);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a recharge for payment, RESULT_OK retries the payment with the same amounts; any
		// other result just reloads the order.
		if (requestCode == 10014){
			if (resultCode == RESULT_OK) {
				requestPayOrder();
			} else {
				requestOrderDetail();
			}
		} else if (requestCode == 20007 && resultCode == Activity.RESULT_OK) {
			requestOrderDetail();
		} else if (requestCode == 10015 && resultCode == RESULT_OK) { //支付成功后回调结算
			NpReserveSettle np = new NpReserveSettle();
			np.setOrderNo(orderNo);
			showLoadingDialog("结算中");
			netReq(np);
		} else if (requestCode == 100016) {
			if (resultCode == RESULT_OK) {
				pendingOutVoucher = true;
			}
			requestOrderDetail();
		} else if (requestCode == 100018) {
			if (resultCode == RESULT_OK) {
				ParkingLockOperateActivity.startMeForResult(this, 100016, reserveOrder);
			}
		} else if (reserveOrder == null || reserveOrder.getStatus() < 4){
			requestOrderDetail();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler countDownHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_COUNT_DOWN:
					if(counting){
						Log.e("run second", countDownSeconds + "s");
						if(reserveOrder!=null && reserveOrder.getStatus() == 0){
							orderCountDownText.setText("剩余" + FormatUtils.getTimeString2(Long.valueOf(countDownSeconds).intValue()) + "自动取消订单");
						}
						// Ticks run from the start value down to 0, then finish; for example,
						// starting at 2 shows 2, 1 and 0 at about 1, 2 and 3 seconds, and the
						// finish message is sent at the third tick.
						countDownSeconds--;
						if(countDownSeconds < 0){
							countDownHandler.sendEmptyMessage(MSG_FINISH);
						}else{
							countDownHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
						}
					}
					break;
				case MSG_FINISH:
					if(counting){
						// The finish message reloads the order once and clears counting, so a
						// repeated finish message does nothing.
						requestOrderDetail();
						counting = false;
					}
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		};
	};

	private void startCountDown(int second) {
		// Clearing first ensures that only one chain of tick messages is ever queued, even when a
		// reload restarts the countdown.
		stopCountDown();
		counting = true;
		countDownSeconds = second;
		countDownHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
	}

	private void stopCountDown() {
		counting = false;
		countDownHandler.removeMessages(MSG_COUNT_DOWN);
		countDownHandler.removeMessages(MSG_FINISH);
	}
	
	private void startBaiduNav() {
		CoordInfoBean mOriginBean = new CoordInfoBean();
		CoordInfoBean mDestinationBean = new CoordInfoBean();
		
		// The stored location is read as strings defaulting to "0.0"; the keys, spelled "latitude"
		// and "lontitude", must match what writes these preferences, and Double.valueOf throws on
		// a non-numeric value.
		double myLatitude = Double.valueOf(locationPrefs.getString("latitude", "0.0"));
		double myLontitude = Double.valueOf(locationPrefs.getString("lontitude", "0.0"));
		
		mOriginBean.setLatitude(myLatitude);
		mOriginBean.setLongitude(myLontitude);
		mOriginBean.setDesc("当前位置");
		mDestinationBean.setLatitude(reserveOrder.getParkPoint().getLat());
		mDestinationBean.setLongitude(reserveOrder.getParkPoint().getLon());
		// The destination is the park point's coordinates, labelled with the park's name and
		// tagged with its park id.
		mDestinationBean.setDesc(reserveOrder.getParkPoint().getPark().getParkName());
		mDestinationBean.setParkId(reserveOrder.getParkPoint().getPark().getParkID());
		baiduNav(mOriginBean, mDestinationBean);
	}
	/**
	 * Builds the same origin and destination as startBaiduNav, but hands them to
	 * StartNavigationActivity under "start" and "end" instead of launching the navigator here.
	 */
	private void startInAppNav() {
		
		CoordInfoBean mOriginBean = new CoordInfoBean();
		CoordInfoBean mDestinationBean = new CoordInfoBean();
		
		double myLatitude = Double.valueOf(locationPrefs.getString("latitude", "0.0"));
		double myLontitude = Double.valueOf(locationPrefs.getString("lontitude", "0.0"));
		
		mOriginBean.setLatitude(myLatitude);
		mOriginBean.setLongitude(myLontitude);
		mOriginBean.setDesc("当前位置");
		mDestinationBean.setLatitude(reserveOrder.getParkPoint().getLat());
		mDestinationBean.setLongitude(reserveOrder.getParkPoint().getLon());
		mDestinationBean.setDesc(reserveOrder.getParkPoint().getPark().getParkName());
		mDestinationBean.setParkId(reserveOrder.getParkPoint().getPark().getParkID());
		
		Intent intent = new Intent(this, StartNavigationActivity.class);
		intent.putExtra("start", mOriginBean);
		intent.putExtra("end", mDestinationBean);
		// Request code 0 here returns through the catch-all branch of onActivityResult.
		startActivityForResult(intent,0);
	}
	 
	public void baiduNav(CoordInfoBean mOriginBean, CoordInfoBean mDestinationBean) {
		// Both nodes take longitude before latitude and use BD09LL coordinates.
		BNRoutePlanNode startPoint = new BNRoutePlanNode(mOriginBean.getLongitude(), mOriginBean.getLatitude(), mOriginBean.getAddr(), mOriginBean.getDesc(), BNRoutePlanNode.CoordinateType.BD09LL);
        BNRoutePlanNode endPoint = new BNRoutePlanNode(mDestinationBean.getLongitude(), mDestinationBean.getLatitude(), mDestinationBean.getAddr(), mDestinationBean.getDesc(), BNRoutePlanNode.CoordinateType.BD09LL);
        List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
        if(startPoint != null && startPoint != null) {
        	list.add(startPoint);
            list.add(endPoint);
            showLoadingDialog();
            // The loading dialog shown just before this is dismissed in both callbacks; only a
            // successful route plan opens BNavigatorActivity.
            BaiduNaviManager.getInstance().launchNavigator(this,
	            list, 2, true, new BaiduNaviManager.RoutePlanListener() {

		        @Override
		        public void onJumpToNavigator() {
		        	dismissLoadingDialog();
		            BNavigatorActivity.startMe(UserOrderDetailActivity.this);
		        }

		        @Override
		        public void onRoutePlanFailed() {
		        	dismissLoadingDialog();
		        }
		    });
        }
	}

}
