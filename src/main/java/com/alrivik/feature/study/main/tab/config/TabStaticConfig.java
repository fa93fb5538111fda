package com.alrivik.feature.study.main.tab.config;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * The fixed settings of a camera sub tab, as the CMS configures them: which camera faces it
 * supports, how its result is shown, and the data of its bottom menu. A sub tab without settings
 * supports all faces and shows its result by its own configuration.
 */
@Keep
public class TabStaticConfig extends BaseCMSBizData {

    private static final long serialVersionUID = 1L;

    /** How a sub tab's result is shown. */
    public enum ResultType {
        /** The photo as the background of a pop-up web result. */
        ImageBgPopWeb,
        /** As the sub tab's result configuration says. */
        Default
    }

    @JSONField(name = "tab_id")
    public String tabId;
    public String supportCameraFace;
    @JSONField(name = "result_type")
    public String resultType;
    public Object bottomMenuData;

    /** The sub tab (its unique id) the settings are for. */
    public String getTabId() {
        return tabId;
    }

    public TabStaticConfigProvider.SupportCameraFace getSupportCameraFace() {
        return TabStaticConfigProvider.SupportCameraFace.of(supportCameraFace);
    }

    public ResultType getResultType() {
        if (resultType != null) {
            for (ResultType type : ResultType.values()) {
                if (type.name().equalsIgnoreCase(resultType)) {
                    return type;
                }
            }
        }
        return ResultType.Default;
    }

    /** The data of the sub tab's bottom menu; null for the default menu. */
    public Object getBottomMenuData() {
        return bottomMenuData;
    }

    /** The settings of a sub tab without configured ones. */
    public static TabStaticConfig createDefault(String tabId) {
        TabStaticConfig config = new TabStaticConfig();
        config.tabId = tabId;
        return config;
    }
}
