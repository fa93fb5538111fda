package renew;

/**
 * Keeps the timings of the renewal of the link that started the app: how long the start waited
 * for the renewal and how long the renewal request took, whether the link was renewed and whether
 * the renewal fell back to the original link. The start trace reads them; times are epoch
 * milliseconds, 0 while a step has not happened.
 */
public final class BookCaptureProcessor {

    private static volatile long sWaitStartTime;
    private static volatile long sWaitEndTime;
    private static volatile long sRequestStartTime;
    private static volatile long sRequestEndTime;
    private static volatile boolean sRenewed;
    private static volatile boolean sFallback;

    private BookCaptureProcessor() {
    }

    public static void onWaitStart(long time) {
        sWaitStartTime = time;
    }

    public static void onWaitEnd(long time) {
        sWaitEndTime = time;
    }

    public static void onRequestStart(long time) {
        sRequestStartTime = time;
    }

    /** The renewal request ended: renewed tells whether a new link came back, fallback whether the original link is used. */
    public static void onRequestEnd(long time, boolean renewed, boolean fallback) {
        sRequestEndTime = time;
        sRenewed = renewed;
        sFallback = fallback;
    }

    public static long getWaitStartTime() {
        return sWaitStartTime;
    }

    public static long getWaitEndTime() {
        return sWaitEndTime;
    }

    public static long getRequestStartTime() {
        return sRequestStartTime;
    }

    public static long getRequestEndTime() {
        return sRequestEndTime;
    }

    public static boolean isRenewed() {
        return sRenewed;
    }

    public static boolean isFallback() {
        return sFallback;
    }
}
