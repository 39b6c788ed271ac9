/*
 * Shows a fixed instruction page. It sets the title, then fills six MTextView sections from the
 * strings integral_part_1 to integral_part_6, giving each the same colour and line spacing.
 */
package com.bridedex.tingba.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.widget.MTextView;

import net.tsz.afinal.annotation.view.ViewInject;

public class IntegralInstructionActivity extends BaseActivity {

	@ViewInject(id = R.id.title)
	TextView titleText;

	@ViewInject(id = R.id.text_Part1)
	MTextView part1Text;

	@ViewInject(id = R.id.text_Part2)
	MTextView part2Text;

	@ViewInject(id = R.id.text_Part3)
	MTextView part3Text;

	@ViewInject(id = R.id.text_Part4)
	MTextView part4Text;

	@ViewInject(id = R.id.text_Part5)
	MTextView part5Text;

	@ViewInject(id = R.id.text_Part6)
	MTextView part6Text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_instruction);
		initView();
	}

	private void initView() {
		titleText.setText(getString(R.string.activity_integral_instruction_titlebar));
		// Each section is filled with setMText, not setText, one string resource per field in
		// matching order.
		part1Text.setMText(getString(R.string.integral_part_1));
		part2Text.setMText(getString(R.string.integral_part_2));
		part3Text.setMText(getString(R.string.integral_part_3));
		part4Text.setMText(getString(R.string.integral_part_4));
		part5Text.setMText(getString(R.string.integral_part_5));
		part6Text.setMText(getString(R.string.integral_part_6));

		// Uses the single-argument getColor, which resolves app_text_light_black without a theme.
		part1Text.setTextColor(getResources().getColor(
				R.color.app_text_light_black));
		part2Text.setTextColor(getResources().getColor(
				R.color.app_text_light_black));
		part3Text.setTextColor(getResources().getColor(
				R.color.app_text_light_black));
		part4Text.setTextColor(getResources().getColor(
				R.color.app_text_light_black));
		part5Text.setTextColor(getResources().getColor(
				R.color.app_text_light_black));
		part6Text.setTextColor(getResources().getColor(
				R.color.app_text_light_black));

		// Each section gets the same value, 15, through setLineSpacingDP.
		part1Text.setLineSpacingDP(15);
		part2Text.setLineSpacingDP(15);
		part3Text.setLineSpacingDP(15);
		part4Text.setLineSpacingDP(15);
		part5Text.setLineSpacingDP(15);
		part6Text.setLineSpacingDP(15);
	}

	/**
	 * 顶部返回按钮点击事件
	 * 
	 * @param view
	 */
	public void btnReturnOnClick(View view) {
		// Closes this screen and returns to whatever opened it.
		finish();
	}
}
