package com.bridedex.tingba.ui.rangbar;

/**
 * A thumb of the range bar, given by its x coordinate on the bar.
 */
class Thumb {

  private final float mX;

  Thumb(float x) {
    this.mX = x;
  }

  float getX() {
    return mX;
  }
}
