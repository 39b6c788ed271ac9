/*
 * Lets the user pick one of two fixed labels and reports the result to SexDialogCallBack as an int
 * code: SEL_WOMEN, SEL_MAN or CANCEL. Callers use the static showDialog, which closes a visible
 * earlier instance, stores the new one in mInstance and shows it. The OK and cancel buttons both
 * report through onSex and then close via dismssDialog. A back or outside-touch cancel only clears
 * mInstance and sends no code.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.widget.PickerView;

import java.util.ArrayList;

public class SexSelDialog extends Dialog implements View.OnClickListener{
	private SexDialogCallBack clickCallBack;
	private static SexSelDialog mInstance = null;
	private ArrayList<String> sexList;
	private PickerView mPicker;
	public static final int CANCEL = 0;
	public static final int SEL_WOMEN = 1;
	public static final int SEL_MAN = 2;
	/**
	 * Holds the code sent on the last OK; it is set only in onClick.
	 */
	private int mType ;
	public static void showDialog(Context context,SexDialogCallBack clickCallBack){
		if(null != mInstance && mInstance.isShowing()){
			mInstance.dismiss();
		}
		mInstance = new SexSelDialog(context,clickCallBack);
		mInstance.show();
	}
	public static void dismssDialog(){
		if(null != mInstance && mInstance.isShowing()){
			mInstance.dismiss();
			mInstance = null;
		}
	}
	private SexSelDialog(Context context, SexDialogCallBack clickCallBack) {
		super(context, R.style.app_loadingdialog);
		this.clickCallBack = clickCallBack;
		init();
	}
	private void init(){
		View contentView = View.inflate(getContext(), R.layout.dialog_sex_sel, null);
		setContentView(contentView);
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		setCancelable(true);
		setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				// This path reports nothing to the callback, unlike the cancel button.
				mInstance = null;
			}
		});
		PickerView picker = (PickerView)findViewById(R.id.picker);
		ArrayList<String> lst = new ArrayList<String>();
		
		// The list order fixes the picker indexes: index 0 is the first label and index 1 the
		// second.
		lst.add("男");
		lst.add("女");
        picker.setData(lst);
        this.sexList = lst;
        picker.setOnSelectListener(new PickerView.OnSelectListener() {
			
			@Override
			public void onSelect(String text) {
			}
		});
        this.mPicker = picker;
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
		switch(v.getId()){
		case R.id.ok:
			{
				String sex = this.sexList.get(this.mPicker.getSelected());
				// Only the second label matches; any other entry, including the first, is reported
				// as SEL_MAN.
				if("女".equals(sex)){
					this.mType = SexSelDialog.SEL_WOMEN;
				}else{
					this.mType = SexSelDialog.SEL_MAN;
				}
				this.clickCallBack.onSex(this.mType);
				SexSelDialog.dismssDialog();
			}
			break;
		case R.id.cancel:
			// The cancel button reports CANCEL (0) so the caller can tell it apart from a choice.
			this.clickCallBack.onSex(SexSelDialog.CANCEL);
			SexSelDialog.dismssDialog();
			break;
		}
	}
	public interface SexDialogCallBack{
		public void onSex(int Sex);
	}
}
