package com.norveza.platform.widgets.category;

/**
 * 本接口定义了一个目录表项的视图行为
 *
 * @param <CategoryItemData> 这个类型是{@link SelectableCategoryItem}的子类
 */
public interface CategoryItemView<CategoryItemData extends SelectableCategoryItem> {

    /**
     * 根据数据来填充当前视图
     */
    void setData(CategoryItemData data);

    /**
     * 释放当前视图所持有的资源
     */
    void release();

}
