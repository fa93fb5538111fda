/*
 * Preloads editor resources, then sets the model path in the background if the model URL is valid.
 */
package com.brarelor

import kotlinx.coroutines.launch

suspend fun BrareLorMainViewControllerV2.preloadResource() {
    // 编辑所需资源预加载
    editorContext.getResourceManager().preLoadResource()
    // 模型资源可用时设置模型路径
    backgroundScope.launch {
        if (editorContext.getResourceManager().isModelUrlValid()) {
            setModelResourcePath(editorContext.getResourceManager().getModelLocalPath())
        }
    }
}
