/*
 * Sends each change of loadingState, with repeats dropped, to a LoadingFlagEmitter for this page.
 */
package com.alrivik.feature.bradavan.model

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * 图片尚未加载完成时，向 visibilityEvents 发送 true
 */
internal suspend fun PageVModel.collectLoadingFlag() {
    loadingState.map { it }.distinctUntilChanged().collect(LoadingFlagEmitter(this))
}
