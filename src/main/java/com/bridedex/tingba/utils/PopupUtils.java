/*
 * Shows a full-screen photo-source popup and reports the choice by sending GRAPH for the
 * PhotoGraph button or ALBUM for the PhotoAlbum button to the Handler passed to
 * showPhotoPopupWindow; the exit and cancel controls only close it. The window and handler live in
 * static fields, so one popup is tracked at a time and each show replaces the last.
 */
package com.bridedex.tingba.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belvimex.bihutingche.R;

public class PopupUtils {
	public static final String TAG = "PopupUtils";
	/**
	 * Sent as the Message what value, so the receiving Handler can tell the two choices apart.
	 */
	public static final int GRAPH	= 12301;
	public static final int ALBUM	= 12302;
	
	/**
	 * Shared by show and dismiss; dismissPhotoPopupWindow closes whichever window was shown last.
	 */
	private static PopupWindow mPopupWindowPhoto;
	private static Handler photoCallBackHandler;
	
	public static void showPhotoPopupWindow(Context context , View parent , Handler callBackHandler){
		photoCallBackHandler = callBackHandler;
		mPopupWindowPhoto = null;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		View popupview = inflater.inflate(R.layout.popup_photo, null);

		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.popup_TextExit :
					dismissPhotoPopupWindow();
					break;
				case R.id.popup_BtnPhotoGraph:
					dismissPhotoPopupWindow();
					photoCallBackHandler.sendEmptyMessage(GRAPH);// 拍摄
					break;
				case R.id.popup_BtnPhotoAlbum:
					dismissPhotoPopupWindow();
					photoCallBackHandler.sendEmptyMessage(ALBUM);// 从相册选择
					break;
				case R.id.popup_BtnCancel:
					dismissPhotoPopupWindow();
					break;
				}

			}
		};

		popupview.findViewById(R.id.popup_TextExit).setOnClickListener(
				onClickListener);
		popupview.findViewById(R.id.popup_BtnPhotoGraph).setOnClickListener(
				onClickListener);
		popupview.findViewById(R.id.popup_BtnPhotoAlbum).setOnClickListener(
				onClickListener);
		popupview.findViewById(R.id.popup_BtnCancel).setOnClickListener(
				onClickListener);

		// focusable true lets the popup take key input; width and height fill the parent.
		mPopupWindowPhoto = new PopupWindow(popupview,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopupWindowPhoto.setAnimationStyle(R.style.popupWindowStyle);// 动画效果
		// An empty background drawable is set because PopupWindow uses its background to handle
		// outside touches and Back.
		mPopupWindowPhoto.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindowPhoto.showAtLocation(parent,
				Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Acts on the static field, so it needs a prior showPhotoPopupWindow.
	 */
	private static void  dismissPhotoPopupWindow(){
		mPopupWindowPhoto.dismiss();
	
	}
}
