/*
 * Joins the server block with a per-tab book cache. data carries the heading, the first books and
 * the tab list. tabBooks maps a tabId to a list stored later through putTabMap. The cache belongs
 * to this object only, so it is lost when the object is replaced by a new one.
 */
package com.norveza.platform.search.result.data;

import androidx.annotation.Keep;

import com.bravadex.android.templates.data.Books;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果中的推荐模块：标题、当前展示的书籍及可切换的 tab。各 tab 已加载的书籍按 tabId 缓存在
 * 本地，再次选中时直接展示。
 */
@Keep
public class SearchRecommend {

    @Keep
    public static class Tab {
        private String tabId;
        private String tabName;
        private String tabType;
        private boolean defaultChecked;

        public String getTabId() {
            return tabId;
        }

        public void setTabId(String tabId) {
            this.tabId = tabId;
        }

        public String getTabName() {
            return tabName;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        public String getTabType() {
            return tabType;
        }

        public void setTabType(String tabType) {
            this.tabType = tabType;
        }

        public boolean isDefaultChecked() {
            return defaultChecked;
        }

        public void setDefaultChecked(boolean defaultChecked) {
            this.defaultChecked = defaultChecked;
        }
    }

    @Keep
    public static class Data {
        private String topText;
        private List<Books> books;
        private List<Tab> tabInfos;

        public String getTopText() {
            return topText;
        }

        public void setTopText(String topText) {
            this.topText = topText;
        }

        public List<Books> getBooks() {
            return books;
        }

        public void setBooks(List<Books> books) {
            this.books = books;
        }

        public List<Tab> getTabInfos() {
            return tabInfos;
        }

        public void setTabInfos(List<Tab> tabInfos) {
            this.tabInfos = tabInfos;
        }
    }

    private Data data;
    /**
     * Final and transient: built empty with each instance and never swapped, so a fresh object has
     * no cached tabs.
     */
    private final transient Map<String, List<Books>> tabBooks = new HashMap<>();

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Returns false both for an unknown tabId and for one stored with a null or empty list. For
     * example, putTabMap("t1", emptyList) still reads as not cached.
     */
    public boolean hasTabBooks(String tabId) {
        List<Books> books = tabBooks.get(tabId);
        return books != null && !books.isEmpty();
    }

    /**
     * Returns null for an unknown tabId, and can return an empty list if one was stored, so check
     * hasTabBooks first.
     */
    public List<Books> getTabBooks(String tabId) {
        return tabBooks.get(tabId);
    }

    /**
     * Replaces any list already stored under the same tabId. The list is kept by reference, not
     * copied.
     */
    public void putTabMap(String tabId, List<Books> books) {
        tabBooks.put(tabId, books);
    }
}
