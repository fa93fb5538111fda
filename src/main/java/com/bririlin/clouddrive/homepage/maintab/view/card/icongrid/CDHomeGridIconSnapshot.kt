/*
 * Bundles a themeSwitch value with its icon list and an optional generationKey, which defaults to
 * null.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid

data class CDHomeGridIconSnapshot(
    val themeSwitch: Int,
    val icons: List<CDHomeGridIcon>,
    val generationKey: String? = null
)
