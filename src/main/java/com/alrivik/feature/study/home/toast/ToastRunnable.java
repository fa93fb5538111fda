/*
 * Runs QRCodeToast.doAnimation() only once the toast has a size. If the toast is already measured
 * it runs at once; otherwise a one-shot layout listener, which removes itself after the first
 * layout, runs it, and requestLayout() triggers that layout.
 */
package com.alrivik.feature.study.home.toast;

import android.view.View;

public class ToastRunnable implements Runnable {
    final QRCodeToast toast;

    ToastRunnable(QRCodeToast toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        if (toast.getMeasuredWidth() > 0 && toast.getMeasuredHeight() > 0) {
            toast.doAnimation();
        } else {
            toast.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    toast.doAnimation();
                    toast.removeOnLayoutChangeListener(this);
                }
            });
            toast.requestLayout();
        }
    }
}
