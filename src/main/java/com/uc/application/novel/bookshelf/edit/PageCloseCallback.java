/*
 * Runs after the private space check and opens the move-to-group dialog for the page, but only
 * when the check passes.
 */
package com.uc.application.novel.bookshelf.edit;

import novel.bookshelf.privacyspace.PrivateSpaceManager;

class PageCloseCallback implements PrivateSpaceManager.VerifyResultCallback {
    final BookShelfEditPage page;

    PageCloseCallback(BookShelfEditPage page) {
        this.page = page;
    }

    @Override
    public void onVerified(boolean pass) {
        // A failed check does nothing, so the dialog stays closed.
        if (pass) {
            BookShelfEditPage.showMoveToGroupDialog(page);
        }
    }
}
