/*
 * Binds a province-abbreviation keyboard layout to a supplied KeyboardView and reports each key
 * press to an OnKeyboard callback as the key code plus its abbreviation. The constructor installs
 * the layout and the listener. showKeyboard installs the layout again and makes the view visible,
 * and hideKeyboard makes it invisible. A key code is used directly as an index into the
 * abbreviation array.
 */
package com.belvimex.tingche.widget;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;

import com.belvimex.bihutingche.R;

public class CarProvinceKeyboard extends KeyboardBase {
	/**
	 * The array position is the key code: code 0 gives the first entry and code 33 the last of the
	 * 34 entries.
	 */
	private static String[] PorvinceS = { "京", "沪", "浙", "苏", "粤", "鲁", "晋",
			"冀", "豫", "川", "渝", "辽", "吉", "黑", "皖", "鄂", "湘", "赣", "闽",
			"陕", "甘", "宁", "蒙", "津", "贵", "云", "桂", "琼", "藏", "青", "新",
			"港", "澳", "台", };
	
	private OnKeyboard mOnKeyboard;
	private Keyboard keyboard;
	private KeyboardView keyboardView;

	public CarProvinceKeyboard(KeyboardView keyboardView, OnKeyboard onKeyboard) {
		this.mOnKeyboard = onKeyboard;

		keyboard = new Keyboard(keyboardView.getContext(), R.xml.car_province);
		this.keyboardView = keyboardView;
		this.keyboardView.setKeyboard(keyboard);
		this.keyboardView.setEnabled(true);
		this.keyboardView.setPreviewEnabled(true);
		this.keyboardView.setOnKeyboardActionListener(listener);
	}

	public void showKeyboard() {
		// Assigns the layout again so that this keyboard is shown even if another one was set on
		// the view after construction.
		keyboardView.setKeyboard(keyboard);
		int visibility = keyboardView.getVisibility();
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			keyboardView.setVisibility(View.VISIBLE);
		}
	}

	public void hideKeyboard() {
		int visibility = keyboardView.getVisibility();
		if (visibility == View.VISIBLE) {
			// INVISIBLE rather than GONE, so the view keeps its space in the layout while hidden.
			keyboardView.setVisibility(View.INVISIBLE);
		}
	}

	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {

		@Override
		public void swipeUp() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			// Codes of 34 or more are dropped without a callback, and with no callback set,
			// presses are ignored.
			if (primaryCode < PorvinceS.length) {
				if(mOnKeyboard != null)
					mOnKeyboard.onKey(primaryCode, PorvinceS[primaryCode]);
			}
		}
	};
}
