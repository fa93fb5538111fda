package com.alrivik.feature.bookmarkhis.history.aitool.cms;

import java.util.List;

/**
 * The AI tools of the history page. The tree names no remote resource for them, so there are none
 * (null) until one is known.
 */
public final class AiToolCmsConfig {

    public static final AiToolCmsConfig instance = new AiToolCmsConfig();

    private AiToolCmsConfig() {
    }

    /** The tools in order; null while there are none. */
    public List<AiToolHistoryTypeCmsData.AiToolHistoryTypeBean> getToolTypes() {
        return null;
    }
}
