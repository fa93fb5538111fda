package com.alrivik.feature.searchpage.ubox;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchpage.cms.SearchAiToolCmsData;
import com.alrivik.feature.searchpage.main.SearchStatKeys;

import java.util.HashMap;
import java.util.Map;

import ailog.AiLog;
import app.camera.contract.StatEvent;

/**
 * Reports why a template (UBox) AI tool could not be shown: the error code and message with the
 * tool's key and template, and the time since the tool started loading. The event name is the
 * snake-case form of the report ("ai_tool_error"), on the search page, as in SearchStatKeys.
 */
public final class AiToolErrorReporter {

    public static final AiToolErrorReporter INSTANCE = new AiToolErrorReporter();

    private static final String TAG = "AiToolErrorReporter";

    private static final StatEvent ERROR_EVENT = StatEvent.ofBasic(SearchStatKeys.PAGE_NAME,
            "ai_tool_error", "search.ai_tool_error");

    /** Start times of the tools now loading, by tool key. */
    private final Map<String, Long> startTimes = new HashMap<>();

    private AiToolErrorReporter() {
    }

    /** The tool starts loading; a later error reports the time since now. */
    public synchronized void onStart(SearchAiToolCmsData.AiToolData toolData) {
        if (toolData == null) {
            return;
        }
        startTimes.put(String.valueOf(toolData.key), System.currentTimeMillis());
    }

    /** A null tool is still reported, without key, template or duration. */
    public void reportError(SearchAiToolCmsData.AiToolData toolData, int code, String msg) {
        HashMap<String, String> params = SearchStatKeys.newCommonParams();
        params.put("error_code", String.valueOf(code));
        params.put("error_msg", msg == null ? "" : msg);
        if (toolData != null) {
            params.put("tool_id", toolData.key == null ? "" : toolData.key);
            params.put("template_id", toolData.templateId == null ? "" : toolData.templateId);
            Long start;
            synchronized (this) {
                start = startTimes.remove(String.valueOf(toolData.key));
            }
            if (start != null) {
                params.put("duration", String.valueOf(System.currentTimeMillis() - start));
            }
        }
        AiLog.log(TAG, "reportError code: " + code + ", msg: " + msg);
        StatAgent.onEvent(ERROR_EVENT, params);
    }
}
