package spmcore

import android.view.View
import com.bririlin.browser.R
import com.bririlin.monitor.compose.ComposeProvider
import com.bririlin.monitor.spm.SpmDynamicProcessor
import java.util.Collections
import java.util.WeakHashMap

/**
 * Keeps the spm data of provider views (pages): data is applied to a view that is attached to a
 * window, and kept for one that is not yet, to be applied when it attaches.
 */
object BackupStatHelper {

    private val configs = Collections.synchronizedMap(WeakHashMap<View, BackClickListener>())
    private val cached = Collections.synchronizedMap(WeakHashMap<View, RouteNode>())
    private val waiting: MutableSet<View> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap()))

    @JvmStatic
    fun registerConfig(view: View, config: BackClickListener) {
        configs[view] = config
    }

    /** A view is ready for its data once it is attached to a window. */
    @JvmStatic
    fun isComposeReady(view: View): Boolean = view.isAttachedToWindow

    @JvmStatic
    fun applyData(view: View, data: RouteNode) {
        cached.remove(view)
        ToolPanelNavigator.setSpmData(view, data)
    }

    /** Keeps [data] for [view] and applies it when the view attaches to a window. */
    @JvmStatic
    fun cacheData(view: View, data: RouteNode) {
        cached[view] = data
        if (waiting.add(view)) {
            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    v.removeOnAttachStateChangeListener(this)
                    waiting.remove(v)
                    val d = cached.remove(v)
                    if (d != null) {
                        applyData(v, d)
                    }
                }

                override fun onViewDetachedFromWindow(v: View) {
                }
            })
        }
    }

    /** Removes the data applied to or kept for the view. */
    @JvmStatic
    fun clearData(view: View) {
        cached.remove(view)
        view.setTag(R.id.spm_data_tag, null)
    }

    /** Forgets the view: its data and its registered config. */
    @JvmStatic
    fun unbind(view: View) {
        clearData(view)
        configs.remove(view)
    }

    /** The nearest provider view above [view], or null. */
    @JvmStatic
    fun findHost(view: View): View? {
        var p = view.parent
        while (p is View) {
            val config = configs[p] ?: SpmDynamicProcessor.getSpmConfig(p)
            if (config != null && config.type == ComposeProvider.PROVIDER) {
                return p
            }
            p = p.parent
        }
        return null
    }

    /** Shown, attached and with some part of it on screen. */
    @JvmStatic
    fun isViewVisible(view: View): Boolean =
        view.isShown && view.isAttachedToWindow && view.width > 0 && view.height > 0 &&
            view.getGlobalVisibleRect(android.graphics.Rect())
}
