/*
 * Shows the service agreement. onCreate inflates the layout, and initContent sets the title and
 * fills three MTextView paragraphs from string resources. Each paragraph gets an indent prefix and
 * the same text color.
 */
package com.bridedex.tingba.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.widget.MTextView;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 用户服务协议
 */
public class ServiceAgreementActivity extends BaseActivity {
	@ViewInject(id = R.id.title)
	TextView titleView;
	@ViewInject(id = R.id.text_Part2Content1)
	MTextView part2Content1View;
	@ViewInject(id = R.id.text_Part2Content2)
	MTextView part2Content2View;
	@ViewInject(id = R.id.text_Part2Content3)
	MTextView part2Content3View;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_agreement);
		initContent();
	}

	private void initContent() {
		titleView.setText(getString(R.string.activity_about_us_agreement));
		// The two leading full-width spaces indent each paragraph's first line, as is usual for
		// Chinese text. These views take their text through setMText, not setText.
		part2Content1View
				.setMText("　　" + getString(R.string.agreement_part_2_content_1));
		part2Content2View
				.setMText("　　" + getString(R.string.agreement_part_2_content_2));
		part2Content3View
				.setMText("　　" + getString(R.string.agreement_part_2_content_3));
		
		// All three paragraphs use the same color resource, applied after their text is set.
		part2Content1View.setTextColor(getResources().getColor(R.color.app_text_light_black));
		part2Content2View.setTextColor(getResources().getColor(R.color.app_text_light_black));
		part2Content3View.setTextColor(getResources().getColor(R.color.app_text_light_black));
	}

	public void btnReturnOnClick(View v) {
		finish();
	}

}
