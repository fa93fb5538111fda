/*
 * Wraps a snapshot callback: it first forwards the snapshot to the wrapped callback, then, on the
 * main thread only, republishes shared state through CDHomeGridIconCMSModel.updateSnapshot. A
 * missing config, or one whose themeSwitch is not 1, publishes an empty state with jgState 0. A
 * null, disabled or empty snapshot publishes an empty placeholder keyed by the config's cacheKey,
 * with jgState 1. Any other snapshot is published with jgState 2.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid

import android.os.Looper
import functional.Callback2
import logging.LogLevel2

class CacheLoadCallback(
    private val callback: Callback2<CDHomeGridIconSnapshot?, Unit>
) : Callback2<CDHomeGridIconSnapshot?, Unit> {
    override fun invoke(snapshot: CDHomeGridIconSnapshot?) {
        // This runs before the thread check, so callers get the snapshot even off the main thread.
        callback(snapshot)
        val isMainThread = Looper.myLooper() == Looper.getMainLooper()
        if (!isMainThread) {
            LogLevel2.DEFAULT.log("CDHomeGridIconCMS", "[cache][gate] 拒绝非主线程发布金刚位共享缓存，source=home_grid_foreground_consumed")
            return
        }

        // A load that throws is treated like a missing config.
        val config = runCatching { NorbeZaGridIconConfigLoader.load() }.getOrNull()
        if (config == null || config.themeSwitch != 1) {
            CDHomeGridIconCMSModel.updateSnapshot(
                jgState = 0,
                snapshot = CDHomeGridIconSnapshot(themeSwitch = 0, icons = emptyList()),
                generationKey = null
            )
            return
        }

        val generationKey = cacheKey(config)
        if (snapshot == null || snapshot.themeSwitch != 1 || snapshot.icons.isEmpty()) {
            val placeholder = CDHomeGridIconSnapshot(
                themeSwitch = 1,
                icons = emptyList(),
                generationKey = generationKey
            )
            CDHomeGridIconCMSModel.updateSnapshot(
                jgState = 1,
                snapshot = placeholder,
                generationKey = generationKey,
                allowSameSourceLocalDowngrade = false
            )
            return
        }

        CDHomeGridIconCMSModel.updateSnapshot(
            jgState = when {
                snapshot.themeSwitch != 1 -> 0
                snapshot.icons.isEmpty() -> 1
                else -> 2
            },
            snapshot = snapshot,
            generationKey = snapshot.generationKey,
            allowSameSourceLocalDowngrade = true
        )
    }
}
