/*
 * Describes one grid icon as a name, a day image file with its MD5, and an optional night file and
 * MD5; toString prints the label CDHomeGridIconConfigItem.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid

data class HomeGridIcon(
    val name: String,
    val dayFileName: String,
    val dayMd5: String,
    val nightFileName: String?,
    val nightMd5: String?,
) {
    override fun toString(): String =
        "CDHomeGridIconConfigItem(name=$name, dayFileName=$dayFileName, dayMd5=$dayMd5, " +
            "nightFileName=$nightFileName, nightMd5=$nightMd5)"
}
