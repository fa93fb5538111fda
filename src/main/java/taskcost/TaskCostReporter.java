package taskcost;

import android.os.Looper;
import android.util.Log;

import com.bririlin.launcher.task.NormalTask;
import com.taobao.android.job.core.task.d_2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports how long a piece of start-up work took: a launcher task, or the callback of a web core
 * load. Each report is logged with its cost in ms and kept by name for {@link #getCosts()}.
 */
public final class TaskCostReporter {

    public static final TaskCostReporter INSTANCE = new TaskCostReporter();

    private static final String TAG = "TaskCost";

    private final Map<String, Long> mCosts = new LinkedHashMap<>();

    private TaskCostReporter() {
    }

    /** Reports a launcher task that started at {@code startTime} (ms) and just ended. */
    public void report(d_2<?, ?> task, long startTime) {
        String name;
        if (task instanceof NormalTask && !((NormalTask) task).getName().isEmpty()) {
            name = ((NormalTask) task).getName();
        } else {
            name = task == null ? "null" : task.getClass().getSimpleName();
        }
        record("task:" + name, startTime, null);
    }

    /** Reports a web core load callback that started at {@code startTime} (ms) and just ended. */
    public void report(Object config, long startTime, boolean showLoading) {
        String name = config == null ? "null" : config.getClass().getSimpleName();
        record("webcore:" + name, startTime, "showLoading=" + showLoading);
    }

    /** Every cost reported so far, in ms, by name (a name reported again keeps the last cost). */
    public synchronized Map<String, Long> getCosts() {
        return new LinkedHashMap<>(mCosts);
    }

    private void record(String name, long startTime, String extra) {
        long cost = Math.max(0L, System.currentTimeMillis() - startTime);
        synchronized (this) {
            mCosts.put(name, cost);
        }
        boolean main = Looper.myLooper() == Looper.getMainLooper();
        Log.i(TAG, name + " cost=" + cost + "ms main=" + main + (extra == null ? "" : " " + extra));
    }
}
