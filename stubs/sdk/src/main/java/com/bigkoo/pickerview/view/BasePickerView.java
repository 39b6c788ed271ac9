// Replacement for Android-PickerView's BasePickerView: a bottom popup laid over the activity's content; subclasses inflate into contentContainer.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belvimex.bihutingche.R;

public class BasePickerView {
	protected Context context;
	protected ViewGroup contentContainer;
	private final ViewGroup decorView;
	private final ViewGroup rootView;

	public BasePickerView(Context context) {
		this.context = context;
		decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
		rootView = new FrameLayout(context);
		rootView.setId(R.id.outmost_container);
		rootView.setBackgroundColor(Color.parseColor("#60000000"));
		rootView.setClickable(true);
		contentContainer = new FrameLayout(context);
		contentContainer.setId(R.id.content_container);
		contentContainer.setBackgroundColor(Color.WHITE);
		rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	/**
	 * The popup is added at once with no slide-in animation, where Android-PickerView animates it
	 * in from the bottom.
	 */
	public void show() {
		if (!isShowing())
			decorView.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public boolean isShowing() {
		return rootView.getParent() != null;
	}

	public void dismiss() {
		decorView.removeView(rootView);
	}

	public View findViewById(int id) {
		return contentContainer.findViewById(id);
	}
}
