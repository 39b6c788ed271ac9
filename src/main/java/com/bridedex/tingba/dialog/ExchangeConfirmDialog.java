/*
 * Shows the exchange-confirm layout in the loading-dialog style and forwards the two button taps
 * to a caller-supplied callback, which decides what happens next and when to dismiss.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.belvimex.bihutingche.R;

/**
 * Asks to confirm a points exchange. Neither button dismisses the dialog, so the callback must
 * close it.
 */
public class ExchangeConfirmDialog extends Dialog implements View.OnClickListener {

	private ExchangeConfirmCallback callback;

	public interface ExchangeConfirmCallback {
		void onYes();

		void onNo();
	}

	public ExchangeConfirmDialog(Context context, ExchangeConfirmCallback clickCallBack) {
		super(context, R.style.app_loadingdialog);
		callback = clickCallBack;
		setContentView(View.inflate(getContext(), R.layout.dialog_exchange_confirm, null));

		findViewById(R.id.btn_no).setOnClickListener(this);
		findViewById(R.id.btn_yes).setOnClickListener(this);

		getWindow().setWindowAnimations(R.anim.anim_alpha_in);
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view id are ignored; callback is called without a null check, so
		// the constructor needs a non-null one.
		switch (v.getId()) {
		case R.id.btn_no:
			callback.onNo();
			break;
		case R.id.btn_yes:
			callback.onYes();
			break;
		}
	}
}
