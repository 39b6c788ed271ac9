package com.bridedex.tingba.ui.rangbar;

import android.view.View;

/**
 * Enum to switch over the different xml modes values of {@link android.view.View.MeasureSpec}
 */
public enum MeasureSpecMode {
    /**
     * Measure specification at most mode :
     * <p/>
     * "The child can be as large as it wants up to the specified size."
     */
    AT_MOST(
            View.MeasureSpec.AT_MOST
    ),
    /**
     * Measure specification exact mode :
     * <p/>
     * "The parent has determined an absolute size for the child."
     */
    EXACTLY(
            View.MeasureSpec.EXACTLY
    ),
    /**
     * Measure specification unspecified mode :
     * <p/>
     * "The parent has not imposed any constraint in the child. It can be whatever size it wants."
     */
    UNSPECIFIED(
            View.MeasureSpec.UNSPECIFIED
    );

    /**
     * The raw mode constant from View.MeasureSpec, kept so a spec's mode bits can be matched back
     * to an enum value.
     */
    private final int mModeValue;

    /**
     * Constructor
     *
     * @param modeValue the value of the constant defined in {@link android.view.View.MeasureSpec}
     */
    private MeasureSpecMode(int modeValue) {
        mModeValue = modeValue;
    }

    /**
     * @return the value associated with the mode.
     */
    public int getModeValue() {
        return mModeValue;
    }

    /**
     * Extract the mode from a measure spec.
     *
     * @param measureSpec the measure spec
     * @return the extracted mode, or <code>null</code> if it cannot be extracted.
     */
    public static MeasureSpecMode getMode(int measureSpec) {
        // getMode keeps only the mode bits of the spec and drops the size.
        final int modeValue = View.MeasureSpec.getMode(measureSpec);

        // A linear search over the three constants. Null is returned only when the mode bits match
        // none of them.
        for (MeasureSpecMode mode : values()) {
            if (mode.getModeValue() == modeValue) {
                return mode;
            }
        }

        return null;
    }
}
