/*
 * Lets a logged-in user rate a parking spot and write a comment about it, then submits both as an
 * NpComment request. The spot arrives as a serializable ParkBean extra, and two string arrays from
 * resources give the hint text for each star count. setupViews wires a character counter and
 * rating hints. submitOnClick validates the text, sends unauthenticated users to login, and
 * otherwise shows a dialog and sends the request. The response callbacks dismiss the dialog and
 * either thank the user and finish or show a failure toast.
 */
package com.bridedex.tingba.function.parking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.ParkBean;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpComment;
import com.bridedex.tingba.user.login.forget.NewLoginActivity;
import com.bridedex.tingba.widget.ColoredRatingBar;

import net.tsz.afinal.annotation.view.ViewInject;

public class CommentActivity extends BaseActivity {

	@ViewInject(id = R.id.name)
	TextView parkNameView;
	
	@ViewInject(id = R.id.rating)
	ColoredRatingBar ratingBar;
	
	@ViewInject(id = R.id.rating_text)
	TextView ratingTextView;
	
	@ViewInject(id = R.id.limit)
	TextView limitView;
	
	@ViewInject(id = R.id.edit_text)
	EditText editText;
	
	String[] ratingTips;
	
	String[] contentTips;
	
	private ParkBean park;
	
	/**
	 * The bean travels as a Serializable extra under "bean"; setupViews reads its park name right
	 * away, so the extra must be present.
	 */
	public static void startMe(Activity act,ParkBean bean, int requestCode){
		Intent i=new Intent(act,CommentActivity.class);
		i.putExtra("bean", bean);
		act.startActivityForResult(i, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		Intent i = getIntent();
		if(i != null){
			park = (ParkBean) i.getSerializableExtra("bean");
		}
		// Both arrays are indexed by the whole-star rating in updateRatingHint.
		ratingTips = getResources().getStringArray(R.array.commnet_tips);
		contentTips = getResources().getStringArray(R.array.comment_contents);
		setupViews();
	}
	
	private void setupViews(){
		parkNameView.setText(park.getParkName());
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String content = editText.getText().toString().trim();
				// Counts trimmed text, so "  abc " shows 3/200; the counter displays the length
				// but does not enforce the limit.
				limitView.setText(content.length() + "/200");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		limitView.setText("0/200");
		ratingBar.setOnRatingBarChangeListener(new ColoredRatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(ColoredRatingBar ratingBar, float rating,
					boolean fromUser) {
				updateRatingHint();
			}
		});
		// Run once at setup so the hints match the bar's starting rating before any change.
		updateRatingHint();
	}
	
	
	private void updateRatingHint(){
		// The rating is truncated, so 3.5 stars picks entry 3; an index outside an array leaves
		// that view's current text or hint unchanged.
		int i = (int) ratingBar.getRating();
		if(i >= 0 && i < ratingTips.length){
			ratingTextView.setText(ratingTips[i]);
		}
		if(i >= 0 && i < contentTips.length){
			editText.setHint(contentTips[i]);
		}
	}
	
	public void btnReturnOnClick(View v) {
		finish();
	}
	

	@Override
	protected boolean onNetResponseError(NetResult result) {
		dismissLoadingDialog();
		boolean handled = super.onNetResponseError(result);
		if (!handled) {
			String message = "评论失败";
			// Uses the server's message when it is non-empty, otherwise the default failure text.
			if (result.errorMessage != null
					&& !StringUtils.isEmpty(result.errorMessage)) {
				message = String.valueOf(result.errorMessage);
			}
			ToastUtils.showToast4Fail(this, message);
		}
		return true;
	}
	
	@Override
	protected boolean onNetResponseSuc(NetResult result) {
		dismissLoadingDialog();
		if (!isFinishing()) {
			ToastUtils.showToast4Suc(this, "感谢您的评价！");
			finish();
		}
		return true;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		if (!isFinishing()) {
			dismissLoadingDialog();
			ToastUtils.showToast4Fail(this, "提交失败，请重试！");
		}
	}

	/**
	 * Checks run in order: empty text, fewer than 5 characters after trimming (so "good" is
	 * rejected), then login; a logged-out user is sent to the login screen and nothing is
	 * submitted.
	 */
	public void submitOnClick(View v){
		String content = editText.getText().toString().trim();
		int rating = (int) ratingBar.getRating();
		if(StringUtils.isEmpty(content)){
			ToastUtils.showToast4Fail(this, getString(R.string.comment_cant_null));
		}else if(content.length() < 5){
			ToastUtils.showToast4Fail(this, "评论内容至少需5字");
		}else if(SessionStore.getInstance().isLogin()){
			showLoadingDialog("发布中");
			// RESULT_OK is set before the request is sent, so the caller gets it even if the
			// request later fails and the user leaves.
			setResult(RESULT_OK);
			NpComment np = new NpComment();
			np.setParkId(park.getParkID());
			np.setMsg(content);
			// The star count is the truncated whole-star rating, matching the hint index.
			np.setStar(rating);
			netReq(np);
		}else{
			NewLoginActivity.startMe(this);
		}
	}
	
}
