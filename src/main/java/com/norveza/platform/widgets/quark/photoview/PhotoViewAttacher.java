/*
 * Turns touches on an ImageView into a matrix that zooms and pans its drawable. The attacher
 * installs itself as the view's touch and layout listener. Each touch is first given its own down
 * and up handling, then passed to scaleDragDetector and then to the GestureDetector for taps, long
 * presses and double taps. Zoom and pan changes edit suppMatrix; checkAndDisplayMatrix then clamps
 * it with checkMatrixBounds and gives baseMatrix times suppMatrix to the view. A layout change
 * rebuilds baseMatrix and a fresh fit clears the user's zoom. The edge codes, fling runnable and
 * intercept flags are package fields shared with the gesture classes between events.
 */
package com.norveza.platform.widgets.quark.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * The zoom and pan engine of {@link PhotoView}, after the PhotoView library by Chris Banes
 * (Apache 2.0). The image is drawn through base matrix (fitting, from the scale type) times
 * supplementary matrix (the user's zoom and pan). Pinches may go down to smallScale and up to
 * largeScale; on release the scale springs back into minScale..maxScale. Double tap steps through
 * mid, max and min scale when enabled. Drags and flings are run by {@link TouchGestureHandler},
 * which works on the package fields below.
 */
class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    /**
     * Edge codes that checkMatrixBounds writes per axis. NONE means the image overflows both
     * sides, START or END names the side that was just clamped, and BOTH means the image fits
     * inside the view on that axis.
     */
    static final int EDGE_NONE = -1;
    static final int EDGE_START = 0;
    static final int EDGE_END = 1;
    static final int EDGE_BOTH = 2;

    /**
     * Milliseconds per animated zoom; AnimatedZoomRunnable measures elapsed wall-clock time
     * against this.
     */
    private static final int ZOOM_DURATION = 200;

    final ImageView imageView;
    /**
     * onTouch reads this handler's scaling and dragging state both before and after passing it
     * each event.
     */
    final TouchGestureHandler scaleDragDetector;
    /**
     * Holds the user's zoom and pan, applied after the fit. resetMatrix clears it, so after a new
     * fit the scale reads 1.
     */
    final Matrix suppMatrix = new Matrix();
    /**
     * Cancelled and cleared on every ACTION_DOWN, so a new touch stops a running fling.
     */
    FlingRunnable currentFlingRunnable;
    DragListener onDragListener;
    boolean allowParentInterceptOnEdge = true;
    /**
     * onTouch sets this true when neither scaling nor dragging was active before or after the last
     * event.
     */
    boolean blockParentIntercept;
    boolean disallowParentIntercept;
    /**
     * Both start as EDGE_BOTH, so until the first bounds check the image counts as fitting on each
     * axis.
     */
    int horizontalScrollEdge = EDGE_BOTH;
    int verticalScrollEdge = EDGE_BOTH;

    private final Matrix baseMatrix = new Matrix();
    /**
     * Reused buffer for baseMatrix times suppMatrix. getImageMatrix hands out this same instance,
     * so its contents change on the next rebuild.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused by getDisplayRect; each call overwrites the rect that the previous call returned.
     */
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];
    private final GestureDetector gestureDetector;
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    /**
     * Scale levels in non-decreasing order. A pinch may range from smallScale to largeScale, a
     * release springs back into minScale..maxScale, and midScale is the first double-tap step.
     * With these defaults a pinch can reach 3.6, and on release it animates back to 3.
     */
    private float smallScale = 1f;
    private float minScale = 1f;
    private float midScale = 1.75f;
    private float maxScale = 3f;
    private float largeScale = 4f;
    private boolean zoomEnabled = true;
    private boolean doubleTapZoomable = true;
    /**
     * Falls to the default branch of updateBaseMatrix, which uses ScaleToFit.CENTER: the whole
     * image, aspect kept, centred.
     */
    private ScaleType scaleType = ScaleType.FIT_CENTER;

    private ScaleChangeListener scaleChangeListener;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    private final GestureDetector.SimpleOnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Only reached while double tap is on; otherwise onSingleTapUp clicks at once.
                    return performClick();
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // While double tap is on, this returns false without clicking, so the click
                    // waits for onSingleTapConfirmed and the first tap of a double tap does not
                    // also click.
                    return !doubleTapZoomable && performClick();
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (longClickListener != null) {
                        // The long press goes only to the listener held here, with the image view
                        // as its argument.
                        longClickListener.onLongClick(imageView);
                    }
                }

                @Override
                public boolean onDoubleTap(MotionEvent ev) {
                    if (!doubleTapZoomable) {
                        return false;
                    }
                    float scale = getScale();
                    float x = ev.getX();
                    float y = ev.getY();
                    // Steps through the levels: below mid goes to mid, below max goes to max,
                    // otherwise back to min. With defaults, 1 goes to 1.75, 1.75 to 3 and 3 to 1,
                    // and a pinched 2 jumps to 3. Each zoom centres on the tapped point.
                    if (scale < midScale) {
                        setScale(midScale, x, y, true);
                    } else if (scale < maxScale) {
                        setScale(maxScale, x, y, true);
                    } else {
                        setScale(minScale, x, y, true);
                    }
                    return true;
                }
            };

    PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // Takes the view's single touch listener slot; a later setOnTouchListener on the view
        // would cut off every gesture here.
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        Context context = imageView.getContext();
        scaleDragDetector = new TouchGestureHandler(context, new AttacherGestureListener(this));
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setOnDoubleTapListener(gestureListener);
    }

    /**
     * Its return value becomes the tap callback's handled result, so a tap with no listener is
     * reported as unhandled.
     */
    private boolean performClick() {
        if (clickListener != null) {
            clickListener.onClick(imageView);
            return true;
        }
        return false;
    }

    void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    void setOnLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    void setOnDragListener(DragListener listener) {
        this.onDragListener = listener;
    }

    void setOnScaleChangeListener(ScaleChangeListener listener) {
        this.scaleChangeListener = listener;
    }

    void setAllowParentInterceptOnEdge(boolean allow) {
        this.allowParentInterceptOnEdge = allow;
    }

    void setDisallowParentIntercept(boolean disallow) {
        this.disallowParentIntercept = disallow;
    }

    void setDoubleTapZoomable(boolean zoomable) {
        this.doubleTapZoomable = zoomable;
        // With the double-tap listener removed, GestureDetector no longer waits for a second tap.
        // onSingleTapConfirmed then stops firing and onSingleTapUp takes over clicks.
        gestureDetector.setOnDoubleTapListener(zoomable ? gestureListener : null);
    }

    boolean isDoubleTapZoomable() {
        return doubleTapZoomable;
    }

    void setZoomable(boolean zoomable) {
        zoomEnabled = zoomable;
        // Turning zoom off drops any zoom and pan through resetMatrix; turning it on rebuilds the
        // fit.
        update();
    }

    boolean isZoomable() {
        return zoomEnabled;
    }

    /**
     * Sets all scale levels at once; they must not decrease from small to large, or the call is
     * ignored.
     */
    void setScaleRange(float small, float min, float mid, float max, float large) {
        // For example (1, 2, 1.5, 3, 4) is ignored because min exceeds mid. Equal neighbours such
        // as (1, 1, 1, 1, 1) are accepted and lock the zoom at 1.
        if (small > min || min > mid || mid > max || max > large) {
            return;
        }
        smallScale = small;
        minScale = min;
        midScale = mid;
        maxScale = max;
        largeScale = large;
        // A zoom left outside the new range snaps to the nearer bound without animation; at scale
        // 3.5 with a new max of 2 it becomes 2.
        float scale = getScale();
        if (scale < minScale || scale > maxScale) {
            setScale(Math.max(minScale, Math.min(scale, maxScale)), false);
        }
    }

    float getSmallScale() {
        return smallScale;
    }

    /** Values above minScale are lowered to it. */
    void setSmallScale(float small) {
        // Keeps smallScale no larger than minScale; with minScale 1, setSmallScale(1.5) stores 1.
        smallScale = Math.min(small, minScale);
    }

    float getMinScale() {
        return minScale;
    }

    float getMidScale() {
        return midScale;
    }

    float getMaxScale() {
        return maxScale;
    }

    ScaleType getScaleType() {
        return scaleType;
    }

    void setScaleType(ScaleType type) {
        // A null or unchanged type is skipped, because update would otherwise rebuild the fit and
        // clear the user's zoom.
        if (type != null && type != scaleType) {
            scaleType = type;
            update();
        }
    }

    /** The zoom relative to the fitted size (1 = fitted). */
    float getScale() {
        // Length of suppMatrix's first column. For a plain uniform zoom skewY is 0 and this is
        // just scaleX, for example 2 after zooming to 2.
        float scaleX = getValue(suppMatrix, Matrix.MSCALE_X);
        float skewY = getValue(suppMatrix, Matrix.MSKEW_Y);
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }

    void setScale(float scale, boolean animate) {
        // The focal point is half of the view's right and bottom coordinates.
        setScale(scale, imageView.getRight() / 2f, imageView.getBottom() / 2f, animate);
    }

    void setScale(float scale, float focalX, float focalY, boolean animate) {
        if (animate) {
            // The animated path starts from the current scale and keeps the focal point fixed
            // across frames.
            imageView.post(new AnimatedZoomRunnable(getScale(), scale, focalX, focalY));
        } else {
            // setScale replaces all of suppMatrix, pan included, and the bounds clamp then
            // re-centres or limits the result.
            suppMatrix.setScale(scale, scale, focalX, focalY);
            checkAndDisplayMatrix();
        }
    }

    /** The drawn image's bounds in view coordinates, or null without a drawable. */
    RectF getDisplayRect() {
        // The clamp runs first and may translate suppMatrix without pushing it to the view, so the
        // rect reflects the corrected position.
        checkMatrixBounds();
        return getDisplayRect(getDrawMatrix());
    }

    Matrix getImageMatrix() {
        return drawMatrix;
    }

    /** Called by {@link AttacherGestureListener} for each pinch step. */
    void onScale(float scaleFactor, float focusX, float focusY, float dx, float dy) {
        float scale = getScale();
        // A step passes only while inside the pinch limits or moving back toward them. At scale 4
        // with largeScale 4, a factor of 1.1 is dropped but 0.9 is applied. A single step can
        // overshoot a limit, for example 3.9 × 1.1 = 4.29.
        if ((scale < largeScale || scaleFactor < 1f) && (scale > smallScale || scaleFactor > 1f)) {
            if (scaleChangeListener != null) {
                // The listener is told before the matrix changes, so a getScale call inside it
                // still returns the old scale.
                scaleChangeListener.onScaleChanged(scaleFactor, focusX, focusY);
            }
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            // The pan comes after the scale, so a two-finger move zooms about the focus and also
            // shifts the image.
            suppMatrix.postTranslate(dx, dy);
            checkAndDisplayMatrix();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // With zoom off or no drawable it returns false, leaving the event to the view's own
        // handling.
        if (!zoomEnabled || !hasDrawable((ImageView) v)) {
            return false;
        }
        boolean handled = false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = v.getParent();
                if (parent != null) {
                    // Tells a parent such as a pager not to intercept, starting from the first
                    // finger down.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                cancelFling();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Spring back into the allowed range around the image centre.
                float scale = getScale();
                // Springs back only from outside min..max, to the nearer bound, around the image
                // centre. A release at 0.8 with minScale 1 animates from 0.8 to 1.
                if (scale < minScale || scale > maxScale) {
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        float target = scale < minScale ? minScale : maxScale;
                        v.post(new AnimatedZoomRunnable(scale, target, rect.centerX(), rect.centerY()));
                        handled = true;
                    }
                }
                break;
            default:
                break;
        }
        // State is read both before and after the event, so a gesture that ends on this event
        // still counts as scaling or dragging.
        boolean wasScaling = scaleDragDetector.isScaling();
        boolean wasDragging = scaleDragDetector.isDragging();
        handled = scaleDragDetector.onTouch(ev) || handled;
        boolean didntScale = !wasScaling && !scaleDragDetector.isScaling();
        boolean didntDrag = !wasDragging && !scaleDragDetector.isDragging();
        blockParentIntercept = didntScale && didntDrag;
        // The tap detector runs after the scale and drag handler and receives every event, those
        // during a pinch included.
        if (gestureDetector.onTouchEvent(ev)) {
            handled = true;
        }
        return handled;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only real bounds changes rebuild the fit, which clears the zoom; a relayout with the
        // same bounds keeps the user's zoom.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            updateBaseMatrix(imageView.getDrawable());
        }
    }

    /** Refits the image; call after the drawable or the scale type changed. */
    void update() {
        if (zoomEnabled) {
            // ImageView uses the image matrix only in MATRIX mode.
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            updateBaseMatrix(imageView.getDrawable());
        } else {
            resetMatrix();
        }
    }

    void checkAndDisplayMatrix() {
        // Returns false without a drawable, and then the view's matrix is left unchanged.
        if (checkMatrixBounds()) {
            imageView.setImageMatrix(getDrawMatrix());
        }
    }

    private void cancelFling() {
        if (currentFlingRunnable != null) {
            currentFlingRunnable.cancelFling();
            currentFlingRunnable = null;
        }
    }

    private Matrix getDrawMatrix() {
        // The base is copied first and suppMatrix is post-concatenated, so the fit comes first and
        // the zoom and pan act in view coordinates.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private void resetMatrix() {
        suppMatrix.reset();
        imageView.setImageMatrix(getDrawMatrix());
        // Run after display; for a fresh fit this records the edge codes.
        checkMatrixBounds();
    }

    private RectF getDisplayRect(Matrix matrix) {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the intrinsic size through the matrix: a 200×100 drawable under scale 2 and
        // translate (10, 0) gives (10, 0, 410, 200).
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        return displayRect;
    }

    /**
     * Keeps the image inside the view: centred (or start/end aligned per scale type) when smaller
     * than the view, and with no gap at the edges when larger. Records which edges are reached.
     */
    private boolean checkMatrixBounds() {
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return false;
        }
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0;
        float deltaY = 0;
        int viewHeight = getViewHeight();
        // Vertical example for FIT_CENTER in an 800-high view: an image 600 high with its top at
        // 50 gets deltaY = (800 − 600) / 2 − 50 = 50, so its top moves to 100. An image 1200 high
        // with its top at 30 gets deltaY −30 and the START edge.
        if (height <= viewHeight) {
            switch (scaleType) {
                case FIT_START:
                // FIT_WIDTH_START is top-aligned here, but the horizontal switch below has no case
                // for it, so it is centred horizontally.
                case FIT_WIDTH_START:
                    deltaY = -rect.top;
                    break;
                case FIT_END:
                    deltaY = viewHeight - height - rect.top;
                    break;
                default:
                    deltaY = (viewHeight - height) / 2 - rect.top;
                    break;
            }
            verticalScrollEdge = EDGE_BOTH;
        } else if (rect.top > 0) {
            verticalScrollEdge = EDGE_START;
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            verticalScrollEdge = EDGE_END;
            deltaY = viewHeight - rect.bottom;
        } else {
            verticalScrollEdge = EDGE_NONE;
        }
        int viewWidth = getViewWidth();
        if (width <= viewWidth) {
            switch (scaleType) {
                case FIT_START:
                    deltaX = -rect.left;
                    break;
                case FIT_END:
                    deltaX = viewWidth - width - rect.left;
                    break;
                default:
                    deltaX = (viewWidth - width) / 2 - rect.left;
                    break;
            }
            horizontalScrollEdge = EDGE_BOTH;
        } else if (rect.left > 0) {
            horizontalScrollEdge = EDGE_START;
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            horizontalScrollEdge = EDGE_END;
            deltaX = viewWidth - rect.right;
        } else {
            horizontalScrollEdge = EDGE_NONE;
        }
        // A single translation corrects both axes; once a drawable exists this returns true.
        suppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }

    private void updateBaseMatrix(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        float viewWidth = getViewWidth();
        float viewHeight = getViewHeight();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        baseMatrix.reset();
        // Before layout, or for a drawable without an intrinsic size, baseMatrix stays identity
        // and only the zoom is reset.
        if (viewWidth <= 0 || viewHeight <= 0 || drawableWidth <= 0 || drawableHeight <= 0) {
            resetMatrix();
            return;
        }
        // Example for the cases below: a 400×800 view and a 200×100 drawable give widthScale 2 and
        // heightScale 8.
        float widthScale = viewWidth / drawableWidth;
        float heightScale = viewHeight / drawableHeight;
        switch (scaleType) {
            case CENTER:
                // No scaling, only centring; the example is shifted by (100, 350).
                baseMatrix.postTranslate((viewWidth - drawableWidth) / 2f, (viewHeight - drawableHeight) / 2f);
                break;
            case CENTER_CROP: {
                // Uses the larger factor so the image covers the view: scale 8 makes it 1600×800,
                // shifted by (−600, 0).
                float scale = Math.max(widthScale, heightScale);
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f,
                        (viewHeight - drawableHeight * scale) / 2f);
                break;
            }
            case CENTER_INSIDE: {
                // Capped at 1 so the image is never enlarged; the example gives min(1, 2, 8) = 1,
                // the same as CENTER.
                float scale = Math.min(1f, Math.min(widthScale, heightScale));
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f,
                        (viewHeight - drawableHeight * scale) / 2f);
                break;
            }
            case FIT_WIDTH_START:
                // Scales to the view width with the top-left corner at the origin;
                // checkMatrixBounds then top-aligns an image shorter than the view.
                baseMatrix.postScale(widthScale, widthScale);
                break;
            default: {
                RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
                RectF dst = new RectF(0, 0, viewWidth, viewHeight);
                Matrix.ScaleToFit fit;
                switch (scaleType) {
                    case FIT_START:
                        fit = Matrix.ScaleToFit.START;
                        break;
                    case FIT_END:
                        fit = Matrix.ScaleToFit.END;
                        break;
                    case FIT_XY:
                        fit = Matrix.ScaleToFit.FILL;
                        break;
                    default:
                        fit = Matrix.ScaleToFit.CENTER;
                        break;
                }
                // For FIT_CENTER the example scales by 2 to 400×200 and centres it at y = 300.
                baseMatrix.setRectToRect(src, dst, fit);
                break;
            }
        }
        // Clears the user's zoom so the new fit starts at scale 1.
        resetMatrix();
    }

    private int getViewWidth() {
        // Width inside the padding, the box that the fit and the bounds checks work in.
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private int getViewHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }

    private float getValue(Matrix matrix, int whichValue) {
        matrix.getValues(matrixValues);
        return matrixValues[whichValue];
    }

    private static boolean hasDrawable(ImageView imageView) {
        return imageView.getDrawable() != null;
    }

    /**
     * Moves the zoom toward its target over ZOOM_DURATION. On each frame it applies the ratio of
     * the wanted scale to the current scale about a fixed focal point.
     */
    private class AnimatedZoomRunnable implements Runnable {
        private final float focalX;
        private final float focalY;
        private final long startTime;
        private final float zoomStart;
        private final float zoomEnd;

        AnimatedZoomRunnable(float currentZoom, float targetZoom, float focalX, float focalY) {
            this.focalX = focalX;
            this.focalY = focalY;
            this.startTime = System.currentTimeMillis();
            this.zoomStart = currentZoom;
            this.zoomEnd = targetZoom;
        }

        @Override
        public void run() {
            // Elapsed fraction, capped at 1 so the last frame lands exactly on zoomEnd.
            float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) ZOOM_DURATION);
            t = interpolator.getInterpolation(t);
            float scale = zoomStart + t * (zoomEnd - zoomStart);
            float current = getScale();
            // A zero scale is skipped because it would be used as a divisor.
            if (current > 0) {
                // It is a ratio rather than an absolute scale, so pans and bounds corrections
                // between frames are kept. To reach 1.5 from 1.2 it posts a scale of 1.25.
                float delta = scale / current;
                suppMatrix.postScale(delta, delta, focalX, focalY);
                checkAndDisplayMatrix();
            }
            if (t < 1f) {
                // Reposts itself each frame until t reaches 1.
                imageView.postOnAnimation(this);
            }
        }
    }

    /** Scrolls the zoomed image after a fling; velocities are already in content direction. */
    class FlingRunnable implements Runnable {
        private final OverScroller scroller;
        private int currentX;
        private int currentY;

        FlingRunnable(Context context) {
            scroller = new OverScroller(context);
        }

        void cancelFling() {
            scroller.forceFinished(true);
        }

        void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            // Scroll position is how far the image's left edge lies left of the view; a rect.left
            // of −150 gives startX 150.
            int startX = Math.round(-rect.left);
            int minX;
            int maxX;
            int minY;
            int maxY;
            // An image 1000 wide in a 400-wide view can scroll from 0 to 600. An image that fits
            // collapses its range to the current position, so that axis does not move.
            if (viewWidth < rect.width()) {
                minX = 0;
                maxX = Math.round(rect.width() - viewWidth);
            } else {
                minX = maxX = startX;
            }
            int startY = Math.round(-rect.top);
            if (viewHeight < rect.height()) {
                minY = 0;
                maxY = Math.round(rect.height() - viewHeight);
            } else {
                minY = maxY = startY;
            }
            currentX = startX;
            currentY = startY;
            if (startX != maxX || startY != maxY) {
                // Both overscroll distances are 0, so the scroll stops exactly at the image edges.
                scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
            }
        }

        @Override
        public void run() {
            // Stops once the scroll has finished or cancelFling forced it to finish.
            if (scroller.isFinished()) {
                return;
            }
            if (scroller.computeScrollOffset()) {
                int newX = scroller.getCurrX();
                int newY = scroller.getCurrY();
                // Moves the image by the change in scroll position, in the opposite direction: a
                // scroll increase of 10 shifts the image 10 left or up.
                suppMatrix.postTranslate(currentX - newX, currentY - newY);
                checkAndDisplayMatrix();
                currentX = newX;
                currentY = newY;
                // Reschedules itself on each animation frame while the scroller reports movement.
                imageView.postOnAnimation(this);
            }
        }
    }
}
