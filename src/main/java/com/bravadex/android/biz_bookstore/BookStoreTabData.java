package com.bravadex.android.biz_bookstore;

import novel.tab.NovelTabInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One load of a tab page's tab configuration: the raw text it came from, the tabs parsed from it,
 * and whether it differs from the configuration loaded before it.
 */
public class BookStoreTabData {
    private final String source;
    private final List<NovelTabInfo> tabs;
    private final boolean changed;

    public BookStoreTabData(String source, List<NovelTabInfo> tabs, boolean changed) {
        this.source = source != null ? source : "";
        this.tabs = tabs != null ? new ArrayList<>(tabs) : new ArrayList<NovelTabInfo>();
        this.changed = changed;
    }

    /** The configuration text the tabs were parsed from ("" when there was none). */
    public String getSource() {
        return source;
    }

    public List<NovelTabInfo> getTabs() {
        return Collections.unmodifiableList(tabs);
    }

    /** True when this load's configuration differs from the one loaded before it. */
    public boolean isChanged() {
        return changed;
    }
}
