/*
 * Builds a horizontal toolbar with a close button, two weighted spacers and a flash button, each
 * bound to the NoOpCallback. The close button, the second spacer and the flash button start
 * hidden. A close click posts the settings module's close event. The flash icon follows the flash
 * state LiveData, and a flash click sets an open or close event from that state and then blocks
 * further clicks for a short delay.
 */
package com.alrivik.feature.study.home;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.ucweb.common.util.thread.ThreadManager;
import com.alrivik.feature.study.main.CameraEvents;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtils;

import cameramodule.CameraSettingsModule;
import cameramodule.NoOpCallback;

public class ImmersePreviewTopToolBar extends LinearLayout {
    private CameraSettingsModule viewModel;
    private View spacer;
    private ImageView flashButton;

    public ImmersePreviewTopToolBar(@NonNull Context context, @NonNull CameraSettingsModule viewModel, @NonNull NoOpCallback noOpCallback) {
        super(context);
        this.viewModel = viewModel;

        ImageView closeButton = new ImageView(context);
        noOpCallback.bindView(closeButton);
        closeButton.setImageDrawable(ResourceUtil.getDrawable("home_top_toolbar_close.png", 320));
        LayoutParams layoutParams = new LayoutParams(DimenUtils.dpToPx(24), DimenUtils.dpToPx(24));
        layoutParams.leftMargin = DimenUtils.dpToPx(23);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(closeButton, layoutParams);
        closeButton.setVisibility(GONE);

        closeButton.setOnClickListener(v -> {
            viewModel.getCloseEvent().postEvent(null);
        });

        View placeHolder = new View(context);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Equal weights split the free width between the two spacers; with the second spacer gone,
        // the first takes all of it and pushes the flash button to the right end.
        layoutParams.weight = 1;
        addView(placeHolder, layoutParams);

        placeHolder = new View(context);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        addView(placeHolder, layoutParams);
        placeHolder.setVisibility(GONE);

        flashButton = new ImageView(context);
        noOpCallback.bindView(flashButton);
        layoutParams = new LayoutParams(DimenUtils.dpToPx(24), DimenUtils.dpToPx(24));
        layoutParams.rightMargin = DimenUtils.dpToPx(23);
        layoutParams.gravity = Gravity.CENTER;
        addView(flashButton, layoutParams);

        // Observed forever, so the icon keeps updating even while the toolbar is off screen.
        viewModel.getFlashState().observeForever((open) -> {
            if (open) {
                flashButton.setImageDrawable(ResourceUtil.getDrawable("home_camera_flash_to_open.png", 320));
            } else {
                flashButton.setImageDrawable(ResourceUtil.getDrawable("home_camera_flash_to_close.png", 320));
            }
        });
        flashButton.setOnClickListener(v -> {
            Boolean value = viewModel.getFlashState().getValue();
            // Only a known false state requests open; a true state or a still-null state requests
            // close.
            if (value != null && !value) {
                viewModel.getFlashEvent().setEvent(new CameraEvents.FlashModeEvent("open"));
            } else {
                viewModel.getFlashEvent().setEvent(new CameraEvents.FlashModeEvent("close"));
            }
            // 防止连续点击，1秒后恢复可点击
            flashButton.setClickable(false);
            // The button stays unclickable until the delayed task runs, so a second tap within
            // that window does nothing.
            ThreadManager.postDelayed(2, () -> {
                flashButton.setClickable(true);
            }, 1000);
        });
        flashButton.setVisibility(GONE);
    }
}
