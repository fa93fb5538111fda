/*
 * Builds a bookstore tab page around a template container, whose repository points either at a
 * per-page degrade URL or at the regular render endpoint. The constructor runs loadTemplateData to
 * build the repository and container, styles the container, wires its callbacks and registers the
 * page with the service and observer registries, and onPageDestroy removes those registrations.
 * Data loads lazily on the first setSelectedState call. Login changes rebuild the repository and
 * reload, while avatar uploads reload only after that first load. Load steps are timed through the
 * shared BookStoreNativePagePerformanceStat instance, and the container's state-view callbacks
 * have empty bodies here.
 */
package com.alrivik.feature.readingcenter.novel.bookstore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.BizToolsOptions;
import com.bravadex.android.template.core.TemplateContainer;
import com.bravadex.android.template.core.TemplateViewConfig;
import com.bravadex.android.templates.qk.FooterLoadingLayout;
import com.bravadex.android.templates.qk.HeaderLoadingLayout;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.user.NovelUserIdRepository;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.readingcenter.novel.BaseNovelPage;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import config.ConfigHelper;
import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;
import app.reach.ReachEventReporter;
import app.search3.SearchPageView;
import app.novel.server.ServerUrls;
import app.template.client.TemplateClient;
import q8.StateHandler;
import touch.intercept.TouchInterceptProvider;
import touch.intercept.TouchRegionInterceptor;
import util.DimenUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 书城虚拟页面
 */

@SuppressLint("ViewConstructor")
public class BookStoreNativePage extends BaseNovelPage implements NovelTabView, StateHandler, BookStoreState.BookItemCreator, AccountManagerApi.UploadResultListener {

    /**
     * Kept so loadTemplateData can run again after a login change and still create or configure
     * the container.
     */
    private final Context context;
    /**
     * Created by the first loadTemplateData call, which runs in the constructor; later calls keep
     * this instance and only replace its repository.
     */
    private TemplateContainer templateContainer;
    //判断是否加载过
    private boolean loaded = false;
    //顶部偏移高度
    private int contentMarginTop;
    /**
     * Found by walking up the view parents; while it is null, setSelectedState posts that lookup
     * to the UI thread.
     */
    private TouchInterceptProvider touchContainer;
    /**
     * A single interceptor instance is handed to whichever provider is found, on every selection.
     */
    private final TouchRegionInterceptor touchInterceptor = new TouchRegionInterceptor();
    private BookStorePageView pageHost;
    private boolean hasPendingLoad = false;
    private int reloadCount = 0;
    private final NovelTabInfo tabInfo;

    /**
     * Set true by setSelectedState and cleared by onPageResume2; getSelectedState reports it.
     */
    private boolean selected = false;
    /**
     * Checked together with the tab tag before a performance trace is started.
     */
    private boolean firstLoadPending = true;

    public BookStoreNativePage(@NonNull Context context, NovelTabInfo tabInfo, boolean showSearchBox, BookStorePageView pHost) {
        super(context);
        this.context = context;
        // pageHost and tabInfo must be assigned before loadTemplateData, which reads both to build
        // the URL and the tracking parameters.
        pageHost = pHost;
        this.tabInfo = tabInfo;
        // Creates templateContainer, so every container call below depends on this running first.
        loadTemplateData();
        templateContainer.setHeaderLayout(new HeaderLoadingLayout(SkinHelper.getSkinContext(context)));
        templateContainer.setFooterLayout(new FooterLoadingLayout(SkinHelper.getSkinContext(context)));
        templateContainer.setStateHandler(this);
        templateContainer.enableStateView();
        templateContainer.setBackgroundColor(getContainerBgColor());
        // isEnableNewTemplateContainerStyle returns true, so the day and night card styles below
        // are applied.
        if (isEnableNewTemplateContainerStyle()) {
            TemplateViewConfig templateViewConfig = new TemplateViewConfig();
            templateViewConfig.setDayStyle(getTemplateViewDayStyle());
            templateViewConfig.setNightStyle(getTemplateViewNightStyle());
            templateContainer.setTemplateViewConfig(templateViewConfig);
        } else {
            templateContainer.setTemplateViewConfig(null);
        }

        BizToolsOptions bizToolsOptions = new BizToolsOptions();
        bizToolsOptions.setDelayTime(0L);
        templateContainer.setBizToolsOptions(bizToolsOptions);
        // contentMarginTop still holds its default of 0 here; setContentMarginTop later rewrites
        // topMargin on the container's layout params.
        MarginLayoutParams lp = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.topMargin = contentMarginTop;
        addView(templateContainer, lp);

        // Each listener receives this page so it can call back into it.
        templateContainer.addDataCallback(new BookShelfFeedLoadCallback(this));
        templateContainer.setTemplateInitListener(new AiModelConfigManager(this));
        templateContainer.setTemplateStateListener(new MarkdownConfig(this));
        // Both registrations are undone in onPageDestroy.
        appservice.ServiceLocator.register(this);
        observer.ObserverRegistry.register(this);
    }

    /**
     * Uses the degrade URL only when the degraded flag is set and the tab's page has a non-empty
     * degrade URL. For example, degraded with an empty URL falls back to the regular endpoint.
     * Degrade mode fetches with GET and turns off pull-refresh and load-more. Normal mode turns
     * both on with a preload count of 1. The first call creates the container, and later calls
     * swap in the new repository.
     */
    private void loadTemplateData() {
        String[] urls;
        boolean useDegradeUrl = false;
        boolean degrade = BookStoreState.isDegraded();
        NovelTabInfo tab = tabInfo;
        String degradeUrl = BookStoreState.getDegradeUrl(tab.getPage());
        if (degrade && !TextUtils.isEmpty(degradeUrl)) {
            urls = new String[]{degradeUrl};
            useDegradeUrl = true;
        } else {
            urls = ServerUrls.prefixWithBaseUrl("/kkan/render/render/page/bookstore");
        }
        com.bravadex.android.templates.data.TemplateRepository repository = new com.bravadex.android.templates.data.TemplateRepository(urls,
                tab.getPage(), "Page_kknovel_store", null);

        //模板类型转换（非标准化结构的模板会尝试在这里进行转换）
        repository.setTemplateTypeConverter(new BackupSubCardListener());

        // Tracking parameters given to the repository; is_degrade reports the flag itself, so it
        // can read true even when an empty degrade URL sent the request to the regular endpoint.
        HashMap<String, String> utParams = new HashMap<>();
        utParams.put("ev_ct", "kknovel");
        utParams.put("ev_sub", "kknovel_store");
        utParams.put("spmB", "13130941");
        utParams.put("spmC", "0");
        utParams.put("spmD", "0");
        utParams.put("page_name", tab.getTitle());
        utParams.put("is_degrade", String.valueOf(BookStoreState.isDegraded()));
        utParams.put("degrade_url", degradeUrl);
        // nl_from is added only when a host exists, with a null host URL sent as an empty string.
        if (pageHost != null) {
            utParams.put("nl_from", pageHost.getPageUrl() == null ? "" : pageHost.getPageUrl());
        }
        repository.addUTParams(utParams);
        // GET is used only for the degrade URL, matching the branch above.
        repository.setGetMethod(useDegradeUrl);
        if (templateContainer == null) {
            templateContainer = TemplateClient.create(context, repository);
        } else {
            templateContainer.setRepository(repository);
        }
        if (useDegradeUrl) {
            templateContainer.disablePullRefresh();
            templateContainer.disableLoadMore();
        } else {
            templateContainer.enablePullRefresh();
            templateContainer.enableLoadMore();
            templateContainer.setPreloadCount(1);
        }
    }

    @Override
    public void updateRects(int listId, Map<String, Rect> rects) {
    }

    @Override
    public void updateSectionRects(String sectionId, List<RectF> rects) {

    }

    @Override
    public void onPageShow() {
        if (templateContainer != null) {
            templateContainer.onPause();
        }
    }

    @Override
    public void onPageHide() {
        if (templateContainer != null) {
            templateContainer.onResume();
        }
    }

    @Override
    protected void reload() {
        if (templateContainer != null) {
            templateContainer.reload();
        }
    }

    @Override
    public void onRefreshRequested() {
        showLoadingView();
    }

    @Override
    public void onPreload() {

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
    public View getView() {
        return this;
    }

    /**
     * Sends the tab-show event with the tab title, the host URL, the cached user id and manual set
     * to "1" for a tab click or "0" otherwise.
     */
    private void reportSelectUT(boolean fromTabClick) {
        HashMap<String, String> utParams = new HashMap<>();
        NovelTabInfo tab = tabInfo;
        utParams.put("tab_name", tab.getTitle());
        if (pageHost != null) {
            utParams.put("nl_from", pageHost.getPageUrl() == null ? "" : pageHost.getPageUrl());
        }
        utParams.put("sq_user_id", NovelUserIdRepository.getInstance().getCachedUserId());
        utParams.put("manual", fromTabClick ? "1" : "0");
        StatAgent.onEvent(novelstat.NovelBookshelfTitle.BOOKSTORE_TAB_SHOW, utParams);
    }

    @Override
    public void onPageActivated() {
        showErrorView();
    }

    /**
     * Only the first call loads data, guarded by loaded. Every call then shows the search button,
     * reports the tab show, resumes the container, reports the tab change and attaches the touch
     * interceptor. When the host is showing and the tab is default-checked, the load is posted 300
     * ms later with is_delay_start_load_data "1". In every other case it starts at once with "0".
     */
    @Override
    public void setSelectedState(boolean fromTabClick) {
        selected = true;
        if (!loaded) {
            loaded = true;
            // A trace starts only for the "native_hot" tab; until some trace has started, the stat
            // singleton ignores the addExtras and recordStep calls below.
            if (getTabInfo() != null && (TextUtils.equals(getTabInfo().getTag(), "native_hot") && firstLoadPending)) {
                BookStoreNativePagePerformanceStat.getInstance().startTrace();
            }
            if (pageHost != null && pageHost.isShowing()) {
                NovelTabInfo tab = tabInfo;
                if (tab.isDefaultCheck()) {
                    // The delayed load runs through this view's message queue, so it fires only
                    // after the 300 ms have passed.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HashMap<String, String> extras = new HashMap<>();
                            extras.put("is_delay_start_load_data", "1");
                            BookStoreNativePagePerformanceStat.getInstance().addExtras(extras);
                            BookStoreNativePagePerformanceStat.getInstance().recordStep("step_start_load_data");
                            reloadCount++;
                            templateContainer.loadData();
                        }
                    }, 300L);
                } else {
                    HashMap<String, String> extras = new HashMap<>();
                    extras.put("is_delay_start_load_data", "0");
                    BookStoreNativePagePerformanceStat.getInstance().addExtras(extras);
                    BookStoreNativePagePerformanceStat.getInstance().recordStep("step_start_load_data");
                    reloadCount++;
                    templateContainer.loadData();
                }
            } else {
                HashMap<String, String> extras = new HashMap<>();
                extras.put("is_delay_start_load_data", "0");
                BookStoreNativePagePerformanceStat.getInstance().addExtras(extras);
                BookStoreNativePagePerformanceStat.getInstance().recordStep("step_start_load_data");
                reloadCount++;
                templateContainer.loadData();
            }
        }
        appservice.ServiceLocator.get(SearchPageView.class).setSearchButtonVisible(true);
        reportSelectUT(fromTabClick);
        if (templateContainer != null) {
            templateContainer.onResume();
        }
        ReachEventReporter.reportTabChange("BookStore", tabInfo.getTag());

        // A provider found on an earlier selection is reused directly. Otherwise the lookup runs
        // in a later UI-thread pass, and if the page still has no parent then, touchContainer
        // stays null and the next selection tries again.
        if (touchContainer != null) {
            touchContainer.setTouchInterceptImpl(touchInterceptor);
        } else {
            ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                @Override
                public void run() {
                    attachTouchInterceptor(BookStoreNativePage.this);
                }
            });
        }
    }

    // Uses the outermost touch-intercepting ancestor
    private static void attachTouchInterceptor(BookStoreNativePage page) {
        // The loop does not stop at a match, so each higher ancestor that provides interception
        // replaces the one found before it.
        ViewParent parent = page.getParent();
        while (parent != null) {
            if (parent instanceof TouchInterceptProvider) {
                page.touchContainer = (TouchInterceptProvider) parent;
            }
            parent = parent.getParent();
        }
        if (page.touchContainer != null) {
            page.touchContainer.setTouchInterceptImpl(page.touchInterceptor);
        }
    }

    /**
     * Clears the selected flag, pauses the container and disables search input through the
     * registered search view.
     */
    @Override
    public void onPageResume2() {
        selected = false;
        if (templateContainer != null) {
            templateContainer.onPause();
        }
        appservice.ServiceLocator.get(SearchPageView.class).setInputEnabled(false);
    }

    @Override
    public void onPageDestroy() {
        appservice.ServiceLocator.unregister(this);
        observer.ObserverRegistry.unregister(this);
    }

    /**
     * The background color comes from resources, so it is recomputed after the theme switch.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (templateContainer != null) {
            templateContainer.setBackgroundColor(getContainerBgColor());
        }
    }

    @Override
    public void refresh() {
        if (templateContainer != null) {
            templateContainer.autoRefresh(false, 0L);
        }
    }

    /**
     * Called after construction, so the new margin goes through the container's existing layout
     * params instead of the constructor's initial 0.
     */
    @Override
    public void setContentMarginTop(int topMargin) {
        contentMarginTop = topMargin;
        if (templateContainer != null) {
            MarginLayoutParams lp = (MarginLayoutParams) templateContainer.getLayoutParams();
            lp.topMargin = contentMarginTop;
            templateContainer.setLayoutParams(lp);
        }
    }

    // Like showEmptyView, the other states leave the bookstore's own template views on screen.
    @Override
    public void showLoadingView() {
    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void showErrorView() {
    }

    @Override
    public void showContent() {
    }

    /**
     * With the new style enabled, this always resolves the "page_bg_white" resource color.
     */
    private int getContainerBgColor() {
        if (isEnableNewTemplateContainerStyle()) {
            return ResourceUtil.getColor("page_bg_white");
        } else {
            return ConfigHelper.getConfig("", "novel_bookstore_color_container_bg");
        }
    }

    /**
     * Light card style with a #EEEEEE background, a white fill, and a 0.5 dp stroke and 12 dp
     * corner radius converted to pixels.
     */
    private TemplateViewConfig.Style getTemplateViewDayStyle() {
        int backgroundColor = Color.parseColor("#EEEEEE");
        int renderColor = ResourceUtil.themeColor;
        int strokeWidth = DimenUtil.dpToPx(0.5f);
        int cornerRadius = DimenUtil.dpToPx(12f);
        return new TemplateViewConfig.Style(backgroundColor, strokeWidth, Color.WHITE, cornerRadius);
    }

    /**
     * Same geometry as the day style, but with #222222 for both the background and the fill.
     */
    private TemplateViewConfig.Style getTemplateViewNightStyle() {
        int backgroundColor = Color.parseColor("#222222");
        int fillColor = Color.parseColor("#222222");
        int renderColor = ResourceUtil.themeColor;
        int strokeWidth = DimenUtil.dpToPx(0.5f);
        int cornerRadius = DimenUtil.dpToPx(12f);
        return new TemplateViewConfig.Style(backgroundColor, strokeWidth, fillColor, cornerRadius);
    }

    private void setSearchAlpha(int alpha) {
    }

    /**
     * Rebuilds the repository so its URL and tracking parameters reflect current state, then loads
     * even if the page was never selected.
     */
    @Override
    public void onLoginStateChanged(boolean isLogin, Map<String, String> status) {
        if (templateContainer != null) {
            loadTemplateData();
            reloadCount++;
            templateContainer.loadData();
        }
    }

    /**
     * Reloads only after the page has loaded once, so an unselected page stays lazy.
     */
    @Override
    public void onUploadSuccess(String type, String oldAvatarUrl) {
        if (templateContainer != null) {
            if (loaded) {
                reloadCount++;
                templateContainer.loadData();
            }
        }
    }

    private boolean isEnableNewTemplateContainerStyle() {
        return true;
    }

    /**
     * Public entry point to parseTemplateName for callers outside this class.
     */
    public static String extractTemplateName(JSONObject jsonObject) {
        return parseTemplateName(jsonObject);
    }

    /**
     * Prefers "template" and falls back to "displayTemplate", since org.json's optString returns
     * "" for a missing key. If the name is one of the two data-source names, it is replaced by a
     * third key's value. For example, {"displayTemplate":"X"} gives "X", and a null object gives
     * "".
     */
    private static String parseTemplateName(JSONObject jsonObject) {
        String templateName = "";
        if (jsonObject != null) {
            templateName = jsonObject.optString("template");
            if (TextUtils.isEmpty(templateName)) {
                templateName = jsonObject.optString("displayTemplate");
            }
            if (TextUtils.equals("QuarkNovelDataSource", templateName) ||
                    TextUtils.equals("QuarkNovelMixSource", templateName)) {
                templateName = jsonObject.optString("quarkTemplate");
            }
        }
        return templateName;
    }

}
