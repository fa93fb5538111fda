/*
 * Acts on the answer to the bookmark delete confirmation dialog, and only the yes button does
 * anything. The deletion goes either to the bar's callback or to BookmarkRepository, depending on
 * whether a revoke is pending and whether everything is being deleted. An AnimationEndListener
 * built from the same selections is then queued on ThreadManager.
 */
package com.alrivik.feature.bookmarkhis.bookmark;

import app.camera.contract.StatEvent;

import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkRepository;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;

class BookmarkDeleteDialogListener implements ProDialogClickListener {
    final BookmarkBarView bookmarkBarView;
    /**
     * These are raw lists. selectedItems goes to the pending-revoke path and to
     * AnimationEndListener, while deleteItems is what onDeleteItem receives.
     */
    final ArrayList selectedItems;

    final boolean deleteAll;
    final ArrayList deleteItems;
    final ArrayList selectedFolders;

    BookmarkDeleteDialogListener(BookmarkBarView bookmarkBarView, ArrayList selectedItems, boolean deleteAll, ArrayList deleteItems, ArrayList selectedFolders) {
        this.bookmarkBarView = bookmarkBarView;
        this.selectedItems = selectedItems;
        this.deleteAll = deleteAll;
        this.deleteItems = deleteItems;
        this.selectedFolders = selectedFolders;
    }

    @Override
    public boolean onDialogClick(ProDialog3 dialog, int button, Object data) {
        if (button == ProDialog3.ID_BUTTON_YES) {
            // With no callback set, nothing is deleted here, but the AnimationEndListener below is
            // still queued.
            if (BookmarkBarView.getCallback(this.bookmarkBarView) != null) {
                // While a revoke is pending, the full list data and the selection go to
                // onDealWithWaitDeleteItem instead of being deleted directly.
                if (BookmarkRevocationManager.Holder.INSTANCE.isRevokePending()) {
                    BookmarkBarView.getCallback(this.bookmarkBarView).onDealWithWaitDeleteItem(this.bookmarkBarView.getAllData(), this.selectedItems, false, this.deleteAll);
                } else {
                    if (this.deleteAll) {
                        // For folder id 0L it calls resetSyncStateAsync; for any other id it
                        // soft-deletes only that folder's children.
                        if (BookmarkBarView.getFolderId(this.bookmarkBarView) == 0L) {
                            BookmarkRepository.getInstance().resetSyncStateAsync();
                        } else {
                            BookmarkRepository.getInstance().softDeleteFolderChildrenAsync(BookmarkBarView.getFolderId(this.bookmarkBarView));
                        }
                    } else {
                        BookmarkBarView.getCallback(this.bookmarkBarView).onDeleteItem(this.deleteItems);
                    }
                }
            }
            // touches the stat holder so its events are initialized
            StatEvent addNavButton = BookmarkStats.addNavButton;
            ThreadManager.execute(new AnimationEndListener(deleteAll, selectedItems, selectedFolders));
        }
        return false;
    }
}
