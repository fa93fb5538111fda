package com.brarelor

import kotlinx.coroutines.launch

suspend fun BrareLorMainViewControllerV2.preloadResource() {
    // 编辑所需资源预加载
    getEditorContext().getResourceManager().preLoadResource()
    // 模型资源可用时设置模型路径
    backgroundScope.launch {
        if (getEditorContext().getResourceManager().isModelUrlValid()) {
            setModelResourcePath(getEditorContext().getResourceManager().getModelLocalPath())
        }
    }
}
