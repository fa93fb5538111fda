package com.alrivik.feature.searchpage.cms;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the page templates (HTML and template data, by template id) of the "ubox" AI tools of the
 * search page.
 *
 * The tree names no remote resource the templates come from, so the store starts empty and is
 * fetched from nowhere: until templates are handed in through {@link #onStringsReceived(String[])},
 * every lookup misses and the callers take their "no template" path.
 */
public final class AiToolTemplateManager {

    public static final AiToolTemplateManager INSTANCE = new AiToolTemplateManager();

    /** Template id to template HTML. */
    private final Map<String, String> templateHtml = new ConcurrentHashMap<>();
    /** Template id to template data (a JSON object string). */
    private final Map<String, String> templateData = new ConcurrentHashMap<>();

    private volatile SearchAiToolCmsData cmsData;

    private AiToolTemplateManager() {
    }

    /**
     * Runs on a background thread after each config update (see {@link BookInfoTask}): drops the
     * stored templates that no "ubox" tool of the current config uses any more.
     */
    public static void preload() {
        INSTANCE.pruneTemplates();
    }

    /**
     * Takes one template: {templateId, html} or {templateId, html, templateData}. Values without an
     * id or HTML are ignored.
     */
    public static void onStringsReceived(String[] values) {
        if (values == null || values.length < 2) {
            return;
        }
        INSTANCE.putTemplate(values[0], values[1], values.length > 2 ? values[2] : null);
    }

    private void putTemplate(String templateId, String html, String data) {
        if (TextUtils.isEmpty(templateId) || TextUtils.isEmpty(html)) {
            return;
        }
        templateHtml.put(templateId, html);
        if (TextUtils.isEmpty(data)) {
            templateData.remove(templateId);
        } else {
            templateData.put(templateId, data);
        }
    }

    private void pruneTemplates() {
        SearchAiToolCmsData data = cmsData;
        Set<String> usedIds = new HashSet<>();
        if (data != null && data.aiToolList != null) {
            for (SearchAiToolCmsData.AiToolData tool : data.aiToolList) {
                if (tool != null && tool.isUBox() && !TextUtils.isEmpty(tool.templateId)) {
                    usedIds.add(tool.templateId);
                }
            }
        }
        templateHtml.keySet().retainAll(usedIds);
        templateData.keySet().retainAll(usedIds);
    }

    /** Takes the new tool config and prunes the stored templates against it in the background. */
    public void updateAiToolData(SearchAiToolCmsData cmsData) {
        this.cmsData = cmsData;
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new BookInfoTask());
    }

    /** The stored HTML of the template, or null when none is stored. */
    public String getTemplateHtml(String templateId) {
        if (TextUtils.isEmpty(templateId)) {
            return null;
        }
        return templateHtml.get(templateId);
    }

    /**
     * Hands the template's HTML to the callback, or null when none is stored (nothing is fetched,
     * see the class comment). The callback runs on the calling thread.
     */
    public void loadTemplateHtml(SearchAiToolCmsData.AiToolData aiToolData, String templateId, ValueCallback<String> callback) {
        if (callback == null) {
            return;
        }
        callback.onReceiveValue(getTemplateHtml(templateId));
    }

    public boolean hasTemplateHtml(SearchAiToolCmsData.AiToolData aiToolData) {
        return aiToolData != null && !TextUtils.isEmpty(getTemplateHtml(aiToolData.templateId));
    }

    public boolean hasTemplateData(SearchAiToolCmsData.AiToolData aiToolData) {
        return aiToolData != null && !TextUtils.isEmpty(aiToolData.templateId)
                && !TextUtils.isEmpty(templateData.get(aiToolData.templateId));
    }

    /**
     * The stored template data of the tool's template with the page's root URL and current URL
     * added ("rootUrl", "url"; an empty one is left out), or null when no data is stored or it is
     * not a JSON object.
     */
    public String getTemplateData(SearchAiToolCmsData.AiToolData aiToolData, String rootUrl, String url) {
        if (aiToolData == null || TextUtils.isEmpty(aiToolData.templateId)) {
            return null;
        }
        String data = templateData.get(aiToolData.templateId);
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(data);
            if (!TextUtils.isEmpty(rootUrl)) {
                json.put("rootUrl", rootUrl);
            }
            if (!TextUtils.isEmpty(url)) {
                json.put("url", url);
            }
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
