/*
 * Shows one age-bracket picker dialog at a time and reports the chosen bracket string, or null
 * from the cancel button, through a callback. The static showDialog dismisses any visible instance
 * before building a new one, and dismssDialog closes it and clears the shared mInstance reference.
 * The private constructor makes showDialog the only way to open it.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.widget.PickerView;

import java.util.ArrayList;

/**
 * @TODO 选择年龄
 */
public class AgeSelDialog extends Dialog implements android.view.View.OnClickListener {

	public static final int CANCEL = 0;
	public static final int SEL_WOMEN = 1;
	public static final int SEL_MAN = 2;
	
	/**
	 * Single shared instance, reset to null by dismssDialog and by a cancel such as the back key.
	 */
	private static AgeSelDialog mInstance = null;
	
	private ArrayList<String> ageList;
	private PickerView mPicker;
	private String mSelStr;
	private AgeDialogCallBack clickCallBack;
	
	/**
     * 点击回调接口(确定|取消)
     */
    public interface AgeDialogCallBack{
    	
    	public void onSel(String sel);
    }
    
    public static void showDialog(Context context,AgeDialogCallBack clickCallBack) {
    	// Only a showing instance is dismissed; one that is not showing is simply replaced.
    	if(mInstance != null && mInstance.isShowing()) {
    		mInstance.dismiss();
    	}
    	
    	mInstance = new AgeSelDialog(context,clickCallBack);
    	mInstance.show();
    }
    
    public static void dismssDialog() {
    	if(mInstance != null && mInstance.isShowing()) {
    		mInstance.dismiss();
    		mInstance = null;
    	}
    }
    
    
    private AgeSelDialog(Context context, AgeDialogCallBack clickCallBack) {
    	super(context, R.style.app_loadingdialog);
    	this.clickCallBack = clickCallBack;
    	init();
	}
    
	/**
     * 初始化
     */
    private void init() {
    	
    	//加载布局
    	View contentView = View.inflate(getContext(), R.layout.dialog_age_sel, null);
    	this.setContentView(contentView);
    	
    	//注册监听器
    	findViewById(R.id.ok).setOnClickListener(this);
    	findViewById(R.id.cancel).setOnClickListener(this);
    	this.setCancelable(true);
    	
    	this.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Without this reset, a dialog closed by cancel would stay referenced as the
				// current instance.
				mInstance = null;
			}
		});
    	
    	PickerView picker = (PickerView) findViewById(R.id.picker);
    	ArrayList<String> lst = new ArrayList<String>();
    	lst.add("50后");
    	lst.add("60后");
    	lst.add("70后");
    	lst.add("80后");
    	lst.add("90后");
    	lst.add("00后");
    	// Kept so onClick can map the picker's selected index back to its label.
    	ageList = lst;
    	picker.setData(lst);
    	picker.setOnSelectListener(new PickerView.OnSelectListener() {

			@Override
			public void onSelect(String text) {
				
			}
		});
    	mPicker = picker;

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

    /**
     * onClick
     */
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.ok:
			// The picker index selects from ageList, e.g. index 3 gives "80后".
			clickCallBack.onSel(ageList.get(mPicker.getSelected()));
			dismssDialog();
			break;
		case R.id.cancel:
			// The cancel button reports null instead of a bracket.
			clickCallBack.onSel(null);
			dismssDialog();
			break;

		default:
			break;
		}
	}

}
