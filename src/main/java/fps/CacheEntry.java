package fps;

/**
 * Frame statistics of one measured stretch of UI (an animation, a page opening): frames drawn
 * against frames due at the display's rate, and how badly the slow ones ran late.
 */
public class CacheEntry {

    /** A frame later than this many frame intervals counts as severe. */
    static final int SEVERE_INTERVALS = 3;

    private final int frames;
    private final int shouldFrames;
    private final int severeSf;
    private final int badFrames;
    private final long maxDelayTime;

    public CacheEntry(int frames, int shouldFrames, int badFrames, int severeSf, long maxDelayTime) {
        this.frames = frames;
        this.shouldFrames = shouldFrames;
        this.badFrames = badFrames;
        this.severeSf = severeSf;
        this.maxDelayTime = maxDelayTime;
    }

    /** Frames drawn. */
    public int getFrames() {
        return frames;
    }

    /** Frames that were due at the display's refresh rate over the same time. */
    public int getShouldFrames() {
        return shouldFrames;
    }

    /** Frames that took longer than one interval. */
    public int getBadFrames() {
        return badFrames;
    }

    /** Frames that took longer than {@link #SEVERE_INTERVALS} intervals. */
    public int getSevereSf() {
        return severeSf;
    }

    /** The longest frame, in milliseconds. */
    public long getMaxDelayTime() {
        return maxDelayTime;
    }

    /** Frames due but not drawn. */
    public int getLost() {
        return Math.max(0, shouldFrames - frames);
    }

    /** Smoothness: the share of due frames drawn, 0 to 100. */
    public int getSm() {
        if (shouldFrames <= 0) {
            return 100;
        }
        return Math.min(100, frames * 100 / shouldFrames);
    }
}
