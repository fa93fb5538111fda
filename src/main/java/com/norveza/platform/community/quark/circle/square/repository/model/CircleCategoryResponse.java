/*
 * Holds the category list of a server response and offers three helpers: an emptiness check, the
 * index of the entry the server preselected, and a list of copies so that UI selection state set
 * on them stays off the parsed objects.
 */
package com.norveza.platform.community.quark.circle.square.repository.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

@Keep
public class CircleCategoryResponse {
    private List<CircleCategory> circleClassList;

    public List<CircleCategory> getCircleClassList() {
        return circleClassList;
    }

    public void setCircleClassList(List<CircleCategory> circleClassList) {
        this.circleClassList = circleClassList;
    }

    @JSONField(serialize = false)
    public boolean isEmptyCategory() {
        return circleClassList == null || circleClassList.isEmpty();
    }

    /**
     * 遍历[circleClassList]，找到第一个服务端返回为选中的 Category 下标
     *
     */
    public static int getDefaultSelectPosition(List<CircleCategory> circleClassList) {
        if (circleClassList != null && !circleClassList.isEmpty()) {
            // 遍历找到第一个服务器返回要选中的
            for (int i = 0; i < circleClassList.size(); i++) {
                CircleCategory category = circleClassList.get(i);
                if (category != null && category.isSelected()) {
                    return i;
                }
            }
        }
        return 0;
    }

    @JSONField(serialize = false)
    public List<CircleCategory> getCategoriesClone() {
        // circleClassList must be set before this is called. Null entries are dropped, so [A,
        // null, C] becomes [A', C'] and C moves from index 2 to 1. An index from
        // getDefaultSelectPosition on the original list may then not match the copy.
        List<CircleCategory> list = new ArrayList<>(circleClassList.size());
        for (CircleCategory category : circleClassList) {
            if (category != null) {
                list.add(category.clone());
            }
        }
        return list;
    }
}
