/*
 * Builds and drives a tabbed window of home pages (bookstore, bookshelf, category, circle, web, AI
 * park, podcast, audio, comic-video) that is pushed onto a WindowManager2 and later popped or left
 * through the app's go-home message. A call to openDorriTia or openDorriTiaWithCallback runs
 * enterDorriTia, which resolves the starting tab, publishes it on SelectionTransmission and
 * installs the pager adapter. The inner adapter then builds each page lazily through the matching
 * get*View builder and caches it by tag. Back keys and exit events from the window callbacks reach
 * onBackPressed and handleExit, which may show the novel-mode notice dialog instead of leaving.
 * The entering, selectingTab, canRender and bookStoreTag fields carry state between these calls.
 * Every method first asks InstrumentAPI.support whether to forward the call to the ISurgeon
 * dispatcher instead of running its own body.
 */
package com.alrivik.feature.readingcenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.application.novel.user.NovelUserIdRepository;
import com.alrivik.bundle.BundleManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.airship.AirShipWindow;
import com.alrivik.feature.novel.novelmode.cms.NovelContainerType;
import com.alrivik.feature.novel.novelmode.cms.NovelModeNoticeCmsData;
import com.alrivik.feature.novel.novelmode.cms.NovelModeNoticeManager;
import com.alrivik.feature.readingcenter.audio.NovelAudioHomePage;
import com.alrivik.feature.readingcenter.bookshelf.BookshelfHomePage;
import com.alrivik.feature.readingcenter.home.HomeTabs;
import com.alrivik.feature.readingcenter.home.NovelHomeWebPage;
import com.alrivik.feature.readingcenter.home.TabItem;
import com.alrivik.feature.readingcenter.home.ai.NovelAiParkHomePage;
import com.alrivik.feature.readingcenter.home.comicvideo.NovelComicVideoHomePage;
import com.alrivik.feature.readingcenter.novel.bookstore.BookStoreHomePage;
import com.alrivik.feature.readingcenter.novel.bookstore.BookStorePresenter;
import com.alrivik.feature.readingcenter.novel.bookstore.BookStoreState;
import com.alrivik.feature.readingcenter.novel.category.CategoryHomePage;
import com.alrivik.feature.readingcenter.novel.category.CategoryPresenter;
import com.alrivik.feature.readingcenter.novel.circle.CircleHomePage;
import com.alrivik.feature.readingcenter.podcast.NovelPodcastHomePage;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.widget.nonslidableviewpager.NonSlidableViewPager;
import com.ucweb.common.util.msg.MessageDef;
import com.ui.edittext.ContextMenuItem;

import appcontext.ActivityHolder;
import callback.AirShipResult;
import bookstore.bluedot.BlueDotManager;
import circle.CircleHomePresenter;
import appconfig.AppConfig;
import message.MessageBus;
import novelmode.ModeSwitcher;
import novelmode.NovelModeNoticeDialog;
import app.exchange.BookshelfHomePresenter;
import stat.ZenroBexEvent;
import novel.tips.NovelTabInfo;
import transmit.SelectionTransmission;

import java.util.Objects;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DorriTiaPresenter implements DorriTiaView {
    /**
     * Read at the start of every method. When InstrumentAPI.support accepts it for that method's
     * key, the method passes this and its arguments to surgeon$dispatch, returns the cast result
     * if it has one, and skips its body. Within this class each key appears once; the anonymous
     * and inner classes have their own flag and their own keys.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Static, so it is shared by every presenter instance. Zero means unset. enterDorriTia sets it
     * only while it is not positive and again when it clears the remembered tab, so the one-day
     * check measures from the first entry or the last clearing, not from the most recent entry.
     */
    private static long lastEnterTime;
    private BookshelfHomePresenter bookshelfPresenter;
    private CircleHomePage circleHomePage;
    private CircleHomePresenter circlePresenter;
    private NovelHomeWebPage personalWebPage;
    private BookStoreHomePage bookStoreHomePage;
    private BookStorePresenter bookStorePresenter;
    private CategoryHomePage categoryHomePage;
    private CategoryPresenter categoryPresenter;
    private NovelHomeWebPage coinWebPage;
    private NovelAiParkHomePage aiParkHomePage;
    private NovelComicVideoHomePage comicVideoHomePage;
    private NovelPodcastHomePage podcastHomePage;
    private NovelAudioHomePage audioHomePage;
    private BookshelfHomePage bookshelfHomePage;
    /**
     * True from a successful open until handleExit or the notice dialog's dismiss listener clears
     * it. openDorriTia and openDorriTiaWithCallback do nothing while it is set, and handleExit
     * does nothing while it is clear.
     */
    private boolean entering;
    /**
     * Set only for the span of enterDorriTia. While it is true, openPage does not save the target
     * tab as the last entered tag.
     */
    private boolean selectingTab;
    private WindowCallbacks windowCallback;
    /**
     * Written by enterDorriTia and read by other classes through getCurrentTag. It stays the
     * bookstore tag until the first entry.
     */
    private String currentTag = "tag_bookstore";
    /**
     * Stays false until refresh(). Bookshelf, category and circle pages copy its value when they
     * are built, so pages built after refresh start with rendering on.
     */
    private boolean canRender = false;
    /**
     * Written only by setLoading and read by isTabBarVisible.
     */
    private boolean tabBarVisible = false;
    /**
     * Empty means no tag has been published. enterDorriTia then falls back to
     * BookStoreState.getLastSelectedTag. getBookStoreView hands the current value to the bookstore
     * presenter when it creates it.
     */
    private String bookStoreTag = "";
    private final Context context;
    private Map<String, String> deepLinkParams;
    private boolean novelMode;
    private boolean dialogNeedsRefresh;
    private final WindowManager2 windowManager;
    private final DorriTiaPageView dorriTiaWindow;
    /**
     * Passed to the category, circle and bookstore presenters when each is created. Later changes
     * to this field do not reach presenters that already exist.
     */
    private String initialTab;
    /**
     * Loaded once in the constructor and shared with the adapter. Every index from
     * getCurrentSelectTabIndex is bounds-checked against this list before it is used.
     */
    private final List<TabItem> tabInfos;
    private final NonSlidableViewPager.Adapter pagerAdapter;

    /**
     * Builds the callbacks first, then stores the arguments, loads the tabs and creates the
     * adapter. It attaches the callbacks to the window last. dorriTiaWindow must also be an
     * AbsWindow, or the cast at the end throws ClassCastException.
     */
    public DorriTiaPresenter(Context context, WindowManager2 windowManager, DorriTiaPageView dorriTiaWindow,
            boolean novelMode, boolean dialogNeedsRefresh, String initialTab, Map<String, String> deepLinkParams) {
        // The context-menu callbacks only check for dispatch and do nothing else.
        // popBackgroundWindow is empty.
        WindowCallbacks callbacks = new WindowCallbacks() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onContextMenuHide() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "6")) {
                    surgeon.surgeon$dispatch("6", new Object[]{this});
                }
            }

            @Override
            public void onContextMenuItemClick(ContextMenuItem item, Object param) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "7")) {
                    surgeon.surgeon$dispatch("7", new Object[]{this, item, param});
                }
            }

            @Override
            public void onContextMenuShow() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "5")) {
                    surgeon.surgeon$dispatch("5", new Object[]{this});
                }
            }

            @Override
            public View onGetViewBehind(View currentView) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "4")) {
                    return (View) surgeon.surgeon$dispatch("4", new Object[]{this, currentView});
                }
                // Only AbsWindow views have a window behind them in the manager. Any other view,
                // or null, gives null.
                if (currentView instanceof AbsWindow) {
                    return DorriTiaPresenter.this.windowManager.getWindowBehind((AbsWindow) currentView);
                }
                return null;
            }

            @Override
            public void onWindowExitEvent(boolean immediately) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, immediately});
                    return;
                }
                // The immediately flag is not used. Every exit event goes through handleExit,
                // which ignores the event unless the hub was entered.
                DorriTiaPresenter.this.handleExit();
            }

            @Override
            public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "3")) {
                    return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this, window, keyCode, event});
                }
                // The back key is consumed on both down and up so no other handler sees it. The
                // hub reacts only on ACTION_UP, so one press triggers one back. All other keys
                // return false and pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        DorriTiaPresenter.this.onBackPressed();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onWindowStateChange(AbsWindow window, byte state) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    surgeon.surgeon$dispatch("2", new Object[]{this, window, state});
                    return;
                }
                // Only state 1 notifies BundleManager. Every other state value is ignored.
                if (state == 1) {
                    BundleManager.getInstance().onWindowActive();
                }
            }

            @Override
            public void popBackgroundWindow(AbsWindow currentTopWindow) {}
        };
        this.context = context;
        this.deepLinkParams = deepLinkParams;
        this.novelMode = novelMode;
        this.dialogNeedsRefresh = dialogNeedsRefresh;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
        } else {
            NovelUserIdRepository.getInstance().init(1, "");
        }
        this.windowManager = windowManager;
        this.dorriTiaWindow = dorriTiaWindow;
        this.initialTab = initialTab;
        // The order of this list sets the pager order. Its tags decide which builder the adapter
        // uses for each position.
        tabInfos = HomeTabs.loadTabs();
        pagerAdapter = new DorriTiaPagerAdapter(tabInfos);
        ((AbsWindow) dorriTiaWindow).setWindowCallBacks(callbacks);
    }

    /**
     * Back from a home page's action bar (the Novel*HomeCallback listeners): handled as the hub's
     * own back press, so it is always consumed.
     */
    boolean onBack() {
        // The return value does not depend on the outcome. Even when handleExit ignores the back
        // because entering is false, the event is reported as consumed.
        onBackPressed();
        return true;
    }

    /**
     * The window gets the back key first through handleBackKey, for example to close something it
     * shows. The hub exits only when the window returns false.
     */
    private void onBackPressed() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "42")) {
            surgeon.surgeon$dispatch("42", new Object[]{this});
        } else if (!dorriTiaWindow.handleBackKey()) {
            handleExit();
        }
    }

    private boolean isBookStoreTabSelected() {
        boolean selected = false;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "47")) {
            return (Boolean) surgeon.surgeon$dispatch("47", new Object[]{this});
        }
        // The bookstore counts as selected only when a DorriTiaPage is the top window. isEmpty
        // and updateBookStoreTag therefore do nothing while another window covers the hub.
        return getTopWindow() instanceof DorriTiaPage ? TextUtils.equals(getCurrentTabTag(), "tag_bookstore") : selected;
    }

    /**
     * Same lazy pattern as every builder here: the page is built, given its tab info and given a
     * back listener on the first call, then reused. A later call with a different TabItem does not
     * update the tab info. The adapter caches by tag, so each builder normally runs once per tag.
     */
    private View getAiParkView(TabItem tabInfo) {
        ISurgeon surgeon = $surgeonFlag;
        View view;
        if (InstrumentAPI.support(surgeon, "29")) {
            view = (View) surgeon.surgeon$dispatch("29", new Object[]{this, tabInfo});
        } else {
            if (aiParkHomePage == null) {
                (aiParkHomePage = new NovelAiParkHomePage(context)).setOnBackPressedListener(new NovelAiParkHomeCallback(this));
                aiParkHomePage.setNovelTabInfo(tabInfo);
            }
            view = aiParkHomePage;
        }
        return view;
    }

    /**
     * Returns true only when the notice dialog was actually shown. Every false result lets the
     * caller pop or go home as usual. All three conditions must hold: this presenter was built for
     * novel mode, novel mode is enabled now, and the "show_auto_dialog" preference is still false.
     */
    private boolean showAutoDialogIfNeeded() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (Boolean) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        if (novelMode && ModeSwitcher.getInstance().isNovelModeEnabled()
                && !AppConfig.getInstance().getBoolean("show_auto_dialog", false)) {
            ISurgeon surgeon1 = $surgeonFlag;
            boolean canShow;
            if (InstrumentAPI.support(surgeon1, "14")) {
                canShow = (Boolean) surgeon1.surgeon$dispatch("14", new Object[]{this});
            } else if (ModeSwitcher.getInstance().getContainerType() == NovelContainerType.AIRSHIP) {
                WindowManager2 manager = windowManager;
                if (manager != null && manager.getCurrentWindow() instanceof AirShipWindow) {
                    AirShipWindow window = (AirShipWindow) manager.getCurrentWindow();
                    // Wait until the airship window is fully expanded
                    if (window != null && window.getSwipeFactor() != 1.0F) {
                        canShow = false;
                    } else {
                        canShow = true;
                    }
                } else {
                    canShow = true;
                }
            } else {
                canShow = true;
            }
            if (canShow) {
                // Without a top activity there is nothing to host the dialog. The method returns
                // false and the preference stays unset, so a later exit can try again.
                Activity activity = ActivityHolder.getInstance().getTopActivity();
                if (activity != null) {
                    NovelModeNoticeCmsData data = NovelModeNoticeManager.getInstance().getNoticeData();
                    NovelModeNoticeDialog dialog = new NovelModeNoticeDialog(activity, "", false, data);
                    dialog.setCanceledOnTouchOutside(false);
                    // Closing the dialog ends the exit that the dialog interrupted. The listener
                    // clears entering and pops the hub only if it is still the top window.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        private static transient ISurgeon $surgeonFlag;

                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            ISurgeon surgeon = $surgeonFlag;
                            if (InstrumentAPI.support(surgeon, "1")) {
                                surgeon.surgeon$dispatch("1", new Object[]{this, dialogInterface});
                                return;
                            }
                            DorriTiaPresenter presenter = DorriTiaPresenter.this;
                            presenter.entering = false;
                            if (presenter.isDorriTiaActive()) {
                                // dialogNeedsRefresh is passed as withoutAnimation, so true pops
                                // the window with no animation.
                                presenter.popDorriTiaWindow(presenter.dialogNeedsRefresh);
                            }
                        }
                    });
                    dialog.show();
                    // Set after show(), so the dialog appears only once while the preference stays
                    // true. Each showing also records the ZenroBexEvent.AUTO_DIALOG_SHOWN stat.
                    AppConfig.getInstance().setBoolean("show_auto_dialog", true);
                    StatAgent.onEvent(ZenroBexEvent.AUTO_DIALOG_SHOWN);
                    return true;
                }
            }
        }
        return false;
    }

    private View getAudioView(TabItem tabInfo) {
        ISurgeon surgeon = $surgeonFlag;
        View view;
        if (InstrumentAPI.support(surgeon, "32")) {
            view = (View) surgeon.surgeon$dispatch("32", new Object[]{this, tabInfo});
        } else {
            if (audioHomePage == null) {
                (audioHomePage = new NovelAudioHomePage(context)).setOnBackPressedListener(new NovelAudioHomeCallback(this));
                audioHomePage.setNovelTabInfo(tabInfo);
            }
            view = audioHomePage;
        }
        return view;
    }

    /**
     * True only while a DorriTiaPage is the top window and the selected tag is the bookstore or
     * the circle. Used by refreshTabs.
     */
    private boolean isBookStoreOrCircleSelected() {
        boolean selected = false;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "46")) {
            return (Boolean) surgeon.surgeon$dispatch("46", new Object[]{this});
        }
        if (getTopWindow() instanceof DorriTiaPage) {
            String currentTabTag = getCurrentTabTag();
            if (TextUtils.equals(currentTabTag, "tag_bookstore") || TextUtils.equals(currentTabTag, "tag_circle")) {
                selected = true;
            }
        }
        return selected;
    }

    /**
     * canRender is copied at build time, and refresh() updates the page later. show() runs once,
     * at creation.
     */
    private View getBookshelfView(TabItem tabInfo) {
        ISurgeon surgeon = $surgeonFlag;
        View view;
        if (InstrumentAPI.support(surgeon, "26")) {
            view = (View) surgeon.surgeon$dispatch("26", new Object[]{this, tabInfo});
        } else {
            if (bookshelfHomePage == null) {
                (bookshelfHomePage = new BookshelfHomePage(context)).setCanRender(canRender);
                bookshelfPresenter = new DorriTiaCallback(this, bookshelfHomePage);
                bookshelfHomePage.setNovelTabInfo(tabInfo);
                bookshelfHomePage.setPresenter(bookshelfPresenter);
                bookshelfHomePage.show();
            }
            // Unlike the setup above, this runs on every call and passes the presenter's current
            // deepLinkParams.
            bookshelfHomePage.setDeepLinkParams(deepLinkParams);
            view = bookshelfHomePage;
        }
        return view;
    }

    /**
     * Resolves the tab to open and publishes it with the store tag. It then sets currentTag and
     * installs the pager adapter on that tab. Last, it may reload window data for the blue dot.
     * selectingTab frames all of this so that openPage does not save a tab chosen during entry.
     */
    private void enterDorriTia(String tag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, tag});
            return;
        }
        if (lastEnterTime <= 0L) {
            lastEnterTime = System.currentTimeMillis();
        }
        selectingTab = true;
        // A non-empty tag is always used as given. Only an empty tag is replaced: by the bookstore
        // in novel mode, otherwise by the model's remembered or default tag.
        if (novelMode && ModeSwitcher.getInstance().isNovelModeEnabled()) {
            if (TextUtils.isEmpty(tag)) {
                tag = "tag_bookstore";
            }
        } else if (TextUtils.isEmpty(tag)) {
            // Forget the remembered tab once more than a day has passed
            if (DorriTiaModel.isRestoreTabDisabled() && lastEnterTime > 0L
                    && System.currentTimeMillis() - lastEnterTime > 86400000L) {
                DorriTiaModel.clearLastEnterTag();
                BookStoreState.setLastSelectedTag("");
                lastEnterTime = System.currentTimeMillis();
            }
            tag = DorriTiaModel.resolveEnterTag();
        }
        String storeTag = this.bookStoreTag;
        // Example: bookStoreTag "" with a last selected tag saved in BookStoreState publishes that
        // saved tag. A non-empty bookStoreTag always wins.
        String selectedStoreTag = TextUtils.isEmpty(storeTag) ? BookStoreState.getLastSelectedTag() : storeTag;
        Map.Entry[] entries = {new AbstractMap.SimpleEntry<>("selectTag", tag),
                new AbstractMap.SimpleEntry<>("bookStoreTag", selectedStoreTag)};
        // requireNonNull throws NullPointerException if the resolved tag or the fallback store tag
        // is null. The duplicate-key check cannot fire, because the two keys are distinct
        // literals.
        HashMap map = new HashMap<>(2);
        for (int i = 0; i < 2; i++) {
            Map.Entry entry = entries[i];
            Object key = entry.getKey();
            Objects.requireNonNull(key);
            Object value = entry.getValue();
            Objects.requireNonNull(value);
            if (map.put(key, value) != null) {
                throw new IllegalArgumentException("duplicate key: " + key);
            }
        }
        Map unmodifiableMap = Collections.unmodifiableMap(map);
        // Subscribers receive an unmodifiable two-entry map under "enter_reading_hub", so they
        // cannot change the published selection.
        SelectionTransmission.INSTANCE.notifyValue("enter_reading_hub", unmodifiableMap);
        ISurgeon surgeon1 = $surgeonFlag;
        boolean support = InstrumentAPI.support(surgeon1, "8");
        DorriTiaPageView window = dorriTiaWindow;
        if (support) {
            surgeon1.surgeon$dispatch("8", new Object[]{this, tag});
        } else {
            currentTag = tag;
            // currentTag is updated before the adapter is installed, so code that runs during
            // setPagerAdapter already sees the new tag.
            window.setPagerAdapter(pagerAdapter, tag);
        }
        ISurgeon surgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon2, "41")) {
            surgeon2.surgeon$dispatch("41", new Object[]{this, tag});
        } else if (!TextUtils.equals(tag, "tag_bookstore") && BlueDotManager.getInstance().shouldShowBlueDot()) {
            if (window != null) {
                window.reloadData();
            }
            BlueDotManager.getInstance().recordDisplay(System.currentTimeMillis());
        }
        selectingTab = false;
    }

    private boolean isDorriTiaActive() {
        boolean active = false;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return (Boolean) surgeon.surgeon$dispatch("18", new Object[]{this});
        }
        DorriTiaPageView window = dorriTiaWindow;
        // Identity check against the top window; false when dorriTiaWindow is null.
        return window != null && getTopWindow() == window ? true : active;
    }

    /**
     * The category presenter is created with the page and the novelMode flag and receives
     * initialTab once. show() runs once, at creation. Deep-link params are reapplied on every
     * call.
     */
    private View getCategoryView(TabItem tabInfo) {
        ISurgeon surgeon = $surgeonFlag;
        View view;
        if (InstrumentAPI.support(surgeon, "27")) {
            view = (View) surgeon.surgeon$dispatch("27", new Object[]{this, tabInfo});
        } else {
            if (categoryHomePage == null) {
                (categoryHomePage = new CategoryHomePage(context)).setCanRender(canRender);
                categoryPresenter = new DorriTiaCategoryPresenter(this, categoryHomePage, novelMode);
                categoryHomePage.setNovelTabInfo(tabInfo);
                categoryPresenter.setInitialTab(initialTab);
                categoryHomePage.show();
            }
            categoryHomePage.setDeepLinkParams(deepLinkParams);
            view = categoryHomePage;
        }
        return view;
    }

    private void popDorriTiaWindow(boolean withoutAnimation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33")) {
            surgeon.surgeon$dispatch("33", new Object[]{this, withoutAnimation});
        } else {
            // popWindow takes an animate flag, so withoutAnimation is inverted here. true pops
            // with no animation.
            windowManager.popWindow(!withoutAnimation);
        }
    }

    /**
     * Same setup as the category page, with DorriTiaPagerListener as circlePresenter. refreshTabs
     * later refreshes that presenter.
     */
    private View getCircleView(TabItem tabInfo) {
        ISurgeon surgeon = $surgeonFlag;
        View view;
        if (InstrumentAPI.support(surgeon, "25")) {
            view = (View) surgeon.surgeon$dispatch("25", new Object[]{this, tabInfo});
        } else {
            if (circleHomePage == null) {
                (circleHomePage = new CircleHomePage(context)).setCanRender(canRender);
                circlePresenter = new DorriTiaPagerListener(this, circleHomePage, novelMode);
                circleHomePage.setNovelTabInfo(tabInfo);
                circlePresenter.setInitialTab(initialTab);
                circleHomePage.show();
            }
            circleHomePage.setDeepLinkParams(deepLinkParams);
            view = circleHomePage;
        }
        return view;
    }

    /**
     * Static access to private state for other classes in the package. It returns null until the
     * circle tab's page has been built.
     */
    static CircleHomePage getCircleHomePage(DorriTiaPresenter presenter) {
        return presenter.circleHomePage;
    }

    private View getCoinView(TabItem tabInfo) {
        ISurgeon surgeon = $surgeonFlag;
        View view;
        if (InstrumentAPI.support(surgeon, "28")) {
            view = (View) surgeon.surgeon$dispatch("28", new Object[]{this, tabInfo});
        } else {
            // Back from the coin page leaves the hub through exitDorriTia, which may show the
            // notice dialog instead of popping.
            if (coinWebPage == null) {
                (coinWebPage = new NovelHomeWebPage(context)).setOnBackPressedListener(() -> exitDorriTia());
                coinWebPage.setNovelTabInfo(tabInfo);
            }
            view = coinWebPage;
        }
        return view;
    }

    private View getComicVideoView(TabItem tabInfo) {
        ISurgeon surgeon = $surgeonFlag;
        View view;
        if (InstrumentAPI.support(surgeon, "30")) {
            view = (View) surgeon.surgeon$dispatch("30", new Object[]{this, tabInfo});
        } else {
            if (comicVideoHomePage == null) {
                (comicVideoHomePage = new NovelComicVideoHomePage(context)).setOnBackPressedListener(new NovelComicVideoHomeCallback(this));
                comicVideoHomePage.setNovelTabInfo(tabInfo);
            }
            view = comicVideoHomePage;
        }
        return view;
    }

    private View getBookStoreView(TabItem tabInfo) {
        ISurgeon surgeon = $surgeonFlag;
        View view;
        if (InstrumentAPI.support(surgeon, "34")) {
            view = (View) surgeon.surgeon$dispatch("34", new Object[]{this, tabInfo});
        } else {
            if (bookStorePresenter == null) {
                // Creation is keyed on bookStorePresenter, not on the page. The page and presenter
                // are built together, and "book_store_shown" is sent only at that moment.
                BookStoreHomePage page = bookStoreHomePage = new BookStoreHomePage(context);
                (bookStorePresenter = new DorriTiaBookstoreTab(this, page, novelMode)).setBookStoreTag(bookStoreTag);
                bookStoreHomePage.setNovelTabInfo(tabInfo);
                bookStorePresenter.setInitialTab(initialTab);
                bookStoreHomePage.show();
                SelectionTransmission.INSTANCE.notifyEvent("book_store_shown");
            }
            view = bookStoreHomePage;
        }
        return view;
    }

    private View getPersonalView(TabItem tabInfo) {
        ISurgeon surgeon = $surgeonFlag;
        View view;
        if (InstrumentAPI.support(surgeon, "24")) {
            view = (View) surgeon.surgeon$dispatch("24", new Object[]{this, tabInfo});
        } else {
            if (personalWebPage == null) {
                (personalWebPage = new NovelHomeWebPage(context)).setOnBackPressedListener(() -> exitDorriTia());
                personalWebPage.setNovelTabInfo(tabInfo);
            }
            view = personalWebPage;
        }
        return view;
    }

    /**
     * Static read of the tag that enterDorriTia last set. It is not the live pager selection;
     * getCurrentTabTag gives that.
     */
    static String getCurrentTag(DorriTiaPresenter presenter) {
        return presenter.currentTag;
    }

    /**
     * Returns the published store tag, or "" if none has been published.
     */
    static String getBookStoreTag(DorriTiaPresenter presenter) {
        return presenter.bookStoreTag;
    }

    private View getPodcastView(TabItem tabInfo) {
        ISurgeon surgeon = $surgeonFlag;
        View view;
        if (InstrumentAPI.support(surgeon, "31")) {
            view = (View) surgeon.surgeon$dispatch("31", new Object[]{this, tabInfo});
        } else {
            if (podcastHomePage == null) {
                (podcastHomePage = new NovelPodcastHomePage(context)).setOnBackPressedListener(new NovelPodcastHomeCallback(this));
                podcastHomePage.setNovelTabInfo(tabInfo);
            }
            view = podcastHomePage;
        }
        return view;
    }

    /**
     * Does nothing when there is no window.
     */
    public void setBottomBarShow(boolean isShow) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "53")) {
            surgeon.surgeon$dispatch("53", new Object[]{this, isShow});
            return;
        }
        DorriTiaPageView window = dorriTiaWindow;
        if (window != null) {
            window.setDorriTiaBottomBarShow(isShow);
        }
    }

    /**
     * Reports the last value given to setLoading.
     */
    public boolean isTabBarVisible() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "54")) {
            return (Boolean) surgeon.surgeon$dispatch("54", new Object[]{this});
        }
        return tabBarVisible;
    }

    public void openDorriTia(boolean animation, String param) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, animation, param});
            return;
        }
        // entering blocks a second push. It stays true until handleExit or the notice dialog's
        // dismiss clears it, so repeated open calls before an exit do nothing. enterDorriTia
        // runs first, so the pager adapter and tab are set before the window is pushed.
        if (!entering) {
            entering = true;
            enterDorriTia(param);
            AbsWindow absWindow = (AbsWindow) dorriTiaWindow;
            windowManager.pushWindow(absWindow, animation);
        }
    }

    @Override
    public List<TabItem> getDorriTiaItems() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (List) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return tabInfos;
    }

    @Override
    public void openPage(String targetTab, Map<String, String> params) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "43")) {
            surgeon.surgeon$dispatch("43", new Object[]{this, targetTab, params});
            return;
        }
        boolean equals = "tag_bookshelf".equals(targetTab);
        DorriTiaPageView window = dorriTiaWindow;
        // The drawing cache is turned off for the bookshelf and bookstore tabs and on for every
        // other tab.
        if (!equals && !"tag_bookstore".equals(targetTab)) {
            window.setCanUseDrawingCache(true);
        } else {
            window.setCanUseDrawingCache(false);
        }
        // Tab changes made by the user are saved as the last entered tag. Changes made while
        // enterDorriTia runs are not.
        if (!selectingTab) {
            DorriTiaModel.saveLastEnterTag(targetTab);
        }
        if (params != null && !params.isEmpty()) {
            // The params go to the page at the window's current index, not to the page for
            // targetTab. Only circle and bookstore pages take them; other pages ignore them. Null
            // or empty params skip this step.
            int currentSelectTabIndex = window.getCurrentSelectTabIndex();
            if (currentSelectTabIndex >= 0 && currentSelectTabIndex < tabInfos.size()) {
                View pageView = ((DorriTiaPagerAdapter) pagerAdapter).getPageView(currentSelectTabIndex);
                if (pageView instanceof CircleHomePage) {
                    ((CircleHomePage) pageView).setDeepLinkParams(params);
                } else if (pageView instanceof BookStoreHomePage) {
                    ((BookStoreHomePage) pageView).setDeepLinkParams(params);
                }
            }
        }
    }

    @Override
    public void showTitle(String tab) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "40")) {
            surgeon.surgeon$dispatch("40", new Object[]{this, tab});
            return;
        }
        int currentSelectTabIndex = dorriTiaWindow.getCurrentSelectTabIndex();
        if (currentSelectTabIndex >= 0 && currentSelectTabIndex < tabInfos.size()) {
            View pageView = ((DorriTiaPagerAdapter) pagerAdapter).getPageView(currentSelectTabIndex);
            if (pageView instanceof CircleHomePage) {
                ((CircleHomePage) pageView).refreshCurrentTab();
            }
            if (pageView instanceof BookStoreHomePage) {
                ((BookStoreHomePage) pageView).refreshCurrentPage();
            }
            if (pageView instanceof NovelAiParkHomePage) {
                ((NovelAiParkHomePage) pageView).refreshPage();
            }
            if (pageView instanceof NovelAudioHomePage) {
                ((NovelAudioHomePage) pageView).scrollToTop();
            }
            if (pageView instanceof NovelPodcastHomePage) {
                ((NovelPodcastHomePage) pageView).resetScroll();
            }
        }
    }

    public void openDorriTiaWithCallback(AirShipResult callback, String param) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, callback, param});
            return;
        }
        // Like openDorriTia, but hands the window to the callback instead of pushing it. A null
        // callback does nothing and leaves entering false.
        if (!entering && callback != null) {
            entering = true;
            enterDorriTia(param);
            callback.onResult(dorriTiaWindow);
        }
    }

    @Override
    public void showTab(String tab) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "39")) {
            surgeon.surgeon$dispatch("39", new Object[]{this, tab});
            return;
        }
        int currentSelectTabIndex = dorriTiaWindow.getCurrentSelectTabIndex();
        if (currentSelectTabIndex >= 0 && currentSelectTabIndex < tabInfos.size()) {
            View pageView = ((DorriTiaPagerAdapter) pagerAdapter).getPageView(currentSelectTabIndex);
            if (pageView instanceof BookshelfHomePage) {
                ((BookshelfHomePage) pageView).reloadBooks();
            }
        }
    }

    @Override
    public void setLoading(boolean loading) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, loading});
            return;
        }
        // The loading flag is stored in the same field that isTabBarVisible returns.
        this.tabBarVisible = loading;
    }

    @Override
    public boolean isEmpty() {
        boolean empty = false;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "50")) {
            return (Boolean) surgeon.surgeon$dispatch("50", new Object[]{this});
        }
        if (isBookStoreTabSelected()) {
            BookStorePresenter presenter = bookStorePresenter;
            if (presenter != null) {
                empty = presenter.isEmpty();
            }
        }
        return empty;
    }

    public void refreshTabs() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "48")) {
            surgeon.surgeon$dispatch("48", new Object[]{this});
            return;
        }
        // When the bookstore or circle tab is selected, both presenters that exist are refreshed,
        // not only the selected one. Example: on the circle tab, a bookstore presenter built
        // earlier is refreshed too.
        if (isBookStoreOrCircleSelected()) {
            BookStorePresenter presenter = bookStorePresenter;
            if (presenter != null) {
                presenter.refresh();
            }
        }
        if (isBookStoreOrCircleSelected()) {
            CircleHomePresenter presenter = circlePresenter;
            if (presenter != null) {
                presenter.refresh();
            }
        }
    }

    /**
     * Does not touch entering. When novel mode is enabled globally, the notice dialog can replace
     * the pop, although showAutoDialogIfNeeded also needs this presenter's own novelMode. Every
     * pop here is animated.
     */
    public void exitDorriTia() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "35")) {
            surgeon.surgeon$dispatch("35", new Object[]{this});
            return;
        }
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "36")) {
            surgeon1.surgeon$dispatch("36", new Object[]{this});
        } else {
            boolean novelModeEnabled = ModeSwitcher.getInstance().isNovelModeEnabled();
            WindowManager2 manager = windowManager;
            if (novelModeEnabled) {
                if (!showAutoDialogIfNeeded()) {
                    manager.popWindow(true);
                }
            } else {
                manager.popWindow(true);
            }
        }
    }

    @Override
    public void refresh() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            surgeon.surgeon$dispatch("22", new Object[]{this});
            return;
        }
        canRender = true;
        BookshelfHomePage bookshelfPage = bookshelfHomePage;
        if (bookshelfPage != null) {
            bookshelfPage.setCanRender(true);
        }
        CategoryHomePage categoryPage = categoryHomePage;
        if (categoryPage != null) {
            categoryPage.setCanRender(true);
        }
        CircleHomePage circlePage = circleHomePage;
        if (circlePage != null) {
            circlePage.setCanRender(true);
        }
    }

    /**
     * The rects go only to the bookstore, circle and category pages, and only to those already
     * built.
     */
    public void dispatchVisibleRects(int total, Map<String, Rect> visibleRects) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, total, visibleRects});
            return;
        }
        BookStoreHomePage bookStorePage = bookStoreHomePage;
        if (bookStorePage != null) {
            bookStorePage.updateTabRects(total, visibleRects);
        }
        CircleHomePage circlePage = circleHomePage;
        if (circlePage != null) {
            circlePage.updateRects(total, visibleRects);
        }
        CategoryHomePage categoryPage = categoryHomePage;
        if (categoryPage != null) {
            categoryPage.updateTabRects(total, visibleRects);
        }
    }

    public void onPause() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon.surgeon$dispatch("17", new Object[]{this});
            return;
        }
        // Pause and resume reach the window only while it is the top window, counting the window
        // hosted inside an airship. Otherwise they are dropped, not queued.
        if (isDorriTiaActive()) {
            dorriTiaWindow.onPause();
        }
    }

    public void onResume() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            surgeon.surgeon$dispatch("20", new Object[]{this});
            return;
        }
        if (isDorriTiaActive()) {
            dorriTiaWindow.onResume();
        }
    }

    public void onThemeChanged() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "52")) {
            surgeon.surgeon$dispatch("52", new Object[]{this});
            return;
        }
        // The window and each built page are notified in turn. A page that has not been built is
        // skipped.
        DorriTiaPageView window = dorriTiaWindow;
        if (window != null) {
            window.onThemeChanged();
        }
        BookStoreHomePage bookStorePage = bookStoreHomePage;
        if (bookStorePage != null) {
            bookStorePage.onThemeChanged();
        }
        BookshelfHomePage bookshelfPage = bookshelfHomePage;
        if (bookshelfPage != null) {
            bookshelfPage.onThemeChanged();
        }
        CategoryHomePage categoryPage = categoryHomePage;
        if (categoryPage != null) {
            categoryPage.onThemeChanged();
        }
        CircleHomePage circlePage = circleHomePage;
        if (circlePage != null) {
            circlePage.onThemeChanged();
        }
        NovelActionBarPage personalPage = personalWebPage;
        if (personalPage != null) {
            personalPage.onThemeChanged();
        }
        NovelActionBarPage coinPage = coinWebPage;
        if (coinPage != null) {
            coinPage.onThemeChanged();
        }
    }

    /**
     * When the current window is an AirShipWindow, the window hosted inside it counts as the top
     * one. If it hosts none, the container itself is returned. isDorriTiaActive and the tab
     * checks rely on this, so a hub inside an airship still counts as active.
     */
    AbsWindow getTopWindow() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            return (AbsWindow) surgeon.surgeon$dispatch("19", new Object[]{this});
        }
        AbsWindow window = windowManager.getCurrentWindow();
        if (window instanceof AirShipWindow) {
            AbsWindow innerWindowFormContainer = ((AirShipWindow) window).getInnerWindowFormContainer();
            if (innerWindowFormContainer != null) {
                return innerWindowFormContainer;
            }
        }
        return window;
    }

    @Override
    public String getCurrentTabTag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (String) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        // Example: with three tabs, index 2 gives the third tab's tag. Index 3 or -1, before any
        // page is selected, gives "tag_bookstore". Each TabItem must also be a NovelTabInfo, or
        // the cast throws.
        int currentSelectTabIndex = dorriTiaWindow.getCurrentSelectTabIndex();
        if (currentSelectTabIndex >= 0) {
            List<TabItem> list = tabInfos;
            if (currentSelectTabIndex < list.size()) {
                return ((NovelTabInfo) list.get(currentSelectTabIndex)).getTag();
            }
        }
        return "tag_bookstore";
    }

    public DorriTiaPageView getDorriTiaWindow() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "37")) {
            return (DorriTiaPageView) surgeon.surgeon$dispatch("37", new Object[]{this});
        }
        return dorriTiaWindow;
    }

    /**
     * Only the bookstore page takes highlights. They are dropped if that page has not been built.
     */
    public void setSearchHighlights(String tag, List<RectF> highlights) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, tag, highlights});
            return;
        }
        BookStoreHomePage bookStorePage = bookStoreHomePage;
        if (bookStorePage != null) {
            bookStorePage.setTabHighlightRects(tag, highlights);
        }
    }

    /**
     * Publishing only stores the tag for the next enterDorriTia and for a bookstore presenter
     * created later. A non-publish call switches the live presenter, but only while the hub is the
     * top window on the bookstore tab. Otherwise it is dropped.
     */
    public void updateBookStoreTag(boolean isPublish, String tag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "49")) {
            surgeon.surgeon$dispatch("49", new Object[]{this, isPublish, tag});
            return;
        }
        if (isPublish) {
            this.bookStoreTag = tag;
        } else if (isBookStoreTabSelected()) {
            BookStorePresenter presenter = bookStorePresenter;
            if (presenter != null) {
                presenter.switchBookStoreTag(tag);
            }
        }
    }

    public void updateWindowParams(String url, Map<String, String> params) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "38")) {
            surgeon.surgeon$dispatch("38", new Object[]{this, url, params});
            return;
        }
        // The url and params go straight to the window's openUrl. The call does nothing when there
        // is no window.
        DorriTiaPageView window = dorriTiaWindow;
        if (window != null) {
            window.openUrl(url, params);
        }
    }

    /**
     * Acts only while entering is true, so an exit without a matching open is ignored. In novel
     * mode, if the notice dialog is not shown, the app goes home through GO_HOME instead of
     * popping. Outside novel mode it pops through exitDorriTia.
     */
    public void handleExit() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this});
            return;
        }
        if (entering) {
            if (ModeSwitcher.getInstance().isNovelModeEnabled()) {
                // If the dialog shows, entering stays true. Its dismiss listener then clears the
                // flag and pops the hub.
                if (!showAutoDialogIfNeeded()) {
                    ISurgeon surgeon1 = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon1, "16")) {
                        surgeon1.surgeon$dispatch("16", new Object[]{this});
                    } else {
                        // entering is cleared even when the hub is not the top window, so a later
                        // open can push it again.
                        entering = false;
                        if (isDorriTiaActive()) {
                            MessageBus.getInstance().sendMessage(MessageDef.GO_HOME, 0, 0, Boolean.TRUE);
                        }
                    }
                }
            } else {
                entering = false;
                if (isDorriTiaActive()) {
                    exitDorriTia();
                }
            }
        }
    }

    /**
     * An inner class, so it can call the presenter's private page builders. It maps a position to
     * a tag and a tag to one cached view.
     */
    public class DorriTiaPagerAdapter implements NonSlidableViewPager.Adapter {
        private static transient ISurgeon $surgeonFlag;
        /**
         * Keyed by tag. If the tab list holds the same tag twice, both positions share one view.
         */
        private final HashMap<String, View> viewCache = new HashMap<>();
        private final List<TabItem> tabInfos;

        public DorriTiaPagerAdapter(@NonNull List<TabItem> tabInfos) {
            this.tabInfos = tabInfos;
        }

        @Override
        public View getPageView(int position) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                return (View) surgeon.surgeon$dispatch("2", new Object[]{this, position});
            }
            View view = null;
            // A position outside the tab list gives null and builds nothing.
            if (position >= 0) {
                List<TabItem> tabs = tabInfos;
                if (position < tabs.size()) {
                    TabItem tabItem = tabs.get(position);
                    HashMap<String, View> cache = viewCache;
                    View cachedView = cache.get(tabItem.getTag());
                    if (cachedView == null) {
                        ISurgeon surgeon1 = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon1, "3")) {
                            view = (View) surgeon1.surgeon$dispatch("3", new Object[]{this, tabItem});
                        } else {
                            String tag = tabItem.getTag();
                            // The ten known tags each map to one builder. An unknown tag leaves
                            // view null.
                            boolean equals = TextUtils.equals(tag, "tag_bookstore");
                            DorriTiaPresenter presenter = DorriTiaPresenter.this;
                            if (equals) {
                                view = presenter.getBookStoreView(tabItem);
                            } else if (TextUtils.equals(tag, "tag_bookshelf")) {
                                view = presenter.getBookshelfView(tabItem);
                            } else if (TextUtils.equals(tag, "tag_category_new")) {
                                view = presenter.getCategoryView(tabItem);
                            } else if (TextUtils.equals(tag, "tag_circle")) {
                                view = presenter.getCircleView(tabItem);
                            } else if (TextUtils.equals(tag, "tag_mine")) {
                                view = presenter.getPersonalView(tabItem);
                            } else if (TextUtils.equals(tag, "tag_coin")) {
                                view = presenter.getCoinView(tabItem);
                            } else if (TextUtils.equals(tag, "tag_ai_park")) {
                                view = presenter.getAiParkView(tabItem);
                            } else if (TextUtils.equals(tag, "tag_podcast")) {
                                view = presenter.getPodcastView(tabItem);
                            } else if (TextUtils.equals(tag, "tag_audio")) {
                                view = presenter.getAudioView(tabItem);
                            } else if (TextUtils.equals(tag, "tag_comic_video")) {
                                view = presenter.getComicVideoView(tabItem);
                            }
                        }
                        // A null view from an unknown tag is stored too. Since get then returns
                        // null, the next lookup runs the chain again and still returns null.
                        cache.put(tabItem.getTag(), view);
                        cachedView = view;
                    }
                    return cachedView;
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (Integer) surgeon.surgeon$dispatch("1", new Object[]{this});
            }
            // One page per loaded tab, including tabs whose tag has no builder.
            return tabInfos.size();
        }
    }
}
