package popup;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.ArrayList;
import java.util.List;

import messagehandler.MessageHandler;

/**
 * The queue of the popups (banners, bubbles, warnings, guides) a web window raises. Queued
 * handlers show one at a time, the highest {@link MessageHandler#priority()} first, each when
 * its {@link MessageHandler#canShow()} allows; a handler whose {@link MessageHandler#onShow()}
 * answers false did not show and the next one is tried. A persistent handler stays queued after
 * it showed. {@link #showPopup} shows a handler at once, in place of a dismissible one showing.
 */
public final class PopupManager {

    private static final PopupManager INSTANCE = new PopupManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Entry> queue = new ArrayList<>();
    @Nullable
    private Entry current;
    private boolean autoJumpMode;

    private static final class Entry {
        final AbsWindow window;
        final MessageHandler handler;

        Entry(AbsWindow window, MessageHandler handler) {
            this.window = window;
            this.handler = handler;
        }
    }

    private PopupManager() {
    }

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    /** Queues the handler for the window; it shows when nothing of higher priority is waiting. */
    public void enqueue(AbsWindow window, MessageHandler handler) {
        if (handler == null) {
            return;
        }
        synchronized (this) {
            queue.add(new Entry(window, handler));
        }
        runOnMain(this::showNext);
    }

    /** Shows the handler now: a dismissible popup showing gives way, an undismissible one keeps it queued. */
    public void showPopup(AbsWindow window, MessageHandler handler) {
        if (handler == null) {
            return;
        }
        runOnMain(() -> {
            Entry showing = current;
            if (showing != null && !showing.handler.isDismissible()) {
                synchronized (this) {
                    queue.add(new Entry(window, handler));
                }
                return;
            }
            if (showing != null) {
                current = null;
                showing.handler.dismiss();
            }
            Entry entry = new Entry(window, handler);
            if (handler.canShow() && handler.onShow()) {
                current = entry;
                if (handler.isPersistent()) {
                    synchronized (this) {
                        queue.add(entry);
                    }
                }
            } else {
                showNext();
            }
        });
    }

    public void show(AbsWindow window, MessageHandler handler) {
        showPopup(window, handler);
    }

    /** Hides the popup showing now; the queue waits for the next enqueue. */
    public void dismiss() {
        runOnMain(() -> {
            Entry showing = current;
            current = null;
            if (showing != null) {
                showing.handler.dismiss();
            }
        });
    }

    /** Drops every queued popup that has not shown yet. */
    public synchronized void clearPopups() {
        queue.clear();
    }

    /** Drops the queue and forgets the popup showing (it stays up until it hides itself). */
    public synchronized void reset() {
        queue.clear();
        current = null;
    }

    public boolean isShowing() {
        return current != null;
    }

    /** The toolbox style of the popup showing now; the plain toolbox when none shows. */
    public ToolboxSniffStyle getSniffStyle() {
        Entry showing = current;
        ToolboxSniffStyle style = showing != null ? showing.handler.getSniffStyle() : null;
        return style != null ? style : ToolboxSniffStyle.TOOLBOX;
    }

    /** Whether the external-app jump offered next was started by the page itself (not by a user action). */
    public void setAutoJumpMode(boolean autoJump) {
        autoJumpMode = autoJump;
    }

    private void showNext() {
        if (current != null) {
            return;
        }
        while (true) {
            Entry next;
            synchronized (this) {
                next = null;
                for (Entry entry : queue) {
                    if (entry.handler.canShow()
                            && (next == null || entry.handler.priority() > next.handler.priority())) {
                        next = entry;
                    }
                }
                if (next == null) {
                    return;
                }
                if (!next.handler.isPersistent()) {
                    queue.remove(next);
                }
            }
            if (next.handler.onShow()) {
                current = next;
                return;
            }
            synchronized (this) {
                queue.remove(next);
            }
        }
    }

    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }
}
