/*
 * Runs after the private space check and, only when it passes, removes the captured items from
 * their group and reports the release-to-shelf click.
 */
package com.uc.application.novel.bookshelf.edit;

import com.uc.application.novel.bookshelf.group.ShelfGroupStats;
import novel.bookshelf.privacyspace.PrivateSpaceManager;

import java.util.List;

class ShelfDeleteCallback implements PrivateSpaceManager.VerifyResultCallback {
    final BookShelfEditPage page;
    final List list;

    ShelfDeleteCallback(BookShelfEditPage page, List list) {
        this.page = page;
        this.list = list;
    }

    @Override
    public void onVerified(boolean pass) {
        if (pass) {
            // The list is the one captured at construction, and it is not re-read after the check.
            // A failed check does nothing, and nothing is reported.
            BookShelfEditPage.removeFromGroupAction(page, list);
            ShelfGroupStats.reportReleaseToShelfClick();
        }
    }
}
