package com.talvovex.home

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData

/**
 * The stay of the template shown in the detail page while the page itself comes and goes (resumed,
 * paused): leaving ends the stay AddMorePageData measures for it, coming back starts a new one, so
 * the time the page was hidden is not counted.
 */
object ASHomeTemplateTracker {

    private const val SCENE_DETAIL = "page_home_template_detail"

    fun onVisible(data: ASHomeGalbeTixData?) {
        AddMorePageData.reportShow(null, SCENE_DETAIL, data)
    }

    fun onInvisible(data: ASHomeGalbeTixData?) {
        AddMorePageData.reportHide(data)
    }
}
