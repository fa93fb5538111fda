package app.translation;

import liveevent.ClickCallback;

/**
 * The state and events of the photo translation result screen. Its pages, languages, loading
 * state and button events are those of {@link BackupManager} (the same model under its older
 * name); this adds the events of the translation quiz bars and the retry button's click.
 */
public class TranslateViewModel extends BackupManager {

    /** A quiz bar's close button was tapped. */
    private final ClickCallback<Object> quizCloseEvent = new ClickCallback<>();
    /** A quiz bar was tapped: true from the folded bar, false from the guide bar. */
    private final ClickCallback<Boolean> quizClickEvent = new ClickCallback<>();
    /** Show the quiz tip (the quiz was already shown today). */
    private final ClickCallback<Object> quizTipData = new ClickCallback<>();
    /** The retry button was tapped (for its stat; the retry itself is {@link #getRetryData()}). */
    private final ClickCallback<Object> retryClickData = new ClickCallback<>();

    public TranslateViewModel() {
        super();
    }

    public ClickCallback<Object> getQuizCloseEvent() {
        return quizCloseEvent;
    }

    public ClickCallback<Boolean> getQuizClickEvent() {
        return quizClickEvent;
    }

    public ClickCallback<Object> getQuizTipData() {
        return quizTipData;
    }

    public ClickCallback<Object> getRetryClickData() {
        return retryClickData;
    }
}
