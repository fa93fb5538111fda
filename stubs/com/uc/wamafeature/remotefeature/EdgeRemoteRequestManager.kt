/*
 * Stand-in for the on-device AI feature SDK (com.uc.wamafeature), which no public registry
 * serves: the requests for the edge config, whose values are kept by [RemoteFeatureManager].
 */
package com.uc.wamafeature.remotefeature

import android.webkit.ValueCallback

object EdgeRemoteRequestManager {
    fun fetchRemoteConfig(callback: ValueCallback<Boolean>?) {
        RemoteFeatureManager.sync(callback)
    }

    fun getCachedValue(key: String?): String? = RemoteFeatureManager.getFeature(key)
}
