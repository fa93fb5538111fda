package com.bririlin.kmp.kmp_clouddrive.video


/**
 * 选集面板状态。layers 为逐层展开的 tab，fileModelTab 为列表所属的 tab，
 * playListState 为面板当前展示的播放列表；hasSwitchBefore 表示用户在面板里切换过 tab。
 */
data class AnthologyPanelState(
    val isShow: Boolean = false,
    val layers: List<TabLayer> = emptyList(),
    val fileModelTab: PanelTabInfo? = null,
    val playListState: PlayListState? = null,
    val tabPath: List<TabLayer> = emptyList(),
    val isNested: Boolean = false,
    val needsReload: Boolean = false,
    val hasSwitchBefore: Boolean = false,
    val loadingState: LoadingState = LoadingState.IDEAL,
    val showBackToPlaying: Boolean = false,
    val hasPrePage: Boolean = false,
) {
    /** 面板展示的播放列表 */
    val fileModels: PlayListState? get() = playListState

    /** 分页加载状态 */
    val loadingMore: LoadingState get() = loadingState
}
