package g8;

/**
 * Hears the reader's automatic page turning: its progress, whether it may start or go on, and
 * its end. A reader that also routes taps through it gets a tap action code (1 next page,
 * 2 previous page, 3 or 4 consumed with no action, anything else not consumed); by default taps
 * are left alone.
 */
public interface AutoTurnCallback {

    /** How far the current automatic turn has got, from 0 to 1. */
    void onAutoTurnProgress(float percent);

    /** The progress went back to the start. */
    void onAutoTurnProgressReset();

    /** Whether automatic turning may start on the current page. */
    boolean canStartAutoTurn();

    void onAutoTurnStopped();

    /** Automatic turning cannot go on here; true when the callback handled that. */
    boolean onAutoTurnUnavailable();

    /** Where the scroll stands: its position, the track height, the total length and whether it is at the bottom. */
    int onAutoTurnState(int scrollPosition, int trackHeight, int totalLength, int atBottom);

    /** A page was turned automatically. */
    default void onAutoTurn() {
    }

    /** What a tap at (x, y) in a view of width x height does; 0 leaves the tap alone. */
    default int getTapAction(int x, int y, int width, int height) {
        return 0;
    }
}
