/*
 * Collects a merchant's group-buy offer on one form and submits it. The form holds shop details, a
 * chained province, city and area picker, one to ten service rows, prices, photo and license
 * results, three dates and contact fields. Choosing a province fetches its cities, and choosing a
 * city fetches its areas; each reply rebuilds the next spinner and resets the codes below it.
 * submitGroup checks the fields in a fixed order and stops at the first gap. postGroup then saves
 * the offer, and a returned groupId keys the image uploads. The text fields live as a draft in
 * shared preferences from onStop to onStart until a save succeeds.
 */
package com.bridedex.tingba.function.services;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppConstants;
import com.bridedex.tingba.base.BaseFragmentActivity;
import com.bridedex.tingba.user.login.LoginActivity;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.util.UrlBuilder;
import com.bridedex.tingba.widget.ClearEditText;
import com.bridedex.tingba.widget.datepicker.DatePickerDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tappable row and button, and as the date listener for the
 * one shared date dialog.
 */
public class BusinessBeginGroupActivity extends BaseFragmentActivity implements
		View.OnClickListener, DatePickerDialog.OnDateSetListener {

	ClearEditText shopNameInput;

	Spinner provinceSpinner;
	Spinner citySpinner;
	Spinner areaSpinner;

	ClearEditText addressInput;
	ClearEditText phoneInput;
	ClearEditText groupNameInput;

	LinearLayout serviceContainer;

	ClearEditText groupDescInput;
	EditText groupPriceInput;
	ClearEditText maxNumberInput;
	ClearEditText mobileInput;
	ClearEditText contactsInput;

	TextView beginDateText;
	TextView endDateText;
	TextView deadlineText;

	Button commitButton;

	/**
	 * One dialog instance serves the begin, end and validity dates; onDateSet reads the tag it was
	 * shown with to decide which field to fill.
	 */
	private DatePickerDialog dateDialog;

	/**
	 * Names and codes come from two parallel resource arrays, so index i of one matches index i of
	 * the other; provinceListener relies on that pairing.
	 */
	private String[] touristAreaNames;
	private String[] provinceCodes;
	private String selectedProvinceCode;
	/**
	 * Filled from the getCity reply, where cityNames[i] and cityCodes[i] come from the same JSON
	 * entry.
	 */
	private String[] cityNames;
	private String[] cityCodes;
	private String selectedCityCode;
	/**
	 * Filled from the getArea reply with the same pairing as the city arrays.
	 */
	private String[] areaNames;
	private String[] areaCodes;
	private String selectedAreaCode;
	/**
	 * Set only in onActivityResult; submitGroup will not post while either flag is false.
	 */
	private boolean shopPhotoFinished = false;
	private boolean businessLicenseFinished = false;
	/**
	 * Hold yyyy-MM-dd strings built in onDateSet; null means the date has not been chosen yet.
	 */
	private String beginDate = null;
	private String endDate = null;
	private String deadline = null;

	/**
	 * Fixed paths of the four shop photo slots; slot n is index n-1 when onActivityResult turns
	 * returned slot numbers into files.
	 */
	private File[] shopPhotoFiles = {
			new File(AppConstants.StoragePaths.grouponDir, "SHOPPHOTO1.JPG"),
			new File(AppConstants.StoragePaths.grouponDir, "SHOPPHOTO2.JPG"),
			new File(AppConstants.StoragePaths.grouponDir, "SHOPPHOTO3.JPG"),
			new File(AppConstants.StoragePaths.grouponDir, "SHOPPHOTO4.JPG") };
	/**
	 * The subset of shopPhotoFiles named by the last photo result, in returned order; only these
	 * shop photos are uploaded.
	 */
	private ArrayList<File> selectedShopPhotos = new ArrayList<File>();
	/**
	 * uploadGroupImages posts each of these three files with seqNo 1 to 3.
	 */
	private File[] licenseFiles = {
			new File(AppConstants.StoragePaths.grouponDir, "BUSINESSLIC1.JPG"),
			new File(AppConstants.StoragePaths.grouponDir, "BUSINESSLIC2.JPG"),
			new File(AppConstants.StoragePaths.grouponDir, "BUSINESSLIC3.JPG") };
	/**
	 * Inflated service rows in display order, kept in step with serviceContainer, so index i is
	 * item i+1 in the error toasts.
	 */
	private ArrayList<View> serviceItems = new ArrayList<View>();

	/**
	 * Draft store for the plain text fields, keyed by field name; onStop writes it and onStart
	 * reads it.
	 */
	private SharedPreferences draftPrefs;
	/**
	 * Set only after a successful save, so that onStop clears the draft instead of writing it
	 * back.
	 */
	private boolean groupSaved = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_begin_groupon);
		// Preferences are opened before initViews; onStart runs after onCreate and reads them into
		// the views created there.
		draftPrefs = getSharedPreferences("business_group_pre", MODE_PRIVATE);
		initViews();
	}

	/**
	 * 初始化页面各个组件
	 */
	private void initViews() {
		View titlebar = this.findViewById(R.id.titlebar);
		TextView titleText = (TextView) titlebar.findViewById(R.id.title);
		titleText.setText(getString(R.string.activity_business_begin_groupon_titlebar));
		titlebar.findViewById(R.id.imgbtn_Return).setOnClickListener(this);

		// 基本信息
		shopNameInput = (ClearEditText) this.findViewById(R.id.cedit_ShopName);
		provinceSpinner = (Spinner) this.findViewById(R.id.spinner_Province);
		citySpinner = (Spinner) this.findViewById(R.id.spinner_City);
		areaSpinner = (Spinner) this.findViewById(R.id.spinner_Area);
		addressInput = (ClearEditText) this.findViewById(R.id.cedit_Address);
		phoneInput = (ClearEditText) this.findViewById(R.id.cedit_Phone);
		groupNameInput = (ClearEditText) this.findViewById(R.id.cedit_GroupName);

		// 项目及服务
		serviceContainer = (LinearLayout) this.findViewById(R.id.layout_AddService);
		this.findViewById(R.id.imgbtn_ServiceAdd).setOnClickListener(this);

		// 团购信息
		groupDescInput = (ClearEditText) this.findViewById(R.id.cedit_GroupDesc);
		groupPriceInput = (EditText) this.findViewById(R.id.edit_Cost4Group);
		groupPriceInput.addTextChangedListener(new DecimalTextWatcher(groupPriceInput));
		this.findViewById(R.id.layout_ShopPhoto).setOnClickListener(this);
		this.findViewById(R.id.layout_BusinessLicense).setOnClickListener(this);
		maxNumberInput = (ClearEditText) this.findViewById(R.id.cedit_MaxNumber);
		maxNumberInput.addTextChangedListener(new DecimalTextWatcher(maxNumberInput));
		mobileInput = (ClearEditText) this.findViewById(R.id.cedit_Mobile);
		contactsInput = (ClearEditText) this.findViewById(R.id.cedit_Contacts);
		this.findViewById(R.id.layout_BeginDate).setOnClickListener(this);
		beginDateText = (TextView) this.findViewById(R.id.text_BeginDate);
		this.findViewById(R.id.layout_EndDate).setOnClickListener(this);
		endDateText = (TextView) this.findViewById(R.id.text_EndDate);
		this.findViewById(R.id.layout_Deadline).setOnClickListener(this);
		deadlineText = (TextView) this.findViewById(R.id.text_Deadline);

		// 提交
		commitButton = (Button) this.findViewById(R.id.btn_Commit);
		commitButton.setOnClickListener(this);

		// One empty service row is added at start, so the list is never empty and the one-row
		// minimum in the remove handler holds.
		addServiceItem();
		// The dialog opens on today's date and allows years twenty either side of the current one;
		// for current year Y the range is Y-20 to Y+20.
		Calendar calendar = Calendar.getInstance();
		dateDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);
		dateDialog.setYearRange(calendar.get(Calendar.YEAR) - 20, calendar.get(Calendar.YEAR) + 20);
		dateDialog.setCloseOnSingleTapDay(true);

		// Android spinners normally report their initial selection, so setting this adapter loads
		// the first province's cities without a tap.
		this.touristAreaNames = getResources().getStringArray(R.array.tourist_area);
		this.provinceCodes = getResources().getStringArray(R.array.tourist_area_code);
		ArrayAdapter<String> spinAdapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, touristAreaNames);
		spinAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		provinceSpinner.setAdapter(spinAdapter);
		provinceSpinner.setOnItemSelectedListener(provinceListener);
	}

	@Override
	public void onClick(View v) {
		// The three date rows share one dialog and differ only in the tag passed to show, which
		// onDateSet later reads back.
		switch (v.getId()) {

		/**
		 * 点击标题栏返回
		 */
		case R.id.imgbtn_Return:
			finish();
			break;

		/**
		 * 添加一项服务
		 */
		case R.id.imgbtn_ServiceAdd:
			addServiceItem();
			break;

		/**
		 * 上传门店实拍照
		 */
		case R.id.layout_ShopPhoto:
			// onActivityResult matches request code 11001 and reads from it which shop photo slots
			// were filled.
			startActivityForResult(new Intent(this, ShopPhotoActivity.class), 11001);
			break;

		/**
		 * 上传营业执照
		 */
		case R.id.layout_BusinessLicense:
			// Request code 11002 returns only a finished flag for the licenses.
			startActivityForResult(new Intent(this, BusinessLicenseActivity.class), 11002);
			break;

		/**
		 * 选择团购开始时间
		 */
		case R.id.layout_BeginDate:
			dateDialog.show(getSupportFragmentManager(), "begin_date");
			break;

		/**
		 * 选择团购结束时候
		 */
		case R.id.layout_EndDate:
			dateDialog.show(getSupportFragmentManager(), "end_date");
			break;

		/**
		 * 选择团购有效期
		 */
		case R.id.layout_Deadline:
			dateDialog.show(getSupportFragmentManager(), "deadline_date");
			break;

		/**
		 * 提交信息
		 */
		case R.id.btn_Commit:
			submitGroup();
			break;

		default:
			break;
		}

	}

	/**
	 * 已选择省份改变事件
	 */
	private AdapterView.OnItemSelectedListener provinceListener = new AdapterView.OnItemSelectedListener() {

		// Picking a province drops any earlier city and area choice, so submitGroup blocks until
		// new ones are picked from the refreshed lists.
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			selectedProvinceCode = provinceCodes[position];
			selectedCityCode = null;
			selectedAreaCode = null;

			showLoadingDialog();
			// The loading dialog shown above is dismissed in both callbacks, so it closes whether
			// the request succeeds or fails.
			mBaseFinalHttp.get(UrlBuilder.buildGetUrl("getCity", selectedProvinceCode),
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String response) {
							dismissLoadingDialog();

							// When getJsonObj returns null, the reply is ignored and the city
							// spinner keeps its previous list.
							if (JsonUtils.getJsonObj(response) != null) {
								try {
									JSONArray jsonArray = JsonUtils.getJsonObj(response)
											.getJSONArray("cityList");
									if (jsonArray.length() > 0) {
										// Names and codes are filled from the same entry, so one
										// spinner position indexes both; position 2 shows
										// cityNames[2], and cityListener reads cityCodes[2].
										cityNames = new String[jsonArray.length()];
										cityCodes = new String[jsonArray.length()];

										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject obj = (JSONObject) jsonArray.get(i);
											cityNames[i] = obj.getString("name");
											cityCodes[i] = obj.getString("code");
										}

										ArrayAdapter<String> spinAdapter = new ArrayAdapter<String>(
												BusinessBeginGroupActivity.this,
												R.layout.simple_spinner_item, cityNames);
										spinAdapter
												.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
										citySpinner.setAdapter(spinAdapter);
										// cityListener is attached only once a city list exists,
										// so area requests always use a code from the current
										// cityCodes.
										citySpinner.setOnItemSelectedListener(cityListener);
									} else {
										// With an empty cityList the spinner has no items, so no
										// city is selected and selectedCityCode stays null, which
										// submitGroup rejects.
										cityNames = new String[0];
										cityCodes = new String[0];
										citySpinner.setAdapter(new ArrayAdapter<String>(
												BusinessBeginGroupActivity.this,
												R.layout.simple_spinner_item, cityNames));
									}
								} catch (JSONException e) {
								}
							}
						}

						@Override
						public void onFailure(Throwable throwable, int errorNo, String strMsg) {
							dismissLoadingDialog();
							// The generic connect-failure toast appears only when this check
							// returns true.
							if (StringUtils.isConnectedIfNotToToast(BusinessBeginGroupActivity.this)) {
								ToastUtils.showToast(
										BusinessBeginGroupActivity.this,
										BusinessBeginGroupActivity.this
												.getString(R.string.toast_services_connect_fail));
							}
						}
					});
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	/**
	 * 已选择城市改变事件
	 */
	private AdapterView.OnItemSelectedListener cityListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Choosing a city clears the area code, so an area from a different city cannot be
			// submitted.
			selectedCityCode = cityCodes[position];
			selectedAreaCode = null;

			showLoadingDialog();
			// Same request, dismiss and parse pattern as the city lookup, using the getArea action
			// and the areaList key.
			mBaseFinalHttp.get(UrlBuilder.buildGetUrl("getArea", selectedCityCode),
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String response) {
							dismissLoadingDialog();

							if (JsonUtils.getJsonObj(response) != null) {
								try {
									JSONArray jsonArray = JsonUtils.getJsonObj(response)
											.getJSONArray("areaList");
									// Only a non-empty areaList replaces the area names, codes and
									// adapter.
									if (jsonArray.length() > 0) {
										areaNames = new String[jsonArray.length()];
										areaCodes = new String[jsonArray.length()];

										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject obj = (JSONObject) jsonArray.get(i);
											areaNames[i] = obj.getString("name");
											areaCodes[i] = obj.getString("code");
										}
										ArrayAdapter<String> spinAdapter = new ArrayAdapter<String>(
												BusinessBeginGroupActivity.this,
												R.layout.simple_spinner_item, areaNames);
										spinAdapter
												.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
										areaSpinner.setAdapter(spinAdapter);
										areaSpinner.setOnItemSelectedListener(areaListener);
									}
								} catch (JSONException e) {
								}
							}
						}

						@Override
						public void onFailure(Throwable throwable, int errorNo, String strMsg) {
							dismissLoadingDialog();
							if (StringUtils.isConnectedIfNotToToast(BusinessBeginGroupActivity.this)) {
								ToastUtils.showToast(
										BusinessBeginGroupActivity.this,
										BusinessBeginGroupActivity.this
												.getString(R.string.toast_services_connect_fail));
							}
						}
					});
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	/**
	 * 已选择区/县改变事件
	 */
	private AdapterView.OnItemSelectedListener areaListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The only place selectedAreaCode becomes non-null; position indexes areaCodes, the
			// array behind the current area adapter.
			selectedAreaCode = areaCodes[position];
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	/**
	 * 添加一项服务项目
	 */
	private void addServiceItem() {
		// 判断上一项是否填写完整再添加下一项
		if (!serviceItems.isEmpty()) {
			// Only the newest row is checked, because each earlier row had to be complete at the
			// moment its successor was added.
			View v = serviceItems.get(serviceItems.size() - 1);
			String serviceName = ((ClearEditText) v.findViewById(R.id.cedit_ServerProject))
					.getText().toString().trim();
			String cost = ((EditText) v.findViewById(R.id.edit_Cost)).getText().toString().trim();
			if (serviceName == null || "".equals(serviceName) || cost == null || "".equals(cost)) {
				ToastUtils.showToast(this, "须填写完整才能添加下一项");
				return;
			}
		}

		// The cap is ten rows; the completeness check runs first, so a full list with a blank last
		// row shows the completeness message.
		if (serviceItems.size() == 10) {
			ToastUtils.showToast(this, "最多只能十个服务项目");
		} else {
			// Each row gets its own DecimalTextWatcher bound to its own cost field.
			final View view = View
					.inflate(this, R.layout.layout_business_groupon_service_item, null);
			((EditText) view.findViewById(R.id.edit_Cost))
					.addTextChangedListener(new DecimalTextWatcher((EditText) view
							.findViewById(R.id.edit_Cost)));
			View btnClear = view.findViewById(R.id.imgbtn_Clear);
			// The row view is stored as the button's tag, so the click handler knows which row to
			// remove.
			btnClear.setTag(view);
			btnClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The last remaining row cannot be removed, which keeps at least one service
					// for submitGroup and buildServiceJson.
					if (serviceItems.size() == 1) {
						ToastUtils.showToast(BusinessBeginGroupActivity.this, "最少要一个服务项目");
					} else {
						View view = (View) v.getTag();
						// The contains check means a second tap on a row that was already removed
						// does nothing.
						if (serviceItems.contains(view)) {
							serviceItems.remove(view);
							serviceContainer.removeView(view);
						}
					}
				}
			});
			// List and container are updated together, so list order matches on-screen order.
			serviceItems.add(view);
			serviceContainer.addView(view);
		}
	}

	/**
	 * 上传填写的资料
	 */
	private void submitGroup() {

		// Login is checked first; without it the user is sent to LoginActivity and no field is
		// validated.
		if (!isStateLogined()) {
			ToastUtils.showToast(this, "请先登录");
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}

		// Each check returns at the first failure, so the user sees one toast naming the first
		// missing field in form order.
		String shopName = shopNameInput.getText().toString().trim();
		if (isEmpty(shopName)) {
			ToastUtils.showToast(this, "请输入商家名称");
			return;
		}

		// These codes are null until the matching spinner reports a selection, and each is reset
		// when a higher level changes.
		if (isEmpty(selectedProvinceCode)) {
			ToastUtils.showToast(this, "请选择省份");
			return;
		}

		if (isEmpty(selectedCityCode)) {
			ToastUtils.showToast(this, "请选择城市");
			return;
		}

		if (isEmpty(selectedAreaCode)) {
			ToastUtils.showToast(this, "请选择区/县");
			return;
		}

		String address = addressInput.getText().toString().trim();
		if (isEmpty(address)) {
			ToastUtils.showToast(this, "请输入详细地址");
			return;
		}

		String phone = phoneInput.getText().toString().trim();
		if (isEmpty(phone)) {
			ToastUtils.showToast(this, "请输入预约电话");
			return;
		}

		String groupName = groupNameInput.getText().toString().trim();
		if (isEmpty(groupName)) {
			ToastUtils.showToast(this, "请输入团购套餐");
			return;
		}

		// Every row needs a name and a cost above zero; messages number rows from 1, so a blank
		// third row reports item 3.
		for (int i = 0; i < serviceItems.size(); i++) {
			View v = serviceItems.get(i);
			String serviceName = ((ClearEditText) v.findViewById(R.id.cedit_ServerProject))
					.getText().toString().trim();
			String cost = ((EditText) v.findViewById(R.id.edit_Cost)).getText().toString().trim();

			if (serviceName == null || "".equals(serviceName) || cost == null || "".equals(cost)) {
				ToastUtils.showToast(this, "项目" + (i + 1) + "没有填写完整");
				return;
			}

			if (!isValidPrice(cost)) {
				ToastUtils.showToast(this, "项目" + (i + 1) + "价格不正确");
				return;
			}
		}

		String groupDesc = groupDescInput.getText().toString().trim();
		if (isEmpty(groupDesc)) {
			ToastUtils.showToast(this, "请输入团购描述");
			return;
		}

		String cost4Group = groupPriceInput.getText().toString().trim();
		if (isEmpty(cost4Group)) {
			ToastUtils.showToast(this, "请输入团购价格");
			return;
		}

		if (!isValidPrice(cost4Group)) {
			ToastUtils.showToast(this, "团购价格不正确");
			return;
		}

		// These flags come from the photo and license screens' results, not from checking the
		// files on disk.
		if (!shopPhotoFinished) {
			ToastUtils.showToast(this, "门店实拍第一张照片不能空");
			return;
		}

		if (!businessLicenseFinished) {
			ToastUtils.showToast(this, "营业执照未满三张照片");
			return;
		}

		String maxNumber = maxNumberInput.getText().toString().trim();
		// A count of exactly "0" is treated as missing.
		if (isEmpty(maxNumber) || "0".equals(maxNumber)) {
			ToastUtils.showToast(this, "请输入最大人数");
			return;
		}

		String mobile = mobileInput.getText().toString().trim();
		if (isEmpty(mobile)) {
			ToastUtils.showToast(this, "请输入联系电话");
			return;
		}

		String contacts = contactsInput.getText().toString().trim();
		if (isEmpty(contacts)) {
			ToastUtils.showToast(this, "请输入联系人");
			return;
		}

		if (isEmpty(beginDate)) {
			ToastUtils.showToast(this, "请选择团购开始时间");
			return;
		}

		if (isEmpty(endDate)) {
			ToastUtils.showToast(this, "请选择团购结束时间");
			return;
		}

		if (isEmpty(deadline)) {
			ToastUtils.showToast(this, "请选择有效期");
			return;
		}

		// 开始提交
		postGroup(shopName, selectedProvinceCode, selectedCityCode, selectedAreaCode, address,
				phone, groupName, buildServiceJson(), groupDesc, cost4Group, mobile, beginDate,
				endDate, deadline, maxNumber, contacts);
	}

	/**
	 * Field values are never null after toString, but codes and dates can be null when they were
	 * never set.
	 */
	private boolean isEmpty(String value) {
		return value == null || "".equals(value);
	}

	/**
	 * 提交团购信息
	 * 
	 * @param shopName
	 *            商家名称
	 * @param provinceCode
	 *            省份代码
	 * @param cityCode
	 *            城市代码
	 * @param areaCode
	 *            区/县代码
	 * @param addr
	 *            详细地址
	 * @param tel
	 *            电话
	 * @param serverProjectJson
	 *            项目服务
	 * @param groupDesc
	 *            团购描述
	 * @param mob
	 *            手机
	 * @param beginGroupDate
	 *            团购开始时间
	 * @param endGroupDate
	 *            团购结束时间
	 */
	private void postGroup(String shopName, String provinceCode, String cityCode, String areaCode,
			String addr, String tel, String groupName, String serverProjectJson, String groupDesc,
			String cost4Group, String mob, String beginGroupDate, String endGroupDate,
			String deadline, String maxNum, String contacts) {
		// All values go positionally to buildPostUrl after the action name and user id, so their
		// order here must not change.
		showLoadingDialog("请稍候");
		mBaseFinalHttp.post(UrlBuilder.buildPostUrl("saveGroup", getUserId_2(), shopName,
				provinceCode, cityCode, areaCode, addr, tel, groupName, serverProjectJson,
				groupDesc, cost4Group, mob, beginGroupDate, endGroupDate, deadline, maxNum,
				contacts), new AjaxCallBack<String>() {

			public void onSuccess(String response) {
				Log.d("BusinessBeginGrouponActivity", response);
				dismissLoadingDialog();
				// A null parse result is reported as a connection failure; otherwise the server
				// message is shown whatever the status.
				if (JsonUtils.getJsonObj(response) == null) {
					ToastUtils.showToast(BusinessBeginGroupActivity.this,
							getString(R.string.toast_services_connect_fail));
				} else {
					ToastUtils.showToast(BusinessBeginGroupActivity.this, JsonUtils.getMsg(response));

					// Only when hasStatusAndIsZero is true does the flow go on: groupId keys the
					// uploads, the draft is marked for clearing and the screen closes.
					if (JsonUtils.hasStatusAndIsZero(response)) {
						try {
							String groupId = JsonUtils.getJsonObj(response).getString("groupId"); // 获取团购ID，接下来上传文件用
							// The upload callbacks touch only the files and the log, not any view,
							// so closing the screen right after starting them does not affect
							// them.
							uploadGroupImages(groupId);
							// Must be set before finish, so that the onStop that follows clears
							// the draft.
							groupSaved = true;
							BusinessBeginGroupActivity.this.finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("BusinessBeginGrouponActivity", strMsg + "");
				dismissLoadingDialog();
				if (StringUtils.isConnectedIfNotToToast(BusinessBeginGroupActivity.this)) {
					ToastUtils.showToast(BusinessBeginGroupActivity.this, getString(R.string.toast_services_connect_fail));
				}
			}
		});
	}

	/**
	 * 构建集合为JSON字符串
	 */
	private String buildServiceJson() {
		// Two rows named Wash and Wax with costs 30 and 50.5 give an array of two objects with
		// name and cost keys; each cost stays the string as typed.
		JSONArray jsonArray = new JSONArray();
		for (View v : serviceItems) {
			String serviceName = ((ClearEditText) v.findViewById(R.id.cedit_ServerProject))
					.getText().toString().trim();
			String cost = ((EditText) v.findViewById(R.id.edit_Cost)).getText().toString().trim();

			Map<String, String> map = new LinkedHashMap<String, String>();
			map.put("name", serviceName);
			map.put("cost", cost);
			JSONObject obj = new JSONObject(map);
			jsonArray.put(obj);
		}
		Log.i("BusinessBeginGrouponActivity", jsonArray.toString());
		return jsonArray.toString();
	}

	/**
	 * 上传营业执照和门店照片
	 * 
	 * @param groupId
	 *            团购ID
	 */
	private void uploadGroupImages(String groupId) {
		// Uploads use a separate client with a 60000 ms timeout and up to three retries, leaving
		// the base client's settings alone.
		FinalHttp uploadFinalHttp = new FinalHttp();
		uploadFinalHttp.configTimeout(60 * 1000);
		uploadFinalHttp.configRequestExecutionRetryCount(3);

		// Licenses use seqNo 1 to 3, and shop photos continue from 4 by list position; with slots
		// 1 and 3 selected, those photos go up as seqNo 4 and 5.
		for (int i = 0; i < licenseFiles.length; i++) {
			try {
				AjaxParams param = new AjaxParams();
				final File file = licenseFiles[i];
				// Putting a File here can throw FileNotFoundException; the catch below skips only
				// that one upload and the loop goes on.
				param.put("file", file);
				param.put("id", groupId);
				param.put("seqNo", String.valueOf(i + 1));

				uploadFinalHttp.post(com.bridedex.tingba.Cons.URL.UPLOAD_GROUP_IMG,
						param, new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String response) {
								Log.d("BusinessBeginGrouponActivity", "upload success : "
										+ file.getAbsolutePath());
								// 上传成功删除临时文件
								file.delete();
							}

							@Override
							public void onFailure(Throwable throwable, int errorNo, String strMsg) {
								Log.d("BusinessBeginGrouponActivity", "upload fail : "
										+ file.getAbsolutePath());
								// 上传失败也删除临时文件
								file.delete();
							}
						});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		for (int i = 0; i < selectedShopPhotos.size(); i++) {
			try {
				AjaxParams param = new AjaxParams();
				final File file = selectedShopPhotos.get(i);
				param.put("file", file);
				param.put("id", groupId);
				param.put("seqNo", String.valueOf(i + 4));

				uploadFinalHttp.post(com.bridedex.tingba.Cons.URL.UPLOAD_GROUP_IMG,
						param, new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String response) {
								Log.d("BusinessBeginGrouponActivity", "upload success : "
										+ file.getAbsolutePath());
								// 上传成功删除临时文件
								file.delete();
							}

							@Override
							public void onFailure(Throwable throwable, int errorNo, String strMsg) {
								Log.d("BusinessBeginGrouponActivity", "upload fail : "
										+ file.getAbsolutePath());
								// 上传失败也删除临时文件
								file.delete();
							}
						});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result changes nothing, so the earlier photo and license state survives
		// backing out of either screen.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 11001:
				// 门店照片
				if (resultCode == 12401) {
					// Slot numbers start at 1 and replace the previous selection; [1,3] selects
					// SHOPPHOTO1 and SHOPPHOTO3 and sets the flag, while [2] selects one file but
					// leaves the flag false.
					ArrayList<Integer> finishIndexs = data.getIntegerArrayListExtra("finishIndexs");
					selectedShopPhotos.clear();

					for (int index : finishIndexs) { // 索引从1开始
						selectedShopPhotos.add(shopPhotoFiles[index - 1]);
					}

					if (finishIndexs.contains(1)) { // 必须含有第一张照片才算完成
						shopPhotoFinished = true;
					} else {
						shopPhotoFinished = false;
					}
				}
				break;
			case 11002:
				// 营业执照
				if (resultCode == 12411) {
					// The flag is overwritten on each accepted result, so a later incomplete
					// result clears it again.
					businessLicenseFinished = data.getBooleanExtra("isBusinessLicenseFinish", false); // 营业执照完成了没
				}
				break;
			}
		}
		// The base class is notified of every result, including cancelled ones.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear,
			int dayOfMonth) {
		// The tag is the one passed to show in onClick, and it selects which of the three dates
		// this call fills.
		String tag = datePickerDialog.getTag();
		// The month arrives zero-based and is shifted by one, and month and day are zero-padded;
		// monthOfYear 2 and dayOfMonth 5 give the parts 03 and 05.
		String date = year + "-" + (monthOfYear + 1 < 10 ? ("0" + (monthOfYear + 1)) : "" + (monthOfYear + 1)) + "-"
				+ (dayOfMonth < 10 ? ("0" + dayOfMonth) : ("" + dayOfMonth));

		Log.d("BusinessBeginGrouponActivity", "onDateSet: tag:" + tag);
		Log.d("BusinessBeginGrouponActivity", "onDateSet: date:" + date);

		if ("begin_date".equals(tag)) {
			beginDate = date;
			beginDateText.setText(date);
		}

		if ("end_date".equals(tag)) {
			endDate = date;
			endDateText.setText(date);
		}

		if ("deadline_date".equals(tag)) {
			deadline = date;
			deadlineText.setText(date);
		}
	}

	@Override
	protected void onStart() {
		// Only these nine text fields are restored; spinners, service rows, dates and photo flags
		// are not kept in the draft.
		shopNameInput.setText(draftPrefs.getString("shopName", ""));
		addressInput.setText(draftPrefs.getString("address", ""));
		phoneInput.setText(draftPrefs.getString("phone", ""));
		groupNameInput.setText(draftPrefs.getString("groupName", ""));
		groupDescInput.setText(draftPrefs.getString("groupDesc", ""));
		groupPriceInput.setText(draftPrefs.getString("cost4Group", ""));
		maxNumberInput.setText(draftPrefs.getString("maxNumber", ""));
		mobileInput.setText(draftPrefs.getString("mobile", ""));
		contactsInput.setText(draftPrefs.getString("contacts", ""));
		super.onStart();
	}

	@Override
	protected void onStop() {
		if (groupSaved) { // 已经提交草稿删除掉
			// commit writes synchronously, so the draft is gone before stopping completes.
			draftPrefs.edit().clear().commit();
		} else { // 将草稿存下来
			SharedPreferences.Editor edit = draftPrefs.edit();
			// Values are trimmed before saving, so restored fields lose any leading and trailing
			// spaces.
			edit.putString("shopName", shopNameInput.getText().toString().trim());
			edit.putString("address", addressInput.getText().toString().trim());
			edit.putString("phone", phoneInput.getText().toString().trim());
			edit.putString("groupName", groupNameInput.getText().toString().trim());
			edit.putString("groupDesc", groupDescInput.getText().toString().trim());
			edit.putString("cost4Group", groupPriceInput.getText().toString().trim());
			edit.putString("maxNumber", maxNumberInput.getText().toString().trim());
			edit.putString("mobile", mobileInput.getText().toString().trim());

			edit.putString("contacts", contactsInput.getText().toString().trim());
			edit.commit();
		}
		super.onStop();
	}

	/**
	 * 判断是否是有效价格
	 */
	private boolean isValidPrice(String cost) {
		// Accepts anything Double.parseDouble reads as greater than zero; "12.5" passes, while
		// "0", "-1" and "abc" fail.
		boolean valid = false;
		try {
			if (Double.parseDouble(cost) > 0) {
				valid = true;
			}
		} catch (NumberFormatException e) {
		}
		return valid;
	}

	/**
	 * Keeps a price or count field in plain decimal form while typing. Each rewrite calls setText,
	 * which fires afterTextChanged again on the new text until no rule applies.
	 */
	class DecimalTextWatcher implements TextWatcher {

		private EditText editText;

		public DecimalTextWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable s) {
			String strCost = s.toString();
			// A leading dot turns "." into "0." with the cursor after the dot; a whole number with
			// a leading zero, such as "05", becomes "5"; otherwise the dots and the digits around
			// them are checked.
			if (strCost.indexOf(".") == 0) { // 第一个是小数点
				editText.setText("0.");
				editText.setSelection(2);
			} else if (strCost.indexOf("0") == 0 && strCost.indexOf(".") == -1 && strCost.length() > 1) {
				// 数字开头是0而而且不是小数
				editText.setText(strCost.substring(1, strCost.length()));
				// The cursor goes to the old length minus one, which is the end of the shortened
				// text.
				editText.setSelection(strCost.length() - 1);
			} else {
				char[] charArray = strCost.toCharArray();
				// Dots are counted so that a second one can be removed.
				int decimalPointNum = 0;
				for (char c : charArray) {
					if (c == '.')
						decimalPointNum++;
				}

				// Drops the last character, taking the extra dot to be the one just typed at the
				// end, so "1.2." becomes "1.2".
				if (decimalPointNum > 1) { // 小数点太多了
					editText.setText(strCost.substring(0, strCost.length() - 1));
					editText.setSelection(strCost.length() - 1);
				} else if (strCost.contains(".")) {
					// 空字符串也不行,不然数组会越界
					if (strCost.split("\\.").length <= 1) {
						// For "5." the split gives ["5"] of length 1, so nothing more is checked
						// until a digit follows the dot.
						return;
					}

					// An integer part with a leading zero and more digits, such as "05.3", loses
					// its first character and becomes "5.3".
					if (strCost.split("\\.")[0].indexOf("0") == 0 && strCost.split("\\.")[0].length() > 1) {
						editText.setText(strCost.substring(1, strCost.length()));
						editText.setSelection(strCost.length() - 1);
					} else if (strCost.split("\\.")[1].length() > 2) { // 小数点后面输入超过2个位数字
						// More than two decimals drops the last character, so "1.234" becomes
						// "1.23".
						editText.setText(strCost.substring(0, strCost.length() - 1));
						editText.setSelection(strCost.length() - 1);
					}
				}

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

	}
}
