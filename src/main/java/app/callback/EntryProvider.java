package app.callback;

/**
 * A data source of a series whose entries are episodes numbered from 1: the pager asks it for an
 * episode and learns which one is current.
 */
public interface EntryProvider {

    /** Loads episode {@code episode}; {@code callback} gets the result. */
    void requestEpisode(int episode, solvirex.page.MarkdownConfig callback);

    /** The number of the episode shown now (from 1). */
    int getCurrentEpisode();
}
