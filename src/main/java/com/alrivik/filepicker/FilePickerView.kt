package com.alrivik.filepicker

/**
 * 文件选择器总接口
 * 组合所有子接口
 */
interface FilePickerView : AlbumClickListener, SampleDataListener, FolderAlbumController, ResultHandler, PickerStateListener {

    // ==================== 核心方法 ====================
    // 设置配置
    fun setConfig(config: FilePickerConfig) {
    }
}
