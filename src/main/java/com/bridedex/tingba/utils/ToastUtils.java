/*
 * Shows custom toasts centered on screen. Each public method builds a new Toast with its own
 * layout and duration, using AppG.G().getContext(), and hands it to the private showToast.
 * showToast cancels whatever toast is still showing before showing the new one, so at most one of
 * these toasts is on screen at a time.
 */
package com.bridedex.tingba.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvimex.bihutingche.R;

@SuppressLint("ShowToast")
public class ToastUtils {
	/**
	 * The toast shown most recently by any method of this class; it is replaced on every show.
	 */
	private static Toast mToast;

	/**
	 * Uses layout_toast and a long duration. The message goes into the text_Toast view.
	 */
	public static void showToast(Context context, String toastStr) {
		Toast mToastSuc = new Toast(AppG.G().getContext());
		View view = View.inflate(AppG.G().getContext(), R.layout.layout_toast,
				null);
		TextView mTvToastSuc = (TextView) view.findViewById(R.id.text_Toast);
		mToastSuc.setView(view);
		mToastSuc.setDuration(Toast.LENGTH_LONG);
		mToastSuc.setGravity(Gravity.CENTER, 0, 0);
		mTvToastSuc.setText(toastStr);
		showToast(mToastSuc);
	}
	
	/**
	 * Same steps as showToast, with the success layout and a short duration.
	 */
	public static void showToast4Suc(Context context,String toastStr){
		Toast mToastSuc = new Toast(AppG.G().getContext());
		View view = View.inflate(AppG.G().getContext(), R.layout.layout_toast_suc,
				null);
		TextView mTvToastSuc = (TextView)view.findViewById(R.id.text_Toast);
		mToastSuc.setView(view);
		mToastSuc.setDuration(Toast.LENGTH_SHORT);
		mToastSuc.setGravity(Gravity.CENTER, 0, 0);
		mTvToastSuc.setText(toastStr);
		showToast(mToastSuc);
	}
	
	public static void showToast4Fail(Context context,String toastStr){
		Toast mToastFail = new Toast(AppG.G().getContext());
		View view = View.inflate(AppG.G().getContext(), R.layout.layout_toast_fail,
				null);
		TextView mTvToastFail = (TextView)view.findViewById(R.id.text_Toast);
		mToastFail.setView(view);
		mToastFail.setDuration(Toast.LENGTH_LONG);
		mToastFail.setGravity(Gravity.CENTER, 0, 0);
		mTvToastFail.setText(toastStr);
		showToast(mToastFail);
	}
	
	/**
	 * No text is set here; the layout supplies everything that is shown.
	 */
	public static void showToast4NoConnection(Context context){
		Toast mToastFail = new Toast(AppG.G().getContext());
		View view = View.inflate(AppG.G().getContext(), R.layout.layout_toast_net_fail,
				null);
		mToastFail.setView(view);
		mToastFail.setDuration(Toast.LENGTH_LONG);
		mToastFail.setGravity(Gravity.CENTER, 0, 0);
		showToast(mToastFail);
	}

	/**
	 * Cancelling first stops the toasts from queuing behind each other. The second null check
	 * guards only against a null argument.
	 */
	private static void showToast(Toast toast) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = toast;

		if (mToast != null) {
			mToast.show();
		}
	}
}
