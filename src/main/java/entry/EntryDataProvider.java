package entry;

/**
 * A video-flow source that knows where the flow was opened from; the flow tells its page this
 * entry when it shows.
 */
public interface EntryDataProvider {

    /** The entry the flow was opened with, "" when none was given. */
    String getEntry();
}
