/*
 * Edits the signed-in user's nickname. initViews reads the user info from SessionStore and
 * prefills the input. The title's save button runs save, which sends an NpUserInfoUpdate with the
 * new nickname plus the current age and sex. On success the nickname is written into that same
 * user info object, and RESULT_OK goes back to the caller started through startMeForResult.
 */
package com.belvimex.tingche.user.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.a.ErrorKind;
import com.belvimex.tingche.user.UserController;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpUserInfoUpdate;
import com.bridedex.tingba.net.rsp.NrUserInfo;

public class UserNameSettingActivity extends UserController implements View.OnClickListener {

    public static void startMeForResult(Activity act, int requestCode) {
        Intent i = new Intent(act, UserNameSettingActivity.class);
        act.startActivityForResult(i, requestCode);
    }


    @Override
    protected void onControllerInit(Bundle savedInstanceState) {

    }

    @Override
    protected void onTitleInited() {
        setTitle("\u6635\u79f0");
        setRightButton("\u4fdd\u5b58");
    }

    @Override
    protected int onDataType() {
        return 0;
    }

    @Override
    protected int onCViewResId(int vType) {
        if (vType == 1) {
            return R.layout.user_name_setting;
        }
        return 0;
    }

    @Override
    protected void onCViewCreated(int vType, View cview) {
        if (vType == 1) {
            initViews(cview);
        }

    }

    @Override
    protected void onCViewChanged(int vType, View cview) {

    }


    @Override
    protected void onRightBtClick() {

        save();
    }

    public void save() {
        String s1 = nicknameInput.getText().toString();
        // An empty nickname is rejected with a toast, and nothing is sent.
        if (StringUtils.isEmpty(s1)) {
            ToastUtils.showToast(this, "\u8bf7\u8f93\u5165\u6635\u79f0");
        } else {
            NpUserInfoUpdate updateParam = new NpUserInfoUpdate();
            updateParam.setNickName(s1);
            // Age and sex are copied from the held user info so the update carries them too; with
            // no user info they are left unset.
            if(userInfo!=null) {
                updateParam.setAge(userInfo.getAge());
                updateParam.setSex(userInfo.getSex());
            }
            showLoadingDialog("\u4fdd\u5b58\u4e2d");
            netReq(updateParam);
        }
    }
     private EditText nicknameInput;
     private NrUserInfo userInfo;
    private void initViews(View v) {

        nicknameInput = (EditText)findViewById(R.id.edit);
        // Without session user info the input starts empty and save still works.
        userInfo = SessionStore.getInstance().getUserInfo();
        if (userInfo!=null) {
           nicknameInput.setText(userInfo.getNickName());
        }

    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        }
    }

    @Override
    protected void onNetSuc(NetResult result) {
        dismissLoadingDialog();
         // The nickname is read back from the request parameter rather than from the response.
         NpUserInfoUpdate mUserInfo= (NpUserInfoUpdate) result.param;
        if (userInfo!=null && mUserInfo!=null) {
            // Only the userInfo object held since initViews is changed; with no user info the
            // result is still RESULT_OK.
            userInfo.setNickName(mUserInfo.getNickName());
        }
        Intent i = new Intent();
        setResult(Activity.RESULT_OK,i);
        finish();
    }

    @Override
    protected void onNetError(NetResult result) {
        dismissLoadingDialog();
        // The loading dialog is dismissed first, and then UserController's own error handling
        // runs.
        super.onNetError(result);
    }

    @Override
    protected void onNetConnectError(ErrorKind error) {
        dismissLoadingDialog();
        // Connection failures are handled the same way: the dialog is dismissed, and then the base
        // handling runs.
        super.onNetConnectError(error);
    }
}
