package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alrivik.feature.searchpage.aitool.BaseAiToolData;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/** CMS config of the AI tools offered on the search page. */
@Keep
public class SearchAiToolCmsData extends BaseCMSBizData {

    @JSONField(name = "ai_tool_list")
    public List<AiToolData> aiToolList;

    /**
     * One AI tool of the search page. A "native" tool opens inside the search page; a "ubox" tool
     * renders the page of its template (templateId / templateUrl) in the search page. Render type,
     * template id, closeSearchPage, getDeeplink and isUBox come from {@link BaseAiToolData}.
     */
    @Keep
    public static class AiToolData extends BaseAiToolData {

        public String templateUrl;

        /** Small icon file name from the config. */
        public String iconSmall;

        /** Full path of the small icon in the downloaded image pack. */
        @JSONField(serialize = false, deserialize = false)
        public String smallIconPath;

        /** Input bar hint while the tool is selected; empty for the default hint. */
        @JSONField(name = "input_bar_placeholder")
        public String inputBarPlaceholder;
    }
}
