package app.stat

import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import com.alrivik.business.stat.StatAgent

/**
 * A page of the AI studio that sends its own stats. It names its page (and, where they differ from
 * the defaults, its scene and business category); the events it sends carry the spm
 * "a2s0k.<scene>.<spmC>.<spmD>" and the category under "ev_ct".
 */
interface StatReporter {

    /** The page the events belong to, e.g. "Page_home_template_detail". */
    val pageName: String

    /** The page's short code: by default the page name without its "Page_" prefix. */
    val pageCode: String
        get() = pageName.removePrefix("Page_")

    /** The spm scene (spm b): by default the page code. */
    val sceneName: String
        get() = pageCode

    /** The business category sent under "ev_ct"; empty unless the page names one. */
    val eventCategory: String
        get() = ""

    /** The same category under the name some pages give it. */
    val categoryName: String
        get() = eventCategory

    /** The same category under the name other pages give it; the value the events send. */
    val bizType: String
        get() = categoryName

    /** An exposure of the part spmD, e.g. statExpose("page", "..._expose", params). */
    fun statExpose(spmD: String, eventName: String, params: Map<String, String>? = null, extra: Map<String, String>? = null) {
        StatSender.statExpose(this, spmD, eventName, params, extra)
    }

    fun createStatEvent(spmC: String, spmD: String, eventName: String, params: Map<String, String>? = null): StatEvent {
        return StatSender.createStatEvent(this, spmC, spmD, eventName, params)
    }

    /** A click on the part spmD, e.g. statClick("close", "..._close_click", params). */
    fun statClick(spmD: String, eventName: String, params: Map<String, String>? = null, extra: Map<String, String>? = null) {
        StatSender.statClick(this, spmD, eventName, params, extra)
    }

    fun statCustom(spmC: String, spmD: String, eventName: String, params: Map<String, String>? = null, extra: Map<String, String>? = null) {
        StatSender.statCustom(this, spmC, spmD, eventName, params, extra)
    }

    /** What the default members do, for Java implementers that forward to them. */
    object StatSender {

        private const val SPM_A = "a2s0k"
        private const val MASK_EXTRA = 8

        @JvmStatic
        fun createStatEvent(reporter: StatReporter, spmC: String, spmD: String, eventName: String, params: Map<String, String>?): StatEvent {
            val spm = StrUtil.buildSpm(SPM_A, reporter.sceneName, spmC, spmD)
            return StatEvent.ofWithExtras(reporter.pageName, eventName, spm, params)
        }

        @JvmStatic
        fun statExpose(reporter: StatReporter, spmD: String, eventName: String, params: Map<String, String>?, extra: Map<String, String>?) {
            StatAgent.onExposure(createStatEvent(reporter, spmD, "expose", eventName, params), merge(reporter, params, extra))
        }

        @JvmStatic
        fun statClick(reporter: StatReporter, spmD: String, eventName: String, params: Map<String, String>?, extra: Map<String, String>?) {
            StatAgent.onClick(createStatEvent(reporter, spmD, "click", eventName, params), merge(reporter, params, extra))
        }

        @JvmStatic
        fun statCustom(reporter: StatReporter, spmC: String, spmD: String, eventName: String, params: Map<String, String>?, extra: Map<String, String>?) {
            StatAgent.onCustom(createStatEvent(reporter, spmC, spmD, eventName, params), merge(reporter, params, extra))
        }

        /** statExpose with the arguments whose bit is set in mask (8: extra) left at their default. */
        @JvmStatic
        fun statExposeDefault(reporter: StatReporter, spmD: String, eventName: String, params: Map<String, String>?, extra: Map<String, String>?, mask: Int, marker: Any?) {
            statExpose(reporter, spmD, eventName, params, if (mask and MASK_EXTRA != 0) null else extra)
        }

        /** statClick with the arguments whose bit is set in mask (8: extra) left at their default. */
        @JvmStatic
        fun statClickDefault(reporter: StatReporter, spmD: String, eventName: String, params: Map<String, String>?, extra: Map<String, String>?, mask: Int, marker: Any?) {
            statClick(reporter, spmD, eventName, params, if (mask and MASK_EXTRA != 0) null else extra)
        }

        /** The params, then the extras, then the page's category under "ev_ct"; a new map each call. */
        private fun merge(reporter: StatReporter, params: Map<String, String>?, extra: Map<String, String>?): Map<String, String> {
            val map = LinkedHashMap<String, String>()
            if (params != null) map.putAll(params)
            if (extra != null) map.putAll(extra)
            val category = reporter.bizType
            if (category.isNotEmpty()) map["ev_ct"] = category
            return map
        }
    }
}
