package com.alrivik.feature.searchpage.cms

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.alrivik.brarelor.component.aimode.AiModalityConfig
import com.alrivik.brarelor.component.aimode.AiModalityItem
import com.alrivik.feature.searchpage.guide.SearchGuideInfo
import com.alrivik.feature.searchpage.guide.SearchGuideQueryItem

/**
 * CMS config of the AI search models offered on the search page (AI search, deep search, deep
 * research ...): one [AiModelItem] per model.
 */
@Keep
class AiSearchModelConfig : AiModalityConfig() {

    /**
     * One AI search model: the modality sent with the query and the page it opens, the input bar
     * texts while it is selected, its entry in the model list, and the guide shown for it.
     */
    @Keep
    class AiModelItem : AiModalityItem() {

        /** Modality sent with the search; empty for the plain AI search. */
        @JvmField
        @JSONField(name = "modality")
        var modality: String = ""

        /** Page the model opens instead of a search result page; empty for none. */
        @JvmField
        @JSONField(name = "url")
        var url: String = ""

        @JvmField
        @JSONField(name = "input_bar_placeholder")
        var inputBarPlaceholder: String = ""

        @JvmField
        var homeSearchBarPlaceholder: String = ""

        /** "1": a query in this model is searched at once, without the middle page. */
        @JvmField
        var isOpenSearchDirect: String = "0"

        /** Second line of the model's entry in the model list. */
        @JvmField
        @JSONField(name = "subtitle")
        var subtitle: String? = null

        /** Whether the model can be picked; a disabled one shows greyed out. */
        @JvmField
        @JSONField(name = "enable")
        var isEnable: Boolean = true

        /** Image of the model's entry in the model pop-up: a known icon name or an image URL. */
        @JvmField
        var popMiddleImage: String = ""

        @JvmField
        var guideTitle: String = ""

        @JvmField
        var guideContent: String = ""

        @JvmField
        var guideIcon: String = ""

        @JvmField
        var guideQueryList: List<SearchGuideQueryItem>? = null

        /** The guide of this model, as the guide view shows it. */
        val guideInfo: SearchGuideInfo
            @JSONField(serialize = false, deserialize = false)
            get() = SearchGuideInfo().also {
                it.guideTitle = guideTitle
                it.guideContent = guideContent
                it.guideIcon = guideIcon
                it.guideQueryList = guideQueryList
            }
    }
}
