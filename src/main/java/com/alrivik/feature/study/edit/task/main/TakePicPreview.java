package com.alrivik.feature.study.edit.task.main;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The preview that shows a just-taken picture over the camera and animates it into the
 * thumbnail: attach it to a container, show the image, start the animation; the listener hears
 * when it ends.
 */
public interface TakePicPreview {

    /** Lays the preview's view over {@code container}; false when it cannot be shown. */
    boolean attachView(@NonNull FrameLayout container, @NonNull int[] borderColor, @NonNull ImageView sourceImage,
                       @Nullable ImagePreviewHelper.NaviDataCallback naviDataCallback);

    /** Shows the taken picture, from the bitmap or else the file; false when nothing can be shown. */
    boolean showImage(Bitmap bitmap, String filePath, float[] corners);

    /** Starts the animation; false when it cannot run. */
    boolean start();

    void stop();

    void setListener(PreviewListener listener);

    @Nullable
    View getAnimationView();

    /** Offers a back press to the preview; true when it consumed it. */
    boolean dispatchBack(ErrorHandler errorHandler);

    void release();

    /** Where the preview animation starts and ends. */
    class AnimationConfig {
        @Nullable
        public AnimationBounds bounds;
    }

    /** Margins of the animated image in the container: left, top, right, bottom, in pixels. */
    class AnimationBounds {
        @Nullable
        public int[] points;
    }

    /** Listens to the preview; the implementations tell it through the preview view. */
    interface PreviewListener {
    }

    /** Told about failures while the preview handles a back press. */
    interface ErrorHandler {
        void onError(@NonNull Throwable error);
    }
}
