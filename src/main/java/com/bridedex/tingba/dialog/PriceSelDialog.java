/*
 * Shows a picker of whole-number prices from start to end inclusive and reports the chosen one as
 * a string through PriceDialogCallBack. The constructor is private, so callers go through the
 * static showDialog, which closes any dialog still showing, keeps the new one in mInstance and
 * shows it. OK looks up the picker's selected index in priceList, passes that entry to onSel and
 * closes through dismssDialog. Cancel closes without calling the callback.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.widget.PickerView;

import java.util.ArrayList;

public class PriceSelDialog extends Dialog implements View.OnClickListener{
	private PriceDialogCallBack clickCallBack;
	private static PriceSelDialog mInstance = null;
	/**
	 * Inclusive bounds of the price list, read once by init.
	 */
	private int start ,end;
	private ArrayList<String> priceList;
	private PickerView mPicker;
	public static void showDialog(Context context,PriceDialogCallBack clickCallBack,int start ,int end){
		// Only one price dialog is kept at a time; a visible earlier one is closed before
		// mInstance is replaced.
		if(null != mInstance && mInstance.isShowing()){
			mInstance.dismiss();
		}
		mInstance = new PriceSelDialog(context,clickCallBack,start,end);
		mInstance.show();
	}
	public static void dismssDialog(){
		if(null != mInstance && mInstance.isShowing()){
			mInstance.dismiss();
			mInstance = null;
		}
	}
	private PriceSelDialog(Context context, PriceDialogCallBack clickCallBack,int start ,int end) {
		super(context, R.style.app_loadingdialog);
		this.clickCallBack = clickCallBack;
		this.start = start;
		this.end = end;
		init();
	}
	private void init(){
		View contentView = View.inflate(getContext(), R.layout.dialog_price_sel, null);
		setContentView(contentView);
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		setCancelable(true);
		setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				// Back or outside-touch cancels do not pass through dismssDialog, so this is what
				// clears mInstance on that path.
				mInstance = null;
			}
		});
		PickerView picker = (PickerView)findViewById(R.id.picker);
		ArrayList<String> lst = new ArrayList<String>();
		
		// For example, start 5 and end 8 give "5","6","7","8". If start is greater than end, the
		// list is empty.
		for(int i = this.start ; i <= this.end ;i ++){
			lst.add(i+"");
		}
		this.priceList = lst;
        picker.setData(lst);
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
	
	public int getStart() {
		return start;
	}
	/**
	 * Only stores the value; the list built in init is not rebuilt, so the picker keeps its old
	 * range.
	 */
	public void setStart(int start) {
		this.start = start;
	}
	public int getEnd() {
		return end;
	}
	public void setEnd(int end) {
		this.end = end;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ok:
			{
				// The picker was given this same list, so its selected index maps straight to the
				// price string.
				String price = this.priceList.get(this.mPicker.getSelected());
				this.clickCallBack.onSel(price);
				PriceSelDialog.dismssDialog();
			}
			break;
		case R.id.cancel:
			PriceSelDialog.dismssDialog();
			break;
		}
	}
	public interface PriceDialogCallBack{
		public void onSel(String Price);
	}
}
