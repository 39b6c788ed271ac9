/*
 * Shows a fixed notice layout with one confirm button, and a click on it closes the dialog.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.belvimex.bihutingche.R;

public class VersionIsNewDialog extends Dialog implements View.OnClickListener{

	public VersionIsNewDialog(Context context) {
		super(context, R.style.app_loadingdialog);
		init();
	}
	private void init(){
		View contentView = View.inflate(getContext(), R.layout.dialog_update_version_not_new, null);
		setContentView(contentView);
		findViewById(R.id.text_BtnSure).setOnClickListener(this);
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
		// Only text_BtnSure is wired to this listener, so the view's id is not checked.
		super.dismiss();
	}
	
}
