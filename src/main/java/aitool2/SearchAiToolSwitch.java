/*
 * Gates the AI tool bar on one CmsDataEventBus switch, while tool recommendations need a separate
 * bus switch and the search_show_ai_tool_recommend app config flag to both be on.
 */
package aitool2;

import appconfig.AppConfig;
import com.alrivik.feature.searchpage.cms.CmsDataEventBus;

/**
 * AI搜索工具条开关。
 */
public class SearchAiToolSwitch {

    public static boolean isAiToolEnabled() {
        return CmsDataEventBus.getInstance().isAiToolSwitchOn();
    }

    /**
     * AI工具推荐开关开启，且配置项 search_show_ai_tool_recommend 也开启时才认为是展示中。
     *
     * @return 是否展示AI工具推荐
     */
    public static boolean isAiToolRecommendShown() {
        return CmsDataEventBus.getInstance().isAiToolRecommendSwitchOn() && AppConfig.getInstance().getBoolean("search_show_ai_tool_recommend", true);
    }
}
