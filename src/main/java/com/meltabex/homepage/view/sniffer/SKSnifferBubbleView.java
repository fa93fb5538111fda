/*
 * Shows a recently captured photo as a small rounded bubble inflated from a layout. loadImage
 * stores the file path and loads the file through the bridged ImageLoader, with Glide options,
 * into the rounded image. It reports success through an optional callback. getFilePath then
 * returns the path of the last call that got past the null check.
 */
package com.meltabex.homepage.view.sniffer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bririlin.browser.R;
import com.meltabex.ui.SKRoundCornerImageView;

import bridge.BridgeRegistry;
import bridge.ImageLoader;

import ui.drawable.ShapeDrawables;

import util.DimenUtil;

public class SKSnifferBubbleView extends ConstraintLayout {

    private SKRoundCornerImageView recentImage;

    private String filePath;

    public SKSnifferBubbleView(@NonNull Context context) {
        super(context);
        View view = inflate(getContext(), R.layout.sk_camera_sniffer_photo, this);
        recentImage = view.findViewById(R.id.ri_camera_recent_img);
        // If the layout has no image view, styling is skipped here and loadImage later returns
        // early.
        if (recentImage != null) {
            recentImage.setRadius(DimenUtil.dpToPx(8), DimenUtil.dpToPx(8));
            View frameLayout = view.findViewById(R.id.fl_recent_image);
            // Light grey rounded backdrop behind the image frame.
            frameLayout.setBackground(ShapeDrawables.createRoundRect(Color.parseColor("#EBEBEB"), 10));
        }
    }

    public void loadImage(@NonNull String filePath, ValueCallback<Boolean> callback) {
        // With no image view nothing is loaded, and filePath keeps its previous value.
        if (recentImage == null) {
            return;
        }
        this.filePath = filePath;
        RequestOptions options = new RequestOptions();
        // Disk caching is off, so the file is decoded afresh on each call; centerCrop fills the
        // view and crops the overflow.
        options = options.diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop();

        BridgeRegistry.get(ImageLoader.class).loadBitmap(getContext(), this.filePath, options, new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object o, Target target, boolean b) {
                // Returning false lets Glide run its default failure handling on the target; the
                // callback is not invoked on failure.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    callback.onReceiveValue(true);
                }
                // Returning false lets Glide still deliver the resource to the target; the
                // callback receives true each time a resource becomes ready.
                return false;
            }
        }, recentImage);
        BridgeRegistry.get(ImageLoader.class).loadBitmap(getContext(), this.filePath, options, new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object o, Target target, boolean b) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    callback.onReceiveValue(true);
                }
                return false;
            }
        }, recentImage);
    }

    public String getFilePath() {
        return filePath;
    }
}
