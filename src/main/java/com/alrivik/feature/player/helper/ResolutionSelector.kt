/*
 * Decides which resolution to switch to or start with, without playing anything. selectResolution
 * maps an item's state and a target name to a PlaySelection. pickResolution takes the archived
 * name from a list, runs the same checks, and turns the selection back into a Resolution, keeping
 * its own pick when nothing applies. Both rely on the first list entry that is neither "ai" nor
 * Dolby Vision: when that entry is a local video, ordinary targets are redirected to it.
 */
package com.alrivik.feature.player.helper

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution

/**
 * 清晰度选择策略：决定"切到哪一项"的纯逻辑，与"怎么播放"（开 DL、切视频等）解耦。
 *
 * 入口：[selectResolution] 根据目标清晰度名解出 [PlaySelection]；[pickResolution] 从 videoList 中挑出一档 Resolution。
 */
object ResolutionSelector {

    /**
     * 给定一个已解析的 `videoList`，先按 [archiveName] 选出一档（找不到时取首项），
     * 再按 [archiveDolbyVision] 做与 [selectResolution] 相同的切换判定，得到最终目标。
     *
     * @return 命中或重定向后的目标 Resolution 对象；[videoList] 为空返回 null
     */
    fun pickResolution(
        videoList: List<Resolution>,
        archiveName: String?,
        archiveDolbyVision: String?,
        isLocalVideo: Boolean,
        hasArchive: Boolean,
        preferDolbyVision: Boolean,
    ): Resolution? {
        if (videoList.isEmpty()) return null
        // An archive name missing from the list falls back to the first entry, so a non-empty list
        // always yields a non-null result.
        val target = archiveName?.takeIf { it.isNotEmpty() }?.let { name ->
            videoList.firstOrNull { it.name == name }
        } ?: videoList.firstOrNull()
        // A local video with an archive, or a Dolby Vision preference, keeps the archive pick
        // without further checks.
        if ((isLocalVideo && hasArchive) || preferDolbyVision) return target
        val firstRealRes = findBestRes(videoList)
        val currentName = target?.name
        if (!archiveDolbyVision.isNullOrEmpty()) {
            if (isOriginalVideo(currentName, firstRealRes, archiveDolbyVision)) {
                return target
            }
            if (archiveDolbyVision == currentName) {
                return selectedResolutionOr(resolveLocalOriginal(currentName, firstRealRes), target)
            }
            // Passing false only changes the wrapper type; either way the target's resolution is
            // returned, or the archive pick if the target is not playable.
            return selectedResolutionOr(
                findPlayableSelection(archiveDolbyVision, firstRealRes, videoList, false),
                target,
            )
        }
        return selectedResolutionOr(resolveLocalOriginal(currentName, firstRealRes), target)
    }

    /**
     * 给定"切换目标名" [targetName]，按切换优先级解出一项实际要切到的 [PlaySelection]。
     *
     * DL 播放的首次播放直接返回 `NoPlayableSelection`。
     */
    fun selectResolution(
        itemState: CloudPlayerItemState,
        targetName: String?,
        preferDolbyVision: Boolean,
    ): PlaySelection {
        // A DL item on its first play never switches.
        if (itemState.isPlayDL() && itemState.isFirstPlay) {
            return PlaySelection.NoPlayableSelection
        }
        val videoList = itemState.playInfo?.videoList
        val firstRealRes = findBestRes(videoList)
        val currentResolution = itemState.currentResolution
        val currentName = currentResolution?.name
        // Example: with a local first entry "1080p" playing, target "720p" gives
        // NoPlayableSelection, while target "dolby_vision" goes to the list lookup. An empty or
        // null target asks to return to the local original.
        return when {
            !targetName.isNullOrEmpty() -> {
                when {
                    // 正在播放本地原画，且目标不是杜比视界 / ai：不切换
                    isOriginalVideo(currentName, firstRealRes, targetName) ->
                        PlaySelection.NoPlayableSelection
                    // 点到当前清晰度
                    targetName == currentName -> resolveLocalOriginal(currentName, firstRealRes)

                    // 在列表中查找可播放的目标清晰度
                    else -> findPlayableSelection(targetName, firstRealRes, videoList, preferDolbyVision)
                }
            }

            // targetName 为空：切回本地视频原质量
            else -> resolveLocalOriginal(currentName, firstRealRes)
        }
    }

    /**
     * 判定「正在播放本地原画，且目标不是杜比视界 / ai」这一态。
     */
    private inline fun isOriginalVideo(
        currentName: String?,
        firstRealRes: Resolution?,
        targetName: String,
    ): Boolean = firstRealRes != null && firstRealRes.isLocalVideo() && currentName == firstRealRes.name &&
            targetName != "dolby_vision" && targetName != "ai"

    /**
     * 当前播放的不是本地原画（且不是杜比视界 / ai）时，解出切回本地原画 [firstRealRes] 的目标；否则无需切换。
     */
    private inline fun resolveLocalOriginal(
        currentName: String?,
        firstRealRes: Resolution?,
    ): PlaySelection {
        // Playing "dolby_vision" or "ai" is left alone, as is playing the local entry itself.
        if (firstRealRes != null && firstRealRes.isLocalVideo() && currentName != firstRealRes.name &&
            currentName != "dolby_vision" && currentName != "ai"
        ) {
            return PlaySelection.ResolutionSelection(firstRealRes)
        }
        return PlaySelection.NoPlayableSelection
    }

    /** 取选择结果中的分辨率；无可播放目标时返回 [fallback]。 */
    private fun selectedResolutionOr(selection: PlaySelection, fallback: Resolution?): Resolution? {
        return when (selection) {
            is PlaySelection.NoPlayableSelection -> fallback
            is PlaySelection.ResolutionSelection -> selection.resolution
            is PlaySelection.DolbyVisionSelection -> selection.resolution
        }
    }

    /**
     * 过滤 `ai` 与杜比视界档位后的第一项，用于初始化兜底 / 本地视频判定。
     *
     * 和 [selectResolution] 里的 `firstRealRes` 语义对齐。
     */
    private inline fun findBestRes(videoList: List<Resolution>?): Resolution? {
        // A null list gives null; a list holding only "ai" and Dolby Vision entries also gives
        // null.
        return videoList?.firstOrNull { it.name != "ai" && !it.isDolbyVision() }
    }

    private inline fun findPlayableSelection(
        targetName: String?,
        firstRealRes: Resolution?,
        videoList: List<Resolution>?,
        preferDolbyVision: Boolean,
    ): PlaySelection {
        // A target name not in the list, or a null list, means there is nothing to switch to.
        val targetResolution = videoList?.firstOrNull { it.name == targetName }
            ?: return PlaySelection.NoPlayableSelection
        // Inaccessible entries, the rights "free_limit", "raw_coupon" and "trial", and entries
        // without a URL are never switched to.
        if (!targetResolution.accessAble || targetResolution.right == "free_limit" || targetResolution.right == "raw_coupon" || targetResolution.right == "trial" || targetResolution.videoInfo?.url.isNullOrEmpty()) {
            return PlaySelection.NoPlayableSelection
        }
        // Dolby Vision targets skip the local redirect below.
        if (targetResolution.isDolbyVision()) {
            return if (preferDolbyVision) {
                PlaySelection.DolbyVisionSelection(targetResolution)
            } else {
                PlaySelection.ResolutionSelection(targetResolution)
            }
        }
        // Non-AI targets on a local video resolve to the local first entry, e.g. picking "720p" on
        // a local "1080p" video yields "1080p".
        val finalTargetResolution = if (targetResolution.isAI().not() && firstRealRes != null && firstRealRes.isLocalVideo()) {
            firstRealRes
        } else {
            targetResolution
        }
        return PlaySelection.ResolutionSelection(finalTargetResolution)
    }

}
