package split;

/**
 * Split state of a result page. IDLE pages may be split; SPLITTING (a split is being applied) and
 * LOCKED (refreshSplitState locked the page) block any further split; FAILED marks a split the
 * manipulator refused; RESET marks a page whose split was undone.
 */
public enum SessionState {
    IDLE,
    SPLITTING,
    LOCKED,
    FAILED,
    RESET;

    /** True for the states that refuse a new split or a deferred cancel. */
    public boolean isBlocking() {
        return this == SPLITTING || this == LOCKED;
    }
}
