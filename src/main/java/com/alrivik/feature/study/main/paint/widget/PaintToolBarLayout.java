package com.alrivik.feature.study.main.paint.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.bririlin.browser.R;

import paint.OpenWindowParams;
import util.DimenUtil;

/**
 * The top bar of the paint remove window: close at the start, crop and share at the end. Each tap
 * posts the view model's exit, crop or share event; the window's presenter handles them (exit
 * asks for confirmation, crop works on the latest page, share opens the share panel).
 */
public class PaintToolBarLayout extends LinearLayout {

    private final ImageView closeButton;
    private final ImageView cropButton;
    private final ImageView shareButton;
    @Nullable
    private PaintViewModel viewModel;
    @Nullable
    private OpenWindowParams windowParams;

    public PaintToolBarLayout(@NonNull Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DimenUtil.dpToPx(12.0f);
        setPadding(padding, 0, padding, 0);
        int size = DimenUtil.dpToPx(40.0f);
        int iconPadding = DimenUtil.dpToPx(8.0f);

        closeButton = createButton(context, R.drawable.icon_paint_close, iconPadding);
        addView(closeButton, new LayoutParams(size, size));
        addView(new View(context), new LayoutParams(0, 1, 1f));
        cropButton = createButton(context, R.drawable.ai_confirmation_page_crop_icon, iconPadding);
        addView(cropButton, new LayoutParams(size, size));
        shareButton = createButton(context, R.drawable.camera_shareexport_right_arrow, iconPadding);
        LayoutParams shareParams = new LayoutParams(size, size);
        shareParams.leftMargin = DimenUtil.dpToPx(8.0f);
        addView(shareButton, shareParams);

        closeButton.setOnClickListener(v -> {
            if (viewModel != null) {
                viewModel.getExitEvent().emit(null);
            }
        });
        cropButton.setOnClickListener(v -> {
            if (viewModel != null) {
                viewModel.getCropEvent().emit(null);
            }
        });
        shareButton.setOnClickListener(v -> {
            if (viewModel != null) {
                viewModel.getShareEvent().emit(null);
            }
        });
    }

    private static ImageView createButton(Context context, int iconRes, int padding) {
        ImageView button = new ImageView(context);
        button.setImageResource(iconRes);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    /** Ties the bar to the window's view model for as long as the owner lives. */
    public void bindData(@NonNull PaintViewModel viewModel, @Nullable OpenWindowParams windowParams,
                         @NonNull LifecycleOwner owner) {
        this.viewModel = viewModel;
        this.windowParams = windowParams;
    }

    @Nullable
    public OpenWindowParams getWindowParams() {
        return windowParams;
    }
}
