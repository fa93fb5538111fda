/*
 * Shows one image full screen on a black window. The image comes either from a local file path or
 * from a URL that Glide first downloads to a file. It is displayed in a SubsamplingScaleImageView,
 * and the back key removes the whole viewer window.
 */
package com.alrivik.feature.answer.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.result.imagebg.region.ImageSource;
import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;
import com.xfw.windowmanager.WindowManagerHelper;

import appcontext.AppContextHolder;

import java.io.File;

public class FlowImageViewer extends FrameLayout {
    private SubsamplingScaleImageView imageView;

    public FlowImageViewer(@NonNull Context context) {
        super(context);
        // -16777216 is 0xFF000000, which is opaque black.
        setBackgroundColor(-16777216);
        this.imageView = new SubsamplingScaleImageView(getContext());
        this.imageView.setMinimumScaleType(6);
        addView(this.imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            WindowManagerHelper.removeWindow(this);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void setImageBitmap(final String imagePath) {
        // Null or empty paths are ignored, so any image already shown stays in place.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        this.imageView.setImage(ImageSource.fromPath(imagePath));
        this.imageView.setImageReadyListener((width, height) -> onImageReady(width, height));
    }

    private void onImageReady(int width, int height) {
        if (this.imageView.isReady()) {
            Matrix matrix = new Matrix();
            this.imageView.getDisplayMatrix(matrix);
        }
    }

    public void setImageUrl(final String url) {
        // The application context ties the download to the app's lifetime rather than to this
        // view. Integer.MIN_VALUE for both sizes is Glide's original-size marker, so the image is
        // not scaled down. downloadOnly hands back the cached file rather than a decoded bitmap.
        Glide.with(AppContextHolder.getAppContext()).load(url).apply(new RequestOptions().override(Integer.MIN_VALUE, Integer.MIN_VALUE)).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // A failed download is only logged, and the viewer stays black.
                ULog.e("ScreenCaptureManager", "结果页：查看大图片 - 加载失败");
            }

            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                // The path is applied through post, so setImageBitmap runs from this view's
                // message queue rather than inside the Glide callback.
                FlowImageViewer.this.post(new Runnable() {
                    @Override
                    public final void run() {
                        FlowImageViewer.this.setImageBitmap(resource.getAbsolutePath());
                    }
                });
            }
        });
    }
}
