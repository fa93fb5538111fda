/*
 * Lays out and draws a scan guide whose frame has the card's width to height ratio and sits in the
 * middle of the view. onLayout works out the frame from the view's size, at most 84% of the width
 * and 60% of the height, and moves the hint to 16dp below it. onDraw then shades everything
 * outside the rounded frame and draws an L-shaped mark at each of its four corners. getFrame hands
 * out a copy of the frame computed in the last layout pass.
 */
package com.alrivik.feature.study.main.license.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.effect.scanstep.AudioBinderInterface;

/**
 * The guide view of one step of a card scan: the preview is dimmed outside a frame of the card's
 * shape (its width to height ratio), the frame's corners are marked, and a hint under the frame
 * tells what to put in it.
 */
public class CardGuideView extends FrameLayout implements AudioBinderInterface {

    /**
     * The frame first takes this share of the width. It shrinks only when the matching height
     * would go past MAX_HEIGHT_FRACTION of the view's height.
     */
    private static final float MAX_WIDTH_FRACTION = 0.84f;
    private static final float MAX_HEIGHT_FRACTION = 0.6f;

    private final float aspectRatio;
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private final RectF frame = new RectF();
    private final TextView hintView;
    private final float radius;
    private final float cornerLength;

    /**
     * @param aspectRatio the card's width divided by its height as it lies in the frame
     * @param hint        what to put in the frame
     */
    public CardGuideView(@NonNull ScanStepHost host, float aspectRatio, String hint) {
        super(host.getContext());
        Context context = host.getContext();
        // A zero or negative ratio falls back to 1, a square frame. This keeps the division and
        // multiplication in onLayout from giving an infinite or negative frame.
        this.aspectRatio = aspectRatio > 0 ? aspectRatio : 1.0f;
        float density = context.getResources().getDisplayMetrics().density;
        radius = 8 * density;
        cornerLength = 20 * density;
        dimPaint.setColor(Color.parseColor("#80000000"));
        dimPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(3 * density);
        // A FrameLayout skips onDraw by default. Without this call the shade and the corner marks
        // would never be painted.
        setWillNotDraw(false);
        hintView = new TextView(context);
        hintView.setTextColor(Color.WHITE);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hintView.setGravity(Gravity.CENTER);
        hintView.setText(hint);
        // The hint is pinned to the top centre. Its real position comes from the top margin that
        // onLayout sets.
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /** The frame the card should fill, in this view's coordinates. */
    public RectF getFrame() {
        // Returns a copy so callers cannot move the frame the view draws. Before the first layout
        // it is the empty rectangle.
        return new RectF(frame);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        // Example: a 1080x1920 view with ratio 210/297 (about 0.707) gives a width of 907.2 and a
        // height of 1283. That is above 0.6 x 1920 = 1152, so the height is capped at 1152 and the
        // width becomes about 814.5. The frame then starts at left 132.7 and top 384.
        float frameWidth = width * MAX_WIDTH_FRACTION;
        float frameHeight = frameWidth / aspectRatio;
        if (frameHeight > height * MAX_HEIGHT_FRACTION) {
            frameHeight = height * MAX_HEIGHT_FRACTION;
            frameWidth = frameHeight * aspectRatio;
        }
        float l = (width - frameWidth) / 2;
        float t = (height - frameHeight) / 2;
        frame.set(l, t, l + frameWidth, t + frameHeight);
        LayoutParams lp = (LayoutParams) hintView.getLayoutParams();
        int hintTop = (int) (frame.bottom + 16 * getResources().getDisplayMetrics().density);
        // setLayoutParams asks for a new layout. Setting it only when the margin changes stops
        // each layout from starting another one.
        if (lp.topMargin != hintTop) {
            lp.topMargin = hintTop;
            hintView.setLayoutParams(lp);
        }
        // Runs after the margin update, so FrameLayout places the hint with its new margin in this
        // same pass.
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        dimPath.reset();
        // With the even-odd rule, the rounded frame inside the full-view rectangle becomes a hole,
        // so only the area outside the frame is shaded.
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        dimPath.addRoundRect(frame, radius, radius, Path.Direction.CW);
        canvas.drawPath(dimPath, dimPaint);
        // Each corner gets two strokes of cornerLength along the frame's edges, starting at the
        // sharp corner point even though the shaded hole is rounded by radius.
        float c = cornerLength;
        canvas.drawLine(frame.left, frame.top, frame.left + c, frame.top, cornerPaint);
        canvas.drawLine(frame.left, frame.top, frame.left, frame.top + c, cornerPaint);
        canvas.drawLine(frame.right, frame.top, frame.right - c, frame.top, cornerPaint);
        canvas.drawLine(frame.right, frame.top, frame.right, frame.top + c, cornerPaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left + c, frame.bottom, cornerPaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left, frame.bottom - c, cornerPaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right - c, frame.bottom, cornerPaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right, frame.bottom - c, cornerPaint);
    }
}
