/*
 * Wraps a KeyboardView with the car_letter layout: the constructor installs the layout and the
 * listener, showKeyboard sets the layout again and shows the view, and hideKeyboard makes it
 * invisible. onKey forwards only letters and digits, so other key codes, such as negative control
 * codes, are dropped.
 */
package com.belvimex.tingche.widget;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;

import com.belvimex.bihutingche.R;

/**
 * Keyboard of plate letters (car_letter): a key's primary code is the character it types, and
 * that character is passed to the OnKeyboard callback.
 */
public class LetterKeyboard extends KeyboardBase {

	private OnKeyboard mOnKeyboard;
	private Keyboard keyboard;
	private KeyboardView keyboardView;

	public LetterKeyboard(KeyboardView keyboardView, OnKeyboard onKeyboard) {
		this.mOnKeyboard = onKeyboard;
		keyboard = new Keyboard(keyboardView.getContext(), R.xml.car_letter);
		this.keyboardView = keyboardView;
		this.keyboardView.setKeyboard(keyboard);
		this.keyboardView.setEnabled(true);
		this.keyboardView.setPreviewEnabled(true);
		// listener is a field initializer, so it is already set here, since field initializers run
		// before the constructor body.
		this.keyboardView.setOnKeyboardActionListener(listener);
	}

	public void showKeyboard() {
		// Set again on each show, so the view shows this layout even if another was set on it
		// meanwhile.
		keyboardView.setKeyboard(keyboard);
		keyboardView.setVisibility(View.VISIBLE);
	}

	public void hideKeyboard() {
		if (keyboardView.getVisibility() == View.VISIBLE) {
			// INVISIBLE keeps the view's space in the layout, unlike GONE.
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
			if (mOnKeyboard != null && Character.isLetterOrDigit(primaryCode)) {
				// Key code 65, for example, is passed as 65 together with "A".
				mOnKeyboard.onKey(primaryCode, String.valueOf((char) primaryCode));
			}
		}
	};
}
