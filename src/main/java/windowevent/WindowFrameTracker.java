package windowevent;

import com.alrivik.base.monitor.interact.window.bean.WindowFrameInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the window on screen for the interaction monitor and tells its listeners when a window
 * starts (in advance when it starts on the pre-push, before the switch), when the started window
 * is brought on screen (a frame update of the same window), and when it ends.
 */
public class WindowFrameTracker {

    /** Gets the starts, updates and ends of the watched windows. */
    public interface WindowListener {
        void onWindowStart(WindowFrameInfo windowFrameInfo, boolean hasAdvance);

        void onWindowFrameUpdate(WindowFrameInfo windowFrameInfo);

        void onWindowEnd();
    }

    private final List<WindowListener> listeners = new CopyOnWriteArrayList<>();
    private WindowFrameInfo current;

    public void addListener(WindowListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(WindowListener listener) {
        listeners.remove(listener);
    }

    /** The window being watched, or null. */
    public synchronized WindowFrameInfo getCurrent() {
        return current;
    }

    /** Starts watching the window {@code tag}, ending the one watched before. */
    public void startWindow(String tag, boolean hasAdvance) {
        endWindow();
        WindowFrameInfo info;
        synchronized (this) {
            current = info = new WindowFrameInfo(tag);
        }
        for (WindowListener listener : listeners) {
            listener.onWindowStart(info, hasAdvance);
        }
    }

    /** The watched window was brought on screen again: a frame update of it; nothing when none. */
    public void updateWindow() {
        WindowFrameInfo info = getCurrent();
        if (info == null) {
            return;
        }
        for (WindowListener listener : listeners) {
            listener.onWindowFrameUpdate(info);
        }
    }

    /** Ends the watched window; nothing happens when none is watched. */
    public void endWindow() {
        synchronized (this) {
            if (current == null) {
                return;
            }
            current = null;
        }
        for (WindowListener listener : listeners) {
            listener.onWindowEnd();
        }
    }
}
