/*
 * Collection keeps the mapped subtitle flow running, while the empty collector discards every
 * emitted value.
 */
package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.distinctUntilChanged

/** 订阅条目状态，映射为字幕面板数据并去重后收集。 */
internal suspend fun FullScreenManipulator.subtitlePanelLoop() {
    subtitlePanelFlow(itemStore.i()).distinctUntilChanged().collect {}
}
