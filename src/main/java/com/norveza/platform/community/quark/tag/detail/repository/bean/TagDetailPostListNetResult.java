package com.norveza.platform.community.quark.tag.detail.repository.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.norveza.platform.community.quark.post.bean.PostInfo;

import java.util.List;

/**
 * 标签详情帖子列表结果（网络返回结果）
 */
@Keep
public class TagDetailPostListNetResult {

    private List<PostInfo> list;
    private boolean hasMore;
    private String nextItemIndex;
    private String resourceStatus;
    private String moduleName;
    private String total;
    private List<SortArray> sortArray;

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

    public String getSelectedKey() {
        if (sortArray != null && !sortArray.isEmpty()) {
            for (SortArray sortItem : sortArray) {
                if (sortItem != null && sortItem.isSelected()) {
                    return sortItem.getKey();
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
     * 资源状态为delete表示资源已删除
     *
     * @return 是否已删除
     */
    public boolean isServerError() {
        return TextUtils.equals(resourceStatus, "delete");
    }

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
     * 排序组件
     */
    @Keep
    public static class SortArray {

        private boolean isAllResult;
        private String key;
        private boolean isSelected;
        private String value;
        private long num;

        public String getKey() {
            return key;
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

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
