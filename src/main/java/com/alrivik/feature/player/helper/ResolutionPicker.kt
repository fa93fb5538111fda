/*
 * Chooses one resolution name from videoList through a fixed sequence of early returns, falling
 * back to defaultName when every step fails. Two candidates are computed up front: the first named
 * non-special entry, and the first Dolby Vision entry. Each is kept only if it is a local video. A
 * special selected name is resolved on its own branch; otherwise the Dolby, local, exact-name and
 * rank steps run in order. Ranks come from ResolutionUtilIndex.indexOfResolution, and the name and
 * rank steps skip entries flagged isResolutionLimit.
 */
package com.alrivik.feature.player.helper

import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import trial.ResolutionListBuilder
import com.bririlin.kmp.kmp_clouddrive.video.model.dolbyNames
import com.bririlin.kmp.kmp_clouddrive.video.model.specialResolutionNames
import com.bririlin.kmp.kmp_clouddrive.video.util.ResolutionUtilIndex

/**
 * 分辨率选择策略
 *
 * 根据当前选中的分辨率、本地缓存、清晰度列表等因素决定应使用的分辨率。
 *
 * 选分策略（按优先级）：
 * 1. selectedResolutionName 在 specialNames 中 -> 使用列表中同名分辨率
 *    （杜比视界原生渲染时需 isSupported()），否则依次回退到本地缓存分辨率、
 *    第一个非特殊且未受限的分辨率、默认值
 * 2. isVip() 且本地杜比视界分辨率未受限 -> 使用杜比分辨率（原生渲染时需 isSupported()）
 * 3. 当前有合法本地缓存分辨率 -> 使用本地缓存分辨率
 * 4. 未指定 selectedResolutionName -> 默认值
 * 5. 非特殊且未受限的分辨率中与 selectedResolutionName 同名者
 * 6. 不低于期望档位的分辨率中档位最低者
 * 7. 档位最高的分辨率
 * 8. 兜底默认值
 */
object ResolutionPicker {

    fun pickResolution(
        videoList: List<Resolution>,
        selectedResolutionName: String?,
        defaultName: String
    ): String {
        // Only the first non-special entry is examined. If it is not local, localName is null even
        // when a later entry is local.
        val localName = videoList
            .firstOrNull { name ->
                name.name != null &&
                        name.name!! !in specialResolutionNames
            }
            ?.takeIf { it.isLocalVideo() }
            ?.name
        val dolbyResolution = videoList
            .firstOrNull { name -> name.name != null && name.isDolbyVision() }
            ?.takeIf { it.isLocalVideo() }

        // Membership in the set implies a non-null name, which the !! calls below rely on.
        if (selectedResolutionName in specialResolutionNames) {
            if (selectedResolutionName in dolbyNames) {
                ResolutionListBuilder.findResolution(videoList, selectedResolutionName!!)?.let {
                    // A native-render Dolby entry is taken only if the service reports support.
                    // Otherwise the branch falls through to the local and first-valid fallbacks.
                    if (it.isDolbyVisionNativeRenderEnable) {
                        if (VideoServiceDelegate.instance.isSupported()) {
                            it.name?.let { name -> return name }
                        }
                    } else {
                        it.name?.let { name -> return name }
                    }
                }
            } else {
                ResolutionListBuilder.findResolution(videoList, selectedResolutionName!!)?.let {
                    it.name?.let { name -> return name }
                }
            }

            if (ResolutionNameValidator.isValid(localName)) {
                return localName!!
            }

            // 回退到第一个非特殊且未受限的清晰度
            videoList
                .firstOrNull { name ->
                    name.name != null &&
                            name.name!! !in specialResolutionNames &&
                            !name.isResolutionLimit
                }
                ?.name
                ?.let { return it }

            return defaultName
        }

        // The Dolby entry is preferred over the local name only for a VIP user.
        if (dolbyResolution != null && !dolbyResolution.isResolutionLimit) {
            val videoService = VideoServiceDelegate.instance
            if (videoService.isVip()) {
                if (dolbyResolution.isDolbyVisionNativeRenderEnable) {
                    if (videoService.isSupported() && ResolutionNameValidator.isValid(dolbyResolution.name)) {
                        return dolbyResolution.name!!
                    }
                } else {
                    if (ResolutionNameValidator.isValid(dolbyResolution.name)) {
                        return dolbyResolution.name!!
                    }
                }
            }
        }

        if (ResolutionNameValidator.isValid(localName)) {
            return localName!!
        }

        if (selectedResolutionName == null) {
            return defaultName
        }

        val validResolutions = videoList.filter { name ->
            name.name != null &&
                    name.name!! !in specialResolutionNames &&
                    !name.isResolutionLimit
        }

        validResolutions.firstOrNull { it.name == selectedResolutionName }
            ?.name?.let { return it }

        val selectedIndex = ResolutionUtilIndex.indexOfResolution(selectedResolutionName)

        // Example: a selected rank of 3 with valid ranks 1, 4 and 5 picks rank 4. If every valid
        // rank is below 3, the next step takes the highest.
        validResolutions
            .filter { ResolutionUtilIndex.indexOfResolution(it.name) >= selectedIndex }
            .minByOrNull { ResolutionUtilIndex.indexOfResolution(it.name) }
            ?.name?.let { return it }

        validResolutions.maxByOrNull {
            ResolutionUtilIndex.indexOfResolution(it.name)
        }?.name?.let { return it }

        return defaultName
    }
}
