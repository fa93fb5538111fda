package com.alrivik.filepicker.model

/**
 * Every method has an empty default body, so implementers override only the events they need.
 */
interface SampleModelListener {

    /**
     * @description Item 点击
     * @param model 具体的Item
     */
    fun onItemClicked(model: AlbumModel) {}

    /**
     * @description Item的选择状态变化
     * @param selected 是否被选中
     */
    fun onSelectChanged(model: AlbumModel, selected: Boolean) {}

    /**
     * @description Item的选中的次序变化
     * @param check 是否被选中 true选中 false吧取消
     */
    fun onCheckChanged(model: AlbumModel, check: Boolean) {}

}
