/*
 * Warns about an unsettled order with commit and cancel buttons that call onSure and onCancel on
 * an OrderNotSettledListener; dismissing is left to the listener or caller.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.belvimex.bihutingche.R;

public class OrderNotSettledDialog extends Dialog implements View.OnClickListener {

	private OrderNotSettledListener listener;

	public interface OrderNotSettledListener {
		void onSure();

		void onCancel();
	}

	public OrderNotSettledDialog(Context context, OrderNotSettledListener _listener) {
		super(context, R.style.app_loadingdialog);
		listener = _listener;
		initView();
	}

	private void initView() {
		View contentView = View.inflate(getContext(), R.layout.dialog_order_not_settled, null);
		setContentView(contentView);

		findViewById(R.id.layout_btn_commit).setOnClickListener(this);
		findViewById(R.id.layout_btn_cancel).setOnClickListener(this);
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
		// Only the two button ids have cases, so clicks on any other view are ignored.
		switch (v.getId()) {
		case R.id.layout_btn_commit:
			listener.onSure();
			break;
		case R.id.layout_btn_cancel:
			listener.onCancel();
			break;
		}
	}
}
