/*
 * Chooses a ToolbarConfig by page mode. Scan-style modes get ScanToolbarConfig, OCR translate gets
 * TranslateToolbarConfig, and anything else gets the default. The default config builds its
 * ordered item map once from CyleRioToolbarCmsModel defaults and reuses it after that.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.tool.EditToolBar;

import java.util.LinkedHashMap;

import scan.ScanToolbarConfig;

import translate.TranslateToolbarConfig;

public class ToolbarConfigFactory {
    @NonNull
    public ToolbarConfig getToolbarConfig(String pageMode) {

        // A null or empty mode falls back to the default without entering the switch.
        if (TextUtils.isEmpty(pageMode)) {
            return new DefaultToolbarConfig();
        }
        switch (pageMode) {
            // This case has no body and falls through, so "test_paper_scan" gets the scan toolbar
            // just like the two cases below it.
            case "test_paper_scan":

            case "homework_beautify":
            case "remove_answer":
                return new ScanToolbarConfig();
            case "ocrtranslate":
                return new TranslateToolbarConfig();
            default:
                return new DefaultToolbarConfig();
        }
    }

    /**
     * Default toolbar, named "cms_paper_edit_toolbar", with a fixed item list taken from
     * CyleRioToolbarCmsModel defaults.
     */
    public static class DefaultToolbarConfig implements ToolbarConfig {

        /**
         * Built on the first getItems call and returned as the same instance afterwards.
         */
        private LinkedHashMap<CyleRioToolbarCmsModel.ISSUE_KEY, EditToolBar.EditToolBarItem> toolbarMap;

        @Override
        public String getName() {
            return "cms_paper_edit_toolbar";
        }

        @Override
        public LinkedHashMap<CyleRioToolbarCmsModel.ISSUE_KEY, EditToolBar.EditToolBarItem> getItems() {
            // Later calls return the cached map, including any changes a caller made to it.
            if (toolbarMap != null) {
                return toolbarMap;
            }
            // LinkedHashMap keeps insertion order, so the toolbar shows these eleven keys in the
            // order listed below.
            toolbarMap = new LinkedHashMap<>();
            // A key missing from the defaults puts a null item under that key rather than skipping
            // it.
            LinkedHashMap<CyleRioToolbarCmsModel.ISSUE_KEY, EditToolBar.EditToolBarItem> defaultItems =
                    CyleRioToolbarCmsModel.getDefaultItems();
            toolbarMap.put(CyleRioToolbarCmsModel.ISSUE_KEY.RESTORE_WORD,
                    defaultItems.get(CyleRioToolbarCmsModel.ISSUE_KEY.RESTORE_WORD));
            toolbarMap.put(CyleRioToolbarCmsModel.ISSUE_KEY.WORD,
                    defaultItems.get(CyleRioToolbarCmsModel.ISSUE_KEY.WORD));
            toolbarMap.put(CyleRioToolbarCmsModel.ISSUE_KEY.HANDWRITING_REMOVE,
                    defaultItems.get(CyleRioToolbarCmsModel.ISSUE_KEY.HANDWRITING_REMOVE));
            toolbarMap.put(CyleRioToolbarCmsModel.ISSUE_KEY.WATERMARK_REMOVE,
                    defaultItems.get(CyleRioToolbarCmsModel.ISSUE_KEY.WATERMARK_REMOVE));
            toolbarMap.put(CyleRioToolbarCmsModel.ISSUE_KEY.PAINT_REMOVE,
                    defaultItems.get(CyleRioToolbarCmsModel.ISSUE_KEY.PAINT_REMOVE));
            toolbarMap.put(CyleRioToolbarCmsModel.ISSUE_KEY.ADJUST,
                    defaultItems.get(CyleRioToolbarCmsModel.ISSUE_KEY.ADJUST));
            toolbarMap.put(CyleRioToolbarCmsModel.ISSUE_KEY.SIGN,
                    defaultItems.get(CyleRioToolbarCmsModel.ISSUE_KEY.SIGN));
            toolbarMap.put(CyleRioToolbarCmsModel.ISSUE_KEY.FANG_DAO,
                    defaultItems.get(CyleRioToolbarCmsModel.ISSUE_KEY.FANG_DAO));
            toolbarMap.put(CyleRioToolbarCmsModel.ISSUE_KEY.IMAGE_EDIT,
                    defaultItems.get(CyleRioToolbarCmsModel.ISSUE_KEY.IMAGE_EDIT));
            toolbarMap.put(CyleRioToolbarCmsModel.ISSUE_KEY.REMOVE_ANSWER_TEST_PAPER,
                    defaultItems.get(CyleRioToolbarCmsModel.ISSUE_KEY.REMOVE_ANSWER_TEST_PAPER));
            toolbarMap.put(CyleRioToolbarCmsModel.ISSUE_KEY.TRANSLATE,
                    defaultItems.get(CyleRioToolbarCmsModel.ISSUE_KEY.TRANSLATE));
            return toolbarMap;
        }
    }
}
