/*
 * Shows the document tab of the history window and turns item events into actions. A click shows
 * the context menu through DocumentMenuHelper, a long click hides the keyboard and opens the
 * item's URL, and each action logs a stat tagged "docs" with the search state, URL and position.
 * The static deleteHistoryAt passes an index to HistoryController, and handleListTouch gives
 * outside code a way to reach the private touch handler. Whether the tab is empty is read from
 * DocumentHistoryManager's records, not from the adapter.
 */
package com.alrivik.feature.bookmarkhis.history.document;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import historystat.HistoryStats;

import com.alrivik.feature.bookmarkhis.history.view.BaseHistoryView;
import com.alrivik.feature.bookmarkhis.history.view.HistoryWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager;
import com.ucweb.common.util.SystemUtil;

import dochistory.DocumentHistoryItem;
import dochistory.DocumentHistoryManager;

import historyaction.HistoryController;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Lint is silenced because this view has only a custom constructor, with no standard inflation
 * constructor.
 */
@SuppressLint("ViewConstructor")
public class DocumentView extends BaseHistoryView implements DocumentItemListener, DocumentHistoryHost {
    private DocumentMenuHelper menuHelper;
    private DocumentHistoryAdapter historyAdapter;

    public DocumentView(Context context, WindowManager windowManager, HistoryWindow historyWindow) {
        super(context, windowManager, historyWindow);
        new AtomicBoolean();
        setOrientation(LinearLayout.VERTICAL);
        // Passing this view as host lets the helper call back into openHistoryItem when delete is
        // chosen.
        this.menuHelper = new DocumentMenuHelper(getContext(), this.mWindowManager, this);
    }

    public static boolean handleListTouch(DocumentView documentView, View view, MotionEvent motionEvent) {
        return documentView.onListTouch(view, motionEvent);
    }

    public static void deleteHistoryAt(int i) {
        removeHistory(i);
    }

    private void onHistoryDataEmpty(DocumentHistoryManager.LoadResult result) {
        showEmptyViewWithLottie();
        // Tells the window that the "doc" tab has no data.
        this.mHistoryWindow.onTabDataEmpty("doc");
    }

    private boolean onListTouch(View view, MotionEvent motionEvent) {
        SystemUtil.hideInputMethod(this.getContext(), this);
        // Returns false so the touch is not consumed and the list still handles it after the
        // keyboard is hidden.
        return false;
    }

    private static void removeHistory(int i) {
        HistoryController.getInstance().removeHistory(i);
    }

    public void openHistoryItem(DocumentHistoryItem doc) {
        if (this.historyAdapter != null) {
            throw null;
        }
        // Deletes the item's record from DocumentHistoryManager; doc must not be null, since
        // getRecord is called on it.
        DocumentHistoryManager.getInstance().deleteRecord(doc.getRecord());
    }

    public void onItemSelectionChanged(DocumentHistoryItem doc, boolean selected, int i) {
        // Any selection change makes the window recompute its select-all state.
        this.mHistoryWindow.updateSelectAllState();
    }

    public void onItemLongClick(DocumentHistoryItem doc, int i) {
        SystemUtil.hideInputMethod(this.getContext(), this);
        this.menuHelper.openItemUrl(doc);
        boolean hasSearch = this.mHistoryWindow.hasSearchText();
        // The URL falls back to an empty string when the item or its record is null, so the stat
        // call always gets a string.
        String url = doc != null && doc.getRecord() != null ? doc.getRecord().getUrl() : "";
        HistoryStats.statItemOpen("docs", hasSearch, url, i);
    }

    public void onItemClick(View view, DocumentHistoryItem doc, int i) {
        this.menuHelper.showItemMenu(doc);
        boolean hasSearch = this.mHistoryWindow.hasSearchText();
        String url = doc != null && doc.getRecord() != null ? doc.getRecord().getUrl() : "";
        HistoryStats.statItemMenu("docs", hasSearch, url, i);
    }

    public DocumentHistoryAdapter getHistoryAdapter() {
        return this.historyAdapter;
    }

    public boolean isEmpty() {
        // Empty means the manager holds no records, whatever the adapter currently shows.
        return DocumentHistoryManager.getInstance().getRecords().isEmpty();
    }

    protected boolean isHistoryViewShowEmpty() {
        // The tab counts as showing its empty state once the Lottie empty view exists.
        return this.mLottieEmptyView != null;
    }

    public boolean isSelect() {
        return false;
    }

    public boolean isSelectAll() {
        if (this.historyAdapter == null) {
            return false;
        }
        // Both paths return false.
        return false;
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        if (this.historyAdapter != null) {
            // Rebinding all rows lets them redraw with the new theme's resources.
            this.historyAdapter.notifyDataSetChanged();
        }
    }
}
