/*
 * A book picker panel: the user chooses books from two tabbed lists (shelf and reading history) or
 * from a search result list, and the choice is handed to a host callback. All three lists share
 * one SelectBookManager, which holds the selection and reports count changes back through
 * updateSelectedCount. Each list is driven by its own presenter, attached to a StatefulLayout and
 * a LoadMoreRecycleView. Typing in the search bar moves between the search layout and the tab host
 * through setSearchResultVisible, which shows and hides the search presenter and the current tab's
 * presenter in turn. The select button passes the books to a callback, logs a click event for the
 * pending books, then dismisses through closeCallback.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.selectbook;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.data.BookListPresenter;
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.data.BookSourcePresenter;
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.data.SearchBookPresenter;
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.data.SelectBookManager;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.search.SearchTitleView;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.feed.LoadMoreRecycleView;
import com.norveza.platform.widgets.pulltorefresh.LoadingLayout;
import com.norveza.platform.widgets.stateful.StatefulLayout;
import com.norveza.platform.widgets.viewpager.PagerTabHost;
import com.norveza.platform.widgets.viewpager.RecyclingPagerAdapter;
import com.norveza.platform.widgets.viewpager.TabConfig;

import app.service.api.EventService;
import app.service.api.LegacyToastService;
import b60.SkinAware;
import stateview.StateView;
import background.RoundBackground;
import locator.ServiceLocator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;

public abstract class SelectBookView extends RelativeLayout implements SkinAware, SelectBookManager.SelectedCountListener,
        SelectBookManager.SearchInputListener, ErrorHandler {


    private PagerTabHost tabHost;
    private ViewGroup searchLayout;
    private StatefulLayout searchStateful;
    /**
     * Created lazily in the pager adapter's createView, so this and historyPresenter stay null
     * until their page is built; hence the null checks in the methods below.
     */
    private BookListPresenter shelfPresenter;
    private BookListPresenter historyPresenter;
    private SearchBookPresenter searchPresenter;
    private View selectResultLayout;
    private TextView selectResultNum;
    /**
     * The selection store shared by the search presenter and both tab presenters; it is created in
     * init before any presenter so each can take it.
     */
    protected SelectBookManager selectBookData;


    protected TextView selectButton;
    private ImageView leftCloseButton;
    private ImageView closeButton;
    protected SearchTitleView searchBar;
    private SelectBookCallback selectBookCallback;
    private OnSearchBookMismatchInfoInsertCallBack mismatchInfoCallback;
    private OnSelectBookBlockInsertCallBack blockCallback;
    private DialogDismisser closeCallback;
    private StateView stateView;

    //是否使用板块书单选书框，不使用时走原来的选书框
    private boolean selectBookBlock;

    /**
     * Sent with every search request; it holds one of the NeedMismatch constants and defaults to 0
     * (TYPE_NORMAL_NEED_MISMATCH).
     */
    private @NeedMismatch
    int needMismatchTemplate;

    /**
     * Read when each presenter is attached: the search presenter gets it inside init, while it is
     * still the empty string, and each tab presenter reads it when its page is created.
     */
    private String utFromTag = "";

    public SelectBookView(Context context) {
        super(context);
        init(context);
    }

    public SelectBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectBookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Wires the panel in a fixed order: the selection store first, because every presenter takes
     * it, then the tab host and its adapter, the search bar, the search list and its presenter,
     * and finally the result bar and select button.
     */
    private void init(Context context) {
        View.inflate(context, R.layout.qk_topic_view_select_book, this);
        // Being clickable makes this view consume taps on its empty areas, so they don't reach
        // views behind the panel.
        setClickable(true);
        setFocusable(true);
        selectBookData = new SelectBookManager();
        // These registrations route selection count changes to updateSelectedCount and search
        // input events back to this view.
        selectBookData.setCountListener(this);
        selectBookData.setInputListener(this);
        closeButton = findViewById(R.id.close);
        // Both close buttons dismiss only when ClickUtils.isFastClick() returns true and a
        // closeCallback is set; otherwise the tap does nothing.
        closeButton.setOnClickListener(v -> {
            if (ClickUtils.isFastClick()) {
                if (closeCallback != null) {
                    closeCallback.dismiss();
                }
            }
        });
        leftCloseButton = findViewById(R.id.select_book_left_close);
        leftCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    if (closeCallback != null) {
                        closeCallback.dismiss();
                    }
                }
            }
        });
        findViewById(R.id.title).setOnClickListener(v -> {
            searchBar.hideKeyboard();
        });

        tabHost = findViewById(R.id.tab_host);
        // Tab order matters: index 0 is the shelf and index 1 the reading history, matching the
        // position checks in createView and onPageSelected.
        TabConfig shelfTab = new TabConfig();
        shelfTab.setTitle("书架");
        tabHost.setTabBarItemListener(shelfTab);
        TabConfig historyTab = new TabConfig();
        historyTab.setTitle("阅读历史");
        tabHost.setTabBarItemListener(historyTab);
        tabHost.getPagerTabBar().setPanelGravity(Gravity.CENTER_VERTICAL);
        tabHost.getPagerTabBar().setItemPadding(DensityUtils.dip2px(context, 10), 0, DensityUtils.dip2px(context, 10), 0);
        tabHost.getPagerTabBar().setPanelPadding(DensityUtils.dip2px(context, 10), 0, DensityUtils.dip2px(context, 10), 0);
        // The text size is given as a pixel value converted from 15dp.
        tabHost.getPagerTabBar().setTabTextSize(DensityUtils.dip2px(context, 15));
        tabHost.getPagerTabBar().setItemLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tabHost.getLineView().getLayoutParams().height = 1;
        tabHost.setTabBarHeight(DensityUtils.dip2px(context, 44));
        tabHost.setIndicatorHeight(DensityUtils.dip2px(getContext(), 4));
        tabHost.setIndicatorWidth(DensityUtils.dip2px(getContext(), 16));
        tabHost.setIndicatorLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 4), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The indicator is a rounded rect built from four 2dp values and filled with color CO10.
        ShapeDrawable pageIndicatorDrawable = DrawableUtils2.createRoundRectDrawable(DensityUtils.dip2px(getContext(), 2),
                DensityUtils.dip2px(getContext(), 2),
                DensityUtils.dip2px(getContext(), 2),
                DensityUtils.dip2px(getContext(), 2),
                getContext().getResources().getColor(R.color.CO10));
        tabHost.setPageIndicatorDrawable(pageIndicatorDrawable);
        // Each page gets a new presenter when it is created, which overwrites the matching field.
        // Only page 0 calls show at once, so the shelf loads first and the history page waits for
        // onPageSelected.
        tabHost.setPagerAdapter(new RecyclingPagerAdapter() {
            @Override
            protected View createView(ViewGroup container, int position) {
                BookListPresenter bookListPresenter;
                if (position == 0) {
                    shelfPresenter = new BookSourcePresenter(selectBookData, "getBooksOnShelf");
                    bookListPresenter = shelfPresenter;
                } else {
                    historyPresenter = new BookSourcePresenter(selectBookData, "getBooksHistory");
                    bookListPresenter = historyPresenter;
                }

                LoadMoreRecycleView scrollView = new LoadMoreRecycleView(context);
                scrollView.setFooterLoadingView(createFooterLoadingView());
                // The 2dp top padding together with clipToPadding(false) lets list items draw into
                // the padding area as they scroll.
                scrollView.setPadding(0, DensityUtils.dip2px(context, 2), 0, 0);
                scrollView.setClipToPadding(false);
                scrollView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            //列表滚动的时候，收起键盘
                            searchBar.hideKeyboard();
                        }
                    }
                });
                // The wrapper holds the list, the empty text and the shared stateView, and it is
                // the view the pager shows. The stateView is read here when the page is created; a
                // later setStateView call only reaches searchStateful.
                StatefulLayout statefulLayout = new StatefulLayout(context);
                statefulLayout.setEmptyString("暂无相关书籍");
                statefulLayout.addView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                statefulLayout.setStateView(stateView);
                String pageName;
                if (position == 0) {
                    pageName = "shelf";
                } else {
                    pageName = "history";
                }
                // The page name ("shelf" or "history") and utFromTag go to the presenter, along
                // with this view as the third argument.
                bookListPresenter.attach(statefulLayout, scrollView, SelectBookView.this, utFromTag, pageName);
                if (position == 0) {
                    bookListPresenter.show();
                }
                return statefulLayout;
            }

            @Override
            public int getCount() {
                // Fixed at two pages, one for each TabConfig added above.
                return 2;
            }

            @Override
            protected void bindView(View view, int position) {

            }
        }, 0);

        tabHost.setTabChangeListener(new PagerTabHost.TabChangeListener() {
            @Override
            public void onTabChanged(int index) {
                searchBar.hideKeyboard();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 1 is ViewPager's dragging state, so the keyboard hides as soon as a swipe
                // begins.
                if (state == 1) {
                    //滚动的时候，收起键盘
                    searchBar.hideKeyboard();
                }
            }

            @Override
            public void onPageSelected(int index) {
                // Shows the presenter of the page just selected and hides the other page's
                // presenter.
                if (index == 0) {
                    shelfPresenter.show();
                    historyPresenter.hide();
                } else {
                    historyPresenter.show();
                    shelfPresenter.hide();
                }
            }
        });
        tabHost.invalidateIndicator();
        searchBar = findViewById(R.id.search_bar);
        searchBar.setHintText("请输入书名进行搜索");
        searchBar.getBackView().setVisibility(View.GONE);
        searchBar.markKeyboardShown();
        searchBar.getSearchButton().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        searchBar.getSearchButton().getPaint().setFakeBoldText(true);


        // Gives the search frame a 20dp left margin, applied only when its layout params support
        // margins.
        View searchFrameLayout = searchBar.findViewById(R.id.search_frame_layout);
        ViewGroup.LayoutParams layoutParams = searchFrameLayout.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = DensityUtils.dip2px(getContext(), 20);
        }


        searchBar.setUiCallback(new SearchTitleView.TitleListener() {
            @Override
            public void onBackClicked() {

            }

            @Override
            public void onSearchSubmitted(String query) {
                // Switches to the search layout before the query runs, passing the current
                // needMismatchTemplate.
                setSearchResultVisible(true);
                searchPresenter.search(query, needMismatchTemplate);
            }

            @Override
            public void onQueryTextChanged(String newQuery) {
                // Only an emptied query leaves search mode and clears the results; other edits
                // wait for a submit.
                if (TextUtils.isEmpty(newQuery)) {
                    setSearchResultVisible(false);
                    searchPresenter.clearResults();
                }
            }

            @Override
            public void onFocusChanged(View searchFrameLayout, boolean hasFocus) {
            }
        });

        searchLayout = findViewById(R.id.search_layout);
        searchStateful = findViewById(R.id.search_stateful);
        // Unlike the tab lists, the search list comes from the inflated layout instead of being
        // built in code.
        LoadMoreRecycleView scrollView = findViewById(R.id.search_result_list);
        scrollView.setFooterLoadingView(createFooterLoadingView());
        scrollView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    //列表滚动的时候，收起键盘
                    searchBar.hideKeyboard();
                }
            }
        });
        searchPresenter = new SearchBookPresenter(selectBookData);
        searchPresenter.attach(searchStateful, scrollView, this, utFromTag, "search");
        SearchBookMismatchView searchBookMismatchView = findViewById(R.id.search_mismatch_view);
        searchBookMismatchView.setOnAddMismatchButtonClickListener(mismatchKeyWord -> {
            if (mismatchInfoCallback != null) {
                mismatchInfoCallback.onMismatchInfoInsert(mismatchKeyWord);
            }
        });
        searchPresenter.setMismatchView(searchBookMismatchView);
        // Search starts hidden, so the tab host is what shows first.
        searchPresenter.hide();

        selectResultLayout = findViewById(R.id.select_result_layout);
        // 0.3 alpha marks an empty selection; updateSelectedCount raises it to 1 once books are
        // chosen.
        selectResultLayout.setAlpha(0.3f);
        selectResultNum = findViewById(R.id.select_result_num);
        selectResultNum.setText("已添加0本");
        selectButton = findViewById(R.id.select_button);
        // In normal mode, an empty pending selection shows a toast and stops here. In block mode
        // the button goes on even with nothing pending, and getAllBooks goes to blockCallback
        // instead of selectBookCallback.
        selectButton.setOnClickListener(v -> {
            if (selectBookData.getPendingCount() == 0 && !selectBookBlock) {
                ServiceLocator.get(LegacyToastService.class).showToast("请选择书籍");
                return;
            }
            if (selectBookBlock) {
                if (blockCallback != null) {
                    blockCallback.onBlockInsert(selectBookData.getAllBooks());
                }
            } else {
                if (selectBookCallback != null) {
                    selectBookCallback.onBooksSelected(selectBookData.getAllBooks());
                }
            }
            // Joins each pending book's getBookFrom with "-" and then drops the last dash; for
            // sources a and b the builder holds "a-b-", which becomes "a-b". It is tracked as
            // addbook_success on page_new_post.
            List<Books> books = selectBookData.getPendingBooks();
            if (books != null && !books.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (Books book : books) {
                    sb.append(book.getBookFrom()).append("-");
                }
                EventService eventService = ServiceLocator.get(EventService.class);
                HashMap<String, String> pageParams = new HashMap<>();
                String addBookParams = sb.substring(0, sb.length() - 1);
                pageParams.put("from_tag", addBookParams);
                String pageName = "page_new_post";
                eventService.trackClick(pageName, pageName, "addbook_success", pageParams);
            }
            // The panel dismisses after the callback and the tracking, on every path except the
            // early return for an empty selection.
            if (closeCallback != null) {
                closeCallback.dismiss();
            }
        });
    }

    /**
     * Called once for each list: for the search list during init, and for each tab list as its
     * page is created.
     */
    protected abstract LoadingLayout createFooterLoadingView();

    /**
     * Toggles between search mode and tab mode. Only the current tab's presenter is hidden or
     * shown along with it; the other tab's presenter is left as it is.
     */
    private void setSearchResultVisible(boolean visible) {
        if (visible) {
            searchPresenter.show();
            searchLayout.setVisibility(VISIBLE);
            tabHost.setVisibility(GONE);
            if (tabHost.getCurrentItem() == 0) {
                if (shelfPresenter != null) {
                    shelfPresenter.hide();
                }
            } else {
                if (historyPresenter != null) {
                    historyPresenter.hide();
                }
            }
        } else {
            searchPresenter.hide();
            searchLayout.setVisibility(GONE);
            tabHost.setVisibility(VISIBLE);
            if (tabHost.getCurrentItem() == 0) {
                if (shelfPresenter != null) {
                    shelfPresenter.show();
                }
            } else {
                if (historyPresenter != null) {
                    historyPresenter.show();
                }
            }
        }
    }

    /**
     * isShown also needs every ancestor to be visible, so this returns false while the whole panel
     * is hidden, even in search mode.
     */
    public boolean isSearchResultShown() {
        return searchLayout.isShown();
    }

    public int getNeedMismatchTemplate() {
        return needMismatchTemplate;
    }

    @Nullable
    public StateView getStateView() {
        return stateView;
    }

    /**
     * In search mode, clears the query and consumes the back press; otherwise returns false so the
     * host handles it.
     */
    public boolean handleBackPressed() {
        if (searchLayout.isShown()) {
            searchBar.clearText();
            return true;
        }
        return false;
    }

    @Override
    public void onSearchMismatchAdd(String mismatchKeyWord) {
        if (mismatchInfoCallback != null) {
            mismatchInfoCallback.onMismatchInfoInsert(mismatchKeyWord);
        }
    }

    @Override
    public void updateSelectedCount(int total, List<Books> books) {
        selectResultNum.setText("已添加" + total + "本");
        selectResultLayout.setAlpha(books.size() == 0 ? 0.3f : 1);
        searchBar.hideKeyboard();
        if (selectBookData.isSingleSelectMode()) {
            if (searchLayout.isShown()) {
                searchPresenter.notifyDataChanged();
            }
            if (shelfPresenter != null) {
                shelfPresenter.notifyDataChanged();
            }
            if (historyPresenter != null) {
                historyPresenter.notifyDataChanged();
            }
        }
    }

    /**
     * Clears the selection, leaves search mode, returns to the first tab, then clears the search
     * results and the query text.
     */
    public void reset() {
        selectBookData.clearAll();
        setSearchResultVisible(false);
        tabHost.selectTab(0);
        searchPresenter.clearResults();
        searchBar.clearText();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setCloseCallback(DialogDismisser closeCallback) {
        this.closeCallback = closeCallback;
    }

    protected void setLeftCloseViewVisibility(boolean visible) {
        leftCloseButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setNeedMismatchTemplate(@NeedMismatch int needMismatchTemplate) {
        this.needMismatchTemplate = needMismatchTemplate;
    }

    public void setOnSearchBookMismatchInfoInsertCallBack(OnSearchBookMismatchInfoInsertCallBack callBack) {
        mismatchInfoCallback = callBack;
    }

    public void setOnSelectBookBlockInsertCallBack(OnSelectBookBlockInsertCallBack callBack) {
        this.blockCallback = callBack;
    }


    protected void setRightCloseViewVisibility(boolean visible) {
        closeButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSelectBookBlock(boolean selectBookBlock) {
        this.selectBookBlock = selectBookBlock;
    }

    public void setSelectBookCallback(SelectBookCallback selectBookCallback) {
        this.selectBookCallback = selectBookCallback;
    }

    public void setSelectBookLimit(int selectLimit) {
        selectBookData.setMaxCount(selectLimit);
    }

    /**
     * Adds the books to the shared store, then calls show on the current tab's presenter if that
     * presenter exists.
     */
    public void setSelectedBook(List<Books> books) {
        selectBookData.addBooks(books);
        if (tabHost.getCurrentItem() == 0) {
            if (shelfPresenter != null) {
                shelfPresenter.show();
            }
        } else {
            if (historyPresenter != null) {
                historyPresenter.show();
            }
        }
    }

    /**
     * The button reads "确认" in single-select mode and "添加" otherwise.
     */
    public void setSingleSelectMode(boolean singleSelectMode) {
        selectBookData.setSingleSelectMode(singleSelectMode);
        if (singleSelectMode) {
            selectButton.setText("确认");
        } else {
            selectButton.setText("添加");
        }
    }

    /**
     * Applied straight away only to searchStateful; tab pages pick up the field when they are
     * created.
     */
    public void setStateView(StateView stateView) {
        this.stateView = stateView;
        searchStateful.setStateView(stateView);
    }

    public void setUtFromTag(String utFromTag) {
        this.utFromTag = utFromTag;
    }

    @Override
    public void onSkinUpdate() {
        searchBar.setSearchFrameDrawable(SkinHelper.createRoundRectDrawable(
                getResources().getColor(R.color.CO8_1),
                (int) getResources().getDimension(R.dimen.dp_8),
                (int) getResources().getDimension(R.dimen.dp_8),
                (int) getResources().getDimension(R.dimen.dp_8),
                (int) getResources().getDimension(R.dimen.dp_8)
        ));

        tabHost.setTabOffset(getResources().getColor(R.color.CO3),
                getResources().getColor(R.color.CO1), true);
        tabHost.setTabLineColor(getResources().getColor(R.color.CO5));

        // Rounded button background in CO10 with a 20dp radius.
        selectButton.setBackground(RoundBackground.create(getResources().getColor(R.color.CO10), DensityUtils.dip2px(getContext(), 20)));

        closeButton.setColorFilter(getResources().getColor(R.color.CO1));
        leftCloseButton.setColorFilter(getResources().getColor(R.color.CO1));
    }

    /**
     * Source-only IntDef that limits needMismatchTemplate and its setter to 0, 1 or 2 at lint
     * time.
     */
    @IntDef({NeedMismatch.TYPE_NORMAL_NEED_MISMATCH, NeedMismatch.TYPE_ASKING_BOOK_NEED_MISMATCH, NeedMismatch.TYPE_DIGEST_NEED_MISMATCH})
    @Retention(RetentionPolicy.SOURCE)

    public @interface NeedMismatch {
        int TYPE_NORMAL_NEED_MISMATCH = 0;
        int TYPE_ASKING_BOOK_NEED_MISMATCH = 1;
        int TYPE_DIGEST_NEED_MISMATCH = 2;
    }

    /**
     * Receives getAllBooks from the select button when block mode is on.
     */
    public interface OnSelectBookBlockInsertCallBack {
        void onBlockInsert(List<Books> relatedBooks);
    }

    /**
     * Called with the keyword from the mismatch view's add button or from onSearchMismatchAdd.
     */
    public interface OnSearchBookMismatchInfoInsertCallBack {
        void onMismatchInfoInsert(String mismatchKeyWord);
    }

    /**
     * Receives getAllBooks from the select button when block mode is off.
     */
    public interface SelectBookCallback {
        void onBooksSelected(List<Books> relatedBooks);
    }

}
