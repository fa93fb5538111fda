package clipboardtask;

import android.os.Looper;

import com.ucweb.common.util.thread.ThreadManager;

/**
 * Runs a clipboard task that shows UI: on the main thread at once, from any other thread by
 * posting it to the main thread.
 */
public final class ClipboardTaskRunnable implements Runnable {

    private final Runnable task;

    public ClipboardTaskRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            ThreadManager.post(ThreadManager.THREAD_UI, task);
        }
    }
}
