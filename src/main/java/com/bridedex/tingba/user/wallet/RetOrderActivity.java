/*
 * Lets the user pick one of six refund reasons for a group-buy order and submit the refund
 * request. onCreate reads the order bean passed as the "bean" extra, shows its name and price and
 * keeps its order id. The annotation-bound cause handlers call selectCause to recolour the old and
 * new choice. btnCommitOnClick posts the order id with the chosen reason's text, and on a zero
 * status sets result 556601, which GrouponFragment checks to update that order's status.
 */
package com.bridedex.tingba.user.wallet;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.WalletGrouponBean;
import com.bridedex.tingba.dialog.RetOrderSuccessDialog;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.util.DialogManager;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.util.UrlBuilder;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 退款
 */

public class RetOrderActivity extends BaseActivity {
	
	/**
	 * Views are injected from the ids given; where a click value is set, it names the method
	 * called when that view is tapped.
	 */
	@ViewInject(id = R.id.title)
	TextView textTitle;
	@ViewInject(id = R.id.text_GroupName)
	TextView textGroupName;
	@ViewInject(id = R.id.text_Price)
	TextView textPrice;
	
	@ViewInject(click = "btnCause1OnClick", id = R.id.text_Cause_1)
	TextView textCause1;
	@ViewInject(click = "btnCause2OnClick", id = R.id.text_Cause_2)
	TextView textCause2;
	@ViewInject(click = "btnCause3OnClick", id = R.id.text_Cause_3)
	TextView textCause3;
	@ViewInject(click = "btnCause4OnClick", id = R.id.text_Cause_4)
	TextView textCause4;
	@ViewInject(click = "btnCause5OnClick", id = R.id.text_Cause_5)
	TextView textCause5;
	@ViewInject(click = "btnCause6OnClick", id = R.id.text_Cause_6)
	TextView textCause6;
	
	private String orderId;
	/**
	 * The six cause views in order, so cause number n maps to index n-1.
	 */
	private ArrayList<TextView> causeViews = new ArrayList<TextView>();
	/**
	 * Selected cause from 1 to 6, or 0 while none is chosen; commit does not submit at 0.
	 */
	private int selectedCause = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ret_order);
		
		WalletGrouponBean bean = (WalletGrouponBean) getIntent().getSerializableExtra("bean");
		
		textTitle.setText(getString(R.string.activity_ret_order_titlebar));
		textGroupName.setText(bean.getName());
		textPrice.setText(bean.getPrice() + "");
		
		orderId = bean.getOrderId();
		
		initCauseViews();
	}
	
	/**
	 * Stores the injected view references, so the order of these adds fixes which view each cause
	 * number recolours.
	 */
	private void initCauseViews() {
		causeViews.add(textCause1);
		causeViews.add(textCause2);
		causeViews.add(textCause3);
		causeViews.add(textCause4);
		causeViews.add(textCause5);
		causeViews.add(textCause6);
	}
	
	public void btnReturnOnClick(View v) {
		finish();
	}
	
	public void btnCause1OnClick(View v) {
		selectCause(1);
	}
	
	public void btnCause2OnClick(View v) {
		selectCause(2);
	}
	
	public void btnCause3OnClick(View v) {
		selectCause(3);
	}
	
	public void btnCause4OnClick(View v) {
		selectCause(4);
	}
	
	public void btnCause5OnClick(View v) {
		selectCause(5);
	}
	
	public void btnCause6OnClick(View v) {
		selectCause(6);
	}
	
	/**
	 * Resets the previous choice's colour before highlighting the new one, e.g. picking 4 after 2
	 * resets index 1 and highlights index 3; the 0 check skips the reset on the first pick.
	 */
	private void selectCause(int index) {
		if (selectedCause != 0) {
			causeViews.get(selectedCause-1).setTextColor(getResources().getColor(R.color.app_text_light_black));
		}
		selectedCause = index;
		causeViews.get(selectedCause-1).setTextColor(getResources().getColor(R.color.app_style_color));
	}
	
	public void btnCommitOnClick(View v) {
		if (selectedCause == 0) {
			ToastUtils.showToast(this, "");
		}
		else {
			showLoadingDialog();
			// The reason's text, not its number, is sent, passed through StringUtils.getUTF8String
			// before going into the URL.
			mBaseFinalHttp.post(UrlBuilder.buildPostUrl("retOrder", getUserId_2(), orderId, 
					StringUtils.getUTF8String(getCauseText(selectedCause))), new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					Log.d("RetOrderActivity", t);
					dismissLoadingDialog();
					// A reply that does not parse as JSON is reported as a connection failure;
					// parsed replies with a nonzero status show the server's message.
					if(JsonUtils.getJsonObj(t) == null) {
						ToastUtils.showToast(RetOrderActivity.this, getString(R.string.toast_services_connect_fail));
					}
					else {
						if(JsonUtils.hasStatusAndIsZero(t)) {
							// Set before the dialog opens, so the result is already in place when
							// onSure finishes the activity.
							setResult(556601);
	                		DialogManager.showRetOrderSuccessDialog(RetOrderActivity.this, new RetOrderSuccessDialog.RetOrderSuccessCallback() {
	                			@Override
								public void onSure() {
	                				DialogManager.dismissRetOrderSuccessDialog();
									finish();
								}
							});
						}
						else {
							ToastUtils.showToast(RetOrderActivity.this, JsonUtils.getMsg(t));
						}
					}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Log.d("RetOrderActivity", "" + strMsg);
					dismissLoadingDialog();
					if(StringUtils.isConnectedIfNotToToast(RetOrderActivity.this)) {
						ToastUtils.showToast(RetOrderActivity.this, getString(R.string.toast_services_connect_fail));
					}
				}
			});
		}
	}
	
	/**
	 * Maps a cause number to its string resource; 0 and any number outside 1 to 6 give an empty
	 * string.
	 */
	private String getCauseText(int causeIndex) {
		String s1;
		switch (causeIndex) {
		case 0:
			s1 = "";
			break;
		case 1:
			s1 = getString(R.string.activity_ret_order_cause_1);
			break;
		case 2:
			s1 = getString(R.string.activity_ret_order_cause_2);
			break;
		case 3:
			s1 = getString(R.string.activity_ret_order_cause_3);
			break;
		case 4:
			s1 = getString(R.string.activity_ret_order_cause_4);
			break;
		case 5:
			s1 = getString(R.string.activity_ret_order_cause_5);
			break;
		case 6:
			s1 = getString(R.string.activity_ret_order_cause_6);
			break;
		default:
			s1 = "";
			break;
		}
		return s1;
	}
	
}
