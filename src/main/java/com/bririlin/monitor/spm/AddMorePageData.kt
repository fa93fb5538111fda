package com.bririlin.monitor.spm

import android.view.View
import com.alrivik.business.stat.StatAgent
import com.bririlin.browser.R
import com.bririlin.monitor.compose.ComposeProxy
import com.bririlin.monitor.model.EventId
import spmcore.AttachmentComponent
import spmcore.RouteNode

/**
 * Exposure of spm views: finds the page that tells by itself whether it is really visible (its
 * [ComposeProxy] has useViewActuallyVisibleCallback and it has isViewActuallyVisible()), and
 * reports a view's exposure as a show event to the statistics.
 */
object AddMorePageData {

    /** Tells whether a page is really visible. */
    fun interface VisibilityChecker {
        fun isViewActuallyVisible(): Boolean
    }

    /** The visibility check of the view or the nearest view above it that has one, or null. */
    @JvmStatic
    fun findVisibilityChecker(view: View): VisibilityChecker? {
        var v: Any? = view
        while (v is View) {
            val proxy = v.javaClass.getAnnotation(ComposeProxy::class.java)
            if (proxy != null && proxy.useViewActuallyVisibleCallback) {
                val method = try {
                    v.javaClass.getMethod("isViewActuallyVisible")
                } catch (e: NoSuchMethodException) {
                    null
                }
                if (method != null) {
                    val target = v
                    return VisibilityChecker { method.invoke(target) == true }
                }
            }
            v = v.parent
        }
        return null
    }

    /**
     * Reports the view's exposure (the data prepared for it, else the data bound to it) as a show
     * event; a position with no spm root is also reported to the spm monitor.
     */
    @JvmStatic
    fun triggerExposure(view: View) {
        val data = AttachmentComponent.takeExposure(view)
            ?: (view.getTag(R.id.spm_data_tag) as? RouteNode)
            ?: return
        val page = data.page ?: ""
        val args = HashMap<String, String>()
        args["biz_uri"] = data.bizURI
        data.parent?.let { args["spm_pre"] = it.spm }
        StatAgent.onEvent(page, EventId.SHOW.id, "spm_expo", "", "", data.spm, args)
        if (data.structure.spmRoot == "0") {
            SpmMonitor.getReporter()?.report(page, data.spm, "no spm root")
        }
    }
}
