package com.bridedex.tingba.ui;

import android.app.Activity;

import com.belvimex.tingche.widget.PickerImage;

/**
 * The take-photo / pick-photo / cancel menu of PickPicMenuWindow, with the PickerImage as the
 * listener of its two photo buttons.
 */
public class SelectPicPopupWindow extends PickPicMenuWindow {

	public SelectPicPopupWindow(Activity context, PickerImage picker) {
		super(context, picker);
	}
}
