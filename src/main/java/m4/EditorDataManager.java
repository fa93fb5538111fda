package m4;


/**
 * The data of the home editor tab that the CMS delivers. The title bar shows its tab title when
 * the CMS gives one, and the category's own name otherwise.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class EditorDataManager {


    private static final EditorDataManager INSTANCE = new EditorDataManager();

    private EditorDataManager() {
    }

    public static EditorDataManager getInstance() {
        return INSTANCE;
    }

    /** The editor tab's title from the CMS; empty when it gives none. */
    public String getTabTitle() {
        String title = "";
        return title == null ? "" : title.trim();
    }
}
