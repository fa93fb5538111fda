package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * CMS config of the tags shown on the search page's AI tools: per tool, whether its tag is on, the
 * tag's colours and the recommended words it cycles through.
 */
@Keep
public class AiToolTagData extends BaseCMSBizData {

    public List<ToolConfig> toolConfigs;

    /** The tag of one tool. */
    @Keep
    public static class ToolConfig {
        public String toolId;
        /** "true" turns the tag on. */
        public String enable;
        /** Colours as "#RRGGBB" / "#AARRGGBB". */
        public String textColor;
        public String backgroundColor;
        public List<TagWord> recommendWords;
    }

    /** A recommended word: the query it searches and the title shown; toolId is filled when shown. */
    @Keep
    public static class TagWord {
        public String query;
        public String title;
        public String toolId;
    }
}
