package com.alrivik.feature.player.helper

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.WindowManager
import appcontext.AppContextHolder

/**
 * 屏幕尺寸工具
 *
 * 提供 Activity 和屏幕的实际尺寸获取，支持 Android 11+ 的 WindowMetrics API 和旧版本的 Display API。
 *
 * Activity size: Android 11+ 通过 activity.windowManager 获取当前窗口尺寸，旧版本使用 decorView 尺寸。
 * Screen size: Android 11+ 通过 maximumWindowMetrics 获取，旧版本通过默认显示的 getRealSize 获取。
 *
 * 旧版本使用已废弃的 defaultDisplay.getRealSize，保留 @Suppress("DEPRECATION") 抑制警告。
 */
object ScreenSizeHelper {

    fun getActivitySize(activity: Activity): Pair<Int, Int> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Missing window manager or metrics yields (0, 0), so callers must treat zero as
            // unknown.
            val bounds = activity.windowManager?.currentWindowMetrics?.bounds ?: return 0 to 0
            bounds.width() to bounds.height()
        } else {
            // The decorView reports 0×0 until it has been laid out.
            val size = activity.window?.decorView ?: return 0 to 0
            size.width to size.height
        }
    }

    fun getScreenSize(): Pair<Int, Int> {
        // Throws if no application context has been set.
        val context = AppContextHolder.getContext()!!
        val service = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager ?: return 0 to 0
        val res = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // maximumWindowMetrics gives the largest possible window, not the current one, so
            // split-screen size is ignored.
            val bounds = service.maximumWindowMetrics.bounds
            bounds.width() to bounds.height()
        } else {
            val size = Point()
            @Suppress("DEPRECATION")
            service.defaultDisplay.getRealSize(size)
            size.x to size.y
        }
        return res
    }
}
