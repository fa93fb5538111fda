/*
 * Handles the header cover image result for a CircleDetailHeaderWidget. It styles the widget's
 * coverView according to whether a drawable arrived, then passes the drawable to the widget's
 * colorHelper and forwards the resulting dark flag and background colour to an optional listener.
 */
package com.norveza.platform.community.quark.circle.detail.widgets;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.detail.helper.CircleDetailHeaderColorHelper;
import com.norveza.platform.framework.util.DrawableUtils2;

import app.service.api.AdService;

class HeaderImageLoadCallback implements AdService.AdDrawableCallback {
    final int cornerRadius;
    final CircleDetailHeaderWidget headerWidget;
    final CircleDetailHeaderColorHelper.ColorExtractCallback colorListener;

    HeaderImageLoadCallback(CircleDetailHeaderWidget headerWidget, int cornerRadius, CircleDetailHeaderColorHelper.ColorExtractCallback colorListener) {
        this.headerWidget = headerWidget;
        this.cornerRadius = cornerRadius;
        this.colorListener = colorListener;
    }

    @Override
    public void onDrawable(Drawable drawable, String s) {
        // A null drawable gets a centred scale type and a rounded CO25 background with
        // cornerRadius on all four corners; a loaded image is centre-cropped and its background is
        // set to colour 0, which is transparent.
        if (drawable == null) {
            headerWidget.coverView.setScaleType(ImageView.ScaleType.CENTER);
            headerWidget.coverView.setBackgroundDrawable(DrawableUtils2.createRoundDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, headerWidget.getContext().getResources().getColor(R.color.CO25)));
        } else {
            headerWidget.coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            headerWidget.coverView.setBackgroundColor(0);
        }

        // Colour extraction is requested even when the drawable is null; if colorListener is null,
        // the result is dropped.
        headerWidget.colorHelper.extractColor(drawable, new CircleDetailHeaderColorHelper.ColorExtractCallback() {
            @Override
            public void onColorResult(boolean isDark, int backgroundColor) {
                CircleDetailHeaderColorHelper.ColorExtractCallback callback = colorListener;
                if (callback != null) {
                    callback.onColorResult(isDark, backgroundColor);
                }
            }
        });
    }
}
