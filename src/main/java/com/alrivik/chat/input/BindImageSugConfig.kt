/*
 * Forwards each change in the image suggestion config to the input bar layer and view model while
 * the caller's coroutine collects.
 */
package com.alrivik.chat.input

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * 推荐模块Config更新，展示上传面板推荐模块。本质还是个上传文件面板。
 */
internal suspend inline fun bindImageSugConfig(
    store: InputBarVModel,
    layer: ChatInputBarLayer,
) {

    // distinctUntilChanged drops state updates that leave the config equal, so the collector sees
    // only real changes.
    store.imageSugVModel.stateFlow
        .map { it.config }
        .distinctUntilChanged()
        .collect(ImageSugConfigCollector(layer, store))
}
