package com.alrivik.feature.readingcenter.bookshelf;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.home.page.BookShelfNativePage;
import com.uc.application.novel.model.domain.ShelfItem;

import java.util.List;
import java.util.Map;

import app.exchange.BookShelfActionHandler;
import app.exchange.BookShelfActions;
import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;

/**
 * The bookshelf tab of the bookshelf home: the native shelf page (as on BookshelfPage) shown as a
 * tab page. A tapped book opens in the reader; the shelf's action dispatcher is handed to the
 * bookshelf menu through getBookShelfActionDispatcher().
 */
public class QkBookShelfPage extends FrameLayout implements NovelTabView {

    private final NovelTabInfo tabInfo;
    private final BookShelfNativePage shelfPage;
    private boolean selected;
    private boolean created;

    public QkBookShelfPage(Context context, NovelTabInfo tabInfo) {
        super(context);
        this.tabInfo = tabInfo;
        shelfPage = new BookShelfNativePage(context, new BookShelfNativePage.BookShelfPageListener() {
            @Override
            public void onItemClick(ShelfItem shelfItem) {
                BookShelfActions.openReaderByShelfItem(shelfItem);
            }

            @Override
            public void onSheetOffsetChanged(int tabHeight, int bottomMargin) {
                // The tab host lays the page out; no floating views here follow the sheet.
            }

            @Override
            public void onBooksUpdated(List<Object> objectList) {
                // The shelf page shows its own books; the tab has nothing more to update.
            }
        }, new BookShelfActionHandler());
        addView(shelfPage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public LifecycleDispatcher getBookShelfActionDispatcher() {
        return shelfPage.getActionDispatcher();
    }

    public void setCanRender(boolean canRender) {
        shelfPage.setCanRender(canRender);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The shelf page is created once, the first time the tab is attached.
        if (!created) {
            created = true;
            shelfPage.onCreate();
            shelfPage.onStart();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void refresh() {
        // The shelf follows its books through its own view model, so it is already current.
    }

    @Override
    public void updateRects(int spanCount, Map<String, Rect> rects) {
        // The shelf lays out its own cards; the host's rects are not used.
    }

    /**
     * The tab host calls this when the tab becomes the current one: true from a tab selection,
     * false for the first page on the host's first layout. The shelf is shown then.
     */
    @Override
    public void setSelectedState(boolean selected) {
        this.selected = selected;
        onPageShow();
    }

    @Override
    public boolean getSelectedState() {
        return selected;
    }

    @Override
    public NovelTabInfo getTabInfo() {
        return tabInfo;
    }

    @Override
    public void updateSectionRects(String id, List<RectF> rects) {
        // As updateRects: the shelf has no sections laid out by the host.
    }

    @Override
    public void setContentMarginTop(int padding) {
        setPadding(getPaddingLeft(), padding, getPaddingRight(), getPaddingBottom());
    }

    @Override
    public void onThemeChanged() {
        shelfPage.onThemeChanged();
    }

    @Override
    public void onPageShow() {
        shelfPage.onResume();
    }

    @Override
    public void onPageHide() {
        shelfPage.onPause();
    }

    @Override
    public void onPageDestroy() {
        shelfPage.onStop();
        shelfPage.onDestroy();
    }

    @Override
    public void onPageResume2() {
        onPageShow();
    }
}
