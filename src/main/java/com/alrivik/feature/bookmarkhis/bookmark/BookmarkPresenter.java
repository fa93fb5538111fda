package com.alrivik.feature.bookmarkhis.bookmark;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2;
import com.alrivik.feature.bookmarkhis.bookmark.view.BookmarkItemView;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import java.util.ArrayList;
import java.util.List;

import app.common.msg.MessageBus;
import bookmarklistener.OnBookmarkOperateListener;

/**
 * Drives the bookmark page: edit mode and the selection, the confirmed delete of the selected
 * rows (undoable when bookmark revocation is on), and the page's refreshes.
 */
public class BookmarkPresenter implements BookmarkPageView {

    private final Context context;
    private final BookmarkBarView view;
    private BookmarkBarView.OnBookmarkBarListener listener;
    private boolean editMode;
    private boolean searchMode;

    public BookmarkPresenter(Context context, BookmarkBarView view) {
        this.context = context;
        this.view = view;
    }

    public void setListener(BookmarkBarView.OnBookmarkBarListener listener) {
        this.listener = listener;
    }

    /** The page came to the front again: its rows are redrawn. */
    public void onWindowForeground() {
        updateCloudInfo(false);
    }

    /** A folder was opened: edit mode ends, and the edit entry stays. */
    public void onEnterFolder() {
        view.updateTitleBar(true, true);
    }

    /** The page went up to the parent folder: edit mode ends. */
    public void onBackToParent() {
        view.updateTitleBar(true, true);
    }

    /**
     * After a sync the rows may have changed their sync state: they are redrawn. force redraws even
     * while the page is in edit mode.
     */
    public void updateCloudInfo(boolean force) {
        if (force || !editMode) {
            view.refresh();
        }
    }

    @Override
    public void bindItem(BookmarkItemView bookmarkItemView, BookmarkItem2 item) {
        if (bookmarkItemView != null && item != null) {
            bookmarkItemView.setData(item);
        }
    }

    /** Asks for confirmation, then deletes the selected rows and leaves edit mode. */
    @Override
    public void onDeleteSelected() {
        final List<BookmarkItem2> selected = view.getSelectedItems();
        if (selected.isEmpty()) {
            return;
        }
        StatAgent.onClick(BookmarkStats.editModeDeleteBtnClick);
        ProDialog2 dialog = new ProDialog2(context, false, false);
        dialog.setDialogType(1);
        dialog.setTitleText(String.format(ResourceUtil.getString(R.string.bookmark_delete_tips), selected.size()));
        dialog.setContentText(ResourceUtil.getString(R.string.bookmark_delete_content));
        dialog.setOnClickListener((pdlg, which, extra) -> {
            if (which == ProDialog3.ID_BUTTON_YES) {
                deleteItems(selected);
                view.exitEditMode();
            }
            return false;
        });
        dialog.show();
    }

    private void deleteItems(List<BookmarkItem2> selected) {
        OnBookmarkOperateListener callback = BookmarkBarView.getCallback(view);
        if (callback == null) {
            return;
        }
        if (BookmarkRevocationManager.Holder.INSTANCE.isEnabled()) {
            callback.onDealWithWaitDeleteItem(view.getAllData(), selected, true, false);
        } else {
            ArrayList<Long> ids = new ArrayList<>();
            for (BookmarkItem2 item : selected) {
                if (item != null) {
                    ids.add(item.id);
                }
            }
            callback.onDeleteItem(ids);
        }
    }

    @Override
    public void setEditMode(boolean editMode) {
        if (editMode && !this.editMode) {
            StatAgent.onClick(BookmarkStats.enterEditMode);
        }
        this.editMode = editMode;
    }

    @Override
    public void setSearchMode(boolean searchMode) {
        if (this.searchMode && !searchMode) {
            view.getSearchBar().clear();
        }
        this.searchMode = searchMode;
    }

    /** Nothing is shown, so there is nothing to edit. */
    @Override
    public void showEmptyView() {
        view.exitEditMode();
    }

    @Override
    public void updateItemSelection(BookmarkItem2 item, boolean selected) {
        view.selectItem(item, selected);
    }

    @Override
    public void refreshData() {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_REFRESH_BOOKMARK, 0);
    }

    @Override
    public void exitEditMode() {
        view.exitEditMode();
    }
}
