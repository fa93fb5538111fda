/*
 * Turns window state bytes into lifecycle events and sends start and pause through a
 * LifeCycleDispatcher. That dispatcher notifies its listeners and also drives an AndroidX
 * LifecycleRegistry. The started flag makes start and pause alternate strictly. Back-key releases
 * and exit events go to the WindowManager2. No window state triggers onCreate, so callers must
 * invoke it themselves.
 */
package app.lifecycle3;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ui.edittext.ContextMenuItem;

/**
 * Window callbacks that turn window state changes into lifecycle events
 * for the listeners of its {@link LifeCycleDispatcher}.
 */
public class BaseLifeCycle implements WindowCallbacks {

    protected final WindowManager2 windowManager;
    protected final LifeCycleDispatcher dispatcher;
    /**
     * True from a handled start state until the next pause, which blocks repeated start or pause
     * events.
     */
    private boolean started = false;

    public BaseLifeCycle(@NonNull WindowManager2 manager) {
        this.windowManager = manager;
        dispatcher = new LifeCycleDispatcher();
    }

    public void addListener(LifeCycleListener listener) {
        dispatcher.addListener(listener);
    }

    public LifeCycleDispatcher getDispatcher() {
        return dispatcher;
    }

    /** The lifecycle owner of this window's lifecycle events. */
    public LifecycleOwner getPelteZaOwner() {
        return dispatcher;
    }

    // Empty Implements Start---------------------------

    @Override
    public void onContextMenuShow() {
        // empty
    }

    @Override
    public void onContextMenuHide() {
        // empty
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object data) {
        // empty
    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {
        // empty
    }

    // Empty Implements End---------------------------

    @Override
    public View onGetViewBehind(View currentWindow) {
        // The view is cast to AbsWindow, so any other View type throws ClassCastException.
        return windowManager.getViewBehind((AbsWindow) currentWindow);
    }

    @Override
    public void onWindowExitEvent(boolean byAnimation) {
        windowManager.handleWindowExit(byAnimation);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Only the release of the Back key triggers the exit and is consumed. The key press and
        // every other key return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onWindowExitEvent(false);
            return true;
        }
        return false;
    }

    /**
     * Subclass hooks, called just before the dispatcher sends start or pause.
     */
    protected void onActivate() {
    }

    protected void onDeactivate() {
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte state) {
        LifeCycleDispatcher dispatcher = this.dispatcher;
        // Exceptions from hooks or listeners are logged and swallowed. Because started is flipped
        // before the callbacks run, a listener that throws still leaves the flag changed.
        try {
            // states 17, 1 and 0 start the lifecycle
            if (state != 17
                    && state != 1
                    && state != 0) {
                // states 3, 16 and 4 pause it
                if (state == 3
                        || state == 16
                        || state == 4) {
                    if (!started) {
                        return;
                    }
                    started = false;
                    onDeactivate();
                    dispatcher.onPause();
                } else if (state == 13) { // pauses if needed, then destroys
                    if (started) {
                        started = false;
                        onDeactivate();
                        dispatcher.onPause();
                    }
                    // Destroy runs whether or not a pause was sent, and it clears the listeners,
                    // so a later start state notifies nobody.
                    onDestroy();
                }
            } else {
                // Example: state 1 with started false sets started, calls onActivate and
                // dispatches start. A following state 0 or 17 then returns here and has no effect.
                if (started) {
                    return;
                }
                started = true;
                onActivate();
                dispatcher.onStart();
            }
        } catch (Exception ex) {
            Log.e("BaseLifeCycle", "onWindowStateChange error", ex);
        }
    }

    public void onCreate() {
        dispatcher.onCreate();
    }

    public void onDestroy() {
        // Destroy is dispatched before the queue is cleared, so each listener still receives
        // onDestroy.
        LifeCycleDispatcher dispatcher = this.dispatcher;
        dispatcher.onDestroy();
        dispatcher.clearListeners();
    }
}
