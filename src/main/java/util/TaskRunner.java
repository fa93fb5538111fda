package util;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work on the main thread or on a background pool, and sorts text rectangles into reading order. */
public final class TaskRunner {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "TaskRunner");
        t.setDaemon(true);
        return t;
    });

    private TaskRunner() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs the task on the main thread: at once when called there, else posted. */
    public static void runOnUiThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (isMainThread()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /** Runs the task on a background thread. */
    public static void execute(Runnable task) {
        if (task != null) {
            POOL.execute(task);
        }
    }

    /** Sorts the rectangles in reading order: by top, then by left. */
    public static void sortRects(List<Rect> rects) {
        if (rects == null || rects.size() < 2) {
            return;
        }
        Collections.sort(rects, (a, b) -> a.top != b.top ? Integer.compare(a.top, b.top) : Integer.compare(a.left, b.left));
    }
}
