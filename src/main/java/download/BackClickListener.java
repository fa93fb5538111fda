package download;

/** The time a finished high-speed download took, as the download list shows it ("1分20秒"). */
public final class BackClickListener {

    private BackClickListener() {
    }

    /**
     * The duration in milliseconds as text: "N秒" under a minute, "M分S秒" under an hour, "H小时M分"
     * from an hour on. Below one second it shows "1秒"; a negative duration counts as 0.
     */
    public static String formatDuration(long durationMillis) {
        long seconds = Math.max(0L, durationMillis) / 1000L;
        if (seconds < 1L) {
            seconds = 1L;
        }
        if (seconds < 60L) {
            return seconds + "秒";
        }
        long minutes = seconds / 60L;
        if (minutes < 60L) {
            return minutes + "分" + (seconds % 60L) + "秒";
        }
        return (minutes / 60L) + "小时" + (minutes % 60L) + "分";
    }
}
