/*
 * Extends the tab info type with three list parameters: a numeric count, a sort value string and a
 * flag for requesting all results. Each is a plain field with a getter and setter, and none is
 * validated.
 */
package com.norveza.platform.community.quark.topic.data;

import novel.tab.NovelTabInfo;

public class TopicListParams extends NovelTabInfo {

    private long num;
    private String sortValue;

    private boolean allResult;

    public long getNum() {
        return num;
    }

    public String getSortValue() {
        return sortValue;
    }

    public boolean isAllResult() {
        return allResult;
    }

    public void setAllResult(boolean allResult) {
        this.allResult = allResult;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public void setSortValue(String sortValue) {
        this.sortValue = sortValue;
    }

}
