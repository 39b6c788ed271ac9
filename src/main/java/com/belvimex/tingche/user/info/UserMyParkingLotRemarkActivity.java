/*
 * Edits the remark of one parking spot and returns the saved text to the caller. startMe4Result
 * passes the NrMyParkingLotDetail as an extra, and initViews prefills the input from it. The
 * title's save button runs saveRemark, which sends an NpPeriodSet carrying the new remark. On
 * success the remark taken from the response is returned under EXTRA_RESULT_REMARK with RESULT_OK;
 * unchanged text just closes the screen without setting a result.
 */
package com.belvimex.tingche.user.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.user.UserController;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpPeriodSet;
import com.bridedex.tingba.net.rsp.NrMyParkingLotDetail;
import com.bridedex.tingba.widget.ClearEditText;

public class UserMyParkingLotRemarkActivity extends UserController {
    /**
     * Read from the Intent built by startMe4Result, and read by initViews and saveRemark.
     */
    public NrMyParkingLotDetail detail;

    /**
     * The caller must handle requestCode in onActivityResult; the detail screen uses 10001.
     */
    public static void startMe4Result(Activity act,int requestCode, NrMyParkingLotDetail d) {
        Intent i = new Intent(act, UserMyParkingLotRemarkActivity.class);
        i.putExtra("extra_detail", d);
        act.startActivityForResult(i,requestCode);
    }


    @Override
    protected void onControllerInit(Bundle savedInstanceState) {
        detail = (NrMyParkingLotDetail) getIntent().getSerializableExtra("extra_detail");
    }

    @Override
    protected void onTitleInited() {
        setTitle("\u5907\u6ce8");
        setRightButton("\u4fdd\u5b58");
    }

    @Override
    protected int onDataType() {
        return 0;
    }

    @Override
    protected int onCViewResId(int vType) {
        if (vType == 1) {
            return R.layout.user_parking_remark_setting;
        }
        return 0;
    }

    @Override
    protected void onCViewCreated(int vType, View cview) {
        if (vType == 1) {
            initViews();
        }
    }

    /**
     * Key under which onNetSuc returns the saved remark; the detail screen reads it through this
     * field.
     */
    public static String EXTRA_RESULT_REMARK="EXTRA_RESULT_REMARK";

    private ClearEditText remarkInput;

    private void initViews() {
        remarkInput = (ClearEditText) findViewById(R.id.remark);
        // A missing detail extra leaves the input empty.
        if (detail != null) {
            remarkInput.setText(detail.getRemark());
        }
    }

    @Override
    protected void onCViewChanged(int vType, View cview) {

    }

    @Override
    protected boolean onGoback() {
        return false;
    }

    @Override
    protected void onRightBtClick() {

        saveRemark();
    }

    private void saveRemark() {
        String r=remarkInput.getText().toString();
        // Empty input is refused with a toast, and the screen stays open.
        if (StringUtils.isEmpty(r)) {
            ToastUtils.showToast4Fail(UserMyParkingLotRemarkActivity.this,"\u7ed9\u9884\u7ea6\u7528\u6237\u7559\u70b9\u63d0\u793a\u5427~");
        } else {
            // Text equal to the stored remark needs no request. The screen closes, the caller gets
            // no RESULT_OK, and so it keeps its current remark.
            if(!r.equals(detail.getRemark())){
                NpPeriodSet np = new NpPeriodSet();
                np.setParkPointId(detail.getParkPointID());
                // The current open status is sent unchanged alongside the new remark.
                np.setParkPointStatus(detail.getOpenStatus());
                np.setParkPointRemark(remarkInput.getText().toString());
                showLoadingDialog("\u66f4\u65b0\u4e2d");
                netReq(np);
            }else{
                finish();
            }
        }
    }
    @Override
    protected void onNetSuc(NetResult result) {
        // The returned remark is the one in the response, not the typed text.
        NrMyParkingLotDetail nr= (NrMyParkingLotDetail) result.returnObject;
        Intent i = new Intent();
        i.putExtra(EXTRA_RESULT_REMARK,nr.getRemark());
        setResult(Activity.RESULT_OK,i);
        finish();
    }

    @Override
    protected void onNetError(NetResult result) {
        // On failure the screen stays open with the typed text, so saving can be tried again.
        dismissLoadingDialog();
        ToastUtils.showToast4Fail(UserMyParkingLotRemarkActivity.this, result.errorMessage);
    }
}
