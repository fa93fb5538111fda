/*
 * Builds a ranking template whose tabs each hold a book list. Selecting a tab puts that rank's
 * first book into a highlighted TopOneWidget card and the remaining books into a two-column grid
 * below it. TopOneRankBookView keeps that first book in the shared topBook field. The tab callback
 * and setTemplateData write it, and the card's click listener and refreshExposure read it, so the
 * card, its click and its exposure refer to the same book. setTemplateData depends on
 * createContentView having run first, because it uses rankTabs, topOneWidget and listWidget, which
 * are created there.
 */
package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.template.core.ThemeDataView;
import com.bravadex.android.templates.components.TabsWidget;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.data.NativeRankBook;
import com.bravadex.android.templates.ui.BookCornerTagView;
import com.bravadex.android.templates.ui.BookCoverView;
import com.bravadex.android.templates.ui.BookTemplateView;
import com.bravadex.android.templates.utils.ViewSizeUtils;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.TextWidget;

import b60.SkinAware;
import config.ConfigHelper;
import attach.ViewAttachRegistry;
import tabs.TabsWidgetHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜模板，Native 前端数据;Top One
 */
public class NativeTopOneRankBookTemplate extends BaseTemplate<TemplateContainerData<NativeRankBook>> {

    @NonNull
    @Override
    public Object getTemplateName() {
        return "NativeTopOneRankBook";
    }

    @Override
    protected TemplateView createTemplateView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        // The context is wrapped by ViewAttachRegistry before the view is built. The child widgets
        // attach to and detach from the same registry in their window callbacks.
        return new TopOneRankBookView(ViewAttachRegistry.wrapContext(layoutInflater.getContext()));
    }

    /**
     * Card for the top-ranked book: a cover with a corner tag, a title, a description and a rank
     * label. The text colors and the rank label background are set in applySkin, not at inflation.
     */
    public static class TopOneWidget extends LinearLayout implements ThemeDataView<Books>, SkinAware {
        private BookCoverView coverView;
        private TextWidget titleView;
        private TextWidget rankView;
        private TextWidget descView;
        private BookCornerTagView cornerTagView;

        /**
         * Every constructor inflates the layout, so all view fields are assigned before any setter
         * such as setRank or setData can run.
         */
        public TopOneWidget(Context context) {
            super(context);
            inflateViews(context);
        }

        public TopOneWidget(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            inflateViews(context);
        }

        public TopOneWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            inflateViews(context);
        }


        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Registers with ViewAttachRegistry on attach. The detach callback unregisters before
            // calling the superclass, which is the reverse of the order used here.
            ViewAttachRegistry.attach(getContext(), this);
        }

        @Override
        protected void onDetachedFromWindow() {
            ViewAttachRegistry.detach(getContext(), this);
            super.onDetachedFromWindow();
        }

        @Override
        public void onThemeChanged() {

        }

        public void setRank(NativeRankBook.Ranks data){
            // The rank label shows the rank's description, not its name. The rank passed in must
            // be non-null.
            rankView.setText(data.getDesc());
        }

        private void inflateViews(Context context) {
            setOrientation(HORIZONTAL);
            LayoutInflater.from(context).inflate(R.layout.view_template_top_one, this);
            LinearLayout llContainer = findViewById(R.id.ll_container);
            // The container background is rounded by 4dp on its second and third corner arguments
            // only. This is the same corner pattern as the 0, 4, 4, 0 radii given to iconEnd
            // below.
            llContainer.setBackgroundDrawable(DrawableUtils2.createCornerDrawable(0,
                    DensityUtils.dip2px(context, 4.0f),
                    DensityUtils.dip2px(context, 4.0f),
                    0,
                    Color.parseColor("#30FFF5B4")));
            coverView = findViewById(R.id.iv_book_cover);
            // The fallback cover drawable is looked up by the key bookstore_cover_default.
            coverView.setDefaultDrawable(ConfigHelper.getDrawable("", "bookstore_cover_default"));
            // The cover is sized with 60 here and again in setPosition, so rebinding at any
            // position keeps the same cover size.
            ViewSizeUtils.resizeCover(coverView, 60);

            rankView = findViewById(R.id.tv_rank);
            titleView = findViewById(R.id.tv_title);
            descView = findViewById(R.id.tv_desc);
            ImageWidget iconEnd = findViewById(R.id.iv_end);
            iconEnd.setCornerRadii(0, 4, 4, 0);
            iconEnd.setImageResource(R.drawable.qk_icon_top_one_end);
            cornerTagView = findViewById(R.id.book_tag);
            cornerTagView.setTagSize(24, 54, 14, 9, 4);
        }

        @Override
        public void setPosition(int i) {
            // The position argument is ignored; only the cover size is reapplied.
            ViewSizeUtils.resizeCover(coverView, 60);
        }

        @Override
        public void setData(@NonNull Books data) {
            // Binds the name, display info, cover URL and corner tag. The rank label is filled
            // separately through setRank.
            titleView.setText(data.getBookName());
            descView.setText(data.getDisplayInfo());
            coverView.setData(data.getImgUrl());
            cornerTagView.setCornerTag(data.getCornerTag());
        }


        @Override
        public void applySkin() {
            // The rank label gets a background with all four corners rounded by 8dp. All three
            // text colors are read from resources on each call, so a skin switch recolors them.
            int radius = DensityUtils.dip2px(getContext(), 8.0f);
            rankView.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(Color.parseColor("#1ACFB185"), radius, radius, radius, radius));
            titleView.setTextColor(getResources().getColor(R.color.CO1));
            descView.setTextColor(getResources().getColor(R.color.CO3));
            rankView.setTextColor(getResources().getColor(R.color.top_one_rank_text_color));
        }
    }

    /**
     * Rank view laid out top to bottom: title bar, rank tabs, the top-one card, then a grid of the
     * other books.
     */
    public static class TopOneRankBookView extends BookTemplateView {
        private TabsWidget<NativeRankBook.Ranks> rankTabs;
        private TopOneWidget topOneWidget;
        /**
         * Book shown in the card, or null when the current rank has no books. Null turns the
         * card's click and its exposure report into no-ops.
         */
        private Books topBook;

        public TopOneRankBookView(Context context) {
            super(context);
        }

        @Override
        public String getSubModuleName() {
            // The sub-module name is the current tab's rank name, or an empty string when no tab
            // is current.
            return rankTabs.getCurrentTab() == null ? "" : rankTabs.getCurrentTab().getRankName();
        }

        @Override
        public void refreshExposure() {
            // Report the top book only while its card is visible
            if (isVisibleOnScreen(topOneWidget)){
                if (topBook != null) {
                    // The top book is reported with position -1, while the click listener reports
                    // the same book at position 0.
                    onBookExposed(topBook, -1);
                }
            }
            // The superclass handles the remaining exposure after the card has been checked.
            super.refreshExposure();
        }

        @Override
        public void createContentView(Context context) {
            createTitleBar();

            // A rank with a null or empty book list hides the top card and empties the grid.
            rankTabs = TabsWidgetHelper.createTabsWidget(context, false, (rank, position) -> {
                List<Books> allBooks = rank.getBooks();
                if (allBooks != null && allBooks.size() > 0) {
                    topBook = allBooks.get(0);
                    topOneWidget.setVisibility(View.VISIBLE);
                    topOneWidget.setRank(rank);
                    topOneWidget.setData(topBook);
                    // Example: a rank with 10 books puts book 0 in the card and books 1 to 9 into
                    // the grid, whose max count is set to 8 below. A one-book rank gives the grid
                    // an empty sublist.
                    listWidget.setData(allBooks.subList(1, allBooks.size()));
                    // Exposure is rechecked 500ms after the tab switch, so the visibility test in
                    // refreshExposure runs against the newly bound card and grid.
                    postDelayed(this::refreshExposure, 500);
                } else {
                    topBook = null;
                    topOneWidget.setVisibility(View.GONE);
                    listWidget.setData(new ArrayList<>());
                }
            });

            addChildView(-1, rankTabs, 16, 16, 16, 0);

            topOneWidget = new TopOneWidget(context);
            topOneWidget.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (topBook != null) {
                        // A card click reports the top book at position 0 and does nothing while
                        // topBook is null.
                        onBookClick(topBook, 0);
                    }
                }
            });
            addChildView(-1, topOneWidget, 16, 20, 16, 0);

            // Grid items come from BookItemCreator. The grid has two columns and a max count of 8.
            setListItemCreator(() -> new BookItemCreator(this));
            listWidget.setMaxCount(8);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
            listWidget.setLayoutManager(gridLayoutManager);
            listWidget.addSpacing(10, 18, false);
            addChildView(-1, listWidget, 16, 16, 16, 16);
        }

        @Override
        public void setTemplateData(@NonNull Object tabsData, int templatePosition) {
            // The data object is cast to NativeRankBook, so any other type throws
            // ClassCastException.
            NativeRankBook nativeRankBook = (NativeRankBook) tabsData;
            // A null or empty rank list hides the whole template and returns before any tab or
            // book is bound.
            if (nativeRankBook.getRanks() == null || nativeRankBook.getRanks().size() == 0) {
                hideTemplate();
                return;
            }
            setTitleBarData(nativeRankBook.getTitleBar());
            List<NativeRankBook.Ranks> ranks = nativeRankBook.getRanks();
            rankTabs.setData(ranks);
            try {
                // Any exception while applying the checked color is dropped, so the current tab
                // and its books are still bound.
                TabsWidgetHelper.setCheckedColor(rankTabs, nativeRankBook.getCheckedColor());
            } catch (Exception e) {
                // ignore
            }

            NativeRankBook.Ranks currentTab = rankTabs.getCurrentTab();
            // Returns without touching the card or the grid if the tabs report no current tab
            // after setData.
            if (currentTab == null) {
                return;
            }

            List<Books> allBooks = currentTab.getBooks();
            // Same split as in the tab callback: book 0 goes to the card and the rest to the grid.
            // Unlike the callback, this path schedules no delayed exposure refresh.
            if (allBooks != null && allBooks.size() > 0) {
                topBook = allBooks.get(0);
                topOneWidget.setVisibility(View.VISIBLE);
                topOneWidget.setRank(currentTab);
                topOneWidget.setData(topBook);
                listWidget.setData(allBooks.subList(1, allBooks.size()));
            } else {
                topBook = null;
                topOneWidget.setVisibility(View.GONE);
                listWidget.setData(new ArrayList<>());
            }
        }
    }
}
