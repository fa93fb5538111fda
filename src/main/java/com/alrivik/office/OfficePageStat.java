/*
 * Collects statistics for the document viewer page: fixed page extras, per-document fields and a
 * step timing log, all merged into every custom, exposure and click event sent through StatAgent.
 * Per-document fields come from setThirdPartyOpen, setDocType, onFileOpen and updateBizParams.
 * They last until release clears them together with the timing log. recordStep starts the log on
 * its first call and adds elapsed times on later ones, and openFileResult reports that log with
 * the open outcome. One shared instance is held by InstanceHolder.
 */
package com.alrivik.office;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import java.util.Objects;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alrivik.business.stat.StatAgent;
import stat.StatEvent;

import app.camera.contract.PageInfo;
import callback.NoOpCallback;
import stat.StatParamBuilder;

public class OfficePageStat implements PageInfo {

    /**
     * Elapsed-realtime milliseconds at the previous recordStep call.
     */
    private long lastTickTime;
    /**
     * Null until the first recordStep and again after release; entries take the form "name:ms|".
     */
    private StringBuilder timingLog;

    private final List<PageKey> pageKeys = Arrays.asList(
            PageKey.create("writer", "wordcount", "count", "doc", "count"),
            PageKey.create("writer", "content", "content", "doc", "content"),
            PageKey.create("writer", "mobileview", "zoom", "doc", "zoom"),
            PageKey.create("writer", "edit", "edit", "doc", "edit"),
            PageKey.create("writer", "search", "search", "doc", "search"),
            PageKey.create("writer", "share", "share", "doc", "share"),
            PageKey.create("et", "filter", "filter", "xls", "filter"),
            PageKey.create("et", "sort", "rank", "xls", "rank"),
            PageKey.create("et", "freeze", "freeze", "xls", "freeze"),
            PageKey.create("et", "edit", "edit", "xls", "edit"),
            PageKey.create("et", "search", "search", "xls", "search"),
            PageKey.create("et", "share", "share", "xls", "share"),
            PageKey.create("ppt", "play", "play", "ppt", "play"),
            PageKey.create("ppt", "note", "memo", "ppt", "memo"),
            PageKey.create("ppt", "edit", "edit", "ppt", "edit"),
            PageKey.create("ppt", "search", "search", "ppt", "search"),
            PageKey.create("ppt", "share", "share", "ppt", "share"),
            PageKey.create("pdf", "play", "play", "pdf", "play"),
            PageKey.create("pdf", "mobileview", "zoom", "pdf", "zoom"),
            PageKey.create("pdf", "search", "search", "pdf", "search"),
            PageKey.create("pdf", "share", "share", "pdf", "share")
    );

    /**
     * Page-level parameters built in the constructor from the spm parts "documents" and
     * "documents_wps". addExtras merges into this map, and getExtras hands out the same object.
     */
    private Map extras;

    OfficePageStat(NoOpCallback helper) {
        StatParamBuilder builder = StatParamBuilder.create();
        builder.setSpmA("documents");
        builder.setSpmB("documents_wps");
        extras = builder.build();
    }

    /**
     * Null or empty maps are skipped. Other entries overwrite page extras with the same key and
     * remain for every later event, since release does not reset this map.
     */
    public void addExtras(Map<String, Object> extrasMap) {
        Objects.toString(extrasMap);
        Boolean bool = OfficeProxy.sCachedState;
        if (extrasMap != null && !extrasMap.isEmpty()) {
            extras.putAll(extrasMap);
        }
    }

    /** Appends the time elapsed since the previous call under the given step name. */
    public void recordStep(String stepName) {
        // The first call only starts the clock, so its step name is not logged; for example, calls
        // at 100 ms ("a") and 350 ms ("b") log "b:250|".
        if (timingLog == null) {
            lastTickTime = SystemClock.elapsedRealtime();
            timingLog = new StringBuilder();
        } else {
            long currTime = SystemClock.elapsedRealtime();
            long stepTime = currTime - lastTickTime;
            timingLog.append(stepName).append(":").append(stepTime).append("|");
            lastTickTime = currTime;
        }
    }

    /** The open document's fields (doc type, entry, the viewer's own), sent with every event. */
    private final Map<String, String> bizParams = new HashMap<>();

    /** The viewer closed: the next document starts with no fields. */
    public void release() {
        // Page extras added by addExtras survive this; only the document fields and the timing log
        // are reset.
        bizParams.clear();
        timingLog = null;
    }

    public void setThirdPartyOpen(boolean thirdPartyOpen) {
        bizParams.put("is_third_party", thirdPartyOpen ? "1" : "0");
    }

    public void setDocType(String docType) {
        bizParams.put("doc_type", docType);
    }

    public void onFileOpen(String filePath) {
        // Takes the text after the last '/', then the part after its last '.', lower-cased. For
        // example, "/sdcard/Report.DOCX" gives "docx", while a null path or a name without a dot
        // gives "".
        String name = filePath == null ? "" : filePath.substring(filePath.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        bizParams.put("file_type", dot < 0 ? "" : name.substring(dot + 1).toLowerCase());
        // "open" is logged as a step only if recordStep ran earlier; otherwise this call starts
        // the timing log.
        recordStep("open");
    }

    public void updateBizParams(Map<String, String> params) {
        if (params != null) {
            bizParams.putAll(params);
        }
    }

    /** The page's extras with the document's fields. */
    public HashMap<String, String> getBaseParams() {
        // Page extras go in first and document fields second, so a document field wins over a page
        // extra with the same key. Keys and values are turned into strings, with a null becoming
        // "null".
        HashMap<String, String> params = new HashMap<>();
        for (Object entry : extras.entrySet()) {
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
            params.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        }
        params.putAll(bizParams);
        return params;
    }

    public void openFileResult(boolean success, long openCost, long fileSize, String errorMsg, boolean fromCache) {
        HashMap<String, String> params = new HashMap<>();
        params.put("success", success ? "1" : "0");
        params.put("open_cost", String.valueOf(openCost));
        params.put("file_size", String.valueOf(fileSize));
        params.put("error_msg", errorMsg == null ? "" : errorMsg);
        params.put("from_cache", fromCache ? "1" : "0");
        // The steps field is left out when no timing log has been started.
        if (timingLog != null) {
            params.put("steps", timingLog.toString());
        }
        // Sent as a custom event with spm "documents.wps.file.open_result".
        customEvent("open_file_result", "file", "open_result", params);
    }

    public void customEvent(String eventId, String category, String eventName, Map<String, String> extras) {
        // The event carries the base parameters, and the separate parameter map layers the
        // caller's extras over them, so a caller value replaces a base value with the same key.
        StatAgent.customEvent(event(eventId, category, eventName), withBase(extras));
    }

    public void exposureEvent(String eventId, String category, String eventName, Map<String, String> extras) {
        StatAgent.exposure(event(eventId, category, eventName), withBase(extras));
    }

    public void clickEvent(String eventId, String category, String eventName, Map<String, String> extras) {
        StatAgent.click(event(eventId, category, eventName), withBase(extras));
    }

    private StatEvent event(String eventId, String category, String eventName) {
        // The spm is getSpm() followed by the category and the event name, joined by dots.
        return StatEvent.build(getPageName(), eventId, getSpm() + "." + category + "." + eventName, getBaseParams());
    }

    private HashMap<String, String> withBase(Map<String, String> extras) {
        HashMap<String, String> params = getBaseParams();
        if (extras != null) {
            params.putAll(extras);
        }
        return params;
    }

    @Override
    public String getPageName() {
        return "page_documents_wps";
    }

    @Override
    public String getSpm() {
        return "documents.wps";
    }

    @Override
    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * The key is the element name and category joined by "_", and two PageKeys are equal when
     * these keys match.
     */
    private static class PageKey {
        String key;

        static PageKey create(String elementName, String cate, String actionName, String oldCate, String oldActionName) {
            PageKey key = new PageKey();
            key.key = elementName + "_" + cate;
            return key;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj instanceof PageKey) {
                PageKey other = (PageKey) obj;
                return key.equals(other.key);
            }
            return super.equals(obj);
        }
    }

    /**
     * Holds the shared instance, created when this holder class is first used, under the JVM's
     * class-initialisation rules.
     */
    static class InstanceHolder {
        private static final OfficePageStat instance = new OfficePageStat(null);

        static OfficePageStat get() {
            return InstanceHolder.instance;
        }
    }
}
