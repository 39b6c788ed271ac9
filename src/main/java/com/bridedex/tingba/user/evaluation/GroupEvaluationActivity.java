/*
 * Shows one order from the MyEvaluationBean passed under "myEvaluationBean" and sends the rating
 * bar's value to "addGroupStar". A logged-out user is toasted and sent to LoginActivity instead.
 * When the server status is 0, the screen sets result code 561201 and finishes.
 * MyEvaluationActivity matches that code to mark the row as evaluated.
 */
package com.bridedex.tingba.user.evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.MyEvaluationBean;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.util.UrlBuilder;
import com.bridedex.tingba.user.login.LoginActivity;
import com.bridedex.tingba.widget.ColoredRatingBar;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 评价
 *
 */
public class GroupEvaluationActivity extends BaseActivity {

	@ViewInject(id = R.id.title)
	TextView titleView;
	@ViewInject(id = R.id.text_GroupName)
	TextView groupNameView;
	@ViewInject(id = R.id.text_Cost)
	TextView costView;
	@ViewInject(id = R.id.text_Date)
	TextView dateView;
	@ViewInject(id = R.id.ratingBar)
	ColoredRatingBar ratingBar;

	private MyEvaluationBean evaluationBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_evaluation);
		// The extra must be present, because fillBaseInfo dereferences the bean straight away.
		evaluationBean = (MyEvaluationBean) getIntent().getSerializableExtra("myEvaluationBean");

		fillBaseInfo();
	}

	private void fillBaseInfo() {
		titleView.setText(getString(R.string.activity_group_evaluation_titlebar));
		groupNameView.setText(evaluationBean.getGroupName());
		costView.setText(evaluationBean.getCost());
		// Keeps only the text before the first space; a datetime with no space is shown whole.
		dateView.setText(evaluationBean.getDatetime().split(" ")[0]);
	}

	public void btnReturnOnClick(View v) {
		finish();
	}

	public void btnCommitOnClick(View v) {
		if (!isStateLogined()) {
			ToastUtils.showToast(this, "请先登录");
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			showLoadingDialog("请稍候");
			
			// The cast truncates fractional ratings, so 3.5 stars is sent as 3.
			int numStars = (int) ratingBar.getRating();
			mBaseFinalHttp.get(UrlBuilder.buildGetUrl("addGroupStar", getUserId_2(),
					evaluationBean.getOrderId(), numStars + ""), new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					Log.d("GroupEvaluationActivity", t);
					dismissLoadingDialog();
					if (JsonUtils.getJsonObj(t) == null) {
						ToastUtils.showToast(GroupEvaluationActivity.this, getString(R.string.toast_services_connect_fail));
					} else {
						// The server message is toasted for every parsed reply, whether or not it
						// succeeded.
						ToastUtils.showToast(GroupEvaluationActivity.this, JsonUtils.getMsg(t));
						if (JsonUtils.getStatus(t) == 0) {
							// This code must stay equal to the value checked in
							// MyEvaluationActivity.onActivityResult, or the list will not update.
							setResult(561201);
							finish();
						}
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Log.d("GroupEvaluationActivity", "" + strMsg);
					dismissLoadingDialog();
					if (StringUtils.isConnectedIfNotToToast(GroupEvaluationActivity.this)) {
						ToastUtils.showToast(GroupEvaluationActivity.this, getString(R.string.toast_services_connect_fail));
					}
				}
			});
		}

	}

}
