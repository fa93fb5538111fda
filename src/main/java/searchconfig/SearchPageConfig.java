package searchconfig;

/**
 * Switches of the search page: the keyboard (IME) animation and handing deep-think searches over
 * to the chat page. The tree names no remote key for them, so each stays at its default (off)
 * until set.
 */
public final class SearchPageConfig {

    public static final SearchPageConfig INSTANCE = new SearchPageConfig();

    private static boolean imeAnimEnabled = false;
    private static boolean deepThinkToChat = false;
    private static boolean deepThinkProToChat = false;

    private SearchPageConfig() {
    }

    /** Whether the search page animates its views along with the keyboard. */
    public boolean isImeAnimEnabled() {
        return imeAnimEnabled;
    }

    /** Whether a deep-think search opens in the chat page instead of a web window. */
    public static boolean isDeepThinkToChat() {
        return deepThinkToChat;
    }

    /** Whether a deep-think pro search opens in the chat page instead of a web window. */
    public static boolean isDeepThinkProToChat() {
        return deepThinkProToChat;
    }
}
