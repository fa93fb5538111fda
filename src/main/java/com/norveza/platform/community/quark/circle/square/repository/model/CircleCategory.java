/*
 * Models one circle category parsed from the server and shown as a selectable tab item. The
 * server's choice (selected) and the local UI choice (isUISelected, changed through
 * selectStateChange) are kept in separate fields, so a UI toggle never overwrites what the server
 * sent. clone lets each screen hold its own copy for that local state.
 */
package com.norveza.platform.community.quark.circle.square.repository.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.widgets.category.SelectableCategoryItem;

@Keep
public class CircleCategory implements SelectableCategoryItem, Cloneable {
    public static final int TYPE_SQUARE = 1;
    public static final int TYPE_MINE = 2;
    public static final int TYPE_RECENT_BROWSER = 3;

    public static final String CUSTOM_CIRCLE_CATEGORY_CLASS_ID_MINE = "customMineCategory";
    public static final String CUSTOM_CIRCLE_CATEGORY_CLASS_ID_RECENT = "customRecentCategory";

    private String classId;
    private String className;
    /**
     * 是否选中，该字段在服务器响应中传递
     */
    public boolean selected;
    /**
     * 类型
     */
    private transient int type = TYPE_SQUARE;
    /**
     * UI显示是否选中
     * 这是本地字段
     */
    private transient boolean isUISelected;

    @NonNull
    public String getClassId() {
        // Null becomes "", which keeps the @NonNull promise and lets callers compare or key on the
        // id without null checks.
        return classId == null ? "" : classId;
    }

    public String getClassName() {
        return className;
    }

    public int getType() {
        return type;
    }

    /**
     * Kept out of JSON output so the local UI state is never written as a field.
     */
    @JSONField(serialize = false)
    public boolean isItemSelect() {
        return isUISelected;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public void selectStateChange(boolean select) {
        isUISelected = select;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public CircleCategory clone() {
        try {
            return (CircleCategory) super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.error("Circle", "clone circle category error", e, true);
        }
        return null;
    }
}
