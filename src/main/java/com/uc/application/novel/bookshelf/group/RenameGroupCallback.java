/*
 * Receives the name confirmed in the rename dialog and asks the bookshelf facade to rename the
 * page's current group asynchronously, handing itself and the new name to RenameResultCallback.
 */
package com.uc.application.novel.bookshelf.group;

import com.uc.application.novel.bookshelf.dialog.CreateGroupDialog;

import app.bookshelf.facade.BookShelfFacadeManager;

class RenameGroupCallback implements CreateGroupDialog.NameConfirmCallback {
    final ShelfGroupManagerPage page;
    final CreateGroupDialog dialog;

    RenameGroupCallback(ShelfGroupManagerPage page, CreateGroupDialog dialog) {
        this.page=page;
        this.dialog=dialog;
    }

    @Override
    public void onConfirm(String inputName) {
        // Double-checked lazy creation of the shared facade manager: the second peek under the
        // lock stops a thread from replacing a manager that another thread installed in the
        // meantime.
        BookShelfFacadeManager facadeManager = BookShelfFacadeManager.peekInstance();
        if (facadeManager == null) {
            synchronized (BookShelfFacadeManager.getLock()) {
                facadeManager = BookShelfFacadeManager.peekInstance();
                if (facadeManager == null) {
                    facadeManager = new BookShelfFacadeManager(null);
                    BookShelfFacadeManager.setInstance(facadeManager);
                }
            }
        }
        // The page's current group name is the old name, so shelfGroup must be non-null here;
        // renameGroup only opens the dialog when it is.
        facadeManager.getFacade().renameGroupAsync(ShelfGroupManagerPage.getShelfGroupOf(page).getName(), inputName, new RenameResultCallback(this, inputName));
    }
}
