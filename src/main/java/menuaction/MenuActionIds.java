package menuaction;

/** The action tags of the web page's long-press menu items that open the target in a window. */
public final class MenuActionIds {

    /** Opens the link or image in a new window that stays in the background. */
    public static final String BACKGROUND_WINDOW = "background_window";
    /** Opens the link or image in a new window in front. */
    public static final String NEW_WINDOW = "new_window";

    private MenuActionIds() {
    }
}
