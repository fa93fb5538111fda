package com.alrivik.feature.readingcenter.bookshelf.clouddrive;

import com.norveza.platform.widgets.actionbar.ActionBarMenuItem;
import com.alrivik.feature.readingcenter.home.BookShelfMenu;

/**
 * Menu item clicks of {@link ClouddriveShelfActionBar}: the options item (id 1003) opens the
 * bookshelf menu under the bar, on the dispatcher the window gave the bar (none before it does).
 */
final class AccountSwitchAction implements ActionBarMenuItem.OnMenuItemClickListener {

    private static final int ID_OPTIONS = 1003;

    private final ClouddriveShelfActionBar actionBar;

    AccountSwitchAction(ClouddriveShelfActionBar actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public void onMenuItemClick(ActionBarMenuItem menuItem) {
        if (menuItem != null && menuItem.getId() == ID_OPTIONS) {
            new BookShelfMenu(actionBar, ClouddriveShelfActionBar.getActionDispatcher(actionBar), false).show(actionBar);
        }
    }
}
