/*
 * Routes this FrameLayout's child drawing through an AudioBinderInterface: dispatchDraw hands the
 * canvas to the helper, which calls rLayoutDispatchDraw back either inside a rounded clip or
 * unclipped. Corners stay square until setRadiusEnable(true), because the helper starts disabled;
 * radius and enable changes invalidate the view through rLayoutInvalidate.
 */
package com.uc.application.novel.chatinput.emotion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class RoundedFrameLayout extends FrameLayout implements AudioBinderInterface.Listener {
  private AudioBinderInterface roundHelper = new AudioBinderInterface(this);

  public RoundedFrameLayout(Context context) {
    this(context, null);
  }

  public RoundedFrameLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RoundedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    roundHelper.drawRound(canvas);
  }

  @Override
  public void rLayoutDispatchDraw(Canvas canvas) {
    // Calls the FrameLayout drawing directly; calling this class's dispatchDraw here would loop
    // back into the helper.
    super.dispatchDraw(canvas);
  }

  @Override
  public void rLayoutInvalidate() {
    invalidate();
  }

  @Override
  public View rLayoutSelf() {
    return this;
  }

  public boolean isRadiusEnable() {
    return roundHelper.isEnabled();
  }

  public void setRadiusEnable(boolean able) {
    roundHelper.setEnabled(able);
  }

  public void setRadius(float radius) {
    // Adding 0.5 before the cast rounds to the nearest pixel: 7.6 becomes 8 and 7.4 becomes 7.
    setRadius((int) (radius  + 0.5));
  }

  public void setRadius(int radius) {
    roundHelper.setRadius(radius, radius, radius, radius);
  }

  /**
   * Each corner gets its own radius, in pixels.
   */
  public void setCornerRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
    roundHelper.setRadius(topLeft, topRight, bottomRight, bottomLeft);
  }
}
