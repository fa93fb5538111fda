package com.alrivik.feature.adblock;

import android.text.TextUtils;

import com.ucweb.common.util.network.URLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The ad rules marked in mark-ad mode during this run, by host: the rules the user confirmed
 * (added to the ones before) and the elements currently selected on the page (replaced by each
 * new selection).
 */
public final class AdBlockManager {

    private static final Map<String, Set<String>> sMarkedRules = new HashMap<>();
    private static final Map<String, List<String>> sSelectedElements = new HashMap<>();

    private AdBlockManager() {
    }

    public static synchronized void addMarkedAdRules(String url, List<String> rules) {
        String host = URLUtil.getHost(url);
        if (TextUtils.isEmpty(host) || rules == null) {
            return;
        }
        Set<String> marked = sMarkedRules.get(host);
        if (marked == null) {
            marked = new LinkedHashSet<>();
            sMarkedRules.put(host, marked);
        }
        marked.addAll(rules);
        // The confirmed elements are no longer a pending selection.
        sSelectedElements.remove(host);
    }

    public static synchronized void markSelectedElements(String url, List<String> elements) {
        String host = URLUtil.getHost(url);
        if (TextUtils.isEmpty(host)) {
            return;
        }
        if (elements == null || elements.isEmpty()) {
            sSelectedElements.remove(host);
        } else {
            sSelectedElements.put(host, new ArrayList<>(elements));
        }
    }
}
