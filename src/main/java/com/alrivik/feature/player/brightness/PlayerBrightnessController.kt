/*
 * Saves the activity window's current screen brightness into the page store, then keeps applying a
 * brightness derived from page and current-item state until the original is restored. Capture
 * dispatches BrightnessReducer and launches a coroutine in the store scope that combines page
 * state with the current item store's state. Restore cancels that job, writes the saved value back
 * and dispatches ResetBrightnessReducer. appliedBrightness remembers the last value this class
 * wrote, so repeated values skip BrightnessUtil.
 */
package com.alrivik.feature.player.brightness

import android.app.Activity
import android.content.Context
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.alrivik.feature.video.BrightnessUtil
import app.display.BrightnessStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import app.player.reducers.BrightnessReducer
import app.player.reducers.ResetBrightnessReducer

class PlayerBrightnessController(context: Context, private val pageController: SlideVideoPageView) {

    /**
     * With a non-Activity context, capture returns at once and restore only cancels and resets
     * store state.
     */
    private val activity: Activity? = context as? Activity
    private val store = pageController.pageStore
    private var appliedBrightness: Float? = null
    private var captureJob: Job? = null

    /**
     * 捕获当前亮度作为原始亮度，并启动亮度监听
     */
    fun captureOriginalBrightness() {
        val activity = activity ?: return
        // A stored original means capture has already run, so a second call neither overwrites it
        // nor starts a second job.
        if (store.stateFlow.value.brightnessState.originalBrightness != null) return

        appliedBrightness = null
        // This can be BRIGHTNESS_OVERRIDE_NONE (-1) when the window follows system brightness, and
        // that value is stored and later restored unchanged.
        val currentBrightness = activity.window.attributes.screenBrightness
        store.dispatch(BrightnessReducer(currentBrightness))

        // 提前启动监听，确保捕获进来后亮度能被自动应用
        captureJob = store.scope.launch(Dispatchers.Main.immediate) {
            // 监听全局 PageStore 中的亮度状态和算法监听拿到的是否自动亮度相关状态
            combine(
                store.stateFlow,
                pageController.itemStoresFlow.flatMapLatest { itemStore ->
                    itemStore?.stateFlow ?: flowOf(null)
                }
            ) { pageState, itemState ->
                val brightnessState = pageState.brightnessState
                val eyeCareState = pageState.eyeCareState
                // With auto brightness off, the target is used, else the original. With it on, the
                // item's lightPercent is used if it is within 0..1. Failing that, an algorithm
                // level in 1..255 is scaled by 255 (128 gives about 0.502). Failing that, the
                // original is used.
                if (eyeCareState.autoBrightnessState.status != BrightnessStatus.Enabled) {
                    brightnessState.targetBrightness
                        ?: brightnessState.originalBrightness
                } else {
                    // flatMapLatest drops the previous item's flow when the item changes, and a
                    // null item store gives a null itemState.
                    itemState?.lightPercent?.let { inVideoPercent ->
                        if (inVideoPercent in 0f..1f) {
                            inVideoPercent
                        } else null
                    } ?: eyeCareState.algorithmState.brightnessTarget?.let { level ->
                        if (level in 1..255) {
                            (level / 255f)
                        } else {
                            null
                        }
                    } ?: brightnessState.originalBrightness
                }
            }.distinctUntilChanged().collect { brightness ->
                if (brightness != null) {
                    // A null result, with no target or original set, leaves the window brightness
                    // untouched.
                    applyBrightness(brightness)
                }
            }
        }
    }

    /**
     * 恢复原始亮度
     */
    fun restoreOriginalBrightness() {
        // Cancelled first so the collector cannot write a derived value over the restored one.
        captureJob?.cancel()
        captureJob = null

        val originalBrightness = store.stateFlow.value.brightnessState.originalBrightness ?: return
        appliedBrightness = null
        activity?.let { currentActivity ->
            BrightnessUtil.setBrightness(currentActivity, originalBrightness)
            // Recording the original here makes a later applyBrightness with the same value a
            // no-op.
            appliedBrightness = originalBrightness
        }

        store.dispatch(ResetBrightnessReducer())
    }

    private fun applyBrightness(brightness: Float) {
        val currentActivity = activity ?: return
        // Compared with this controller's last write, not with the window's actual brightness.
        if (appliedBrightness == brightness) return
        BrightnessUtil.setBrightness(currentActivity, brightness)
        appliedBrightness = brightness
    }

}
