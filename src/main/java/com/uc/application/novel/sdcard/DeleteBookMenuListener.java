/*
 * Reacts to the long-press menu on an imported book: entry 2 opens a confirmation dialog whose
 * clicks are handled by DeleteBookConfirmListener, and the long-press menu closes after every
 * click.
 */
package com.uc.application.novel.sdcard;

import android.view.View;

import com.bririlin.browser.R;
import com.uc.application.novel.model.domain.QuavaNex;
import appcontext.AppContextHolder;
import dialogevent.DialogEvents;
import novel.ui.dialog.ShelfItemLongPressDialog;
import novel.ui.dialog.TwoButtonDialog;
import quark.novel.util.ThemeDrawables;

class DeleteBookMenuListener implements DialogEvents.OnDialogClickListener {
    final NovelSdcardImportController controller;
    final ImportItem item;
    /**
     * The long-press menu this listener belongs to, closed at the end of every click.
     */
    final ShelfItemLongPressDialog dialog;

    DeleteBookMenuListener(NovelSdcardImportController controller, QuavaNex book, ImportItem item, ShelfItemLongPressDialog dialog) {
        this.controller = controller;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view, Object data) {
        // The click data must be the Integer 2; any other entry, or data that is not an Integer,
        // only closes the menu.
        if (data instanceof Integer && (Integer) data == 2) {
            NovelSdcardImportController controller = this.controller;
            controller.getClass();
            ImportItem item = this.item;
            // With no item there is nothing to delete, so no confirmation is shown, but the menu
            // still closes.
            if (item != null) {
                TwoButtonDialog dialog = new TwoButtonDialog(AppContextHolder.getAppContext());
                dialog.setNegativeText(ThemeDrawables.getThemeString(R.string.novel_bookshelf_delete_cancel));
                dialog.setPositiveText(ThemeDrawables.getThemeString(R.string.novel_bookshelf_delete_confirm));
                // The tip string is used as a format string, with the item's display name as its
                // argument.
                dialog.setMessage(String.format(ThemeDrawables.getThemeString(R.string.novel_bookshelf_delete_book_tip_2), item.getDisplayName()));
                // The confirm listener receives this new dialog so that it can dismiss it after
                // handling the click.
                dialog.setOnClickListener(new DeleteBookConfirmListener(controller, item, dialog));
                dialog.show();
            }
        }
        this.dialog.dismiss();
    }
}
