package com.bririlin.kmp_ai_studio.image_editor.resource

import java.util.concurrent.CancellationException

/**
 * 资源下载中止异常：携带 Error 状态的 [ASResourceManager.ResourceState]。
 */
internal class AbortResourceException(
    val error: ASResourceManager.ResourceState.Error,
) : CancellationException("met Error")
