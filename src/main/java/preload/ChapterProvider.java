package preload;

/**
 * Tells the web novel's data model which chapter the reader is on, so chapters after it can be
 * preloaded and cached.
 */
public interface ChapterProvider {

    /** The index of the chapter being read. */
    int getCurrentIndex();
}
