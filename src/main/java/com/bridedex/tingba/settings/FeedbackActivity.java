/*
 * Collects a feedback text and a contact, then sends them to the server. Drafts survive leaving
 * the screen: onStop writes both fields to the private "feedback_pre" preferences and onStart
 * reads them back. btnCommitOnClick checks, in order, login, non-empty fields, and that the
 * contact passes the phone or email check; only then does it issue one GET request. A zero status
 * in the response clears the fields and closes the screen.
 */
package com.bridedex.tingba.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.function.analytics.EventTracker;
import com.bridedex.tingba.user.login.LoginActivity;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.util.UrlBuilder;
import com.bridedex.tingba.widget.ClearEditText;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 用户反馈页
 */
public class FeedbackActivity extends BaseActivity {
	@ViewInject(id = R.id.title)
	TextView titleView;
	@ViewInject(id = R.id.edit_Feedback)
	EditText feedbackEdit;
	@ViewInject(id = R.id.cedit_Contact)
	ClearEditText contactEdit;

	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Opened in onCreate so that onStart, which runs after it, can read the saved drafts.
		prefs = getSharedPreferences("feedback_pre", MODE_PRIVATE);
		initTitle();
	}

	private void initTitle() {
		titleView.setText(getString(R.string.activity_system_setting_feedback));
	}

	/**
	 * 加载数据
	 */
	@Override
	protected void onStart() {
		// Restores the drafts, defaulting to empty text when nothing was saved.
		feedbackEdit.setText(prefs.getString("feedback", ""));
		contactEdit.setText(prefs.getString("contact", ""));
		super.onStart();
	}

	/**
	 * 保存数据
	 */
	@Override
	protected void onStop() {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("feedback", feedbackEdit.getText().toString());
		edit.putString("contact", contactEdit.getText().toString());
		// commit writes synchronously, so the drafts are stored before the activity stops. Fields
		// cleared after a successful send are saved as empty strings, which wipes the draft.
		edit.commit();
		super.onStop();
	}

	public void btnReturnOnClick(View v) {
		finish();
	}

	/**
	 * 提交反馈信息
	 */
	public void btnCommitOnClick(View v) {
		// When not logged in, the method shows a toast, opens LoginActivity and returns without
		// sending. The typed text stays on screen and is kept as a draft by onStop.
		if (!isStateLogined()) {
			ToastUtils.showToast(this, "请先登录");
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}

		// Trimmed so that input made only of spaces counts as empty.
		String feedback = feedbackEdit.getText().toString().trim();
		if (feedback == null || "".equals(feedback)) {
			ToastUtils.showToast(this, getString(R.string.activity_feedback_edit_feed_hint));
			return;
		}
		String contact = contactEdit.getText().toString().trim();
		if (contact == null || "".equals(contact)) {
			ToastUtils.showToast(this, getString(R.string.activity_feedback_edit_contact_hint));
			return;
		}

		// Either format is enough. A contact that passes neither check only gets a toast, and
		// nothing is sent.
		if (StringUtils.phoneNumberIsTrue(contact)|| StringUtils.emailIsTrue(contact)) {
			showLoadingDialog();
			// The feedback text goes through StringUtils.getUTF8String before being put into the
			// URL; the contact is sent as typed, after trimming.
			mBaseFinalHttp.get(UrlBuilder.buildGetUrl("addFeedback",
					getUserId_2(),
					StringUtils.getUTF8String(feedback),
					contact),
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							Log.d("FeedbackActivity", t);
							dismissLoadingDialog();
							// A body that JsonUtils cannot parse is reported as a connection
							// failure. Otherwise the server message is shown, and only a zero
							// status clears the fields and finishes the screen.
							if (JsonUtils.getJsonObj(t) == null) {
								ToastUtils.showToast(FeedbackActivity.this,
										getString(R.string.toast_services_connect_fail));
							} else {
								ToastUtils.showToast(FeedbackActivity.this,
										JsonUtils.getMsg(t));
								if (JsonUtils.hasStatusAndIsZero(t)) {
									// The fields are cleared before finish so that onStop stores
									// empty drafts instead of the text already sent.
									feedbackEdit.setText("");
									contactEdit.setText("");
									FeedbackActivity.this.finish();
								}
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Log.d("FeedbackActivity", strMsg + "");
							dismissLoadingDialog();
							
							// The failure toast is shown only when isConnectedIfNotToToast returns
							// true.
							if (StringUtils.isConnectedIfNotToToast(FeedbackActivity.this)) {
								ToastUtils.showToast(FeedbackActivity.this,
										getString(R.string.toast_services_connect_fail));
							}
						}
					});
			
			// Recorded as soon as the request is issued, before any response, so it counts
			// attempts rather than successful submissions.
			EventTracker.onEvent(this,"30001");	
			
		} else {
			ToastUtils.showToast(this, "请输入正确的手机号码或者邮箱");
		}
	}

}
