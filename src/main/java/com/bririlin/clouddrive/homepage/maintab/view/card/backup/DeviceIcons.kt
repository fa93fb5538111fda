/*
 * Only homeUrl is kept as a property; bigUrl and smallUrl are accepted but not stored.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

class DeviceIcons(
    bigUrl: String,     // 大图URL
    smallUrl: String,     // 小图URL
    val homeUrl: String     // 首页URL
)
