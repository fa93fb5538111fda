/*
 * Suspends while collecting legacyEntryVisible, returning only when that flow completes or is
 * cancelled.
 */
package com.alrivik.feature.player.ui.fullscreen

/**
 * 订阅 legacy 入口可见性并同步到标题栏。
 */
internal suspend fun FullScreenManipulator.legacyEntryVisibilityLoop(titleBarView: FullTitleControls) {
    legacyEntryVisible.collect(LegacyEntryVisibilityCollector(titleBarView))
}
