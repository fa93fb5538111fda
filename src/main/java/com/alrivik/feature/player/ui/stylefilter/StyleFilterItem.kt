/*
 * One selectable style filter; while an isOriginal entry is selected, StyleFilterManager ignores
 * strength changes.
 */
package com.alrivik.feature.player.ui.stylefilter

data class StyleFilterItem(
    val id: String,
    val isOriginal: Boolean,
    val name: String,
    val imageUrl: String,
    val right: Int
) {
    override fun toString(): String =
        "StyleFilterPanelItem(id=$id, isOriginal=$isOriginal, name=$name, imageUrl=$imageUrl, right=$right)"
}
