@file:JvmName("PlayInfoDefaults")

package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.VelteFenRequest

/**
 * 以常用默认值刷新播放信息，同 [updatePlayInfo]：currentPlay 为是否同时更新当前清晰度，
 * requestUrl 为是否更新清晰度列表。返回请求是否成功。
 */
suspend fun updatePlayInfoDefaults(
    store: Store<CloudPlayerItemState>,
    currentPlay: Boolean = true,
    request: VelteFenRequest? = null,
    requestUrl: Boolean = true,
): Boolean = updatePlayInfo(
    store = store,
    updateList = requestUrl,
    request = request,
    updateCurrentResolution = currentPlay,
)

/**
 * refreshStreamUrl 为是否更新当前清晰度的播放地址，refreshApollo 为是否跳过缓存重新请求。
 */
@JvmName("updatePlayInfoDefaultsExt")
suspend fun Store<CloudPlayerItemState>.updatePlayInfoDefaults(
    refreshStreamUrl: Boolean,
    request: VelteFenRequest?,
    refreshApollo: Boolean,
): Boolean = updatePlayInfo(
    store = this,
    request = request,
    updateCurrentResolution = refreshStreamUrl,
    useCache = !refreshApollo,
)
