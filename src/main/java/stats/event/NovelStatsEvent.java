package stats.event;

/**
 * Names of the reading center home's action bar events, as stats.ZenroBexTracker sends them on
 * the tab they happened on.
 */
public final class NovelStatsEvent {

    public static final String BOOKSHELF_HISTORY = "bookshelf_history_click";
    public static final String ADD_NAV_CLICK = "add_nav_click";
    public static final String CLOSE_CLICK = "close_click";
    public static final String EXIT_CLICK = "exit_click";
    public static final String SEARCH_CLICK = "search_click";
    public static final String SEARCH_ENTRY_CLICK = "search_entry_click";
    public static final String USER_CENTER_CLICK = "user_center_click";
    public static final String MESSAGE_CLICK = "message_click";
    public static final String CATEGORY_CLICK = "category_click";
    public static final String OPEN_TAB = "open_tab";

    // The bookstore bar's names for the same events.
    public static final String searchClick = SEARCH_CLICK;
    public static final String categoryClick = CATEGORY_CLICK;
    public static final String userCenterClick = USER_CENTER_CLICK;
    public static final String openTab = OPEN_TAB;

    private NovelStatsEvent() {
    }
}
