/*
 * Shows the books of one category at a time: a tab row picks the category and a four-row
 * horizontal grid pages through its books. setTemplateData fills the title bar and tabs and shows
 * the current tab's books, and selecting a tab swaps in that tab's books. Each list change goes
 * through setBooks, which updates lastRowStartIndex before the data reaches the list so
 * CategoryBookHolder can size the last column.
 */
package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.components.TabsWidget;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.data.LiteCategoryBook;
import com.bravadex.android.templates.ui.BookTemplateView;
import com.norveza.platform.widgets.recycler.HorizontalPagerSnapHelper;

import tabs.TabsWidgetFactory;
import attach.ViewAttachRegistry;

import java.util.List;

public class SlideCategoryBookTemplate extends
        BaseTemplate<TemplateContainerData<LiteCategoryBook>> {


    static class SlideCategoryBookView extends BookTemplateView {
        private TabsWidget<LiteCategoryBook.Categories> tabsWidget;
        int lastRowStartIndex;
        /**
         * Fixed cell width used by every column except the last.
         */
        int coverWidth;

        public SlideCategoryBookView(@NonNull Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            initDefaultTitleBar();

            tabsWidget = TabsWidgetFactory.create(context, true, (tab, position) -> {
                List<Books> books = tab.getBooks();
                // A tab with no books is ignored, so the list keeps the previous tab's books.
                if (books != null && books.size() > 0) {
                    setBooks(books);
                    // After the swap the list returns to its start, and exposure is refreshed 500
                    // ms later through this view's postDelayed.
                    listWidget.scrollToPosition(0);
                    postDelayed(this::refreshExposure, 500);
                }
            });
            addContentView(ViewGroup.LayoutParams.MATCH_PARENT, tabsWidget, 16, 16, 0, 0);

            coverWidth = (int) DimenUtils.dpToPx(context, 200);

            setItemViewCreator(() -> new CategoryBookHolder(SlideCategoryBookView.this, context));
            // Orientation 0 is RecyclerView's HORIZONTAL, so a span count of 4 gives four rows,
            // and books fill each column top to bottom before moving right.
            listWidget.setLayoutManager(new GridLayoutManager(context, 4, (0), false));
            listWidget.addSpacing((0), 18, false);
            new HorizontalPagerSnapHelper().attachToRecyclerView(listWidget);
            addContentView(ViewGroup.LayoutParams.MATCH_PARENT, listWidget, 16, 16, 0, 16);
        }

        @Override
        public void setTemplateData(@NonNull Object item, int position) {
            LiteCategoryBook categoryBook = (LiteCategoryBook) item;
            // A null or empty category list hides the whole template.
            if (categoryBook.getCategories() == null || categoryBook.getCategories().isEmpty()) {
                hideTemplate();
                return;
            }
            setTitleBarData(categoryBook.getTitleBar());

            List<LiteCategoryBook.Categories> categories = categoryBook.getCategories();
            tabsWidget.setData(categories);

            // Only the current tab's books are shown; a null or empty list there leaves the list
            // as it was.
            LiteCategoryBook.Categories currentTab = tabsWidget.getCurrentTab();
            if (currentTab != null) {
                List<Books> books = currentTab.getBooks();
                if (books != null && books.size() > 0) {
                    setBooks(books);
                }
            }
        }

        /** Shows a non-empty book list, with the index where its last column starts. */
        private void setBooks(List<Books> books) {
            // Example: 10 books give 10 % 4 = 2, so the last column holds 2 books and starts at 8.
            // 8 books give 0, which is treated as a full column of 4, so it starts at 4.
            int lastLoneCount = books.size() % 4;
            int pageColumnSize = lastLoneCount == 0 ? 4 : lastLoneCount;
            lastRowStartIndex = books.size() - pageColumnSize;

            listWidget.setData(books);
        }
    }

    @NonNull
    @Override
    public Object getTemplateType() {
        return "NativeSlideCategoryBook";
    }

    @Override
    protected TemplateView createTemplateView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new SlideCategoryBookView(ViewAttachRegistry.wrapContext(layoutInflater.getContext()));
    }
}
