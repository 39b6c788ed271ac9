/*
 * Shows a static about screen. onCreate inflates the layout and sets the title; one click handler
 * closes the screen and the other opens ServiceAgreementActivity.
 */
package com.bridedex.tingba.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
	@ViewInject(id = R.id.title)
	TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initTitle();
	}

	private void initTitle() {
		// initTitle runs only after setContentView, the first point at which the bound title view
		// can exist.
		titleView.setText(getString(R.string.activity_system_setting_about_us));
	}

	public void btnReturnOnClick(View v) {
		finish();
	}

	public void btnAgreementOnClick(View v) {
		startActivity(new Intent(this, ServiceAgreementActivity.class));
	}
}
