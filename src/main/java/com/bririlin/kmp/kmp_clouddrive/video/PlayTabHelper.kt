package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo

/** tab 查找与判断，同 PlayTabUtilsKt 中的扩展函数 */
object PlayTabHelper {
    /** 在 tab 树中按 id 查找 tab */
    @JvmStatic
    fun findTabById(state: PlayTabListState, tabId: String?): TabInfo? = state.findTabById(tabId)

    /** tab 能否直接播放（可选中的叶子 tab） */
    @JvmStatic
    fun isPlayableTab(pageStore: Store<CloudPlayerPageState>, tab: TabInfo): Boolean =
        pageStore.isTabSelectable(tab)

    /** 选集面板能否展示（有选集入口时） */
    @JvmStatic
    fun canShowAnthologyPanel(pageStore: Store<CloudPlayerPageState>): Boolean =
        pageStore.currentState().playTabListState.showAnthologyEntry
}
