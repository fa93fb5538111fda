package com.alrivik.feature.study.edit.task.process;

import android.os.SystemClock;

import java.util.Map;
import java.util.TreeMap;

/**
 * Step timing: each step is an int, and the time it was reached is kept (elapsed realtime, in
 * ms). A cost that needs a step never reached is -1.
 */
public class AppendFirstImportJob {

    /** Step to the time it was reached, ordered by step. */
    private final TreeMap<Integer, Long> stepTimes = new TreeMap<>();

    /** Records now as the time of the step, replacing an earlier mark of it. */
    public synchronized void markStep(int step) {
        stepTimes.put(step, SystemClock.elapsedRealtime());
    }

    /** Records now as the time of the step unless the step was already reached. */
    public synchronized void recordStep(int step) {
        if (!stepTimes.containsKey(step)) {
            stepTimes.put(step, SystemClock.elapsedRealtime());
        }
    }

    /** Time from the closest earlier step reached to endStep. */
    public synchronized long getStepCost(int endStep) {
        Long end = stepTimes.get(endStep);
        Map.Entry<Integer, Long> previous = stepTimes.lowerEntry(endStep);
        if (end == null || previous == null) {
            return -1;
        }
        return end - previous.getValue();
    }

    /** Time from start to end. */
    public synchronized long getDuration(int start, int end) {
        Long startTime = stepTimes.get(start);
        Long endTime = stepTimes.get(end);
        if (startTime == null || endTime == null) {
            return -1;
        }
        return endTime - startTime;
    }

    /** Time from startStep until now. */
    public synchronized long getCostSince(int startStep) {
        Long startTime = stepTimes.get(startStep);
        if (startTime == null) {
            return -1;
        }
        return SystemClock.elapsedRealtime() - startTime;
    }

    /** Time from the first step reached until endStep. */
    public synchronized long getCostUntil(int endStep) {
        Long endTime = stepTimes.get(endStep);
        if (endTime == null || stepTimes.isEmpty()) {
            return -1;
        }
        return endTime - stepTimes.firstEntry().getValue();
    }
}
