package menu;

/** The action tags of the main settings entries (each entry carries its tag as its tip) and of the home search bar. */
public final class MenuActionIds {

    public static final String ACCOUNT_AND_SAFE = "account_and_safe";
    public static final String TRANSPORT_SETTING = "transport_setting";
    public static final String BACKUP_SETTING = "backup_setting";
    public static final String PRIVACY_SETTING = "privacy_setting";
    public static final String CLEAR_CACHE = "clear_cache";
    public static final String FEEDBACK = "feedback";
    /** The home search bar (its UI automation tag). */
    public static final String AI_SEARCH = "ai_search";

    private MenuActionIds() {
    }
}
