/*
 * Base for fragments hosted by a BaseFragmentActivity. onCreate borrows the host's image loader
 * and HTTP client, and the other methods pass user-data and loading-dialog calls straight to the
 * host.
 */
package com.bridedex.tingba.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bridedex.tingba.bean.UserBean;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;

/**
 * 基础类，所有页面的Fragment都必须继承该类
 */
public class BaseFragment extends Fragment {

	protected FinalHttp mBaseFinalHttp;
	protected FinalBitmap mBaseFinalBitmap;
	protected BaseFragmentActivity mBaseActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		/*
		 * 获取Activity，以便调用Activity内所持有的相关资源
		 */
		mBaseActivity = (BaseFragmentActivity) getActivity();
		// getActivity() must return a BaseFragmentActivity, or the cast above throws
		// ClassCastException. If the host later replaces these fields, this fragment keeps the old
		// objects.
		mBaseFinalBitmap = mBaseActivity.mBaseFinalBitmap;
		mBaseFinalHttp = mBaseActivity.mBaseFinalHttp;

		super.onCreate(savedInstanceState);
	}

	/**
	 * 得到用户信息
	 */
	protected UserBean getUserInfo() {
		return mBaseActivity.getUserInfo();
	}

	/**
	 * 得到用户ID
	 */
	protected String getUserId() {
		// The host returns null when no user id is stored.
		return mBaseActivity.getUserId_2();
	}

	/**
	 * 更新用户积分数量
	 * 
	 * @param newIntegral
	 */
	protected void setUserIntegral(int newIntegral) {
		mBaseActivity.setUserIntegral(newIntegral);
	}

	protected void showLoadingDialog() {
		mBaseActivity.showLoadingDialog();
	}

	protected void showLoadingDialog(String dialogMessage) {
		mBaseActivity.showLoadingDialog(dialogMessage);
	}

	protected void dismissLoadingDialog() {
		mBaseActivity.dismissLoadingDialog();
	}

}
