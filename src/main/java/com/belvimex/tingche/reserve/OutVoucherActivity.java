/*
 * Displays an exit voucher for a finished reservation and counts down to the moment it expires.
 * The order arrives in the Intent; once view type 1 is created, initViews fills in the park, date,
 * car, and entry and exit times. It then compares the server time with the order's out time in
 * seconds. Before expiry, a Runnable that reposts itself on countDownHandler sends a countdown
 * message every second and an expired message when the count reaches zero. After expiry the
 * voucher is greyed out at once, and onDestroy clears the handler queue so the loop ends with the
 * screen.
 */
package com.belvimex.tingche.reserve;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.user.UserController;
import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.rsp.NrReserveOrder;
import com.bridedex.tingba.util.DateUtils;
import com.bridedex.tingba.util.FormatUtils;

import java.util.Date;

public class OutVoucherActivity extends UserController
{
	/**
	 * Read from the Intent built by startMe or startMeForResult. initViews dereferences it without
	 * a null check, so the activity must be opened through them.
	 */
	private NrReserveOrder reserveOrder;
	private ImageView statusImage;
	private TextView countDownText;
	private LinearLayout countDownLayout;
	/**
	 * Message codes for countDownHandler; countdown messages carry the remaining seconds in arg1.
	 */
	private final int countDownMessage = 140011;
	private final int expiredMessage = 140012;
	/**
	 * Static, so every instance shares it. startCountDown sets it, and it is checked before the
	 * countdown text is updated.
	 */
	private static boolean counting;
	@SuppressLint("HandlerLeak")
	private Handler countDownHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case countDownMessage:
				if (counting && null != reserveOrder)
				{
					// msg.arg1 holds the remaining seconds, which FormatUtils.getTimeString
					// formats for display.
					countDownText.setText("还剩" + FormatUtils.getTimeString(msg.arg1) + "后失效");
				}
				break;

			// Applies the same greyed-out look that initViews uses for a voucher that had already
			// expired when the screen opened.
			case expiredMessage:
				countDownLayout.setVisibility(View.GONE);
				statusImage.setImageDrawable(getResources().getDrawable(R.drawable.reserve_out_voucher_invalid));
				((ImageView) findViewById(R.id.out_voucher_bg)).setImageDrawable(getResources().getDrawable(R.drawable.reserve_out_voucher_bg_grey));
				
				break;
			}
			super.handleMessage(msg);
		}
	};

	//预约模块
	public static void startMe(Activity act, NrReserveOrder nr)
	{
		Intent i = new Intent(act, OutVoucherActivity.class);
		i.putExtra("extra_order", nr);
		act.startActivity(i);
	}
	
	public static void startMeForResult(Activity act, int requestCodes, NrReserveOrder nr)
	{
		Intent i = new Intent(act, OutVoucherActivity.class);
		i.putExtra("extra_order", nr);
		act.startActivityForResult(i, requestCodes);
	}

	@Override
	protected void onControllerInit(Bundle savedInstanceState)
	{
		// The order must be stored as a Serializable extra under "extra_order", as both start
		// methods do.
		reserveOrder = (NrReserveOrder) getIntent().getSerializableExtra("extra_order");
	}

	@Override
	protected void onTitleInited()
	{

		setRightButton(0);
		setTitle("出门凭证");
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
		if (vType == 1)
		{
			return R.layout.reserve_out_voucher;
		} else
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
		if (vType == 1)
		{
			initViews();
		}
	}
	
	private void initViews()
	{
		countDownLayout = (LinearLayout) findViewById(R.id.order_count_down);
		countDownText = (TextView) findViewById(R.id.order_count_down_second);
		statusImage = (ImageView) findViewById(R.id.status);
		
		((TextView) findViewById(R.id.park_name)).setText(reserveOrder.getParkPoint().getParkPointName());
		((TextView) findViewById(R.id.park_addr)).setText(reserveOrder.getParkPoint().getAddress());
		// The begin time is parsed with Long.valueOf and treated as seconds since the epoch.
		Date d = DateUtils.getDateBySeconds(Long.valueOf(reserveOrder.getBeginTime()));
		((TextView) findViewById(R.id.reserve_time)).setText(DateUtils.date2Str(d,"MM月dd日") + "(" + DateUtils.getWeekOfDate(d) + ")");
		((TextView) findViewById(R.id.car_no)).setText(reserveOrder.getCar().getCarNo());
		((TextView) findViewById(R.id.in_time)).setText(DateUtils.date2Str(DateUtils.getDateBySeconds(reserveOrder.getReserveOrderFinish()
				.getInTime()), "HH:mm:ss"));
		((TextView) findViewById(R.id.out_time)).setText(DateUtils.date2Str(DateUtils.getDateBySeconds(reserveOrder.getReserveOrderFinish()
				.getOutTime()), "HH:mm:ss"));
		// Current server-based time, narrowed to int so it can be compared with the out time,
		// which is used as seconds.
		int now = Long.valueOf(NetParam.serverTimeEscape()).intValue();
		int end = reserveOrder.getReserveOrderFinish().getOutTime();

		// The case now == end still counts as valid: startCountDown(0) sends the expired message
		// on its first run.
		if (now <= end)
		{
			countDownLayout.setVisibility(View.VISIBLE);
			startCountDown(end - now);
		} else
		{
			countDownLayout.setVisibility(View.GONE);
			statusImage.setImageDrawable(getResources().getDrawable(R.drawable.reserve_out_voucher_invalid));
			
			((ImageView) findViewById(R.id.out_voucher_bg)).setImageDrawable(getResources().getDrawable(R.drawable.reserve_out_voucher_bg_grey));
			
		}

	}

	private void startCountDown(final int second)
	{
		counting = true;
		countDownHandler.post(new Runnable()
		{
			// Each Runnable keeps its own counter. For example, with second = 3 it shows 3, 2 and
			// 1 one second apart, then sends the expired message on its fourth run, about 3 s
			// after starting.
			int remainingSeconds = second;

			@Override
			public void run()
			{
				if (remainingSeconds == 0)
				{
					countDownHandler.obtainMessage(expiredMessage).sendToTarget();
				} else
				{
					countDownHandler.obtainMessage(countDownMessage, remainingSeconds, 0).sendToTarget();
					remainingSeconds--;
					countDownHandler.postDelayed(this, 1000);
				}
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		// Removes every pending runnable and message, so the countdown loop stops touching views
		// once the activity is destroyed.
		countDownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
