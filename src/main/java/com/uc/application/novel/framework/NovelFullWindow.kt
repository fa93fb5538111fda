/*
 * Full-screen novel window that shows a view supplied through its params and calls back into
 * callbacks stored in the same params when it finishes or the theme changes.
 */
package com.uc.application.novel.framework

import android.content.Context
import android.view.View
import com.bririlin.browser.R
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import lifecycle.DataMap

/**
 * 全屏window
 */
class NovelFullWindow(
    context: Context?,
    windowManager: WindowManager2?,
    params: DataMap?
) : AbsNovelWindow(
    context,
    windowManager,
    params
) {
    /**
     * A missing or non-View "layout" entry yields null; this property must stay initialized before
     * the init block that adds it as a layer.
     */
    private val layoutView: View? = params?.getObject("layout").let { if (it is View) it else null }
    private val themeEvents: List<*>? = params?.getObject("themeEvent").let { if (it is List<*>) it else null }

    init {
        addLayer(layoutView)
    }

    override fun onStop() {
        super.onStop()
        // Only a finishing window runs the "onDismiss" callback, not one that is merely stopped.
        if (isFinishing) {
            (params?.getObject("onDismiss") as? Function0<*>)?.invoke()
        }
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        mStatusBarParam.setBackgroundColor(resources.getColor(R.color.CO8))
        themeEvents?.forEach { (it as? Runnable)?.run() }
    }
}
