package searchinput;

/** Remembers whether the search input's context menu was used (any item clicked). */
public final class SearchInputState {
    private static volatile boolean contextMenuUsed;

    private SearchInputState() {
    }

    public static void setContextMenuUsed(boolean used) {
        contextMenuUsed = used;
    }

    public static boolean isContextMenuUsed() {
        return contextMenuUsed;
    }
}
