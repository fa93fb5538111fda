package perf;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The start-up timing of the study camera: its tracker times named stages (camera opening, the
 * main start, preloading) from start to end and logs each stage's duration.
 */
public class StartupStat {

    /** Times named stages; a stage's end logs how long it took since its start. */
    public static class Tracker {

        private final Map<String, Long> startTimes = new HashMap<>();

        public synchronized void start(String stage) {
            startTimes.put(stage, SystemClock.elapsedRealtime());
        }

        /** Ends {@code stage}; an end without a start is ignored. */
        public synchronized void end(String stage) {
            Long start = startTimes.remove(stage);
            if (start == null) {
                return;
            }
            long cost = SystemClock.elapsedRealtime() - start;
            Log.i("StartupStat", stage + " cost " + cost + "ms");
        }
    }

    private final Tracker tracker = new Tracker();

    public Tracker getTracker() {
        return tracker;
    }
}
