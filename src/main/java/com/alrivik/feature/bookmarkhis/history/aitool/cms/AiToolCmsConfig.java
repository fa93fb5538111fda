package com.alrivik.feature.bookmarkhis.history.aitool.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

import java.util.List;

/** The AI tools of the history page, as CMS lists them; read anew on each call. */
public final class AiToolCmsConfig {

    public static final String RES_CODE = "cms_ai_tool_history_types";

    public static final AiToolCmsConfig instance = new AiToolCmsConfig();

    private AiToolCmsConfig() {
    }

    /** The tools in CMS order; null when CMS has none. */
    public List<AiToolHistoryTypeCmsData.AiToolHistoryTypeBean> getToolTypes() {
        try {
            CMSData<AiToolHistoryTypeCmsData> data =
                    CMSService.getInstance().getMultiDataConfig(RES_CODE, AiToolHistoryTypeCmsData.class);
            if (data == null || data.getBizDataList() == null || data.getBizDataList().isEmpty()) {
                return null;
            }
            AiToolHistoryTypeCmsData first = data.getBizDataList().get(0);
            return first == null ? null : first.toolTypes;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
