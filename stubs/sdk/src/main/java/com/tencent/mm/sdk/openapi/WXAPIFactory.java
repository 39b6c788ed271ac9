// Stand-in for the WeChat SDK's WXAPIFactory: a payment stand-in that answers "not paid" (errCode payResultCode, -2 = user cancelled).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	/** The errCode every payment answers with. Only a test may set it to 0 (paid). */
	public static int payResultCode = -2;

	private static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_PREPAYID = "_wxapi_payresp_prepayid";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			private String registeredAppId;

			public boolean isWXAppInstalled() {
				return true;
			}

			public boolean isWXAppSupportAPI() {
				return true;
			}

			public boolean registerApp(String appId) {
				registeredAppId = appId;
				return true;
			}

			/** Opens the app's <package>.wxapi.WXPayEntryActivity with the answer, as WeChat does after a payment. */
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq))
					return false;
				Log.i("WXAPI", "pay request of app " + registeredAppId + " for prepay id " + ((PayReq) req).prepayId);
				Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
				intent.putExtra(EXTRA_ERRCODE, payResultCode);
				intent.putExtra(EXTRA_PREPAYID, ((PayReq) req).prepayId);
				if (!(context instanceof Activity))
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX)
					return false;
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, -2);
				resp.prepayId = intent.getStringExtra(EXTRA_PREPAYID);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
