package sampling;

import java.util.Random;

/**
 * Sampling of the thread peak trace: with a rate of n, one process in n traces. The draw is made
 * once per process, so a process is either sampled for its whole life or not at all.
 */
public final class ThreadPeakConfig {

    private static final int SAMPLE = new Random().nextInt(Integer.MAX_VALUE);

    private ThreadPeakConfig() {
    }

    /**
     * 1 when this process falls in the one-in-{@code rate} sample, else {@code defValue}. A rate of
     * 1 or less samples every process.
     */
    public static int resolve(int defValue, int rate) {
        if (rate <= 1) {
            return 1;
        }
        return SAMPLE % rate == 0 ? 1 : defValue;
    }
}
