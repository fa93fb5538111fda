/*
 * Holds the 0/1 mode seeded from DualModeStore, and switchMode is the single path that changes it,
 * notifying listeners first and then persisting the value and reason. While the CMS mode reads 0,
 * the mode is pulled back to 0 at initialization and on each CMS change, and enterDualMode does
 * nothing.
 */
package com.alrivik.feature.homepage.dualmode

import app.addmore.AddMorePageData
import app.asset.AssetBatchRunnable
import app.homepage.DualModeStore
import app.log.FallbackDelegatingLogger

object DualModeStateManager {

    // 0 为普通模式，1 为双模式
    private var mode: Int = DualModeStore.dualModeState

    /**
     * Declared before cmsModeListener because that listener's also block can call switchMode
     * during object initialization, and switchMode iterates this list.
     */
    private val listeners = mutableListOf<DualModeListener>()
    private val cmsModeListener = object : DualCacheCmsModel.CmsModeListener {

        override fun cmsModeChanged(mode: Int) {
            // Reads the current CMS mode rather than the callback argument, and acts only when it
            // is 0 while the local mode is not.
            if (DualCacheCmsModel.getCmsMode() == 0 && this@DualModeStateManager.mode != 0) {
                switchMode(0, "cms_default")
            }
        }
    }.also {
        if (DualCacheCmsModel.getCmsMode() == 0) {
            if (mode != 0) { // 如果刚好cms关闭的时候数据是双xxx模式，说明当前需要主动切回单xxx模式
                DualModeStateManager.switchMode(0, "cms_default")
            }
        }
        DualCacheCmsModel.addCmsModeListener(it)
    }

    init {
        AddMorePageData.Instance.init()
    }

    fun addListener(listener: DualModeListener) {
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    fun clearListeners() {
        listeners.clear()
    }

    val isDualMode: Boolean
        get() = mode == 1
    val isNormalMode: Boolean
        get() = mode == 0

    fun enterDualMode() {
        if (DualCacheCmsModel.getCmsMode() == 0) {
            return
        }
        switchMode(1, "cache")
        // Iterates a copy so callbacks may add or remove listeners, and these callbacks fire even
        // when the mode was already 1 and switchMode returned early.
        listeners.toMutableList().forEach {
            it.onEnterDualMode()
        }
    }

    fun exitDualMode() {
        switchMode(0, "cache")
        listeners.toMutableList().forEach {
            it.onExitDualMode()
        }
    }

    fun switchMode(newMode: Int, reason: String) {
        if (mode == newMode) {
            return
        }
        // Any other value, for example 2, leaves mode untouched, and nothing is notified or
        // stored.
        if (newMode != 1 && newMode != 0) {
            return
        }
        mode = newMode
        listeners.toMutableList().forEach {
            it.onModeChanged(newMode, reason)
        }
        DualModeStore.dualModeState = newMode
        DualModeStore.setDualModeSwitchReason(reason)
        FallbackDelegatingLogger.d("DualModeStateManager", "switchMode() called with: mode = $newMode, reason = $reason")
        if (newMode == 1) {
            AssetBatchRunnable.getInstance().onDualModeEntered()
        }
    }
}
