package delay;

/** Settings of the subtitle delay that the user shifts in steps. */
public final class SubtitleDelayConfig {

    /** How far one tap moves the subtitles, in milliseconds. */
    public static final long DELAY_STEP_MS = 500L;

    private SubtitleDelayConfig() {
    }

    /** How far one tap moves the subtitles, in milliseconds. */
    public static long getDelayStep() {
        return DELAY_STEP_MS;
    }
}
