/*
 * Snapshot of a style filter panel: whether it shows, its items, the selected id and the strength.
 */
package com.alrivik.feature.player.ui.stylefilter

data class StyleFilterGroup(
    val visible: Boolean,
    val items: List<StyleFilterItem>,
    val selectedId: String?,
    val strength: Int
) {
    override fun toString(): String =
        "StyleFilterPanelModel(visible=$visible, items=$items, selectedId=$selectedId, strength=$strength)"
}
