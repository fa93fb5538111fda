/*
 * Runnable that marks the aspect-ratio hint as showing, shows a fixed center toast and schedules
 * AspectRatioHintTimeoutRunnable 2500 ms later.
 */
package com.alrivik.feature.player.ui.center;

public final class ShowAspectRatioHintRunnable implements Runnable {
    public final CenterViewManipulator manipulator;

    public ShowAspectRatioHintRunnable(CenterViewManipulator centerViewManipulator) {
        this.manipulator = centerViewManipulator;
    }

    @Override
    public final void run() {
        CenterViewManipulator manipulator = this.manipulator;
        // The flag is set before the toast is shown and stays true at least until a later runnable
        // clears it.
        manipulator.aspectRatioHintShowing = true;
        manipulator.getCenterView()
                .showToast("\u8be5\u89c6\u9891\u4e3a\u675c\u6bd4\u89c6\u754c\uff0c\u5207\u6362\u4e3a\u675c\u6bd4\u89c6\u754c\u624d\u80fd\u4f53\u9a8c\u771f\u5b9e\u8272\u5f69",
                null, false, null);
        manipulator.postDelayed(new AspectRatioHintTimeoutRunnable(manipulator), 2500L);
    }
}
