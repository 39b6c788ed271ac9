/*
 * Lets the user withdraw part of their balance, then shows a success page. onControllerInit reads
 * the balance in fen from the session's user info. Content view 1 holds the amount form, and after
 * the user confirms, a consume request with type 2 is sent. A successful reply writes the new
 * balances into that user info object and switches to view 11, whose right button closes the
 * screen. On the form, the right button opens the withdrawal records list instead.
 */
package com.belvimex.tingche.user.money;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.a.ErrorKind;
import com.belvimex.tingche.user.UserController;
import com.bridedex.tingba.dialog.ConfirmDialog;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.util.DialogManager;
import com.bridedex.tingba.util.FormatUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpUserComsume;
import com.bridedex.tingba.net.rsp.NrUserBalance;
import com.bridedex.tingba.net.rsp.NrUserInfo;
import com.bridedex.tingba.widget.ClearEditText;

/**
 * 提现
 */
public class RecashActivity extends UserController implements View.OnClickListener {
 
	private ClearEditText amountEdit;//输入金额的框
	private TextView incomeView;//可提现金额
	private View submitButton;// 提交按钮
	
	/**
	 * The withdrawable amount in yuan; the typed amount is checked against it before any request
	 * is sent.
	 */
	private float balance;//余额
	 private NrUserInfo userInfo; 
	
	public static void startMe(Activity act, int requestCode) {
		Intent i = new Intent(act,RecashActivity.class);
		act.startActivityForResult(i, requestCode);
	}
	@Override
	protected void onControllerInit(Bundle bundle) {
		 	// 从会话中读取用户信息
			userInfo = SessionStore.getInstance().getUserInfo();
			// The stored money is in fen, so 1250 becomes 12.5 yuan.
			balance =userInfo.getMoney()/100f; 
		 
	}

	@Override
	protected int onDataType() {
		return 0;
	}

	@Override
	protected void onTitleInited() { 
		setTitle("提现");
		setRightButton("提现记录");
	}

	@Override
	protected int onCViewResId(int vType) {
		// View type 1 is the amount form and 11 the success page; any other type has no layout.
		return vType == 1 ? R.layout.recash : vType ==11 ? R.layout.recash_result_suc:0;
	}

	@Override
	protected void onCViewCreated(int vType, View cview) {
		if(vType==1){
		    initViews(cview);
		}
	}

	@Override
	protected void onCViewChanged(int viewType, View cview) {
		// The right button's text follows the view: "完成" on the success page and "提现记录" on the
		// form.
		if(viewType==11)
		{
			setRightButton("完成");
			//设置点击事件
     		findViewById(R.id.review).setOnClickListener(this);
		}else if(viewType==1){
			setRightButton("提现记录");
		}
		else
		{
			setRightButton(0);
		}
	}

	protected void initViews(View v) {
 		amountEdit=(ClearEditText)findViewById(R.id.edit);//输入金额的框

		incomeView=(TextView)findViewById(R.id.income);//可提现金额
		incomeView.setText(FormatUtils.getFormatAmount(balance));

		submitButton=findViewById(R.id.ok);//提交按钮
 		submitButton.setOnClickListener(this);
 		addAmountWatcher();//监听
	}

 
	@Override
	protected void onRightBtClick() {
		// On the success page the right button only closes the screen. Otherwise it opens the
		// records list with operate type 1, once the login check passes.
		if(11==getCViewType())
		{
			finish();
		}else if(checkLogin()){
			RecashOrderListActivity.startMe(this,1);//带参数
		}	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.review:// 提现记录
					RecashOrderListActivity.startMe(this,1);//带参数
				break;
			case R.id.ok:// 提现按钮
				submitOnClick();
				break;
			default:
				break;
		}
	}
	
	//输入金额的框的监听，若有内容可点击
	private void addAmountWatcher() {
 		// Starts in the unclickable style because the amount box begins empty.
 		submitButton.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
 		amountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString().trim();
				 
				// A blank amount removes the click handler and greys the button; any text puts
				// this activity back as the handler.
				if (StringUtils.isEmpty(content) || content.length() <= 0) {
					submitButton.setOnClickListener(null);
					submitButton.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
				} else {
			 	 
					submitButton.setOnClickListener(RecashActivity.this);
					submitButton.setBackgroundResource(R.drawable.button);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,	int count) {}
			});
	}
	//点击	提交
	public void submitOnClick() {
		String content = amountEdit.getText().toString().trim();
		// The checks run in order: blank input, then text that cannot be parsed or is below one
		// fen, then an amount above the balance. Only input that passes all three reaches the
		// confirmation dialog.
		if (StringUtils.isEmpty(content)) {
			ToastUtils.showToast4Fail(RecashActivity.this,"请输入提现金额");
		} else {
			try {
				float i =Float.parseFloat(content);
				// The cutoff just under 0.01 rejects zero, negatives and amounts below one fen,
				// while still letting 0.01 through.
				if(i<0.0099f)
				{
					ToastUtils.showToast4Fail(RecashActivity.this,"请输入正确金额");
				}else if(i>balance)
				{
					ToastUtils.showToast4Fail(RecashActivity.this,"超出可提现金额");
				}else{
						// Built from the parsed float, so typing 12.50 shows as 12.5 in the
						// prompt.
						String confirm="确定提现"+i+"元";
						// Yuan to fen, rounded to the nearest fen. For example, 4.18 becomes 418.
						final int m=(int)Math.round(i*100);
						DialogManager.showConfirmDialogDialog(RecashActivity.this, new ConfirmDialog.ConfirmListener() {
								@Override
								public void onYes() {
									DialogManager.dismissConfirmDialog();
									
									// The request is built only when the user confirms, and it
									// carries the fen amount computed before the dialog opened.
									NpUserComsume np=new NpUserComsume();
									//将元转分   *100
									np.setMoney(m);
									np.setConsumeType(2);
									//提现
								    showLoadingDialog(); 
								    netReq(np);
								}
								@Override
								public void onNo() {
									DialogManager.dismissConfirmDialog();
								}
							},confirm,getResources().getString(R.string.recash_tip),"取消","确定");
								// Runs right after the dialog is shown, not after the user answers
								// it.
								StringUtils.hideInputMethod(RecashActivity.this);//隐藏软键盘
					}
				}
				catch(Exception e)
				{
					// Text that Float.parseFloat rejects lands here and gets the same message as
					// an amount that is too small.
					e.printStackTrace();
					ToastUtils.showToast4Fail(RecashActivity.this,"请输入正确金额");
				}
			}
	}
	
	@Override
	protected void onNetError(NetResult result) {
		dismissLoadingDialog();
		super.onNetError(result);
		
	}
	
	@Override
	protected void onNetSuc(NetResult result) {
		 
		dismissLoadingDialog();//取消等待
		//数据填充和更新
		NrUserBalance b = (NrUserBalance) result.returnObject;
		if (b != null) {
			// The new amounts are written into userInfo, the object read from SessionStore at
			// startup.
			userInfo.setMoney(b.getMoney());
			userInfo.setSubMoney(b.getSubMoney());
			userInfo.setEarningMoney(b.getEarningMoney());
		}
		//提现请求成功，显示成功页面
		if(!isFinishing()){
			changeCViewTo(11);
		}
	}
	
	@Override
	public void onNetConnectError(ErrorKind error) {
		  // 隐藏等待 
        if(!isFinishing()){
        	dismissLoadingDialog();
        	ToastUtils.showToast4Fail(RecashActivity.this,"提交失败，请重试！");
        }
	}
}
