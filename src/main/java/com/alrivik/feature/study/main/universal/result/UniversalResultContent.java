package com.alrivik.feature.study.main.universal.result;

import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * The content of the universal result layer (the result pages): it can be dragged up and down,
 * takes part in the layer's touch handling and reloads its current page.
 */
public interface UniversalResultContent extends ResultWebViewContainer {

    /** Whether dragging the layer is switched off for the content. */
    boolean isDisableDrag();

    /** How the content takes a touch the layer is about to intercept (a drag mode of the layer). */
    int onInterceptTouch(MotionEvent event);

    /** Whether the content consumes the touch itself. */
    boolean consumeTouchEvent(MotionEvent event);

    /** Whether the layer should intercept the touch from the content. */
    boolean interceptTouchEvent(MotionEvent event);

    void reloadCurrentWebView();

    @Override
    void getHitRect(Rect outRect);
}
