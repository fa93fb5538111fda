package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution

/**
 * 准备分辨率的结果。
 *
 * Proceed → 继续处理该分辨率
 * Blocked  → 直接 return，不做任何后续操作
 */
sealed class ResolutionGate {
    /** 通过：继续执行后续流程 */
    data class Proceed(val resolution: Resolution) : ResolutionGate()
    /** 阻断：直接停止流程 */
    data object Blocked : ResolutionGate()
}
