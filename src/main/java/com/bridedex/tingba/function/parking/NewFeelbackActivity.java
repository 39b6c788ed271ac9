/*
 * Collects feedback text and sends it as an NpFeelback request if the user is logged in; otherwise
 * it opens the login screen. A text watcher updates the length counter and keeps the submit button
 * grey until the trimmed text reaches five characters. submitOnClick applies the same
 * five-character rule before sending. Success shows a thank-you toast and closes the screen, while
 * server and transport errors dismiss the loading dialog and show a failure toast.
 */
package com.bridedex.tingba.function.parking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.function.analytics.EventTracker;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpFeelback;
import com.bridedex.tingba.user.login.forget.NewLoginActivity;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.utils.ToastUtils;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 新的反馈页面
 */
public class NewFeelbackActivity extends BaseActivity {
    public static void startMe(Activity act) {
        Intent intent = new Intent(act, NewFeelbackActivity.class);
        act.startActivity(intent);
    }

    @ViewInject(id = R.id.limit)
    TextView limitText;

    @ViewInject(id = R.id.edit_text)
    EditText contentEdit;

    @ViewInject(click = "submitOnClick", id = R.id.submit)
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feelback);

        setupViews();
    }

    private void setupViews() {
        // Starts grey because the box is empty; the watcher below switches the colour at the
        // five-character threshold.
        submitButton.setTextColor(getResources().getColor(R.color.user_address_gray));

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole box, trimmed, so spaces at either end are not counted. "  abcd "
                // shows 4/200 and stays grey, while "abcde" shows 5/200 and turns the button
                // coloured.
                String content = contentEdit.getText().toString().trim();
                limitText.setText(content.length() + "/200");
                if (content.length() < 5) {
                    submitButton.setTextColor(getResources().getColor(R.color.user_address_gray));
                } else {
                    submitButton
                            .setTextColor(getResources().getColor(R.color.user_address_set_color));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        limitText.setText("0/200");
    }

    public void btnReturnOnClick(View v) {
        finish();
    }

    public void submitOnClick(View v) {
        // The button is never disabled, so this length check is what stops short text from being
        // sent.
        String content = contentEdit.getText().toString().trim();
        if (content.length() < 5) {
            ToastUtils.showToast4Fail(this, "反馈内容不能少于5个字哟");
        } else {
            if (SessionStore.getInstance().isLogin()) {
                showLoadingDialog("提交中");
                // RESULT_OK is set as soon as the request is sent, before any response arrives.
                setResult(Activity.RESULT_OK);
                NpFeelback np = new NpFeelback();
                np.setMsg(content);
                netReq(np);
            } else {
                NewLoginActivity.startMe(this);
            }

            // Recorded for every submission that passes the length check, whether or not the user
            // is logged in.
            EventTracker.onEvent(this, "30001");
        }
    }

    @Override
    protected boolean onNetResponseError(NetResult result) {
        // The dialog is dismissed only while the activity is not finishing.
        if (!isFinishing()) {
            dismissLoadingDialog();
        }
        boolean handled = super.onNetResponseError(result);// 未处理，需在这里处理异常
        if (!handled)// 默认处理错误异常的方式
        {
            ToastUtils.showToast4Fail(this, result.errorMessage);
        }
        // Always reports the error as handled, whether the base class or the toast dealt with it.
        return true;
    }

    @Override
    protected boolean onNetResponseSuc(NetResult result) {
        if (!isFinishing()) {
            dismissLoadingDialog();
            ToastUtils.showToast4Suc(this, "感谢您的反馈！");
            // Closes the screen only if it was not already finishing.
            finish();
        }
        return true;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (!isFinishing()) {
            dismissLoadingDialog();
            ToastUtils.showToast4Fail(this, "反馈失败，请重试！");
        }
    }
}
