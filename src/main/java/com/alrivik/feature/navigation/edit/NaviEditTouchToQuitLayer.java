/*
 * FrameLayout layer that consumes the back key and touches outside an anchored region and reports
 * them through QuitCallback. A touch whose DOWN falls below the anchor's top, shifted by its
 * current translationY, is refused so it reaches views beneath. callback is used without a null
 * check, so setCallback must come before any event.
 */
package com.alrivik.feature.navigation.edit;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 实现点击空白处使视图消失的layer
 */
public class NaviEditTouchToQuitLayer extends FrameLayout {

    public interface QuitCallback {
        void onBackPressed();

        void onTouchOutside();
    }

    private Rect touchArea;
    private QuitCallback callback;
    private View anchorView;

    public NaviEditTouchToQuitLayer(Context context) {
        super(context);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    /**
     * Bounds are copied once; later layout changes are not tracked, but translationY is reread on
     * each touch.
     */
    public void setTouchAnchor(View anchorView) {
        touchArea = new Rect();
        touchArea.set(anchorView.getLeft(), anchorView.getTop(),
                anchorView.getRight(), anchorView.getBottom());
        this.anchorView = anchorView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both DOWN and UP of the back key are consumed, and the callback fires only on UP, so one
        // press triggers it once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                callback.onBackPressed();
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Example: anchor top 800 and translationY 200 give a threshold of 1000. A DOWN at y 1100
        // returns false, so this layer gets none of the rest of that gesture. A DOWN at y 900 is
        // consumed, and its UP calls onTouchOutside.
        boolean expose = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchArea != null) {
                float translationY = 0f;
                if (anchorView != null) {
                    translationY = anchorView.getTranslationY();
                }
                int eventY = (int) event.getY();
                if (eventY > touchArea.top + translationY)
                    expose = true;
            }
        }
        if (expose) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            callback.onTouchOutside();
        }
        return true;
    }

    public void setCallback(QuitCallback callback) {
        this.callback = callback;

    }
}
