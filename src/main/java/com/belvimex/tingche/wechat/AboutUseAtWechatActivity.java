/*
 * A screen built through BaseViewController's view-type hooks. For content view type 1 it inflates
 * about_us_at_wechat and shows the account name string, and its button copies that same string to
 * the clipboard with a toast. onGoback returns false and the other hooks do nothing.
 */
package com.belvimex.tingche.wechat;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.base.ctl.BaseViewController;
import com.bridedex.tingba.utils.ToastUtils;

/**
 * 关注微信公众号: names the official account and copies its name, so it can be pasted into
 * WeChat's search.
 */
public class AboutUseAtWechatActivity extends BaseViewController implements View.OnClickListener {

	public static void startMe(Activity act) {
		Intent i = new Intent(act, AboutUseAtWechatActivity.class);
		act.startActivity(i);
	}

	@Override
	protected void onControllerInit(Bundle savedInstanceState) {
	}

	@Override
	protected int onDataType() {
		return 0;
	}

	@Override
	protected int onCViewResId(int viewType) {
		// Only view type 1 has a layout here.
		return viewType == 1 ? R.layout.about_us_at_wechat : 0;
	}

	@Override
	protected void onCViewCreated(int viewType, View v) {
		if (viewType == 1) {
			((TextView) v.findViewById(R.id.text)).setText(getString(R.string.activity_about_us_wechat_text));
			v.findViewById(R.id.btn).setOnClickListener(this);
		}
	}

	@Override
	protected void onCViewChanged(int viewType, View cview) {
	}

	@Override
	protected boolean onGoback() {
		return false;
	}

	@Override
	protected void onRightBtClick() {
	}

	@Override
	protected void onTitleInited() {
		setTitle("关注微信公众号");
		setRightButton(0);
	}

	@Override
	public void onClick(View v) {
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip text is the same resource shown on screen, so the copied name always matches
		// what the user reads.
		cm.setPrimaryClip(ClipData.newPlainText("wechat", getString(R.string.activity_about_us_wechat_text)));
		ToastUtils.showToast4Suc(this, "公众号名称已复制，可在微信中搜索关注");
	}
}
