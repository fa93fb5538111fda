package com.alrivik.feature.study.edit.task.process;

import android.os.SystemClock;

import java.util.HashMap;

/**
 * Records how long a task stays in each of its states: the time of entering a state is kept until
 * the state is left, and the time spent is added up per state.
 */
public final class StateRecorder {
    private final HashMap<Integer, Long> enteredAt = new HashMap<>();
    private final HashMap<Integer, Long> timeSpent = new HashMap<>();

    public synchronized void recordEnter(int state) {
        enteredAt.put(state, SystemClock.elapsedRealtime());
    }

    /** Adds the time since the state was entered; a state never entered adds nothing. */
    public synchronized void recordExit(int state) {
        Long since = enteredAt.remove(state);
        if (since == null) {
            return;
        }
        long spent = SystemClock.elapsedRealtime() - since;
        Long total = timeSpent.get(state);
        timeSpent.put(state, (total != null ? total : 0L) + spent);
    }

    /** Milliseconds spent in {@code state} so far, not counting a stay that has not ended. */
    public synchronized long getTimeSpent(int state) {
        Long total = timeSpent.get(state);
        return total != null ? total : 0L;
    }
}
