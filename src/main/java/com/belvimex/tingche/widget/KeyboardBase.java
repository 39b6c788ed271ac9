/*
 * Defines the callback that keyboard widgets use to report a pressed key's code and text.
 */
package com.belvimex.tingche.widget;

public abstract class KeyboardBase {

	public interface OnKeyboard {
		public void onKey(int code, String text);
	}
}
