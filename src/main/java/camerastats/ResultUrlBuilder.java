package camerastats;

/**
 * The times the study camera's question tabs were last made active (ms since the epoch, 0 before
 * the first time), for the result page's timing stats.
 */
public final class ResultUrlBuilder {

    /** When the topic tab was last made active. */
    public static volatile long tabActiveTime;
    /** When a question tab (the second topic tab generation, the wrong question book) was last made active. */
    public static volatile long lastActiveTime;

    private ResultUrlBuilder() {
    }
}
