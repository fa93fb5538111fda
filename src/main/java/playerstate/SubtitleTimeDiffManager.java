package playerstate;

/**
 * Holds the subtitle offset, in ms, of the video that the shell player opened last; the player
 * itself gets the same value as its "rw.instance.subtitle_time_diff_ms" option.
 */
public final class SubtitleTimeDiffManager {

    private static final SubtitleTimeDiffManager INSTANCE = new SubtitleTimeDiffManager();

    private volatile int timeDiff;

    private SubtitleTimeDiffManager() {
    }

    public static SubtitleTimeDiffManager getInstance() {
        return INSTANCE;
    }

    public void setTimeDiff(int timeDiffMs) {
        this.timeDiff = timeDiffMs;
    }

    public int getTimeDiff() {
        return timeDiff;
    }
}
