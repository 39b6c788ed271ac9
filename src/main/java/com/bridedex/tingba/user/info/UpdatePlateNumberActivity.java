/*
 * Lets the user change their plate number. A spinner supplies the area prefix from the plate_area
 * string array, and a text field supplies the rest. The two are joined as "area-number" and sent
 * with the user id in a GET request. A status-zero reply returns the joined plate in the "data"
 * extra with result code 11011, and UserInfoActivity later splits it on "-".
 */
package com.bridedex.tingba.user.info;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.util.UrlBuilder;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 更改车牌
 */
public class UpdatePlateNumberActivity extends BaseActivity {

	@ViewInject(id = R.id.title)
	TextView titleText;
	@ViewInject(id = R.id.spinner_Plate)
	Spinner plateSpinner;
	@ViewInject(id = R.id.edit_PlateNum)
	EditText plateNumEdit;

	/**
	 * This array is filled in onCreate before initView builds the adapter from it, so the spinner
	 * positions and the array indices match.
	 */
	private String[] plateAreas;
	/**
	 * "-" means no area has been chosen. It stays this way until the listener fires, and it also
	 * covers an array entry that is itself "-".
	 */
	private String selectedPlateArea = "-";
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is the selected position, and it indexes the same array the adapter was built
			// from.
			selectedPlateArea = plateAreas[arg2];
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_plate_number);
		this.plateAreas = getResources().getStringArray(R.array.plate_area);
		initView();
	}

	/** 初始化布局 */
	private void initView() {
		titleText.setText(getString(R.string.activity_update_plate_titlebar));

		ArrayAdapter<String> spinAdapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, plateAreas);
		spinAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		plateSpinner.setAdapter(spinAdapter);
		plateSpinner.setOnItemSelectedListener(itemSelectedListener);
	}

	/** 返回Activity */
	public void btnReturnOnClick(View v) {
		finish();
	}

	/** 确认修改 */
	public void btnCommitOnClick(View v) {
		String plateNum = plateNumEdit.getText().toString().trim();
		// The plate part must be exactly 6 characters after trimming, and an area must be chosen.
		// Five or seven characters, or the "-" placeholder, both give the same plate-error toast.
		if (plateNum.length() != 6 || "-".equals(selectedPlateArea)) {
			ToastUtils
					.showToast(
							UpdatePlateNumberActivity.this,
							getString(R.string.toast_activity_writeinfo_plate_error));
			return;
		}

		// For example, an area entry A with the number 123456 gives "A-123456", the form
		// UserInfoActivity expects when it splits on "-".
		final String plate = selectedPlateArea + "-" + plateNum;

		updatePlateNumber(plate);
	}

	/** 连接服务器更改车牌 */
	private void updatePlateNumber(final String plate) {
		showLoadingDialog();
		StringUtils.hideInputMethod(this);

		final String url = UrlBuilder.buildGetUrl("updatePlateNumber",
				getUserId_2(), StringUtils.getUTF8String(plate));
		mBaseFinalHttp.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				dismissLoadingDialog();
				// A reply that does not parse is treated as a connection failure; a parsed reply
				// with a non-zero status shows the server's message instead.
				if (JsonUtils.getJsonObj(t) == null) {
					ToastUtils
							.showToast(
									UpdatePlateNumberActivity.this,
									getString(R.string.toast_services_connect_fail));
				} else if (JsonUtils.hasStatusAndIsZero(t)) {
					Intent data = new Intent();
					data.putExtra("data", plate);
					setResult(11011, data);
					finish();
				} else {
					ToastUtils.showToast(UpdatePlateNumberActivity.this,
							JsonUtils.getMsg(t));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("UpdatePlateNumberActivity", "" + strMsg);
				dismissLoadingDialog();
				// The generic failure toast appears only when this check returns true.
				if (StringUtils.isConnectedIfNotToToast(UpdatePlateNumberActivity.this)) {
					ToastUtils
							.showToast(
									UpdatePlateNumberActivity.this,
									getString(R.string.toast_services_connect_fail));
				}
			}
		});
	}
}
