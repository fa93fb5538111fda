/*
 * Routes book-shelf events from the group manager page to their actions. provide answers a
 * long-press on a list item by opening the shelf edit window for that item. onEvent dispatches by
 * event key to the book operation dialog, the edit window, the page's rename and disband flows,
 * opening a book, or the change-source dialog. The edit window receives the list's screen position
 * and an estimated scroll offset. It scrolls the list through scrollByOffset, which compares the
 * requested offset with one recomputed from the grid's first visible row.
 */
package com.uc.application.novel.bookshelf.group;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.framework.util.ClickUtils;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.bookshelf.base.BookKey;
import com.uc.application.novel.bookshelf.base.BookShelfEvent;
import com.uc.application.novel.bookshelf.base.NamedValue;
import com.uc.application.novel.bookshelf.base.ResultProvider;
import com.uc.application.novel.bookshelf.dialog.BookShelfOperateDialog;
import com.uc.application.novel.bookshelf.edit.NovelShelfEditWindow;
import com.uc.application.novel.bookshelf.home.page.BookShelfFeedAdapter;
import com.uc.application.novel.model.domain.ShelfItem;

import shelfdata.BookShelfItemData;

import org.jetbrains.annotations.NotNull;

import group.BookGroup;

/**
 * UI 事件监听者
 */
public class ShelfGroupActionListener implements ResultProvider {
    private final ShelfGroupManagerPage page;
    private final BookShelfFeedAdapter adapter;
    /**
     * Taken from the adapter once at construction; every scroll measurement and scroll below uses
     * this view.
     */
    private final RecyclerView recyclerView;

    public ShelfGroupActionListener(ShelfGroupManagerPage page, BookShelfFeedAdapter adapter) {
        this.page = page;
        this.adapter = adapter;
        this.recyclerView = adapter.getRecyclerView();
    }

    @Override
    public Object provide(@NonNull @NotNull BookShelfEvent event) {
        if (event instanceof NamedValue) {
            NamedValue value = (NamedValue) event;
            String eventName = value.getKey();
            Object data = value.getValue();
            // Only a long-press that carries a view holder is consumed, returning true; every
            // other event yields null.
            if (TextUtils.equals(eventName, "longClickItem") && data instanceof RecyclerView.ViewHolder) {
                return showEditWindow((RecyclerView.ViewHolder) data);
            }
        }
        return null;
    }

    @Override
    public void onEvent(@NonNull @NotNull BookShelfEvent event) {
        String key;
        Object data;
        // Data is read only from events that are both a BookKey and a NamedValue; any other event
        // leaves key and data null, so no branch below matches.
        if (event instanceof BookKey) {
            key = ((BookKey) event).getKey();
            if (event instanceof NamedValue) {
                data = ((NamedValue) event).getValue();
            } else {
                data = null;
            }
        } else {
            key = null;
            data = null;
        }

        if (TextUtils.equals(key, "clickBookMore")) {
            if (data instanceof ShelfItem) {
                ShelfItem item = (ShelfItem) data;
                // The dialog opens only when ClickUtils.canClick allows it, and its menu actions
                // go to a ShelfGroupMenuListener bound to this page.
                if (ClickUtils.canClick()) {
                    new BookShelfOperateDialog(page.getContext(), item, new ShelfGroupMenuListener(page)).show();
                }
            }
        } else if (TextUtils.equals(key, "clickEditBtn")) {
            // A null holder opens the edit window with no book or group preselected.
            showEditWindow(null);
        } else if (TextUtils.equals(key, "clickRenameGroup")) {
            // 重命名分组
            page.renameGroup();
        } else if (TextUtils.equals(key, "clickDisbandGroup")) {
            // 解散分组
            page.disbandGroup();
        } else if (TextUtils.equals(key, "openReaderByShelfItem")) {
            if (data instanceof ShelfItem) {
                ((ShelfGroupManagerWindow) page.getUiCallback()).openShelfItem((ShelfItem) data);
            }
        }else if (TextUtils.equals(key, "changeSource")) {
            if (data instanceof ShelfItem) {
                app.exchange.BookShelfActions.showChangeSourceDialog((ShelfItem) data);
            }
        }
    }

    /**
     * @param targetHolder 长按的条目，可为 null
     * @return 永远返回true，表示已消费
     */
    private boolean showEditWindow(RecyclerView.ViewHolder targetHolder) {
        Object targetBook;
        if (targetHolder == null) {
            targetBook = null;
        } else {
            // The item is looked up by the holder's current adapter position, then passed below as
            // a ShelfItem or a BookGroup depending on its runtime type, or as neither.
            targetBook = adapter.getItem(targetHolder.getAdapterPosition());
        }

        int[] location = new int[2];
        recyclerView.getLocationOnScreen(location);
        // Vertical screen coordinate of the list's top edge, passed to the edit window together
        // with the current scroll estimate.
        int recyclerViewOffsetY = location[1];
        int recyclerViewScrollY = computeScrollOffset();
        NovelShelfEditWindow.open(
                page.getShelfGroup(),
                targetBook instanceof ShelfItem ? (ShelfItem) targetBook : null,
                targetBook instanceof BookGroup ? (BookGroup) targetBook : null,
                recyclerViewOffsetY,
                recyclerViewScrollY,
                scrollY -> scrollByOffset(this, scrollY),
                page.isCloudDriveShelf(),
                false,
                targetBook instanceof BookShelfItemData
        );
        return true;
    }

    /**
     * Scrolls by the difference between the wanted offset and the current estimate. For example,
     * an estimate of 300 and a request of 500 scroll down by 200, while a request of 300 does not
     * move the list.
     */
    public static void scrollByOffset(ShelfGroupActionListener listener, int newScrollOffset) {
        int lastScrollOffset = listener.computeScrollOffset();
        listener.recyclerView.scrollBy(0, newScrollOffset - lastScrollOffset);
    }

    private int computeScrollOffset() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // A layout manager other than a grid gives 0, and so does a grid with no attached child.
        if (!(layoutManager instanceof GridLayoutManager)) {
            return 0;
        }
        GridLayoutManager actualLayoutManager = (GridLayoutManager) layoutManager;
        int firstPos = actualLayoutManager.findFirstVisibleItemPosition();
        int firstHeadCellOffset = 0;
        View firstVisibleView = actualLayoutManager.getChildAt(0);
        if (firstVisibleView != null) {
            ViewGroup.LayoutParams layoutParams = firstVisibleView.getLayoutParams();
            int headDecoHeight = actualLayoutManager.getTopDecorationHeight(firstVisibleView);
            int footDecoHeight = actualLayoutManager.getBottomDecorationHeight(firstVisibleView);
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
                headDecoHeight += marginParams.topMargin;
                footDecoHeight += marginParams.bottomMargin;
            }
            firstHeadCellOffset += headDecoHeight;

            // Every row above the first visible item is assumed to have that item's height.
            // Example: span count 3, first position 7, child height 200, top and bottom decoration
            // plus margin 10 each, and child top -50 give 2 rows of 220 plus 10 - (-50), so 500.
            int rowCount = firstPos / actualLayoutManager.getSpanCount();
            int rowHeight = firstVisibleView.getHeight() + headDecoHeight + footDecoHeight;
            return rowCount * rowHeight + (firstHeadCellOffset - firstVisibleView.getTop());
        } else {
            return 0;
        }
    }
}
