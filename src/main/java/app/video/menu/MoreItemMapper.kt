/*
 * Converts player MoreItem entries into MenuItemModel values. The one-argument form copies the
 * title and the enabled flag. The four-argument form takes title, selection and order from the
 * caller and does not set isEnabled.
 */
package app.video.menu

import com.alrivik.feature.player.ui.layers.MoreItem

fun toUiMenuItem(moreItem: MoreItem): MenuItemModel {
    return MenuItemModel().also {
        it.viewId = moreItem.viewId
        it.iconRes = moreItem.iconRes
        it.title = moreItem.title
        it.isEnabled = moreItem.isEnable
    }
}

fun toUiMenuItem(
    moreItem: MoreItem,
    title: String,
    isSelected: Boolean,
    order: Int,
): MenuItemModel {
    return MenuItemModel().also {
        it.viewId = moreItem.viewId
        it.iconRes = moreItem.iconRes
        it.title = title
        it.index = order
        it.isSelected = isSelected
    }
}
