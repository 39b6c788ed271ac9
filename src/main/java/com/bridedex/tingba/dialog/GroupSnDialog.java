/*
 * Shows a two-button prompt whose title, chosen by type, says the order was already used or has
 * expired. It forwards the yes and no presses to the callback.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvimex.bihutingche.R;

/**
 * 集团卡号查询失败提示
 */
public class GroupSnDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Receives the yes and no presses. A null callback would throw on the first click.
	 */
	private GroupSnCallBack clickCallBack;
	
	public static final int TYPE_USED = 1;
	public static final int TYPE_PAST = 2;
	
	/**
     * 点击回调接口(确定|取消)
     */
    public interface GroupSnCallBack{
    	
    	public void onYes();
    	
    	public void onNo();
    }
    
    public GroupSnDialog(Context context,int type, GroupSnCallBack clickCallBack) {
    	super(context, R.style.app_loadingdialog);
    	this.clickCallBack = clickCallBack;
    	init(type);
	}
    
	/**
     * 初始化
     */
    private void init(int type) {
    	
    	//加载布局
    	View contentView = View.inflate(getContext(), R.layout.dialog_group_sn, null);
    	this.setContentView(contentView);
    	
    	//注册监听器
    	findViewById(R.id.btn_no).setOnClickListener(this);
    	findViewById(R.id.btn_yes).setOnClickListener(this);
    	
    	// Any type other than TYPE_USED or TYPE_PAST leaves the layout's default title text.
    	switch (type) {
		
    	case TYPE_USED:
    		((TextView)(findViewById(R.id.title))).setText("订单已使用过咯\n欢迎再次购买");
    		break;
    	case TYPE_PAST:
    		((TextView)(findViewById(R.id.title))).setText("订单过期咯\n欢迎再次购买");
    		break;

		default:
			break;
		}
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
	 * Neither button dismisses the dialog here, so the callback has to close it if needed.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_no:
			clickCallBack.onNo();
			break;
		case R.id.btn_yes:
			clickCallBack.onYes();
			break;

		default:
			break;
		}
	}

}
