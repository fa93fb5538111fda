package samplewindow;

import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

/**
 * The callbacks of a sample window (such as the oral calculation sample): its back button, the
 * back key and an exit request close it. The window is bound after it is made.
 */
public class SampleWindowCallbacks implements WindowCallBacks {

    private final WindowManager2 windowManager;
    @Nullable
    private AbsWindow window;

    public SampleWindowCallbacks(WindowManager2 windowManager) {
        this.windowManager = windowManager;
    }

    public void bindWindow(AbsWindow window) {
        this.window = window;
    }

    /** Closes the bound window, animated. */
    public void close() {
        close(true);
    }

    private void close(boolean animate) {
        AbsWindow current = window;
        if (current != null && windowManager != null) {
            windowManager.popWindowFromCurrentStack(current, animate);
        }
        window = null;
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                close(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        close(!immediately);
    }
}
