// Stand-in for the Alipay SDK's PayTask: a payment stand-in that answers "not paid" (resultStatus 6001, user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
	/** The status every payment answers with. Only a test may set it to "9000" (paid). */
	public static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		Log.i("PayTask", "pay " + orderInfo);
		boolean paid = "9000".equals(resultStatus);
		return "resultStatus={" + resultStatus + "};memo={" + (paid ? "" : "用户取消") + "};result={" + (paid ? orderInfo + "&success=\"true\"" : "") + "}";
	}
}
