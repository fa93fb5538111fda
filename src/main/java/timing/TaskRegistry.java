package timing;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Asks registered running tasks, once a minute on the work thread, to persist their timing, so that
 * the time counted survives the process being killed mid-task.
 */
public final class TaskRegistry {

    /** Saves once a minute, so at most about a minute of counted time is lost. */
    private static final long SAVE_INTERVAL_MILLIS = 60 * 1000L;

    private static final TaskRegistry INSTANCE = new TaskRegistry();

    /** Told on every save tick while registered. */
    public interface TaskListener {
        void saveTiming();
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
            ThreadManager.post(ThreadManager.THREAD_WORK, tick, SAVE_INTERVAL_MILLIS);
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
            listener.saveTiming();
        }
        synchronized (this) {
            if (!listeners.isEmpty()) {
                ThreadManager.post(ThreadManager.THREAD_WORK, tick, SAVE_INTERVAL_MILLIS);
            } else {
                ticking = false;
            }
        }
    }
}
