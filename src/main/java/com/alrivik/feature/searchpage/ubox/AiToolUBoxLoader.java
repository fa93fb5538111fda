package com.alrivik.feature.searchpage.ubox;

import android.text.TextUtils;

import com.alrivik.feature.searchpage.cms.AiToolTemplateManager;
import com.alrivik.feature.searchpage.cms.SearchAiToolCmsData;

import jsi.JsiEngineLoader;
import kotlin.jvm.functions.Function3;

/**
 * Checks that a template (UBox) AI tool can be shown: the web core is ready and the tool's
 * template id, HTML and data are stored. The result goes to the callback as (success, error code,
 * message), with the codes the search page reports: 6 web core not loaded, 1 no template id,
 * 2 no template html, 3 no template data, 0 on success.
 */
public final class AiToolUBoxLoader {

    public static final AiToolUBoxLoader INSTANCE = new AiToolUBoxLoader();

    private AiToolUBoxLoader() {
    }

    public void load(SearchAiToolCmsData.AiToolData toolData, Function3<Boolean, Integer, String, ?> callback) {
        if (callback == null) {
            return;
        }
        if (!JsiEngineLoader.isLoaded()) {
            callback.invoke(Boolean.FALSE, 6, "web core is not ready");
        } else if (toolData == null || TextUtils.isEmpty(toolData.templateId)) {
            callback.invoke(Boolean.FALSE, 1, "no template id");
        } else if (!AiToolTemplateManager.INSTANCE.hasTemplateHtml(toolData)) {
            callback.invoke(Boolean.FALSE, 2, "no template html");
        } else if (!AiToolTemplateManager.INSTANCE.hasTemplateData(toolData)) {
            callback.invoke(Boolean.FALSE, 3, "no template data");
        } else {
            callback.invoke(Boolean.TRUE, 0, "");
        }
    }
}
