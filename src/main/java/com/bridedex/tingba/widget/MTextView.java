package com.bridedex.tingba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for long paragraphs: setMText sets the text, setLineSpacingDP the extra space between
 * lines in dp.
 */
public class MTextView extends TextView {

	public MTextView(Context context) {
		super(context);
	}

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMText(String text) {
		setText(text);
	}

	public void setLineSpacingDP(int dp) {
		setLineSpacing(dp * getResources().getDisplayMetrics().density, 1f);
	}
}
