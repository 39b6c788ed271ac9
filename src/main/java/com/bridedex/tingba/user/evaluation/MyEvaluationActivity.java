/*
 * Lists the user's evaluations from "getMyStar" in pages. The datetime of the last loaded item is
 * the cursor, and "0" asks for the first page. The adapter reports a tapped row through
 * clickHandler with its position in msg.what. The handler opens GroupEvaluationActivity with that
 * position as the request code, and onActivityResult uses it to flag the same item and refresh.
 * The evaluations list is shared by the loader, the handler and the result callback.
 */
package com.bridedex.tingba.user.evaluation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.adapter.evaluation.MyEvaluationAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.MyEvaluationBean;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.util.UrlBuilder;
import com.bridedex.tingba.widget.DropDownListView;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 我的评价
 *
 */
public class MyEvaluationActivity extends BaseActivity {
	@ViewInject(id = R.id.title)
	TextView titleView;
	@ViewInject(id = R.id.ddlist)
	DropDownListView dropDownList;

	private MyEvaluationAdapter adapter;
	/**
	 * Items are only appended and never removed or reordered, so a position used as a request code
	 * still points to the same item when the result returns.
	 */
	private ArrayList<MyEvaluationBean> evaluations = new ArrayList<MyEvaluationBean>();
	
	@SuppressLint("HandlerLeak")
	private Handler clickHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int position = msg.what;
			// msg.what must be a valid index into evaluations, as supplied by the adapter.
			MyEvaluationBean bean = evaluations.get(position);
			Intent intent = new Intent(MyEvaluationActivity.this, GroupEvaluationActivity.class);
			intent.putExtra("myEvaluationBean",bean);
			startActivityForResult(intent, position);
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as leaving with back, leaves the item unchanged.
		if(resultCode==561201){
			int position = requestCode;
			evaluations.get(position).setEva(true);
			updateAdapter();
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_evaluation);
		initView();
	}

	private void initView() {
		titleView.setText(getString(R.string.activity_myevaluation_titlebar));
		dropDownList.setOnBottomListener(new LoadMoreListener());
		
		loadEvaluations("0", false);
	}

	private void loadEvaluations(String datetime, final boolean isBottom) {
		// Only the first load shows the dialog; bottom loads rely on the list's own footer state.
		if (!isBottom) {
			showLoadingDialog();
		}
		mBaseFinalHttp.get(UrlBuilder.buildGetUrl("getMyStar", getUserId_2(), datetime),
				new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.d("MyEvaluationActivity", t);
				if (!isBottom) {
					dismissLoadingDialog();
				}
				// The bottom-loading state is reset on every reply, so a later scroll can trigger
				// another load.
				dropDownList.onBottomComplete();
				if (JsonUtils.getJsonObj(t) == null) {
					ToastUtils.showToast(MyEvaluationActivity.this, getString(R.string.toast_services_connect_fail));
				} else if (JsonUtils.hasStatusAndIsZero(t)) {
					ArrayList<MyEvaluationBean> newBeans = JsonUtils.getMyEvaList(t);
					// A page with fewer than 15 items is taken as the last one; for example, 12
					// items disables further bottom loading.
					if(newBeans.size()<15){
						dropDownList.setOnBottomStyle(false);
					}
					if(newBeans.isEmpty()){
						dropDownList.setOnBottomStyle(false);
					}else{
						evaluations.addAll(newBeans);
					}
					// Also runs for an empty page, so the adapter is created even when there are
					// no evaluations.
					updateAdapter();
				} else {
					ToastUtils.showToast(MyEvaluationActivity.this, JsonUtils.getMsg(t));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("MyEvaluationActivity", "" + strMsg);
				if (!isBottom) {
					dismissLoadingDialog();
				}
				dropDownList.onBottomComplete();
				if (StringUtils.isConnectedIfNotToToast(MyEvaluationActivity.this)) {
					ToastUtils.showToast(MyEvaluationActivity.this, getString(R.string.toast_services_connect_fail));
				}
			}
		});
	}
	public void updateAdapter(){
		// The adapter is built once; later calls only notify it, since new items are appended to
		// the same list.
		if(adapter==null){
			adapter=new MyEvaluationAdapter(this,evaluations,clickHandler);
			dropDownList.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		dropDownList.onBottomComplete();
	}

	public void btnReturnOnClick(View v) {
		finish();
	}

	class LoadMoreListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// With nothing loaded yet, the load restarts from "0"; otherwise the oldest loaded
			// item's datetime is passed as the cursor.
			if(evaluations.isEmpty()){
				loadEvaluations("0",true);
			}else{
				loadEvaluations(evaluations.get(evaluations.size()-1).getDatetime(),true);
			}
		}
	}
}
