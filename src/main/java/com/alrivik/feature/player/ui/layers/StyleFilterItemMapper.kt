/*
 * Maps a style filter item to its name, as a (StyleFilterItem) -> String function.
 */
package com.alrivik.feature.player.ui.layers

import com.alrivik.feature.player.ui.stylefilter.StyleFilterItem

class StyleFilterItemMapper : (StyleFilterItem) -> String {

    override fun invoke(item: StyleFilterItem): String {
        return item.name
    }
}
