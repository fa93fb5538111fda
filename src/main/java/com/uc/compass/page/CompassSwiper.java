/*
 * Hosts a row of child pages, one per tab item, in a ViewPager, with an optional tab bar that is
 * either native or web-based. The constructors copy the swiper config and run init(), which reads
 * the flags, restores hidden tabs from preferences and queues scripts to inject. loadUrl() then
 * picks the starting tab and calls render(), which creates the pages, the adapter, the page-change
 * listener and the bar layout. The pages and tabItems lists share indices, and lifecycles are
 * keyed by each page's hashCode. The currentIndex, swipeInitialByApi and pendingSlideParams fields
 * tie selection handling together. Scripts, the client and the bar switch must be set before
 * render, because each page copies them when it is created.
 */
package com.uc.compass.page;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.base.ColorUtils;
import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.ResUtil;
import com.uc.compass.base.Settings;
import com.uc.compass.base.ShadowOption;
import com.uc.compass.base.preferences.PreferencesGroup;
import com.uc.compass.base.preferences.PreferencesManager;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.module.INavigator;
import com.uc.compass.export.module.message.IJSEventTarget;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.InjectJSHelper;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.manifest.ManifestManager;
import com.uc.compass.page.lifecycle.CompassLifecycle;
import com.uc.compass.page.lifecycle.CompassLifecycle.State;
import com.uc.compass.page.model.CompassPageInfo;
import com.uc.compass.page.model.CompassPageInfo.PageType;
import com.uc.compass.page.model.CompassSwiperInfo;
import com.uc.compass.page.model.CompassTabInfo;
import com.uc.compass.page.singlepage.UIMsg;
import com.uc.compass.router.CompassRouterManager;
import com.uc.compass.stat.SwiperStat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CompassSwiper extends FrameLayout implements ICompassPage, ICompassSwiperHandler,
                                                          UIMsg.Command, ThemePerceivable {
    private static final String TAG = "CompassSwiper";
    /**
     * Swiper change 事件
     */
    public static final String EVENT_SWIPERCHANGE = "swiperchange";

    /**
     * Used only as the fallback for getSwiperBundleName() when pageName is null.
     */
    private String manifestName = null;
    private String pageName = null;
    private Context context;
    @NonNull
    private CompassPageInfo pageInfo;
    private IPageClient pageClient;
    private CompassSwiperInfo swiperInfo;
    /**
     * When true, every pager selection is written to the index preferences group under the bundle
     * name, and getIndex() reads it back as its last choice.
     */
    private boolean cacheIndex = false;
    private Manifest containerManifest;
    /**
     * Set by loadUrl(params); while it is empty, getInitialIndex() returns 0 without looking at
     * any parameter.
     */
    private String url = null;
    /**
     * Set whenever the selection is driven by code rather than a finger. The pager listener reads
     * and clears it so that it does not send a "gesture" swiperchange, because the API callers
     * send their own "api" event.
     */
    private boolean swipeInitialByApi = false;
    private WebCompass.App app;
    private FrameLayout contentLayout;
    /**
     * True from SCROLL_STATE_DRAGGING until SCROLL_STATE_IDLE; only while it is true does
     * onPageScrolled show and load the page being revealed.
     */
    private boolean pageScrolling = false;
    private LoadUrlParams loadParams;
    /**
     * Both sets drop duplicate scripts. They are copied into a page only when createPage or the
     * web bar setup calls injectPageScripts, so scripts added afterwards never reach pages that
     * already exist.
     */
    private HashSet<String> injectJsPersistent;
    private HashSet<String> injectJsTransient;
    private boolean swiperBarEnabled = true;
    /**
     * Tracked separately from viewPager.getCurrentItem(). It is updated in render, the pager
     * listener, addPage and removePage, and the adapter reads it to decide which page to load at
     * once.
     */
    private int currentIndex = 0;
    private boolean nativeBar = false;
    private ViewPager viewPager;
    /**
     * Non-null only inside the runnable that onSlideTo posts, so that loadPageAt, reached through
     * the synchronous selection callback, can swap in the requested URL.
     */
    private Map<String, String> pendingSlideParams = null;
    private List<SwiperEventListener> swiperEventListeners;

    // 刷新 Tab 切换时使用
    private PagerAdapter pagerAdapter;

    // 每个页面对应的 lifecycle，以页面的 hashCode 为 key
    private SparseArray<CompassLifecycle> lifecycles = new SparseArray<>();

    private ICompassSwiperBar swiperBar;
    /**
     * Kept index-aligned with tabItems. A slot is null when a singleton tab in a non-scrollable
     * swiper was not selected at build time.
     */
    private List<ICompassPage> pages;
    private List<CompassTabInfo.TabItem> tabItems;
    private boolean scrollable = true;
    private boolean preload = false;
    /**
     * Zero leaves the ViewPager default in place. A positive value is passed to the pager and also
     * turns on delayed real loading of offscreen pages through shouldPreloadPages().
     */
    private int offscreenPageLimit = 0;
    private boolean enableRestrict = false;
    private String backgroundColor;
    /**
     * Loaded in init() under pageName; holds the indices of hidden tabs and the item count, and is
     * what isInvisibleTab() consults.
     */
    private TabConfig tabConfig;
    private Manifest.ColorTable colorTable;

    /**
     * buildLoadUrlParams()的缓存容器，避免重复构建
     */
    private final HashMap<String, LoadUrlParams> paramsCache = new HashMap<>();

    /**
     * Serialized with fastjson into the "uccompass_swiper" preferences group; total is the item
     * count, or -1 when there is no swiper config, and invisibleTabs holds the hidden indices.
     */
    static class TabConfig {
        public String name;
        public int total;
        public HashSet<Integer> invisibleTabs = new HashSet<>();

        /**
         * 更新 visibility，至少保留一个可见的 tab
         *
         * @return 0 表示成功，-1 表示失败
         */
        int updateVisibility(int tabIndex, boolean visible) {
            // Showing a tab only removes it from the set. Hiding is refused when total is positive
            // and at most one tab would stay visible. For example, with total 3 and {1} hidden,
            // two are visible, so hiding 2 succeeds; with {0,1} hidden it returns -1. Hiding an
            // already hidden tab also counts: total 2 with {0} hidden fails. A total of 0 or less
            // skips the check entirely.
            if (visible) {
                invisibleTabs.remove(tabIndex);
            } else {
                int prevInvisibleCount = invisibleTabs.size();
                if (this.total > 0) {
                    int actualTabCount = this.total - prevInvisibleCount;
                    if (actualTabCount <= 1) {
                        return -1;
                    }
                }
                invisibleTabs.add(tabIndex);
            }
            return 0;
        }
    }

    /**
     * Returns -1 before render() has built the pager. During a drag it can differ from
     * currentIndex, which is only updated on selection.
     */
    public int getCurrentItem() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }

        return -1;
    }

    /**
     * The page at this index is the one createPage gives the htmlData extra to; render() sets it.
     */
    private int initialPageIndex = 0;

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param app      容器
     * @param pageInfo 页面信息数据
     */
    public CompassSwiper(Context context, WebCompass.App app, @NonNull CompassPageInfo pageInfo) {
        super(context);

        // The config is deep-copied with a JSON round trip, so compile() and the visible flags
        // written by refreshTabVisibility change only this swiper's copy and not
        // pageInfo.mSwiperInfo.
        try (TraceEvent event = TraceEvent.scoped("CompassSwiper.<init>")) {
            this.context = context;
            this.app = app;
            this.pageInfo = pageInfo;
            // An empty color is stored as null, so that init() and onThemeChanged() skip setting a
            // background.
            this.backgroundColor = TextUtils.isEmpty(pageInfo.backgroundColor) ? null : pageInfo.backgroundColor;
            CompassSwiperInfo sourceInfo = pageInfo.mSwiperInfo;
            CompassSwiperInfo clonedInfo = null;
            // 深拷贝一份 swiper 配置
            try (TraceEvent cloneTrace = TraceEvent.scoped("CompassSwiper.deepClone")) {
                if (sourceInfo != null) {
                    clonedInfo = JSON.parseObject(JSON.toJSONString(sourceInfo), CompassSwiperInfo.class);
                }
            }
            this.swiperInfo = clonedInfo;
            init();
        }
    }

    /**
     * 功能同构造函数，只是数据类型不一样
     */
    public CompassSwiper(Context context, WebCompass.App app, JSON json) {
        super(context);
        try (TraceEvent swiperTrace = TraceEvent.scoped("CompassSwiper.<init>")) {
            this.context = context;
            this.app = app;
            try (TraceEvent ignored = TraceEvent.scoped("CompassSwiper.<JSON.toJavaObject>")) {
                // When the conversion yields null, or throws and only logs, pageInfo stays null
                // and init() never runs, leaving the swiper without tabs.
                this.swiperInfo = JSON.toJavaObject(json, CompassSwiperInfo.class);
                if (swiperInfo != null) {
                    // The synthesized pageInfo has no name, so loadTabConfig gets an empty key and
                    // hidden tabs are not restored from preferences.
                    pageInfo = new CompassPageInfo();
                    pageInfo.mType = PageType.Swiper;
                    pageInfo.mSwiperInfo = swiperInfo;
                    init();
                }
            } catch (Exception e) {
                Log.e(TAG, "Swiper init error, json data not valid");
            }
        }
    }

    private boolean isNativeBar() {
        return nativeBar;
    }

    public static JSONObject detailObject(int index, String from) {
        // Builds the swiperchange payload; for example, index 2 from a swipe adds index=2 and
        // type="gesture" to the response object.
        JSONObject detail = InjectJSHelper.obtainResponseObject();
        detail.put("index", index);
        detail.put("type", from);
        return detail;
    }

    /**
     * 请勿随意调用<br/>
     *
     * @return 成功与否
     */
    public static boolean cacheTabConfig(TabConfig tabConfig) {
        // Fails on a missing group, a null config or an empty name. A config with hidden tabs is
        // written as JSON; one with none deletes the key, so an absent key means all tabs are
        // visible.
        PreferencesGroup swiperGroup = getSwiperGroup();
        if (swiperGroup == null || tabConfig == null || TextUtils.isEmpty(tabConfig.name)) {
            return false;
        }

        if (!tabConfig.invisibleTabs.isEmpty()) {
            swiperGroup.setValue(tabConfig.name, JSON.toJSONString(tabConfig));
        } else {
            swiperGroup.removeKey(tabConfig.name);
        }
        return true;
    }

    private boolean isScrollable() {
        return scrollable;
    }

    private int getFirstVisibleTab() {
        // Reads swiperInfo's items, the same list init() assigned to tabItems and whose visible
        // flags refreshTabVisibility maintains; returns -1 when no item is visible or there is no
        // config.
        if (swiperInfo != null) {
            List<CompassTabInfo.TabItem> items = swiperInfo.getItems();
            for (int i = 0; i < items.size(); i++) {
                CompassTabInfo.TabItem item = items.get(i);
                if (item != null && item.visible) {
                    return i;
                }
            }
        }

        return -1;
    }

    private boolean isInvisibleTab(int index) {
        // Without a tab config no tab counts as hidden.
        if (tabConfig != null) {
            return tabConfig.invisibleTabs.contains(index);
        }
        return false;
    }

    /**
     * 更新并缓存指定 swiper 的 tab 可见性配置
     */
    public static boolean cacheTabVisibleInfo(String swiperName, int tabIndex, boolean visible) {
        // Works only on stored preferences and does not touch any live swiper. A freshly created
        // config has total 0, so here the last-visible-tab guard in updateVisibility does not
        // apply.
        if (TextUtils.isEmpty(swiperName)) {
            return false;
        }
        PreferencesGroup swiperGroup = getSwiperGroup();
        if (swiperGroup == null) {
            return false;
        }

        // The stored value is the JSON of a TabConfig, despite the variable name.
        String path = swiperGroup.getString(swiperName);
        TabConfig config = null;
        if (!TextUtils.isEmpty(path)) {
            try {
                config = JSON.parseObject(path, TabConfig.class);
            } catch (Exception e) {
                Log.e(TAG, "Parse error", e);
            }
        }

        if (config == null) {
            config = new TabConfig();
        }
        config.name = swiperName;

        int status = config.updateVisibility(tabIndex, visible);
        if (isSuccess(status)) {
            cacheTabConfig(config);
            return true;
        }

        return false;
    }

    private static PreferencesGroup getSwiperGroup() {
        return PreferencesManager.getInstance().get("uccompass_swiper");
    }

    @Deprecated
    public void setOffscreenPageLimit(int offscreenPageLimit) {
        this.offscreenPageLimit = offscreenPageLimit;
        if (viewPager != null && offscreenPageLimit > 0) {
            viewPager.setOffscreenPageLimit(offscreenPageLimit);
        }
    }

    private int getTotalVisibleTabs() {
        // Starts from the item count and subtracts null or hidden items; for example, four items
        // with one null and one hidden give 2.
        int visibleTabs = (tabItems != null ? tabItems.size() : 0);
        if (tabItems != null) {
            for (int i = 0; i < tabItems.size(); i++) {
                CompassTabInfo.TabItem item = tabItems.get(i);
                if (item == null || !item.visible) {
                    visibleTabs -= 1;
                }
            }
        }

        return visibleTabs;
    }

    /**
     * 内部使用的Swiper Name, 用于缓存Tab记录之用<br/>
     * 优先使用页面名，否则使用 manifest 名
     */
    private String getSwiperBundleName() {
        // Can return null when both names are missing; getIndex and saveSwiperIndex then skip the
        // index cache.
        String swiperBundle = manifestName;

        if (pageName != null) {
            swiperBundle = pageName;
        }

        return swiperBundle;
    }

    /**
     * @return 初始选中的 tab 索引，默认为 0
     */
    public static int getIndex(@Nullable LoadUrlParams urlParams, @Nullable CompassSwiperInfo swiperInfo,
                               String swiperName) {
        // Without load params the result is always 0. Otherwise index starts at -1 so each later
        // source can tell that an earlier one gave nothing.
        if (urlParams == null) {
            return 0;
        }

        int index = -1;

        // 1. 参数里带了 tab_idx, 用这个做第一优先级
        String compassParam = urlParams.getCompassParam("tab_idx");
        boolean validStr = !TextUtils.isEmpty(compassParam);
        if (validStr) {
            try {
                // A tab_idx such as "2" wins outright; a non-numeric value is logged and the
                // lookup falls through.
                index = Integer.parseInt(compassParam);
            } catch (NumberFormatException e) {
                Log.e(TAG, "parseInt error", e);
            }
        }

        // 2. 看看 initialIndex
        if (index < 0 && swiperInfo != null) {
            // An initialIndex of 0 is treated as unset, so a cached index can still win over it.
            if (swiperInfo.initialIndex > 0) {
                index = swiperInfo.initialIndex;
            }
        }

        // 3. 看看 是否需要缓存 index 的操作
        boolean cacheIndex = swiperInfo != null && swiperInfo.cacheIndex;
        if (index < 0 && cacheIndex && !TextUtils.isEmpty(swiperName)) {
            PreferencesGroup swiperIdxGroup = getSwiperIndexGroup();
            // A missing preferences group yields 0. The result is not checked against the item
            // count; render() ignores out-of-range values.
            index = swiperIdxGroup != null ? swiperIdxGroup.getInt(swiperName) : 0;
        }
        // Any negative result, such as a tab_idx of "-3", becomes 0.
        return index >= 0 ? index : 0;
    }

    private int getInitialIndex() {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        return getIndex(this.loadParams, swiperInfo, getSwiperBundleName());
    }

    private static PreferencesGroup getSwiperIndexGroup() {
        return PreferencesManager.getInstance().get("uccompass_swp_id");
    }

    private static void saveSwiperIndex(String swiperName, int index) {
        if (!TextUtils.isEmpty(swiperName)) {
            PreferencesGroup swiperIdxGroup = getSwiperIndexGroup();
            if (swiperIdxGroup != null) {
                swiperIdxGroup.setValue(swiperName, index);
            }
        }
    }

    private void init() {
        try (TraceEvent event = TraceEvent.scoped("CompassSwiper.init")) {
            // Registering as a command lets the container route slide and theme messages to
            // handleCommand.
            WebCompass.IContainer container = this.app;
            if (container instanceof UIMsg.CommandRegistry) {
                ((UIMsg.CommandRegistry) container).addCommand(this);
            }

            // containerManifest is only assigned in the container block below, so on this pass
            // manifestName normally ends up null until that block sets it again.
            this.manifestName = containerManifest != null ? containerManifest.name : null;
            this.pageName = this.pageInfo != null ? this.pageInfo.name : null;
            this.colorTable = this.pageInfo != null ? this.pageInfo.colorTable : null;
            if (backgroundColor != null) {
                setBackgroundColor(ColorUtils.getColorValue(backgroundColor, colorTable));
            }

            if (swiperInfo != null) {
                tabItems = swiperInfo.getItems();
                this.cacheIndex = swiperInfo.cacheIndex;
                this.scrollable = swiperInfo.scrollable;
                this.preload = swiperInfo.preload;
                // The native bar needs both the global setting and the per-swiper config to agree;
                // otherwise the web bar is built.
                nativeBar = Settings.getInstance().getBoolean("cms_compass_enable_native_bar")
                        && swiperInfo.isNativeBar();

                // Only a positive offscreenPage overrides the current limit.
                if (swiperInfo.offscreenPage > 0) {
                    offscreenPageLimit = swiperInfo.offscreenPage;
                }

                // 从缓存读取隐藏的 tab 记录
                tabConfig = loadTabConfig(this.pageName);
                refreshTabVisibility();
            }

            if (container != null) {
                containerManifest = container.getManifest();
                this.manifestName = containerManifest != null ? containerManifest.name : null;
                if (swiperInfo != null) {
                    swiperInfo.compile(container.getUrl());
                }
            }

            // 注入页面类型及 swiper bar 高度等样式变量
            injectT0JS(getInjectJS());
        }
    }

    /**
     * Restores the hidden-tab set but always overwrites name and total. total comes from the
     * current item count, or is -1 without a config, which disables the last-visible guard.
     */
    private TabConfig loadTabConfig(String swiperName) {
        TabConfig config = null;

        if (!TextUtils.isEmpty(swiperName)) {
            PreferencesGroup swiperGroup = getSwiperGroup();
            if (swiperGroup != null) {
                String path = swiperGroup.getString(swiperName);

                if (!TextUtils.isEmpty(path)) {
                    try {
                        config = JSON.parseObject(path, TabConfig.class);
                    } catch (Exception e) {
                        Log.e(TAG, "Parse error", e);
                    }
                }
            }
        }

        if (config == null) {
            config = new TabConfig();
        }
        config.name = swiperName;

        if (swiperInfo != null) {
            config.total = swiperInfo.getItems().size();
        } else {
            config.total = -1;
        }

        return config;
    }

    private String getInjectJS() {
        Context context = this.context;

        try (TraceEvent event = TraceEvent.scoped("CompassSwiper.getInjectJS")) {
            // Builds a script that only runs when a document element exists. It marks the page
            // type as "tab" or "swiper" and sets bar CSS variables only when 0 < height < 320. For
            // example, height 56 with overlap 10 gives "56px" and "10px" on a foldable device, or
            // dp2Vw values elsewhere. The overlap is added only when it is smaller than the
            // height.
            StringBuilder swiperDataTrace = new StringBuilder();
            swiperDataTrace.append("if(document && document.documentElement){");
            swiperDataTrace.append("document.documentElement.setAttribute('compass-page', '");
            swiperDataTrace.append(isTypeTab() ? "tab" : "swiper");
            swiperDataTrace.append("');");

            if (swiperInfo != null) {
                /**
                 * 增加交互的高度设置以及重叠
                 */
                int height = swiperInfo.height;
                int overlap = swiperInfo.overlap;
                if (height > 0 && height < 320) {
                    boolean foldable = ResUtil.isFoldable(context);
                    String heightValue = foldable ? String.format(Locale.ENGLISH, "%spx", height) :
                                         ResUtil.dp2Vw(context, height);

                    String overlapValue = null;
                    if (overlap > 0 && overlap < height) {
                        overlapValue = foldable ? String.format(Locale.ENGLISH, "%spx", overlap) :
                                       ResUtil.dp2Vw(context, overlap);
                    }

                    if (!TextUtils.isEmpty(heightValue)) {
                        swiperDataTrace.append(
                            "document.documentElement.style.setProperty('--compass-swiper-bar-height', '");
                        swiperDataTrace.append(heightValue);
                        swiperDataTrace.append("');");
                    }

                    if (!TextUtils.isEmpty(overlapValue)) {
                        swiperDataTrace.append(
                            "document.documentElement.style.setProperty('--compass-swiper-overlap', '");
                        swiperDataTrace.append(overlapValue);
                        swiperDataTrace.append("');");
                    }

                }
            }

            swiperDataTrace.append("}");
            return swiperDataTrace.toString();
        }
    }

    @Override
    public void evaluateJavascript(String js) {
        // Forwards the script to every non-null page, then to the bar. Null slots, which are pages
        // never created, do not see it.
        if (TextUtils.isEmpty(js)) {
            return;
        }

        if (!TextUtils.isEmpty(js)) {
            if (pages != null && !pages.isEmpty()) {
                for (int i = 0; i < pages.size(); i++) {
                    ICompassPage page = pages.get(i);
                    if (page != null) {
                        page.evaluateJavascript(js);
                    }
                }
            }
        }

        if (swiperBar != null) {
            swiperBar.evaluateJavascript(js);
        }
    }

    /**
     * Listeners are called only from the pager's selection callback, not from onPageSelected(int,
     * String), and there is no way to remove them.
     */
    public void addOnPageChangeListener(@NonNull SwiperEventListener listener) {
        if (swiperEventListeners == null) {
            swiperEventListeners = new ArrayList<>();
        }
        swiperEventListeners.add(listener);
    }

    private boolean isTypeTab() {
        return pageInfo != null && PageType.Tab == pageInfo.mType;
    }

    /**
     * Status.SUCCESS is 0, matching the success value of updateVisibility; -1 counts as failure.
     */
    public static boolean isSuccess(@Status int status) {
        return Status.SUCCESS == status;
    }

    private void initPages() {
        // Builds one slot per tab item so that pages and tabItems keep the same indices, and gives
        // each created page a lifecycle at CREATE.
        pages = new ArrayList<>();
        if (tabItems != null) {
            for (int i = 0; i < tabItems.size(); i++) {
                CompassTabInfo.TabItem tabItem = tabItems.get(i);
                boolean isSelectedPage = i == getCurrentIndex();
                ICompassPage page = null;

                // In a non-scrollable swiper a singleton tab gets no page unless it is the
                // selected one, because tapping it opens a new page instead.
                if (!(tabItem != null && !scrollable && tabItem.singleton && !isSelectedPage)) {
                    page = createPage(tabItem, i == initialPageIndex);
                }

                if (isSelectedPage) {
                    // Only the selected page starts loading here; the adapter loads the others
                    // later.
                    loadPageUrl(page, tabItem.url, i);
                }

                if (page != null) {
                    CompassLifecycle lifecycle = new CompassLifecycle();
                    lifecycle.addLifecycleListener(page);
                    lifecycle.update(State.CREATE);
                    int hash = page.hashCode();
                    lifecycles.put(hash, lifecycle);
                }

                pages.add(page);
            }
        }
    }

    /**
     * 直接渲染多tab的框架
     */
    public void render() {
        // Starts at tab 0.
        render(0);
    }

    public void render(int index) {
        // An out-of-range index leaves currentIndex unchanged, which is 0 by default. The swiper
        // data script is queued before initContent creates the pages, so each page gets it.
        try (TraceEvent event = TraceEvent.scoped("CompassSwiper.render")) {
            if (tabItems != null) {
                if (isValidIndex(index)) {
                    swiperInfo.initialIndex = index;
                    setCurrentIndex(index);
                    initialPageIndex = index;
                }

                if (swiperInfo != null) {
                    injectT0JS("if(window.compass&&typeof compass.swiper==='object'){"
                        + "compass.swiper.data=" + JSON.toJSONString(swiperInfo) + "}");
                }

                contentLayout = new FrameLayout(context);
                addView(contentLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
                initContent();

                int currentIndex = getCurrentIndex();
                // For a non-zero start the pager was hidden in initContent. The jump is posted so
                // it happens after layout, and the setCurrentItem override marks it as
                // code-driven.
                if (currentIndex > 0 && viewPager != null) {
                    viewPager.post(() -> {
                        viewPager.setVisibility(View.VISIBLE);
                        viewPager.setCurrentItem(currentIndex, false);
                    });
                }
            }
        }
    }

    private void initContent() {
        // Needs a swiper config, and nothing is built without one. The order matters: pages first,
        // then the pager and adapter, then the bar, then the layout that pads the pager around the
        // bar.
        try (TraceEvent event = TraceEvent.scoped("CompassSwiper.intContent")) {
            CompassSwiperInfo info = swiperInfo;
            if (info == null) {
                return;
            }

            initPages();

            // ViewPager
            CustomViewPager pager = new CustomViewPager(getContext()) {
                // Both overrides mark the move as code-driven and show the target page before
                // ViewPager scrolls, so it is visible during the animation.
                @Override
                public void setCurrentItem(int item) {
                    swipeInitialByApi = true;
                    setPageVisibility(item, View.VISIBLE);
                    super.setCurrentItem(item);
                }

                @Override
                public void setCurrentItem(int item, boolean smoothScroll) {
                    swipeInitialByApi = true;
                    setPageVisibility(item, View.VISIBLE);
                    super.setCurrentItem(item, smoothScroll);
                }
            };
            viewPager = pager;
            pager.setEnableRestrict(enableRestrict);
            if (!scrollable) {
                ((CustomViewPager) viewPager).setScrollable(false);
            }

            // PagerAdapter
            pagerAdapter = new PagerAdapter() {
                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    // Only the view is detached. The page object stays in pages with its
                    // lifecycle, so the adapter can attach it again later.
                    if (object instanceof ICompassPage) {
                        container.removeView(((ICompassPage) object).getView());
                    }
                }

                @Override
                public int getCount() {
                    return pages.size();
                }

                @Override
                public int getItemPosition(@NonNull Object object) {
                    int index = pages.indexOf(object);
                    return index == -1 ? POSITION_NONE : index;
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    // The current page loads at once. Other pages are hidden and, unless their tab
                    // is hidden, loaded after 1000 ms: their real URL when preloading, otherwise
                    // about:blank. A null slot returns a placeholder object that isViewFromObject
                    // never matches, so no view appears.
                    ICompassPage page = pages.get(position);
                    if (page != null) {
                        if (getCurrentIndex() == position) {
                            loadPageAt(position);
                        } else {
                            setPageVisibility(position, View.INVISIBLE);
                            if (!isInvisibleTab(position)) {
                                // 非当前页延迟加载：预加载时加载真实页面，否则先加载空白页
                                TaskRunner.postUIDelayedTask(shouldPreloadPages()
                                        ? () -> loadPageAt(position) : () -> loadBlankPage(position), 1000L);
                            }
                        }
                        container.addView(page.getView());
                        return page;
                    }
                    return new Object();
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    return object instanceof ICompassPage && view == ((ICompassPage) object).getView();
                }
            };
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                int lastOffsetPixels = 0;

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Once scrolling settles, only the pager's current item stays visible and
                    // every other page is hidden.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        pageScrolling = false;
                        setPagesVisibility(getCurrentItem());
                    } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        pageScrolling = true;
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // 手势滑动时提前显示并加载即将进入的页面
                    if (pageScrolling && lastOffsetPixels == 0) {
                        showPage(getCurrentIndex() == position ? position + 1 : position);
                    }
                    // lastOffsetPixels holds the first non-zero pixel offset of the scroll and is
                    // cleared when the offset returns to 0; later offsets are compared with it to
                    // tell the direction.
                    if (lastOffsetPixels == 0 && positionOffsetPixels > 0) {
                        lastOffsetPixels = positionOffsetPixels;
                    }
                    if (positionOffsetPixels == 0 && lastOffsetPixels > 0) {
                        lastOffsetPixels = 0;
                    }
                    if (pageScrolling && lastOffsetPixels > 0) {
                        // When the offset grows, the user is heading to position + 1, which is
                        // loaded once past 0.3. When it shrinks, position is loaded once below
                        // 0.7. For example, going from tab 1 to tab 2 loads tab 2 at offset 0.35.
                        // Repeated loads do nothing once a page has a real URL.
                        int target = position;
                        if (positionOffsetPixels > lastOffsetPixels) {
                            if (positionOffset > 0.3F) {
                                target++;
                            } else {
                                target = -1;
                            }
                        } else if (!(positionOffset < 0.7F)) {
                            target = -1;
                        }
                        if (target > -1) {
                            prepareAdjacentPage(target);
                        }
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    // previousIndex is read before currentIndex changes so that the old page can
                    // be paused afterwards. When the selection did not move, no lifecycle update
                    // happens.
                    int previousIndex = getCurrentIndex();
                    boolean changed = position != previousIndex;
                    setCurrentIndex(position);
                    setPageVisibility(position, View.VISIBLE);
                    loadPageAt(position);
                    // Code-driven selections skip the "gesture" event, because onSlideTo, addPage
                    // and removePage send an "api" event themselves.
                    if (!swipeInitialByApi) {
                        CompassSwiper.this.onPageSelected(position, "gesture");
                    } else {
                        swipeInitialByApi = false;
                    }
                    if (swiperEventListeners != null) {
                        for (SwiperEventListener listener : swiperEventListeners) {
                            listener.onPageSelected(position);
                        }
                    }
                    String swiperName = getSwiperBundleName();
                    // Saving the selection here is what getIndex reads back when cacheIndex is on.
                    if (cacheIndex && !TextUtils.isEmpty(swiperName)) {
                        saveSwiperIndex(swiperName, position);
                    }
                    if (changed) {
                        CompassLifecycle previousLifecycle = getLifecycle(getPage(previousIndex));
                        if (previousLifecycle != null) {
                            previousLifecycle.update(State.PAUSE);
                        }
                        CompassLifecycle currentLifecycle = getLifecycle(getPage(position));
                        if (currentLifecycle != null) {
                            currentLifecycle.update(State.RESUME);
                        }
                    }
                }
            });
            if (offscreenPageLimit > 0) {
                viewPager.setOffscreenPageLimit(offscreenPageLimit);
            }
            // With a non-zero start, the pager stays hidden until the jump posted by render, so
            // tab 0 does not flash first.
            if (getCurrentIndex() != 0) {
                viewPager.setVisibility(View.INVISIBLE);
            }

            // swiperBar
            if (swiperBarEnabled) {
                if (isNativeBar()) {
                    CompassSwiperBarNative nativeSwiperBar = new CompassSwiperBarNative(getContext(),
                            getSwiperBundleName(), colorTable);
                    swiperBar = nativeSwiperBar;
                    nativeSwiperBar.setSwiperHandlerImpl(this);
                    nativeSwiperBar.setItemClickListener(new CompassTabBar.ITabBarListener() {
                        @Override
                        public void onItemClick(CompassTabInfo.TabItem item) {
                            if (item != null) {
                                // A singleton tab in a non-scrollable swiper opens its URL as a
                                // new page instead of switching. Other items slide to item.index,
                                // not to their list position, and either way the click is logged.
                                if (isSingletonTab(item)) {
                                    if (!TextUtils.isEmpty(item.url)) {
                                        openInNewPage(item.url);
                                    }
                                } else {
                                    int index = item.index;
                                    if (index >= 0) {
                                        onSlideTo(index, false, null, null);
                                    }
                                }
                                statTabClick(item);
                            }
                        }

                        @Override
                        public void onShow() {
                            statTabBarShow();
                        }
                    });
                    nativeSwiperBar.initTabView(info);
                } else {
                    CompassSwiperBarWeb webSwiperBar = new CompassSwiperBarWeb(getContext(), app);
                    // The web bar gets the queued scripts and a lifecycle at CREATE, so onPause,
                    // onResume and onDestroy reach it; the native bar is not registered.
                    injectPageScripts(webSwiperBar);
                    swiperBar = webSwiperBar;
                    if (pageClient != null) {
                        webSwiperBar.setClient(pageClient);
                    }
                    webSwiperBar.setSwiperHandlerImpl(this);
                    CompassLifecycle lifecycle = new CompassLifecycle();
                    lifecycle.addLifecycleListener(webSwiperBar);
                    lifecycle.update(State.CREATE);
                    int hash = webSwiperBar.hashCode();
                    lifecycles.put(hash, lifecycle);
                }
            }

            boolean bottomBar = info.isBottomBar();
            CompassPageInfo pageInfo = this.pageInfo;
            boolean immersive = pageInfo != null && pageInfo.isImmersive();
            FrameLayout.LayoutParams pagerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            int height = info.height;
            // A height outside 1..319 falls back to 49. For example, height 56 with overlap 16
            // overlaps and offsets the content by 40 dp; an overlap of 60 does not overlap, and
            // the offset stays 56.
            if (height <= 0 || height >= 320) {
                height = 49;
            }
            int overlap = info.overlap;
            boolean isOverlap = overlap > 0 && height > overlap;
            int contentOffset = isOverlap ? height - overlap : height;
            contentLayout.addView(viewPager, pagerParams);
            if (swiperBar != null) {
                swiperBar.setIsOverlap(isOverlap);
                int contentPadding = ResUtil.dp2pxI(contentOffset);
                int barHeight = ResUtil.dp2pxI(height);
                int statusBarHeight = ResUtil.getStatusBarHeightCompat(context);
                int barTopMargin;
                // For an immersive top bar, the web bar grows by the status-bar height from the
                // top edge, while the native bar keeps its height and is pushed down by a margin.
                // In both cases the content padding also includes the status bar.
                if (immersive && !bottomBar) {
                    // 沉浸式顶部 bar 需要让出状态栏高度
                    if (!isNativeBar()) {
                        barHeight += statusBarHeight;
                        barTopMargin = 0;
                    } else {
                        barTopMargin = statusBarHeight;
                    }
                    contentPadding += statusBarHeight;
                } else {
                    barTopMargin = 0;
                }
                // A native bar's height includes its shadow: the top shadow size for a bottom bar,
                // the bottom shadow size for a top bar.
                if (isNativeBar()) {
                    ShadowOption shadowOption = info.getShadowOption();
                    if (shadowOption != null) {
                        barHeight += bottomBar ? shadowOption.getTopSize() : shadowOption.getBottomSize();
                    }
                }
                FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        barHeight);
                barParams.topMargin = barTopMargin;
                if (bottomBar) {
                    barParams.gravity = Gravity.BOTTOM;
                }
                // The pager is padded on the bar's side only when bit 1 of the page policy is
                // clear.
                if (pageInfo != null && !CommonUtil.checkBit(pageInfo.policy, 1)) {
                    if (bottomBar) {
                        viewPager.setPadding(0, 0, 0, contentPadding);
                    } else {
                        viewPager.setPadding(0, contentPadding, 0, 0);
                    }
                }
                contentLayout.addView(swiperBar.getView(), barParams);
                if (!isNativeBar()) {
                    FrameLayout.LayoutParams webBarParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                    // Only the web bar loads a URL: the configured bar URL, with match-parent
                    // layout params.
                    LoadUrlParams barUrlParams = buildLoadUrlParams(info.barUrl);
                    barUrlParams.lp = webBarParams;
                    swiperBar.loadUrl(barUrlParams);
                }
            }
        }
    }

    private boolean isValidIndex(int index) {
        return tabItems != null && index >= 0 && index < tabItems.size();
    }

    private boolean shouldPreloadPages() {
        // Either the preload flag or a positive offscreen limit makes delayed offscreen loads
        // fetch the real URL instead of about:blank.
        return preload || offscreenPageLimit > 0;
    }

    private boolean isSingletonTab(CompassTabInfo.TabItem item) {
        // Singleton behaviour only applies when swiping is off.
        return item != null && !scrollable && item.singleton;
    }

    private void openInNewPage(String targetUrl) {
        // Does nothing when no navigator is registered.
        INavigator navigator = CompassRouterManager.getInstance().getNavigatorImpl();
        if (navigator != null) {
            navigator.push(context, targetUrl, null, null);
        }
    }

    private void statTabClick(CompassTabInfo.TabItem item) {
        // Records the visible tab count, the entry URL, the tab title (empty when null) and
        // item.index.
        Map<String, String> statInfo = getStatInfo();
        statInfo.put("event_id", "2101");
        statInfo.put("arg1", "tab_btn_click");
        if (item != null) {
            statInfo.put("tab_title", CommonUtil.nonNullOrDefault(item.title, ""));
            statInfo.put("tab_index", String.valueOf(item.index));
        }
        SwiperStat.commit(getSwiperBundleName(), statInfo);
    }

    private void statTabBarShow() {
        Map<String, String> statInfo = getStatInfo();
        statInfo.put("event_id", "2201");
        statInfo.put("arg1", "tab_bar_show");
        int currentIndex = getCurrentIndex();
        // The default tab is taken from currentIndex; an out-of-range index just omits the title.
        CompassTabInfo.TabItem item = tabItems != null && currentIndex >= 0 && currentIndex < tabItems.size() ?
                tabItems.get(currentIndex) : null;
        if (item != null) {
            statInfo.put("default_tab_title", CommonUtil.nonNullOrDefault(item.title, ""));
        }
        SwiperStat.commit(getSwiperBundleName(), statInfo);
    }

    private void loadBlankPage(int position) {
        // Only a page with no URL gets the blank page. loadPageUrl treats a blank URL as not
        // loaded, so the real URL can replace it later.
        ICompassPage page = getPage(position);
        if (page != null && page.getUrl() == null) {
            page.loadUrl(buildLoadUrlParams("about:blank"));
        }
    }

    void showPage(int position) {
        setPageVisibility(position, View.VISIBLE);
    }

    void prepareAdjacentPage(int position) {
        loadPageAt(position);
    }

    /**
     * Uses the item's URL unless a pending slide carries a URL for this exact index. For example,
     * a slide to 3 with url X loads X on page 3. A page that already holds a real URL ignores
     * both.
     */
    final void loadPageAt(int position) {
        ICompassPage page = getPage(position);
        if (page != null) {
            String url = tabItems.get(position).url;
            if (pendingSlideParams != null) {
                String targetUrl = pendingSlideParams.get("url");
                if (!TextUtils.isEmpty(targetUrl) &&
                        // index 带了, 就可以取出来 url
                        String.valueOf(position).equals(pendingSlideParams.get("index"))) {
                    url = targetUrl;
                }
            }
            loadPageUrl(page, url, position);
        }
    }

    private void loadPageUrl(ICompassPage page, String targetUrl, int position) {
        if (page != null) {
            // A page loads only once: later calls are no-ops unless the page has no URL or a blank
            // one.
            boolean shouldLoadUrl = (page.getUrl() == null || CommonUtil.isBlankUrl(page.getUrl()));
            if (shouldLoadUrl) {
                page.loadUrl(buildLoadUrlParams(targetUrl));

                if (page.getWebView() != null) {
                    page.getWebView().setEnableInnerHorizontalScroll(true);
                }
            }
        }
    }

    private void setPagesVisibility(int pos) {
        if (pages == null || pages.isEmpty()) {
            return;
        }

        for (int i = 0; i < pages.size(); i++) {
            // Shows only the page at pos and hides all others, including the one just left.
            setPageVisibility(i, (i == pos ? View.VISIBLE : View.INVISIBLE));
        }
    }

    private void setPageVisibility(int position, int visibility) {
        ICompassPage page = getPage(position);
        if (page != null && page.getView() != null) {
            page.getView().setVisibility(visibility);
        }
    }

    public void onPageSelected(int position, String from) {
        // Needs pages to exist, so render() must have run. Every page that is an IJSEventTarget
        // receives the event, loaded or not, and then the bar updates its selection.
        JSONObject detail = detailObject(position, from);

        for (int i = 0; i < pages.size(); i++) {
            ICompassPage page = pages.get(i);
            if (page instanceof IJSEventTarget) {
                ((IJSEventTarget) page).dispatchEvent(EVENT_SWIPERCHANGE, detail, 1);
            }
        }

        if (swiperBar != null) {
            swiperBar.onSelected(position, from);
        }
    }

    // 刷新 Tab 切换时使用->>
    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public ICompassPage getPage(int index) {
        // Returns null both for out-of-range indices and for slots that were never created.
        if (pages != null && index >= 0 && index < pages.size()) {
            return pages.get(index);
        }
        return null;
    }

    @Override
    public void setPageCallback(IPageCallback callback) {
        // Only the bar receives the callback, and only when it is also an ICompassPage; child
        // pages are not given it.
        if (swiperBar instanceof ICompassPage) {
            ((ICompassPage) swiperBar).setPageCallback(callback);
        }
    }

    @Override
    public CompassPageInfo getPageInfo() {
        return pageInfo;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onHandleBackEvent() {
        // The back event goes to every created page and then to the bar, whichever tab is showing.
        if (pages != null && !pages.isEmpty()) {
            for (int i = 0; i < pages.size(); i++) {
                ICompassPage page = pages.get(i);
                if (page != null) {
                    page.onHandleBackEvent();
                }
            }
        }
        if (swiperBar instanceof ICompassPage) {
            ((ICompassPage) swiperBar).onHandleBackEvent();
        }
    }

    @Override
    public void addPage(int index, CompassTabInfo.TabItem item) {
        // index may equal the size, which appends. The work is posted so that it runs on the
        // pager's thread after pending layout.
        try (TraceEvent event = TraceEvent.scoped("CompassSwiper.addPage")) {
            if (tabItems == null || index < 0 || index > tabItems.size() || viewPager == null) {
                return;
            }
            viewPager.post(() -> {
                int currentIndex = getCurrentIndex();
                // When inserting at or before the selection, the selection shifts by one so the
                // same page stays selected. For example, with the selection at 2, inserting at 1
                // or at 2 moves it to 3, while inserting at 3 leaves it at 2.
                boolean nonScrollableTab = currentIndex >= index;

                // 创建新的page
                ICompassPage page = createPage(item, false);
                if (page != null) {
                    CompassLifecycle lifecycle = new CompassLifecycle();
                    lifecycle.addLifecycleListener(page);
                    lifecycle.update(State.CREATE);
                    int hash = page.hashCode();
                    lifecycles.put(hash, lifecycle);
                }
                if (index >= 0) {
                    pages.add(index, page);
                } else {
                    pages.add(page);
                }
                //写入到集合
                tabItems.add(index, item);

                // 处理选中索引变化,类似于删除选中索引变化
                currentIndex = nonScrollableTab ? currentIndex + 1 : currentIndex;

                // index需要单独处理一下
                boolean shouldChangeSelection = nonScrollableTab;
                if (shouldChangeSelection) {
                    setCurrentIndex(currentIndex);
                    // Marked as code-driven so that a pager selection caused by the data change
                    // does not send a "gesture" event.
                    swipeInitialByApi = true;
                }

                // 刷新pageAdapter
                pagerAdapter.notifyDataSetChanged();

                // 手动触发选中页面逻辑, PageChangeListener不会回调
                if (shouldChangeSelection) {
                    onPageSelected(currentIndex, "api");
                }
            });
        }
    }

    @Override
    public void removePage(final int index) {
        // The work is posted, like addPage; the removed page's lifecycle is destroyed and its
        // entry dropped.
        if (tabItems == null || index < 0 || index >= tabItems.size() || viewPager == null) {
            return;
        }
        viewPager.post(() -> {
            int currentIndex = getCurrentIndex();
            // When removing at or before the selection, the selection moves back by one without
            // going below 0. For example, with the selection at 2, removing 0 gives 1 and removing
            // 2 gives 1, while with the selection at 0, removing 0 stays at 0.
            boolean nonScrollableTab = currentIndex >= index;

            // 删除页面
            tabItems.remove(index);
            ICompassPage page = pages.remove(index);
            if (page != null) {
                CompassLifecycle lifecycle = getLifecycle(page);
                if (lifecycle != null) {
                    lifecycle.update(State.DESTROY);
                }
                lifecycles.remove(page.hashCode());
            }

            // 处理选中索引变化
            currentIndex = nonScrollableTab ? Math.max(currentIndex - 1, 0) : currentIndex;

            boolean shouldChangeSelection = nonScrollableTab;
            if (shouldChangeSelection) {
                // The selection and the "api" event are applied by hand. A pager shift caused by
                // the data change is flagged so it is not reported as a gesture.
                setCurrentIndex(currentIndex);
                if (index < viewPager.getCurrentItem()) {
                    swipeInitialByApi = true;
                }
            }

            // 刷新pageAdapter
            pagerAdapter.notifyDataSetChanged();

            // 手动触发选中页面逻辑, PageChangeListener不会回调
            if (shouldChangeSelection) {
                onPageSelected(currentIndex, "api");
            }
        });
    }
    // <<-- 刷新 Tab 切换时使用

    @Override
    public void injectT0JS(String js) {
        // Defaults to persistent; empty strings are dropped by the overload.
        if (js == null) {
            return;
        }
        injectT0JS(js, true);
    }

    @Override
    public void injectT0JS(String js, boolean persistent) {
        // Scripts are only collected here and are not pushed to pages that already exist.
        if (TextUtils.isEmpty(js)) {
            return;
        }
        if (persistent) {
            if (injectJsPersistent == null) {
                injectJsPersistent = new HashSet<>();
            }
            injectJsPersistent.add(js);
        } else {
            if (injectJsTransient == null) {
                injectJsTransient = new HashSet<>();
            }
            injectJsTransient.add(js);
        }
    }

    private void injectPageScripts(@NonNull ICompassPage page) {
        // Both sets are HashSets, so several scripts reach a page in no fixed order.
        if (injectJsPersistent != null && injectJsPersistent.size() > 0) {
            for (String script : injectJsPersistent) {
                if (!TextUtils.isEmpty(script)) {
                    page.injectT0JS(script, true);
                }
            }
        }

        if (injectJsTransient != null && injectJsTransient.size() > 0) {
            for (String script : injectJsTransient) {
                if (!TextUtils.isEmpty(script)) {
                    page.injectT0JS(script, false);
                }
            }
        }
    }

    @Override
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            loadUrl(new LoadUrlParams(url));
        }
    }

    @Override
    public void loadUrl(LoadUrlParams params) {
        // params must be non-null, and an empty URL is ignored. A hidden starting tab is replaced
        // by the first visible one; for example, cached tab 2 hidden with tab 0 visible gives 0.
        // When every tab is hidden, nothing renders.
        if (!TextUtils.isEmpty(params.url)) {
            loadParams = params;
            this.url = params.url;

            int initialIndex = getInitialIndex();
            if (isInvisibleTab(initialIndex)) {
                initialIndex = getFirstVisibleTab();
            }

            if (initialIndex >= 0) {
                render(initialIndex);
            }
        }
    }

    @NonNull
    private LoadUrlParams buildLoadUrlParams(@NonNull String targetUrl) {
        // A cached entry is returned as is, so callers share and can change it.
        LoadUrlParams cacheParams = paramsCache.get(targetUrl);
        if (cacheParams != null) {
            return cacheParams;
        }

        Map<String, String> headers = null;

        Map<String, Object> params = null;

        Map<String, String> bizParams = null;

        Map<String, String> compassParams = null;

        if (loadParams != null) {
            headers = loadParams.headers;
            params = loadParams.extraParams;
            bizParams = loadParams.getBizParams();
            compassParams = loadParams.getCompassParams();
        }

        // 复制 extraParams，去掉 htmlData
        Map<String, Object> filterParams = null;
        // htmlData is removed from the copy so that only the initial page receives it, through
        // createPage.
        if (params != null) {
            filterParams = new HashMap<>();
            filterParams.putAll(params);
            filterParams.remove("htmlData");
        }

        LoadUrlParams targetParams = new LoadUrlParams(getContext(), targetUrl, headers, filterParams);
        if (bizParams != null && !bizParams.isEmpty()) {
            targetParams.putBizParams(bizParams);
        }

        if (compassParams != null && !compassParams.isEmpty()) {
            targetParams.putCompassParams(compassParams);
        }

        paramsCache.put(targetUrl, targetParams);
        return targetParams;
    }

    public void onSlideTo(int index, boolean animate) {
        onSlideTo(index, animate, null, null);
    }

    @Override
    public void onSlideTo(int index, boolean animate, Map<String, String> params, IDataCallback callback) {
        // Rejects the pager's current tab and out-of-range indices, and uses viewPager, so
        // render() must have run first.
        if (viewPager.getCurrentItem() == index || !isValidIndex(index)) {
            if (callback != null) {
                callback.onFail("invalid params");
            }
            return;
        }

        CompassTabInfo.TabItem item = tabItems != null && index >= 0 && index < tabItems.size() ?
                tabItems.get(index) : null;
        // Hidden tabs and, when swiping is off, singleton tabs cannot be selected.
        if (item != null && (!scrollable && item.singleton || !item.visible)) {
            if (callback != null) {
                callback.onFail("not allowed");
            }
            return;
        }

        viewPager.post(() -> {
            // Animation is used only when requested, the page is not the Tab type and the tabs are
            // adjacent; for example, 1 to 3 jumps without animation.
            boolean smooth = animate && !isTypeTab() && Math.abs(getCurrentIndex() - index) <= 1;

            if (params != null) {
                // The caller's map is changed in place to carry index and animate, which
                // loadPageAt matches against the position.
                params.put("index", String.valueOf(index));
                params.put("animate", String.valueOf(animate));
            }
            // The params are visible only during setCurrentItem, which reports the selection
            // synchronously, so loadPageAt can use the requested URL. They are cleared right
            // after.
            pendingSlideParams = params;
            viewPager.setCurrentItem(index, smooth);

            onPageSelected(index, "api");
            // A jump fixes visibilities at once, whereas an animated move leaves that to the idle
            // scroll state.
            if (!smooth) {
                setPagesVisibility(index);
            }

            pendingSlideParams = null;

            if (callback != null) {
                callback.onSuccess(null);
            }
        });
    }

    @Override
    public void onCreate() {
        // do nothing now.
    }

    @Override
    public void onPause() {
        // Pauses only the current page and a bar that is an ICompassPage; other pages keep their
        // state. currentPage() needs the pager, so this must follow render().
        ICompassPage currentPage = currentPage();
        CompassLifecycle lifecycle = getLifecycle(currentPage);
        if (lifecycle != null) {
            lifecycle.update(State.PAUSE);
        }

        if (swiperBar instanceof ICompassPage) {
            ICompassPage page = (ICompassPage) swiperBar;
            lifecycle = getLifecycle(page);
            if (lifecycle != null) {
                lifecycle.update(State.PAUSE);
            }
        }
    }

    @Override
    public void onResume() {
        ICompassPage currentPage = currentPage();
        CompassLifecycle lifecycle = getLifecycle(currentPage);
        if (lifecycle != null) {
            lifecycle.update(State.RESUME);
        }

        if (swiperBar instanceof ICompassPage) {
            ICompassPage page = (ICompassPage) swiperBar;
            lifecycle = getLifecycle(page);
            if (lifecycle != null) {
                lifecycle.update(State.RESUME);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Destroys every registered lifecycle, including pages never shown and the web bar. The
        // array itself is not cleared.
        SparseArray<CompassLifecycle> snapshot = lifecycles;
        int size = snapshot.size();

        for (int i = 0; i < size; i++) {
            CompassLifecycle lifecycle = snapshot.get(snapshot.keyAt(i));
            if (lifecycle != null) {
                lifecycle.update(State.DESTROY);
            }
        }
    }

    /**
     * @deprecated 请勿直接调用<br/>
     */
    @Deprecated
    @Override
    public void destroy() {
        // Calls destroy directly on each created page and on the bar, separately from the
        // lifecycle states.
        if (pages != null && pages.size() > 0) {
            for (int i = 0; i < pages.size(); i++) {
                ICompassPage page = pages.get(i);
                if (page != null) {
                    page.destroy();
                }
            }
        }

        if (swiperBar != null) {
            swiperBar.destroy();
        }
    }

    @Override
    public ICompassWebView getWebView() {
        // The swiper has no web view of its own; each child page has one.
        return null;
    }

    public ICompassPage currentPage() {
        // Uses the pager's item, not currentIndex.
        int currentItem = viewPager.getCurrentItem();
        if (pages != null && currentItem >= 0 && currentItem < pages.size()) {
            return pages.get(currentItem);
        }

        return null;
    }

    @Override
    public void setClient(IPageClient pageClient) {
        this.pageClient = pageClient;
    }

    @Override
    public boolean onBackPressed() {
        // Only the bar is asked; child pages do not handle back presses here.
        if (swiperBar != null) {
            return swiperBar.onBackPressed();
        }

        return false;
    }

    public void setEnableRestrict(boolean enableRestrict) {
        // Works before or after render(), because initContent also applies the stored flag.
        this.enableRestrict = enableRestrict;
        if (viewPager instanceof CustomViewPager) {
            ((CustomViewPager) viewPager).setEnableRestrict(enableRestrict);
        }
    }

    public void setPreload(boolean preload) {
        // Affects only pages the adapter instantiates afterwards.
        this.preload = preload;
    }

    @Override
    public void setScrollable(boolean scrollable) {
        // Also changes the singleton checks in isSingletonTab, onSlideTo and setTab, but the null
        // page slots chosen by initPages stay as they were.
        this.scrollable = scrollable;
        if (viewPager instanceof CustomViewPager) {
            ((CustomViewPager) viewPager).setScrollable(scrollable);
        }
    }

    @Override
    public boolean setTab(boolean visible, int tabIndex) {
        // Only non-scrollable swipers support hiding tabs. The change goes through
        // updateVisibility, then preferences, then the visible flags, then a bar refresh on the UI
        // thread. It fails when the last visible tab would be hidden or storage fails.
        if (isScrollable() || !isValidIndex(tabIndex)) {
            return false;
        }

        if (tabConfig != null) {
            int status = tabConfig.updateVisibility(tabIndex, visible);
            if (isSuccess(status)) {
                boolean storageSuccess = cacheTabConfig(tabConfig);
                if (storageSuccess) {
                    refreshTabVisibility();
                    if (swiperBar != null) {
                        TaskRunner.postUITask(() -> swiperBar.refresh());
                    }

                    int currentTabIndex = getCurrentItem();
                    // If the shown tab has just been hidden, the selection jumps to the first
                    // visible tab; the warning is logged whether or not one exists.
                    if (isInvisibleTab(currentTabIndex)) {
                        int visibleTabIndex = getFirstVisibleTab();
                        if (visibleTabIndex >= 0) {
                            onSlideTo(visibleTabIndex, false, null, null);
                        }

                        Log.w(TAG, "Current tab is invisible, current=" + currentTabIndex + ", targetIndex=" + visibleTabIndex);
                    }
                    return true;
                }
            } else {
                Log.w(TAG, "setTabVisibility error, status=" + status);
            }
        }
        return false;
    }

    private void refreshTabVisibility() {
        // Copies the hidden set into each item's visible flag; null items are skipped.
        if (tabItems != null) {
            for (int i = 0; i < tabItems.size(); i++) {
                CompassTabInfo.TabItem item = tabItems.get(i);
                if (item != null) {
                    item.visible = !isInvisibleTab(i);
                }
            }
        }
    }

    @Deprecated
    public ICompassPage getTopBar() {
        return swiperBar instanceof ICompassPage ? (ICompassPage) swiperBar : null;
    }

    @Deprecated
    public void setEnableTopBar(boolean enable) {
        setEnableSwiperBar(enable);
    }

    public void setEnableSwiperBar(boolean enable) {
        // Takes effect only if called before render().
        this.swiperBarEnabled = enable;
    }

    public ICompassSwiperBar getSwiperBar() {
        return swiperBar;
    }

    @NonNull
    private Map<String, String> getStatInfo() {
        // Builds a new map on each call, so each stat event adds its own keys without affecting
        // the others.
        int tabCount = getTotalVisibleTabs();
        String entryUrl = getUrl();
        Map<String, String> statInfo = new HashMap<>();
        statInfo.put("tab_count", String.valueOf(tabCount));
        statInfo.put("entry_url", CommonUtil.nonNullOrDefault(entryUrl, ""));

        return statInfo;
    }

    private CompassLifecycle getLifecycle(ICompassPage page) {
        if (page == null) {
            return null;
        }
        // Lookup relies on the same hashCode the page had when it was registered.
        int hash = page.hashCode();
        return lifecycles.get(hash);
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @NonNull
    private ICompassPage createPage(CompassTabInfo.TabItem tabItem, boolean withHtml) {
        // The page's info is looked up in the container manifest, then in the manifest of the
        // URL's bundle, then parsed from the URL itself. Only the initial page gets htmlData from
        // the load params, which is added to the cached params object. Tab settings for custom
        // type and scene override the lookup, and the swiper's app data is shared. The page is
        // created but not loaded here.
        LoadUrlParams urlParams = buildLoadUrlParams(tabItem.url);
        CompassPageInfo pageInfo = null;
        if (withHtml) {
            boolean needHtmlData = loadParams != null && loadParams.getExtra("htmlData") != null;
            if (needHtmlData) {
                urlParams.putExtraParam("htmlData", loadParams.getExtra("htmlData"));
            }
        }

        String pageBundle = urlParams.getBundleName();
        Manifest manifest = (!TextUtils.isEmpty(pageBundle)) ?
                ManifestManager.getInstance().getManifest(pageBundle) :
                null;
        if (containerManifest != null) {
            pageInfo = CompassPageUtil.queryPageInfo(containerManifest, tabItem.url, PageType.Page);
        }

        if (pageInfo == null && manifest != null) {
            pageInfo = CompassPageUtil.queryPageInfo(manifest, tabItem.url, PageType.Page);
        }
        if (pageInfo == null) {
            pageInfo = CompassPageInfo.parseFrom(tabItem.url, getSwiperBundleName());
        }

        // 配置了自定义标签和Scene标，直接覆盖到CompassPageInfo上
        if (tabItem.isCustomPage()) {
            pageInfo.mType = PageType.CustomSwiperPage;
        }
        if (!TextUtils.isEmpty(tabItem.scene)) {
            pageInfo.scene = tabItem.scene;
        }

        Map<String, Object> swiperAppData = this.pageInfo.getAppData();
        if (swiperAppData != null) {
            pageInfo.setAppData(swiperAppData);
        }

        pageInfo.setNeedLoadUIState(true);

        ICompassPage page = CompassPageFactory.pageWithPageInfo(pageInfo, context, app, manifest);

        if (pageClient != null) {
            page.setClient(pageClient);
        }

        injectPageScripts(page);
        return page;
    }

    public interface SwiperEventListener {
        /**
         * 当页面被选中时通知
         */
        void onPageSelected(int index);
    }

    @Override
    public void handleCommand(int messageId, @Nullable UIMsg.Params msgParams, @Nullable UIMsg.Params params) {
        // Message -4 slides to the given index, with an optional URL and animation on by default,
        // and ignores negative indices. Message -6 reapplies the theme. Other messages are
        // ignored.
        switch (messageId) {
            case -4:
                // 滑动到指定 tab
                Integer deepLinkIndex = UIMsg.Params.fetch(msgParams, "index", Integer.class, -1);
                if (deepLinkIndex != null && deepLinkIndex >= 0) {
                    String urlParam = UIMsg.Params.fetch(msgParams, "url", String.class, null);
                    Boolean animateParam = UIMsg.Params.fetch(msgParams, "animate", Boolean.class, true);
                    Map<String, String> m = TextUtils.isEmpty(urlParam) ? null : new HashMap<>();
                    if (m != null) {
                        m.put("url", urlParam);
                    }
                    onSlideTo(deepLinkIndex, animateParam, m, null);
                }
                break;
            case -6:
                // 主题变化
                onThemeChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onThemeChanged() {
        // Recolors the background from the color table and passes the change to the bar if it
        // supports themes; child pages are not notified here.
        if (backgroundColor != null) {
            setBackgroundColor(ColorUtils.getColorValue(backgroundColor, colorTable));
        }

        if (swiperBar instanceof ThemePerceivable) {
            ((ThemePerceivable) swiperBar).onThemeChanged();
        }
    }

    /**
     * Source-only int constants for the status values returned by updateVisibility; only SUCCESS
     * is named.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Status {
        int SUCCESS = 0;
    }
}
