/*
 * Supplies a fixed toolbar for the translate edit page. The item map is built on the first request
 * from the shared default items, picking five keys in a set order, and the same map is then cached
 * and returned on every later call.
 */
package translate;

import com.alrivik.feature.study.edit.CyleRioToolbarCmsModel;
import com.alrivik.feature.study.edit.ToolbarConfig;
import com.alrivik.feature.study.edit.tool.EditToolBar;

import java.util.LinkedHashMap;

/**
 * Toolbar of the "ocrtranslate" page mode, named "cms_paper_translate_edit_toolbar" (the CMS key a
 * remote list replaces it under): translate first, then the text and page tools of
 * CyleRioToolbarCmsModel's default items.
 */
public class TranslateToolbarConfig implements ToolbarConfig {

    /**
     * Null until the first getItems call; after that the same instance is returned each time, so a
     * change a caller makes to it persists.
     */
    private LinkedHashMap<CyleRioToolbarCmsModel.ISSUE_KEY, EditToolBar.EditToolBarItem> toolbarMap;

    @Override
    public String getName() {
        return "cms_paper_translate_edit_toolbar";
    }

    @Override
    public LinkedHashMap<CyleRioToolbarCmsModel.ISSUE_KEY, EditToolBar.EditToolBarItem> getItems() {
        if (toolbarMap != null) {
            return toolbarMap;
        }
        toolbarMap = new LinkedHashMap<>();
        LinkedHashMap<CyleRioToolbarCmsModel.ISSUE_KEY, EditToolBar.EditToolBarItem> defaultItems =
                CyleRioToolbarCmsModel.getDefaultItems();
        // The LinkedHashMap keeps this array's order: TRANSLATE, WORD, RESTORE_WORD, ADJUST,
        // FILTER.
        CyleRioToolbarCmsModel.ISSUE_KEY[] keys = {
                CyleRioToolbarCmsModel.ISSUE_KEY.TRANSLATE,
                CyleRioToolbarCmsModel.ISSUE_KEY.WORD,
                CyleRioToolbarCmsModel.ISSUE_KEY.RESTORE_WORD,
                CyleRioToolbarCmsModel.ISSUE_KEY.ADJUST,
                CyleRioToolbarCmsModel.ISSUE_KEY.FILTER,
        };
        for (CyleRioToolbarCmsModel.ISSUE_KEY key : keys) {
            // A key absent from the defaults is still put, with a null value, so the map always
            // holds these five keys.
            toolbarMap.put(key, defaultItems.get(key));
        }
        return toolbarMap;
    }
}
