package com.bravadex.android.readsdk.api;

import app.reader4.InsertRuleChecker;

import com.bravadex.android.readsdk.bean.AppendElementInfo;
import com.bravadex.android.readsdk.bean.InsertPageRule;
import com.bravadex.android.readsdk.controller.ReadController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Configuration of the pages and elements inserted into a book: the insert rules, the appended
 * elements, the listeners that decide whether a rule applies, the block order (inherited) and
 * which page types may not directly follow a given page type.
 */
public class PageInsertConfig extends BlockOrder {

    private final List<InsertRuleChecker> insertListeners = new CopyOnWriteArrayList<>();
    private final Map<Integer, List<Integer>> excludedTypes = new ConcurrentHashMap<>();
    private volatile List<InsertPageRule> insertRules = Collections.emptyList();
    private volatile List<AppendElementInfo> insertItems = Collections.emptyList();

    public void addInsertListener(InsertRuleChecker listener) {
        if (listener != null && !insertListeners.contains(listener)) {
            insertListeners.add(listener);
        }
    }

    public void removeInsertListener(InsertRuleChecker listener) {
        insertListeners.remove(listener);
    }

    /** A rule applies when every listener accepts it (and always when there is none). */
    public boolean shouldInsert(ReadController controller, InsertPageRule rule) {
        for (InsertRuleChecker listener : insertListeners) {
            if (!listener.matches(controller, rule)) {
                return false;
            }
        }
        return true;
    }

    public List<InsertPageRule> getInsertRules() {
        return insertRules;
    }

    /** A null list clears the rules; the list is copied. */
    public void setInsertRules(List<InsertPageRule> rules) {
        insertRules = rules == null ? Collections.<InsertPageRule>emptyList() : new ArrayList<>(rules);
    }

    public List<AppendElementInfo> getInsertItems() {
        return insertItems;
    }

    /** A null list clears the items; the list is copied. */
    public void setInsertItems(List<AppendElementInfo> items) {
        insertItems = items == null ? Collections.<AppendElementInfo>emptyList() : new ArrayList<>(items);
    }

    /** The page types that may not directly follow a page of the given type, or null. */
    public List<Integer> getExcludedTypes(int pageType) {
        return excludedTypes.get(pageType);
    }

    public void setExcludedTypes(int pageType, List<Integer> types) {
        if (types == null) {
            excludedTypes.remove(pageType);
        } else {
            excludedTypes.put(pageType, new ArrayList<>(types));
        }
    }
}
