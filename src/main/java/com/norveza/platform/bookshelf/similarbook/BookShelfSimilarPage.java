/*
 * A full-screen view for similar books: a header list of source books sits above a template-driven
 * list of similar books that a SimilarBookRepository loads. Choosing a header book points the
 * repository at that book and reloads the template container. setRepository rebuilds that
 * container inside bottomMainView. setStateView adds loading, error and empty views into whichever
 * container exists at that moment, and the show* methods switch between those views and the
 * content. Each show* method also detaches the header from the outer scroll view or reattaches it.
 * While attached to a window, the page is registered as a skin listener and with ServiceLocator.
 */
package com.norveza.platform.bookshelf.similarbook;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import bookrepo.SimilarBookRepository;

import locator.ServiceLocator;

import com.bravadex.android.template.core.TemplateContainer;
import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;
import com.norveza.platform.bookshelf.similarbook.page.BookShelfSimilarBookHeaderListWidget;
import com.norveza.platform.bookshelf.similarbook.page.BookShelfSimilarBookScrollView;
import com.norveza.platform.bookshelf.similarbook.page.BookShelfSimilarTopBarView;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.pulltorefresh.LoadingLayout;
import com.uc.application.novel.framework.router.NovelRouter;
import com.uc.application.novel.search.NovelSearchWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lifecycle.DataMap;
import q8.StateHandler;
import stateview.StateView;
import b60.SkinAware;
import app.template.client.TemplateClient;

public class BookShelfSimilarPage extends FrameLayout implements
        BookShelfSimilarBookHeaderListWidget.OnSelectChangeListener, SkinAware, BookShelfSimilarSearchCallback,
        BookShelfSimilarMarker, StateHandler {
    /**
     * Package-private because BookShelfSimilarScrollListener sets its title and search entry
     * directly.
     */
    final BookShelfSimilarTopBarView topBarView;
    private final FrameLayout bottomMainView;
    private final BookShelfSimilarBookHeaderListWidget headerListWidget;
    private final BookShelfSimilarBookScrollView scrollView;
    private ImageView topArrowView;
    private View backgroundView;
    private View loadingView;
    private View errorView;
    private View emptyView;
    /**
     * Replaced by a new instance on every setRepository call; the old one is removed from the
     * hierarchy.
     */
    private TemplateContainer templateContainer;
    /**
     * Non-null only after setStateView got a provider; setRepository checks it to decide whether
     * to install this page as the container's state handler.
     */
    private StateView stateProvider;
    private LoadingLayout footerLayout;
    /**
     * Set in onSelected; the scroll listener reads it for the collapsed top-bar title, and it
     * stays null until the first selection.
     */
    Books currentBook;
    private BookShelfSimilarUiCallback uiCallback;
    /**
     * Kept so that a repository assigned after setUtParams still receives the same params.
     */
    private Map<String, String> utParams;
    private SimilarBookRepository repository;

    public BookShelfSimilarPage(@NonNull Context context) {
        this(context, null);
    }

    public BookShelfSimilarPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this FrameLayout, so the findViewById calls below resolve children of the
        // inflated layout.
        LayoutInflater.from(getContext()).inflate(R.layout.novel_bookshelf_similarbook_layout, this);
        topBarView = findViewById(R.id.bookshelf_similar_actionbar);
        bottomMainView = findViewById(R.id.bookshelf_bottom_main_view);
        topArrowView = findViewById(R.id.bookshelf_similar_top_arrow);
        backgroundView = findViewById(R.id.bookshelf_similar_bg);

        scrollView = findViewById(R.id.bookshelf_similar_book);
        headerListWidget = findViewById(R.id.bookshelf_top_view);
        // The header starts as the scroll view's extra view; the error, empty and loading states
        // clear it and showContent restores it.
        scrollView.setExtraView(headerListWidget);
        repository = new SimilarBookRepository("page_similar_book", "page_similar_book", new HashMap<>());
        // Going through setRepository builds the first template container and binds the repository
        // to this view, so templateContainer is non-null once the constructor returns.
        setRepository(repository);
        headerListWidget.setOnSelectChangeListener(this);

        // A tap on the top bar resets both levels of scrolling: the outer NestedScrollView and the
        // inner template list.
        topBarView.setOnClickListener(view -> {
            scrollView.scrollTo(0, 0);
            templateContainer.getRefreshView().getListView().scrollToPosition(0);
        });

        // Applies the current skin colours once at creation; later changes arrive through the skin
        // listener registered on attach.
        onThemeChanged();
    }

    @Override
    public void onSelected(@NonNull Books book, int position) {
        // The book is recorded before the reload, so the scroll listener can show its name once
        // the new list scrolls.
        currentBook = book;
        if (repository != null) {
            repository.switchBook(book.getBookId(), book.isOpenAudio(), book.getBookName());
        }
        // The reload runs even when repository is null, in which case the container reloads
        // without switching book.
        templateContainer.reload();
    }

    public void updateSumHeight(List<Books> books) {
        // Each book adds 112dp of height on top of a fixed 242dp: three books give 3*112 + 242 =
        // 578dp in pixels, while a null or empty list gives just 242dp.
        int sum = books != null && books.size() > 0 ? (books.size()
                * DensityUtils.dip2px(getContext().getApplicationContext(), 112.0F)) : 0;
        int sumHeight = sum + DensityUtils.dip2px(getContext().getApplicationContext(), 242.0F);
        scrollView.setSumHeight(sumHeight);
        // Passes the stored footer, which is null if setFooterLayout has not been called yet.
        scrollView.setFooterView(footerLayout);
    }

    public void showBooks(List<Books> books, int select) {
        // The search entry is hidden on every call, before either branch runs.
        topBarView.hideSearch();
        // A null or empty list leaves the header unchanged and reloads the similar-book list
        // instead.
        if (books == null || books.isEmpty()) {
            if (templateContainer != null) {
                templateContainer.reload();
            }
        } else {
            headerListWidget.setBooks(books, select);
        }
    }

    @Override
    public void showErrorView() {
        // Each state view is null-checked because all three exist only after setStateView; unlike
        // showLoadingView, this method leaves the refresh view's visibility unchanged.
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        // Detaching the header from the scroll view keeps it out of the error layout; showContent
        // is the only method that puts it back.
        scrollView.setExtraView(null);
    }

    /**
     * 当列表为空时展示的视图
     */
    @Override
    public void showEmptyView() {
        // Follows the same steps as showErrorView, with the empty view made visible instead of the
        // error view.
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        scrollView.setExtraView(null);
    }

    /**
     * 展示加载中的视图
     */
    @Override
    public void showLoadingView() {
        if (templateContainer != null) {
            // Loading is the only state that also hides the template list itself.
            templateContainer.getRefreshView().setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        scrollView.setExtraView(null);
    }

    @Override
    public void showContent() {
        if (templateContainer != null) {
            templateContainer.getRefreshView().setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        // Reattaches the header that the error, empty and loading states removed.
        scrollView.setExtraView(headerListWidget);
    }

    @Override
    public void onSearch(String author) {
        // uiCallback acts only as a guard here; without one, or with empty text, no window opens.
        if (uiCallback == null || TextUtils.isEmpty(author)) {
            return;
        }
        // Open the search window with the given text, returning to this page on back
        DataMap params = new DataMap();
        params.putString("search_text", author);
        params.putBoolean("click_back_exit_search", true);
        params.putBoolean("showSwitchMode", false);
        NovelRouter.openWindow(NovelSearchWindow.class, params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both registrations are undone in onDetachedFromWindow, so they last only while the view
        // is attached.
        SkinHelper.registerSkinListener(getContext(), this);
        ServiceLocator.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
        ServiceLocator.unregister(this);
    }

    public void setFooterLayout(LoadingLayout footerLayout) {
        // The footer is stored even when it is null or no container exists, so setRepository can
        // apply it to the next container it builds.
        this.footerLayout = footerLayout;
        if (templateContainer != null && footerLayout != null) {
            // An Android view can have only one parent, so the footer is detached from its current
            // parent before the container takes it.
            if (footerLayout.getParent() != null) {
                ((ViewGroup) footerLayout.getParent()).removeView(footerLayout);
            }
            templateContainer.setFooterLayout(footerLayout);
        }
    }

    public void setOnScrollListener(NestedScrollView.OnScrollChangeListener listener) {
        // This listens to the outer NestedScrollView; the inner list's scrolling goes to
        // BookShelfSimilarScrollListener instead.
        scrollView.setOnScrollChangeListener(listener);
    }

    public void setRepository(SimilarBookRepository repository) {
        this.repository = repository;
        if (this.repository != null) {
            // The repository is bound before the container is created from it.
            this.repository.bindView(this);
        }
        if (utParams != null && this.repository != null) {
            this.repository.addUTParams(utParams);
        }
        // The footer may still hang under the old container, so it is freed here before being
        // re-added to the new one at the end of this method.
        if (footerLayout != null && footerLayout.getParent() != null) {
            ((ViewGroup) footerLayout.getParent()).removeView(footerLayout);
        }
        if (templateContainer != null && templateContainer.getParent() != null) {
            ((ViewGroup) templateContainer.getParent()).removeView(templateContainer);
        }
        // The new container holds none of the loading, error or empty views that setStateView
        // added to the previous one.
        templateContainer = TemplateClient.create(getContext(), repository);
        if (stateProvider != null) {
            // The page becomes the state handler only once a state provider exists; setStateView
            // also sets it on its own.
            templateContainer.setStateHandler(this);
        }
        if (footerLayout != null) {
            templateContainer.setFooterLayout(footerLayout);
        }
        // Nested scrolling lets the inner list cooperate with the outer NestedScrollView that also
        // holds the header.
        templateContainer.getRefreshView().setNestedScrollingEnabled(true);
        // The container is built before it is added to bottomMainView and before the scroll
        // listener is attached.
        templateContainer.build();
        bottomMainView.addView(templateContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        templateContainer.addOnScrollListener(new BookShelfSimilarScrollListener(this));
    }

    public void setStateView(StateView stateProvider) {
        this.stateProvider = stateProvider;
        if (this.stateProvider != null) {
            // Passing a null provider only clears the field; views created by an earlier call stay
            // in place.
            loadingView = this.stateProvider.createLoadingView(getContext());
            // The error view's retry action reloads whichever container is current when it runs,
            // not the one it was created in.
            errorView = this.stateProvider.createErrorView(getContext(), new Runnable() {
                @Override
                public void run() {
                    if (templateContainer != null) {
                        templateContainer.reload();
                    }
                }
            });
            emptyView = this.stateProvider.createEmptyView(getContext());
            // One LayoutParams instance with a 26dp top margin is shared by all three state views,
            // so they overlay the list at the same offset.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = DensityUtils.dip2px(getContext().getApplicationContext(), 26.0F);
            templateContainer.addView(loadingView, params);
            templateContainer.addView(errorView, params);
            templateContainer.addView(emptyView, params);
            // Calling showContent right after adding the views hides all three, so the content is
            // the starting state.
            showContent();
            if (templateContainer != null) {
                templateContainer.setStateHandler(this);
            }
        }
    }

    public void setUiCallback(BookShelfSimilarUiCallback uiCallback) {
        this.uiCallback = uiCallback;
        // The page keeps its own reference for the guard in onSearch, and the top bar receives the
        // same instance.
        topBarView.setUiCallback(this.uiCallback);
    }

    public void setUtParams(Map<String, String> params) {
        this.utParams = params;
        // Params are forwarded at once if a repository exists; otherwise setRepository forwards
        // them later.
        if (utParams != null && repository != null) {
            repository.addUTParams(utParams);
        }
        // The top bar gets the params even when they are null.
        topBarView.setUtParams(params);
    }

    @Override
    public void onThemeChanged() {
        // A 20dp radius is used for two corners of the background shape below; the other two
        // corner arguments are 0.
        int radius = DensityUtils.dip2px(getContext().getApplicationContext(), 20.0F);
        Drawable drawable = getResources().getDrawable(R.drawable.bookshelf_similar_top_arrow);
        // The arrow drawable is tinted with the same CO9_1 colour that fills the background shape,
        // so the two match under each skin.
        SkinHelper.tintDrawable(drawable, getResources().getColor(R.color.CO9_1));
        topArrowView.setImageDrawable(drawable);
        ShapeDrawable shape = SkinHelper.createRoundRectDrawable(getResources().getColor(R.color.CO9_1), radius, radius, 0, 0);
        backgroundView.setBackgroundDrawable(shape);
    }

    /**
     * Has no members; the page only null-checks it and passes it on to the top bar.
     */
    public interface BookShelfSimilarUiCallback {
    }
}
