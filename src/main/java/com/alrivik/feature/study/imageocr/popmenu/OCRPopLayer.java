package com.alrivik.feature.study.imageocr.popmenu;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ocr.OCRPopCallback;

/**
 * Full-size layer that holds the OCR menu, its shadow and the content popup. A tap on the layer
 * itself (not on one of its children) outside the content box is reported to the callback; taps
 * inside the box pass through to the views below.
 */
public class OCRPopLayer extends FrameLayout {
    @Nullable
    private OCRPopCallback callback;
    @Nullable
    private Rect contentBox;

    public OCRPopLayer(@NonNull Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCallback(@Nullable OCRPopCallback callback) {
        this.callback = callback;
    }

    public void setContentBox(@Nullable Rect contentBox) {
        this.contentBox = contentBox;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean inContent = contentBox != null && contentBox.contains((int) event.getX(), (int) event.getY());
        if (inContent) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && callback != null) {
            callback.onOutsideClick();
        }
        return true;
    }
}
