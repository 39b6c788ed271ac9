/*
 * Settings screen with a push-notification switch, cache size display and clearing, about,
 * feedback and logout. Cache work is asynchronous. onCreate registers two listeners with
 * FileCacheUtils and asks for the size, the clean button shows a loading dialog, and the delete
 * listener closes it. onDestroy unregisters both. The logout button is visible only while
 * SessionStore reports a login.
 */
package com.bridedex.tingba.function.parking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.setting.AboutUsActivity;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.function.analytics.EventTracker;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.user.login.forget.NewLoginActivity;
import com.bridedex.tingba.util.DialogManager;
import com.bridedex.tingba.util.FileCacheUtils;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.utils.ToastUtils;

public class UserSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView fileSizeView;
    private View exitButton;

    public static void startMe(Activity act) {
        Intent intent = new Intent(act, UserSettingActivity.class);
        act.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_setting);

        findViewById(R.id.imgbtn_Return).setOnClickListener(this);
        findViewById(R.id.clean_cache).setOnClickListener(this);
        findViewById(R.id.about_us).setOnClickListener(this);
        findViewById(R.id.exit).setOnClickListener(this);
        findViewById(R.id.feel_back).setOnClickListener(this);

        CheckBox cb = (CheckBox) findViewById(R.id.check_box);

        // The box starts checked unless push is stopped. The listener is attached only afterward,
        // so this initial setChecked does not call stopPush or resumePush.
        if (JPushInterface.isPushStopped(this)) {
            cb.setChecked(false);
        } else {
            cb.setChecked(true);
        }
        cb.setOnCheckedChangeListener(this);

        fileSizeView = (TextView) findViewById(R.id.file_size);
        exitButton = findViewById(R.id.exit);
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        updateLogoutVisibility();
        // The listener fields are set by their initializers when the activity is constructed, so
        // they are non-null here even though they are declared further down.
        FileCacheUtils.registerFileStatLisener(fileStatListener);
        FileCacheUtils.registerFileDelLisener(fileDelListener);
        FileCacheUtils.statCacheSize();
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed when the screen is destroyed. A screen that is merely stopped
        // still receives cache results.
        FileCacheUtils.unRegisterFileStatLisener(fileStatListener);
        FileCacheUtils.unRegisterFileDelLisener(fileDelListener);
        super.onDestroy();
    }

    private void updateLogoutVisibility() {
        if (SessionStore.getInstance().isLogin()) {
            exitButton.setVisibility(View.VISIBLE);
        } else {
            exitButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_Return:
                finish();
                break;

            case R.id.exit:
                userLogout();
                ToastUtils.showToast4Suc(this, "退出成功");
                EventTracker.onEvent(this, "30102");
                finish();
                break;
            case R.id.clean_cache:
                DialogManager.showLoadingDialog(this, "缓存清除中...");
                FileCacheUtils.cleanAppCache();
                EventTracker.onEvent(this, "30100");
                break;

            case R.id.feel_back:
                // Feedback requires a login; without one the login screen opens instead.
                if (!SessionStore.getInstance().isLogin()) {
                    NewLoginActivity.startMe(this);
                } else {
                    NewFeelbackActivity.startMe(this);
                }
                EventTracker.onEvent(this, "30000");
                break;

            case R.id.about_us:
                AboutUsActivity.startMe(this);
                EventTracker.onEvent(this, "30101");
                break;
        }
    }

    @Override
    protected boolean onNetResponseSuc(NetResult result) {
        return false;
    }

    FileCacheUtils.FileStatListener fileStatListener = new FileCacheUtils.FileStatListener() {
        @Override
        public void onFileStatTask(boolean suc, String msg, Long size) {
            if (suc) {
                // The displayed size is the message text from FileCacheUtils; a failed stat leaves
                // the old text in place.
                fileSizeView.setText(msg);
            }
        }
    };

    FileCacheUtils.FileDelListener fileDelListener = new FileCacheUtils.FileDelListener() {
        @Override
        public void onFileDelTask(boolean suc, String msg) {
            // Dismisses the dialog opened by the clean button in both outcomes. On success the
            // size label is set to "0B" without a new stat.
            DialogManager.dismissLoadingDialog();
            if (!suc) {
                ToastUtils.showToast4Fail(UserSettingActivity.this, msg);
            } else {
                fileSizeView.setText("0B");
                ToastUtils.showToast4Suc(UserSettingActivity.this, "清除成功");
            }
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Each toggle calls JPush directly; the checkbox is read back from JPush only when the
        // screen is created.
        if (isChecked) {
            JPushInterface.resumePush(this);
        } else {
            JPushInterface.stopPush(this);
        }
    }

}
