/*
 * Load phases of the play list: idle, loading, then loaded or error.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 播放列表加载状态 */
enum class LoadState {
    IDLE,
    LOADING,
    LOADED,
    ERROR
}
