/*
 * Hosts two order-list tabs in one container and switches between them by hiding every fragment
 * added so far and then adding or showing the chosen one. Fragments are created on first selection
 * and tagged, so after the activity is recreated the restored instances are found by tag and
 * reused. The first tab is selected during view setup.
 */
package com.bridedex.tingba.user.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseFragmentActivity;
import com.bridedex.tingba.user.order.list.RetOrderFragment;
import com.bridedex.tingba.user.order.list.UnpayFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * “我的订单”界面
 * 
 */
public class MyOrderActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Used as case labels in selectTab; any other value does nothing there.
	 */
	private final int unpayTab = 1, retTab = 2;
	private final String unpayFragmentTag = "UnpayFragment",
			retFragmentTag = "RetFragment";

	private FragmentManager fragmentManager;
	private RetOrderFragment retFragment;
	private UnpayFragment unpayFragment;
	/** 已添加的fragment，切换时用来hide掉原来的fragment */
	private Map<String, Fragment> fragmentMap = new HashMap<String, Fragment>();

	Button unpayButton, retButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);

		fragmentManager = getSupportFragmentManager();
		// 重建时取回已恢复的fragment，而不是再添加一份
		unpayFragment = (UnpayFragment) fragmentManager.findFragmentByTag(unpayFragmentTag);
		retFragment = (RetOrderFragment) fragmentManager.findFragmentByTag(retFragmentTag);
		// Restored fragments go back into the map so the next tab switch hides them too; without
		// this a restored tab could stay visible beneath the new one.
		for (Fragment f : new Fragment[] { unpayFragment, retFragment })
			if (f != null)
				fragmentMap.put(f.getTag(), f);

		// Must run after the lookup above, since initViews selects the first tab and would
		// otherwise create a second UnpayFragment.
		initViews();
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		View titlebar = findViewById(R.id.titlebar);
		TextView textTitle = (TextView) titlebar.findViewById(R.id.title);
		textTitle.setText(getString(R.string.activity_my_order_titlebar));
		ImageButton imgBtnReturn = (ImageButton) titlebar
				.findViewById(R.id.imgbtn_Return);
		imgBtnReturn.setOnClickListener(this);

		unpayButton = (Button) findViewById(R.id.btn_Unpay);
		retButton = (Button) findViewById(R.id.btn_Ret);
		unpayButton.setOnClickListener(this);
		retButton.setOnClickListener(this);

		selectTab(unpayTab);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_Return:
			finish();
			break;
		case R.id.btn_Unpay:
			selectTab(unpayTab);
			break;
		case R.id.btn_Ret:
			selectTab(retTab);
			break;

		default:
			break;
		}
	}

	private void selectTab(int whichTab) {
		switch (whichTab) {
		case unpayTab:
			unpayButton
					.setBackgroundResource(R.drawable.shape_activity_mywallet_tab_integral_checked);
			// Resource id 0 removes the other button's background, leaving only the selected tab
			// highlighted.
			retButton.setBackgroundResource(0);
			unpayButton.setTextColor(getResources().getColor(
					android.R.color.white));
			retButton.setTextColor(getResources().getColor(
					R.color.app_style_color));

			// Created on first selection only; later selections reuse the same instance.
			if (unpayFragment == null)
				unpayFragment = new UnpayFragment();
			showFragment(unpayFragment, unpayFragmentTag);
			break;

		case retTab:
			retButton
					.setBackgroundResource(R.drawable.shape_activity_mywallet_tab_vouchers_checked);
			unpayButton.setBackgroundResource(0);
			retButton.setTextColor(getResources()
					.getColor(android.R.color.white));
			unpayButton.setTextColor(getResources().getColor(
					R.color.app_style_color));

			if (retFragment == null)
				retFragment = new RetOrderFragment();
			showFragment(retFragment, retFragmentTag);
			break;

		default:
			break;
		}
	}

	/**
	 * fragment切换，处理fragmentMap缓存
	 */
	private void showFragment(Fragment fragment, String fragmentTag) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Every fragment in the map is hidden, including the target if it was added earlier; the
		// show call later in the same transaction runs after the hide, so the target ends up
		// visible.
		Iterator<Fragment> iterator = fragmentMap.values().iterator();
		while (iterator.hasNext()) {
			ft.hide(iterator.next());
		}

		// A new fragment enters the map only after the hide loop, so it isn't hidden in the
		// transaction that adds it.
		if (!fragment.isAdded()) {
			fragmentMap.put(fragmentTag, fragment);
			ft.add(R.id.layout_Fragment, fragment, fragmentTag).commit();
		} else
			ft.attach(fragment).show(fragment).commit();
	}
}
