/*
 * A draggable magnifier view that samples the pixel of a bitmap under its center. The bitmap is
 * assumed to be drawn fit-center in the view, and toBitmapCoords uses that fitted size to map view
 * coordinates to pixels. When setEffectRectF has supplied four corner points, touch moves keep the
 * center inside that quadrilateral and inside the view by halving steps that would leave it. After
 * each move, getBitmapPixel stores the sampled color in pickedColor and onDraw paints a ring
 * filled with it, plus white outlines and a center square.
 */
package com.veltatix.editor.common.view.colorpick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bririlin.browser.R;

import java.util.List;

public class ColorPicker extends View {
    /**
     * Layer bounds, reused on every draw so onDraw creates no new RectF.
     */
    private final RectF bounds = new RectF();
    /**
     * Outer radius of the ring in pixels.
     */
    private int circleRadius;
    private Bitmap bitmap;
    /**
     * Inner radius, which is cleared so the ring has a hole.
     */
    private int ringRadius;
    private float centerX;
    private float centerY;
    /**
     * Fitted size of the bitmap inside the view; 0 means not yet computed, and setBitmap resets
     * it.
     */
    private float displayWidth;
    private float displayHeight;
    /**
     * Integer.MIN_VALUE is set as a marker whenever the center is reset to the middle of the
     * quadrilateral.
     */
    private int pickedColor;

    private Paint paint;
    private PorterDuffXfermode clearMode;
    private PorterDuffXfermode srcInMode;
    /**
     * Set on ACTION_DOWN; moves only take effect while it is true.
     */
    private boolean dragging;
    /**
     * Corners a, b, c, d in order around the quadrilateral; the code reads indices 0 to 3.
     */
    private List<PointF> points;
    private int crossHalfSize;
    public ColorPicker(Context context) {
        super(context);
        initPaint(context);
    }

    public ColorPicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public ColorPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    public void setOnColorChangedListener(OnColorChangedListener onColorChangedListener) {}

    /**
     * Checks whether the center moved by (dx, dy) stays inside the effect quadrilateral and the view.
     */
    private boolean isInsideEffect(float dx, float dy) {
        // With no quadrilateral set, any move is allowed.
        if (points == null) {
            return true;
        }
        PointF pointF = new PointF();
        pointF.x = centerX + dx;
        pointF.y = centerY + dy;
        PointF a = points.get(0);
        PointF b = points.get(1);
        PointF c = points.get(2);
        PointF d = points.get(3);

        // A point is inside a convex quadrilateral when the cross products against opposite edges
        // share a sign; a product of 0 means the point lies on an edge and counts as inside.
        boolean flag = (crossProduct(a, b, pointF) * crossProduct(c, d, pointF)) >= 0
                && (crossProduct(b, c, pointF) * crossProduct(d, a, pointF)) >= 0;
        if (flag) {
            // Even inside the quadrilateral, the point must also stay within the view's bounds.
            if (pointF.x < 0 || pointF.x > getWidth()) {
                return false;
            }
            if (pointF.y < 0 || pointF.y > getHeight()) {
                return false;
            }
        }
        return flag;
    }

    /**
     * Returns the z value of (p2 - p1) x (p0 - p1): positive on one side of the line p1 to p2,
     * negative on the other, 0 on it; p1 (0,0), p2 (1,0), p0 (0,1) gives 1.
     */
    private float crossProduct(PointF p1, PointF p2, PointF p0) {
        return (p2.x - p1.x) * (p0.y - p1.y) - (p0.x - p1.x) * (p2.y - p1.y);
    }

    /**
     * Sizes come from dimension resources in pixels; crossHalfSize is half the dp_px_21 size,
     * truncated to an int.
     */
    private void initPaint(Context context) {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.dp_px_5));
        circleRadius = context.getResources().getDimensionPixelSize(R.dimen.dp_px_135);
        ringRadius = context.getResources().getDimensionPixelSize(R.dimen.dp_px_105);
        crossHalfSize = (int) (context.getResources().getDimensionPixelSize(R.dimen.dp_px_21) / 2f);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    /**
     * Maps view coordinates to bitmap pixels for a bitmap drawn fit-center. For a 200x100 bitmap
     * in a 400x400 view, the fitted size is 400x200 with a 100 px band above and below, so view
     * point (200,200) becomes offsets (200,100) and pixel (100,50). Points in the band map to
     * negative or too-large pixels, and with no bitmap the result is {0,0}.
     */
    private int[] toBitmapCoords(float x, float y) {
        int[] result = new int[2];
        if (bitmap != null) {
            // The fitted size is computed lazily on the first call after setBitmap, when the view
            // has a real size.
            if (displayHeight == 0 || displayWidth == 0) {
                if (bitmap != null) {
                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    float bitmapScale = bitmapWidth * 1f / bitmapHeight;
                    int viewWidth = getWidth();
                    int viewHeight = getHeight();
                    float viewScale = viewWidth * 1f / viewHeight;
                    displayHeight = displayWidth = 0;
                    // A bitmap wider in aspect than the view fills the view's width; otherwise it
                    // fills the height.
                    if (bitmapScale > viewScale) {
                        displayWidth = viewWidth;
                        displayHeight = viewWidth / bitmapScale;
                    } else {
                        displayHeight = viewHeight;
                        displayWidth = viewHeight * bitmapScale;
                    }
                }
            }
            int offsetX = (int) (x - (getWidth() - displayWidth) / 2);
            int offsetY = (int) (y - (getHeight() - displayHeight) / 2);
            result[0] = (int) (offsetX / displayWidth * bitmap.getWidth());
            result[1] = (int) (offsetY / displayHeight * bitmap.getHeight());
        }
        return result;
    }


    /**
     * Samples the pixel under the current center into pickedColor.
     */
    private void getBitmapPixel() {

        int[] coords = toBitmapCoords(centerX, centerY);

        try {
            // An out-of-range coordinate or a missing bitmap throws here; the exception is
            // swallowed and the previous color stays.
            pickedColor = bitmap.getPixel(coords[0], coords[1]);
        } catch (Exception ignored) {

        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bitmap is recycled and dropped, so sampling needs a new setBitmap after the view is
        // attached again.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDraw(Canvas canvas) {
        bounds.left = 0f;
        bounds.top = 0f;
        bounds.right = getWidth();
        bounds.bottom = getHeight();


        // Drawing into an offscreen layer lets the CLEAR mode below erase only the disc just drawn
        // in this layer.
        int count = canvas.saveLayer(bounds, paint);
        // With the marker value the paint is still white, because initPaint and the outline pass
        // at the end of each draw both leave it white.
        if (pickedColor == Integer.MIN_VALUE) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawCircle(centerX, centerY, circleRadius, paint);
            paint.setXfermode(srcInMode);
        } else {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(Color.argb(Color.alpha(pickedColor)
                    , Color.red(pickedColor)
                    , Color.green(pickedColor)
                    , Color.blue(pickedColor)));
            canvas.drawCircle(centerX, centerY, circleRadius, paint);
        }
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Clearing the inner disc turns the filled circle into a ring between ringRadius and
        // circleRadius.
        paint.setXfermode(clearMode);
        canvas.drawCircle(centerX, centerY, ringRadius, paint);
        // The transfer mode is cleared before the outline pass so the strokes draw normally.
        paint.setXfermode(null);
        canvas.restoreToCount(count);


        // The outlines of both circles and the center square are drawn in white, outside the
        // layer.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, ringRadius, paint);
        canvas.drawCircle(centerX, centerY, circleRadius, paint);
        canvas.drawRect(
                centerX - crossHalfSize,
                centerY - crossHalfSize,
                centerX + crossHalfSize,
                centerY + crossHalfSize
                , paint);
        super.onDraw(canvas);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // x and y are handled separately, so when one axis is blocked the center can still slide
        // along the edge on the other.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!dragging) {
                return super.onTouchEvent(event);
            }
            float dx = event.getX() - centerX;
            // If the full step leaves the area, it is halved until it fits or falls to 3 px or
            // less, in which case x does not move; for example, 40 and 20 fail and 10 fits, so the
            // center moves 10 px.
            if (!isInsideEffect(dx, 0)) {
                float x = 0;
                while (true) {
                    if (dx <= 3) {
                        dx = 0;
                        break;
                    }

                    if (isInsideEffect(dx, 0)) {
                        x = dx;
                        break;
                    }
                    dx = dx / 2;

                }
                centerX += x;
            } else {
                // The full step fits, so the center jumps straight to the finger.
                centerX = event.getX();
            }

            float dy = event.getY() - centerY;
            if (!isInsideEffect(0, dy)) {
                float y = 0;
                while (dy > 3) {
                    if (isInsideEffect(0, dy)) {
                        y = dy;
                        break;
                    }
                    dy = dy / 2;

                }

                centerY += y;
            } else {
                centerY = event.getY();
            }

            // The pixel is sampled again at the new center, then the view is redrawn with it.
            getBitmapPixel();
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {


            float x = event.getX();
            float y = event.getY();
            // The hit test uses the square around the outer circle, not the circle itself.
            dragging = x >= (centerX - circleRadius)
                    && x <= (centerX + circleRadius)
                    && y >= (centerY - circleRadius)
                    && y <= (centerY + circleRadius);
            // Returning true on ACTION_DOWN keeps the move events coming to this view.
            return true;
        }

        return super.onTouchEvent(event);
    }


    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Resetting the fitted size makes the next mapping recompute it for the new bitmap's
        // aspect.
        displayHeight = 0;
        displayWidth = 0;
    }


    /**
     * Shows the given color directly, without sampling the bitmap.
     */
    public void setColor(int color) {
        this.pickedColor = color;
        invalidate();
    }

    public void setColorPosition(PointF point) {
        if (point != null) {
            centerX = point.x;
            centerY = point.y;
            // Sampling is posted so it runs after layout, when getWidth and getHeight used by the
            // mapping are set.
            post(() -> {
                int[] coords = toBitmapCoords(centerX, centerY);
                try {
                    pickedColor = bitmap.getPixel(coords[0], coords[1]);
                } catch (Exception ignored) {
                }
                invalidate();
            });

        } else {
            // Without a point, the center goes to the midpoint of corners 0 and 2, which needs
            // setEffectRectF to have run first.
            centerX = (points.get(0).x + points.get(2).x) / 2;
            centerY = (points.get(0).y + points.get(2).y) / 2;
            pickedColor = Integer.MIN_VALUE;
            invalidate();
            invalidate();
            pickedColor = Integer.MIN_VALUE;
        }


    }

    /**
     * Stores the quadrilateral and centers on the midpoint of its diagonal from a to c; a (0,0)
     * and c (100,50) give (50,25). No redraw is requested here.
     */
    public void setEffectRectF(List<PointF> bounds) {
        this.points = bounds;
        centerX = (bounds.get(0).x + bounds.get(2).x) / 2;
        centerY = (bounds.get(0).y + bounds.get(2).y) / 2;
        pickedColor = Integer.MIN_VALUE;

    }


    public interface OnColorChangedListener {}
}
