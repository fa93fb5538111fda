/*
 * Runs every full-image load status through a LoadSuccessCollector for this page.
 */
package com.alrivik.feature.bradavan.model

/**
 * 图片加载成功后，通知一次页面加载成功
 */
internal suspend fun PageVModel.collectLoadSuccess() {
    picInfo.loadStatus.collect(LoadSuccessCollector(this))
}
