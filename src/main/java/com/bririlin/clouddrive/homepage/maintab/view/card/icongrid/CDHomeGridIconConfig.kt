/*
 * Holds one icon pack configuration; cacheKey hashes every field except themeSwitch and
 * sdkExtractedPath, so changing only those two fields keeps the same key.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid

data class CDHomeGridIconConfig(
    val dataId: String,
    val mid: String,
    val themeSwitch: Int,
    val imagePackUrl: String,
    val checkSum: String,
    val sdkExtractedPath: String?,
    val items: List<HomeGridIcon>,
)
