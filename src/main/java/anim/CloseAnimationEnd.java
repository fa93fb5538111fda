package anim;

import wd2.PerfTrace;

/**
 * Touch hooks of the camera home's scrolling tab bar for its performance trace: a finger going
 * down on the bar marks the step that may lead to a tab scroll or switch.
 */
public final class CloseAnimationEnd {

    private CloseAnimationEnd() {
    }

    public static void onTouchDown() {
        PerfTrace.mark("tab_touch_down");
    }
}
