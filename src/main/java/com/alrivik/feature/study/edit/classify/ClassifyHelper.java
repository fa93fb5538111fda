package com.alrivik.feature.study.edit.classify;

import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.banner.BannerUIData;

import java.util.HashMap;

/**
 * Remembers, per page id, the type the classifier last reported and the type the user applied.
 * Once a type has been applied to a page, a new classification no longer refreshes its banner.
 */
public class ClassifyHelper {

    private final HashMap<String, BannerUIData.TYPE> recordedTypes = new HashMap<>();
    private final HashMap<String, BannerUIData.TYPE> savedTypes = new HashMap<>();

    public ClassifyHelper(CyleRioContext context) {
    }

    /**
     * The type the classifier reported for the page.
     */
    public void recordType(String pageId, BannerUIData.TYPE type) {
        recordedTypes.put(pageId, type);
    }

    /**
     * The type the user applied to the page.
     */
    public void saveType(String pageId, BannerUIData.TYPE type) {
        savedTypes.put(pageId, type);
    }

    /**
     * True when the page has no applied type and the type differs from the one last recorded for
     * it.
     */
    public boolean shouldRefresh(String pageId, BannerUIData.TYPE type) {
        if (savedTypes.containsKey(pageId)) {
            return false;
        }
        return recordedTypes.get(pageId) != type;
    }
}
