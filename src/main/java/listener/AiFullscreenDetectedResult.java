package listener;

/** Hears a level slider (the play-speed slider): a change starts, moves and ends. */
public interface AiFullscreenDetectedResult {
    void onLevelChangeStart(int level);

    void onLevelChanged(int level, boolean fromUser);

    void onLevelChangeEnd(int level);
}
