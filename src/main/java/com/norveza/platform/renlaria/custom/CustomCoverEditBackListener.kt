/*
 * Handles action bar menu clicks for the cover editor, treating only the item with id 1 as back.
 */
package com.norveza.platform.renlaria.custom

import com.norveza.platform.widgets.actionbar.ActionBarMenuItem

internal class CustomCoverEditBackListener(private val editPage: CustomCoverEditPage) : ActionBarMenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(item: ActionBarMenuItem) {
        if (item.id == 1) {
            editPage.onBackPressed()
        }
    }
}
