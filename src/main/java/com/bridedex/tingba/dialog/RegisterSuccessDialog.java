/*
 * Shows a success notice with a number that is passed to the constructor and written as plain text
 * into text_RegisteredNumber. The dialog has no buttons or callback of its own.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvimex.bihutingche.R;

/**
 * 注册成功OK
 */
public class RegisterSuccessDialog extends Dialog {

    private int registeredNumber=0;


	public RegisterSuccessDialog(Context context,int number) {
		super(context, R.style.app_loadingdialog);
		
		// This is assigned before initView runs, because initView reads it.
		registeredNumber=number;
		
		initView();
	}
	
	

	private void initView() {
		View view = View.inflate(getContext(), R.layout.dialog_register_success, null);
		setContentView(view);
		
		((TextView)view.findViewById(R.id.text_RegisteredNumber)).setText(""+registeredNumber);
		

		this.getWindow().setWindowAnimations(R.anim.anim_alpha_in);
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
