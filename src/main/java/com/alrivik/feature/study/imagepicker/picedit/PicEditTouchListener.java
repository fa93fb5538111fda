/*
 * Reacts to region changes reported by PopWebViewTouchHandler on PicEditImagePickerWindow's panel.
 * Regions 0 and 1 clear the selected state of the expand arrow and content layout and resume the
 * guide Lottie animation if it was paused here; any other region sets both selected and pauses the
 * animation if it is running. The window's guide flag is the state shared between the two
 * branches, and move and end events are ignored.
 */
package com.alrivik.feature.study.imagepicker.picedit;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.popwebview.PopWebViewTouchHandler;

public class PicEditTouchListener implements PopWebViewTouchHandler.TouchListener {
    private static transient ISurgeon $surgeonFlag;

    final PicEditImagePickerWindow picEditWindow;

    PicEditTouchListener(PicEditImagePickerWindow picEditWindow) {
        this.picEditWindow = picEditWindow;
    }

    @Override
    public void onTouchMove(PopWebViewTouchHandler.TouchPoint[] touchPoints, float moveY, int region, int direction, boolean isslide) {
    }

    @Override
    public void onTouchEnd(PopWebViewTouchHandler.TouchPoint[] points, int region) {
    }

    @Override
    public void onRegionChanged(PopWebViewTouchHandler.TouchPoint[] touchPoints, float pos, int region) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, touchPoints, Float.valueOf(pos), Integer.valueOf(region)});
            return;
        }
        if (region == 0 || region == 1) {
            picEditWindow.expandArrow.setSelected(false);
            picEditWindow.contentLayout.setSelected(false);
            // Both branches check the lottie manager for null, so a window without one only
            // toggles the selected states.
            if (PicEditImagePickerWindow.getLottieManager(picEditWindow) != null) {
                // The flag is set only where a running animation was paused below, so it is resumed
                // once per such pause.
                if (PicEditImagePickerWindow.isGuideFlag(picEditWindow)) {
                    PicEditImagePickerWindow.setGuideFlag(picEditWindow, false);
                    LottieAnimationView lottie = PicEditImagePickerWindow.getLottieManager(picEditWindow).getLottieView();
                    lottie.resumeAnimation();
                }
            }
        } else {
            // Example: region 2 with the animation running pauses it and sets the flag; a later
            // region 0 clears the flag and resumes; a second region 0 finds the flag false and
            // leaves the animation alone.
            picEditWindow.contentLayout.setSelected(true);
            picEditWindow.expandArrow.setSelected(true);
            if (PicEditImagePickerWindow.getLottieManager(picEditWindow) != null) {
                LottieAnimationView lottie = PicEditImagePickerWindow.getLottieManager(picEditWindow).getLottieView();
                // An animation that is not running is left untouched and the flag is not set, so
                // returning to region 0 or 1 will not start it.
                if (lottie.isAnimating()) {
                    lottie.pauseAnimation();
                    PicEditImagePickerWindow.setGuideFlag(picEditWindow, true);
                }
            }
        }
    }
}
