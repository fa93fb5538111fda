/*
 * Builds and logs the create tab's click events: each public report method passes a fixed name to
 * report, which logs the event from event with the params from buildStatParams through
 * StatAgent.logClick, always on page "Page_home_create".
 */
package cardstat

import app.cards.CardItem
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import com.alrivik.business.stat.StatAgent
import com.talvovex.home.ASHomeOpenParams
import com.talvovex.home.HomePageStats

/**
 * Click events of the create tab's history cards. Params are the home page common params, the
 * card's template params and, when open params are given, "enter_from" (as HomePageStats does).
 */
object AiPanelStat {

    private const val PAGE_HOME_CREATE = "Page_home_create"

    /**
     * The name goes into both the event id and the spm; for "delete" the event is
     * "create_delete_click", with the spm StrUtil builds from "create", "delete", "click".
     */
    private fun event(name: String): StatEvent {
        return StatEvent.ofBasic(
            PAGE_HOME_CREATE, "create_${name}_click",
            StrUtil.buildSpm("create", name, "click")
        )
    }

    fun buildStatParams(openParams: ASHomeOpenParams?, item: CardItem?): Map<String, String> {
        // A new copy, so the puts below leave the map commonParams returns untouched; template
        // params go in after it, so on a shared key the template value wins.
        val params = HashMap<String, String>(HomePageStats.commonParams())
        params.putAll(HomePageStats.templateParams(item))
        if (openParams != null) {
            // A null templateId still sends the key, as an empty string.
            params["enter_from"] = openParams.templateId ?: ""
        }
        return params
    }

    private fun report(name: String, openParams: ASHomeOpenParams?, item: CardItem?) {
        StatAgent.logClick(event(name), buildStatParams(openParams, item))
    }

    fun reportViewerDismiss(openParams: ASHomeOpenParams?, item: CardItem?) =
        report("viewer_close", openParams, item)

    fun reportAttachClick(openParams: ASHomeOpenParams?, item: CardItem?) =
        report("attach", openParams, item)

    fun reportDeleteClick(openParams: ASHomeOpenParams?, item: CardItem?) =
        report("delete", openParams, item)

    fun reportHistoryClick(openParams: ASHomeOpenParams?, item: CardItem?) =
        report("history", openParams, item)

    fun reportPublishClick(openParams: ASHomeOpenParams?, item: CardItem?) =
        report("publish", openParams, item)

    fun reportReEditClick(openParams: ASHomeOpenParams?, item: CardItem?) =
        report("re_edit", openParams, item)
}
