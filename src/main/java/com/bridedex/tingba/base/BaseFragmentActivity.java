/*
 * Base for activities that host fragments, a smaller counterpart of BaseActivity. onCreate
 * prepares an image loader, an HTTP client and the "user" SharedPreferences file, and the methods
 * read that file and show or hide the loading dialog. BaseFragment reaches these members through
 * its host, so the fields must be set before any fragment's onCreate runs.
 */
package com.bridedex.tingba.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.bridedex.tingba.bean.UserBean;
import com.bridedex.tingba.util.DialogManager;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Same message codes as BaseActivity; mBaseLoadingDialogHandler maps each one to a dialog
     * method.
     */
    public static final int SHOW_LOADING_DIALOG = 140001;
    public static final int SHOW_LOADING_DIALOG_WITH_CONTENT = 140002;
    public static final int DISMISS_LOADING_DIALOG = 140003;

    public static final String TAG = "BaseFragmentActivity";

    protected SharedPreferences mUserPreferences;

    protected FinalBitmap mBaseFinalBitmap;
    protected FinalHttp mBaseFinalHttp;

    // 用户信息
    protected UserBean mUserBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mBaseFinalBitmap = FinalBitmap.create(this);
        // Uses three loader threads, a disk cache setting of 50 and 0.6f for the memory cache,
        // against 5, 1024*10 and 0.5f in BaseActivity.
        mBaseFinalBitmap.configBitmapLoadThreadSize(3);
        mBaseFinalBitmap.configDiskCacheSize(50);

        mBaseFinalBitmap.configMemoryCachePercent(0.6f);
        // 用空地址加载一次图片
        mBaseFinalBitmap.display(new ImageView(this), "");

        // Creates the client only when missing, with a 20*1000 = 20,000 ms timeout and a retry
        // count of 0.
        if (mBaseFinalHttp == null) {
            mBaseFinalHttp = new FinalHttp();
            mBaseFinalHttp.configTimeout(20 * 1000);
            mBaseFinalHttp.configRequestExecutionRetryCount(0);
        }

        mUserPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);

        // Called after the fields are set because FragmentActivity.onCreate may recreate saved
        // fragments, and BaseFragment.onCreate reads mBaseFinalBitmap and mBaseFinalHttp at once.
        super.onCreate(savedInstanceState);
    }

    /**
     * Bound to the looper of the thread that builds the activity, normally the main one, so other
     * threads can send the three codes to show or dismiss the dialog there. msg.obj must be a
     * String for SHOW_LOADING_DIALOG_WITH_CONTENT.
     */
    @SuppressLint("HandlerLeak")
    protected Handler mBaseLoadingDialogHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_LOADING_DIALOG:
                    showLoadingDialog();
                    break;
                case SHOW_LOADING_DIALOG_WITH_CONTENT:
                    showLoadingDialog((String) msg.obj);
                    break;
                case DISMISS_LOADING_DIALOG:
                    dismissLoadingDialog();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        mBaseFinalBitmap.onPause();
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        mBaseFinalBitmap.onResume();
        MobclickAgent.onResume(this);
        super.onResume();
    }

    protected void showLoadingDialog() {

        // Exceptions from DialogManager are logged and swallowed, here and in the two methods
        // below.
        try {
            DialogManager.showLoadingDialog(this);

        } catch (Exception e) {
            Log.w(TAG, String.valueOf(e.getMessage()));
        }
    }

    protected void showLoadingDialog(String dialogMessage) {
        try {
            DialogManager.showLoadingDialog(this, dialogMessage);
        } catch (Exception e) {
            Log.w(TAG, String.valueOf(e.getMessage()));
        }
    }

    protected void dismissLoadingDialog() {
        try {
            DialogManager.dismissLoadingDialog();
        } catch (Exception e) {
            Log.w(TAG, String.valueOf(e.getMessage()));
        }
    }

    protected boolean isStateLogined() {
        // Reads the stored isStateLogined flag, default false, whereas BaseActivity.isStateLogined
        // checks the session sid.
        return mUserPreferences.getBoolean("isStateLogined", false);
    }

    /**
     * 获取用户id
     */
    protected String getUserId_2() {
        // null when no user id is stored.
        return mUserPreferences.getString("userId", null);
    }

    /**
     * 设置用户积分
     */
    protected void setUserIntegral(int newIntegral) {
        SharedPreferences.Editor editor = mUserPreferences.edit();
        editor.putInt("integral", newIntegral);
        editor.commit();
    }

    /**
     * 得到用户信息
     */
    protected UserBean getUserInfo() {
        // Refills one cached UserBean on every call, so all callers share the latest values. A
        // missing headUrl becomes "img/h/default.jpg" and missing numbers become 0.
        if (mUserBean == null) {
            mUserBean = new UserBean();
        }

        mUserBean.setUserId(mUserPreferences.getString("userId", null));
        mUserBean.setHeadUrl(mUserPreferences.getString("headUrl", "img/h/default.jpg"));
        mUserBean.setPhone(mUserPreferences.getString("bindPhone", null));
        mUserBean.setNickname(mUserPreferences.getString("nickName", null));
        mUserBean.setIdentity(mUserPreferences.getInt("identity", 0));
        mUserBean.setIntegral(mUserPreferences.getInt("integral", 0));
        mUserBean.setPlate(mUserPreferences.getString("plate", null));

        return mUserBean;
    }

}
