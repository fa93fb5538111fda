package com.bririlin.monitor.spm.utils

import android.view.View
import com.bririlin.browser.R
import spmcore.RouteNode

/**
 * Works out the biz URI of a view: a config value naming a method ("getBizURI()") is that
 * method's result on the view, any other non-empty value is the URI itself, and an empty one
 * takes the biz URI of the nearest view above carrying spm data.
 */
object BizUriAggregator {

    @JvmStatic
    fun aggregate(view: View, bizURI: String?): String {
        val own = resolve(view, bizURI)
        if (own.isNotEmpty()) {
            return own
        }
        var p = view.parent
        while (p is View) {
            val data = p.getTag(R.id.spm_data_tag) ?: p.getTag(R.id.spm_inherited_data_tag)
            if (data is RouteNode && data.bizURI.isNotEmpty()) {
                return data.bizURI
            }
            p = p.parent
        }
        return ""
    }

    private fun resolve(view: View, bizURI: String?): String {
        if (bizURI.isNullOrEmpty()) {
            return ""
        }
        if (!bizURI.endsWith("()")) {
            return bizURI
        }
        return try {
            val method = view.javaClass.getMethod(bizURI.removeSuffix("()"))
            method.invoke(view)?.toString() ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
