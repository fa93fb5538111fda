/*
 * Shows a bitmap fitted and centred in the view with a crop frame, and turns and crops it.
 * layoutImage builds imageMatrix (turn by drawnAngle, fit scale, centring) and imageRect, the
 * picture's on-screen bounds. resetFrame, touch drags and setCropRect then change frameRect, which
 * every drag keeps inside imageRect. The load and crop requests decode or crop on the work thread
 * and return their results on the UI thread. A crop maps frameRect back through the inverse of
 * imageMatrix, so the matrix and the frame must describe the same layout when execute is called.
 */
package com.alrivik.feature.study.cropview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ucweb.common.util.thread.ThreadManager;

import java.io.InputStream;

import cropcallback.CropFrameCallback;
import cropcallback.ImageLoadCallback;
import cropcore.CropCallback;

/**
 * Shows a picture with a crop frame the user drags (its corners, or the whole frame), turns the
 * picture by quarter turns, and crops the picture to the frame. The picture is loaded and cropped
 * off the main thread.
 */
public class CropImageView extends View {

    /** How the frame may be shaped. */
    public enum CropMode {
        /** Any size and aspect ratio. */
        FREE
    }

    /** When a part of the frame (guide lines, handles, the dimmed outside) shows. */
    public enum ShowMode {
        /**
         * onDraw draws a part only for this value; any other value hides that part.
         */
        SHOW_ALWAYS,
        NOT_SHOW
    }

    /** A turn of the picture, clockwise. */
    public enum RotateDegrees {
        /**
         * The only turn offered; rotateImage adds its value to angle modulo 360, so four turns
         * come back to 0.
         */
        ROTATE_90D(90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Corner targets are 0 to 3 (see findTouchTarget), so the whole-frame drag takes 4 and no
     * target is -1.
     */
    private static final int TOUCH_NONE = -1;
    private static final int TOUCH_FRAME = 4;
    private static final long ROTATE_ANIMATION_DURATION = 150L;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Maps bitmap pixels to view coordinates; rebuilt by layoutImage and inverted when a crop
     * starts.
     */
    private final Matrix imageMatrix = new Matrix();
    /**
     * The bitmap's bounds mapped by imageMatrix. It is empty while there is no bitmap or the area
     * inside the padding has no size, and setCropRect and getShownCropRect treat empty as not laid
     * out.
     */
    private final RectF imageRect = new RectF();
    /**
     * The crop frame in view coordinates; resetFrame sets it to imageRect and moveFrame keeps it
     * inside.
     */
    private final RectF frameRect = new RectF();
    /**
     * Reused by onDraw on each draw and reset before it is refilled.
     */
    private final Path overlayPath = new Path();

    @Nullable
    private Bitmap imageBitmap;
    @Nullable
    private Bitmap cornerBitmap;
    @Nullable
    private CropFrameCallback cropFrameCallback;
    private CropMode cropMode = CropMode.FREE;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
    private ShowMode overlayShowMode = ShowMode.SHOW_ALWAYS;
    private int overlayColor = 0xBB000000;
    /**
     * Set from dp in the constructor. A new value applies to later drags and setCropRect calls,
     * not to the frame as it stands.
     */
    private float minOffset;
    private float handleRadius;
    /**
     * The radius around each corner within which a press grabs that corner; at the defaults it is
     * three times the handle's drawn radius.
     */
    private float touchSlop;
    /**
     * Turns only the corner mark in onDraw; it has no effect on imageMatrix or on crops.
     */
    private int cameraRotate;
    private boolean animationEnabled = true;
    /**
     * Used both to sample down non-thumbnail loads and to scale down crops; 0 disables the limit
     * on that side.
     */
    private int outputMaxWidth;
    private int outputMaxHeight;
    /** The picture's turn in degrees; the drawn turn follows it, animated when enabled. */
    private float angle;
    /**
     * The turn imageMatrix is built from. During an animation it runs from the old angle to the
     * old angle plus 90, so it can reach 360 while angle is already 0.
     */
    private float drawnAngle;
    @Nullable
    private ValueAnimator rotateAnimator;

    /** A crop rect set before the view was laid out, applied once it is. */
    @Nullable
    private RectF pendingCropRect;

    /**
     * The part grabbed by the current gesture, chosen on ACTION_DOWN and cleared on up or cancel;
     * lastX and lastY hold the previous pointer position, so each move applies only its own delta.
     */
    private int touchTarget = TOUCH_NONE;
    private float lastX;
    private float lastY;

    /**
     * Sizes are given in dp and turned into pixels with the display density; for example, at
     * density 3 the frame can't shrink below 150 px and a corner grabs within 72 px.
     */
    public CropImageView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        minOffset = 50 * density;
        handleRadius = 8 * density;
        touchSlop = 24 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        framePaint.setColor(Color.WHITE);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(density / 2);
        guidePaint.setColor(0xAAFFFFFF);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(Color.WHITE);
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setColor(overlayColor);
    }

    /**
     * Through resetFrame, any mode change puts the frame back around the whole picture.
     */
    public void setCropMode(CropMode mode) {
        this.cropMode = mode;
        resetFrame();
    }

    public void setGuideShowMode(ShowMode mode) {
        this.guideShowMode = mode;
        invalidate();
    }

    public void setHandleShowMode(ShowMode mode) {
        this.handleShowMode = mode;
        invalidate();
    }

    public void setOverlayShowMode(ShowMode mode) {
        this.overlayShowMode = mode;
        invalidate();
    }

    public void setHandleColor(int color) {
        handlePaint.setColor(color);
        invalidate();
    }

    public void setOverlayColor(int color) {
        this.overlayColor = color;
        overlayPaint.setColor(color);
        invalidate();
    }

    /** The smallest width and height the frame can be dragged to, in pixels. */
    public void setMinOffset(float minOffset) {
        this.minOffset = minOffset;
    }

    /** The mark drawn at the frame's top-left corner. */
    public void setCornerBitmap(@Nullable Bitmap bitmap) {
        this.cornerBitmap = bitmap;
        invalidate();
    }

    /** The turn the photo was shot at; the corner mark is turned with it. */
    public void setCameraRotate(int rotate) {
        this.cameraRotate = rotate;
        invalidate();
    }

    public void setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
    }

    /** The largest size a cropped picture comes out at; 0 leaves that side free. */
    public void setOutputMaxSize(int maxWidth, int maxHeight) {
        this.outputMaxWidth = maxWidth;
        this.outputMaxHeight = maxHeight;
    }

    public void setCropFrameCallback(@Nullable CropFrameCallback callback) {
        this.cropFrameCallback = callback;
    }

    /** The picture's turn, in degrees (0, 90, 180 or 270). */
    public float getAngle() {
        return angle;
    }

    @Nullable
    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    /** Shows the picture, unturned, with the frame around all of it. */
    public void setImageBitmap(@Nullable Bitmap bitmap) {
        // A running animation would keep writing drawnAngle and resetting the frame for the old
        // picture, so it is stopped first.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        this.imageBitmap = bitmap;
        // A crop rect waiting for layout belonged to the old picture, so it is dropped.
        this.pendingCropRect = null;
        this.angle = 0;
        this.drawnAngle = 0;
        // layoutImage must run before resetFrame, which copies the fresh imageRect into the frame.
        layoutImage();
        resetFrame();
    }

    /** Sets the frame to a rect of the picture (in its pixels), kept inside the picture. */
    public void setCropRect(@NonNull RectF rect) {
        if (imageBitmap == null) {
            return;
        }
        // There is no layout yet, so a copy is kept for onSizeChanged to apply.
        if (imageRect.isEmpty()) {
            pendingCropRect = new RectF(rect);
            return;
        }
        RectF mapped = new RectF(rect);
        // mapRect takes the rect through the turn, fit and centring into view coordinates, so the
        // rect is read in the bitmap's unturned pixels.
        imageMatrix.mapRect(mapped);
        mapped.intersect(imageRect);
        // A rect smaller than minOffset on either side after clipping to the picture is ignored,
        // and the frame stays as it was.
        if (mapped.width() < minOffset || mapped.height() < minOffset) {
            return;
        }
        frameRect.set(mapped);
        invalidate();
    }

    /**
     * The frame in the pixels of the picture as it is shown, turned: after a quarter turn its
     * width runs along the bitmap's height. Empty while there is no picture or no layout.
     */
    @NonNull
    public RectF getShownCropRect() {
        RectF rect = new RectF();
        Bitmap bitmap = imageBitmap;
        if (bitmap == null || imageRect.isEmpty()) {
            return rect;
        }
        // A 4000x3000 bitmap turned 90 shows 3000 wide; fitted to an imageRect 600 wide, scale is
        // 5, so a frame edge 100 view px right of the picture's left edge comes out at 500.
        boolean sideways = angle % 180 != 0;
        float shownWidth = sideways ? bitmap.getHeight() : bitmap.getWidth();
        float scale = shownWidth / imageRect.width();
        rect.set((frameRect.left - imageRect.left) * scale, (frameRect.top - imageRect.top) * scale,
                (frameRect.right - imageRect.left) * scale, (frameRect.bottom - imageRect.top) * scale);
        return rect;
    }

    /** Turns the picture; the frame goes back around all of it. */
    public void rotateImage(RotateDegrees degrees) {
        // angle changes at once, so getAngle and a crop started during the animation already see
        // the new turn.
        float from = angle;
        angle = (angle + degrees.getValue()) % 360;
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        if (animationEnabled && imageBitmap != null) {
            // The animation target is not reduced modulo 360, so a turn from 270 runs on to 360
            // instead of spinning back to 0; at 360 the matrix equals that of 0.
            float to = from + degrees.getValue();
            rotateAnimator = ValueAnimator.ofFloat(from, to);
            rotateAnimator.setDuration(ROTATE_ANIMATION_DURATION);
            // Each animation frame rebuilds the matrix and puts the frame around the whole
            // picture, so the frame follows the turning picture.
            rotateAnimator.addUpdateListener(animation -> {
                drawnAngle = (Float) animation.getAnimatedValue();
                layoutImage();
                resetFrame();
            });
            rotateAnimator.start();
        } else {
            // Without animation, or with no bitmap, the drawn turn jumps straight to the new
            // angle.
            drawnAngle = angle;
            layoutImage();
            resetFrame();
        }
    }

    /** Loads the picture at the uri (a file or content uri). */
    @NonNull
    public LoadRequest load(@NonNull Uri uri) {
        return new LoadRequest(uri, null);
    }

    /** Shows a picture already in memory. */
    @NonNull
    public LoadRequest load(@NonNull Bitmap bitmap) {
        return new LoadRequest(null, bitmap);
    }

    /** Crops the picture at the uri, or the one shown when it is null, to the frame. */
    @NonNull
    public CropRequest crop(@Nullable Uri sourceUri) {
        return new CropRequest(sourceUri);
    }

    /** A load of the picture to show. */
    public class LoadRequest {
        @Nullable
        private final Uri uri;
        @Nullable
        private final Bitmap bitmap;
        private boolean useThumbnail;

        LoadRequest(@Nullable Uri uri, @Nullable Bitmap bitmap) {
            this.uri = uri;
            this.bitmap = bitmap;
        }

        /** Decodes the picture only as large as the view shows it, not at the output size. */
        public LoadRequest useThumbnail(boolean useThumbnail) {
            this.useThumbnail = useThumbnail;
            return this;
        }

        /**
         * A bitmap given directly is shown synchronously on the caller's thread. A uri is decoded
         * on the work thread, then shown, with the callback run, on the UI thread.
         */
        public void execute(@Nullable ImageLoadCallback callback) {
            if (bitmap != null) {
                setImageBitmap(bitmap);
                if (callback != null) {
                    callback.onSuccess();
                }
                return;
            }
            // For a thumbnail the view's current size is the limit. Before layout that size is 0,
            // and decode then skips sampling, as it does when either output limit is 0.
            int maxWidth = useThumbnail ? getWidth() : outputMaxWidth;
            int maxHeight = useThumbnail ? getHeight() : outputMaxHeight;
            ThreadManager.post(ThreadManager.THREAD_WORK, () -> {
                try {
                    Bitmap decoded = decode(uri, maxWidth, maxHeight);
                    ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                        setImageBitmap(decoded);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    });
                } catch (Throwable e) {
                    if (callback != null) {
                        ThreadManager.post(ThreadManager.THREAD_UI, () -> callback.onError(e));
                    }
                }
            });
        }
    }

    /** A crop of the picture to the frame as it is now. */
    public class CropRequest {
        @Nullable
        private final Uri sourceUri;

        CropRequest(@Nullable Uri sourceUri) {
            this.sourceUri = sourceUri;
        }

        public void execute(@Nullable CropCallback callback) {
            Bitmap shown = imageBitmap;
            // With neither a uri nor a shown picture there is nothing to crop; this error is
            // reported on the calling thread, not posted.
            if (sourceUri == null && shown == null) {
                if (callback != null) {
                    callback.onError(new IllegalStateException("no image to crop"));
                }
                return;
            }
            // The frame is taken into the shown picture's pixels now, before the user moves it.
            Matrix inverse = new Matrix();
            imageMatrix.invert(inverse);
            RectF bitmapFrame = new RectF(frameRect);
            // The inverse undoes the centring, fit scale and turn, so bitmapFrame ends in the
            // shown bitmap's own unturned pixels, the space cropBitmap cuts from.
            inverse.mapRect(bitmapFrame);
            // Captured together with the angle, so the work thread uses the values of this moment.
            // shownWidth is 0 with no picture shown, which leaves the region unscaled.
            int shownWidth = shown != null ? shown.getWidth() : 0;
            float cropAngle = angle;
            ThreadManager.post(ThreadManager.THREAD_WORK, () -> {
                try {
                    Bitmap source = sourceUri != null ? decode(sourceUri, 0, 0) : shown;
                    RectF region = new RectF(bitmapFrame);
                    if (sourceUri != null && shownWidth > 0) {
                        // The uri is decoded at full size because limits of 0 skip sampling, so
                        // the region is scaled up to match: a frame in a 1000 px wide shown
                        // bitmap, cut from a 4000 px wide source, is multiplied by 4.
                        float scale = source.getWidth() / (float) shownWidth;
                        region.set(region.left * scale, region.top * scale, region.right * scale, region.bottom * scale);
                    }
                    Bitmap cropped = cropBitmap(source, region, cropAngle);
                    ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                        if (callback != null) {
                            callback.onCropped(new CropCallback.CropResult(cropped));
                        }
                    });
                } catch (Throwable e) {
                    if (callback != null) {
                        ThreadManager.post(ThreadManager.THREAD_UI, () -> callback.onError(e));
                    }
                }
            });
        }
    }

    /**
     * Rounds the region to whole pixels and clips it to the source; a region with nothing left
     * inside throws, and execute passes that to onError.
     */
    private Bitmap cropBitmap(Bitmap source, RectF region, float turn) {
        int left = Math.max(0, Math.round(region.left));
        int top = Math.max(0, Math.round(region.top));
        int right = Math.min(source.getWidth(), Math.round(region.right));
        int bottom = Math.min(source.getHeight(), Math.round(region.bottom));
        if (right <= left || bottom <= top) {
            throw new IllegalStateException("crop frame is outside the image");
        }
        int width = right - left;
        int height = bottom - top;
        // The output size is measured after the turn. A 3000x2000 region turned 90 comes out
        // 2000x3000, so with limits 1080x1920 the scale is min(1080/2000, 1920/3000) = 0.54; the
        // scale only ever shrinks.
        boolean sideways = turn % 180 != 0;
        int outWidth = sideways ? height : width;
        int outHeight = sideways ? width : height;
        float scale = 1f;
        if (outputMaxWidth > 0 && outWidth > outputMaxWidth) {
            scale = Math.min(scale, outputMaxWidth / (float) outWidth);
        }
        if (outputMaxHeight > 0 && outHeight > outputMaxHeight) {
            scale = Math.min(scale, outputMaxHeight / (float) outHeight);
        }
        Matrix matrix = new Matrix();
        // createBitmap applies this matrix to the cut-out region, turning and scaling it in one
        // filtered pass.
        matrix.postRotate(turn);
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(source, left, top, width, height, matrix, true);
    }

    /** Decodes the picture, sampled down to fit the size when one is given. */
    private Bitmap decode(Uri uri, int maxWidth, int maxHeight) throws Exception {
        // The first pass reads only the size. The stream is opened again for the real decode
        // because the first read consumes it.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int sample = 1;
        // inSampleSize doubles while the picture halved once more would still reach its limit on
        // either side, so the result keeps at least one side at or above its limit. For 4000x3000
        // with limits 1080x1920, 2000 >= 1080 gives 2; then 1000 and 750 are both under the
        // limits, so the picture decodes at 2000x1500.
        if (maxWidth > 0 && maxHeight > 0) {
            while (bounds.outWidth / (sample * 2) >= maxWidth || bounds.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        // decodeStream returns null for data it cannot decode; that becomes an exception, so
        // callers reach onError.
        if (bitmap == null) {
            throw new IllegalArgumentException("cannot decode " + uri);
        }
        return bitmap;
    }

    /** Fits the turned picture into the view inside its padding, centred. */
    private void layoutImage() {
        imageMatrix.reset();
        imageRect.setEmpty();
        Bitmap bitmap = imageBitmap;
        int areaWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int areaHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || areaWidth <= 0 || areaHeight <= 0) {
            return;
        }
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The bitmap is turned about its centre first, so the turned bounds give the size to fit:
        // a 4000x3000 bitmap turned 90 measures 3000x4000.
        imageMatrix.postRotate(drawnAngle, bounds.centerX(), bounds.centerY());
        RectF turned = new RectF(bounds);
        imageMatrix.mapRect(turned);
        // The smaller ratio fits both sides inside the padded area at the picture's own aspect
        // ratio; it can scale up as well as down.
        float scale = Math.min(areaWidth / turned.width(), areaHeight / turned.height());
        imageMatrix.postScale(scale, scale, turned.centerX(), turned.centerY());
        float centerX = getPaddingLeft() + areaWidth / 2f;
        float centerY = getPaddingTop() + areaHeight / 2f;
        // Moving the turned centre to the area's centre leaves equal margins on the looser side.
        imageMatrix.postTranslate(centerX - turned.centerX(), centerY - turned.centerY());
        imageRect.set(bounds);
        imageMatrix.mapRect(imageRect);
    }

    /**
     * Puts the frame around the whole shown picture, or empties the frame when imageRect is empty.
     */
    private void resetFrame() {
        frameRect.set(imageRect);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fitted picture depends on the view size, so a size change rebuilds the layout and
        // resets the frame.
        layoutImage();
        resetFrame();
        RectF pending = pendingCropRect;
        // Cleared before the call, so that if setCropRect stores the rect again because the view
        // still has no usable area, the new copy is kept.
        pendingCropRect = null;
        if (pending != null) {
            setCropRect(pending);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = imageBitmap;
        // Without a live bitmap nothing is drawn, not even the frame.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
        if (overlayShowMode == ShowMode.SHOW_ALWAYS) {
            overlayPath.reset();
            // The image rect goes clockwise and the frame counter-clockwise, so under the path's
            // default winding fill the frame's inside cancels out and only the picture outside the
            // frame is dimmed.
            overlayPath.addRect(imageRect, Path.Direction.CW);
            overlayPath.addRect(frameRect, Path.Direction.CCW);
            canvas.drawPath(overlayPath, overlayPaint);
        }
        canvas.drawRect(frameRect, framePaint);
        if (guideShowMode == ShowMode.SHOW_ALWAYS) {
            // The guides split the frame into thirds each way with two vertical and two horizontal
            // lines.
            float thirdW = frameRect.width() / 3;
            float thirdH = frameRect.height() / 3;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(frameRect.left + thirdW * i, frameRect.top, frameRect.left + thirdW * i, frameRect.bottom, guidePaint);
                canvas.drawLine(frameRect.left, frameRect.top + thirdH * i, frameRect.right, frameRect.top + thirdH * i, guidePaint);
            }
        }
        if (handleShowMode == ShowMode.SHOW_ALWAYS) {
            canvas.drawCircle(frameRect.left, frameRect.top, handleRadius, handlePaint);
            canvas.drawCircle(frameRect.right, frameRect.top, handleRadius, handlePaint);
            canvas.drawCircle(frameRect.left, frameRect.bottom, handleRadius, handlePaint);
            canvas.drawCircle(frameRect.right, frameRect.bottom, handleRadius, handlePaint);
        }
        Bitmap corner = cornerBitmap;
        if (corner != null && !corner.isRecycled()) {
            canvas.save();
            // The corner mark is turned by cameraRotate about the frame's top-left point; save and
            // restore keep that turn off any later drawing.
            canvas.rotate(cameraRotate, frameRect.left, frameRect.top);
            canvas.drawBitmap(corner, frameRect.left, frameRect.top, bitmapPaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture, or while disabled, the view takes no touches, so they pass on.
        if (imageBitmap == null || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchTarget = findTouchTarget(x, y);
                // Returning false on a press outside the frame and its corners gives up the whole
                // gesture, so no later move or up of it reaches this view.
                if (touchTarget == TOUCH_NONE) {
                    return false;
                }
                lastX = x;
                lastY = y;
                // Stops the parent from taking over the gesture while the frame is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (cropFrameCallback != null) {
                    cropFrameCallback.onDragStart(x, y);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchTarget == TOUCH_NONE) {
                    return false;
                }
                // moveFrame clamps the delta, so the frame can move less than the finger, while
                // lastX and lastY always take the finger's position.
                moveFrame(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                if (cropFrameCallback != null) {
                    cropFrameCallback.onDragMove(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (touchTarget != TOUCH_NONE && cropFrameCallback != null) {
                    cropFrameCallback.onDragFinish(x, y);
                }
                touchTarget = TOUCH_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (touchTarget != TOUCH_NONE && cropFrameCallback != null) {
                    cropFrameCallback.onDragCancel();
                }
                touchTarget = TOUCH_NONE;
                return true;
            default:
                // Other actions, such as a second pointer, are consumed only while a drag is on.
                return touchTarget != TOUCH_NONE;
        }
    }

    /** 0..3: the top-left, top-right, bottom-left, bottom-right corner; or the frame inside. */
    private int findTouchTarget(float x, float y) {
        float[][] corners = {
                {frameRect.left, frameRect.top}, {frameRect.right, frameRect.top},
                {frameRect.left, frameRect.bottom}, {frameRect.right, frameRect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            float dx = x - corners[i][0];
            float dy = y - corners[i][1];
            if (dx * dx + dy * dy <= touchSlop * touchSlop) {
                return i;
            }
        }
        return frameRect.contains(x, y) ? TOUCH_FRAME : TOUCH_NONE;
    }

    private void moveFrame(float dx, float dy) {
        if (touchTarget == TOUCH_FRAME) {
            // Each delta is clamped so the frame stays inside imageRect: a frame 10 px right of
            // the picture's left edge, dragged 30 px left, moves only 10. The frame's size never
            // changes here.
            dx = Math.max(imageRect.left - frameRect.left, Math.min(imageRect.right - frameRect.right, dx));
            dy = Math.max(imageRect.top - frameRect.top, Math.min(imageRect.bottom - frameRect.bottom, dy));
            frameRect.offset(dx, dy);
            return;
        }
        boolean left = touchTarget == 0 || touchTarget == 2;
        boolean top = touchTarget == 0 || touchTarget == 1;
        if (left) {
            // Each dragged edge stays between the picture's edge and minOffset from the opposite
            // edge; with the right edge at 500 and minOffset 150, the left edge stops at 350.
            frameRect.left = Math.max(imageRect.left, Math.min(frameRect.right - minOffset, frameRect.left + dx));
        } else {
            frameRect.right = Math.min(imageRect.right, Math.max(frameRect.left + minOffset, frameRect.right + dx));
        }
        if (top) {
            frameRect.top = Math.max(imageRect.top, Math.min(frameRect.bottom - minOffset, frameRect.top + dy));
        } else {
            frameRect.bottom = Math.min(imageRect.bottom, Math.max(frameRect.top + minOffset, frameRect.bottom + dy));
        }
    }
}
