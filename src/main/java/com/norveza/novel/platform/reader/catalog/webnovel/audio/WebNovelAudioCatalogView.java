/*
 * Shows the chapter catalog for listening to a web novel, switching between a loading or error
 * panel and an expandable list. Refresh requests from the presenter callback, the sort icon and
 * requestRefresh are sent as MSG_REFRESH to a WeakHandler, so refreshCatalog runs from
 * handleMessage. refreshCatalog reads the presenter's state and data, builds the adapter once from
 * the catalog type (volume groups or a flat chapter list), then copies the presenter's lists into
 * local buffers for the adapter. attachReader wires a reader bridge, marks the current chapter for
 * restoring and refreshes at once. Chapter taps reach CatalogActionCallback as onClose followed by
 * onItemSelected.
 */
package com.norveza.novel.platform.reader.catalog.webnovel.audio;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bririlin.browser.R;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.bean.WebTelvoVia;
import com.norveza.android.reader.bean.WebNovelChapterInfo;
import com.norveza.android.reader.model.webnovel.WebTelvoViaDataModel;
import com.norveza.novel.platform.reader.DalmeRia;
import com.norveza.novel.platform.reader.catalog.base.BaseCatalogAdapter;
import com.norveza.novel.platform.reader.catalog.base.ExpandableCatalogListView;
import com.norveza.novel.platform.reader.catalog.webnovel.CatalogView;
import com.norveza.novel.platform.reader.catalog.webnovel.WebTelvoViaAdapter;
import com.norveza.novel.platform.reader.catalog.webnovel.WebTelvoViaPresenter;
import com.norveza.novel.platform.reader.catalog.webnovel.ChapterListAdapter;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;
import com.norveza.novel.platform.reader.setting.FastScrollStyle;
import com.norveza.novel.platform.reader.setting.WeakHandler;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.NetworkUtil;

import lx.ReaderBridge;
import tv.CatalogCallback;
import locator.ServiceLocator;
import service.ToastService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 网络小说听书章节目录。
 */
public class WebNovelAudioCatalogView extends BaseNovelAudioCatalogView implements
        CatalogView, ExpandableCatalogListView.OnLoadMoreListener, View.OnClickListener, WeakHandler.MessageListener {
    /**
     * The only message code; handleMessage answers it by calling refreshCatalog.
     */
    private static final int MSG_REFRESH = 1;

    /**
     * Set by attachReader and cleared by the next refresh that reaches the list stage, which then
     * jumps to the current chapter's group; a pending scroll to top takes priority over it.
     */
    private boolean restorePending;
    protected WebTelvoViaPresenter presenter;
    /**
     * Set on each refresh to the inverse of presenter.hasCatalogData(); only when true may the
     * lists be reversed and the sort icon be shown.
     */
    private boolean sortAscending;
    protected Handler handler;
    /**
     * Set by the sort icon click and cleared by the next refresh, which then selects group 0.
     */
    private boolean scrollToTopPending;
    /**
     * Reused buffers filled from the presenter on each refresh; reversing these copies leaves the
     * presenter's own lists in their order.
     */
    List<WebTelvoVia> volumeList = new ArrayList<>();
    List<WebNovelChapterInfo> chapterList = new ArrayList<>();
    private CatalogActionCallback callback;
    private CatalogCallback catalogCallback;
    /**
     * Created lazily on the first refresh that has chapters; its type is fixed from then on.
     */
    protected BaseCatalogAdapter adapter;

    public WebNovelAudioCatalogView(Context context) {
        super(context);
        initViews();
    }

    public WebNovelAudioCatalogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // The handler calls back into handleMessage on this view.
        handler = new WeakHandler(this);
        presenter = new WebTelvoViaPresenter();
        presenter.setCatalogView(this);
        setCatalogViewPresenter(presenter);

        // Kept hidden until updateBookInfo finds a fully loaded, non-empty catalog.
        sortIconView.setVisibility(GONE);
        catalogListView.setDivider(null);
        catalogListView.setDividerHeight(0);
        catalogListView.setVerticalScrollBarEnabled(false);
        catalogListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Load-more events from the list arrive in onLoadMore.
        catalogListView.setLoadingListener(this);
        // Any exception from enabling fast scroll is swallowed, so the list still works without
        // it.
        try {
            catalogListView.setFastScrollEnabled(true);
        } catch (Exception e) {
            // ignore.
        }

        stateButtonView.setOnClickListener(this);
        // Collapses every group so the reorder starts from a folded list, writes the inverted
        // order into the book info, then posts a refresh that scrolls to the top.
        sortIconView.setOnClickListener(v -> {
            scrollToTopPending = true;
            if (catalogListView != null && adapter instanceof WebTelvoViaAdapter && adapter.getItems() != null) {
                // 倒序前，先将所有的groupPosition折叠起来
                for (int groupPosition = 0; groupPosition < adapter.getItems().size(); groupPosition++) {
                    catalogListView.collapseGroup(groupPosition);
                }
            }
            // The bridge must be a DalmeRiaSettingBridge, since it is cast without a check.
            boolean ascendingOrder = presenter.isAscendingOrder();
            if (readerBridge != null) {
                ((DalmeRiaSettingBridge) readerBridge).getReadBookInfo().setCatalogSortAsc(!ascendingOrder);
            }
            handler.sendMessage(handler.obtainMessage(MSG_REFRESH));
        });

        // The view starts in the loading state until the first refresh has data.
        setLoadingState2(true);
    }

    /**
     * Always shows the state panel: loading hides the retry button, while the error case shows it,
     * shows the error text and reports the error page exposure.
     */
    private void setLoadingState2(boolean loading) {
        stateView.setVisibility(VISIBLE);
        if (loading) {
            stateDescView.setText(getResources().getString(R.string.book_catalog_loading));
            stateButtonView.setVisibility(View.GONE);
        } else {
            stateButtonView.setVisibility(View.VISIBLE);
            stateDescView.setText(getResources().getString(R.string.book_no_catalog_error));
            reportErrorPageExposure();
        }
    }

    /**
     * 刷新目录
     */
    private void refreshCatalog() {
        // Checks run in order: NONE or LOADING shows loading, FAIL shows the error, no chapters
        // shows the error, otherwise the list is filled.
        WebTelvoViaDataModel.InitialState state = presenter.getInitialState();
        if (state == WebTelvoViaDataModel.InitialState.NONE || state == WebTelvoViaDataModel.InitialState.LOADING) {
            // 初始化加载中
            setLoadingState2(true);
            setListVisible(false);
            return;
        }

        if (state == WebTelvoViaDataModel.InitialState.FAIL) {
            // 目录加载失败
            setLoadingState2(false);
            setListVisible(false);
            return;
        }

        // The empty check uses the chapter list in both catalog types.
        if (!(presenter.getCatalogChapters() != null && presenter.getCatalogChapters().size() > 0)) {
            // 没有目录数据
            setLoadingState2(false);
            setListVisible(false);
            return;
        }

        // The catalog type is read only here, so a later change of type does not replace the
        // adapter.
        if (adapter == null) {
            WebTelvoViaDataModel.CatalogType catalogType = presenter.getCatalogType();
            // Volume mode: groups are volumes with chapters as children, and list-level load more
            // is turned off.
            if (catalogType == WebTelvoViaDataModel.CatalogType.PAGE_SELECTOR) {
                adapter = new WebTelvoViaAdapter(getContext());
                adapter.setPlayIconEnabled(true);
                catalogListView.setLoadingMoreEnabled(false);
                catalogListView.setNoMore(true);
                // Expanding a volume whose chapters are incomplete asks the presenter to refresh
                // it by the volume URL.
                catalogListView.setOnGroupExpandListener(groupPosition -> {
                    Object o = adapter.getGroup(groupPosition);
                    if (o instanceof WebTelvoVia) {
                        WebTelvoVia group = (WebTelvoVia) o;
                        if (!group.isComplete()) {
                            presenter.refreshCatalog(group.getUrl());
                        }
                    }
                });

                // The chapter URL serves as both cid and chapter URL; returning false lets the
                // list carry on with its default click handling.
                catalogListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
                    Object object = adapter.getChild(groupPosition, childPosition);
                    if (object instanceof WebNovelChapterInfo) {
                        WebNovelChapterInfo chapterInfo = (WebNovelChapterInfo) object;
                        if (callback != null) {
                            ChapterInfo chapter = new ChapterInfo();
                            chapter.setCid(chapterInfo.getUrl());
                            chapter.setChapterUrl(chapterInfo.getUrl());
                            callback.onClose();
                            callback.onItemSelected(chapter);
                        }
                    }
                    return false;
                });
            } else {
                // Flat mode: each chapter is a group row, so selection is handled by group clicks.
                adapter = new ChapterListAdapter(getContext());
                adapter.setPlayIconEnabled(true);
                catalogListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
                    Object object = adapter.getGroup(groupPosition);
                    if (object instanceof WebNovelChapterInfo) {
                        WebNovelChapterInfo chapterInfo = (WebNovelChapterInfo) object;
                        if (callback != null) {
                            ChapterInfo chapter = new ChapterInfo();
                            chapter.setCid(chapterInfo.getUrl());
                            chapter.setChapterUrl(chapterInfo.getUrl());
                            callback.onClose();
                            callback.onItemSelected(chapter);
                        }
                    }
                    return false;
                });
            }
            catalogListView.setAdapter(adapter);
            // The bridge is handed over right after the adapter is attached to the list.
            adapter.setReaderBridge(readerBridge);

            // 加载完成
            HashMap<String, String> map = new HashMap<>();
            // Sent once per adapter creation, with type "1" for volume mode and "0" for the flat
            // list.
            map.put("type", catalogType == WebTelvoViaDataModel.CatalogType.PAGE_SELECTOR ? "1" : "0");
            ReadReportHelper.reportEventDirect("web_novel_catalog_list_init_success", presenter.getReadBookInfo(), map);
        }

        // True only when hasCatalogData() is false, the same case in which the list is marked as
        // having no more to load; while it is false the list keeps the presenter's order.
        sortAscending = !presenter.hasCatalogData();
        if (adapter instanceof WebTelvoViaAdapter) {
            volumeList.clear();
            volumeList.addAll(presenter.getCatalogGroups());
            // Example: chapters 1, 2, 3 fully loaded with isAscendingOrder() false are shown as 3,
            // 2, 1.
            if (sortAscending && !presenter.isAscendingOrder()) {
                Collections.reverse(volumeList);
            }
            adapter.setItems(volumeList);
        } else if (adapter instanceof ChapterListAdapter) {
            chapterList.clear();
            chapterList.addAll(presenter.getCatalogChapters());
            if (sortAscending && !presenter.isAscendingOrder()) {
                Collections.reverse(chapterList);
            }
            adapter.setItems(chapterList);
        }
        catalogListView.setNoMore(!presenter.hasCatalogData());

        // Both flags are one-shot; when both are set, only the scroll to top happens and the
        // restore flag stays set.
        if (scrollToTopPending) {
            scrollToTopPending = false;
            catalogListView.setSelectedGroup(0);
        } else if (restorePending) {
            restorePending = false;
            // A negative result means the current chapter was not found, and nothing is selected.
            int currentGroup = adapter.findCurrentGroupPosition(true);
            if (currentGroup >= 0) {
                // Only volume mode expands the group, so that the current chapter row is visible.
                if (adapter instanceof WebTelvoViaAdapter) {
                    catalogListView.expandGroup(currentGroup);
                }
                catalogListView.setSelectedGroup(currentGroup);
            }
        }

        stateView.setVisibility(GONE);
        setListVisible(true);

        // Runs after sortAscending is updated, so sort icon visibility matches the new data.
        updateBookInfo();
    }

    @Override
    public void setReaderBridge(ReaderBridge readerBridge) {
        // The callback object is built once and reused on later calls; each change of the
        // presenter's catalog posts a refresh through the handler.
        super.setReaderBridge(readerBridge);
        presenter.setReaderBridge(readerBridge);

        if (presenter != null) {
            if (catalogCallback == null) {
                catalogCallback = new CatalogCallback() {
                    @Override
                    public void onCatalogChanged() {
                        handler.sendMessage(handler.obtainMessage(MSG_REFRESH));
                    }
                };
            }
            presenter.addCallback(catalogCallback);
        }
        // The scrollbar takes its style from the new bridge.
        applyScrollbarTheme(readerBridge);
    }

    @Override
    public void onLoadMore() {
        // Load more only delegates to the presenter.
        if (presenter != null) {
            presenter.registerCallback();
        }
    }

    @Override
    public void onCatalogReset() {
        if (catalogListView != null) {
            catalogListView.resetLoadingState();
        }
        requestRefresh();
    }

    @Override
    public void requestRefresh() {
        // Requests made while the view is not shown are dropped rather than queued.
        if (isShown()) {
            handler.sendMessage(handler.obtainMessage(MSG_REFRESH));
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyScrollbarTheme(readerBridge);
    }

    /**
     * 更新右侧滚动条主题。
     */
    protected void applyScrollbarTheme(ReaderBridge readerBridge) {
        // Does nothing without a list, a bridge or a thumb drawable in the style.
        if (catalogListView == null) {
            return;
        }
        if (readerBridge == null) {
            return;
        }

        FastScrollStyle scrollbarStyle = ((DalmeRiaSettingBridge) readerBridge).getReadSetting();
        if (scrollbarStyle == null || scrollbarStyle.thumbDrawable == null) {
            return;
        }

        // Android 10 及以上不通过反射修改快速滚动条。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return;
        }

        try {
            // Reaches the private fast scroller inside AbsListView, then its thumb view, and
            // applies the style's minimum size and drawable; any reflection failure is caught,
            // leaving the default scrollbar.
            Field mFastScroll = AbsListView.class.getDeclaredField("mFastScroll");
            mFastScroll.setAccessible(true);
            Object mFastScrollObj = mFastScroll.get(catalogListView);
            Class<?> mFastScrollCls = mFastScroll.getType();
            Field mThumbImage = mFastScrollCls.getDeclaredField("mThumbImage");
            mThumbImage.setAccessible(true);
            ImageView mImageView = (ImageView) mThumbImage.get(mFastScrollObj);
            if (mImageView != null) {
                mImageView.setMinimumWidth(scrollbarStyle.thumbWidth);
                mImageView.setMinimumHeight(scrollbarStyle.thumbHeight);
                mImageView.setImageDrawable(scrollbarStyle.thumbDrawable);
                mThumbImage.set(mFastScrollObj, mImageView);
            }
            // Same scroller object, now for its track view, which is made transparent so only the
            // thumb is drawn.
            mFastScroll = AbsListView.class.getDeclaredField("mFastScroll");
            mFastScrollCls = mFastScroll.getType();
            Field mTrackImage = mFastScrollCls.getDeclaredField("mTrackImage");
            mTrackImage.setAccessible(true);
            ImageView trackImageView = (ImageView) mTrackImage.get(mFastScrollObj);
            Drawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
            if (trackImageView != null) {
                trackImageView.setImageDrawable(transparentDrawable);
                mTrackImage.set(mFastScrollObj, trackImageView);
            }
        } catch (Exception e) {
            // ignore.
        }
    }

    /**
     * Wraps the reader's presenter in a setting bridge, marks the current chapter for restoring
     * and refreshes right away instead of through the handler.
     */
    public void attachReader(DalmeRia reader) {
        if (reader != null) {
            ReaderBridge readerBridge = new DalmeRiaSettingBridge(reader.getPresenter(), null);
            setReaderBridge(readerBridge);
        }
        restorePending = true;
        updateBookInfo();
        refreshCatalog();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_REFRESH) {
            refreshCatalog();
        }
    }

    protected void setListVisible(boolean visible) {
        // INVISIBLE keeps the list's layout space while the state panel is shown.
        catalogListView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Empty name or author leave the previous text in place; the cover URL is passed on as is.
     */
    protected void updateBookInfo() {
        if (presenter == null) {
            return;
        }
        ReadBookInfo readBookInfo = presenter.getReadBookInfo();
        if (readBookInfo == null) {
            return;
        }

        String bookName = readBookInfo.getBookName();
        if (!TextUtils.isEmpty(bookName)) {
            bookNameView.setText(bookName);
        }

        String coverUrl = readBookInfo.getImageUrl();
        setBookCover(coverUrl);

        String author = readBookInfo.getAuthor();
        if (!TextUtils.isEmpty(author)) {
            authorNameView.setText(author);
        }

        // The sort icon shows only when the catalog is fully loaded and the adapter holds items.
        boolean hasCatalog = sortAscending && adapter != null && !adapter.isEmpty();
        sortIconView.setVisibility(hasCatalog ? VISIBLE : GONE);
        boolean ascending = presenter.isAscendingOrder();
        setSortIconState(ascending);
    }

    @Override
    public void onClick(View v) {
        // The retry button first checks the network and shows a toast without it; the reload then
        // proceeds only when ClickUtils.isFastClick() returns true.
        if (v.getId() == R.id.tv_state_button) {
            if (!NetworkUtil.isNetworkAvailable()) {
                ServiceLocator.get(ToastService.class).showToast(getContext().getString(R.string.net_error));
                return;
            }
            if (ClickUtils.isFastClick()) {
                setLoadingState2(true);
                setListVisible(false);
                presenter.loadCatalog();
            }
        }
    }

    /**
     * With no callback set, chapter taps do nothing beyond the list's own handling.
     */
    public void setCatalogActionCallback(CatalogActionCallback callback) {
        this.callback = callback;
    }
}
