package com.alrivik.office;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import java.util.Objects;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.camera.contract.PageInfo;
import callback.NoOpCallback;
import stat.StatParamBuilder;

/**
 * Page statistics for "page_documents_wps"; extras start with spm a "documents" and spm b
 * "documents_wps" and grow through addExtras.
 */
public class OfficePageStat implements PageInfo {

    private long lastTickTime;
    private StringBuilder timingLog;

    /**
     * Each key joins element name and category with "_", for example "et_sort"; the remaining
     * arguments are not stored.
     */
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

    private Map extras;

    /**
     * The helper argument is not used.
     */
    OfficePageStat(NoOpCallback helper) {
        StatParamBuilder builder = StatParamBuilder.create();
        builder.setSpmA("documents");
        builder.setSpmB("documents_wps");
        extras = builder.build();
    }

    /**
     * Null or empty maps are ignored; a later value replaces an earlier one with the same key.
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
        // The first call only starts the clock and records nothing; calls at 100 ms and then 250
        // ms with "load" append "load:150|".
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

    private static class PageKey {
        String key;

        /**
         * Only elementName and cate make up the key.
         */
        static PageKey create(String elementName, String cate, String actionName, String oldCate, String oldActionName) {
            PageKey key = new PageKey();
            key.key = elementName + "_" + cate;
            return key;
        }

        /**
         * Two keys are equal when their joined strings are equal.
         */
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
     * Creates the shared instance once, on the first get call.
     */
    static class InstanceHolder {
        private static final OfficePageStat instance = new OfficePageStat(null);

        static OfficePageStat get() {
            return InstanceHolder.instance;
        }
    }
}
