/*
 * IDEAL is the idle value and the default of AnthologyPanelState.loadingState.
 */
package com.bririlin.kmp.kmp_clouddrive.video

/** 选集面板分页加载状态：空闲或加载中 */
enum class LoadingState {
    IDEAL,
    LOADING
}
