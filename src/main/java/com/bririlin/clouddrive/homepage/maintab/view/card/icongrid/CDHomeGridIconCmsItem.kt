/*
 * Holds one grid icon entry as fastjson binds it: a name, plus day and night icon fields that each
 * have an MD5 field; every field is nullable and defaults to null.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class CDHomeGridIconCmsItem {
    @JSONField(name = "name")
    var name: String? = null

    @JSONField(name = "img_icon")
    var icon: String? = null

    @JSONField(name = "img_icon_md5")
    var iconMd5: String? = null

    @JSONField(name = "img_icon_night")
    var nightIcon: String? = null

    @JSONField(name = "img_icon_night_md5")
    var nightIconMd5: String? = null
}
