/*
 * Drives the web novel catalog panel through one message: requestRefresh and onCatalogShow send
 * message 1 to a WeakHandler. handleMessage reads the presenter's load state and shows the loading
 * view, the error view or the chapter list. The adapter is created on the first message that finds
 * chapters and reused afterward; each later message refills chapterItems or volumeItems in place
 * and hands it to the adapter. Two one-shot flags carry intent into that next message: a sort
 * click asks for a jump to the top, and showing the catalog asks to reveal the current chapter.
 */
package com.norveza.novel.platform.reader.catalog.webnovel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.bean.WebTelvoVia;
import com.norveza.android.reader.bean.WebNovelChapterInfo;
import com.norveza.android.reader.model.webnovel.WebTelvoViaDataModel;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.novel.platform.reader.catalog.base.BaseCatalogAdapter;
import com.norveza.novel.platform.reader.catalog.base.BaseTelvoViaView;
import com.norveza.novel.platform.reader.catalog.base.ExpandableCatalogListView;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;
import com.norveza.novel.platform.reader.setting.FastScrollStyle;
import com.norveza.novel.platform.reader.setting.WeakHandler;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.NetworkUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.reader2.UserInfo2;
import lx.ReaderBridge;
import locator.ServiceLocator;
import app.service.api.AdService;

/**
 * Web novel catalog. It shows a state view while loading or on failure. Once chapters exist it
 * builds either WebTelvoViaAdapter (groups with child chapters) or a flat ChapterListAdapter,
 * chosen by the presenter's catalog type.
 */
public class WebTelvoViaView extends BaseTelvoViaView implements CatalogView, ExpandableCatalogListView.OnLoadMoreListener, View.OnClickListener, WeakHandler.MessageListener {
    protected ExpandableCatalogListView listView;
    private TextView stateDescView;
    private TextView stateButton;
    protected WebTelvoViaPresenter presenter;
    protected BaseCatalogAdapter adapter;
    protected Handler handler;
    /**
     * True when the presenter reports no catalog data. In that case this view reverses the lists
     * itself for descending order, and the sort icon may be shown.
     */
    private boolean needReverse;
    /**
     * Set by a sort click and cleared by the next message, which selects the first group.
     */
    private boolean pendingScrollTop;
    /**
     * Set when the catalog is shown and cleared by the next message, which selects the current
     * chapter. A pending scroll to top takes precedence and leaves this flag set.
     */
    private boolean pendingExpandCurrent;

    public WebTelvoViaView(Context context) {
        super(context);
        initViews();
    }

    public WebTelvoViaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    // 分页分组展开时，未加载的分页需要请求章节数据
    void onCatalogGroupExpand(WebTelvoVia catalog, int groupPosition) {
        // A group whose chapters are incomplete asks the presenter to load them by the group's
        // url; a complete group just expands.
        if (!catalog.isComplete()) {
            presenter.refreshCatalog(catalog.getUrl());
        }
    }

    // 点击章节跳转阅读并上报，之后关闭目录
    void onChapterClick(WebNovelChapterInfo chapter, int position) {
        if (presenter != null) {
            // The chapter url serves as the chapter id passed to the presenter.
            CatalogInfo catalogInfo = new CatalogInfo();
            catalogInfo.setChapterId(chapter.getUrl());
            catalogInfo.setChapterName(chapter.getTitle());
            catalogInfo.setChapterIndex(chapter.getIndex());
            presenter.selectChapter(catalogInfo);
            // Any exception while building or sending the click report is dropped. closeCatalog
            // runs even when there is no presenter.
            try {
                HashMap<String, String> param = new HashMap<>();
                param.put("chapter_id", chapter.getUrl());
                param.put("click_position", String.valueOf(position));
                param.put("book_id", presenter.getReadBookInfo().getBookId());
                param.put("book_type", ReaderStatUtils.getBookTypeName(presenter.getReadBookInfo()));
                param.putAll(ReaderStatUtils.buildStatParams(presenter.getReadBookInfo()));
                ReadReportHelper.sendEvent("catalog_cl_chapter", param);
            } catch (Exception e) {

            }
        }
        closeCatalog();
    }

    private void initViews() {
        // The handler and presenter are created first because the rest of the view, including the
        // sort click and message handling, uses them.
        handler = new WeakHandler(this);
        presenter = new WebTelvoViaPresenter();
        presenter.setCatalogView(this);
        setCatalogViewPresenter(presenter);
        // The sort icon starts hidden; updateBookInfo later shows it only for a non-empty list
        // that this view reverses itself.
        sortIconView.setVisibility(View.GONE);

        listView = new ExpandableCatalogListView(getContext());
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setLoadingListener(this);
        setCatalogListView(listView);
        // Enabling fast scroll is wrapped, so a failure leaves the list without fast scroll
        // instead of breaking setup.
        try {
            listView.setFastScrollEnabled(true);
        } catch (Exception e) {
        }

        View stateView = LayoutInflater.from(getContext()).inflate(R.layout.layout_base_catalog_state_view, null);
        setCatalogStateView(stateView);
        ImageView stateIconView = stateView.findViewById(R.id.iv_state_icon);
        stateDescView = stateView.findViewById(R.id.iv_state_desc);
        stateButton = stateView.findViewById(R.id.tv_state_button);
        stateButton.setOnClickListener(this);
        // Groups are collapsed before the order flips, so expanded positions do not carry over to
        // different groups in the reversed list. The flag makes the next message select the top.
        sortIconView.setOnClickListener(v -> {
            pendingScrollTop = true;
            if (listView != null && adapter instanceof WebTelvoViaAdapter) {
                WebTelvoViaAdapter webTelvoViaAdapter = (WebTelvoViaAdapter) adapter;
                if (webTelvoViaAdapter.groups != null) {
                    for (int i = 0; i < adapter.getItems().size(); i++) {
                        listView.collapseGroup(i);
                    }
                }
            }
            boolean isAsc = presenter.isAscendingOrder();
            presenter.setSortAscending(!isAsc);
            try {
                HashMap<String, String> param = new HashMap<>();
                // The reported value is the new order: an ascending list before the click reports
                // "desc".
                param.put("sort", isAsc ? "desc" : "asc");
                param.put("book_id", presenter.getReadBookInfo().getBookId());
                param.put("book_type", ReaderStatUtils.getBookTypeName(presenter.getReadBookInfo()));
                param.putAll(ReaderStatUtils.buildStatParams(presenter.getReadBookInfo()));
                ReadReportHelper.sendEvent("catalog_cl_sort", param);
            } catch (Exception e) {

            }
        });
        // The view starts in the loading state until the first message finds chapters.
        showStateView(true);
    }

    @Override
    public void onLoadMore() {
        if (presenter != null) {
            // A load-more request from the list is handed to the presenter's registerCallback.
            presenter.registerCallback();
        }
    }

    @Override
    public void onCatalogReset() {
        if (listView != null) {
            // Clears the list's load-more state before rebuilding, then refreshes.
            listView.resetLoadingState();
        }
        requestRefresh();
    }

    @Override
    public void requestRefresh() {
        // Refreshes are skipped while the view is not shown. onCatalogShow sends the same message
        // unconditionally, so a hidden catalog catches up when it opens.
        if (isShown()) {
            Message message = handler.obtainMessage();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onCatalogShow() {
        super.onCatalogShow();
        // Asks the next message to select the current chapter.
        pendingExpandCurrent = true;
        updateBookInfo();
        handler.sendMessage(handler.obtainMessage(1));
        try {
            String bookId = presenter.getReadBookInfo().getBookId();
            HashMap<String, String> param = new HashMap<>();
            param.put("book_id", bookId);
            param.put("book_type", ReaderStatUtils.getBookTypeName(presenter.getReadBookInfo()));
            param.putAll(ReaderStatUtils.buildStatParams(presenter.getReadBookInfo()));
            // The VIP and login flags are added only when the presenter has a catalog config.
            UserInfo2 catalogConfig = presenter.getCatalogConfig();
            if (catalogConfig != null) {
                param.put("is_vip_user", catalogConfig.isVip() ? "1" : "0");
                param.put("is_login_user", catalogConfig.isLoggedIn() ? "1" : "0");
            }

            ReadReportHelper.sendEventAsync("menu_cl_catalog_expose", param);
        } catch (Exception e) {

        }
    }

    @Override
    public void handleMessage(Message message) {
        // Only message 1 is handled; it rebuilds the whole panel from the presenter's state.
        if (message.what != 1) {
            return;
        }

        WebTelvoViaDataModel.InitialState initialState = presenter.getInitialState();
        // NONE and LOADING both show the loading text; FAIL and an empty chapter list show the
        // error text with the retry button. Each of these cases hides the list and stops.
        if (initialState == WebTelvoViaDataModel.InitialState.NONE) {
            showStateView(true);
            setFooterVisible(false);
            return;
        }
        if (initialState == WebTelvoViaDataModel.InitialState.LOADING) {
            showStateView(true);
            setFooterVisible(false);
            return;
        }
        if (initialState == WebTelvoViaDataModel.InitialState.FAIL) {
            showStateView(false);
            setFooterVisible(false);
            return;
        }

        List<WebNovelChapterInfo> catalogChapters = presenter.getCatalogChapters();
        if (catalogChapters == null || catalogChapters.size() <= 0) {
            showStateView(false);
            setFooterVisible(false);
            return;
        }

        // The adapter type is fixed by the catalog type seen on the first message that finds
        // chapters, and it is kept for the view's lifetime. PAGE_SELECTOR gets grouped rows with
        // expand and child-click handling and no load-more; other types get flat rows handled by
        // group clicks.
        if (adapter == null) {
            WebTelvoViaDataModel.CatalogType type = presenter.getCatalogType();
            if (type == WebTelvoViaDataModel.CatalogType.PAGE_SELECTOR) {
                adapter = new WebTelvoViaAdapter(getContext());
                listView.setLoadingMoreEnabled(false);
                listView.setNoMore(true);
                listView.setOnGroupExpandListener(new WebNovelGroupExpandListener(this));
                listView.setOnChildClickListener(new WebNovelChildClickListener(this));
            } else {
                adapter = new ChapterListAdapter(getContext());
                listView.setOnGroupClickListener(new WebNovelGroupClickListener(this));
            }
            listView.setAdapter(adapter);
            // The bridge is passed before setItems below, because ChapterListAdapter.setItems
            // searches for the current chapter using the book info taken from it.
            adapter.setReaderBridge(readerBridge);

            HashMap<String, String> map = new HashMap<>();
            map.put("type", type == WebTelvoViaDataModel.CatalogType.PAGE_SELECTOR ? "1" : "0");
            ReadReportHelper.reportEventDirect("web_novel_catalog_list_init_success", presenter.getReadBookInfo(), map);
        }

        // Recomputed on every message, so the reversal and the sort icon follow the presenter's
        // latest data state.
        needReverse = !presenter.hasCatalogData();
        if (adapter instanceof WebTelvoViaAdapter) {
            // The lists are cleared and refilled in place, because the adapter keeps a reference
            // to the same list. When needReverse is true and the order is descending, the
            // presenter's order is reversed here; otherwise it is used as given.
            chapterItems.clear();
            chapterItems.addAll(presenter.getCatalogGroups());
            if (needReverse && !presenter.isAscendingOrder()) {
                Collections.reverse(chapterItems);
            }
            adapter.setItems(chapterItems);
        } else if (adapter instanceof ChapterListAdapter) {
            volumeItems.clear();
            volumeItems.addAll(presenter.getCatalogChapters());
            if (needReverse && !presenter.isAscendingOrder()) {
                Collections.reverse(volumeItems);
            }
            adapter.setItems(volumeItems);
        }
        // The list reports no more pages when the presenter has no catalog data.
        listView.setNoMore(!presenter.hasCatalogData());

        // After a sort, the first group is selected. In the grouped catalog, the group holding the
        // current chapter is also expanded, found with fuzzy matching enabled.
        if (pendingScrollTop) {
            pendingScrollTop = false;
            listView.setSelectedGroup(0);
            int groupPosition = adapter.findCurrentGroupPosition(true);
            if (groupPosition >= 0 && adapter instanceof WebTelvoViaAdapter) {
                listView.expandGroup(groupPosition);
            }
        } else if (pendingExpandCurrent) {
            pendingExpandCurrent = false;
            if (adapter instanceof WebTelvoViaAdapter) {
                Pair<Integer, Integer> position = ((WebTelvoViaAdapter) adapter).findCurrentPosition(true);
                if (position.first >= 0 && position.second >= 0) {
                    listView.expandGroup(position.first);
                    listView.setSelectedChild(position.first, position.second, true);

                }
            } else if(adapter instanceof ChapterListAdapter){
                int groupPosition = adapter.findCurrentGroupPosition(true);
                if (groupPosition >= 0) {
                    listView.setSelectedGroup(groupPosition);
                }
            }
        }
        // Reaching this point means chapters are showing: the state view is hidden, the list is
        // shown, and the header is refreshed with the current sort state.
        stateContainer.setVisibility(View.GONE);
        setFooterVisible(true);
        updateBookInfo();
    }

    /**
     * Backing lists reused across refreshes; the one matching the adapter type is handed to the
     * adapter, which keeps it.
     */
    List<WebTelvoVia> chapterItems = new ArrayList<>();
    List<WebNovelChapterInfo> volumeItems = new ArrayList<>();

    protected void applyFastScrollDrawable(ReaderBridge readerBridge) {
        if (listView == null) {
            return;
        }
        // The bridge must be a DalmeRiaSettingBridge; its read setting supplies the thumb drawable
        // and size.
        FastScrollStyle scrollStyle = ((DalmeRiaSettingBridge) readerBridge).getReadSetting();
        if (scrollStyle == null) {
            return;
        }
        Drawable thumbDrawable = scrollStyle.thumbDrawable;
        if (thumbDrawable == null) {
            return;
        }

        // From Android 10 (API 29) on, the default scroller is left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return;
        }
        // Reflection on AbsListView's private fast scroller sets the thumb image, its minimum size
        // and a transparent track. Any missing field or failed access is dropped and leaves the
        // default look.
        try {
            Field fafsctScrollField = AbsListView.class.getDeclaredField("mFastScroll");
            fafsctScrollField.setAccessible(true);
            Object fastScrollObject = fafsctScrollField.get(listView);

            Field imageViewField = fafsctScrollField.getType().getDeclaredField("mThumbImage");
            imageViewField.setAccessible(true);
            ImageView imageView = ((ImageView) imageViewField.get(fastScrollObject));
            if (imageView != null) {
                imageView.setMinimumWidth(scrollStyle.thumbWidth);
                imageView.setMinimumHeight(scrollStyle.thumbHeight);
                imageView.setImageDrawable(thumbDrawable);
                imageViewField.set(fastScrollObject, imageView);
            }

            Field trackImageViewField = AbsListView.class.getDeclaredField("mFastScroll").getType().getDeclaredField("mTrackImage");
            trackImageViewField.setAccessible(true);
            ImageView trackImageView = ((ImageView) trackImageViewField.get(fastScrollObject));
            Drawable trackDrawable = new ColorDrawable(Color.TRANSPARENT);
            if (trackImageView != null) {
                trackImageView.setImageDrawable(trackDrawable);
                trackImageViewField.set(fastScrollObject, trackImageView);
            }
        } catch (Exception e) {

        }
    }

    protected void setFooterVisible(boolean isVisible) {
        // Shows or hides the list container; callers pair hiding it with showStateView.
        listContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    protected void showStateView(boolean isLoading) {
        stateContainer.setVisibility(View.VISIBLE);
        // Loading hides the retry button. The error state shows it and reports the error page
        // exposure each time it is shown.
        if (isLoading) {
            stateDescView.setText(getResources().getString(R.string.book_catalog_loading));
            stateButton.setVisibility(View.GONE);
        } else {
            stateButton.setVisibility(View.VISIBLE);
            stateDescView.setText(getResources().getString(R.string.book_no_catalog_error));

            reportErrorPageExposure();
        }
    }

    protected void updateBookInfo() {
        if (presenter == null) {
            return;
        }
        ReadBookInfo readBookInfo = presenter.getReadBookInfo();
        if (readBookInfo == null) {
            return;
        }

        String bookName = readBookInfo.getBookName();
        // An empty book name or author leaves the previous text in place, while the cover is set
        // even if its url is empty.
        if (!TextUtils.isEmpty(bookName)) {
            bookNameView.setText(bookName);
        }

        String cover = readBookInfo.getImageUrl();
        setBookCover(cover);

        String author = readBookInfo.getAuthor();
        if (!TextUtils.isEmpty(author)) {
            authorNameView.setText(author);
        }

        ChapterInfo chapterInfo = readBookInfo.getCurChapter();
        // With no current chapter or an empty chapter name, the line shows the prefix alone.
        if (chapterInfo == null || TextUtils.isEmpty(chapterInfo.getChapterName())) {
            catalogDescView.setText("正在阅读·");
        } else {
            String name = chapterInfo.getChapterName();
            catalogDescView.setText("正在阅读·" + name);
        }

        // The sort icon shows only when this view reverses lists itself and the adapter has rows;
        // its state follows the presenter's order.
        sortIconView.setVisibility(needReverse && adapter != null && !adapter.isEmpty() ? View.VISIBLE : View.GONE);
        setSortIconState(presenter.isAscendingOrder());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_state_button) {
            // Without a network only a toast is shown; nothing is reloaded or reported.
            if (!NetworkUtil.isNetworkConnected()) {
                ServiceLocator.get(AdService.class).showToast(getContext().getString(R.string.net_error));
                return;
            }
            // The reload runs only when ClickUtils.isFastClick returns true; the reload report is
            // sent in either case.
            if (ClickUtils.isFastClick()) {
                showStateView(true);
                setFooterVisible(false);
                presenter.loadCatalog();
            }

            try {
                HashMap<String, String> param = new HashMap<>();
                param.put("book_id", presenter.getReadBookInfo().getBookId());
                param.put("book_type", ReaderStatUtils.getBookTypeName(presenter.getReadBookInfo()));
                ReadReportHelper.sendEvent("reload_catalog", param);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void setReaderBridge(ReaderBridge readerBridge) {
        // The bridge goes to the base view, to the presenter and to the fast-scroll styling.
        super.setReaderBridge(readerBridge);
        presenter.setReaderBridge(readerBridge);
        applyFastScrollDrawable(readerBridge);
    }

    @Override
    public void applySkinColors() {
        // Skin changes reapply the thumb drawable and rebind every row, so bindItemView picks up
        // the new colours and font.
        super.applySkinColors();
        applyFastScrollDrawable(readerBridge);
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }
}
