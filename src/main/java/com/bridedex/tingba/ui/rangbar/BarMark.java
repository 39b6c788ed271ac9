/*
 * Draws a range bar's text labels and snaps a Thumb's x position to tick positions. Setters only
 * store values, which take effect on the next draw, and draw renders nothing until setTickMarks
 * supplies a label list.
 */
package com.bridedex.tingba.ui.rangbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

import java.util.ArrayList;

class BarMark {

  private Context mContext;
  private float mTickHeight;
  private float mLeftX;
  private float mY;
  private float mTickLength;
  private float textSize;
  private final Paint mPaint;

  BarMark(Context context, float leftX, float y, float tickLength, float textSize, int textColor) {
    this.mContext = context;
    this.mLeftX = leftX;
    this.mY = y;
    this.mTickLength = tickLength;

    mPaint = new Paint();
    mPaint.setColor(textColor);
    mPaint.setTextSize(textSize);
    // Centered alignment makes the x passed to drawText in drawTicks the horizontal middle of each
    // label.
    mPaint.setTextAlign(Paint.Align.CENTER);
    mPaint.setAntiAlias(true);

    this.textSize = textSize;
  }

  void draw(Canvas canvas) {
    drawTicks(canvas);
  }

  float getLeftX() {
    return mLeftX;
  }

  /**
   * 设置文字mark的左偏移量
   */
  public void setLeftX(float x) {
    this.mLeftX = x;
  }


  /**
   * 设置文字mark的Y坐标
   */
  public void setY(float y) {
    this.mY = y;
  }

  /**
   * 设置文字颜色
   */
  public void setTextColor(int color) {
    this.mPaint.setColor(color);
  }

  /**
   * 设置文字大小
   */
  public void setTextSize(float textSize) {
    this.textSize = textSize;
    this.mPaint.setTextSize(textSize);
  }

  /**
   * 设置文字mark的间隔
   */
  public void setTickDistance(float tickDistance) {
    this.mTickLength = tickDistance;
  }

  /**
   * 设置文字mark的标签高度(dp)
   */
  public void setTickHeightDp(float tickHeightDP) {
    // Converts dp to pixels and stores half of it, which drawTicks adds below mY. For example, 8dp
    // at density 2 gives 16px, stored as 8.
    this.mTickHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tickHeightDP,
        mContext.getResources().getDisplayMetrics()) / 2;
  }

  float getNearestTickCoordinate(Thumb thumb) {
    final int nearestTickIndex = getNearestTickIndex(thumb);
    final float nearestTickCoordinate = mLeftX + (nearestTickIndex * mTickLength);
    return nearestTickCoordinate;
  }

  int getNearestTickIndex(Thumb thumb) {
    // Adding half a spacing before the int cast rounds to the nearest tick. With mLeftX 10 and
    // spacing 20, x 35 gives 1.75, so index 1, and x 41 gives 2.05, so index 2.
    final int nearestTickIndex = (int) ((thumb.getX() - mLeftX + mTickLength / 2) / mTickLength);
    return nearestTickIndex;
  }

  private ArrayList<String> tickMarks;

  public ArrayList<String> getTickMarks() {
    return tickMarks;
  }

  public void setTickMarks(ArrayList<String> tickMarks) {
    this.tickMarks = tickMarks;
  }

  /**
   * 画距离
   */
  private void drawTicks(Canvas canvas) {
    if (tickMarks != null) {
      int tickCount = tickMarks.size();
      // The baseline sits below mY by half the text size plus the stored tick height.
      final float y = mY + (textSize / 2) + mTickHeight;
      for (int i = 0; i < tickCount; i++) {
        // Labels are spread so the first sits at mLeftX and the last at mLeftX plus mTickLength.
        // Three labels with length 100 land at offsets 0, 50 and 100.
        final float x = mLeftX + i * mTickLength / (tickCount - 1);
        canvas.drawText(tickMarks.get(i), x, y, mPaint);
      }
    }
  }

}
