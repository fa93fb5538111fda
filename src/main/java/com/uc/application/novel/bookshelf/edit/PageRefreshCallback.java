/*
 * Runs after the private space check and opens the delete dialog for the page, but only when the
 * check passes.
 */
package com.uc.application.novel.bookshelf.edit;

import novel.bookshelf.privacyspace.PrivateSpaceManager;

class PageRefreshCallback implements PrivateSpaceManager.VerifyResultCallback {
    final BookShelfEditPage page;

    PageRefreshCallback(BookShelfEditPage page) {
        this.page = page;
    }

    @Override
    public void onVerified(boolean pass) {
        // A failed check does nothing, so no delete dialog appears.
        if (pass) {
            BookShelfEditPage.showDeleteDialog(page);
        }
    }
}
