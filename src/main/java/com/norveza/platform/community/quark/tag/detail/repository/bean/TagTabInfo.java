package com.norveza.platform.community.quark.tag.detail.repository.bean;

import androidx.annotation.Keep;

import novel.tab.NovelTabInfo;

/**
 * 标签详情内容tab
 */
@Keep
public class TagTabInfo extends NovelTabInfo {

    private boolean isAllResult;
    private long num;
    private String sortValue;

    public long getNum() {
        return num;
    }

    public String getSortValue() {
        return sortValue;
    }

    public boolean isAllResult() {
        return isAllResult;
    }

    public void setAllResult(boolean allResult) {
        isAllResult = allResult;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public void setSortValue(String sortValue) {
        this.sortValue = sortValue;
    }
}
