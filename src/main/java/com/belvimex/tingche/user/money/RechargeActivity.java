/*
 * Recharge entry screen where the user types an amount. The amount is checked for being non-empty,
 * numeric and at least 0.01, and the login check must pass. Then RechargeOrderActivity is opened
 * with request code 90000. When that screen returns RESULT_OK, this one passes RESULT_OK to its
 * own caller and closes.
 */
package com.belvimex.tingche.user.money;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.a.ErrorKind;
import com.belvimex.tingche.user.UserController;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.widget.ClearEditText;

public class RechargeActivity extends UserController implements View.OnClickListener{
    ClearEditText amountInput;


    /**
     * The caller's requestCode tells it that a later RESULT_OK from this screen means the recharge
     * went through.
     */
    public static void startMe(Activity act, int requestCode) {
        Intent i = new Intent(act, RechargeActivity.class);
        act.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onControllerInit(Bundle savedInstanceState) {

    }

    @Override
    protected void onTitleInited() {
        setTitle("充值");
        setRightButton(0);
    }

    @Override
    protected int onDataType() {
        return 0;
    }

    @Override
    protected int onCViewResId(int vType) {
        // Only view type 1 has a layout.
        return (vType==1 ? R.layout.recharge : 0);
    }

    @Override
    protected void onCViewCreated(int vType, View cview) {
        if (vType == 1){
            amountInput = (ClearEditText) findViewById(R.id.edit_text);
            findViewById(R.id.ok).setOnClickListener(this);
        }
    }

    @Override
    protected void onCViewChanged(int vType, View cview) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ok:
                submitOnClick();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 90000 is the request code submitOnClick passes to RechargeOrderActivity; any other
        // result goes to the base class.
        if (requestCode == 90000 && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }else
            super.onActivityResult(requestCode, resultCode, data);
    }

    public void btnReturnOnClick(View v) {
        finish();
    }

    public void submitOnClick(){
        String content = amountInput.getText().toString().trim();
        if (StringUtils.isEmpty(content))
            ToastUtils.showToast4Fail(RechargeActivity.this, "请输入充值金额");
        else {
            float i = 0;
            try {
                i = Float.parseFloat(content);
                // The threshold lets 0.01 through and rejects 0.009, 0, negatives and, for
                // example, 0.001.
                if (i < 0.0099f)
                    ToastUtils.showToast4Fail(RechargeActivity.this, "请输入正确的充值金额");
                else {
                    // The order screen opens only when checkLogin returns true; type 0 makes it
                    // show its default consume label.
                    if (checkLogin())
                        RechargeOrderActivity.startMeForResult(this, 0, 90000, i);
                }
            }catch (Exception e){
                e.printStackTrace();
                ToastUtils.showToast4Fail(RechargeActivity.this, "请输入正确的充值金额");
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
        dismissLoadingDialog();

        if (!isFinishing()) {
            ToastUtils.showToast4Suc(RechargeActivity.this, "感谢您的评价！");
            finish();
        }
    }

    @Override
    public void onNetConnectError(ErrorKind error) {
        if (!isFinishing()){
            dismissLoadingDialog();
            ToastUtils.showToast4Fail(RechargeActivity.this, "提交失败，请重试！");
        }
    }
}
