/*
 * Hands every effect the edit store emits to ImageTabPageBindData10Collector while collecting.
 */
package com.alrivik.feature.cameraasset.detail.tabpage

internal suspend fun ImageTabPage.bindData10() = editStore.effects.collect(ImageTabPageBindData10Collector(this))
