/*
 * Hosts a three-tab wallet screen where buttons switch one container between the points, group-buy
 * and voucher fragments. onCreate recovers any fragments the manager already restored, by tag, and
 * records them in fragmentMap. initViews then wires the buttons and opens the group-buy tab.
 * selectTab restyles the three buttons, creates its fragment on first use and hands it to
 * switchFragment, which hides every fragment in fragmentMap and then adds or shows the chosen one
 * in a single transaction.
 */
package com.bridedex.tingba.user.wallet;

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
import com.bridedex.tingba.user.wallet.fragments.GrouponFragment;
import com.bridedex.tingba.user.wallet.fragments.IntegralFragment;
import com.bridedex.tingba.user.wallet.fragments.VouchersFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的钱包
 */

public class MyWalletActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	
    /**
     * Cached fragment instances, null until first shown or recovered by tag in onCreate; selectTab
     * reuses them instead of creating a new fragment on each switch.
     */
    private FragmentManager fragmentManager;
    private IntegralFragment integralFragment;
    private GrouponFragment grouponFragment;
    private VouchersFragment vouchersFragment;
    
    /**
     * Tab ids passed to selectTab; as final fields with constant initializers they are constant
     * expressions, which is what lets them serve as switch case labels.
     */
    private final int integralTab = 1;
    private final int grouponTab = 2;
    private final int vouchersTab = 3;
    
    /**
     * Tags under which the fragments are added; onCreate finds restored fragments by these, so
     * they must stay distinct and unchanged.
     */
    private final String integralTag = "IntegralFragment";
    private final String grouponTag = "GrouponFragment";
    private final String vouchersTag = "VouchersFragment";
    
    /**
     * Every fragment added to the container, keyed by tag; a fragment missing from here would
     * never be hidden by switchFragment.
     */
    private Map<String, Fragment> fragmentMap = new HashMap<String, android.support.v4.app.Fragment>();
    
    Button btnIntegral;
    Button btnGroupon;
	Button btnVouchers;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		fragmentManager = getSupportFragmentManager();
		// 重建时取回已恢复的fragment，而不是再添加一份
		integralFragment = (IntegralFragment) fragmentManager.findFragmentByTag(integralTag);
		grouponFragment = (GrouponFragment) fragmentManager.findFragmentByTag(grouponTag);
		vouchersFragment = (VouchersFragment) fragmentManager.findFragmentByTag(vouchersTag);
		// Seeding the map with restored fragments lets the first switch hide them; otherwise a
		// restored tab would stay visible under the newly selected one.
		for (Fragment f : new Fragment[] { integralFragment, grouponFragment, vouchersFragment })
			if (f != null)
				fragmentMap.put(f.getTag(), f);
		initViews();
	}
	
	private void initViews() {
		
		View titlebar = findViewById(R.id.titlebar);
		TextView textTitle = (TextView) titlebar.findViewById(R.id.title);
		textTitle.setText(getString(R.string.activity_mywallet_titlebar));
		
		ImageButton imgBtnReturn = (ImageButton) titlebar.findViewById(R.id.imgbtn_Return);
		imgBtnReturn.setOnClickListener(this);
		
		btnIntegral = (Button) findViewById(R.id.btn_Integral);
		btnGroupon = (Button) findViewById(R.id.btn_Groupon);
		btnVouchers = (Button) findViewById(R.id.btn_Vouchers);
		
		btnIntegral.setOnClickListener(this);
		btnGroupon.setOnClickListener(this);
		btnVouchers.setOnClickListener(this);
		
		// Group-buy is the default tab; after recreation this shows the fragment recovered by tag
		// rather than adding a second copy.
		selectTab(grouponTab);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.imgbtn_Return:
			finish();
			break;
			
		case R.id.btn_Integral:
			selectTab(integralTab);
			break;
		
		case R.id.btn_Groupon:
			selectTab(grouponTab);
			break;
			
		case R.id.btn_Vouchers:
			selectTab(vouchersTab);
			break;
			
		default:
			break;
		}
	}
	
    /**
     * Each case gives its own button the checked drawable and white text, clears the other two
     * (resource 0 removes the background), and switches to that tab's fragment, creating it on
     * first use; an unknown id changes nothing.
     */
    private void selectTab(int whichTab) {
        switch (whichTab) {
            case integralTab: {
            	btnIntegral.setBackgroundResource(R.drawable.shape_activity_mywallet_tab_integral_checked);
            	btnGroupon.setBackgroundResource(0);
            	btnVouchers.setBackgroundResource(0);
            	btnIntegral.setTextColor(getResources().getColor(android.R.color.white));
            	btnGroupon.setTextColor(getResources().getColor(R.color.app_style_color));
            	btnVouchers.setTextColor(getResources().getColor(R.color.app_style_color));
            	if (integralFragment == null) {
                    integralFragment = new IntegralFragment();
                }
            	switchFragment(integralFragment, integralTag);
                break;
            }

            case grouponTab: {
            	btnGroupon.setBackgroundResource(R.drawable.shape_activity_mywallet_tab_groupon_checked);
            	btnIntegral.setBackgroundResource(0);
            	btnVouchers.setBackgroundResource(0);
            	btnGroupon.setTextColor(getResources().getColor(android.R.color.white));
            	btnIntegral.setTextColor(getResources().getColor(R.color.app_style_color));
            	btnVouchers.setTextColor(getResources().getColor(R.color.app_style_color));
                if (grouponFragment == null) {
                	grouponFragment = new GrouponFragment();
                }
                switchFragment(grouponFragment, grouponTag);
                break;
            }
            
            case vouchersTab: {
            	btnVouchers.setBackgroundResource(R.drawable.shape_activity_mywallet_tab_vouchers_checked);
            	btnIntegral.setBackgroundResource(0);
            	btnGroupon.setBackgroundResource(0);
            	btnVouchers.setTextColor(getResources().getColor(android.R.color.white));
            	btnIntegral.setTextColor(getResources().getColor(R.color.app_style_color));
            	btnGroupon.setTextColor(getResources().getColor(R.color.app_style_color));
            	if (vouchersFragment == null) {
            		vouchersFragment = new VouchersFragment();
                }
                switchFragment(vouchersFragment, vouchersTag);
                break;
            }
            
            default: {
                break;
            }
        }
    }
    
    /**
     * Fragment 的切换 
     * @param fragment 要添加或显示 fragment 实例
     * @param fragmentTag 要添加或显示 fragment Tag
     */
    private void switchFragment(Fragment fragment, String fragmentTag) {
    	// Hiding all known fragments first leaves only the target visible after commit; the target
    	// itself may be hidden and shown again within the same transaction.
    	FragmentTransaction ft = fragmentManager.beginTransaction();
    	for (Fragment f : fragmentMap.values()) {
    		ft.hide(f);
    	}
        // A fragment not yet added is put into fragmentMap before the add, so later switches can
        // hide it; one already added is attached and shown again.
        if (!fragment.isAdded()) {
        	fragmentMap.put(fragmentTag, fragment);
        	ft.add(R.id.layout_Fragment, fragment, fragmentTag).commit();
        }
        else {
        	ft.attach(fragment).show(fragment).commit();
        }
    }
    
}
