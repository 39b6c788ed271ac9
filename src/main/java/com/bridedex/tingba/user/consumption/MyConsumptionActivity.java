/*
 * Shows the user's spending for the current month. Creation first sets the title and the month
 * label, then requests "getMyPay" for the user, showing a loading dialog until the reply arrives.
 * On status 0, the amount goes into both pay text views, and a bar is added whose width is the
 * amount's share of the returned max. Status -1 shows zeros and a one-pixel bar. Any other status
 * toasts the server message. A reply that cannot be parsed, or a failed request, toasts a
 * connection failure.
 */
package com.bridedex.tingba.user.consumption;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.util.UrlBuilder;

import java.util.Calendar;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * 我的消费
 *
 */
public class MyConsumptionActivity extends BaseActivity {
	
	@ViewInject(id = R.id.title)
	TextView titleView;
	@ViewInject(id = R.id.text_Pay)
	TextView payText;
	@ViewInject(id = R.id.text_Month)
	TextView monthText;
	@ViewInject(id = R.id.framelayout)
	FrameLayout histogramFrame;
	@ViewInject(id = R.id.text_InfoPay)
	TextView infoPayText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_consumption);
		initTitleAndMonth();
		loadPayData();
	}

	private void loadPayData() {
		showLoadingDialog();
		mBaseFinalHttp.get(UrlBuilder.buildGetUrl("getMyPay", getUserId_2()), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.d("MyConsumptionActivity", t);
				dismissLoadingDialog();
				// A null parse result means the body is not JSON, so it is treated like a
				// connection failure rather than read for a status.
				if (JsonUtils.getJsonObj(t) == null) {
					ToastUtils.showToast(MyConsumptionActivity.this, getString(R.string.toast_services_connect_fail));
				} else {
					if (JsonUtils.hasStatusAndIsZero(t)) {//有数据
						try {
							JSONObject obj = new JSONObject(t);
							String pay = obj.getString("pay");
							int max = obj.getInt("max");
							payText.setText(pay);
							infoPayText.setText(pay);
							// Both text views are already filled before this parse, so a
							// non-numeric "pay" leaves the text shown but adds no bar.
							double doublePay = Double.parseDouble(pay);
							TextView tv = new TextView(MyConsumptionActivity.this);
							// Scales a 230dp full width by pay/max in double arithmetic, then
							// truncates. For example, if 230dp is 460 px, pay "50" and max 100
							// give 460*50/100 = 230 px.
							int width = (int) (StringUtils.Dp2Px(MyConsumptionActivity.this, 230.0F) * doublePay / max);
							tv.setBackgroundResource(R.drawable.shape_my_consumption_histogram_bg);
							tv.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT));
							histogramFrame.addView(tv);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (JsonUtils.getStatus(t) == -1) {//信息不存在
						payText.setText("0");
						infoPayText.setText("0");
						
						TextView tv = new TextView(MyConsumptionActivity.this);
						tv.setBackgroundResource(R.drawable.shape_my_consumption_histogram_bg);
						// A one-pixel bar keeps a visible sliver for the empty case instead of
						// leaving the frame blank.
						tv.setLayoutParams(new FrameLayout.LayoutParams(1, FrameLayout.LayoutParams.MATCH_PARENT));
						histogramFrame.addView(tv);
					} else {
						ToastUtils.showToast(MyConsumptionActivity.this, JsonUtils.getMsg(t));
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("MyConsumptionActivity", "" + strMsg);
				dismissLoadingDialog();
				// The connection-fail toast appears only when this check returns true.
				if (StringUtils.isConnectedIfNotToToast(MyConsumptionActivity.this)) {
					ToastUtils.showToast(MyConsumptionActivity.this, getString(R.string.toast_services_connect_fail));
				}
			}
		});
	}

	private void initTitleAndMonth() {
		titleView.setText(getString(R.string.activity_myconsumption_titlebar));
		// Calendar.MONTH counts from 0, so one is added: January gives 1.
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		monthText.setText(month + "月支出柱状图");
	}

	public void btnReturnOnClick(View v) {
		finish();
	}

}
