/*
 * Parses a pipe-separated rights string from the subtitle request default setting and reports
 * whether full_play is among those rights, caching the parsed set on the first check.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

/**
 * 播放器配置项管理类
 * 从播放参数中解析各种配置标识
 */
object PlayRightsConfig {

    /**
     * 完整播放能力标识
     */
    private const val FULL_PLAY = "full_play"

    /**
     * 从播放参数获取权益列表
     * @return 权益列表
     */
    fun getPlayRights(): Set<String> {
        val requestDefault = PlayerSettings.getSubtitleRequestDefault()
        // Example: " full_play | svip||" gives {full_play, svip}, because segments are trimmed and
        // blank ones dropped.
        return requestDefault.split("|").map { it.trim() }.filter { it.isNotEmpty() }.toSet()
    }

    private val fullPlayRights by lazy { getPlayRights() }

    /**
     * 判断是否启用完整播放能力
     * 当权益列表包含 full_play 时返回 true
     */
    fun isFullPlayEnabled(): Boolean = fullPlayRights.contains(FULL_PLAY)
}
