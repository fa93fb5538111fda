/*
 * Stand-in for the on-device AI feature SDK (com.uc.wamafeature), which no public registry
 * serves: the features the edge service sends, by name. The edge service is not reachable from
 * this build, so a sync keeps what is held and reports it.
 */
package com.uc.wamafeature.remotefeature

import android.webkit.ValueCallback
import java.util.concurrent.ConcurrentHashMap

object RemoteFeatureManager {
    private val features = ConcurrentHashMap<String, String>()

    /** Asks the edge service for the features; the callback gets whether anything changed. */
    fun sync(callback: ValueCallback<Boolean>?) {
        callback?.onReceiveValue(false)
    }

    fun getFeature(name: String?): String? = if (name == null) null else features[name]

    fun putFeature(name: String, value: String?) {
        if (value == null) features.remove(name) else features[name] = value
    }
}
