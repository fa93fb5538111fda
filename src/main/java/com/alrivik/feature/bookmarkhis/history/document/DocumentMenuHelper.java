/*
 * Handles the two actions on a document history item: opening its URL and showing its context
 * menu. openItemUrl passes the record's URL to UrlOpener with the history open source and the
 * window manager. showItemMenu fills the shared context menu with one delete entry under id 30018
 * and attaches the item as user data. When that entry is clicked, onContextMenuItemClick receives
 * the item back, passes it to the host's openHistoryItem and logs a delete statistic. The host
 * must be a DocumentView, because the click path casts it to that type.
 */
package com.alrivik.feature.bookmarkhis.history.document;

import android.content.Context;

import historystat.HistoryStats;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.ui.edittext.ContextMenuItem;

import assertion.Asserts;

import contextmenu.ContextMenu;
import com.ui.edittext.ContextMenuListener;
import contextmenu.ContextMenuManager;

import dochistory.DocumentHistoryItem;

import historyaction.UrlOpener;

public class DocumentMenuHelper implements ContextMenuListener {
    private final Context context;
    private final DocumentHistoryHost documentView;
    private final WindowManager windowManager;

    public DocumentMenuHelper(Context context, WindowManager windowManager, DocumentHistoryHost documentView) {
        // The window manager is checked up front because openItemUrl hands it to UrlOpener.
        Asserts.notNull(windowManager);
        this.context = context;
        this.documentView = documentView;
        this.windowManager = windowManager;
    }

    public void openItemUrl(DocumentHistoryItem doc) {
        // A null item or an item with no record opens nothing.
        if (doc != null && doc.getRecord() != null) {
            UrlOpener.openUrl(doc.getRecord().getUrl(), WebWindowParams.OPEN_FROM_HISTORY, this.windowManager, null);
        }
    }

    public boolean showItemMenu(DocumentHistoryItem doc) {
        if (doc != null) {
            // An item without a record gets no menu but still counts as handled.
            if (doc.getRecord() == null) {
                return true;
            }
            ContextMenuManager contextMenuManager = ContextMenuManager.getInstance();
            Context context = this.context;
            ContextMenu contextMenu = contextMenuManager.obtainMenu(context);
            // The menu comes from a shared manager, so it is cleared first and shows only the
            // delete entry.
            contextMenu.clear();
            // 30018 is the id that onContextMenuItemClick compares against, so both places must
            // use the same value.
            contextMenu.addItem(ResourceUtil.getString(R.string.delete_history_item), 30018);
            // The item stored as user data is what later arrives as data in
            // onContextMenuItemClick.
            contextMenu.setUserData(doc);
            ContextMenuManager.getInstance().show(context, this);
        }
        // Returns true in every case, including a null item.
        return true;
    }

    @Override
    public void onContextMenuHide() {
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object data) {
        // Data that is null or of another type is ignored.
        if (!(data instanceof DocumentHistoryItem)) {
            return;
        }
        if (contextMenuItem.getItemId() == 30018) {
            // This cast succeeds only because DocumentView passes itself as the host when it
            // builds this helper.
            DocumentHistoryItem doc = (DocumentHistoryItem) data;
            ((DocumentView) this.documentView).openHistoryItem(doc);
            HistoryStats.statItemDelete("docs", false, "");
        }
    }

    @Override
    public void onContextMenuShow() {
    }
}
