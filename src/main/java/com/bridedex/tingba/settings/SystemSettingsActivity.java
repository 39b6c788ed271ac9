/*
 * Drives the settings screen: handlers named in the layout open sub-screens, show a share popup
 * and run a version check. The auto-location switch writes its state to mMySettingPreference under
 * "isAutoLocation" on every toggle, while the seek bar only mirrors its progress into a label.
 * Sharing runs from the popup through onClick to ShareHelper. This activity is passed along as the
 * PlatformActionListener, so onComplete and onError report the outcome, and logged-in users also
 * send an "addSharLog" request. The version check shows a loading dialog, waits two seconds,
 * queries the server and compares version names as numbers to choose the update dialog or the
 * up-to-date dialog.
 */
package com.bridedex.tingba.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.VersionBean;
import com.bridedex.tingba.dialog.UpdateVersionDialog;
import com.bridedex.tingba.user.evaluation.MyEvaluationActivity;
import com.bridedex.tingba.user.login.LoginActivity;
import com.bridedex.tingba.util.DialogManager;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.util.ShareHelper;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.util.UrlBuilder;
import com.bridedex.tingba.widget.switchbutton.SwitchButton;

import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class SystemSettingsActivity extends BaseActivity implements OnClickListener,
		PlatformActionListener {

	@ViewInject(id = R.id.title)
	TextView titleText;

	@ViewInject(id = R.id.seekbar)
	SeekBar seekBar;// 停车范围设置栏

	@ViewInject(id = R.id.text_ParkRangeValue)
	TextView parkRangeValue;// 停车范围显示值

	@ViewInject(id = R.id.switch_AutoLoc)
	SwitchButton autoLocSwitch;// 自动发起停车App开关

	@ViewInject(id = R.id.text_Shadow)
	View shadowView;// 阴影层

	/**
	 * Created lazily on the first showSharePopup and then reused. It stays null until then, which
	 * is why hideSharePopup checks it.
	 */
	private PopupWindow sharePopup;// 分享PopupWindow

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_settings);
		// Must follow setContentView, since the injected views belong to activity_system_settings.
		initView();
	}

	/**
	 * 初始化相关信息
	 */
	private void initView() {
		titleText.setText(getString(R.string.activity_system_settings_titlebar));

		// The listener only rewrites the label, so progress 150 shows as "150米". The label is not
		// set here before the first change.
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());// 设置SeekBar监听器

		// The saved state is restored before the listener is attached, so this restore does not
		// trigger a write back to the preferences.
		autoLocSwitch.setChecked(isAutoLocationFromSetting());

		autoLocSwitch.setOnCheckedChangeListener(new AutoLocationListener());
	}

	/**
	 * 顶部返回按钮点击事件处理
	 * 
	 * @param view
	 */
	public void btnReturnOnClick(View view) {
		this.finish();
	}

	/**
	 * 离线地图设置点击事件处理
	 * 
	 * @param view
	 */
	public void btnOfflineMapOnClick(View view) {
		startActivity(new Intent(this, OfflineMapActivity.class));
	}

	/**
	 * 切换城市点击事件处理
	 * 
	 * @param view
	 */
	public void btnSwitchCityOnClick(View view) {
		startActivity(new Intent(this, SwitchCityActivity.class));
	}

	/**
	 * 分享给朋友点击事件处理
	 * 
	 * @param view
	 */
	public void btnFriendShareOnClick(View view) {
		showSharePopup();
	}

	/**
	 * 显示分享菜单选项
	 */
	private void showSharePopup() {
		// The popup is built once. All five clickable areas route to this activity's onClick, and
		// the final true makes the window focusable so it takes touches. MATCH_PARENT in both
		// directions lets popup_Hide cover the area outside the menu, so a tap there dismisses it.
		if (sharePopup == null) {
			View contentView = View.inflate(this, R.layout.popup_share, null);
			contentView.findViewById(R.id.popup_SinaWeibo).setOnClickListener(
					this);
			contentView.findViewById(R.id.popup_WechatFriend)
					.setOnClickListener(this);
			contentView.findViewById(R.id.popup_WechatMoments)
					.setOnClickListener(this);
			contentView.findViewById(R.id.popup_Cancel).setOnClickListener(
					this);
			contentView.findViewById(R.id.popup_Hide).setOnClickListener(this);

			sharePopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			sharePopup.setAnimationStyle(R.style.popupWindowStyle);
		}

		// Anchored to R.id.layout, centred with no offset. shadowView dims the screen behind the
		// popup, and it stays visible until hideSharePopup hides it.
		sharePopup.showAtLocation((View) findViewById(R.id.layout), Gravity.CENTER, 0,
				0);// 居中显示
		shadowView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏分享菜单
	 */
	private void hideSharePopup() {
		if (sharePopup != null) {
			sharePopup.dismiss();
		}
		// The shadow is hidden even if the popup was never created.
		shadowView.setVisibility(View.GONE);
	}

	/**
	 * 按钮事件处理
	 */
	@Override
	public void onClick(View v) {
		// Each share branch hides the popup and shadow first, then starts the share. The result
		// arrives later through onComplete, onError or onCancel.
		switch (v.getId()) {
		case R.id.popup_Hide:// 菜单外的区域
			hideSharePopup();
			break;

		case R.id.popup_SinaWeibo:// 新浪微博
			hideSharePopup();

			String text = "http://share.example/m/index.html";

			ShareHelper.shareToSinaWeibo(this, 0, text,
					SystemSettingsActivity.this);

			// Only logged-in users are logged. The null callback means the response and any
			// failure are ignored. The last argument names the channel: "Weibo" here, "WX" for
			// friends and "Wx_f" for moments.
			if (isStateLogined()) {
				mBaseFinalHttp.get(UrlBuilder.buildGetUrl("addSharLog",
						getUserId_2(), "app", "A", "Weibo"), null);
			}
			break;

		case R.id.popup_WechatFriend:// 微信好友
			hideSharePopup();
			// Title and description are left null, so only the link is passed on.
			String title = null;
			String desc = null;
			String path = "http://share.example/m/index.html";

			ShareHelper.shareToWechatFriend(this, 0, title, desc, path,
					SystemSettingsActivity.this);

			if (isStateLogined()) {
				mBaseFinalHttp.get(UrlBuilder.buildGetUrl("addSharLog",
						getUserId_2(), "app", "A", "WX"), null);
			}
			break;

		case R.id.popup_WechatMoments:// 微信朋友圈
			hideSharePopup();
			String title_Moments = null;
			String desc_Moments = null;
			String path_Moments = "http://share.example/m/index.html";

			ShareHelper.shareToWechatMoments(this, 0, title_Moments,
					desc_Moments, path_Moments, SystemSettingsActivity.this);

			if (isStateLogined()) {
				mBaseFinalHttp.get(UrlBuilder.buildGetUrl("addSharLog",
						getUserId_2(), "app", "A", "Wx_f"), null);
			}
			break;

		case R.id.popup_Cancel:// 取消
			hideSharePopup();
			break;

		default:
			break;
		}
	}

	/**
	 * 好评点击事件处理
	 * 
	 * @param view
	 */
	public void btnGoodEvaluateOnClick(View view) {
		// When not logged in, it shows a toast and opens the login screen. The evaluation screen
		// is not opened afterwards, so the user must tap again.
		if (!isStateLogined()) {
			ToastUtils.showToast(this,
					getString(R.string.toast_please_login));
			startActivity(new Intent(SystemSettingsActivity.this,
					LoginActivity.class));
		} else {
			startActivity(new Intent(SystemSettingsActivity.this,
					MyEvaluationActivity.class));
		}
	}

	/**
	 * 超级说明点击事件处理
	 * 
	 * @param view
	 */
	public void btnSuperSpecificationOnClick(View view) {
	}

	/**
	 * 关于我们点击事件处理
	 * 
	 * @param view
	 */
	public void btnAboutUsOnClick(View view) {
		startActivity(new Intent(this, AboutUsActivity.class));
	}

	/**
	 * 版本更新点击事件
	 * 
	 * @param view
	 */
	public void btnUpdateVersionOnClick(View view) {
		// The loading dialog appears at once. The Handler posts checkVersion to this thread after
		// 2000 ms, and both of checkVersion's callbacks dismiss the dialog.
		showLoadingDialog("检测新版本");
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				checkVersion();
			}
		}, 2000);
	}

	/**
	 * 检查版本信息，与服务器同步，并显示相应创建Dialog
	 */
	private void checkVersion() {
		// A body that JsonUtils.getJsonObj cannot turn into an object shows the connection-failure
		// toast. Otherwise it is parsed into a VersionBean and passed to handleVersionInfo.
		mBaseFinalHttp.get(
				UrlBuilder.buildGetUrl("getTerminalVersion", "A"),
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String json) {
						Log.d("SystemSettingsActivity", json);
						dismissLoadingDialog();
						if (JsonUtils.getJsonObj(json) == null) {
							ToastUtils.showToast(SystemSettingsActivity.this,
									getString(R.string.toast_services_connect_fail));// 连接服务器失败，请稍后重试
						} else {
							// 得到最新版本信息，解析对象
							VersionBean bean = JsonUtils
									.getVersionUpdateBean(json);

							// 处理最新版本信息
							handleVersionInfo(bean);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						dismissLoadingDialog();
						// The toast appears only when isConnectedIfNotToToast returns true. When
						// it returns false, nothing more is shown here.
						if (StringUtils.isConnectedIfNotToToast(SystemSettingsActivity.this)) {// 如果没有网络，提醒用户
							ToastUtils.showToast(SystemSettingsActivity.this,
									getString(R.string.toast_services_connect_fail));// 连接服务器失败，请稍后重试
						}
					}
				});
	}

	/**
	 * 处理最新版本回调信息，根据返回最新版本结果，显示相应的对话框
	 * 
	 * @param bean
	 */
	private void handleVersionInfo(final VersionBean bean) {
		// 服务器最新版本号
		String verName = bean.getVersionName();

		// Both names are parsed as doubles. For example, server "1.3" against local "1.21" gives
		// 1.3 > 1.21, so the update dialog opens. Equal versions, such as "1.2" and "1.2", fall to
		// the up-to-date dialog.
		if (Double.valueOf(verName) > Double.valueOf(StringUtils
				.getAppVersionName(this))) {

			// 版本升级对话框回调实现接口
			UpdateVersionDialog.UpdateVersionCallback callback = new UpdateVersionDialog.UpdateVersionCallback() {
				// onWait opens the apk URL through intentToWebView and dismisses the dialog.
				// onBegin only dismisses it, and onExit does nothing.
				@Override
				public void onWait() {// 立即升级
					StringUtils.intentToWebView(SystemSettingsActivity.this,
							bean.getApkUrl());
					DialogManager.dismissUpdateVersionDialog();
				}

				@Override
				public void onExit() {// 退出程序
				}

				@Override
				public void onBegin() {// 稍后升级
					DialogManager.dismissUpdateVersionDialog();
				}
			};
			// 显示版本升级对话框
			DialogManager.showUpdateVersionDialog(this, false, callback);
		} else {// 显示已是最新版本提醒窗口。。。
			DialogManager.showVersionIsNewDialog(this);
		}
	}

	/**
	 * 意见反馈点击事件处理
	 * 
	 * @param view
	 */
	public void btnFeedbackOnClick(View view) {
		startActivity(new Intent(this, FeedbackActivity.class));
	}

	/**
	 * 自动发起停车开关监听器
	 */
	class AutoLocationListener implements OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// commit writes synchronously, so the value is stored before the callback returns.
			// User toggles land here, but the restore in initView does not.
			SharedPreferences.Editor editor = mMySettingPreference.edit();
			editor.putBoolean("isAutoLocation", isChecked);
			editor.commit();
		}
	}

	/**
	 * SeekBar改变监听器
	 */
	class SeekBarChangeListener implements OnSeekBarChangeListener {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			parkRangeValue.setText(progress + "米");
		}
	}

	/**
	 * 分享取消事件处理
	 */
	@Override
	public void onCancel(Platform cn, int i) {
	}

	/**
	 * 分享成功事件处理
	 */
	@Override
	public void onComplete(Platform cn, int i, HashMap<String, Object> map) {
		// Called only for share attempts started from the popup, because this activity is the
		// listener passed to ShareHelper.
		ToastUtils.showToast(this, "分享成功");
	}

	/**
	 * 分享失败事件处理
	 */
	@Override
	public void onError(Platform cn, int i, Throwable arg2) {
		// The failure reason is chosen by the exception's simple class name, so those exception
		// classes are never referenced directly. The catch swallows anything thrown here,
		// including a null arg2.
		try {
			// 按异常类名区分失败原因
			if ("WechatClientNotExistException".equals(arg2.getClass()
					.getSimpleName())) {
				ToastUtils.showToast(this, "您还未安装微信，分享失败");
			} else if ("WechatTimelineNotSupportedException".equals(arg2
					.getClass().getSimpleName())) {
				ToastUtils.showToast(this, "微信版本过低，分享失败");
			} else {
				ToastUtils.showToast(this, "分享失败");
			}
		} catch (Exception e) {
		}
	}
}
