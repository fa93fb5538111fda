/*
 * Forwards taps on the action bar item with id 1 to the page's complete action; other items are
 * ignored.
 */
package com.norveza.platform.renlaria

import com.norveza.platform.widgets.actionbar.ActionBarMenuItem

class CompleteButtonListener(
    private val page: CommunityRenlaRiaPage
) : ActionBarMenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(item: ActionBarMenuItem) {
        if (item.id == 1) {
            page.clickCompleteButton()
        }
    }
}
