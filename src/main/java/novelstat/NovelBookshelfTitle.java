package novelstat;

/**
 * Event names of the novel bookshelf and bookstore tabs.
 */
public final class NovelBookshelfTitle {

    private NovelBookshelfTitle() {
    }

    /** A bookstore tab was shown (selected by the user or on opening). */
    public static final String BOOKSTORE_TAB_SHOW = "bookstore_tab_show";
}
