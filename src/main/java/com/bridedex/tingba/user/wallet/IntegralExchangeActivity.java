/*
 * Lists goods that can be bought with points and lets the user exchange one. The first page loads
 * with cursor "0" in onCreate; each bottom click of the list loads the next page with the last
 * item's datetime as cursor, and a page under 15 items marks the end. The adapter sends the chosen
 * row position to exchangeHandler, which asks for confirmation, sends the exchange, and on success
 * lowers the locally stored points and sets a result code.
 */
package com.bridedex.tingba.user.wallet;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.adapter3.IntegralExchangeAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.IntegralExchangeBean;
import com.bridedex.tingba.dialog.ExchangeConfirmDialog;
import com.bridedex.tingba.util.DialogManager;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.util.UrlBuilder;
import com.bridedex.tingba.widget.DropDownListView;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 积分兑换
 * */
public class IntegralExchangeActivity extends BaseActivity {
	@ViewInject(id = R.id.title)
	TextView titleBar;
	@ViewInject(id = R.id.progressBar)
	ProgressBar progressBar;
	@ViewInject(id = R.id.ddlist)
	DropDownListView dropDownList;
	
	/**
	 * Shared by the adapter and exchangeHandler; pages are only appended, so a position from the
	 * adapter indexes this list directly.
	 */
	private ArrayList<IntegralExchangeBean> goodsList = new ArrayList<IntegralExchangeBean>();
	private IntegralExchangeAdapter goodsAdapter;
	
	// msg.what carries the position of the goods item to exchange
	@SuppressLint("HandlerLeak")
	private Handler exchangeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			final int position = msg.what;
			DialogManager.showExchangeConfirmDialog
				(IntegralExchangeActivity.this, new ExchangeConfirmDialog.ExchangeConfirmCallback() {
					@Override
					public void onYes() {
						DialogManager.dismissExchangeConfirmDialog();
						IntegralExchangeBean bean = goodsList.get(position);
						exchangeGoods(bean.getGoodsId(), bean.getIntegral());
					}
					
					@Override
					public void onNo() {
						DialogManager.dismissExchangeConfirmDialog();
					}
				});
			super.handleMessage(msg);
		};
	};
	
	private Handler delayHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_exchange);
		
		initViews();
		
		loadGoods("0", false);
	}

	private void initViews() {
		titleBar.setText(getString(R.string.activity_integral_exchange_titlebar));
		
		dropDownList.setOnBottomListener(new LoadMoreListener());
	}
	
	private void loadGoods(String datetime, final boolean isBottom){
		// A city id of -1 is replaced by "300"; datetime is the paging cursor.
		mBaseFinalHttp.get(UrlBuilder.buildGetUrl("getIntegralGoods", getMyOfflineMapMorCityId() == -1 ? "300" :
			"" + getMyOfflineMapMorCityId(), datetime), new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					Log.d("IntegralExchangeActivity", t);
					// Called on both success and failure so the list always leaves its loading
					// state.
					dropDownList.onBottomComplete();
					// The progress bar covers only the first load; bottom loads use the list's own
					// indicator.
					if(!isBottom)	progressBar.setVisibility(View.GONE);
					
					if(JsonUtils.getJsonObj(t) == null){
						ToastUtils.showToast(IntegralExchangeActivity.this, 
								getString(R.string.toast_services_connect_fail));
					}else
						if(JsonUtils.hasStatusAndIsZero(t)){
							ArrayList<IntegralExchangeBean> newBeans = JsonUtils.getIntegralGoods(t);
							// An empty page or one with fewer than 15 items ends paging: 15 new
							// items keep loading allowed, 7 stop it.
							if(newBeans.isEmpty()){
								dropDownList.setHasMore(false);
								dropDownList.setOnBottomStyle(false);
							}else{
								goodsList.addAll(newBeans);
								refreshGoodsList();
								
								if(newBeans.size() < 15){
									dropDownList.setHasMore(false);
									dropDownList.setOnBottomStyle(false);
								}
							}
						}else{
							ToastUtils.showToast(IntegralExchangeActivity.this, JsonUtils.getMsg(t));
						}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Log.d("IntegralExchangeActivity", "" + strMsg);
					dropDownList.onBottomComplete();
					if(!isBottom){
						progressBar.setVisibility(View.GONE);
					}
					if(StringUtils.isConnectedIfNotToToast(IntegralExchangeActivity.this)){
						ToastUtils.showToast(IntegralExchangeActivity.this, 
								getString(R.string.toast_services_connect_fail));
					}
				}
			});
	}
	
	private void exchangeGoods(String goodsId, final int integral){
		showLoadingDialog("兑换中");
		mBaseFinalHttp.get(UrlBuilder.buildGetUrl("addIntegralGoods", getUserId_2(), goodsId), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.d("IntegralExchangeActivity", t);
				dismissLoadingDialog();
				if(JsonUtils.getJsonObj(t) == null){
					ToastUtils.showToast(IntegralExchangeActivity.this, 
							getString(R.string.toast_services_connect_fail));
				}else 
					if(JsonUtils.hasStatusAndIsZero(t)){
						// Points are lowered locally rather than refetched, so 500 points and a
						// 120-point item leave 380.
						int integralBefore = getUserInfo().getIntegral();
						setUserIntegral(integralBefore-integral);
						
						// Lets a caller that started this screen for a result see that an exchange
						// took place.
						setResult(65520);
						
						DialogManager.showExchangeSuccessDialog(IntegralExchangeActivity.this);
						// The success dialog closes itself after 2 s.
						delayHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								DialogManager.dismissExchangeSuccessDialog();
							}
						}, 2000);
					}else{
						ToastUtils.showToast(IntegralExchangeActivity.this, JsonUtils.getMsg(t));
					}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("IntegralExchangeActivity", "" + strMsg);
				dismissLoadingDialog();
				if(StringUtils.isConnectedIfNotToToast(IntegralExchangeActivity.this)){
					ToastUtils.showToast(IntegralExchangeActivity.this, 
							getString(R.string.toast_services_connect_fail));
				}
			}
		});
	}
	
	private void refreshGoodsList(){
		// Created on the first non-empty page and bound to goodsList itself, so later appends only
		// need notifyDataSetChanged.
		if(goodsAdapter == null){
			goodsAdapter = new IntegralExchangeAdapter(this, goodsList, mBaseFinalBitmap, exchangeHandler);
			dropDownList.setAdapter(goodsAdapter);
		}else{
			goodsAdapter.notifyDataSetChanged();
		}
		
		dropDownList.onBottomComplete();
	}
	
	public void btnReturnOnClick(View v) {
		finish();
	}
	
	class LoadMoreListener implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			// An empty list restarts from "0"; otherwise the last loaded item's datetime asks for
			// the items after it.
			if(goodsList.isEmpty()){
				loadGoods("0", true);
			}else{
				loadGoods(goodsList.get(goodsList.size()-1).getDatetime(), true);
			}
		}
	}
}
