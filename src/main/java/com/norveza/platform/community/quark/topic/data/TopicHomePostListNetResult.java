/*
 * Holds one page of topic home posts with its paging data (hasMore, nextItemIndex, total), the
 * module name, a resource status and the sort options offered for the list. getSelectedKey picks
 * the active sort key from those options, and isValid only checks that at least one option exists.
 * isServerError is driven entirely by resourceStatus. @Keep stops code shrinking from removing or
 * renaming the fields and accessors.
 */
package com.norveza.platform.community.quark.topic.data;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.norveza.platform.community.quark.post.bean.PostInfo;

import java.util.List;

@Keep
public class TopicHomePostListNetResult {
    private boolean hasMore;
    private List<PostInfo> list;
    private String moduleName;
    private String nextItemIndex;
    private String resourceStatus;
    private List<SortArray> sortArray;
    private String total;

    /**
     * Always returns null, so callers must handle a null list.
     */
    public List<TopicInfo> getHotTopicList() {
        return null;
    }

    public List<PostInfo> getList() {
        return list;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getNextItemIndex() {
        return nextItemIndex;
    }

    public String getResourceStatus() {
        return resourceStatus;
    }

    /**
     * Scans the options in list order and returns the key of the first non-null one marked
     * selected. It returns null when the list is null or empty, or when no entry is selected.
     * Example: for options a (unselected), b (selected) and c (selected), the result is b's key.
     */
    public String getSelectedKey() {
        if (sortArray != null && !sortArray.isEmpty()) {
            for (SortArray sort : sortArray) {
                if (sort != null && sort.isSelected()) {
                    return sort.getKey();
                }
            }
        }
        return null;
    }

    public List<SortArray> getSortArray() {
        return sortArray;
    }

    public String getTotal() {
        return total;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * True only when resourceStatus is exactly "delete"; a null status gives false, because
     * TextUtils.equals compares nulls without throwing.
     */
    public boolean isServerError() {
        return TextUtils.equals(resourceStatus, "delete");
    }

    /**
     * Here valid means only that at least one sort option is present; the post list itself may
     * still be null or empty.
     */
    public boolean isValid() {
        return sortArray != null && !sortArray.isEmpty();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setList(List<PostInfo> list) {
        this.list = list;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setNextItemIndex(String nextItemIndex) {
        this.nextItemIndex = nextItemIndex;
    }

    public void setResourceStatus(String resourceStatus) {
        this.resourceStatus = resourceStatus;
    }

    public void setSortArray(List<SortArray> sortArray) {
        this.sortArray = sortArray;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * A single sort option: getSelectedKey reads isSelected to find the active one and returns its
     * key, and num and isAllResult are carried along with it.
     */
    @Keep
    public static class SortArray {
        private boolean isAllResult;
        private boolean isSelected;
        private String key;
        private long num;
        private String value;

        public String getKey() {
            return key;
        }

        public long getNum() {
            return num;
        }

        public String getValue() {
            return value;
        }

        public boolean isAllResult() {
            return isAllResult;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setAllResult(boolean allResult) {
            isAllResult = allResult;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setNum(long num) {
            this.num = num;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
