package listener;

/** Hears whether a panel is shown (true) or gone (false). */
public interface ExitStateListener {
    void onStateChanged(boolean visible);
}
