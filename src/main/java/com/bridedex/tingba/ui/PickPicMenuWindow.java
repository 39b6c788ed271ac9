/*
 * Shows a popup menu with take-photo, pick-photo and cancel buttons. The caller's listener
 * receives the take and pick clicks, while cancel and a release above the menu panel dismiss the
 * window itself. The window fills the width, wraps its height, takes focus and uses a translucent
 * black background.
 */
package com.bridedex.tingba.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.belvimex.bihutingche.R;

public class PickPicMenuWindow extends PopupWindow {

	private Button takePhotoButton;
	private Button pickPhotoButton;
	private Button cancelButton;
	private View menuView;

	@SuppressWarnings("deprecation")
	public PickPicMenuWindow(Activity context, OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.menu_pick_pic, null);
		takePhotoButton = (Button) menuView.findViewById(R.id.btn_take_photo);
		pickPhotoButton = (Button) menuView.findViewById(R.id.btn_pick_photo);
		cancelButton = (Button) menuView.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// Both buttons share one listener, which tells them apart by id (btn_pick_photo,
		// btn_take_photo). The window does not dismiss itself for these clicks.
		pickPhotoButton.setOnClickListener(itemsOnClick);
		takePhotoButton.setOnClickListener(itemsOnClick);
		this.setContentView(menuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// ARGB colour: alpha 0x90 over black gives the dim backdrop.
		ColorDrawable dw = new ColorDrawable(0x90000000);
		this.setBackgroundDrawable(dw);
		// 点击菜单区域以上时关闭弹出框
		menuView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// The top of pop_layout marks the menu's upper edge. If it is at 800 px, a release
				// at y=300 dismisses the window and one at y=900 does not. Returning true consumes
				// every touch on menuView.
				int height = menuView.findViewById(R.id.pop_layout).getTop();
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
