/*
 * Shows one group-buying voucher: the id from the intent is fetched once in onCreate behind a
 * loading dialog, and the parsed bean fills the image, texts, service list and order details.
 * After the details are shown, the code view gets a context menu whose item copies the voucher
 * code to the clipboard.
 */
package com.bridedex.tingba.user.wallet;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.GroupDetailBean;
import com.bridedex.tingba.bean.ServerListBean;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.util.UrlBuilder;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class GrouponDetailActivity extends BaseActivity {
	@ViewInject(id = R.id.title)
	TextView titleBar;
	@ViewInject(id = R.id.img_Picture)
	ImageView pictureView;
	@ViewInject(id = R.id.text_Title)
	TextView titleText;
	@ViewInject(id = R.id.text_Desc)
	TextView descView;
	@ViewInject(id = R.id.text_Code)
	TextView codeView;
	@ViewInject(id = R.id.text_ServerList)
	TextView serverListView;
	@ViewInject(id = R.id.text_Datetime)
	TextView datetimeView;
	@ViewInject(id = R.id.text_OrderNo)
	TextView orderNoView;
	@ViewInject(id = R.id.text_PayTime)
	TextView payTimeView;
	@ViewInject(id = R.id.text_Price)
	TextView priceView;
	
	private String groupSnId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupon_detail);
		
		Intent intent = getIntent();
		groupSnId = intent.getStringExtra("id");
		
		initTitle();
		
		loadDetail();
	}

	private void initTitle() {
		titleBar.setText(getString(R.string.activity_groupon_detail_titlebar));
	}
	
	private void loadDetail(){
		showLoadingDialog();
		mBaseFinalHttp.get(UrlBuilder.buildGetUrl("getGroupSnInfo", groupSnId), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.d("GrouponDetailActivity", t);
				dismissLoadingDialog();
				if(JsonUtils.getJsonObj(t) == null){
					ToastUtils.showToast(GrouponDetailActivity.this, 
						getString(R.string.toast_services_connect_fail));
				}else
					if(JsonUtils.getGroupSnInfo(t) == null){
						ToastUtils.showToast(GrouponDetailActivity.this, 
								getString(R.string.toast_services_connect_fail));
					}else{
						showDetail(JsonUtils.getGroupSnInfo(t));
					}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("GrouponDetailActivity", "" + strMsg);
				dismissLoadingDialog();
				if(StringUtils.isConnectedIfNotToToast(GrouponDetailActivity.this)){
					ToastUtils.showToast(GrouponDetailActivity.this, 
							getString(R.string.toast_services_connect_fail));
				}
			}
		});
	}
	
	private void showDetail(GroupDetailBean bean){
		mBaseFinalBitmap.display(pictureView, com.bridedex.tingba.Cons.URL.DOWNLOAD_IMG
				+ bean.getImgUrl());
		titleText.setText(bean.getName());
		descView.setText(bean.getDesc());
		codeView.setText(bean.getSnCode());
		// Registered only once data has arrived, so a long press on the code before loading opens
		// no menu.
		registerForContextMenu(codeView);
		// Each service becomes one line such as " -Wash (价值 20元)" ending in a newline; the view is
		// hidden when the list is null or empty.
		if(bean.getServerList() != null && !bean.getServerList().isEmpty()){
			serverListView.setVisibility(View.VISIBLE);
			StringBuffer serverListText = new StringBuffer();
			for(ServerListBean slBean : bean.getServerList()){
				serverListText.append(" -").append(slBean.getName())
					.append(" (价值 ").append(slBean.getCost()).append("元)").append("\n");
			}
			serverListView.setText(serverListText);
		}else{
			serverListView.setVisibility(View.GONE);
		}
		// Keeps only the text before the first space, so a value of date and time separated by a
		// space shows the date; a value with no space is shown whole.
		datetimeView.setText(bean.getDeadline().split(" ")[0]);
		orderNoView.setText("订单号：" + bean.getOrderId());
		payTimeView.setText("付款时间：" + bean.getPayTime());
		priceView.setText("总价：" + bean.getPrice() + "元");
	}
	
	public void btnReturnOnClick(View v){
		finish();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The single item has id 1; onContextItemSelected does not check the id, so any chosen
		// item copies the code.
		menu.add(0, 1, 0, "复制团购券代码");
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		copy(this, codeView.getText().toString().trim());
		ToastUtils.showToast(this, "已复制到剪贴板");
		return super.onContextItemSelected(item);
	}
	
	@SuppressWarnings("deprecation")
	public void copy(Context context, String string){
		ClipboardManager cmb = (ClipboardManager)
				context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Uses the older text-only setText of ClipboardManager, hence the deprecation suppression,
		// and trims the text again before storing it.
		cmb.setText(string.trim());
	}
}
