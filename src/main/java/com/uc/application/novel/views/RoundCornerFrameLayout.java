/*
 * Frame layout that clips its children to a rounded rectangle inside its padding, with a separate
 * radius per corner set through setCornerRadii; all radii start at zero, giving a plain
 * rectangular clip.
 */
package com.uc.application.novel.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoundCornerFrameLayout extends FrameLayout {
  private float topLeftRadius;
  private float topRightRadius;
  private float bottomLeftRadius;
  private float bottomRightRadius;
  private Path clipPath = new Path();
  private RectF clipRect = new RectF();

  public RoundCornerFrameLayout(Context context) {
    this(context, null);
  }

  public RoundCornerFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Arguments run clockwise from top-left, matching the radii array order in dispatchDraw; no
   * redraw is requested, so new radii show on the next draw.
   */
  public void setCornerRadii(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
    this.topLeftRadius = topLeftRadius;
    this.topRightRadius = topRightRadius;
    this.bottomRightRadius = bottomRightRadius;
    this.bottomLeftRadius = bottomLeftRadius;
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // The path and rect are reused across draws; only the radii array is allocated each time.
    RectF rectF = clipRect;
    rectF.set(getPaddingLeft(), getPaddingTop(),
        getWidth() - getPaddingRight(),
        getHeight() - getPaddingBottom());
    // Path.addRoundRect takes an x and a y radius per corner, so each value is doubled for
    // circular corners: e.g. 8,0,0,8 becomes {8,8,0,0,0,0,8,8}.
    float[] radii = new float[]{
        topLeftRadius, topLeftRadius,
        topRightRadius, topRightRadius,
        bottomRightRadius, bottomRightRadius,
        bottomLeftRadius, bottomLeftRadius,
    };
    Path path = clipPath;
    path.reset();
    path.addRoundRect(rectF, radii, Path.Direction.CW);
    // Clipping in dispatchDraw affects only the children; the layout's own background is drawn
    // before this and stays unclipped.
    canvas.clipPath(path);
    super.dispatchDraw(canvas);
  }
}
