package com.alrivik.chat_native.input

/**
 * Each mode decides which upload and icon options appear.
 */
enum class InputBarState {
    DEFAULT, // 默认状态
    AI_WRITE, // aiwrite
    AI_PPT, // PPT
    AI_TRANSLATE, // 文档翻译引导
    AI_DOC, // 文档解读
    CAMERA_STUDY, // 拍照解题
    AI_CHILD_STORY, // 讲故事
    AI_METAPHYSICS,
    AI_WEB_READ, // AI网页解读
    AI_CORRECTION, // AI作文批改
    AI_DRS, // DRS专用模型
    AI_SESSION_RESOURCE,// 会话资源
    AI_OTHERS;

    /**
     * 禁用微信上传状态
     */
    fun isForbiddenWeChatUpload() = this == AI_TRANSLATE

    /**
     * 上传图片和文件的icon控制
     */
    fun isSupportInternalUpload() = this == AI_PPT || this == AI_TRANSLATE

    /**
     * Only DEFAULT shows the camera icon. DEFAULT and AI_PPT show the file icon.
     */
    fun isSupportShowFilePickIcon() = this == DEFAULT || this == AI_PPT

    fun isSupportShowCameraIcon() = this == DEFAULT
}
