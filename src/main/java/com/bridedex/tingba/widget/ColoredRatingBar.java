/*
 * Extends RatingBar to read two custom attributes after the base class has applied its own style,
 * and to hand listeners this subclass instead of a plain RatingBar.
 */
package com.bridedex.tingba.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RatingBar;

import com.belvimex.bihutingche.R;

/**
 * RatingBar (N stars, touch sets the rating unless it is an indicator) whose change listener
 * receives this class; reads the indicator and rating attributes.
 */
public class ColoredRatingBar extends RatingBar {

	public interface OnRatingBarChangeListener {
		void onRatingChanged(ColoredRatingBar ratingBar, float rating, boolean fromUser);
	}

	public ColoredRatingBar(Context context) {
		this(context, null);
	}

	public ColoredRatingBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.ratingBarStyle);
	}

	public ColoredRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Passing defStyle lets a theme style supply these attributes as well as the layout XML.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColoredRatingBar, defStyle, 0);
		// The hasValue checks leave the base class's indicator flag and rating alone when an
		// attribute is absent.
		if (a.hasValue(R.styleable.ColoredRatingBar_indicator)) {
			setIsIndicator(a.getBoolean(R.styleable.ColoredRatingBar_indicator, false));
		}
		if (a.hasValue(R.styleable.ColoredRatingBar_rating)) {
			setRating(a.getFloat(R.styleable.ColoredRatingBar_rating, 0));
		}
		// The TypedArray must be recycled once it has been read.
		a.recycle();
	}

	/**
	 * This overloads the inherited setter rather than overriding it, because the parameter type
	 * differs; passing a RatingBar.OnRatingBarChangeListener still reaches the base method
	 * unchanged.
	 */
	public void setOnRatingBarChangeListener(final OnRatingBarChangeListener l) {
		// Null clears the listener; otherwise a wrapper forwards each change with
		// ColoredRatingBar.this.
		super.setOnRatingBarChangeListener(l == null ? null : new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				l.onRatingChanged(ColoredRatingBar.this, rating, fromUser);
			}
		});
	}
}
