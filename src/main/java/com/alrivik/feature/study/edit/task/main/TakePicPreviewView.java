/*
 * Shows a just-taken picture over the camera and animates it into the capture bar's thumbnail.
 * Every public entry point funnels into play, which ends any running preview, builds a
 * TakePicImagePreview attached to this layer, applies optional margins, then shows the layer and
 * posts a PreviewStartRunnable to begin. The running preview and its callback stay in fields until
 * finish stops and releases the preview, hides the layer and reports to that callback. finish runs
 * on each new request, when the animation ends and on detach.
 */
package com.alrivik.feature.study.edit.task.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.camera.CameraControlVModel;

/**
 * The layer over the camera that shows a just-taken picture and animates it into the thumbnail
 * of the capture bar. Each animation reports through its callback whether it played; a new one
 * replaces the one running.
 */
public class TakePicPreviewView extends FrameLayout {

    /** How the picture travels to the thumbnail. */
    public enum AnimationType {
        /** The whole picture shrinks into the thumbnail. */
        NORMAL,
        /** The detected page is lifted out of the picture first. */
        PERSPECTIVE
    }

    /** Hands the view to the runnables that drive its preview. */
    public static class Listener {
        @NonNull
        public final TakePicPreviewView outer;

        public Listener(@NonNull TakePicPreviewView outer) {
            this.outer = outer;
        }
    }

    @Nullable
    private final CameraControlVModel controlVModel;
    private final boolean rounded;
    @Nullable
    private ImageView thumbnailView;
    @Nullable
    private TakePicPreview preview;
    /**
     * The callback of the running preview. It is stored only after the preview attached, so an
     * early failure in play reports directly and finish never reports to that callback a second
     * time.
     */
    @Nullable
    private ValueCallback<Boolean> pendingCallback;
    @Nullable
    private TakePicPreview.AnimationConfig animationConfig;
    /**
     * Kept so getAnimationType can report it; play replaces a null type with NORMAL.
     */
    @Nullable
    private AnimationType animationType;

    /**
     * @param rounded the animated picture has rounded corners
     */
    public TakePicPreviewView(@NonNull Context context, @Nullable CameraControlVModel controlVModel, boolean rounded) {
        super(context);
        this.controlVModel = controlVModel;
        this.rounded = rounded;
        setVisibility(View.GONE);
    }

    @Nullable
    public CameraControlVModel getControlVModel() {
        return controlVModel;
    }

    /** The thumbnail the picture lands on. */
    public void setThumbnailImageView(@Nullable ImageView thumbnailView) {
        this.thumbnailView = thumbnailView;
    }

    @Nullable
    public AnimationType getAnimationType() {
        return animationType;
    }

    @Nullable
    public TakePicPreview.AnimationConfig getAnimationConfig() {
        return animationConfig;
    }

    /**
     * The rows of corners are joined into one flat array, and null rows are skipped.
     */
    public void showPreview(@Nullable AnimationType type, @Nullable Bitmap bitmap, @Nullable float[][] corners,
                            @Nullable String path, @NonNull ValueCallback<Boolean> callback) {
        play(type, null, bitmap, flatten(corners), path, callback);
    }

    public void playPreviewAnimation(@Nullable AnimationType type, @Nullable Bitmap bitmap, @Nullable float[] corners,
                                     @Nullable String path, @NonNull ValueCallback<Boolean> callback) {
        play(type, null, bitmap, corners, path, callback);
    }

    /**
     * The crop rectangle becomes four corners, clockwise from the top left.
     */
    public void playThumbnailAnimation(@Nullable AnimationType type, @Nullable Bitmap bitmap, @Nullable RectF cropRect,
                                       @Nullable String path, @NonNull ValueCallback<Boolean> callback) {
        play(type, null, bitmap, toCorners(cropRect), path, callback);
    }

    public void startThumbnailAnimation(@Nullable AnimationType type, @Nullable Bitmap bitmap, @Nullable RectF cropRect,
                                        @Nullable String path, @NonNull ValueCallback<Boolean> callback) {
        play(type, null, bitmap, toCorners(cropRect), path, callback);
    }

    public void startAnimation(@Nullable AnimationType type, @Nullable TakePicPreview.AnimationConfig config,
                               @Nullable Bitmap bitmap, @Nullable float[] corners, @Nullable String path,
                               @NonNull ValueCallback<Boolean> callback) {
        play(type, config, bitmap, corners, path, callback);
    }

    private void play(@Nullable AnimationType type, @Nullable TakePicPreview.AnimationConfig config, @Nullable Bitmap bitmap,
                      @Nullable float[] corners, @Nullable String path, @NonNull ValueCallback<Boolean> callback) {
        // Ends any earlier preview first, so its callback hears false and the layer is hidden
        // before the new one begins.
        finish(false);
        // Either a live bitmap or a non-empty path is enough. A recycled bitmap with a path still
        // plays from the file, because showImage below gets a null bitmap then.
        boolean hasImage = (bitmap != null && !bitmap.isRecycled()) || !TextUtils.isEmpty(path);
        // Without a thumbnail the picture has nowhere to land, so the request fails at once.
        if (!hasImage || thumbnailView == null) {
            callback.onReceiveValue(false);
            return;
        }
        this.animationType = type != null ? type : AnimationType.NORMAL;
        this.animationConfig = config;
        TakePicImagePreview imagePreview = new TakePicImagePreview(getContext(), rounded);
        int[] borderColor = new int[]{Color.WHITE};
        // If attaching fails, nothing is stored and the layer stays hidden from the finish above.
        if (!imagePreview.attachView(this, borderColor, thumbnailView, new PreviewMatrixProvider())) {
            callback.onReceiveValue(false);
            return;
        }
        // The margins are set before the image is shown, so the animated view is laid out inside
        // them.
        applyBounds(imagePreview.getAnimationView(), config);
        imagePreview.setListener(new TakePicPreviewCallback(this, callback));
        imagePreview.showImage(bitmap != null && !bitmap.isRecycled() ? bitmap : null, path, corners);
        // Both the preview and the callback are stored before showPreview, so the posted start and
        // any later finish can find them.
        this.preview = imagePreview;
        this.pendingCallback = callback;
        showPreview(this, callback, true);
    }

    /**
     * Needs at least four margins and FrameLayout params; otherwise the layout is left untouched.
     * Any entries past the fourth are ignored.
     */
    private static void applyBounds(@Nullable View view, @Nullable TakePicPreview.AnimationConfig config) {
        if (view == null || config == null || config.bounds == null || config.bounds.points == null
                || config.bounds.points.length < 4 || !(view.getLayoutParams() instanceof LayoutParams)) {
            return;
        }
        int[] margins = config.bounds.points;
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.leftMargin = margins[0];
        params.topMargin = margins[1];
        params.rightMargin = margins[2];
        params.bottomMargin = margins[3];
        view.setLayoutParams(params);
    }

    /** Shows the layer and starts the preview; {@code show} false hides it and ends the preview. */
    public static void showPreview(@NonNull TakePicPreviewView view, @NonNull ValueCallback callback, boolean show) {
        // Hiding goes through finish, so the stored pending callback hears false, not the callback
        // passed here.
        if (!show) {
            view.finish(false);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.bringToFront();
        // View.post queues the start, so it runs after this call returns and the layer has been
        // made visible.
        view.post(new PreviewStartRunnable(new Listener(view), callback));
    }

    @Nullable
    public static TakePicPreview getPreview(@NonNull TakePicPreviewView view) {
        return view.preview;
    }

    /** Called when the preview animation has ended; {@code success} false when it was cut short. */
    public static void onPreviewAnimationFinished(@NonNull TakePicPreviewView view, @Nullable Object previewItem, boolean success) {
        // The outcome goes to the stored callback through finish, which also hides the layer and
        // releases the preview.
        view.finish(success);
    }

    /** The matrix {@code imageView} shows {@code bitmap} with. */
    @NonNull
    public static Matrix computeImageMatrix(@NonNull ImageView imageView, @NonNull Bitmap bitmap) {
        return new BitmapTransitionAnimation.DefaultMatrixProvider().computeMatrix(imageView, bitmap);
    }

    /** Ends the running preview, if any, and tells its callback. */
    private void finish(boolean success) {
        // The fields are cleared before stop, release and the callback run. A finish reached again
        // from those calls finds nothing and reports nothing twice.
        TakePicPreview current = preview;
        ValueCallback<Boolean> callback = pendingCallback;
        preview = null;
        pendingCallback = null;
        if (current != null) {
            current.stop();
            current.release();
        }
        setVisibility(View.GONE);
        if (callback != null) {
            callback.onReceiveValue(success);
        }
    }

    @Nullable
    private static float[] flatten(@Nullable float[][] corners) {
        if (corners == null) {
            return null;
        }
        // Two passes: first the total length, then the copy. For example, {{1,2}, null, {3,4,5}}
        // gives size 5 and {1,2,3,4,5}.
        int size = 0;
        for (float[] part : corners) {
            size += part != null ? part.length : 0;
        }
        float[] flat = new float[size];
        int index = 0;
        for (float[] part : corners) {
            if (part != null) {
                System.arraycopy(part, 0, flat, index, part.length);
                index += part.length;
            }
        }
        return flat;
    }

    @Nullable
    private static float[] toCorners(@Nullable RectF rect) {
        if (rect == null) {
            return null;
        }
        // Left, top, right, bottom of 10, 20, 110, 220 give {10,20, 110,20, 110,220, 10,220}.
        return new float[]{rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom};
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached layer cannot finish its animation, so the preview ends here with false and
        // its callback is not left waiting.
        finish(false);
    }
}
