package com.alrivik.feature.study.edit;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Sums up the image types of the window's pages for the paper stats: the page count, the distinct
 * page types in page order, and how many pages were processed and changed.
 */
public final class PaperTypeStatHelper {

    private PaperTypeStatHelper() {
    }

    /** Null when there is no type map. */
    @Nullable
    public static HashMap<String, String> buildTypeParams(@Nullable Map<String, CyleRioStat.PageTypeInfo> pageTypes) {
        if (pageTypes == null) {
            return null;
        }
        LinkedHashSet<String> types = new LinkedHashSet<>();
        int processed = 0;
        int modified = 0;
        for (CyleRioStat.PageTypeInfo info : pageTypes.values()) {
            types.add(String.valueOf(info.type));
            processed += info.processed ? 1 : 0;
            modified += info.modified ? 1 : 0;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("page_count", String.valueOf(pageTypes.size()));
        params.put("page_types", String.join(",", types));
        params.put("processed_count", String.valueOf(processed));
        params.put("modified_count", String.valueOf(modified));
        return params;
    }
}
