/*
 * History tab view for push items. It owns a PushContextMenuHandler that opens an item on tap and
 * offers deletion on long press, and it reports click statistics under the "push" key. Static
 * entry points let listeners forward list touches and header scroll-idle positions. Touches hide
 * the soft keyboard, and positions go to the shared HistoryPositionTracker. Emptiness is read from
 * the item list of the CaptureCallback singleton. Theme changes refresh the adapter when one is
 * set.
 */
package com.alrivik.feature.bookmarkhis.history.push;

import history.task.HistoryStatKeys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.alrivik.feature.bookmarkhis.history.view.BaseHistoryView;
import com.alrivik.feature.bookmarkhis.history.view.HistoryWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.SystemUtil;

import pushhistory.CaptureCallback;
import pushhistory.DialogDismissTask;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import loginbanner.HistoryPositionTracker;

@SuppressLint("ViewConstructor")
public class PushView extends BaseHistoryView implements SelectableHistoryList, PushItemRemover {

    private final PushContextMenuHandler menuHandler;
    private PushHistoryAdapter historyAdapter;

    public PushView(final Context context, final WindowManager2 windowManager, final HistoryWindow historyWindow) {
        super(context, windowManager, historyWindow);
        final AtomicBoolean loadOnResume = new AtomicBoolean();
        setOrientation(LinearLayout.VERTICAL);
        // Passing this as the PushItemRemover lets the handler call removeHistoryItem after a
        // delete is confirmed.
        menuHandler = new PushContextMenuHandler(getContext(), mWindowManager, this);
    }

    /**
     * The view counts as showing its empty state whenever the Lottie empty view exists.
     */
    protected boolean isHistoryViewShowEmpty() {
        return mLottieEmptyView != null;
    }

    private boolean handleListViewTouch(View v, MotionEvent ev) {
        SystemUtil.hideSoftInput(getContext(), PushView.this);
        // Returning false leaves the touch unconsumed, so the list still handles its own scrolling
        // and clicks.
        return false;
    }

    public static boolean onListViewTouch(PushView rssView, View v, MotionEvent ev) {
        return rssView.handleListViewTouch(v, ev);
    }

    private static void handleHeaderClick(int pos) {
        HistoryPositionTracker.getInstance().setPosition(pos);
    }

    public static void onHeaderClick(int pos) {
        handleHeaderClick(pos);
    }

    private void handleLoadPushHistoryData(CaptureCallback.AiFullscreenDetectedResult result) {
        showEmptyViewWithLottie();
        mHistoryWindow.onTabEmpty("push");
    }

    public void removeHistoryItem(DialogDismissTask item) {
        if (historyAdapter != null) {
            item.getClass();
            item.getClass();
            historyAdapter.getClass();
            throw null;
        }
        // With no adapter, the item's data is removed directly from the CaptureCallback singleton.
        CaptureCallback.getInstance().removeItem(item.getData());
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        if (historyAdapter != null) {
            // notifyDataSetChanged makes the list rebuild its visible rows under the new theme.
            historyAdapter.notifyDataSetChanged();
        }
    }

    public boolean isSelect() {
        return false;
    }

    public void onItemSelectionChanged(DialogDismissTask item, boolean select, int itemCount) {
        // Only refreshes the window's select-all state. The item, the flag and the count are not
        // read here.
        mHistoryWindow.updateSelectAll();
    }

    public void onItemClick(DialogDismissTask item, int itemCount) {
        SystemUtil.hideSoftInput(getContext(), PushView.this);
        menuHandler.openItem(item);
        // The URL falls back to an empty string when the item or its data is null, so the
        // statistic is still sent.
        HistoryStatKeys.reportItemClick("push", mHistoryWindow.hasSearchText(), item == null || item.getData() == null ? "" : item.getData().getUrl(), itemCount);
    }

    public void onItemLongClick(View view, DialogDismissTask item, int globalPosition) {
        menuHandler.showDeleteMenu(item);
        // showDeleteMenu ignores a null item, but the long-click statistic is reported either way.
        HistoryStatKeys.reportItemLongClick("push", mHistoryWindow.hasSearchText(), item == null || item.getData() == null ? "" : item.getData().getUrl(), globalPosition);
    }

    public boolean isSelectAll() {
        if (historyAdapter == null) return false;
        historyAdapter.getClass();
        return false;
    }

    public PushHistoryAdapter getHistoryAdapter() {
        return historyAdapter;
    }

    public boolean isEmpty() {
        // The cast expects getItems to return an ArrayList. Any other list type would throw
        // ClassCastException here.
        return ((ArrayList)CaptureCallback.getInstance().getItems()).isEmpty();
    }
}
