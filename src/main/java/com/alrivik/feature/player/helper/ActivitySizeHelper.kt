/*
 * Reports the current window's width and height in pixels for an Activity, choosing the source by
 * API level and falling back to (0, 0) when no source is available.
 */
package com.alrivik.feature.player.helper

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.WindowMetrics

object ActivitySizeHelper {

    /**
     * 获取 Activity 的宽高
     * Android 11 及以上：取 WindowManager.currentWindowMetrics 的 bounds
     * Android 11 以下：取 activity.getWindow().getDecorView() 的宽高
     * 获取不到时返回 (0, 0)
     */
    fun getWindowSize(activity: Activity): Pair<Int, Int> =
        if (Build.VERSION.SDK_INT >= 30) {
            val metrics: WindowMetrics? = activity.windowManager?.currentWindowMetrics
            val bounds: Rect? = metrics?.bounds
            if (bounds != null) {
                Pair(bounds.width(), bounds.height())
            } else {
                Pair(0, 0)
            }
        } else {
            // The decor view reports 0 width and height until it has been laid out, so an early
            // call gives (0, 0) even when the window exists.
            val decor: View? = activity.window?.decorView
            if (decor != null) {
                Pair(decor.width, decor.height)
            } else {
                Pair(0, 0)
            }
        }
}
