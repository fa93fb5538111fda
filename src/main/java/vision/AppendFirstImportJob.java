package vision;

import android.os.SystemClock;

/**
 * Tells when a detector's results have settled: results are appended one per frame, and the
 * filter is stable once the last {@code stableCount} of them were valid and each similar to the
 * one before, all within the time window (when one is set). An invalid result, or one unlike the
 * previous, starts the run over.
 *
 * @param <T> the detector result
 */
public class AppendFirstImportJob<T> {

    /** Judges results: which are unusable, and which two count as the same result. */
    public interface ErrorHandler<T> {

        boolean isInvalid(T value);

        boolean isSimilar(T previous, T current);
    }

    private final int stableCount;
    private final long timeWindowMs;
    private final ErrorHandler<T> handler;

    private T last;
    private int runLength;
    private long runStartMs;

    private AppendFirstImportJob(Builder<T> builder) {
        this.stableCount = Math.max(1, builder.stableCount);
        this.timeWindowMs = builder.timeWindowMs;
        this.handler = builder.handler;
    }

    /** Adds the newest result. */
    public synchronized void append(T value) {
        long now = SystemClock.elapsedRealtime();
        if (handler != null && handler.isInvalid(value)) {
            last = null;
            runLength = 0;
            return;
        }
        boolean continues = last != null && runLength > 0
                && (handler == null || handler.isSimilar(last, value))
                && (timeWindowMs <= 0 || now - runStartMs <= timeWindowMs);
        if (continues) {
            runLength++;
        } else {
            runLength = 1;
            runStartMs = now;
        }
        last = value;
    }

    /** The same as {@link #append}. */
    public void add(T value) {
        append(value);
    }

    /** Whether the latest results form a long enough run of the same result. */
    public synchronized boolean isStable() {
        return runLength >= stableCount
                && (timeWindowMs <= 0 || SystemClock.elapsedRealtime() - runStartMs <= timeWindowMs);
    }

    /** The same as {@link #isStable()}. */
    public boolean reachesThreshold() {
        return isStable();
    }

    /** Forgets every result. */
    public synchronized void reset() {
        last = null;
        runLength = 0;
        runStartMs = 0;
    }

    public static class Builder<T> {
        private int stableCount = 1;
        private long timeWindowMs;
        private ErrorHandler<T> handler;

        /** How many similar results in a row make the filter stable. */
        public Builder<T> setStableCount(int count) {
            this.stableCount = count;
            return this;
        }

        /** The same as {@link #setStableCount}. */
        public Builder<T> setMinCount(int count) {
            return setStableCount(count);
        }

        /** The longest time (ms) a run may span; 0 for no limit. */
        public Builder<T> setTimeWindow(long timeWindowMs) {
            this.timeWindowMs = timeWindowMs;
            return this;
        }

        public Builder<T> setErrorHandler(ErrorHandler<T> handler) {
            this.handler = handler;
            return this;
        }

        /** The same as {@link #setErrorHandler}. */
        public Builder<T> setComparator(ErrorHandler<T> handler) {
            return setErrorHandler(handler);
        }

        public AppendFirstImportJob<T> build() {
            return new AppendFirstImportJob<>(this);
        }
    }
}
