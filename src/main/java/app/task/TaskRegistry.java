package app.task;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps registered listeners alive with a once-a-minute tick on the main thread, for listeners
 * that must re-check a clock-based state (such as a daily time window) while they are registered.
 */
public final class TaskRegistry {

    /** One tick per minute: the states checked are kept at minute precision. */
    private static final long TICK_INTERVAL_MILLIS = 60 * 1000L;

    private static final TaskRegistry INSTANCE = new TaskRegistry();

    /** Told on every tick while registered. */
    public interface TaskListener {
        void onAlive();
    }

    private final CopyOnWriteArrayList<TaskListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable tick = this::onTick;
    private boolean ticking;

    private TaskRegistry() {
    }

    public static TaskRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(TaskListener listener) {
        if (listener == null || !listeners.addIfAbsent(listener)) {
            return;
        }
        if (!ticking) {
            ticking = true;
            ThreadManager.post(ThreadManager.THREAD_UI, tick, TICK_INTERVAL_MILLIS);
        }
    }

    public synchronized void unregister(TaskListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && ticking) {
            ticking = false;
            ThreadManager.removeRunnable(tick);
        }
    }

    private void onTick() {
        for (TaskListener listener : listeners) {
            listener.onAlive();
        }
        synchronized (this) {
            if (!listeners.isEmpty()) {
                ThreadManager.post(ThreadManager.THREAD_UI, tick, TICK_INTERVAL_MILLIS);
            } else {
                ticking = false;
            }
        }
    }
}
