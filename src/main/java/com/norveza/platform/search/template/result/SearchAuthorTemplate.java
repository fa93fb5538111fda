/*
 * Shows an author card on the search result page: the author title, a vertical list of that
 * author's books and a show-all row. SearchAuthorTemplate returns its type string and creates
 * SearchAuthorView, which builds a ListWidget of SearchResultItemView rows made by
 * SearchAuthorItemFactory. setTemplateData decides whether only two books are shown with a
 * show-all row, and setPosition recomputes the row width and refreshes the list. Three events are
 * sent: card exposure, one exposure per book and book clicks. Binding and item exposure share the
 * allBooks list, so setTemplateData has to run before onItemExposed.
 */
package com.norveza.platform.search.template.result;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.ui.BookTemplateView;
import com.bravadex.android.templates.ui.CoverUtils;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.search.result.data.SearchAuthor;
import com.norveza.platform.search.result.data.SearchBook.SearchResultBook;
import com.norveza.platform.widgets.ListWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import appcontext.AppContextHolder;
import locator.ServiceLocator;
import textutil.SearchTextHelper;
import app.service.api.EventService;

/**
 * 搜索作者模板
 */
public class SearchAuthorTemplate extends BaseTemplate<TemplateContainerData<SearchAuthor>> {

    @NonNull
    @NotNull
    @Override
    public Object getTemplateType() {
        return "SearchAuthorTemplate";
    }

    @NonNull
    @NotNull
    @Override
    protected TemplateView createTemplateView(@NonNull @NotNull LayoutInflater inflater,
                             @NonNull @NotNull ViewGroup parent) {
        return new SearchAuthorView(inflater.getContext());
    }

    public static class SearchAuthorView extends BookTemplateView {

        private TextView titleView;
        ListWidget<SearchResultBook> bookList;
        private FrameLayout bookContainer;
        private TextView showAllView;
        LinearLayout showAllLayout;
        /**
         * Row width passed to each SearchResultItemView on bind. It is the screen width minus
         * twice the CoverUtils spacing; for example, a 1080 px screen and 48 px spacing give 984
         * px.
         */
        int itemWidth;
        /**
         * Every book of the current data, indexed by the positions that onItemExposed receives.
         * visibleBooks holds the first two when the list is collapsed.
         */
        List<SearchResultBook> allBooks;
        private List<SearchResultBook> visibleBooks;

        public SearchAuthorView(Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            setPadding(dpToPx(20)
                    , 0
                    , dpToPx(20)
                    , 0);
            // This first width uses the application context's screen width, until setPosition
            // supplies a width.
            itemWidth = DensityUtils.getScreenWidth(AppContextHolder.getContext()) - (CoverUtils.getSpacing() * 2);
            LayoutInflater.from(context).inflate(R.layout.search_author_template, this);
            titleView = findViewById(R.id.author_title);
            bookContainer = findViewById(R.id.search_author_book_rc_container);
            // The list widget is created in code and placed in the container from the layout. Each
            // row comes from a creator made by SearchAuthorItemFactory.
            bookList = new ListWidget<>(context);
            bookList.setItemViewCreator(new SearchAuthorItemFactory(this));
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            bookList.setLayoutManager(layoutManager);
            bookContainer.addView(bookList);
            showAllView = findViewById(R.id.search_author_showall);
            showAllLayout = findViewById(R.id.search_author_showall_ll);
        }

        @Override
        protected ViewGroup getItemViewContainer() {
            // Hands the list widget to the BookTemplateView base as the container of item views.
            return bookList;
        }

        @Override
        public void onExposed(int position) {
            super.onExposed(position);
            TemplateContainerData<SearchAuthor> data = getContainerData();
            if (data != null) {
                EventService eventService = ServiceLocator.getService(EventService.class);
                if (eventService != null) {
                    Map<String, String> params = new HashMap<>();
                    // author_id and module_name come from the inner author data only when it is
                    // present. module_name is also left out when the title is empty.
                    if (data.getData() != null && data.getData().getData() != null) {
                        if (!TextUtils.isEmpty(data.getData().getData().getTitle())) {
                            params.put("module_name", data.getData().getData().getTitle());
                        }
                        params.put("author_id", data.getData().getData().getAuthorId());
                    }
                    params.put("page_key", data.getPageKey());

                    Map<String, String> map = data.getExtraParams();
                    if (map != null && map.size() > 0) {
                        params.putAll(map);
                    }

                    String id = data.getPageName();
                    eventService.trackExposure(id, id, "page_search_result_aladdin_author_card_expo", params);
                }
            }
        }

        @Override
        public void onItemExposed(int position) {
            super.onItemExposed(position);
            TemplateContainerData<SearchAuthor> data = getContainerData();
            // The position is read from allBooks, the full list. It matches the bound list in both
            // the collapsed and the expanded state, because the two visible books are the first
            // two of allBooks.
            Books book = allBooks.get(position);
            if (data == null || book == null) {
                return;
            }
            if (book.hasExposed()) {
                return;
            }
            // The exposed flag is set before the service lookup, so each Books object is reported
            // at most once even if the event cannot be sent.
            book.setHasExposed(true);
            EventService eventService = ServiceLocator.getService(EventService.class);
            if (eventService != null) {
                Map<String, String> params = new HashMap<>();
                if (data.getData() != null && data.getData().getData() != null) {
                    if (!TextUtils.isEmpty(data.getData().getData().getTitle())) {
                        params.put("module_name", data.getData().getData().getTitle());
                    }
                    params.put("author_id", data.getData().getData().getAuthorId());
                }
                params.put("page_key", data.getPageKey());
                params.put("book_id", book.getBookId());
                params.put("story_id", book.getStoryId());

                Map<String, String> map = data.getExtraParams();
                if (map != null && map.size() > 0) {
                    params.putAll(map);
                }

                String id = data.getPageName();
                eventService.trackExposure(id, id, "page_search_result_aladdin_author_book_expo", params);
            }
        }

        @Override
        public void setTemplateData(@NonNull @NotNull Object data, int position) {
            SearchAuthor.SearchAuthorData dataList = ((SearchAuthor) data).getData();
            if (dataList == null) {
                hide();
                return;
            }
            List<SearchResultBook> items = dataList.getBooks();
            if (items == null || items.size() == 0) {
                hide();
                return;
            }
            boolean isExpand = dataList.isExpanded();
            // 未展开且超过两本时只显示前两本
            boolean showExpandIcon = !isExpand && items.size() > 2;
            this.allBooks = items;
            // subList returns a view backed by items rather than a copy, so both lists refer to
            // the same book objects.
            this.visibleBooks = showExpandIcon ? items.subList(0, 2) : new ArrayList<>();
            showAllLayout.setVisibility(showExpandIcon ? View.VISIBLE : View.GONE);
            // The label ends with the total number of books, not the number hidden.
            showAllView.setText("\u67e5\u770b\u5168\u90e8\uff08" + items.size() + "\uff09");
            Spannable spannable = SearchTextHelper.toSpannable(dataList.getTitle());
            titleView.setText(spannable);
            bookList.setData(showExpandIcon ? visibleBooks : allBooks);
            // The listener is set on every bind with the current author data, replacing any
            // earlier one.
            showAllLayout.setOnClickListener(new SearchAuthorExpandListener(this, dataList));
        }

        @Override
        public void setPosition(int screenWidth) {
            // itemWidth is updated first so that any bindItem call made afterwards uses the new
            // width. Text sizes are converted to pixels and set in pixel units.
            this.itemWidth = screenWidth - (CoverUtils.getSpacing() * 2);
            bookList.refreshData(screenWidth);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.toPx(getContext(), 16f));
            showAllView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.toPx(getContext(), 14f));
        }

        /**
         * Produces SearchAuthorItemCallback creators that keep a reference back to this factory.
         * Through it they reach the author view's width, container data and book-click handling.
         */
        class SearchAuthorItemFactory implements ListWidget.ItemCreatorFactory<SearchResultBook> {

            final SearchAuthorView view;

            SearchAuthorItemFactory(SearchAuthorView view) {
                this.view = view;
            }

            @Override
            public ListWidget.ItemCreator<SearchResultBook> createItemCreator() {
                return new SearchAuthorItemCallback(this);
            }

            class SearchAuthorItemCallback extends ListWidget.ItemCreator<SearchResultBook> {

                final SearchAuthorItemFactory factory;
                /**
                 * Set by createView and used by bindItem, so each creator binds only the one view
                 * it created.
                 */
                SearchResultItemView itemView;

                SearchAuthorItemCallback(SearchAuthorItemFactory searchAuthorItemFactory) {
                    this.factory = searchAuthorItemFactory;
                }

                @Override
                public void bindItem(@NonNull @NotNull View convertView,
                                     @NonNull @NotNull SearchResultBook data, int position) {
                    itemView.bindBook(data, factory.view.itemWidth);
                }

                @Override
                public View createView(Context context) {
                    itemView = new SearchResultItemView(factory.view.getContext());
                    return itemView;
                }

                @Override
                public void onItemClick(@NonNull @NotNull View view,
                                        @NonNull @NotNull SearchResultBook data, int position) {
                    // The base book-click handling runs first. Then a click event is sent with the
                    // same author, page and book fields as the item exposure.
                    factory.view.onBookClick(data, position);
                    TemplateContainerData<SearchAuthor> dataIn = factory.view.getContainerData();
                    if (dataIn != null && data != null) {
                        EventService eventService = ServiceLocator.getService(EventService.class);
                        if (eventService != null) {
                            Map<String, String> params = new HashMap<>();
                            if (dataIn.getData() != null && dataIn.getData().getData() != null) {
                                if (!TextUtils.isEmpty(dataIn.getData().getData().getTitle())) {
                                    params.put("module_name", dataIn.getData().getData().getTitle());
                                }
                                params.put("author_id", dataIn.getData().getData().getAuthorId());
                            }
                            params.put("page_key", dataIn.getPageKey());
                            params.put("book_id", data.getBookId());
                            params.put("story_id", data.getStoryId());

                            Map<String, String> map = dataIn.getExtraParams();
                            if (map != null && map.size() > 0) {
                                params.putAll(map);
                            }

                            String id = dataIn.getPageName();
                            eventService.trackClick(id, id, "page_search_result_aladdin_author_book_clk", params);
                        }
                    }
                }
            }
        }
    }
}
