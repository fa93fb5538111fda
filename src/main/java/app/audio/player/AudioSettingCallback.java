package app.audio.player;

/**
 * Told of the user's actions on the listen-book player page (for its statistics): the buttons of
 * the page and the choices of its voice, speed and timer panels.
 */
public interface AudioSettingCallback {

    void onMinimizeClick();

    void onPlayClick();

    void onOriginalContentClick();

    void onAddToShelfClick();

    void onLastChapterClick();

    void onNextChapterClick();

    void onMoreClick();

    void onVoiceListClick();

    void onCatalogEntryClick();

    void onLikeClick();

    /** The 15-second skip buttons. */
    void onForward15s();

    void onBackward15s();

    /** A voice was picked: its key, for the book. */
    void onVoiceClick(String key, String bookId);

    void onSpeedClick(float speed);

    /** A timer was picked: its name and length (seconds; -1 off, -2 to the chapter's end). */
    void onTimerClick(String key, int time);
}
