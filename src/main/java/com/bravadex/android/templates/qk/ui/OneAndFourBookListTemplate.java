/*
 * Renders a one-plus-four book list: a tab bar of ranks above a pager, with a banner that follows
 * the selected page. Each page is a TabContentView that shows its rank's first book large on the
 * left and books 1 to 4 in a two-by-two grid on the right. setTemplateData builds a new tab
 * adapter and TabPagerAdapter for each data set and keeps the data in rankData. The page listener
 * reads rankData to pick the banner's rank, and selectedTab decides the starting page and the
 * first banner. Book clicks go through ClickTracker, and exposures through the host view's
 * onBookExposed.
 */
package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainer;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.components.BookUDWidget;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.data.NativeRankBook;
import com.bravadex.android.templates.ui.BookTemplateView;
import com.bravadex.android.templates.utils.ClickTracker;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.ListWidget;
import com.norveza.platform.widgets.viewpager.PagerTabBar;
import com.norveza.platform.widgets.viewpager.PagerTabHost;
import com.norveza.platform.widgets.viewpager.RecyclingPagerAdapter;
import com.norveza.platform.widgets.viewpager.TabConfig;
import com.norveza.platform.widgets.viewpager.WrapContentHeightViewPager;

import attach.ViewAttachRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * natived + NativeOneAndFourBookList + 一拖四书单模板
 */
public class OneAndFourBookListTemplate extends BaseTemplate<TemplateContainerData<NativeRankBook>> {

    private static final String TEMPLATE_NAME = "NativeOneAndFourBookList";

    @NonNull
    @Override
    public Object getTemplateName() {
        return TEMPLATE_NAME;
    }

    @Override
    protected TemplateView createTemplateView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        return new OneAndFourBookListView(ViewAttachRegistry.wrapContext(layoutInflater.getContext()));
    }

    /**
     * Host view that inflates the tab host and banner once, then rebinds both on every
     * setTemplateData call.
     */
    private static class OneAndFourBookListView extends BookTemplateView {
        private PagerTabHost pagerTabHost;
        private OneAndFourBannerLayout bannerLayout;
        /**
         * Last data set bound. It stays null until the first setTemplateData, so page callbacks
         * before then do nothing.
         */
        private NativeRankBook rankData;
        /**
         * Kept across setTemplateData calls. The last rank flagged isDefaultChecked wins, and with
         * none flagged the previous value stays while it is within the rank list.
         */
        private int selectedTab = 0;

        public OneAndFourBookListView(Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            // The layout is inflated without being attached and is added through addChildView at
            // the end of this method.
            View lay = LayoutInflater.from(context).inflate(R.layout.qk_view_template_one_and_four_booklist, this, false);
            pagerTabHost = lay.findViewById(R.id.page_tab_host);
            pagerTabHost.setTabBarHeight(DensityUtils.dip2px(context, 32));
            pagerTabHost.setIndicatorWidth(DensityUtils.dip2px(context, 16));
            pagerTabHost.setIndicatorHeight(DensityUtils.dip2px(context, 2));
            pagerTabHost.setTabMinWidth(DensityUtils.dip2px(context, 45));
            pagerTabHost.getPagerTabBar().setShadowsEnabled(true);
            pagerTabHost.getPagerTabBar().setShadowsWidth(13f);
            pagerTabHost.getPagerTabBar().setItemLayoutParams(new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            // Selected and unselected tabs get the same text size and no bold, so selecting a tab
            // changes neither the size nor the weight of its text.
            pagerTabHost.getPagerTabBar().setTabTextSelectedBold(false);
            pagerTabHost.getPagerTabBar().setTabTextSize(DensityUtils.dip2px(getContext(), 14));
            pagerTabHost.getPagerTabBar().setTabSelTextSize(DensityUtils.dip2px(getContext(), 14));
            pagerTabHost.setPageTabBarGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            bannerLayout = lay.findViewById(R.id.header_banner);

            // Only page selection is handled; the scroll-state and tab-change callbacks are left
            // empty.
            pagerTabHost.setTabChangeListener(new PagerTabHost.TabChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (rankData != null) {
                        List<NativeRankBook.Ranks> ranks = rankData.getRanks();
                        // The bounds check keeps a position outside the current rank list from
                        // throwing in ranks.get.
                        if (ranks != null && position >= 0 && position < ranks.size()) {
                            bannerLayout.setData(ranks.get(position));
                        }
                    }
                }

                @Override
                public void onTabChanged(int tabPosition) {

                }
            });

            addChildView(LayoutParams.MATCH_PARENT, lay, 0, 0, 0, 0);
            // Skin is applied only after pagerTabHost has been assigned, because applySkin
            // dereferences it.
            applySkin();
        }


        @Override
        public void setTemplateData(@NonNull Object tabsData, int templatePosition) {
            // The data object is cast to NativeRankBook, so any other type throws
            // ClassCastException.
            NativeRankBook bookList = (NativeRankBook) tabsData;
            if (bookList.getRanks() == null || bookList.getRanks().size() == 0) {
                // A null or empty rank list hides the template and leaves rankData and the
                // adapters as they were.
                hideTemplate();
                return;
            }
            List<NativeRankBook.Ranks> ranks = bookList.getRanks();
            // Example: with ranks 1 and 3 flagged, selectedTab ends as 3. With no rank flagged and
            // a previous value of 4 on a three-rank list, the check below resets it to 0.
            for (int i = 0; i < ranks.size(); i++) {
                NativeRankBook.Ranks ranks1 = ranks.get(i);
                if (ranks1.isDefaultChecked()) {
                    selectedTab = i;
                }
            }
            if (selectedTab >= ranks.size()) {
                selectedTab = 0;
            }
            // rankData is stored before the adapters are installed, so a page selection fired
            // during setup reads the new ranks.
            rankData = bookList;
            PagerTabBar.PagerTabAdapter tabAdapter = new PagerTabBar.PagerTabAdapter(getContext());
            int id = 0;
            for (NativeRankBook.Ranks ranks1 : ranks) {
                TabConfig item = new TabConfig();
                // Tab ids are the rank indexes as strings: "0", "1", "2" and so on, in the same
                // order as the pages.
                item.setId(String.valueOf(id++));
                item.setTitle(ranks1.getRankName());
                tabAdapter.addItem(item);
            }
            pagerTabHost.setTabAdapter(tabAdapter);
            pagerTabHost.invalidateIndicator();
            pagerTabHost.setOffscreenPageLimit(5);
            // Parent touch handling is turned on only when there is more than one tab. The pager
            // is cast to WrapContentHeightViewPager, so the inflated layout has to supply that
            // type.
            if (ranks.size()>1){
                ((WrapContentHeightViewPager)pagerTabHost.getViewPager()).setParentTouchHandling(true);
            }
            // A new TabPagerAdapter holding the current ranks is installed on each call, opening
            // at selectedTab.
            pagerTabHost.setPagerAdapter(new TabPagerAdapter(this, getContext(), ranks, getContainer()), selectedTab);
            // The banner is set directly for the starting tab; later page changes reach it through
            // onPageSelected.
            bannerLayout.setData(ranks.get(selectedTab));
        }

        @Override
        public void applySkin() {
            super.applySkin();
            // The page indicator is a rounded rectangle in CO9 with 2dp corners, with the color
            // read from the skin context.
            pagerTabHost.setPageIndicatorDrawable(SkinHelper.createRoundRectDrawable(
                    SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.CO9),
                    dip2px(2), dip2px(2), dip2px(2), dip2px(2)));
            // Passes two colors read from the skin context, CO9 at alpha 0.6 and full CO9, plus
            // true.
            pagerTabHost.getPagerTabBar().setTabPaddingStartEnd(
                    SkinHelper.applyAlpha(SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.CO9), 0.6f),
                    SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.CO9),
                    true);
            // The tab bar shadow colors run from CO9 to 0.
            pagerTabHost.getPagerTabBar().setShadowsColors(new int[]{SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.CO9), 0});
        }
    }

    /**
     * Builds one TabContentView per rank. A page's content is fixed when the page is created from
     * the rank at its position.
     */
    private static class TabPagerAdapter extends RecyclingPagerAdapter {
        /**
         * The adapter's own copy of the list passed in, so later changes to the caller's list do
         * not change the page count. A null list gives zero pages.
         */
        private final List<NativeRankBook.Ranks> rankList = new ArrayList<>();
        private final OneAndFourBookListView parentView;
        private final Context context;
        private TemplateContainer container;

        TabPagerAdapter(OneAndFourBookListView parentView, Context context,
                        List<NativeRankBook.Ranks> rankList, TemplateContainer owner) {
            this.parentView = parentView;
            this.context = context;
            this.container = owner;
            if (rankList != null) {
                this.rankList.addAll(rankList);
            }
        }

        @Override
        public int getCount() {
            return rankList.size();
        }

        @Override
        protected View createView(ViewGroup parent, int position) {
            NativeRankBook.Ranks ranks = rankList.get(position);
            return new TabContentView(context, ranks, parentView, container);
        }

        @Override
        protected void bindView(View convertView, final int position) {

        }
    }


    /**
     * One page: a left card for books.get(0) and a right grid for up to the next four books.
     * Clicks on the left card are handled by onClick.
     */
    private static class TabContentView extends LinearLayout implements View.OnClickListener {
        /**
         * The rank's book list as the rank returns it. It is null when the rank or its list is
         * null, which leaves both the left card and the grid unbound.
         */
        private List<Books> books = null;
        private final OneAndFourBookListView parentView;

        public TabContentView(@NonNull Context context, NativeRankBook.Ranks ranks, OneAndFourBookListView parentView, TemplateContainer owner) {
            super(context);
            this.parentView = parentView;
            if (ranks != null) {
                this.books = ranks.getBooks();
            }
            setPadding(0, DensityUtils.dip2px(context, 16), 0, DensityUtils.dip2px(context, 16));

            LeftBookWidget leftBookView = new LeftBookWidget(context, owner);
            LinearLayout.LayoutParams leftBookViewParams = new LinearLayout.LayoutParams((int) DimenUtils.dip2px(context, 122), ViewGroup.LayoutParams.MATCH_PARENT);
            leftBookViewParams.leftMargin = DensityUtils.dip2px(context, 12);
            addView(leftBookView, leftBookViewParams);
            leftBookView.setOnClickListener(this);
            if (books != null && !books.isEmpty()) {
                Books firstBook = books.get(0);
                if (firstBook != null) {
                    // The first book is reported at most once per book object. hasExposed is set
                    // before onBookExposed, so rebuilding the page does not report that book
                    // again.
                    if (!firstBook.hasExposed()) {
                        firstBook.setHasExposed(true);
                        parentView.onBookExposed(firstBook, 0);
                    }
                    leftBookView.setData(firstBook);
                }
            }

            ListWidget<Books> rightListWidget = new ListWidget<>(context);
            rightListWidget.setItemViewCreator(new ListWidget.ItemCreatorFactory<Books>() {
                @Override
                public ListWidget.ItemCreator<Books> createItemCreator() {
                    return new ListWidget.ItemCreator<Books>() {


                        BookUDWidget bookWidget;

                        @Override
                        public View createView(Context context) {
                            bookWidget = new BookUDWidget(context);
                            // Grid items use the default typeface on a single line, with display
                            // text and score hidden.
                            bookWidget.getBookNameView().setTypeface(Typeface.DEFAULT);
                            bookWidget.getBookNameView().setSingleLine(true);
                            bookWidget.getBookDisplayView().setVisibility(View.GONE);
                            bookWidget.getBookScoreView().setVisibility(View.GONE);
                            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            bookWidget.setLayoutParams(lp);
                            return bookWidget;
                        }

                        @Override
                        public void bindItem(@NonNull View itemView, @NonNull Books items, int position) {
                            bookWidget.bindData(items, 0);
                            // Display and score are hidden again after bindData, so they stay
                            // hidden whatever bindData sets.
                            bookWidget.getBookDisplayView().setVisibility(View.GONE);
                            bookWidget.getBookScoreView().setVisibility(View.GONE);
                        }

                        @Override
                        public void onItemClick(@NonNull View itemView, @NonNull Books item, int position) {
                            // Grid clicks pass the host's container data, an empty string, the
                            // item and its grid position to ClickTracker.
                            ClickTracker.handleBookClick(parentView.getContainerData(), "", item, position);
                        }
                    };
                }
            });

            rightListWidget.setLayoutManager(new GridLayoutManager(context, 2));
            rightListWidget.addSpacing(12, 12, false);
            // A two-column grid with a max count of four, matching books 1 to 4.
            rightListWidget.setMaxCount(4);

            LinearLayout.LayoutParams rightListWidgetParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rightListWidgetParams.leftMargin = DensityUtils.dip2px(context, 16f);
            rightListWidgetParams.rightMargin = DensityUtils.dip2px(context, 16f);
            addView(rightListWidget, rightListWidgetParams);

            // Books 1..4 go to the grid on the right
            if (books != null && books.size() > 0) {
                List<Books> ret = new ArrayList<>();
                // Example: with 7 books, indexes 1 to 4 are exposed and added while 5 and 6 are
                // skipped; with 1 book the grid gets an empty list. Unlike the first book, these
                // books are reported every time a page is built, using their list index as the
                // position.
                for (int i = 1; i < books.size(); i++) {
                    if (i <= 4) {
                        Books book = books.get(i);
                        parentView.onBookExposed(book, i);
                        ret.add(book);
                    }
                }
                rightListWidget.setData(ret);
            }
        }

        @Override
        public void onClick(View v) {
            // A left card click reports book 0. It does nothing for a null or empty list or a null
            // first entry.
            if (books != null && !books.isEmpty()) {
                Books firstBook = books.get(0);
                if (firstBook == null){
                    return;
                }
                ClickTracker.handleBookClick(parentView.getContainerData(), "", firstBook, 0);
            }
        }
    }

    /**
     * Large left book card: cover size 122, a two-line title, a rank label icon and a two-line
     * description.
     */
    public static class LeftBookWidget extends BookUDWidget {

        public LeftBookWidget(Context context, TemplateContainer owner) {
            super(context);
            coverView.setCoverSize(122);
            bookNameView.setAdaptiveTextSize(15f);
            bookNameView.setMaxLines(2);
            bookNameView.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams title = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            title.topMargin = DensityUtils.dip2px(context, 12);
            title.leftMargin = DensityUtils.dip2px(context, 8);
            title.rightMargin = DensityUtils.dip2px(context, 8);
            bookNameView.setLayoutParams(title);

            ImageWidget rankIcon = new ImageWidget(context);
            rankIcon.setImageResource(R.drawable.icon_one_and_four_label);
            LinearLayout.LayoutParams rankIconParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 11));
            rankIconParams.topMargin = DensityUtils.dip2px(context, 6);
            rankIconParams.leftMargin = DensityUtils.dip2px(context, 8);

            // The icon is inserted at child index 2 of the base widget's children rather than
            // appended at the end.
            addView(rankIcon, 2, rankIconParams);


            // The base widget's description view is made visible here, with two lines, end
            // ellipsis and NO_GRAVITY.
            descView.setVisibility(View.VISIBLE);
            descView.setAdaptiveTextSize(12f);
            descView.setMaxLines(2);
            descView.setEllipsize(TextUtils.TruncateAt.END);
            descView.setGravity(Gravity.NO_GRAVITY);
            LinearLayout.LayoutParams brief = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            brief.leftMargin = DensityUtils.dip2px(context, 8);
            brief.rightMargin = DensityUtils.dip2px(context, 8);
            descView.setLayoutParams(brief);

        }

        @Override
        public void applySkin() {
            super.applySkin();
            int radius = DensityUtils.dip2px(getContext(), 8.0f);
            // Draws a CO8 background with all corners rounded by 8dp on top of the base widget's
            // skin.
            setBackgroundDrawable(SkinHelper.createRoundRectDrawable(getResources().getColor(R.color.CO8), radius, radius, radius, radius));
        }

        @Override
        public void setPosition(int position) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams != null) {
                // Width is three eighths of the screen width minus 44dp, using integer math. For
                // example, a 1080px screen where 44dp is 132px gives (1080 - 132) * 3 / 8 = 355px.
                layoutParams.width = (DensityUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 44)) * 3 / 8;
            }
        }

        @Override
        public void setData(@NonNull Books data) {
            // The whole book is passed to the cover, and the description uses getDesc rather than
            // display info.
            coverView.setData(data);
            bookNameView.setText(data.getBookName());
            descView.setText(data.getDesc());
        }
    }
}
