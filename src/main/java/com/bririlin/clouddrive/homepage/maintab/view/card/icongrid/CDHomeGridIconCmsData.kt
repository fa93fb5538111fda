/*
 * Holds the CMS payload for the grid icons as fastjson binds it, with theme_switch kept as an
 * untyped Any? and the items in list.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class CDHomeGridIconCmsData : BaseCMSBizData {
    constructor() : super()

    @JSONField(name = "theme_switch")
    var themeSwitch: Any? = null

    @JSONField(name = "list")
    var list: List<CDHomeGridIconCmsItem>? = null
}
