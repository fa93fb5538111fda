/*
 * Passes the editing model paths that are already available to the owner and starts downloads for
 * any that are missing. The editor context's model path is applied first. A ready downloaded model
 * path is applied after it, so it overrides the context path. Missing resources are fetched by
 * work launched on the owner's UI scope, and nothing waits for that work.
 */
package com.brarelor

import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsResourceDownloadHelper
import kotlinx.coroutines.launch

class PreloadResourceLambda1(private val owner: BrareLorMainViewControllerV2) {
    suspend operator fun invoke() {
        if (owner.editorContext.resourceState().hasModelResource()) {
            owner.setModelResourcePath(owner.editorContext.resourceState().modelResourcePath())
        } else {
            // This is launched without joining, so the downloader checks below run before the
            // child finishes.
            owner.uiScope.launch {
                PreloadResourceLambda1Child(owner).invoke()
            }
        }
        if (AsResourceDownloadHelper.isModelReady()) {
            owner.setModelResourcePath(AsResourceDownloadHelper.getModelPath()?: "")
        }
        if (AsResourceDownloadHelper.isLightingModelReady()) {
            owner.setLNModelResourcePath(AsResourceDownloadHelper.getLightingModelPath() ?: "")
        }
        if (AsResourceDownloadHelper.isModelReady() && AsResourceDownloadHelper.isLightingModelReady()) {
            return
        }
        // At least one model is still missing: start the download
        owner.uiScope.launch {
            PreloadResourceLambda2(owner).invoke()
        }
    }
}
