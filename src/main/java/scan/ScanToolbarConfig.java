/*
 * Builds the ordered tool list of the test-paper edit toolbar by picking ten keys, in a fixed
 * order, from the shared default items. The list is built on the first getItems call and kept, so
 * later calls return the same map.
 */
package scan;

import com.alrivik.feature.study.edit.CyleRioToolbarCmsModel;
import com.alrivik.feature.study.edit.ToolbarConfig;
import com.alrivik.feature.study.edit.tool.EditToolBar;

import java.util.LinkedHashMap;

/**
 * Toolbar of the test-paper page modes (test_paper_scan, homework_beautify, remove_answer), named
 * "cms_paper_scan_edit_toolbar" (the CMS key a remote list replaces it under), with the test-paper
 * tools of CyleRioToolbarCmsModel's default items first.
 */
public class ScanToolbarConfig implements ToolbarConfig {

    /**
     * Null until the first getItems call, then holds the built map for the life of this instance.
     */
    private LinkedHashMap<CyleRioToolbarCmsModel.ISSUE_KEY, EditToolBar.EditToolBarItem> toolbarMap;

    @Override
    public String getName() {
        return "cms_paper_scan_edit_toolbar";
    }

    @Override
    public LinkedHashMap<CyleRioToolbarCmsModel.ISSUE_KEY, EditToolBar.EditToolBarItem> getItems() {
        if (toolbarMap != null) {
            return toolbarMap;
        }
        toolbarMap = new LinkedHashMap<>();
        LinkedHashMap<CyleRioToolbarCmsModel.ISSUE_KEY, EditToolBar.EditToolBarItem> defaultItems =
                CyleRioToolbarCmsModel.getDefaultItems();
        // This array's order is the toolbar's order, because a LinkedHashMap keeps insertion
        // order.
        CyleRioToolbarCmsModel.ISSUE_KEY[] keys = {
                CyleRioToolbarCmsModel.ISSUE_KEY.REMOVE_ANSWER_TEST_PAPER,
                CyleRioToolbarCmsModel.ISSUE_KEY.BEAUTIFY_TEST_PAPER,
                CyleRioToolbarCmsModel.ISSUE_KEY.HANDWRITING_REMOVE,
                CyleRioToolbarCmsModel.ISSUE_KEY.WATERMARK_REMOVE,
                CyleRioToolbarCmsModel.ISSUE_KEY.PAINT_REMOVE,
                CyleRioToolbarCmsModel.ISSUE_KEY.PAGE_SPLIT,
                CyleRioToolbarCmsModel.ISSUE_KEY.AUTO_TOPIC_FRAME_SELECT,
                CyleRioToolbarCmsModel.ISSUE_KEY.TOPIC_FORMAT,
                CyleRioToolbarCmsModel.ISSUE_KEY.WORD,
                CyleRioToolbarCmsModel.ISSUE_KEY.ADJUST,
        };
        for (CyleRioToolbarCmsModel.ISSUE_KEY key : keys) {
            // A key the default items lack is still put, with a null item, since get returns null
            // for an absent key.
            toolbarMap.put(key, defaultItems.get(key));
        }
        return toolbarMap;
    }
}
