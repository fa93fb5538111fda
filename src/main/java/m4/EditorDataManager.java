package m4;

import cms.CmsConfig;

/**
 * The data of the home editor tab that the CMS delivers. The title bar shows its tab title when
 * the CMS gives one, and the category's own name otherwise.
 */
public final class EditorDataManager {

    static final String CMS_KEY_TAB_TITLE = "cms_home_editor_tab_title";

    private static final EditorDataManager INSTANCE = new EditorDataManager();

    private EditorDataManager() {
    }

    public static EditorDataManager getInstance() {
        return INSTANCE;
    }

    /** The editor tab's title from the CMS; empty when it gives none. */
    public String getTabTitle() {
        String title = CmsConfig.getString(CMS_KEY_TAB_TITLE, "");
        return title == null ? "" : title.trim();
    }
}
