package orientation;

import solvirex.page.SolviRexLog;

/**
 * Records the video flow entering (1) and leaving (0) landscape full screen, with how long the
 * last full screen lasted. The tree names no stat event for it, so the record goes to the flow's
 * log.
 */
public final class OrientationStat {

    private static long sEnterTime;

    private OrientationStat() {
    }

    public static synchronized void report(int fullscreen) {
        long now = System.currentTimeMillis();
        if (fullscreen == 1) {
            sEnterTime = now;
            SolviRexLog.log("OrientationStat", "enter fullscreen");
        } else {
            long duration = sEnterTime > 0 ? now - sEnterTime : 0;
            sEnterTime = 0;
            SolviRexLog.log("OrientationStat", "exit fullscreen duration=" + duration);
        }
    }
}
