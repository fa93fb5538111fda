/*
 * Draws a full-width vertical crop frame with a draggable handle bar at its top and bottom, plus
 * an optional filled selection band whose height is a fixed fraction of the usable height. The
 * usable height is the view height minus two handle heights. Touch handling, setOffsets and reset
 * move the handle and band rectangles and the pixel offsets. After each move, notifyCropChanged
 * turns those offsets into ratios of the usable height and passes them to
 * LongImageCropWindow.updateCropRatios. The band exists only after setAspectRatio gives a nonzero
 * selectionRatio, and the crop callback and drag listener must be a CropSource and a
 * LongImageCropDragHandler, since both are cast to those types.
 */
package com.alrivik.feature.study.main.detector.image.longcrop.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.feature.study.main.detector.image.longcrop.LongImageCropDragHandler;
import com.alrivik.feature.study.main.detector.image.longcrop.LongImageCropWindow;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtils;

import cropwindow.CropSource;

import croplistener.CropCallback;
import croplistener.CropDragListener;

public class LongImageCropView extends View {
    /**
     * Static hook checked at the start of most methods; when InstrumentAPI.support accepts the
     * method's key, the call goes to surgeon$dispatch and the local body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Pixels from the view's top edge to the top handle's top edge; set by dragging or setOffsets,
     * zeroed by reset.
     */
    private int topOffset;
    /**
     * Pixels from the bottom handle's bottom edge to the view's bottom edge.
     */
    private int bottomOffset;
    private Drawable topArrowDrawable;
    private Drawable bottomArrowDrawable;
    private CropCallback cropCallback;
    private CropDragListener dragListener;
    /**
     * Top of the selection band minus handleHeight, in pixels; notifyCropChanged divides it by the
     * usable height.
     */
    private int cropOffset;
    /** Height of the selection relative to the area between the two handles. */
    private float selectionRatio;
    /**
     * Which part the current gesture grabbed: set on ACTION_DOWN, read on ACTION_MOVE, reported
     * and cleared on ACTION_UP or ACTION_CANCEL.
     */
    private boolean draggingTop;
    private boolean draggingBottom;
    private boolean draggingMiddle;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Outline frame whose top follows the top handle's top and whose bottom follows the bottom
     * handle's bottom.
     */
    private final RectF cropRect = new RectF();
    private final RectF topHandleRect = new RectF();
    private final RectF bottomHandleRect = new RectF();
    /**
     * Both handles share this height, and twice it is taken off the view height to give the
     * denominator of every ratio.
     */
    private final int handleHeight;
    private final int cornerRadius;
    private final Paint selectionPaint;
    /**
     * Stays zero-width until reset, setOffsets or a drag sets it, and onDraw uses that zero width
     * to lay out a first band.
     */
    private final RectF selectionRect;

    public LongImageCropView(Context context) {
        super(context);
        int density = ResourceUtil.sScreenDensity;
        this.handleHeight = DimenUtils.dpToPx(20.0f);
        this.cornerRadius = DimenUtils.dpToPx(8.0f);
        this.selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.selectionRect = new RectF();
        // Called after the final fields are assigned, because init configures selectionPaint.
        init();
    }

    public LongImageCropView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        int density = ResourceUtil.sScreenDensity;
        this.handleHeight = DimenUtils.dpToPx(20.0f);
        this.cornerRadius = DimenUtils.dpToPx(8.0f);
        this.selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.selectionRect = new RectF();
        init();
    }

    private void init() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        int color = Color.parseColor("#3B45EF");
        // strokePaint is also used to fill the handles; onDraw switches its style between FILL and
        // STROKE.
        Paint paint = this.strokePaint;
        paint.setColor(color);
        paint.setStrokeWidth(ResourceUtil.dpToPx(2.0f));
        paint.setStyle(Paint.Style.STROKE);
        Paint paint2 = this.selectionPaint;
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(ColorUtils2.withAlpha(0.2f, Color.parseColor("#3B45EF")));
        this.topArrowDrawable = getContext().getResources().getDrawable(R.drawable.ic_arrow_up);
        this.bottomArrowDrawable = getContext().getResources().getDrawable(R.drawable.iv_arrow_down);
    }

    private void notifyCropChanged() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this});
            return;
        }
        if (this.cropCallback != null) {
            // Example: view height 1000, handleHeight 60, so the usable height is 880; cropOffset
            // 220 gives a band ratio of 0.25.
            int height = getHeight() - this.handleHeight * 2;
            float f2 = this.cropOffset * 1.0f / height;
            CropCallback cropCallback = this.cropCallback;
            float topOffsetRatio = getTopOffsetRatio();
            float bottomOffsetRatio = getBottomOffsetRatio();
            // The callback is cast to CropSource, so any other CropCallback type throws
            // ClassCastException here.
            CropSource source = (CropSource) cropCallback;
            LongImageCropWindow.updateCropRatios(source.window, source.item, topOffsetRatio, bottomOffsetRatio, f2);
        }
    }

    private void moveMiddleSelection(MotionEvent ev) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, ev});
            return;
        }
        // With no band (ratio zero), touches in the middle area change nothing.
        if (this.selectionRatio != 0.0f) {
            float y = ev.getY();
            RectF topRect = this.topHandleRect;
            // The finger must lie between the top handle's bottom and the bottom handle's top,
            // both ends included.
            if (!(y < topRect.bottom)) {
                RectF bottomRect = this.bottomHandleRect;
                if (!(y > bottomRect.top)) {
                    int height = getHeight();
                    int handle = this.handleHeight;
                    // Band height is truncated to whole pixels before it is centred on the finger.
                    float selectionHeight = (int) ((height - 2 * handle) * this.selectionRatio);
                    float half = selectionHeight / 2.0f;
                    float f5 = y - half;
                    float f6 = y + half;
                    float minTop = topRect.bottom;
                    // If the band would rise above the top handle, it is shifted down and keeps
                    // its full height.
                    if (f5 < minTop) {
                        f6 = minTop + selectionHeight;
                        f5 = minTop;
                    }
                    float maxBottom = bottomRect.top;
                    float selectionTop;
                    // If the band would pass the bottom handle, it is shifted up, but its top
                    // never goes above minTop. Example: minTop 60, maxBottom 300, height 300 gives
                    // shiftedTop 0, so the band shrinks to 60..300.
                    if (f6 > maxBottom) {
                        float shiftedTop = maxBottom - selectionHeight;
                        selectionTop = shiftedTop < minTop ? minTop : shiftedTop;
                        f6 = maxBottom;
                    } else {
                        selectionTop = f5;
                    }
                    float width = getWidth();
                    this.selectionRect.set(0.0f, selectionTop, width, f6);
                    // Measured from handleHeight, not from the top handle. Example: band top 160
                    // and handleHeight 60 give cropOffset 100.
                    this.cropOffset = (int) (selectionTop - handle);
                    notifyCropChanged();
                    invalidate();
                }
            }
        }
    }

    /**
     * Puts both handles back at the view's edges and clears all offsets; the rectangles come from
     * the current size, so before layout they are zero-sized.
     */
    public void reset() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        this.topOffset = 0;
        this.bottomOffset = 0;
        this.cropOffset = 0;
        RectF rectF = this.cropRect;
        float width = getWidth();
        float height = getHeight();
        rectF.set(0.0f, 0.0f, width, height);
        RectF rectF2 = this.topHandleRect;
        float width2 = getWidth();
        int i = this.handleHeight;
        rectF2.set(0.0f, 0.0f, width2, i);
        float height2 = getHeight() - i;
        float width3 = getWidth();
        float height3 = getHeight();
        this.bottomHandleRect.set(0.0f, height2, width3, height3);
        // The band goes back to the top of the usable area at its full ratio height, with no clamp
        // to the bottom handle.
        if (this.selectionRatio != 0.0f) {
            int height4 = getHeight() - (i * 2);
            float width4 = getWidth();
            this.selectionRect.set(0.0f, i, width4, i + this.selectionRatio * height4);
        }
        notifyCropChanged();
        invalidate();
    }

    /**
     * Offsets are truncated to ints, and the handles are placed without checking that they overlap
     * or stay in range; the band snaps to just below the top handle.
     */
    public void setOffsets(float top, float bottom) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, top, bottom});
            return;
        }
        int i = (int) top;
        this.topOffset = i;
        this.bottomOffset = (int) bottom;
        RectF rectF = this.topHandleRect;
        rectF.top = i;
        int handle = this.handleHeight;
        rectF.bottom = i + handle;
        float height = getHeight() - this.bottomOffset;
        RectF rectF2 = this.bottomHandleRect;
        rectF2.bottom = height;
        float f2 = rectF2.bottom;
        rectF2.top = f2 - handle;
        RectF rectF3 = this.cropRect;
        rectF3.top = rectF.top;
        rectF3.bottom = f2;
        if (this.selectionRatio != 0.0f) {
            int height2 = getHeight() - 2 * handle;
            float f3 = rectF.bottom;
            float width = getWidth();
            float min = Math.min(rectF.bottom + this.selectionRatio * height2, rectF2.top);
            this.selectionRect.set(0.0f, f3, width, min);
            // This works out to the top offset, because the top handle's bottom is topOffset plus
            // handleHeight.
            this.cropOffset = (int) (rectF.bottom - handle);
        }
        notifyCropChanged();
        invalidate();
    }

    public void setAspectRatio(int realWidth, int realHeight, int displayWidth, int displayHeight) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, realWidth, realHeight, displayWidth, displayHeight});
            return;
        }
        // Real height divided by the display height scaled by realWidth/displayWidth. Example:
        // real 1000x500 shown at 400x2000 gives 2000*1000/400 = 5000, so the ratio is 500/5000 =
        // 0.1. The band rectangle is not touched here.
        this.selectionRatio = realHeight * 1.0f / (displayHeight * realWidth * 1.0f / displayWidth);
        invalidate();
    }

    public int getBottomOffset() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (Integer) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        return this.bottomOffset;
    }

    public float getBottomOffsetRatio() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (Float) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        // A zero height, as before layout, returns 0 instead of dividing.
        if (getHeight() == 0) {
            return 0.0f;
        }
        int height = getHeight() - (this.handleHeight * 2);
        return this.bottomOffset * 1.0f / height;
    }

    public int getTopOffset() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (Integer) surgeon.surgeon$dispatch("12", new Object[]{this});
        }
        return this.topOffset;
    }

    public float getTopOffsetRatio() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (Float) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        if (getHeight() == 0) {
            return 0.0f;
        }
        int height = getHeight() - (this.handleHeight * 2);
        return this.topOffset * 1.0f / height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = this.strokePaint;
        // Both handles are drawn filled, and the style goes back to STROKE before the outline is
        // drawn.
        paint.setStyle(Paint.Style.FILL);
        int i = this.cornerRadius;
        RectF topRect = this.topHandleRect;
        canvas.drawRoundRect(topRect, i, i, paint);
        canvas.drawRect(topRect.left, topRect.top + i, topRect.right, topRect.bottom, this.strokePaint);
        int density = ResourceUtil.sScreenDensity;
        int a2 = DimenUtils.dpToPx(16.0f);
        // Integer division, so an odd pixel size for the 16dp arrow rounds half down; each arrow
        // is centred in its handle.
        float half = a2 / 2;
        this.topArrowDrawable.setBounds((int) (topRect.centerX() - half), (int) (topRect.centerY() - half),
                (int) (topRect.centerX() + half), (int) (topRect.centerY() + half));
        this.topArrowDrawable.draw(canvas);
        RectF bottomRect = this.bottomHandleRect;
        canvas.drawRoundRect(bottomRect, i, i, paint);
        canvas.drawRect(bottomRect.left, bottomRect.top, bottomRect.right, bottomRect.bottom - i, this.strokePaint);
        this.bottomArrowDrawable.setBounds((int) (bottomRect.centerX() - half), (int) (bottomRect.centerY() - half),
                (int) (bottomRect.centerX() + half), (int) (bottomRect.centerY() + half));
        this.bottomArrowDrawable.draw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        RectF rectF = this.cropRect;
        // The outline is inset vertically by cornerRadius, so it starts and ends inside the
        // handles.
        canvas.drawRect(rectF.left, i + rectF.top, rectF.right, rectF.bottom - i, this.strokePaint);
        ISurgeon surgeon = $surgeonFlag;
        // The hook is checked only after the handles and frame are drawn, so a dispatch here
        // replaces just the band drawing.
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, canvas});
        } else if (this.selectionRatio != 0.0f) {
            RectF rectF2 = this.selectionRect;
            // A zero width means nothing has placed the band since the ratio was set, so it starts
            // at the top of the usable area.
            if (rectF2.width() == 0.0f) {
                int height = getHeight();
                int i3 = this.handleHeight;
                float f5 = i3;
                rectF2.set(0.0f, f5, getWidth(), this.selectionRatio * (height - 2 * i3) + f5);
            }
            canvas.drawRect(rectF2, this.selectionPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the frame and handle rectangles are rebuilt for the new size; offsets and the band
        // keep their old values.
        this.cropRect.set(0.0f, 0.0f, getWidth(), getHeight());
        this.topHandleRect.set(0.0f, 0.0f, getWidth(), this.handleHeight);
        float height = getHeight() - this.handleHeight;
        float width = getWidth();
        this.bottomHandleRect.set(0.0f, height, width, getHeight());
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // No hook check here, and it returns true for every action, so this view keeps getting the
        // gesture's later events.
        int action = event.getAction();
        RectF topRect = this.topHandleRect;
        RectF bottomRect = this.bottomHandleRect;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.draggingTop = false;
                this.draggingBottom = false;
                this.draggingMiddle = false;
                // The top handle is tested first, then the bottom handle. The middle flag is set
                // only between them, but moveMiddleSelection also runs outside that range, where
                // it does its own range check.
                if (topRect.contains(x, y)) {
                    this.draggingTop = true;
                } else if (bottomRect.contains(x, y)) {
                    this.draggingBottom = true;
                } else {
                    this.draggingMiddle = y >= topRect.bottom && y <= bottomRect.top;
                    moveMiddleSelection(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports the drag as ended along with which part was grabbed, before the flags
                // are cleared.
                if (this.dragListener != null) {
                    ((LongImageCropDragHandler) this.dragListener).onDragStateChanged(false, false);
                    ((LongImageCropDragHandler) this.dragListener).onDragFinished(this.draggingTop, this.draggingBottom, this.draggingMiddle);
                }
                this.draggingTop = false;
                this.draggingBottom = false;
                this.draggingMiddle = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.draggingTop) {
                    RectF rectF = this.cropRect;
                    RectF rectF2 = this.selectionRect;
                    int i = this.handleHeight;
                    float f3 = i;
                    // Keeps the finger centred on the handle, clamped so the handle never goes
                    // above the view.
                    this.topOffset = (int) Math.max(y - f3 / 2.0f, 0.0f);
                    topRect.top = this.topOffset;
                    topRect.bottom = topRect.top + f3;
                    // Keeps a gap of one handle height. Example: handleHeight 60, bottom handle
                    // top 500, finger at 480 gives 450..510, which is too close, so the top handle
                    // moves to 380..440.
                    if (bottomRect.top - topRect.bottom < f3) {
                        topRect.top = bottomRect.top - i * 2;
                        topRect.bottom = bottomRect.top - f3;
                        this.topOffset = (int) topRect.top;
                    }
                    if (this.selectionRatio != 0.0f) {
                        int height2 = getHeight() - i * 2;
                        // The band hangs from the top handle's bottom, capped at the bottom
                        // handle's top.
                        rectF2.set(0.0f, topRect.bottom, getWidth(),
                                Math.min(topRect.bottom + this.selectionRatio * height2, bottomRect.top));
                        // This equals the top handle's top, which is the new topOffset.
                        this.cropOffset = (int) (topRect.bottom - f3);
                    }
                    rectF.top = topRect.top;
                    if (this.dragListener != null) {
                        ((LongImageCropDragHandler) this.dragListener).onDragStateChanged(true, true);
                    }
                    notifyCropChanged();
                    invalidate();
                } else if (this.draggingBottom) {
                    RectF rectF5 = this.cropRect;
                    RectF rectF6 = this.selectionRect;
                    int i3 = this.handleHeight;
                    float f7 = i3;
                    // Example: height 1000, handleHeight 60, finger at 900 gives 1000 - 900 - 30 =
                    // 70, so the bottom handle spans 870..930.
                    this.bottomOffset = (int) Math.max((getHeight() - y) - f7 / 2.0f, 0.0f);
                    bottomRect.bottom = getHeight() - this.bottomOffset;
                    bottomRect.top = bottomRect.bottom - f7;
                    float f8 = topRect.bottom;
                    // If the handles are less than one handle height apart, the bottom handle is
                    // pushed down to leave exactly one handle height of gap.
                    if (bottomRect.top - f8 < f7) {
                        bottomRect.top = f8 + f7;
                        bottomRect.bottom = bottomRect.top + f7;
                        this.bottomOffset = (int) (getHeight() - bottomRect.bottom);
                    }
                    if (this.selectionRatio != 0.0f) {
                        int height5 = getHeight() - i3 * 2;
                        // The band is anchored to the bottom handle's top and rises by its ratio
                        // height, but not above the top handle; its top is truncated to an int.
                        int max = (int) Math.max(bottomRect.top - this.selectionRatio * height5, topRect.bottom);
                        rectF6.set(0.0f, max, getWidth(), bottomRect.top);
                        this.cropOffset = max - i3;
                    }
                    rectF5.bottom = bottomRect.bottom;
                    if (this.dragListener != null) {
                        ((LongImageCropDragHandler) this.dragListener).onDragStateChanged(true, false);
                    }
                    notifyCropChanged();
                    invalidate();
                } else {
                    // Any move that is not a handle drag goes to the band, and moveMiddleSelection
                    // ignores it when the finger is outside the middle area.
                    moveMiddleSelection(event);
                }
                break;
            default:
                break;
        }
        // The base View still handles the event, but its return value is ignored.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Must be a CropSource for notifyCropChanged to work; while it is null, crop changes are not
     * reported.
     */
    public void setCropCallbackListener(CropCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, callback});
            return;
        }
        this.cropCallback = callback;
    }

    /**
     * Must be a LongImageCropDragHandler, since onTouchEvent casts it to that type; null disables
     * drag-state reports.
     */
    public void setCropDragListener(CropDragListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, listener});
            return;
        }
        this.dragListener = listener;
    }
}
