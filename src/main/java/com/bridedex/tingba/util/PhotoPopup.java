/*
 * Shows a full-screen popup for choosing a photo source and reports the choice to a Handler as an
 * empty message. Popup and handler are static, so each showPhotoPopupWindow call replaces both and
 * every button acts on the most recent popup. All four buttons dismiss the window, and the two
 * source buttons then send their message code.
 */
package com.bridedex.tingba.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.belvimex.bihutingche.R;

public class PhotoPopup {
	
	private static PopupWindow popupWindow;
	
	private static Handler callbackHandler;
	
	/**
	 * show photo popup window 
	 * @param callBackHandler sendMessage 12301 is take photo;12302 is photo album
	 */
	public static void showPhotoPopupWindow(Context context, View parentView, Handler callBackHandler) {		
		callbackHandler = callBackHandler;
		popupWindow = null;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View pview = layoutInflater.inflate(R.layout.popup_photo, null);
		pview.findViewById(R.id.popup_TextExit).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissPopup();
			}
		});
		
		pview.findViewById(R.id.popup_BtnPhotoGraph).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissPopup();
				callbackHandler.sendEmptyMessage(12301);
			}
		});
		
		pview.findViewById(R.id.popup_BtnPhotoAlbum).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissPopup();
				callbackHandler.sendEmptyMessage(12302);
			}
		});
		
		pview.findViewById(R.id.popup_BtnCancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissPopup();
			}
		});
		// Focusable true together with a background drawable lets the back key close the popup; it
		// fills the parent and is centred.
		popupWindow = new PopupWindow(pview, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popupWindow.setAnimationStyle(R.style.popupWindowStyle);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	

	/**
	 * Called before sending the message, so the window is already closing when the handler runs.
	 */
	private static void dismissPopup() {
		popupWindow.dismiss();
	}

}
