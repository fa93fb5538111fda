/*
 * Holds one tag category as an id and display name read into a bean, plus a UI-only selection flag
 * that the category widget sets through selectStateChange and reads through isItemSelect. Copies
 * made with clone let a list of categories carry its own selection state apart from the source
 * objects.
 */
package com.norveza.platform.community.quark.tag.square.repository.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.widgets.category.SelectableCategoryItem;

/**
 * 标签大类和标签书分类
 */
@Keep
public class TagCategory implements SelectableCategoryItem, Cloneable {

    // 分类ID
    private String classId;
    // 分类名称
    private String className;

    // item是否被选中了
    private transient boolean isUISelected;

    /**
     * A missing id is reported as an empty string, so callers can compare or concatenate ids
     * without a null check.
     */
    public @NonNull String getClassId() {
        if (classId == null) {
            return "";
        }
        return classId;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Excluded from JSON output so the UI selection never leaves the client; the backing field is
     * also transient.
     */
    @JSONField(serialize = false)
    public boolean isItemSelect() {
        return isUISelected;
    }

    @Override
    public void selectStateChange(boolean isItemSelect) {
        isUISelected = isItemSelect;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Object.clone gives a shallow copy, so the id and name strings are shared and the current
     * selection flag is copied as is; if cloning throws, the error is logged and null is returned.
     */
    @Override
    public TagCategory clone() {
        TagCategory clone = null;
        try {
            clone = (TagCategory) super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.e("tagSquare", "clone tag category error", e, true);
        }
        return clone;
    }
}
