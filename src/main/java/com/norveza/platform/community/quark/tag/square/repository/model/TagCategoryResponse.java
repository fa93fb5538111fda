/*
 * Carries the tag-category response: the list of top-level categories and the list of gender
 * options. The gender list is read by the hot tag expand view, while the categories are handed out
 * as per-item clones so selection changes on the copies leave the parsed list untouched.
 */
package com.norveza.platform.community.quark.tag.square.repository.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签大类和标签书分类
 */
@Keep
public class TagCategoryResponse {

    // 标签大类
    private List<TagCategory> tagClassList;
    // 性别选择列表
    private List<TagSquareGenderInfo> genderArray;


    /**
     * Builds a new list sized like the source, skipping null entries and cloning each other one;
     * for example [a, null, b] yields clones of a and b. A clone that fails comes back null and is
     * still added.
     */
    @JSONField(serialize = false)
    public List<TagCategory> getCategoriesClone() {
        List<TagCategory> copies = new ArrayList<>(tagClassList.size());
        for (TagCategory category : tagClassList) {
            if (category == null) {
                continue;
            }
            copies.add(category.clone());
        }
        return copies;
    }

    public List<TagSquareGenderInfo> getGenderArray() {
        return genderArray;
    }

    public List<TagCategory> getTagClassList() {
        return tagClassList;
    }

    /**
     * True when the category list is absent or has no entries, so it can be called before any list
     * is set.
     */
    @JSONField(serialize = false)
    public boolean isEmptyCategory() {
        return tagClassList == null || tagClassList.isEmpty();
    }

    public void setGenderArray(List<TagSquareGenderInfo> genderArray) {
        this.genderArray = genderArray;
    }

    public void setTagClassList(List<TagCategory> tagClassList) {
        this.tagClassList = tagClassList;
    }

    public static int getDefaultSelectPosition() {
        // 当前固定返回0
        return 0;
    }
}
