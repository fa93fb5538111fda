/*
 * Fetches the preloaded resource data from the manager, returning null when it yields none.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource

import com.bririlin.kmp_ai_studio.http.data.ResourceData

/**
 * 获取预加载的资源数据
 */
class PreLoadResource(
    private val manager: ASResourceManager
) {
    suspend operator fun invoke(): ResourceData? {
        return manager.fetchResourceData()
    }
}
