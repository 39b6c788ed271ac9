/*
 * Shows the dialog_exchange_success layout with a fade-in window animation; no buttons or listener
 * are wired here, so closing relies on standard Dialog dismissal.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.belvimex.bihutingche.R;

public class ExchangeSuccessDialog extends Dialog {

	public ExchangeSuccessDialog(Context context) {
		super(context, R.style.app_loadingdialog);
		initView();
	}

	private void initView() {
		View contentView = View.inflate(getContext(), R.layout.dialog_exchange_success, null);
		setContentView(contentView);

		getWindow().setWindowAnimations(R.anim.anim_alpha_in);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
