/*
 * Asks whether to abandon a named order. The title text is built from the given name, and the no
 * and yes buttons are forwarded to a GiveUpOrderListener; neither button dismisses the dialog
 * itself.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvimex.bihutingche.R;

public class GiveUpOrderDialog extends Dialog implements View.OnClickListener {

	private GiveUpOrderListener listener;

	public interface GiveUpOrderListener {
		void onYes();

		void onNo();
	}

	public GiveUpOrderDialog(Context context, String name,
			GiveUpOrderListener _listener) {
		super(context, R.style.app_loadingdialog);
		listener = _listener;
		initView(name);
	}

	private void initView(String orderName) {
		View contentView = View.inflate(getContext(),
				R.layout.dialog_give_up_order, null);
		setContentView(contentView);

		findViewById(R.id.btn_no).setOnClickListener(this);
		findViewById(R.id.btn_yes).setOnClickListener(this);

		((TextView) findViewById(R.id.title)).setText("确认放弃订单 '" + orderName
				+ "' 吗?");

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

	@Override
	public void onClick(View v) {
		// Clicks on other views are ignored, since only the two button ids have cases.
		switch (v.getId()) {
		case R.id.btn_no:
			listener.onNo();
			break;
		case R.id.btn_yes:
			listener.onYes();
			break;
		}
	}
}
