/*
 * Tags a seek as started by the user or by the system, each carrying its specific entry type.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** seek 的来源：用户操作或系统行为 */
sealed class PlayerSeekSource {
    data class ByUser(val type: UserSeekType) : PlayerSeekSource()
    data class BySystem(val type: SystemSeekType) : PlayerSeekSource()
}
