package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * CMS config "cms_search_page_ai_writer_config" of the search page's AI-write tool: the category
 * lists, the text (genre) list and the deep-think switch.
 */
@Keep
public class SearchAiWriteCmsData extends BaseCMSBizData {

    public List<AiWriteData> categoryList;

    public List<AiWriteData> categoryListSecond;

    public List<AiWriteData> textList;

    public String subtitle;

    /** Icon file name in the image pack. */
    public String deepThinkIcon;

    public String deepThinkTitle;

    /** "1" or "true" turns deep thinking on. */
    public String deepThinkEnable;

    public String defaultPresetText;

    /** One entry of a category or text list. */
    @Keep
    public static class AiWriteData {
        public String id;
        public String title;
        public OtherCategoryConfig otherCategoryConfig;
        /** Whether the row shows the arrow that opens the third-level list. */
        public boolean showThirdCategoryArrow;
        /** Whether the third-level list of this row is open. */
        public boolean openThirdCategory;
        /** Index of the chosen third-level entry; below 0 when none is chosen. */
        public int useThirdCategoryIndex;
    }

    /** Settings of a category that brings its own second-level list. */
    @Keep
    public static class OtherCategoryConfig {
        public String presetText;
        public String actionText;
        /** "1" shows the tip icon at the left of the row. */
        public String showTip;
        public List<OtherCategoryData> subAttrDataList;
        /** The category's own search page; when set, a search opens it with the keys below. */
        public String categoryLink;
        /** Query key of the search text in categoryLink ("title" when empty). */
        public String userQuery;
        /** Query key of the category id in categoryLink ("category" when empty). */
        public String primaryCategory;
        /** Query key of the chosen text/third-level id in categoryLink ("textcount" when empty). */
        public String secondaryCategory;
    }

    /** A second-level entry, optionally with its own third-level list. */
    @Keep
    public static class OtherCategoryData {
        public String id;
        public String title;
        public List<ThirdCategoryData> thirdCategoryDataList;
        /** "1": the chosen third-level id also goes out under the secondary category key. */
        public String useOldParamKey;
    }

    /** A third-level entry. */
    @Keep
    public static class ThirdCategoryData {
        public String id;
        public String title;
    }
}
