/*
 * Inflates the upkeep-record layout as the screen content, adding nothing beyond BaseActivity's
 * onCreate handling.
 */
package com.bridedex.tingba.user.consumption;

import android.os.Bundle;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;

/**
 * 护理记录
 *
 */
public class UpkeepRecordActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upkeep_record);
	}

}
