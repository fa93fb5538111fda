/*
 * Handles book shelf events and queries for the page. It opens operate, group, detector and edit
 * UIs, and it switches feed and sheet style. It also estimates how far the grid has scrolled, so
 * the edit window can be placed and the grid scrolled afterwards. measureSpanHeights records the
 * heights of the leading full-row items in spanHeights and their total in accumulatedHeight.
 * computeItemOffset and scrollBy read those values, so the measuring must run first for them to
 * count those rows.
 */
package com.uc.application.novel.bookshelf.home.page;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.framework.util.ClickGuard;
import com.uc.application.novel.bookshelf.base.BookKey;
import com.uc.application.novel.bookshelf.base.BookShelfEvent;
import com.uc.application.novel.bookshelf.base.NamedValue;
import com.uc.application.novel.bookshelf.base.ResultProvider;
import com.uc.application.novel.bookshelf.detector.data.AccountDetectorState;
import com.uc.application.novel.bookshelf.detector.ui.AccountDetectorDialog;
import com.uc.application.novel.bookshelf.detector.ui.DetectorPopupWindow;
import com.uc.application.novel.bookshelf.dialog.BookShelfOperateDialog;
import com.uc.application.novel.bookshelf.base.BookShelfListener;
import com.uc.application.novel.bookshelf.edit.NovelShelfEditWindow;
import com.uc.application.novel.model.domain.ShelfItem;
import com.alrivik.ui.toast.ToastManager;

import app.privacy.GroupMenuDialog;
import shelfdata.BookShelfItemData;

import org.jetbrains.annotations.NotNull;

import group.BookGroup;

public class BookShelfPageEventHandler implements ResultProvider, BookShelfListener {

    private final BookShelfNativePage page;
    private final BookShelfFeedAdapter adapter;
    private final RecyclerView recyclerView;
    /**
     * Sum of the heights of the leading full-row items, rebuilt by each measureSpanHeights call
     * and 0 before the first.
     */
    private int accumulatedHeight = 0;
    /**
     * Last measured height per adapter position of those leading items; positions never measured
     * read as 0.
     */
    private final SparseIntArray spanHeights = new SparseIntArray();

    public BookShelfPageEventHandler(BookShelfNativePage page, BookShelfFeedAdapter adapter) {
        this.page = page;
        this.adapter = adapter;
        recyclerView = adapter.getRecyclerView();
    }

    /**
     * Scrolls the grid by the suggested height, corrected by the leading-item total and the
     * current offset. Example: suggest 300, accumulated 200 and offset 450 give scrollBy(0, 50).
     */
    public static void scrollBy(BookShelfPageEventHandler handler, int suggestScrollHeight) {
        int offset = handler.computeItemOffset();
        suggestScrollHeight += handler.accumulatedHeight;
        suggestScrollHeight -= offset;
        handler.recyclerView.scrollBy(0, suggestScrollHeight);
    }

    /**
     * Rebuilds the grid's scroll distance from the first visible position; returns 0 for a
     * non-grid layout manager or when no child is attached.
     */
    private int computeItemOffset() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            return 0;
        }
        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        int position = gridLayoutManager.findFirstVisibleItemPosition();
        View firstItemView = gridLayoutManager.getChildAt(0);
        if (firstItemView == null) {
            return 0;
        }
        int offset = 0;
        GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
        if (lookup != null) {
            // leading full-row items use their recorded heights instead of the grid row height
            int i = 0;
            // viewSize freezes the starting position, so decrementing position below does not
            // shorten the loop.
            int viewSize = position;
            // Only a run of leading items with span above 1 is counted; the first one-span item
            // ends it, and the positions left are then turned into grid rows.
            while (i < viewSize && lookup.getSpanSize(i) > 1) {
                position--;
                offset += spanHeights.get(i);
                i++;
            }
        }

        int topDecorationHeight = gridLayoutManager.getTopDecorationHeight(firstItemView);
        int bottomDecorationHeight = gridLayoutManager.getBottomDecorationHeight(firstItemView);
        ViewGroup.LayoutParams layoutParams = firstItemView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            topDecorationHeight += marginLayoutParams.topMargin;
            bottomDecorationHeight += marginLayoutParams.bottomMargin;
        }
        // Rows above are estimated from the first child's height plus decorations and margins.
        // Example: position 7 after two full-row items of 120 and 80, span count 3, child 200 tall
        // with 10 top and 10 bottom, top at -50: 200 + 1*220 + (10+50) = 480.
        offset += (position / gridLayoutManager.getSpanCount()) * (firstItemView.getHeight() + topDecorationHeight + bottomDecorationHeight);
        // Adds the part of the first child that lies above the top edge, counted from its top
        // decoration.
        offset += (topDecorationHeight - firstItemView.getTop());
        return offset;
    }

    /**
     * A null holder, as from clickEditBtn, opens the window with no item; otherwise the item at
     * the holder's adapter position is passed as ShelfItem, BookGroup or neither. Always returns
     * true.
     */
    private boolean openEditWindow(RecyclerView.ViewHolder viewHolder) {
        Object data = (viewHolder == null ? null : adapter.getItem(viewHolder.getAdapterPosition()));
        int[] recyclerLocation = new int[2];
        recyclerView.getLocationOnScreen(recyclerLocation);
        int closeOffset = computeItemOffset();
        // The offset passed excludes the leading full-row total, and the callback scrolls this
        // grid through scrollBy.
        NovelShelfEditWindow.open(null,
                data instanceof ShelfItem ? (ShelfItem) data : null,
                data instanceof BookGroup ? (BookGroup) data : null,
                recyclerLocation[1],
                closeOffset - accumulatedHeight,
                suggestScrollHeight -> scrollBy(this, suggestScrollHeight),
                page.isCloudDriveBookShelf(),
                page.isCloudDriveTabSelected(),
                data instanceof BookShelfItemData);
        return true;
    }

    @Override
    public void handleEvent(@NonNull @NotNull BookShelfEvent event) {
        // Only BookKey events carry a key, and only those that are also NamedValue carry a value;
        // other events leave key null and match no branch.
        String key = null;
        Object object = null;
        if (event instanceof BookKey) {
            BookKey bookKey = (BookKey) event;
            key = bookKey.getKey();
            if (event instanceof NamedValue) {
                NamedValue value = (NamedValue) event;
                object = value.getValue();
            }
        }
        if (TextUtils.equals(key, "clickBookMore")) {
            if (object instanceof ShelfItem) {
                final ShelfItem item = (ShelfItem) object;
                // The operate dialog opens only when ClickGuard.canClick allows; the group menu
                // below has no such check.
                if (ClickGuard.canClick()) {
                    new BookShelfOperateDialog(page.getContext(), item, page).show();
                }
            }
        } else if (TextUtils.equals(key, "onClickMore")) {
            if (object instanceof BookGroup) {
                final BookGroup bookGroup = (BookGroup) object;
                new GroupMenuDialog(page.getContext(), bookGroup, page).show();
            }
        } else if (TextUtils.equals(key, "clickEditBtn")) {
            openEditWindow(null);
        } else if (TextUtils.equals(key, "useFeedStyle")) {
            page.changeToSyqFeedStyle();
        } else if (TextUtils.equals(key, "useSheetStyle")) {
            page.changeToSheetStyle();
        } else if (TextUtils.equals(key, "showMultiAccountDetectDialog")) {
            if (object instanceof AccountDetectorState) {
                AccountDetectorState detectorState = (AccountDetectorState) object;
                // The toast and the dialog are independent: a state with both a message and
                // accounts shows both, and one with neither shows nothing.
                if (!TextUtils.isEmpty(detectorState.getToastMessage())) {
                    ToastManager.getInstance().showToast(detectorState.getToastMessage(), 0);
                }
                if (detectorState.getAccounts() != null && !detectorState.getAccounts().isEmpty()) {
                    AccountDetectorDialog.show(page.getContext(), detectorState, page.getActionDispatcher());
                }
            }
        } else if (TextUtils.equals(key, "showDetectorBubblePopView")) {
            if (page != null) {
                DetectorPopupWindow popupWindow = new DetectorPopupWindow(page.getContext());
                popupWindow.showAt(page);
            }
        } else if (TextUtils.equals(key, "deleteSyqPostItem")) {
            if (object instanceof PostInfo) {
                page.onPostUpdated((PostInfo) object);
            }
        }
    }

    public void measureSpanHeights() {
        // Reset first, so a non-grid layout manager or missing lookup leaves the total at 0.
        accumulatedHeight = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
        if (lookup == null) {
            return;
        }

        // Walks the leading items whose span is not 1 and stops at the first one-span item or the
        // end of the list.
        for (int i = 0, viewSize = adapter.getItemSize(); i < viewSize && lookup.getSpanSize(i) != 1; i++) {
            int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
            // The child index i minus the first visible position relies on children being attached
            // in adapter order; items scrolled off above have no child.
            View child = firstVisibleItemPosition <= i ? layoutManager.getChildAt(i - firstVisibleItemPosition) : null;
            if (child != null) {
                int itemHeight = child.getHeight()
                        + layoutManager.getTopDecorationHeight(child)
                        + layoutManager.getBottomDecorationHeight(child);

                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    itemHeight += marginLayoutParams.topMargin;
                    itemHeight += marginLayoutParams.bottomMargin;
                }
                // Laid-out items are measured and stored; off-screen ones add their last stored
                // height, which is 0 if never measured.
                accumulatedHeight += itemHeight;
                spanHeights.put(i, itemHeight);
            } else {
                accumulatedHeight += spanHeights.get(i);
            }
        }
    }

    @Override
    public Object provide(@NonNull @NotNull BookShelfEvent event) {
        if (event instanceof NamedValue) {
            NamedValue namedValue = (NamedValue) event;
            String key = namedValue.getKey();
            Object value = namedValue.getValue();
            if (TextUtils.equals(key, "longClickItem") && value instanceof RecyclerView.ViewHolder) {
                openEditWindow((RecyclerView.ViewHolder) value);
                return true;
            }
        }
        return null;
    }

}
