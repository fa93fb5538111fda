/*
 * Shows similar books as a horizontal cover-flow strip and reports which book is centred. Each
 * item view comes from BookCoverItemViewCreator, which binds a Books entry to a cover view and, on
 * tap, asks the shared CoverFlowHelper to scroll to that item. When the helper settles on a page,
 * the listener set in initView looks up the Books at that position and hands it to
 * SelectChangeDispatcher, which drops repeats before calling the caller's listener. setBooks
 * reports an initial selection through the same dispatcher, so setOnSelectChangeListener must be
 * called first for that report to reach anyone.
 */
package com.norveza.platform.bookshelf.similarbook.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bravadex.android.templates.data.Books;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.ListWidget;
import com.norveza.platform.widgets.cover.QuarkBookCoverView;

import java.util.List;

import coverflow.CoverFlowHelper;
import coverflow.CoverFlowLayout;

/**
 * 相似书籍封面列表
 */
public class BookShelfSimilarBookHeaderListWidget extends ListWidget<Books> {

    /**
     * Created in initView; the item creators, onSizeChanged and onThemeChanged all use this one
     * instance.
     */
    private CoverFlowHelper coverFlowHelper;
    /**
     * Null until setOnSelectChangeListener receives a non-null listener, and every selection
     * report is skipped while it is null.
     */
    private SelectChangeDispatcher selectListener;

    /**
     * Last position passed on to the listener; -1 means none yet, so the first report always goes
     * through.
     */
    private int selectedIndex = -1;

    private static class BookCoverItemViewCreator extends ListWidget.ItemCreator {
        private final CoverFlowHelper helper;
        private QuarkBookCoverView coverView;

        BookCoverItemViewCreator(CoverFlowHelper helper) {
            super();
            this.helper = helper;
        }

        @Override
        public View createView(Context context) {
            // Each cover is 72dp wide and 96dp tall with 6dp side and 8dp vertical margins, and
            // the width is set on the view as well as in the layout params.
            coverView = new QuarkBookCoverView(context);
            coverView.setFixedWidth(DensityUtils.dip2px(context, 72f));
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                    DensityUtils.dip2px(context, 72f),
                    DensityUtils.dip2px(context, 96f));
            layoutParams.leftMargin = layoutParams.rightMargin = DensityUtils.dip2px(context, 6f);
            layoutParams.topMargin = layoutParams.bottomMargin = DensityUtils.dip2px(context, 8f);
            coverView.setLayoutParams(layoutParams);
            return coverView;
        }

        @Override
        public void bindItem(@NonNull View itemView, @NonNull Object item, int position) {
            Books data = (Books) item;
            // Type values 3 and 4 each switch on one of the cover's flags, and the last two flags
            // are always false here.
            int localBookType = data.getLocalBookType();
            coverView.setBookDataByFlags(
                    data.getBookName(),
                    data.getImgUrl(),
                    data.isOpenAudio(),
                    localBookType == 3,
                    localBookType == 4,
                    false,
                    false
            );
        }

        @Override
        public void onItemClick(@NonNull View view, @NonNull Object item, int position) {
            Books data = (Books) item;
            // A tap only scrolls; the selection report follows when the helper fires its
            // page-selected callback for that position.
            helper.scrollToPosition(position);
        }
    }

    private class SelectChangeDispatcher implements OnSelectChangeListener {

        private final OnSelectChangeListener listener;

        SelectChangeDispatcher(OnSelectChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSelected(@NonNull Books book, int position) {
            // Repeated reports of the position already passed on stop here, so the listener sees
            // each change once.
            if (position == selectedIndex) {
                return;
            }
            selectedIndex = position;
            if (listener != null) {
                listener.onSelected(book, position);
            }
        }
    }

    public BookShelfSimilarBookHeaderListWidget(@NonNull Context context) {
        super(context);
    }

    public BookShelfSimilarBookHeaderListWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BookShelfSimilarBookHeaderListWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        coverFlowHelper = new CoverFlowHelper();
        // Horizontal, non-reversed list that the cover-flow helper is attached to below.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        setItemViewCreator(() -> new BookCoverItemViewCreator(coverFlowHelper));

        int padding = DensityUtils.dip2px(getContext(), 20);
        Context applicationContext = getContext().getApplicationContext();
        // Item width is the screen width less the 20dp offset and another 84dp; at density 2 on a
        // 1080px screen that is 1080 - 40 - 168 = 872px, with a 44px margin.
        int itemWidth = DensityUtils.getScreenWidth(getContext().getApplicationContext()) - padding -
                DensityUtils.dip2px(applicationContext, 84);
        int margin = DensityUtils.dip2px(applicationContext, 22);
        // The helper is attached before its layout, size and offset are set, and onSizeChanged
        // repeats the size update later with the same formula.
        coverFlowHelper.attachToRecyclerView(this);
        coverFlowHelper.setCoverFlowLayout(new CoverFlowLayout());
        coverFlowHelper.updateItemSize(margin, itemWidth);
        coverFlowHelper.setOffset(padding);
        setPadding(0, DensityUtils.dip2px(applicationContext, 8), 0, 0);
        coverFlowHelper.setOnPageSelectedListener(new CoverFlowHelper.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                // getItem returns null when no adapter is set, and the event is then dropped.
                Books data = getItem(position);
                if (data != null && selectListener != null) {
                    selectListener.onSelected(data, position);
                }
            }
        });
    }

    @Override
    @Nullable
    public Books getItem(int position) {
        // Returns null rather than failing when no adapter exists yet.
        if (adapter == null) {
            return null;
        }
        return (Books) adapter.getItem(position);
    }

    public void setBooks(List<Books> books, int selectPosition) {
        // Null or empty lists are ignored, leaving the current data and selection unchanged.
        if (books == null || books.isEmpty()) {
            return;
        }
        setData(books);
        // An out-of-range position falls back to the first book, e.g. position 7 with five books
        // becomes 0.
        if (selectPosition < 0 || selectPosition >= books.size()) {
            selectPosition = 0;
        }
        // The report goes through the dispatcher, so a position equal to the last reported one is
        // not passed on again.
        if (selectListener != null) {
            selectListener.onSelected(books.get(selectPosition), selectPosition);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes the item size on every size change and rebinds all items so the new width
        // applies, reading the screen width from the view's context rather than the application
        // context.
        int padding = DensityUtils.dip2px(getContext(), 20);
        int itemWidth = DensityUtils.getScreenWidth(getContext()) - padding -
                DensityUtils.dip2px(getContext(), 84);
        int margin = DensityUtils.dip2px(getContext(), 22);
        coverFlowHelper.updateItemSize(margin, itemWidth);
        adapter.notifyDataSetChanged();
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        // A null listener is ignored and the earlier one stays in place; each call wraps a new
        // dispatcher, but the shared selectedIndex is kept.
        if (listener != null) {
            selectListener = new SelectChangeDispatcher(listener);
        }
    }

    @Override
    public void onThemeChanged() {
        if (getAdapter() == null) {
            return;
        }
        // On a theme change the strip scrolls back to the last reported book, provided that index
        // is still within the adapter's item count.
        if (selectedIndex >= 0 && selectedIndex < getAdapter().getItemCount()) {
            coverFlowHelper.scrollToPosition(selectedIndex);
        }
    }

    public interface OnSelectChangeListener {
        void onSelected(@NonNull Books book, int position);
    }
}
