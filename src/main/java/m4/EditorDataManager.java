package m4;

import com.talvovex.cms.ASCreatorBannerItemData;

import java.util.List;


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

    /**
     * Called when the AI studio home opens. With no CMS key named for this data there is nothing
     * to load or listen to, so the getters keep their defaults.
     */
    public void init() {
    }

    /**
     * The banners of the creation tab, as the CMS delivers them. The tree names no CMS key for
     * them, so there are none (null) and the tab shows its default banner.
     */
    public List<ASCreatorBannerItemData> getBannerItems() {
        return null;
    }

    /** The editor tab's title from the CMS; empty when it gives none. */
    public String getTabTitle() {
        String title = "";
        return title == null ? "" : title.trim();
    }
}
