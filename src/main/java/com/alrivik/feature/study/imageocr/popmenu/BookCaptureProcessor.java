package com.alrivik.feature.study.imageocr.popmenu;

import android.animation.ValueAnimator;
import android.graphics.RectF;

/**
 * Keeps the OCR menu placed next to its target on every frame of the fade-in, once the menu has
 * been measured.
 */
final class BookCaptureProcessor implements ValueAnimator.AnimatorUpdateListener {
    private final OCRPopMenu menu;
    private final RectF targetBounds;
    private final boolean showAboveView;

    BookCaptureProcessor(OCRPopMenu menu, RectF targetBounds, boolean showAboveView) {
        this.menu = menu;
        this.targetBounds = targetBounds;
        this.showAboveView = showAboveView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        OCRPopMenu.doPositionMenu(menu, targetBounds, showAboveView);
    }
}
