package jx;

/**
 * A reader setting-change event, named by the function the reader's event dispatcher acts on
 * (see {@link listener.ReadListener}): the setters below pick the function for each change.
 */
public class ReadListener extends listener.ReadListener {

    /** Traditional / simplified Chinese was switched: the book's content is loaded again. */
    public void setTraditionalChanged() {
        setFunction("refresh_book_content");
    }

    /** The reader's skin (theme) changed. */
    public void setSkinChanged() {
        setFunction("theme_changed");
    }

    /** The page-turn mode changed. */
    public void markPageTurnChanged() {
        setFunction("refresh_turn_mode");
    }

    /** The simple-mode settings changed. */
    public void markChanged() {
        setFunction("simple_mode_changed");
    }

    /** A font was applied. */
    public void onRead() {
        setFunction("font_changed");
    }

    /** An event of the given name, e.g. "disable_all_ad". */
    public void setEvent(String name) {
        setFunction(name);
    }
}
