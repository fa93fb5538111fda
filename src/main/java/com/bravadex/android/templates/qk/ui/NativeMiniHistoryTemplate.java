/*
 * Provides the "NativeReadHis" template: a card with no title whose view fetches reading history
 * over the bridge and shows either a single-book widget or a horizontal list. updateBooks picks
 * the layout: a single book while the LifecycleService is not visible goes to the widget;
 * otherwise the list gets a coin placeholder when visible, is cut to five entries, and ends with a
 * more placeholder. History is fetched on the first setTemplateData, on the next one after
 * refresh(), and on every resume. Exposures and clicks go to EventService and ErrorHandler, and
 * child views are re-themed only when night mode changes.
 */
package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateLifecycleListener;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.data.NativeOneRowMultiBookList;
import com.bravadex.android.templates.qk.ui.view.OneHistoryWidget;
import com.bravadex.android.templates.ui.BookTemplateView;
import com.bravadex.android.templates.utils.BridgeHelper;
import com.bravadex.android.templates.utils.ClickTracker;
import com.bririlin.browser.R;
import com.norveza.platform.framework.api.router.RouterApi;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.recycler.SpacingItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import binder.AudioBinderInterface;
import logging.Logger2;
import attach.ViewAttachRegistry;
import locator.ServiceLocator;
import app.service.api.EventService;
import app.service.api.LifecycleService;
import stat.ErrorHandler;

/**
 * 极简历史记录卡片模板
 * 特点：无标题，直接展示历史书
 * 布局：单条历史时展示单本卡片，多条时展示横向滚动的列表
 */
public class NativeMiniHistoryTemplate extends BaseTemplate<TemplateContainerData<NativeOneRowMultiBookList>> {

    @NonNull
    @Override
    public Object getTemplateType() {
        return "NativeReadHis";
    }

    @Override
    protected TemplateView createTemplateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The inflater's context is wrapped through ViewAttachRegistry before the view is built.
        return new NativeMiniHistoryView(ViewAttachRegistry.wrapContext(inflater.getContext()));
    }

    public static class NativeMiniHistoryView extends BookTemplateView implements TemplateLifecycleListener, AudioBinderInterface {

        private OneHistoryWidget historyWidget;

        private ImageView backgroundImage;
        /**
         * True until the first setTemplateData call starts a history fetch.
         */
        private boolean needsDataLoad = true;

        /**
         * Set by refresh(); the next setTemplateData fetches again and clears it.
         */
        private boolean pendingRefresh;

        /**
         * Holds 2 or 3 (3 for night) once createContentView has run, so onThemeChanged can skip
         * re-theming children when the mode has not changed.
         */
        private int lastThemeMode = 1; // 主题模式缓存

        private LinearLayout listContainer;

        public NativeMiniHistoryView(@NonNull Context context) {
            super(context);
        }

        /**
         * Static and given the view explicitly, because the bridge callbacks pass the view in; it
         * inserts placeholders into the list it receives, so that list must accept add.
         */
        public static void updateBooks(NativeMiniHistoryView mview, List<Books> books) {
            // Null or empty history hides the whole template.
            if (books == null || books.size() == 0) {
                mview.hideTemplate();
            } else {

                // The background image stays visible from creation until history with at least one
                // book arrives.
                mview.backgroundImage.setVisibility(GONE);
                mview.show();

                TemplateContainerData<NativeOneRowMultiBookList> containerData = mview.getContainerData();
                if (containerData != null && !TextUtils.isEmpty(containerData.getPageName())
                        && !TextUtils.isEmpty(containerData.getPageKey())) {
                    EventService eventService = ServiceLocator.getService(EventService.class);
                    if (eventService != null) {
                        HashMap<String, String> param = new HashMap<>();
                        param.put("page_key", containerData.getPageKey());
                        param.put("module_id", containerData.getModuleId());
                        param.put("module_name", containerData.getModuleName());
                        param.put("template", containerData.getTemplateName());
                        Map<String, String> otherParam = containerData.getStatParams();
                        if (otherParam != null && otherParam.size() > 0) {
                            param.putAll(otherParam);
                        }
                        String pageName = containerData.getPageName();
                        eventService.trackExposure(pageName, pageName, "history_template_expose", param);
                    }
                }

                boolean visible = ServiceLocator.requireService(LifecycleService.class).isVisible();

                // Example: not visible with 1 book uses the single widget; visible with 1 book
                // gives the list [coin, book, more]; visible with 6 books gives 7 after the coin
                // insert, cut to coin plus 4 books, then more, for 6 entries.
                if (!visible && books.size() == 1) {
                    mview.historyWidget.setVisibility(VISIBLE);
                    mview.listContainer.setVisibility(GONE);
                    mview.historyWidget.setData(books.get(0));
                } else {
                    // "-998" 为金币入口占位项，"-999" 为更多入口占位项
                    if (visible) {
                        Books b = new Books();
                        b.setBookId("-998");
                        books.add(0, b);
                    }

                    mview.historyWidget.setVisibility(GONE);
                    mview.listContainer.setVisibility(VISIBLE);

                    if (books.size() > 5) {
                        // subList returns a view, so the add below also inserts into the
                        // underlying list at index 5.
                        books = books.subList(0, 5);
                    }

                    Books b = new Books();
                    b.setBookId("-999");
                    books.add(b);

                    // The list therefore holds between 2 and 6 entries, always ending with the
                    // more placeholder.
                    mview.listWidget.setData(books);
                }
            }

        }


        /**
         * Same mapping as createContentView: 3 for night, 2 otherwise.
         */
        private int getThemeMode() {
            boolean isNight = SkinHelper.isNightMode(getContext());
            if (isNight) {
                return 3;
            }
            return 2;
        }

        @Override
        public void onBookExposed(Books book, int position) {
            // The hasExposed flag sits on each Books object; updateBooks makes new placeholders on
            // every fetch, so the more entry is reported once per fetch.
            if (book != null && TextUtils.equals(book.getBookId(), "-999") && !book.hasExposed()) {
                book.setHasExposed(true);
                TemplateContainerData<NativeOneRowMultiBookList> containerData = getContainerData();
                if (containerData == null || TextUtils.isEmpty(containerData.getPageName())
                        || TextUtils.isEmpty(containerData.getPageKey())) {
                    return;
                }
                EventService eventService = ServiceLocator.getService(EventService.class);
                if (eventService == null) {
                    return;
                }
                HashMap<String, String> param = new HashMap<>();
                param.put("page_key", containerData.getPageKey());
                param.put("module_id", containerData.getModuleId());
                param.put("module_name", containerData.getModuleName());
                param.put("template", containerData.getTemplateName());
                Map<String, String> otherParam = containerData.getStatParams();
                if (otherParam != null && otherParam.size() > 0) {
                    param.putAll(otherParam);
                }
                String pageName = containerData.getPageName();
                eventService.trackExposure(pageName, pageName, "history_entry_expose", param);
            }

            // Exposure of the coin placeholder stops the LifecycleService and returns, so it is
            // never reported as a book.
            if (book != null && TextUtils.equals(book.getBookId(), "-998") && !book.hasExposed()) {
                book.setHasExposed(true);

                ServiceLocator.requireService(LifecycleService.class).onStop();

                return;
            }

            // Each real book is reported once; the more placeholder reaches this point after its
            // own event and is skipped here.
            if (book != null && !TextUtils.equals(book.getBookId(), "-999") && !book.hasExposed()) {
                book.setHasExposed(true);
                ErrorHandler.reportExpose(getContainerData(), position, book);
            }
        }

        @Override
        protected void onBookClick(Books book, int position) {
            if (book == null) {
                return;
            }
            String scheme = book.getScheme();
            // A book with a scheme opens through the router with the BOOKSTORE_HISTORY origin; one
            // without a scheme is passed to ClickTracker along with the sub-module name.
            if (!TextUtils.isEmpty(scheme)) {
                RouterApi.From from = RouterApi.From.BOOKSTORE_HISTORY;
                if (TextUtils.isEmpty(scheme)) {
                    Logger2.log("RouterHelper", "open",
                            "param scheme is null.");
                } else {
                    RouterApi routerApi =
                            ServiceLocator.getService(RouterApi.class);
                    if (routerApi != null) {
                        routerApi.openScheme(scheme, from);
                    }
                }
            } else {
                ClickTracker.handleClick(
                        getContainerData(), getSubModuleName(), book, null,
                        position, false);
            }
            // The click is reported on both paths, even when no router was found.
            ErrorHandler.reportClick(getContainerData(), position, book);
        }

        public void onRelease() {

        }

        @Override
        public void createContentView(Context context) {
            // Seeds the theme cache so the first onThemeChanged only re-themes children if the
            // mode differs from the one at creation.
            lastThemeMode = SkinHelper.isNightMode(context) ? 3 : 2;
            setTitleBarData(null);


            //外层margin
            int moduleMargin = dp2px(12);
            // 12 dp above and 4 dp below the module, with no side margin.
            setContainerMargin(0, moduleMargin, 0, dp2px(4));

            //背景图
            backgroundImage = new ImageView(context);
            // The 60dp height and 4.5dp top margin match the "more" entry view.
            ViewGroup.MarginLayoutParams lp1 = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, dp2px(60));
            lp1.rightMargin = dp2px(12);
            lp1.leftMargin = dp2px(12);
            lp1.topMargin = dp2px(4.5f);
            backgroundImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.qk_mini_history_bg, null));
            backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
            backgroundImage.setLayoutParams(lp1);
            // Index 0 places the image beneath the wrapper's other children.
            wrapperView.addView(backgroundImage, 0);

            //只剩一条历史记录的时候
            historyWidget = new OneHistoryWidget(context);
            // 71 dp tall with the same 12 dp side margins as the module.
            FrameLayout.LayoutParams si = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dp2px(71));
            si.leftMargin = moduleMargin;
            si.rightMargin = moduleMargin;
            historyWidget.setLayoutParams(si);
            addContentView(-1, historyWidget, 0, 0, 0, 0);
            // Starts hidden; updateBooks shows it only for the single-book case.
            historyWidget.setVisibility(View.GONE);

            historyWidget.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                   // The widget shows one book, so its click always reports position 0.
                   onBookClick(historyWidget.getBook(), 0);
                }
            });

            //多条历史记录或展示金币入口的时候

            listContainer = new LinearLayout(context);
            listContainer.setOrientation(LinearLayout.HORIZONTAL);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            listContainer.setLayoutParams(layoutParams);
            addContentView(-1, listContainer,0,0,0,0);

            //ListWidget
            setItemCreator(new MiniHistoryItemCreator(this));
            // Horizontal and not reversed, so the coin placeholder is leftmost and the more entry
            // rightmost.
            listWidget.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            SpacingItemDecoration decoration = new SpacingItemDecoration();
            // 4 dp between items and the 12 dp module margin on the sides.
            decoration.setRowSpacing(dp2px(4));
            decoration.setSideMargin(moduleMargin);
            decoration.setIncludeEdges(false, true);
            listWidget.setSpacing(decoration);
            listWidget.enableForceScroll();

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Registering for lifecycle events lets onResume fetch history again.
            getContainer().addLifecycleListener(this);
            listContainer.addView(listWidget, lp);
        }

        public void onDestroy() {

        }

        @Override
        public void refresh() {
            // Only marks a fetch as pending; nothing is loaded until the next setTemplateData.
            pendingRefresh = true;
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
            // Every resume fetches history, whatever the needsDataLoad and pendingRefresh flags
            // hold.
            BridgeHelper.call("getBooksHistory", book -> updateBooks(this, book), null);
        }

        @Override
        public void setTemplateData(@NonNull Object data, int position) {
            NativeOneRowMultiBookList containerData = (NativeOneRowMultiBookList) data;

            // The data passed in is not displayed; the flags only decide whether to start a bridge
            // fetch.
            if (needsDataLoad || pendingRefresh) {
                needsDataLoad = false;
                pendingRefresh = false;

                BridgeHelper.call("getBooksHistory", book -> updateBooks(this, book), null);
            }
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();

            int currentThemeMode = getThemeMode();
            // The list and single widget are re-themed only when night mode has actually changed
            // since the last call.
            if (currentThemeMode != lastThemeMode) {
                if (listWidget != null) {
                    listWidget.onThemeChanged();
                }
                if (historyWidget != null) {
                    historyWidget.onThemeChanged();
                }
            }
            // Updated on every call, so later calls compare against the mode seen most recently.
            lastThemeMode = currentThemeMode;
        }
    }
}
