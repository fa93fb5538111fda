/*
 * Holds one search-history entry together with its display state for the tag list: rank, word
 * type, and pinned and selected flags, each a plain field with a getter and setter.
 */
package com.alrivik.feature.searchpage.inputhistory;

import search.inputhistory.HistoryItem;

/**
 * 历史搜索结果属性封装
 */
public class InputHistoryTagBean {
    //当前bean相应的结果词条
    private HistoryItem item = null;
    private int rank = 0;
    /**
     * Stays null until setWordType is called, and isNovelOrHot returns false while it is null.
     */
    private WordType wordType;
    private boolean pinned = false;
    // 是否被选中
    private boolean selected = false;

    /**
     * 词条种类：普通；热点；小说
     */
    enum WordType {
        NORMAL,
        HOT,
        NOVEL
    }

    public int getRank() {
        return rank;
    }

    public HistoryItem getItem() {
        return item;
    }

    public WordType getWordType() {
        return wordType;
    }

    public boolean isNovelOrHot() {
        // True only for HOT or NOVEL; NORMAL and an unset type both give false.
        return wordType == WordType.NOVEL || wordType == WordType.HOT ? true : false;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setItem(HistoryItem item) {
        this.item = item;
    }

    public void setWordType(WordType wordType) {
        this.wordType = wordType;
    }

    @Override
    public String toString() {
        // Only the history item is printed; the rank and the flags are left out.
        return "InputHistoryTagBean{" +
                "mItem=" + item +
                '}';
    }
}
