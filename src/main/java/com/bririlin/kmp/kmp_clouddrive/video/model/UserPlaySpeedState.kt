/*
 * The speed the user chose, held by the Selected state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 用户选择的倍速 */
sealed class UserPlaySpeedState {
    abstract val speed: PlaySpeed

    data class Selected(override val speed: PlaySpeed) : UserPlaySpeedState()
}
