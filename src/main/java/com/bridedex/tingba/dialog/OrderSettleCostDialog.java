/*
 * Shows the settlement summary of an order: the amount due, the amount paid and the fee, each
 * formatted by StringUtils.getFormatAmount. The confirm and cancel buttons go to a callback. The
 * amounts come from the constructor and are drawn once in init. The setters therefore change only
 * the stored fields, not the text already on screen.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.utils.StringUtils;

/**
 * @TODO 结算订单时提示信息
 */
public class OrderSettleCostDialog extends Dialog implements android.view.View.OnClickListener {

    private double costMoney;   //应付金额
    private double inMoney;		//实付金额
    private double lessMoney;	//费用
	private OrderSettledCostCallBack clickCallBack;
	private TextView lessMoneyLab;
	private LinearLayout lessMoneyLayout;
	
	
	/**
     * 点击回调接口(确定|取消)
     */
    public interface OrderSettledCostCallBack{
    	
    	public void onSure();
    	
    	public void onCancel();
    }
    
    public OrderSettleCostDialog(Context context, OrderSettledCostCallBack clickCallBack, double costMoney, double inMoney, double lessMoney) {
    	super(context, R.style.app_loadingdialog);
    	this.clickCallBack = clickCallBack;
    	this.costMoney = costMoney;
    	this.inMoney = inMoney;
    	this.lessMoney = lessMoney;
    	init();
	}
    
	/**
     * 初始化
     */
    private void init() {
    	
    	//加载布局
    	View contentView = View.inflate(getContext(), R.layout.dialog_order_settled, null);
    	this.setContentView(contentView);
    	
    	//注册监听器
    	findViewById(R.id.layout_btn_commit).setOnClickListener(this);
    	findViewById(R.id.layout_btn_cancel).setOnClickListener(this);
    	
    	((TextView)findViewById(R.id.cost_money)).setText(StringUtils.getFormatAmount(costMoney));
    	((TextView)findViewById(R.id.in_money)).setText(StringUtils.getFormatAmount(inMoney));
    	((TextView)findViewById(R.id.less_money)).setText(StringUtils.getFormatAmount(lessMoney));
    	
    	lessMoneyLab = ((TextView)findViewById(R.id.less_money_label));
    	lessMoneyLayout = (LinearLayout)findViewById(R.id.less_money_layout);
    	
    	// A negative fee switches the label to the refund wording. For example, -5.0 shows under
    	// that label, while the value text is still formatted from the raw negative amount.
    	if(lessMoney < 0) {
    		lessMoneyLab.setText("退还费用：");
    	}
    	
    	// Only an exact double zero hides the whole fee row. A tiny nonzero leftover such as
    	// 0.0000001 still shows it.
    	if(lessMoney == 0.0) {
    		lessMoneyLayout.setVisibility(View.GONE);
    	}
    	
    	getWindow().setWindowAnimations(R.anim.anim_alpha_in);
    }

	/**
	 * Neither button dismisses the dialog; closing is left to the callback.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.layout_btn_cancel:
			clickCallBack.onCancel();
			break;
		case R.id.layout_btn_commit:
			clickCallBack.onSure();
			break;

		default:
			break;
		}
	}

	public double getCostMoney() {
		return costMoney;
	}

	public void setCostMoney(double costMoney) {
		this.costMoney = costMoney;
	}

	public double getInMoney() {
		return inMoney;
	}

	public void setInMoney(double inMoney) {
		this.inMoney = inMoney;
	}

	public double getLessMoney() {
		return lessMoney;
	}

	public void setLessMoney(double lessMoney) {
		this.lessMoney = lessMoney;
	}

}
