/*
 * Turns the type code of an item picked in the bookshelf title menu into an action. Codes 1, 2 and
 * 4 send BookKey events through the title view's listener, and code 3 opens the mode-setting
 * dialog. Any other code does nothing.
 */
package com.uc.application.novel.bookshelf.home.page.view;

import com.norveza.platform.widgets.dialog.DialogElement2;
import com.uc.application.novel.bookshelf.base.BookKey;

import quark.novel.util.SkinImageUtils;
import bookshelf.stat.BookShelfStatHelper;

class MenuItemSelectListener implements
        DialogElement2.ElementClickListener
{

    final BookShelfOperateTitleView titleView;

    MenuItemSelectListener(BookShelfOperateTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onElementClick(int type) {
        BookShelfOperateTitleView view = titleView;
        if (type == 1) {
            BookShelfOperateTitleView.getListener(view)
                                     .dispatchEvent(new BookKey("clickEditBtn"));
        } else if (type == 2) {
            BookShelfOperateTitleView.getListener(view)
                                     .dispatchEvent(new BookKey("importLocalBook"));
        } else if (type != 3) {
            if (type == 4) {
                BookShelfOperateTitleView.getListener(view)
                                         .dispatchEvent(
                                                 new BookKey("manuallyDetectMultiAccount"));
                // Only code 4 also reports a statistics event, and it does so after the event is
                // dispatched.
                BookShelfStatHelper.reportAccountCheckingEntryClick();
            }
        } else {
            // The dialog is built on the skin-wrapped context and receives the title view's
            // listener.
            new BookShelfModeSettingView(SkinImageUtils.getSkinContext(view.getContext())).showModeSettingDialog(
                    BookShelfOperateTitleView.getListener(view));
        }
    }
}
