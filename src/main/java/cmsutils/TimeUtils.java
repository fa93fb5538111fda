package cmsutils;

/**
 * The clock of the CMS client. CMS items carry their start and end as epoch seconds, so the
 * checks compare them with the current time in seconds.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** The current time in epoch seconds. */
    public static long getCurrentTime() {
        return System.currentTimeMillis() / 1000L;
    }
}
