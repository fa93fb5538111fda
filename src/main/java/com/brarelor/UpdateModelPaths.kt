/*
 * Copies the downloaded main and lighting model paths onto the controller, turning null or empty
 * paths into an empty string.
 */
package com.brarelor

import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsResourceDownloadHelper

fun BrareLorMainViewControllerV2.updateModelPaths(){
    // 获取模型路径
    val currentPath = AsResourceDownloadHelper.getModelPath()
    // Either case sets an empty string, so the setter never receives null.
    if (currentPath.isNullOrEmpty()) {
        setModelResourcePath("")
    } else {
      setModelResourcePath(currentPath)
    }
    val currentLightingPath = AsResourceDownloadHelper.getLightingModelPath()
    if (currentLightingPath.isNullOrEmpty()) {
        setLNModelResourcePath("")
    } else {
        setLNModelResourcePath(currentLightingPath)
    }
}
