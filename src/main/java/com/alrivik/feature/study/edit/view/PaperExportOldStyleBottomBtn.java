/*
 * Shows a rounded, image-only export button with an optional left shadow and sends its taps to a
 * callback the caller supplies. The constructor wires the click handler once. setEnable later
 * swaps that handler in or out and changes the view's opacity, so enabling and disabling can be
 * repeated in any order.
 */
package com.alrivik.feature.study.edit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.ui.resource.ResourceUtil;

import liveevent.ClickCallback;
import util.DensityUtil;

@SuppressLint("ViewConstructor")
public class PaperExportOldStyleBottomBtn extends LinearLayout {

    private ClickCallback<CameraEventHub.StudyMainEvent> listener;
    private View leftShadow;
    private ImageView exportView;

    public PaperExportOldStyleBottomBtn(Context context, @NonNull ClickCallback<CameraEventHub.StudyMainEvent> listener) {
        this(context, listener, true);
    }

    /**
     * When isCameraPreview is false the left shadow is hidden. The short constructor passes true,
     * which keeps the shadow visible.
     */
    public PaperExportOldStyleBottomBtn(Context context, @NonNull ClickCallback<CameraEventHub.StudyMainEvent> listener, boolean isCameraPreview) {
        super(context);
        this.listener = listener;
        View rootView = View.inflate(getContext(), R.layout.layout_export_bottom_paper_old_style, this);
        exportView = rootView.findViewById(R.id.ll_paper_old_style_export_file);
        int radius = DensityUtil.dpToPx(20);
        exportView.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, Color.parseColor("#0D53FF")));
        exportView.setImageDrawable(ResourceUtil.getDrawableForDensity("camera_finish.png", 320));
        exportView.setOnClickListener(v -> listener.onClick(null));
        leftShadow = rootView.findViewById(R.id.ll_paper_export_old_style_left_shadow);
        if (!isCameraPreview) {
            leftShadow.setVisibility(GONE);
        }
    }

    /**
     * Disabling removes the click listener rather than calling setEnabled, so taps are ignored,
     * and it lowers the whole view's alpha to 0.37. Enabling installs a fresh lambda that again
     * passes a null event and restores full opacity.
     */
    public void setEnable(boolean enable) {
        ImageView exportView = this.exportView;
        if (enable) {
            exportView.setOnClickListener(v -> listener.onClick(null));
            setAlpha(1f);
        } else {
            exportView.setOnClickListener(null);
            setAlpha(0.37f);
        }
    }
}
