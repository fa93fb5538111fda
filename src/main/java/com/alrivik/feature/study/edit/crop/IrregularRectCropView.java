/*
 * Draws an editable four-corner crop outline over a bitmap and lets the user drag its corners and
 * edge handles by touch. rotateAndFit rotates and scales the whole view around its center using
 * getFitScale, then thins the stroke paints by the same factor so outlines keep their on-screen
 * width. onDraw paints the bitmap, then the filled and stroked quad, then the corner circles and
 * rotated edge handles, taking all geometry from the shared CropQuad. Touch handling picks a
 * handle from that quad on down, moves it on move, and reports show, align and hide states to an
 * optional CropStateListener.
 */
package com.alrivik.feature.study.edit.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import overlay.CropOverlayHost;
import touch.TouchPointSource;
import util.DimenUtil;

public class IrregularRectCropView extends AppCompatImageView implements CropOverlayHost, TouchPointSource {
    /**
     * Static hook read at the top of the methods that use it: when InstrumentAPI.support accepts
     * it for that method's id, the call goes through surgeon$dispatch with this and the arguments,
     * and the local body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    private Paint fillPaint;
    private Paint strokePaint;
    private Paint handleStrokePaint;
    private Paint handleFillPaint;

    /**
     * Bitmap painted first in onDraw, beneath the overlay; its bounds size drive getFitScale, and
     * rotateAndFit does nothing while it is null.
     */
    private BitmapDrawable drawable;

    /**
     * Last scale applied by rotateAndFit; drawHandle divides handle sizes by it so they keep a
     * steady size on screen.
     */
    private float currentScale = 1.0f;
    /**
     * Handle under the current gesture, chosen on ACTION_DOWN; it is replaced on the next down and
     * never cleared by this class, so onTouchUp still sees the handle of the gesture that just
     * ended.
     */
    private CropGestureListener activeHandle;
    private CropQuad cropQuad;
    private CropStateListener dragListener;
    /**
     * Filled by onLayout or setViewSize; used as the rotation pivot and as the fallback size in
     * getFitScale when the drawable has empty bounds.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Coordinates of the latest touch event of any action, exposed through TouchPointSource.
     */
    private float touchX;
    private float touchY;

    /**
     * The quad is shared with the caller, and all drawing and hit testing read and change this
     * same object.
     */
    public IrregularRectCropView(Context context, CropQuad cropQuad) {
        super(context);
        this.cropQuad = cropQuad;
    }

    /**
     * Creates each paint only while it is null, so stroke widths that rotateAndFit later changes
     * survive the repeated calls from onDraw.
     */
    private void initPaints() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this});
            return;
        }
        if (strokePaint == null) {
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setColor(0xFF0D53FF);
            strokePaint.setStrokeWidth(dpToPx(2));
            strokePaint.setStyle(Paint.Style.STROKE);
        }

        if (fillPaint == null) {
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setColor(0x105353FF);
            fillPaint.setStyle(Paint.Style.FILL);
        }

        if (handleStrokePaint == null) {
            handleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            handleStrokePaint.setColor(0xFF0D53FF);
            handleStrokePaint.setStrokeWidth(dpToPx(2));
            handleStrokePaint.setStyle(Paint.Style.STROKE);
        }

        if (handleFillPaint == null) {
            handleFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            handleFillPaint.setColor(0xFFFFFFFF);
            handleFillPaint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Multiplies by the display density, so on a density of 3 a value of 2dp becomes 6px.
     */
    private float dpToPx(float dp) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (Float) surgeon.surgeon$dispatch("8", new Object[]{this, dp});
        }
        return dp * getContext().getResources().getDisplayMetrics().density;
    }

    public CropQuad getRect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (CropQuad) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return cropQuad;
    }

    @Override
    public float getTouchX() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (Float) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return touchX;
    }

    @Override
    public float getTouchY() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (Float) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return touchY;
    }

    /**
     * Rotates around the view center and scales both axes by one factor, so the view keeps its
     * aspect ratio while turning.
     */
    public void rotateAndFit(int rotation, int maxContainerWidth, int maxContainerHeight) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, rotation, maxContainerWidth, maxContainerHeight});
            return;
        }
        if (drawable == null) {
            return;
        }
        // The view size is passed only as a fallback; getFitScale prefers the drawable bounds when
        // they are non-empty.
        float targetScale = getFitScale(viewWidth, viewHeight, rotation, maxContainerWidth, maxContainerHeight);
        this.setPivotX(viewWidth / 2.0f);
        this.setPivotY(viewHeight / 2.0f);
        this.setRotation(rotation);
        currentScale = targetScale;
        setScaleX(targetScale);
        setScaleY(targetScale);
        // Ensures the stroke paints exist before their widths are changed below.
        initPaints();
        // View scaling also scales strokes, so the width is divided by the scale: at a scale of 2
        // a 1dp stroke in view units shows as 2dp on screen.
        strokePaint.setStrokeWidth(dpToPx(2) / targetScale);
        handleStrokePaint.setStrokeWidth(dpToPx(2) / targetScale);
        invalidate();
    }

    /**
     * Scale at which the rotated drawable, enlarged by the handle padding, fits the container.
     */
    private float getFitScale(int width, int height, float rotation, int maxContainerWidth, int maxContainerHeight) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (Float) surgeon.surgeon$dispatch("12",
                    new Object[]{this, width, height, rotation, maxContainerWidth, maxContainerHeight});
        }
        // Without a drawable the view is left at its natural size.
        Drawable bounded = drawable;
        if (bounded == null) {
            return 1.0f;
        }
        // A zero bounds dimension keeps the matching passed view dimension instead.
        int drawableWidth = bounded.getBounds().width();
        int drawableHeight = drawable.getBounds().height();
        if (drawableWidth > 0) {
            width = drawableWidth;
        }
        if (drawableHeight > 0) {
            height = drawableHeight;
        }
        // At 90 or 270 degrees the remainder is nonzero, so width and height swap to describe the
        // rotated box.
        float remainder = rotation % 180.0f;
        float rotatedWidth = remainder == 0.0f ? width : height;
        float rotatedHeight = remainder == 0.0f ? height : width;
        // Plain fit: the smaller of the two container-to-image ratios, so the rotated image fits
        // inside the container on both axes.
        float fitScale = Math.min(maxContainerHeight / rotatedHeight, maxContainerWidth / rotatedWidth);
        // Twice the spacing value is added to the fitted size to leave room around the image for
        // the handles.
        int padding = CropSpacing.getSpacing8() * 2;
        float paddedWidth = (int) (fitScale * rotatedWidth) + padding;
        float paddedHeight = (int) (fitScale * rotatedHeight) + padding;
        float paddedRatio = paddedWidth / paddedHeight;
        float ratio = rotatedWidth / rotatedHeight;
        // Scales to whichever padded side limits the image. Example: a 400x300 drawable at 90
        // degrees in a 600x800 container gives rotated 300x400 and fitScale 2; with a padding of
        // 16 the padded box is 616x816, ratio 0.75 is below 0.7549, so the result is 816 / 400 =
        // 2.04 and the width becomes 612, inside 616.
        if (ratio >= paddedRatio) {
            return paddedWidth / rotatedWidth;
        } else if (ratio < paddedRatio) {
            return paddedHeight / rotatedHeight;
        }
        return 1.0f;
    }

    /**
     * Values set here are replaced by the real size on the next onLayout.
     */
    public void setViewSize(int viewWidth, int viewHeight) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, viewWidth, viewHeight});
            return;
        }
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap goes down first, so the quad and handles are painted over it.
        if (drawable != null) {
            drawable.draw(canvas);
        }
        initPaints();
        final CropQuad cropQuad = this.cropQuad;
        // Until the quad reports ready, only the superclass drawing runs and no overlay appears.
        if (cropQuad == null || !cropQuad.isReady()) {
            super.onDraw(canvas);
            return;
        }
        // A quad that fails its validity check is reset to default corners before it is drawn.
        if (!cropQuad.isValidQuad()) {
            cropQuad.resetCorners();
        }
        // Runs on every frame with 12dp in pixels, before the quad and handles are drawn from the
        // corners.
        cropQuad.scaleCorners(dpToPx(12));
        drawCropQuad(canvas);
        drawHandle(canvas);
        // The superclass draw runs last, so any image the ImageView itself holds is painted above
        // the overlay.
        super.onDraw(canvas);
    }

    /**
     * Refreshes the stored size after every layout pass.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final CropQuad quad = this.cropQuad;
        // Crop bounds are set once, from the first measured size, and never overwritten by later
        // measures.
        if (quad != null && quad.getCropBounds() == null) {
            quad.setCropBounds(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stored before dispatch so getTouchX and getTouchY match the event being handled,
        // including actions that fall to the default branch.
        this.touchX = event.getX();
        this.touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp();
                break;
            // Other actions, including cancel and multi-pointer events whose action value carries
            // a pointer index, go to the superclass, and activeHandle stays set.
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Draws the outline as a closed path through corners 0, 1, 2 and 3 and back to 0, so the
     * corner array must hold at least four points.
     */
    private void drawCropQuad(Canvas canvas) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, canvas});
            return;
        }
        Path path = new Path();
        path.moveTo(cropQuad.getCorners()[0].getPointX(), cropQuad.getCorners()[0].getPointY());
        path.lineTo(cropQuad.getCorners()[1].getPointX(), cropQuad.getCorners()[1].getPointY());
        path.lineTo(cropQuad.getCorners()[2].getPointX(), cropQuad.getCorners()[2].getPointY());
        path.lineTo(cropQuad.getCorners()[3].getPointX(), cropQuad.getCorners()[3].getPointY());
        path.lineTo(cropQuad.getCorners()[0].getPointX(), cropQuad.getCorners()[0].getPointY());
        // Fill first and stroke second, so the outline sits on top of the tinted area.
        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, strokePaint);
    }

    private void drawHandle(Canvas canvas) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, canvas});
            return;
        }
        // Clamped to at least 1: a zoomed-in view shrinks the handles back to their dp size, while
        // a zoomed-out view does not enlarge them. At scale 2 the 6dp radius is 3dp in view units
        // and 6dp on screen; at 0.5 it stays 6dp in view units and shows as 3dp.
        float scale = currentScale < 1.0f ? 1.0f : currentScale;
        // Each corner gets a filled white circle, then an outline over it.
        for (float[] point : cropQuad.getCornerPoints()) {
            canvas.drawCircle(point[0], point[1], dpToPx(6) / scale, handleFillPaint);
            canvas.drawCircle(point[0], point[1], dpToPx(6) / scale, handleStrokePaint);
        }
        // Each edge handle is a rectangle paired with an angle in degrees; the canvas is rotated
        // around the rectangle center so the handle lies along its edge.
        List<Pair<RectF, Float>> rectFS = cropQuad.getEdgeHandles(scale);
        for (Pair<RectF, Float> rectFFloatPair : rectFS) {
            // save and restore keep each rotation from carrying over to the next handle.
            canvas.save();
            canvas.rotate(rectFFloatPair.second, rectFFloatPair.first.centerX(), rectFFloatPair.first.centerY());
            canvas.drawRoundRect(rectFFloatPair.first, ResourceUtil.dpToPixel(5) / scale,
                    ResourceUtil.dpToPixel(5) / scale, handleFillPaint);
            canvas.drawRoundRect(rectFFloatPair.first, ResourceUtil.dpToPixel(5) / scale,
                    ResourceUtil.dpToPixel(5) / scale, handleStrokePaint);
            canvas.restore();
        }
    }

    /**
     * Nothing is picked until the quad is ready; a touch away from every corner leaves
     * activeHandle null, and the gesture then only updates the listener.
     */
    private void onTouchDown(MotionEvent event) {
        if (cropQuad == null || !cropQuad.isReady()) {
            return;
        }
        activeHandle = cropQuad.findCornerAt(event.getX(), event.getY());
        if (activeHandle != null) {
            activeHandle.onGestureScroll(event.getX(), event.getY());
        }
        if (dragListener != null) {
            dragListener.showCropView(activeHandle instanceof IrregularLine);
            // The second flag is true when the touch lies more than 144dp from the left or the top
            // edge; a null handle counts as not an IrregularLine.
            dragListener.alignCropView(activeHandle instanceof IrregularLine,
                    event.getX() > DimenUtil.dpToPx(144.0f) || event.getY() > DimenUtil.dpToPx(144.0f));
        }
    }

    private void onTouchMove(MotionEvent event) {
        if (this.activeHandle != null) {
            activeHandle.onGestureMove(event.getX(), event.getY());
            // After a move that leaves the quad invalid, onGestureEnd runs only if all corners are
            // inside, and onGestureStart runs in either case, in that order.
            if (cropQuad != null && cropQuad.isReady() && !cropQuad.isValidQuad()) {
                if (cropQuad.isAllCornersInside()) {
                    activeHandle.onGestureEnd();
                }
                activeHandle.onGestureStart();
            }
            // Redraws only while a handle is being dragged.
            invalidate();
        }
        // The listener is updated on every move, even when no handle was picked on down.
        if (dragListener != null) {
            dragListener.alignCropView(activeHandle instanceof IrregularLine,
                    event.getX() > DimenUtil.dpToPx(144.0f) || event.getY() > DimenUtil.dpToPx(144.0f));
        }
    }

    private void onTouchUp() {
        if (dragListener != null) {
            // The snapped flag can be true only when the handle is an IrregularLine; for any other
            // handle, or none, both flags are false.
            dragListener.hideCropView(activeHandle instanceof IrregularLine, activeHandle instanceof IrregularLine && ((IrregularLine) activeHandle).isSnapped());
        }
    }

    /**
     * Only stores the drawable; nothing is redrawn or refitted until the next onDraw or
     * rotateAndFit.
     */
    public void setBitmapDrawable(BitmapDrawable drawable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, drawable});
            return;
        }
        this.drawable = drawable;
    }

    public void setDragListener(CropStateListener dragListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, dragListener});
            return;
        }
        this.dragListener = dragListener;
    }

    public void setEdgeSnapLines(CropPointHolder pointHolder) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this, pointHolder});
        }
    }
}
