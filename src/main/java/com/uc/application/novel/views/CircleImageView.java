/*
 * Image view drawn inside a circle with an optional ring border, sized from the shorter side of
 * the view; strokeWidth and strokeColor come from XML attributes (default 0) and can be changed
 * later through the setters, which update the paint and redraw.
 */
package com.uc.application.novel.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bririlin.browser.R;

public class CircleImageView extends AppCompatImageView {

  private int strokeColor;
  private int strokeWidth;
  private Paint strokePaint;
  private Path clipPath;

  public CircleImageView(Context context) {
    this(context, null);
  }

  public CircleImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
    strokeWidth = ta.getDimensionPixelSize(R.styleable.CircleImageView_strokeWidth, 0);
    strokeColor = ta.getColor(R.styleable.CircleImageView_strokeColor, 0);
    ta.recycle();

    strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setColor(strokeColor);
    strokePaint.setStrokeWidth(strokeWidth);

    clipPath = new Path();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // For a 200x100 view with strokeWidth 4: radius 50, centre (100,50), image clipped to radius
    // 46, ring drawn at radius 48 so its 4px line spans 46 to 50 and meets the image edge.
    float radius = Math.min(getWidth(), getHeight()) / 2f;
    float centerX = getWidth() / 2f;
    float centerY = getHeight() / 2f;

    // save and restore limit the circular clip to the image, so the ring below is drawn unclipped.
    canvas.save();
    clipPath.reset();
    clipPath.addCircle(centerX, centerY, radius - strokeWidth, Path.Direction.CW);
    canvas.clipPath(clipPath);
    super.onDraw(canvas);
    canvas.restore();

    // A width of 0, the default, draws no ring.
    if (strokeWidth > 0) {
      canvas.drawCircle(centerX, centerY, radius - strokeWidth / 2f, strokePaint);
    }

  }

  public void setStrokeColor(int strokeColor) {
    this.strokeColor = strokeColor;
    strokePaint.setColor(strokeColor);
    invalidate();
  }

  public void setStrokeWidth(int strokeWidth) {
    this.strokeWidth = strokeWidth;
    strokePaint.setStrokeWidth(strokeWidth);
    invalidate();
  }
}
