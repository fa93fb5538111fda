package com.alrivik.feature.study.edit.resolution.biz

import app.camera.contract.StatEvent
import com.alrivik.business.stat.StatAgent

/**
 * Stats of the resolution improvement (clarity) page: page show, cancel click and finish click,
 * each with the filter code in effect.
 */
class ResolutionVisualStats private constructor() {

    /** The user discarded the page's changes; [filterCode] is the type the page had. */
    fun reportClarityCancelClick(filterCode: Int) {
        StatAgent.onClick(event("clarity_cancel", "click"), params(filterCode))
    }

    /** The user finished the page; [result] 1 when it closed, 0 when the pay panel was left unpaid. */
    fun reportClarityFinishClick(filterCode: Int, result: Int) {
        val args = params(filterCode)
        args["result"] = result.toString()
        StatAgent.onClick(event("clarity_finish", "click"), args)
    }

    companion object {
        private const val PAGE = "page_visual_preview"

        private val INSTANCE = ResolutionVisualStats()

        @JvmStatic
        fun getInstance(): ResolutionVisualStats = INSTANCE

        /** The page was shown with the filter [filterCode] selected. */
        @JvmStatic
        fun reportClarityPageShow(filterCode: Int) {
            StatAgent.onExposure(event("clarity_page", "show"), params(filterCode))
        }

        private fun event(name: String, action: String): StatEvent =
            StatEvent.ofWithArg(PAGE, "${name}_$action", "visual.preview.$name.$action", "visual")

        private fun params(filterCode: Int): HashMap<String, String> = hashMapOf(
            "filter_code" to filterCode.toString(),
            "filter_name" to ResolutionImproveCodes.filterNameOf(filterCode)
        )
    }
}
