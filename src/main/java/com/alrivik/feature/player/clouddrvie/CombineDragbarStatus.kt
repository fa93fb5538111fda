package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus

/**
 * 把 combine 的两路输入（播放状态三元组与布尔值）打包成一个 Pair 交给下游。
 */
internal fun combineDragbarStatus(triple: Triple<PlayStatus, Boolean, Boolean>, progress: Boolean): Pair<Triple<PlayStatus, Boolean, Boolean>, Boolean> = triple to progress
