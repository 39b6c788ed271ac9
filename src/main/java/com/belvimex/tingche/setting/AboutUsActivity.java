/*
 * Shows the About Us screen through the base controller's content-view scheme. View type 1
 * inflates about_us, initViews fills the version label and wires the WeChat and phone entries, and
 * onClick routes every tap. The phone entry opens a bottom popup whose call button reports back to
 * this same onClick, which then starts an ACTION_CALL intent. The popup is built once and reused.
 */
package com.belvimex.tingche.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.base.ctl.BaseViewController;
import com.belvimex.tingche.wechat.AboutUseAtWechatActivity;
import com.bridedex.tingba.util.SessionStore;

/**
 * 关于我们
 * 
 */
public class AboutUsActivity extends BaseViewController implements OnClickListener
{

	private TextView versionText;
	private View rootView;
	// 电话的popupWindow
	private PhoneCallPopup phonePopup;

	@Override
	protected void onControllerInit(Bundle savedInstanceState)
	{
	}

	/**
	 * 跳转到关于我们页面
	 * 
	 * @param act
	 */
	public static void startMe(Activity act)
	{
		Intent i = new Intent(act, AboutUsActivity.class);
		act.startActivity(i);
	}

	@Override
	protected int onDataType()
	{
		return 0;
	}

	@Override
	protected int onCViewResId(int viewType)
	{
		// Only view type 1 has a layout; any other type yields 0.
		int i = 0;
		switch (viewType)
		{
		case 1:
			i = R.layout.about_us;
			break;
		}
		return i;
	}

	@Override
	protected void onCViewCreated(int viewType, View v)
	{
		switch (viewType)
		{
		case 1:
			initViews(v);
			break;
		}
	}

	@Override
	protected void onCViewChanged(int viewType, View cview)
	{

	}

	@Override
	protected boolean onGoback()
	{
		return false;
	}

	@Override
	protected void onRightBtClick()
	{

	}

	@Override
	protected void onTitleInited()
	{
		setTitle("关于我们");
		setRightButton(0);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 微信公众号
		case R.id.at:
			AboutUseAtWechatActivity.startMe(this);
			break;
		
		// 拨号
		case R.id.tel:
			// Created on the first phone tap and kept for later taps; passing this activity sends
			// the popup's call button to this onClick.
			if(phonePopup==null){
				phonePopup = new PhoneCallPopup(this, this);
			}
			// rootView is set in initViews, so this anchor needs view type 1 to have been created
			// before the tap.
			phonePopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		// Reached from the popup's call button, not from about_us; ACTION_CALL dials at once
		// instead of opening the dialer, which Android allows only with the CALL_PHONE permission.
		case R.id.call_phone:
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:"+"4000000000"));
			startActivity(intent);
			
			break;
		
		default:
			break;
		}
	}
	private void initViews(View v)
	{
		versionText = (TextView) v.findViewById(R.id.version);
		versionText.setText("V" + SessionStore.getInstance().getVersionName());
		v.findViewById(R.id.at).setOnClickListener(this);
		v.findViewById(R.id.tel).setOnClickListener(this);
		rootView = v;
	}
	/**
	 * 电话popupWindow
	 * 
	 */
	public class PhoneCallPopup extends PopupWindow {

		private Button callButton, cancelButton;

		private View contentView;

		@SuppressWarnings("deprecation")
		public PhoneCallPopup(Activity context,
				OnClickListener itemsOnClick) {
			// Only the cancel button closes the popup directly; the call button gets the listener
			// passed in.
			super(context);

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(
					R.layout.menu_service_phone_call, null);
			// 设置按钮监听
			
			callButton = (Button) contentView.findViewById(R.id.call_phone);
			cancelButton = (Button) contentView.findViewById(R.id.cancel);
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			
			// The window spans the full width and takes focus so it receives touches and the back
			// key, over a background of about 56% opaque black (alpha 0x90 = 144 of 255).
			callButton.setOnClickListener(itemsOnClick);

			// 设置弹出窗体的View
			this.setContentView(contentView);
			// 设置弹出窗体的宽
			this.setWidth(LayoutParams.FILL_PARENT);
			// 设置弹出窗体的高
			this.setHeight(LayoutParams.WRAP_CONTENT);
			// 设置弹出窗体可点击
			this.setFocusable(true);

			// 实例化一个ColorDrawable颜色为半透明
			ColorDrawable dw = new ColorDrawable(0x90000000);
			// 设置弹出窗体的背景
			this.setBackgroundDrawable(dw);
			// contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
			contentView.setOnTouchListener(new OnTouchListener() {

				// Closes the popup when a finger lifts above the top of pop_layout, in contentView
				// coordinates; e.g. with pop_layout at top 600, an ACTION_UP at y = 400 dismisses
				// it. Returning true consumes every touch on the content view.
				public boolean onTouch(View v, MotionEvent event) {
					int height = contentView.findViewById(R.id.pop_layout)
							.getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							dismiss();
						}
					}
					return true;
				}
			});

		}

	}

}
