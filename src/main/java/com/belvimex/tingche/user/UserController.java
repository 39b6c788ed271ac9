/*
 * Base for user screens. checkLogin gates actions on the session's login flag, and onNetError
 * turns two server return codes into a forced logout. Both codes first wipe the session fields and
 * broadcast the logout action; any other code goes to the base controller.
 */
package com.belvimex.tingche.user;

import android.content.Intent;

import com.belvimex.tingche.base.ctl.BaseViewController;
import com.bridedex.tingba.dialog.ServerErrorDialog;
import com.bridedex.tingba.util.DialogManager;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.user.login.forget.NewLoginActivity;

/**
 * 用户系列的controller，基类
 *
 */
abstract public class UserController extends BaseViewController
{
    
    
    /**
     * Returns true when logged in; otherwise it opens the login screen and returns false, so
     * callers should stop their action.
     */
    public boolean checkLogin(){
        if(!SessionStore.getInstance().isLogin()){
            NewLoginActivity.startMe(this);
            return false;
        }
        return true;
    }
    @Override
    protected boolean onGoback() {

        return false;
    }
    @Override
    protected void onRightBtClick() {
    }
    
    /**
     * Nulls the session id, saved addresses and user info, then broadcasts
     * com.bridedex.tingba.logout so that listening components can react.
     */
    protected void clearLoginData(){
        SessionStore.getInstance().setSid(null);
        SessionStore.getInstance().setFavAddresses(null);
        SessionStore.getInstance().setHomeAddress(null);
        SessionStore.getInstance().setCompanyAddress(null);
        SessionStore.getInstance().setUserInfo(null);
        sendBroadcast(new Intent("com.bridedex.tingba.logout"));
    }
    @Override
    protected void onNetError(NetResult result) {
        dismissLoadingDialog();
        switch (result.returnCode)
        {
        case -7:
            // 清除登录数据
            clearLoginData();
            // 去登陆
            NewLoginActivity.startMe(this);
            break;

        // The serious-error dialog with the server's message is shown only while the activity is
        // not finishing; confirming it starts login for result with request code 18004.
        case -8:
            // 清除登录数据
            clearLoginData();
            if (!isFinishing())
            {
                DialogManager.showServerErrorDialog4Serious(this, new ServerErrorDialog.ServerErrorCallback()
                {
                    
                    @Override
                    public void onYes()
                    {
                        DialogManager.dismissServerErrorDialog();
                        NewLoginActivity.startMe4Result(UserController.this,  18004);
                    }
                }, "下线通知", result.errorMessage);
            }
            break;
        default:
            super.onNetError(result);
            break;
        }

    
    }
}
