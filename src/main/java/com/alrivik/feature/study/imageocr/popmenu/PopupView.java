/*
 * A popup shown at a point, dismissed with an optional callback, and exposed as a View.
 */
package com.alrivik.feature.study.imageocr.popmenu;

import android.view.View;

import anim.AnimationCallback;

public interface PopupView {
    void show(int x, int y);

    void dismiss(AnimationCallback callback);

    View asView();
}
