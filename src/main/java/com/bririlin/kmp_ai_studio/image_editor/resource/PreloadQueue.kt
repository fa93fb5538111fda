/*
 * Downloads one resource from the preload queue by delegating to the manager's channel-based
 * download and returning its success or failure.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource

import com.bririlin.kmp_ai_studio.http.data.Resource
import result.Result2 as Result

/**
 * 下载预加载队列中的资源
 */
class PreloadQueue(private val manager: ASResourceManager) {

    suspend operator fun invoke(resource: Resource): Result<ASResourceManager.DownloadResource> {
        return manager.downloadWithChannel(resource)
    }

}
