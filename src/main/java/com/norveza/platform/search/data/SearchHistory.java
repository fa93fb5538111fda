/*
 * Keeps an in-memory, most-recent-first list of at most ten search history entries plus an
 * optional title bar. Entries count as equal by showName alone, which drives both de-duplication
 * on add and removal. The list is created lazily, so every accessor sees a non-null list, and add,
 * remove and clear return a boolean that the caller uses to decide whether to save.
 */
package com.norveza.platform.search.data;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bravadex.android.templates.data.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史
 */
@Keep
public class SearchHistory {

    /**
     * Cap on stored entries; addHistory trims back to this size after inserting.
     */
    private static final int SEARCH_HISTORY_SIZE = 10;

    private List<History> histories;
    private TitleBar titlebar;

    private void ensureInit() {
        if (histories == null) {
            histories = new ArrayList<>();
        }
    }

    /**
     * An entry is usable only when it is non-null and has a non-empty showName; saveHistory is not
     * checked.
     */
    private boolean isValid(History history) {
        if (history == null) {
            return false;
        }
        return !TextUtils.isEmpty(history.getShowName());
    }

    /**
     * 更新搜索历史
     *
     * @param history 待更新的历史
     * @return 返回是否成功添加
     */
    public boolean addHistory(History history) {
        // Example with ten stored entries: adding a new "abc" makes eleven and index 10, the
        // oldest, is dropped; adding an "abc" already at index 5 removes it first, so it moves to
        // the front and the size stays ten.
        ensureInit();
        if (!isValid(history)) {
            return false;
        }

        // 去重
        histories.remove(history);
        histories.add(0, history);
        // 限制大小
        if (histories.size() > SEARCH_HISTORY_SIZE) {
            histories.remove(SEARCH_HISTORY_SIZE);
        }
        return true;
    }

    /**
     * 清除所有搜索历史
     *
     * @return 返回是否成功清除
     */
    public boolean clear() {
        // Returns true only when something was removed, so an already empty history is not written
        // back.
        ensureInit();
        if (histories.size() > 0) {
            histories.clear();
            return true;
        }
        return false;
    }

    @NonNull
    public List<History> getHistories() {
        ensureInit();
        return histories;
    }

    public TitleBar getTitleBar() {
        return titlebar;
    }

    /**
     * 移除某项搜索历史
     *
     * @param history 待移除的历史
     * @return 返回是否移除成功
     */
    public boolean removeHistory(History history) {
        ensureInit();
        // Returns true for any valid argument, whether or not an equal entry was in the list.
        if (isValid(history)) {
            histories.remove(history);
            return true;
        }
        return false;
    }

    /**
     * A null list is ignored, keeping the current one.
     */
    public void setHistories(List<History> histories) {
        if (histories != null) {
            this.histories = histories;
        }
    }

    public void setTitleBar(TitleBar titleBar) {
        this.titlebar = titleBar;
    }

    @Override
    public String toString() {
        return "SearchHistory{" +
                "histories=" + histories +
                '}';
    }

    /**
     * equals and hashCode use only showName, so two entries that differ only in saveHistory are
     * treated as the same history.
     */
    public static class History {
        private String showName;
        // 此字段用于控制此条历史在搜索后，是否保存到历史，默认为true
        private boolean saveHistory = true;

        public History() {

        }

        public History(String showName) {
            this.showName = showName;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            History history = (History) o;

            return showName != null ? showName.equals(history.showName)
                    : history.showName == null;
        }

        public String getShowName() {
            return showName;
        }

        @Override
        public int hashCode() {
            return showName != null ? showName.hashCode() : 0;
        }

        public boolean isSaveHistory() {
            return saveHistory;
        }

        public void setSaveHistory(boolean saveHistory) {
            this.saveHistory = saveHistory;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }
    }
}
