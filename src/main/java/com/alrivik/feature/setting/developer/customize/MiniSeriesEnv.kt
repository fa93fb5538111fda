/*
 * Reads the mini series environment number from KeyValueStore once, on first access to the object,
 * after initializing the store with the app context.
 */
package com.alrivik.feature.setting.developer.customize

import appcontext.AppContextHolder
import fv2.KeyValueStore

object MiniSeriesEnv {

    val env: Int

    init {
        KeyValueStore.initialize(AppContextHolder.getContext())
        // Later changes to the stored string are not seen by this val, and text that is not an
        // integer makes toInt throw during initialization.
        env = KeyValueStore.getStringValue("mini_series_env", "0").toInt()
    }
}
