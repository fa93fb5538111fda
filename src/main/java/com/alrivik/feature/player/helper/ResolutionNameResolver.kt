/*
 * Picks the resolution name that playback should start on, from a video list and a requested name.
 * Special requested names and local videos take priority branches. Otherwise it matches the name
 * among unrestricted ordinary entries, then falls back by quality index, and finally to the
 * caller's default.
 */
package com.alrivik.feature.player.helper

import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.specialResolutionNames
import com.bririlin.kmp.kmp_clouddrive.video.util.QualityOrderUtil

/**
 * 根据 `videoList` 和目标名，决定视频起播实际命中的 Resolution name。
 *
 * 规则：
 * - targetName 为特殊档位：取列表中同名且不受限的档位，其次本地视频原画，其次首个不受限的普通档，最后 defaultName
 * - 首个普通档是本地视频 → 取其 name
 * - targetName 为 null → defaultName
 * - 不受限的普通档中命中 targetName → 取该 name
 * - 否则取不低于 targetName 质量的最低一档；没有则取质量最高的一档；都没有则 defaultName
 */
object ResolutionNameResolver {

    fun resolveDisplayName(
        videoList: List<Resolution>,
        targetName: String?,
        defaultName: String,
    ): String {
        // The first entry with a non-special name decides whether the video is local; restricted
        // entries are not skipped here.
        val firstRes = videoList.firstOrNull { it.isOrdinaryName() }
        // 本体是否是本地视频
        val isLocalVideo = firstRes?.isLocalVideo() == true
        val localVideoName = if (isLocalVideo) firstRes?.name else null

        // Only a non-null name in specialResolutionNames takes this branch; a null target skips
        // it.
        val ignored = targetName != null && targetName in specialResolutionNames
        // 目标是特殊档位
        if (ignored) {
            // 指定清晰度存在且不为限制档位，应尽可能满足需求
            return videoList.firstOrNull { it.name == targetName && !it.isResolutionLimit }
                ?.name
                // 若用户未指定或指定的清晰度不可用，本地视频应尽可能播本地视频
                ?: localVideoName?.takeIf { it.isNotEmpty() }
                // 若无法播放本地视频，则找到第一个普通清晰度
                ?: videoList.firstOrNull { it.isOrdinaryName() && !it.isResolutionLimit }?.name
                ?: defaultName
        }
        // A local video returns its first ordinary name even when the target names another entry.
        if (!localVideoName.isNullOrEmpty()) return localVideoName
        if (targetName == null) return defaultName

        val ordinaryCandidates = videoList.filter { it.isOrdinaryName() && !it.isResolutionLimit }

        // 这是网盘视频，需要优先满足用户的清晰度要求
        ordinaryCandidates.firstOrNull { it.name == targetName }?.name?.let { return it }
        // 严格要求达不到，取比用户期望的清晰度高的选最低，选不到再选最高
        val targetIdx = QualityOrderUtil.indexOfQuality(targetName)
        // Example: indexes 1, 3 and 5 with target index 2 give the entry at 3; target index 6
        // leaves none, so the entry at 5 wins.
        return ordinaryCandidates
            // 选择不低于期望的清晰度里最低的一个
            .filter { QualityOrderUtil.indexOfQuality(it.name) >= targetIdx }
            .minByOrNull { QualityOrderUtil.indexOfQuality(it.name) }?.name
        // 选择清晰度最高的一个
            ?: ordinaryCandidates.maxByOrNull { QualityOrderUtil.indexOfQuality(it.name) }?.name
            // 都没有的话，用默认清晰度
            ?: defaultName
    }

    /**
     * @return 名称非空且不属于特殊档位时返回 `true`。
     */
    private fun Resolution.isOrdinaryName(): Boolean {
        return name?.takeIf { it !in specialResolutionNames } != null
    }
}
