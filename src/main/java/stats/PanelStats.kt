package stats

import app.cards.CardItem
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import com.talvovex.home.detail.TemplateDetailStats
import com.alrivik.business.stat.StatAgent

/**
 * Stats of the "swap one reference image" panel opened from a template card. The events go to the
 * template detail page, scene and category, and carry its card params.
 */
object PanelStats {

    fun buildParams(item: CardItem?): Map<String, String> =
        TemplateDetailStats.buildParams(null, item, null)

    fun statReferenceAreaClick(params: Map<String, String>) {
        click("reference_area", params)
    }

    fun statGenerateClick(params: Map<String, String>) {
        click("generate", params)
    }

    fun statReferenceAlbumShow(params: Map<String, String>) {
        StatAgent.exposure(
            StatEvent.ofWithArg(
                TemplateDetailStats.pageName,
                "reference_album_show",
                StrUtil.concat3(TemplateDetailStats.sceneName, "reference_album", "show"),
                TemplateDetailStats.categoryName
            ),
            params
        )
    }

    private fun click(target: String, params: Map<String, String>) {
        StatAgent.logClick(
            StatEvent.ofWithArg(
                TemplateDetailStats.pageName,
                "${target}_click",
                StrUtil.concat3(TemplateDetailStats.sceneName, target, "click"),
                TemplateDetailStats.categoryName
            ),
            params
        )
    }
}
