package com.alrivik.feature.bookmarkhis.history.aitool.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/** The CMS list of the AI tools whose history the history page shows, one tab each. */
@Keep
public class AiToolHistoryTypeCmsData extends BaseCMSBizData {

    /** One AI tool: the id its history records carry (ai_type) and the tab title. */
    @Keep
    public static class AiToolHistoryTypeBean {
        @JSONField(name = "tool_id")
        public String toolId;

        @JSONField(name = "title")
        public String title;
    }

    public List<AiToolHistoryTypeBean> toolTypes;
}
