package h30;

/**
 * Told by {@link ImmersionBarImpl} each time it has applied the system UI (full screen, bar
 * colours and padding), so that the reader can lay out its margins again.
 */
public interface SystemUiListener {

    /** The system UI has just been applied. */
    void onSystemUiChanged();
}
