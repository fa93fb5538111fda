/*
 * Builds a floating capture button: a FrameLayout with a background from FeatureConfig and a
 * circular image of the configured size, bordered 2dp and pinned top-center. Taps on the image go
 * through a SafeClickListener to whatever listener setCaptureClickListener stored last; with none
 * stored, a tap does nothing.
 */
package com.meltabex.homepage.view.bottom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.meltabex.ui.SKRoundCornerImageView;
import com.alrivik.ui.resource.ResourceUtil;

import skconfig.FeatureConfig;

import dimen.DimenUtils;

import listener.SafeClickListener;

public class SKHomeFloatingCaptureView extends FrameLayout {
    // Hotpatch hook: when the framework supports a method id, the call is dispatched to it instead.
    private static transient ISurgeon $surgeonFlag;
    /**
     * Read at click time, so it can be set, replaced or cleared after construction.
     */
    @Nullable
    private View.OnClickListener captureClickListener;

    public SKHomeFloatingCaptureView(@NonNull Context context, @NonNull FeatureConfig featureConfig) {
        super(context);
        setBackground(ResourceUtil.getDrawable(featureConfig.getBackgroundRes()));
        // The configured size in dp is turned into pixels once and used both for the image size
        // and for its layout params, keeping them equal.
        int size = DimenUtils.dpToPx(featureConfig.getImageSizeDp());
        SKRoundCornerImageView imageView = new SKRoundCornerImageView(context);
        imageView.setImageSize(size, size);
        imageView.setCircle(true);
        imageView.setBorderColor(-1);
        imageView.setBorderWidth(DimenUtils.dpToPx(2.0f));
        imageView.setImageResource(featureConfig.getImageResId());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        // The image sits at the top center of the container, above the rest of the background.
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        addView(imageView, layoutParams);
        imageView.setOnClickListener(new SafeClickListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            protected void onSafeClick(View view) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, view});
                    return;
                }
                // The null check makes a tap a no-op until a listener is set.
                if (SKHomeFloatingCaptureView.this.captureClickListener != null) {
                    SKHomeFloatingCaptureView.this.captureClickListener.onClick(view);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null turns taps back into no-ops.
     */
    public void setCaptureClickListener(@Nullable View.OnClickListener onClickListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, onClickListener});
            return;
        }
        this.captureClickListener = onClickListener;
    }
}
