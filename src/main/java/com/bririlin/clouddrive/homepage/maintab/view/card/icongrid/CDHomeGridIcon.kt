/*
 * Holds one grid icon's name, its icon path and a nullable nightIconPath.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid

data class CDHomeGridIcon(
    val name: String,
    val iconPath: String,
    val nightIconPath: String?
)
