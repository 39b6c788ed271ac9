/*
 * Base activity for the app's screens that shows and hides the shared loading dialog through
 * DialogManager. Each method catches any exception and logs only its message as a warning, so a
 * dialog failure does not reach the calling screen.
 */
package com.belvimex.tingche.base.ctl;

import android.app.Activity;
import android.util.Log;

import com.bridedex.tingba.util.DialogManager;

public class BaseController extends Activity {
    private static final String TAG = "BaseActivity";

    protected void showLoadingDialog() {
        try {
            DialogManager.showLoadingDialog(this);
        } catch (Exception e) {
            Log.w(TAG, String.valueOf(e.getMessage()));
        }
    }

    protected void showLoadingDialog(String content) {
        try {
            DialogManager.showLoadingDialog(this, content);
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
}
