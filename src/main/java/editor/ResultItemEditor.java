package editor;

/**
 * Told when the processing of one result page finished, by the page's processing session id, so
 * that work paused for it can go on.
 */
public interface ResultItemEditor {

    void onPageCompleted(String pageSessionId);
}
