/*
 * Turns the window manager's byte state callbacks into lifecycle states and WindowInputControl
 * calls. Callbacks only arrive after attachWindow hands this presenter to the window, and that
 * step also moves the lifecycle from CREATED to STARTED. Show and resume states then move it to
 * RESUMED, pause, hide and switch-out states move it back to STARTED, and pop-out or stack destroy
 * move it to DESTROYED. After DESTROYED, LifecycleHost ignores every later move.
 */
package mvp;

import androidx.lifecycle.Lifecycle;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

/**
 * Base of a presenter that owns one window: it takes the window's callbacks, tells the window when
 * it is shown, paused, resumed or left, and keeps a lifecycle for its observers in step with it.
 */
public abstract class WindowPresenter implements Presenter, WindowCallbacks {

    private final WindowManager2 windowManager;
    private final LifecycleHost lifecycleHost = new LifecycleHost();
    private AbsWindow window;

    protected WindowPresenter(WindowManager2 windowManager) {
        this.windowManager = windowManager;
    }

    public WindowManager2 getWindowManager() {
        return windowManager;
    }

    public LifecycleHost getLifecycleHost() {
        return lifecycleHost;
    }

    public AbsWindow getWindow() {
        return window;
    }

    /** The window this presenter drives; it hands its callbacks to this presenter. */
    public void attachWindow(AbsWindow window) {
        this.window = window;
        // A null window only clears the stored reference; no callbacks are set and the lifecycle
        // is not moved.
        if (window != null) {
            window.setWindowCallBacks(this);
            // STARTED, not RESUMED: RESUMED waits for one of the show or resume states below.
            lifecycleHost.moveTo(Lifecycle.State.STARTED);
        }
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {
        // A window that does not implement WindowInputControl still drives the lifecycle; it just
        // gets no show, pause, resume or exit calls.
        WindowInputControl control = window instanceof WindowInputControl ? (WindowInputControl) window : null;
        switch (windowState) {
            case AbsWindow.STATE_AFTER_PUSH_IN:
            case AbsWindow.STATE_ON_SHOW:
            case AbsWindow.STATE_AFTER_SWITCH_IN:
                lifecycleHost.moveTo(Lifecycle.State.RESUMED);
                if (control != null) {
                    control.onWindowShow();
                }
                break;
            case AbsWindow.STATE_ON_RESUME:
                lifecycleHost.moveTo(Lifecycle.State.RESUMED);
                if (control != null) {
                    control.onWindowResume();
                }
                break;
            case AbsWindow.STATE_ON_PAUSE:
            case AbsWindow.STATE_ON_HIDE:
            case AbsWindow.STATE_AFTER_SWITCH_OUT:
                lifecycleHost.moveTo(Lifecycle.State.STARTED);
                if (control != null) {
                    control.onWindowPause();
                }
                break;
            // onWindowExit runs while the lifecycle is still live, so its observers are still
            // registered during the call. DESTROYED comes after and drops them.
            case AbsWindow.STATE_AFTER_POP_OUT:
            case AbsWindow.STATE_ON_WIN_STACK_DESTROY:
                if (control != null) {
                    control.onWindowExit();
                }
                lifecycleHost.moveTo(Lifecycle.State.DESTROYED);
                break;
            // Any other state leaves both the lifecycle and the window untouched.
            default:
                break;
        }
    }
}
