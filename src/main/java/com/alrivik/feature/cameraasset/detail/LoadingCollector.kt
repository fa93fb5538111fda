/*
 * Turns each emission into showing or dismissing the window's loading indicator; the value must be
 * a Boolean.
 */
package com.alrivik.feature.cameraasset.detail

import kotlinx.coroutines.flow.FlowCollector

class LoadingCollector<T>(
    private val window: AssetDetailEditWindow
): FlowCollector<T> {

    override suspend fun emit(value: T) {
        if ((value as Boolean)) {
            window.showLoading()
        } else {
            window.dismissLoading()
        }
    }
}
