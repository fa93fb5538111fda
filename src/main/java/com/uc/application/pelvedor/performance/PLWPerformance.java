package com.uc.application.pelvedor.performance;

/** Timings of one worker instance (ms since the epoch). */
public class PLWPerformance {
    public static class Timing {
        public long bundleLoadStart;
        public long bundleLoadEnd;
        public long workerInitStart;
        public long workerInitEnd;
    }

    public final Timing timing = new Timing();
}
