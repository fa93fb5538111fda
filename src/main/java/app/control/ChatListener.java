package app.control;

/**
 * Receives the input bar's playback switches: whether it is enabled, loops and is muted.
 */
public interface ChatListener {

    void setEnabled(boolean enabled);

    void setLooped(boolean looped);

    void setMuted(boolean muted);
}
