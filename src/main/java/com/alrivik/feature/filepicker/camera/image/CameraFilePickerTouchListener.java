/*
 * Reacts to touch-state changes reported by PopWebViewTouchHandler by toggling the selected state
 * of the CameraFilePickerWindow's drag handle and drag bar, and by driving its Lottie view when a
 * holder exists. Only onTouchStateChanged does work; move and pointer events are ignored.
 */
package com.alrivik.feature.filepicker.camera.image;

import com.airbnb.lottie.LottieAnimationView;
import com.alrivik.popwebview.PopWebViewTouchHandler;

class CameraFilePickerTouchListener implements PopWebViewTouchHandler.TouchListener {

    final CameraFilePickerWindow window;

    CameraFilePickerTouchListener(CameraFilePickerWindow window) {
        this.window = window;
    }

    @Override
    public void onTouchMoved(PopWebViewTouchHandler.TouchPoint[] allPointers, float totalDistance, int baseAction, int actionIndex, boolean cancelled) {

    }

    @Override
    public void onTouchStateChanged(PopWebViewTouchHandler.TouchPoint[] allPointers, float ratio, int baseAction) {
        final CameraFilePickerWindow temp = window;
        // baseAction 0 or 1 takes the else branch, which clears both selections and calls s() on
        // the Lottie view; any other value marks both views selected and calls r() only while the
        // view is animating.
        if (baseAction != 0 && baseAction != 1) {
            CameraFilePickerWindow.getDragHandle(temp).setSelected(true);
            CameraFilePickerWindow.getDragBar(temp).setSelected(true);
            // The Lottie holder may be null, so both branches check it before reaching the view.
            if (null != CameraFilePickerWindow.getLottieHolder(temp)) {
                LottieAnimationView lottieView = CameraFilePickerWindow.getLottieHolder(temp).getLottieView();
                if (lottieView.isAnimating()) {
                    lottieView.r();
                }
            }
        } else {
            CameraFilePickerWindow.getDragBar(temp).setSelected(false);
            CameraFilePickerWindow.getDragHandle(temp).setSelected(false);
            if (null != CameraFilePickerWindow.getLottieHolder(temp)) {
                CameraFilePickerWindow.getLottieHolder(temp).getLottieView().s();
            }
        }
    }

    @Override
    public void onPointerChanged(PopWebViewTouchHandler.TouchPoint[] allPointers, int index) {

    }
}
