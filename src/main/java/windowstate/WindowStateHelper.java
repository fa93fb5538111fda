package windowstate;

import android.view.animation.Animation;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * Whether closing a window waits a moment: a window still running its push animation is closed
 * only once the animation had time to end (the caller then closes it 500 ms later).
 */
public class WindowStateHelper {

    public static final WindowStateHelper INSTANCE = new WindowStateHelper();

    private WindowStateHelper() {
    }

    public boolean isDelayEnabled() {
        return true;
    }

    public boolean shouldDelay(AbsWindow window) {
        if (window == null) {
            return false;
        }
        Animation animation = window.getAnimation();
        return animation != null && animation.hasStarted() && !animation.hasEnded();
    }
}
