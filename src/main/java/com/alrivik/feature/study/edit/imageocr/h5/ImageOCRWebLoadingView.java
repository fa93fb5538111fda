/*
 * Lays a half-transparent, full-size image over a black background and adds a centred
 * indeterminate spinner on top. The constructor and updateData both pass through showPage.
 * showPage takes a snapshot only from a WebLoadingState whose bitmap is present and not recycled.
 * showError only hides the spinner, and the next updateData shows it again.
 */
package com.alrivik.feature.study.edit.imageocr.h5;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.WebLoadingState;
import com.alrivik.feature.study.edit.webloading.WebLoadingView;

/**
 * Loading view of the image OCR web page: the page's snapshot, dimmed, under a progress spinner.
 * An error hides the spinner and leaves the snapshot.
 */
public class ImageOCRWebLoadingView extends WebLoadingView {

    private final ImageView pageView;
    private final ProgressBar progressView;

    public ImageOCRWebLoadingView(@NonNull Context context, @Nullable WebLoadingState state) {
        super(context);
        setBackgroundColor(Color.BLACK);
        pageView = new ImageView(context);
        pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // At alpha 0.5 over the black background, the snapshot shows darkened rather than faded to
        // white.
        pageView.setAlpha(0.5f);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressView = new ProgressBar(context);
        progressView.setIndeterminate(true);
        // The spinner is added after the image, so the FrameLayout draws it above the snapshot.
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showPage(state);
    }

    private void showPage(@Nullable WebLoadingCallback callback) {
        if (callback instanceof WebLoadingState) {
            Bitmap bitmap = ((WebLoadingState) callback).getPageBitmap();
            // A null or recycled bitmap is skipped, so the image shown before stays.
            if (bitmap != null && !bitmap.isRecycled()) {
                pageView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void updateData(@Nullable WebLoadingCallback callback) {
        showPage(callback);
        // Shown again here, so a reload after showError hid the spinner shows progress again.
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        progressView.setVisibility(View.GONE);
    }
}
