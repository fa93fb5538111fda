/*
 * Reports whether the frame rate from ScreenMetrics differs by more than 1 fps from the display
 * refresh rate. That refresh rate is read once through WindowManager and then cached. The
 * ItemStore behind config must be set through setConfig before config is read.
 */
package app.bridge2

import android.content.Context
import android.view.WindowManager
import app.display.ScreenMetrics

object DisplayRefreshHelper {
    private lateinit var lazyDelegate: Lazy<ItemStore>
    private var cachedRefreshRate: Float? = null
    fun setConfig(delegate: Lazy<ItemStore>) { lazyDelegate = delegate }
    val config: ItemStore get() = lazyDelegate.value
    val screenMetric: Int get() = ScreenMetrics.getFrameRate()

    private fun getRefreshRate(context: Context): Float {
        if (cachedRefreshRate == null) {
            try {
                val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                // A missing display or a rate under 30 falls back to 60.
                cachedRefreshRate = windowManager.defaultDisplay?.refreshRate?.takeIf { it >= 30f } ?: 60f
            } catch (e: Exception) {
                cachedRefreshRate = 60f
            }
        }
        return cachedRefreshRate ?: 60f
    }

    fun isRefreshRateChanged(context: Context): Boolean {
        return try {
            val cur = ScreenMetrics.getFrameRate()
            val deviceRate = getRefreshRate(context)
            // For example, 90 against 60 counts as changed, but 60.4 against 60 does not.
            kotlin.math.abs(cur - deviceRate) > 1.0f
        } catch (e: Exception) {
            // Treated as changed when the rates cannot be read
            true
        }
    }
}
