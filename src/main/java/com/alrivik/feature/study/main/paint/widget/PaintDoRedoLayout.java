package com.alrivik.feature.study.main.paint.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.bririlin.browser.R;

import paint.OpenWindowParams;
import util.DimenUtil;

/**
 * The undo and redo buttons over the paint remove canvas: undo at the start, redo at the end. A
 * tap posts the view model's undo or redo click event (the window does the step and its stats);
 * each button is dimmed and takes no taps while the view model says there is nothing to undo or
 * redo.
 */
public class PaintDoRedoLayout extends FrameLayout {

    private static final float ALPHA_DISABLED = 0.3f;

    private final ImageView undoButton;
    private final ImageView redoButton;
    @Nullable
    private PaintViewModel viewModel;
    @Nullable
    private OpenWindowParams windowParams;

    public PaintDoRedoLayout(@NonNull Context context) {
        this(context, null);
    }

    public PaintDoRedoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        int size = DimenUtil.dpToPx(32.0f);
        int padding = DimenUtil.dpToPx(6.0f);
        int margin = DimenUtil.dpToPx(16.0f);

        undoButton = new ImageView(context);
        undoButton.setImageResource(R.drawable.camera_ocr_undo);
        undoButton.setPadding(padding, padding, padding, padding);
        LayoutParams undoParams = new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
        undoParams.leftMargin = margin;
        addView(undoButton, undoParams);

        redoButton = new ImageView(context);
        redoButton.setImageResource(R.drawable.camera_ocr_redo);
        redoButton.setPadding(padding, padding, padding, padding);
        LayoutParams redoParams = new LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL);
        redoParams.rightMargin = margin;
        addView(redoButton, redoParams);

        undoButton.setOnClickListener(v -> {
            if (viewModel != null) {
                viewModel.getUndoClickEvent().emit(null);
            }
        });
        redoButton.setOnClickListener(v -> {
            if (viewModel != null) {
                viewModel.getRedoClickEvent().emit(null);
            }
        });
        setButtonEnabled(undoButton, false);
        setButtonEnabled(redoButton, false);
    }

    /** Ties the buttons to the window's view model for as long as the owner lives. */
    public void bind(@NonNull PaintViewModel viewModel, @Nullable OpenWindowParams windowParams,
                     @NonNull LifecycleOwner owner) {
        this.viewModel = viewModel;
        this.windowParams = windowParams;
        viewModel.getCanUndo().observe(owner, canUndo -> setButtonEnabled(undoButton, Boolean.TRUE.equals(canUndo)));
        viewModel.getCanRedo().observe(owner, canRedo -> setButtonEnabled(redoButton, Boolean.TRUE.equals(canRedo)));
    }

    @Nullable
    public OpenWindowParams getWindowParams() {
        return windowParams;
    }

    private static void setButtonEnabled(ImageView button, boolean enabled) {
        button.setAlpha(enabled ? 1f : ALPHA_DISABLED);
        button.setClickable(enabled);
        button.setEnabled(enabled);
    }
}
