/*
 * Shows a picker with two order modes, nearest to the destination or lowest price, and reports
 * SEL_DISTANCE_TYPE or SEL_PRICE_TYPE through a callback. The cancel button and a dialog cancel
 * report onCancel instead. The static showDialog keeps one shared instance, replacing any that is
 * showing, and dismssDialog clears it. Because the constructor is public, instances built directly
 * are not tracked.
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
 * @TODO 选择下单方式
 */
public class OrderTypeSelDialog extends Dialog implements android.view.View.OnClickListener {

	public static final int CANCEL = 0;
	public static final int SEL_PRICE_TYPE = 1;
	public static final int SEL_DISTANCE_TYPE = 2;
	private static OrderTypeSelDialog mInstance = null;
	private ArrayList<String> typeList;
	private PickerView mPicker;
	private String mSelStr;
	private OrderTypeDialogCallBack clickCallBack;
	private int mType;
	
	/**
     * 点击回调接口(确定|取消)
     */
    public interface OrderTypeDialogCallBack{
    	
    	public void onSel(int type);
    	public void onCancel();
    }
    
    public static void showDialog(Context context,OrderTypeDialogCallBack clickCallBack) {
    	if(mInstance != null && mInstance.isShowing()) {
    		mInstance.dismiss();
    	}
    	
    	mInstance = new OrderTypeSelDialog(context,clickCallBack);
    	mInstance.show();
    }
    
    public static void dismssDialog() {
    	if(mInstance != null && mInstance.isShowing()) {
    		mInstance.dismiss();
    		mInstance = null;
    	}
    }
    
    
    public OrderTypeSelDialog(Context context, OrderTypeDialogCallBack clickCallBack) {
    	super(context, R.style.app_loadingdialog);
    	this.clickCallBack = clickCallBack;
    	init();
	}
    
	/**
     * 初始化
     */
    private void init() {
    	
    	//加载布局
    	View contentView = View.inflate(getContext(), R.layout.dialog_order_type_sel, null);
    	this.setContentView(contentView);
    	
    	//注册监听器
    	findViewById(R.id.ok).setOnClickListener(this);
    	findViewById(R.id.cancel).setOnClickListener(this);
    	this.setCancelable(true);
    	
    	this.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// A cancel clears the shared instance here; a plain dismiss through dismssDialog
				// clears it there instead.
				mInstance = null;
			}
		});
    	
    	PickerView picker = (PickerView) findViewById(R.id.picker);
    	ArrayList<String> lst = new ArrayList<String>();
    	lst.add("离目的地最近");
    	lst.add("价格最低");
    	typeList = lst;
    	picker.setData(lst);
    	picker.setOnSelectListener(new PickerView.OnSelectListener() {

			@Override
			public void onSelect(String text) {
				
			}
		});
    	mPicker = picker;

    	getWindow().setWindowAnimations(R.anim.anim_alpha_in);
    }

    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// The label, not the index, decides the mode. "离目的地最近" gives SEL_DISTANCE_TYPE, and
			// anything else, here "价格最低", gives SEL_PRICE_TYPE.
			String selTxt = typeList.get(mPicker.getSelected()) ;
			if("离目的地最近".equals(selTxt)) {
				mType = OrderTypeSelDialog.SEL_DISTANCE_TYPE;
			} else {
				mType = OrderTypeSelDialog.SEL_PRICE_TYPE;
			}
			clickCallBack.onSel(mType);
			dismssDialog();
			break;
		case R.id.cancel:
			clickCallBack.onCancel();
			// dismssDialog calls dismiss, not cancel, so onCancel is reported once here and not
			// again by the cancel override.
			dismssDialog();
			break;
		}
	}
    
    @Override
	public void cancel() {
    	clickCallBack.onCancel();
    	super.cancel();
	}

}
