/*
 * Drives the home page: it owns the models and sub-presenters for the top banner, the main and
 * navi diamond grids, import tools, search, the asset list and the pop activity, pushes their data
 * into a HomeMainView, and routes clicks either to a configured in-app page or to a URL message
 * sent through MessageCenter. setPresenter must run first, because it stores the view and binds
 * the banner, diamonds and imports. The asset list, search and data flag are bound there too, or
 * later from onRelease when the window context defers loading. The loadFlags bitmask ensures each
 * part is bound at most once, and lifecycle and notification callbacks refresh check-in, member
 * state and recent documents. Most methods first offer their work to the static ISurgeon through
 * InstrumentAPI.support and skip their own body when it accepts the method's index.
 */
package app.homepage;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import member.CloseAnimationEnd;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.scank.feature.asset.model.SimilarAssetsData;
import com.meltabex.homepage.HomePageHost;
import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.model.asset.AssetModel;
import com.meltabex.homepage.model.asset.AssetQuery;
import com.meltabex.homepage.model.asset.AssetState;
import com.meltabex.homepage.model.asset.SKHomeAssetModel;
import com.meltabex.homepage.model.diamond.DiamondModel;
import com.meltabex.homepage.model.diamond.MainDiamondModel;
import com.meltabex.homepage.model.diamond.NaviDiamondModel;
import com.meltabex.homepage.model.diamond.SKHomeDiamondConfig;
import com.meltabex.homepage.model.imp.SKImportData;
import com.meltabex.homepage.model.imp.SKImportModel;
import com.meltabex.homepage.model.navi.SKHomeNaviConfig;
import com.meltabex.homepage.model.navi.SKHomeNaviModel;
import com.meltabex.homepage.model.popactivity.PopActivityItem;
import com.meltabex.homepage.model.popactivity.PopActivityModelImpl;
import com.meltabex.homepage.model.search.SearchData;
import com.meltabex.homepage.model.search.SearchItem;
import com.meltabex.homepage.model.topbanner.SKTopBannerData;
import com.meltabex.homepage.model.topbanner.SKTopBannerItem;
import com.meltabex.homepage.CloudImageSync;
import com.meltabex.homepage.view.main.asset.AssetItemData;
import com.meltabex.homepage.view.main.asset.AssetListPresenter;
import com.meltabex.homepage.view.main.asset.SKAssetItemView;
import com.meltabex.homepage.view.main.asset.SKAssetListPresenter;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.cameraasset.document.mainpage.DocPresenter;
import com.alrivik.feature.cameraasset.document.mainpage.MainPageDocPresenter;
import com.alrivik.feature.pop.PopViewHost;
import com.alrivik.feature.study.appComment.AppCommentManager;
import com.alrivik.feature.study.main.member.MemberManager;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.study.main.util.ScanEvent;
import com.alrivik.feature.study.userop.CameraCheckInManager;
import com.alrivik.feature.study.userop.MeltaBexUserStatusHelper;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import account.AccountProvider;
import account.CameraAccountProvider;

import banner.BannerModel;
import banner.BannerModelImpl;
import banner.SearchEventListener;

import core.AppState;
import core.HomeActions;
import core.HomeDebug;

import diamond.CachedManifest;
import diamond.DiamondPresenter;
import diamond.DiamondPresenterImpl;

import homepage.track.BackupDeviceModel;
import homepage.track.FileListReporter;
import homepage.track.HomeToolReporter;
import homepage.track.LifecycleTaskRunner;
import homepage.track.TopBannerReporter;

import imports.CloudFileSelector;
import imports.ImportModel;

import incognito.IncognitoConstants;

import messaging.MessageCenter;

import page.PageConfigItem;
import page.PageHost;

import popup.PopActivityModel;

import popview.PopActivityView;

import recovery.RecoveryData;

import search.SearchReporter;
import search.SearchService;
import search.SearchServiceImpl;

import stat.StatReporter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.organize.SimilarAssetsPresenter;

import cloudsync.NoOpCallback;

/**
 * Implements several callback interfaces, so the banner model, the diamond models and views, the
 * search service, the popups and the lifecycle all call back into this one object.
 */
public class HomePagePresenter implements HomeTopBannerView, BannerChangeListener, SearchEventListener,
        DiamondItemListener, CachedManifest, PopupEvents {
    // bits in loadFlags marking which parts of the page are already bound
    private static final long LOAD_ASSET = 2L;
    /**
     * Each constant is a distinct single bit, so parts combine with | and are tested with &; for
     * example, once the top banner and imports are bound, loadFlags holds 0x10 | 0x20 = 0x30.
     */
    private static final long LOAD_DATA = 4L;
    private static final long LOAD_SEARCH = 8L;
    private static final long LOAD_TOP_BANNER = 0x10L;
    private static final long LOAD_IMPORT = 0x20L;
    private static final long LOAD_MAIN_DIAMOND = 0x40L;
    private static final long LOAD_NAVI_DIAMOND = 0x80L;

    /**
     * Static, so one value covers every instance; when InstrumentAPI.support accepts it for a
     * method's index string, that method hands its arguments to surgeon$dispatch and returns
     * without running its own logic.
     */
    private static transient ISurgeon $surgeonFlag;
    private final SKHomeWindowContext windowContext;
    private final Context appContext;
    private final SearchService searchService;
    private final MainDiamondModel mainDiamondModel;
    private final NaviDiamondModel naviDiamondModel;
    private final BannerModel bannerModel;
    private final AssetModel assetModel;
    private final AssetListPresenter assetListPresenter;
    private final ImportModel importModel;
    private final SimilarAssetsPresenter similarAssetsPresenter;
    private final AccountProvider accountProvider;
    /**
     * Not final; it is handed to the asset list presenter in the constructor and later cast to
     * MainPageDocPresenter for upload and import refreshes.
     */
    private DocPresenter docPresenter;

    /**
     * Stays null until setPresenter casts the host into it; some methods check for null, while
     * others dereference it directly and therefore must only run after setPresenter.
     */
    @Nullable
    private HomeMainView view;
    private CameraCheckInManager checkInManager;
    /**
     * Set in onAttach and used by the click handlers for matchPage and openPage routing; a click
     * that arrives before onAttach has no host to route through.
     */
    private HomePageHost homePresenter;
    /**
     * Consulted by the pop activity show callback through isWindowVisible; onAttach and onDetach
     * both overwrite it with the host they receive.
     */
    private HomePageHost visibleHomeData;
    private DiamondPresenter diamondPresenter;
    @Nullable
    private PopActivityView popWindow;
    /**
     * Exists only when the view has a pop layer; showRecentAsset stays quiet while this manager is
     * displaying a view.
     */
    private PopViewHost popLayerManager;
    /**
     * Bitmask of the LOAD_ constants; a bit is set just before its part is bound, so a second call
     * returns early.
     */
    private long loadFlags;
    private final PopActivityModel popActivityModel;
    /**
     * Holds back tagged reporting tasks until the given lifecycle is active, so show events are
     * reported only once the page can actually be seen.
     */
    private final LifecycleTaskRunner lifecycleTaskRunner;
    private final NoOpCallback cloudSync;

    /**
     * Shared models come from their getInstance singletons, while the asset model, asset list
     * presenter, pop activity model, import model and helpers are created fresh for each
     * presenter, all using the same accountProvider. Only the helpers are registered on the
     * owner's lifecycle here; the presenter itself observes the view's lifecycle from
     * setPresenter.
     */
    public HomePagePresenter(SKHomeWindowContext windowContext, Context context, LifecycleOwner lifecycleOwner,
                             AccountProvider accountProvider, DocPresenter docPresenter) {
        appContext = context;
        this.windowContext = windowContext;
        this.accountProvider = accountProvider;
        searchService = SearchServiceImpl.getInstance();
        SKHomeNaviModel.getInstance();
        mainDiamondModel = MainDiamondModel.getInstance();
        naviDiamondModel = NaviDiamondModel.getInstance();
        bannerModel = BannerModelImpl.getInstance();
        assetModel = new SKHomeAssetModel(accountProvider);
        this.docPresenter = docPresenter;
        assetListPresenter = new SKAssetListPresenter(windowContext, assetModel, context, accountProvider, docPresenter, windowContext.getEntry());
        popActivityModel = new PopActivityModelImpl(accountProvider);
        lifecycleTaskRunner = new LifecycleTaskRunner();
        importModel = new SKImportModel();
        cloudSync = new NoOpCallback(accountProvider, windowContext);
        similarAssetsPresenter = new SimilarAssetsPresenter(accountProvider, windowContext);

        ((SKHomeAssetModel)assetModel).setAssetListener(assets -> {
            if (view != null) {
                view.setAssets(assets);
            }
        });
        // cloudSync, similarAssetsPresenter and the CloudImageSync instance are lifecycle
        // observers of the owner, so they receive the owner's lifecycle callbacks independently of
        // this presenter.
        lifecycleOwner.getLifecycle().addObserver(cloudSync);
        lifecycleOwner.getLifecycle().addObserver(similarAssetsPresenter);
        Lifecycle lifecycle = lifecycleOwner.getLifecycle();
        CloudImageSync imageSync = new CloudImageSync();
        System.currentTimeMillis();
        lifecycle.addObserver(imageSync);
    }

    /**
     * Package-level static accessor that returns the window context of the given host.
     */
    static SKHomeWindowContext getWindowContext(HomePagePresenter host) {
        return host.windowContext;
    }

    /**
     * Package-level static accessor that returns the pop activity model of the given host.
     */
    static PopActivityModel getPopActivityModel(HomePagePresenter host) {
        return host.popActivityModel;
    }

    /**
     * Does nothing until setPresenter has fetched checkInManager; otherwise it checks in under the
     * "main_page" tag only when MeltaBexUserStatusHelper.canCheckIn allows it. It is called from
     * onResume and from the work posted by onMetricsChanged.
     */
    private void refreshCheckIn() {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{this});
            return;
        }
        if (checkInManager == null) {
            return;
        }
        if (MeltaBexUserStatusHelper.canCheckIn()) {
            checkInManager.checkIn(null, "main_page");
        }
    }


    /**
     * Binds search and the pop activity once. Search data is written into the view's title bar,
     * results go to a ResultCallback, a PopActivityLoader is posted after a 500 ms delay, and
     * every change to the activity data is routed into showPopActivity. It dereferences view
     * without a check, so it needs setPresenter to have run.
     */
    private void bindSearch() {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this});
            return;
        }
        if ((loadFlags & LOAD_SEARCH) != 0) {
            return;
        }
        int debugLevel = HomeDebug.level;
        // Setting the bit before subscribing means any later call from setPresenter or onRelease
        // returns at the check above instead of registering the callbacks a second time.
        loadFlags |= LOAD_SEARCH;
        ValueCallback<SearchData> searchCallback = searchData -> view.getTitleBar().setSearchData(searchData);
        ((SearchServiceImpl) searchService).observeSearchData(searchCallback);
        ((SearchServiceImpl) searchService).setResultCallback(new ResultCallback(this));
        // postDelayed waits 500 ms and then posts the loader as a separate task; the first
        // argument is passed to ThreadManager unchanged.
        ThreadManager.postDelayed(2, () -> ThreadManager.post(new PopActivityLoader(popActivityModel)), 500L);
        ((PopActivityModelImpl) popActivityModel).getActivityData().observe(view, item -> {
            showPopActivity(HomePagePresenter.this, item);
        });
    }

    /**
     * Only records the LOAD_DATA bit; no loading happens here, and repeated calls change nothing.
     */
    private void markDataLoaded() {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this});
            return;
        }
        if ((loadFlags & LOAD_DATA) != 0) {
            return;
        }
        loadFlags |= LOAD_DATA;
    }

    /**
     * Forwards every main page scan event to cloudSync unchanged.
     */
    @Override
    public void onMainPageEvent(ScanEvent scanEvent) {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            surgeon.surgeon$dispatch("32", new Object[]{this, scanEvent});
            return;
        }
        cloudSync.onScanEvent(scanEvent);
    }

    /**
     * Silently skipped when the view or its title bar is missing. The year flag is applied before
     * the plain member flag.
     */
    private void updateMemberTitle(boolean isMember, boolean isYearMember) {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, isMember, isYearMember});
            return;
        }
        if (view == null || view.getTitleBar() == null) {
            return;
        }
        view.getTitleBar().setYearVip(isYearMember);
        view.getTitleBar().setVip(isMember);
    }

    /**
     * Static bridge that lets the anonymous member-info callback and setPresenter update the title
     * bar through the private method.
     */
    static void applyMemberState(HomePagePresenter host, boolean isMember, boolean isYearMember) {
        host.updateMemberTitle(isMember, isYearMember);
    }

    /**
     * Each key is checked on its own, so a map holding {"refresh": true} refreshes only the asset
     * list and a null map does nothing. The == test against Boolean.TRUE matches autoboxed true
     * values, because autoboxing returns that cached instance.
     */
    @Override
    public void onParamsReceived(@Nullable HashMap<String, Object> params) {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            surgeon.surgeon$dispatch("20", new Object[]{this, params});
            return;
        }
        if (params != null) {
            Object refresh = params.get("refresh");
            if (refresh == Boolean.TRUE) {
                ((SKAssetListPresenter) assetListPresenter).refreshAssets();
            }
            refresh = params.get("refresh_upload");
            if (refresh == Boolean.TRUE) {
                ((MainPageDocPresenter)docPresenter).refreshUpload();
            }
        }
    }

    /**
     * Binds once: it gives the view the asset list presenter, binds the presenter to the view and
     * its asset list view, then starts loading. The view must already be set.
     */
    private void bindAssetList() {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this});
            return;
        }
        if ((loadFlags & LOAD_ASSET) != 0) {
            return;
        }
        loadFlags |= LOAD_ASSET;
        view.setAssetListPresenter(assetListPresenter);
        ((SKAssetListPresenter) assetListPresenter).bindViews(view, view.getAssetListView());
        ((SKAssetListPresenter) assetListPresenter).loadAssets();
    }

    /**
     * Does nothing while pop activities are disabled. A null item dismisses any existing window;
     * otherwise the window is created once and bound. The bind callback shows the popup only if
     * the home window is visible and the model's current value is still this very item, compared
     * by reference, so a bind that finishes after a newer item arrived does not show stale
     * content.
     */
    public static void showPopActivity(HomePagePresenter host, PopActivityItem item) {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon.surgeon$dispatch("17", new Object[]{host, item});
        } else if (!MeltaBexUserStatusHelper.isPopActivityDisabled()) {
            if (item == null) {
                if (host.popWindow != null) {
                    host.popWindow.dismiss();
                }
            } else {
                if (host.popWindow == null) {
                    host.popWindow = new PopActivityView(host.appContext);
                    host.popWindow.setActionListener(new PopActivityListener(host));
                }
                host.popWindow.bind(item, anchorView -> {
                    if (host.visibleHomeData.isWindowVisible()
                            && ((PopActivityModelImpl)host.popActivityModel).getActivityData().getValue() == item) {
                        host.popWindow.showPopup();
                    }
                });
            }
        }
    }

    /**
     * Writes straight to the title bar with no null checks, so it needs the view and its title bar
     * to exist.
     */
    public static void showSearchData(HomePagePresenter host, SearchData data) {
        host.view.getTitleBar().setSearchData(data);
    }

    /**
     * Handles a banner tap: an item with an empty deeplink is ignored without a report, and
     * otherwise the deeplink is sent as a URL load and the click is reported.
     */
    @Override
    public void onTopBannerUpdated(@NonNull SKTopBannerData bannerData, @NonNull SKTopBannerItem item) {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            surgeon.surgeon$dispatch("29", new Object[]{this, bannerData, item});
            return;
        }
        if (TextUtils.isEmpty(item.getDeeplink())) {
            return;
        }
        MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL_BY_URLONLY, 0, 0, item.getDeeplink());
        TopBannerReporter.reportBannerClick(windowContext, bannerData, item);
    }

    /**
     * Reports each banner impression with the banner data and the item that was shown.
     */
    @Override
    public void onTopBannerShown(@NonNull SKTopBannerData bannerData, @NonNull SKTopBannerItem item) {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            surgeon.surgeon$dispatch("28", new Object[]{this, bannerData, item});
        } else {
            TopBannerReporter.reportBannerShow(windowContext, bannerData, item);
        }
    }

    /**
     * Pushes new banner data into the view when one is attached; updates that arrive with no view
     * are dropped.
     */
    @Override
    public void onTopBannerDataChanged(SKTopBannerData bannerData) {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            surgeon.surgeon$dispatch("26", new Object[]{this, bannerData});
            return;
        }
        if (view != null) {
            view.setTopBannerData(bannerData);
        }
    }

    /**
     * Picks exactly one route. Convention items open the convention screen and report through
     * BackupDeviceModel, cloud selector items report an import and a cloud storage click before
     * opening the selector, and all other items are routed by URL. The import click is reported
     * only for the last two routes.
     */
    @Override
    public void onImportData(@NonNull SKImportData item) {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            surgeon.surgeon$dispatch("27", new Object[]{this, item});
            return;
        }
        if (item.isConvention()) {
            BackupDeviceModel.reportEntry(windowContext, "convention");
            HomeActions.getInstance().showConvention();
            return;
        }
        if (item.getAction() == SKImportData.Action.CLOUD_FILE_SELECTOR) {
            HomeToolReporter.reportImportClick(windowContext, item.getName());
            HomeToolReporter.reportCloudStorageClick(windowContext);
            CloudFileSelector.open();
            return;
        }
        // Opens the matched in-app page when the URL has a page config; otherwise the URL goes to
        // MessageCenter as a plain URL load.
        PageConfigItem pageConfigItem = homePresenter.matchPage(item.getUrl());
        if (pageConfigItem != null) {
            homePresenter.openPage(pageConfigItem, item.getUrl(), null);
        } else {
            MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL_BY_URLONLY, 0, 0, item.getUrl());
        }
        HomeToolReporter.reportImportClick(windowContext, item.getName());
    }

    /**
     * Uses the same route-or-load-URL rule as the import items, with the item's url field, then
     * reports the click by the item's name.
     */
    @Override
    public void onDiamondItemClick(SKHomeDiamondConfig.Item item) {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "34")) {
            surgeon.surgeon$dispatch("34", new Object[]{this, item});
            return;
        }
        PageConfigItem pageConfigItem = homePresenter.matchPage(item.url);
        if (pageConfigItem != null) {
            homePresenter.openPage(pageConfigItem, item.url, null);
        } else {
            MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL_BY_URLONLY, 0, 0, item.url);
        }
        HomeToolReporter.reportDiamondClick(windowContext, item.name);
    }

    /**
     * Forwards the usage refresh to the HomeActions singleton.
     */
    @Override
    public void refreshUsageStats() {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "37")) {
            surgeon.surgeon$dispatch("37", new Object[]{this});
            return;
        }
        HomeActions.getInstance().refreshUsage();
    }

    /**
     * Routes the deeplink of body.more, which must not be null, then reports the click with the
     * body's title.
     */
    public void onNaviMoreClick(SKHomeNaviConfig.Body body) {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            surgeon.surgeon$dispatch("23", new Object[]{this, body});
            return;
        }
        SKHomeNaviConfig.More more = body.more;
        PageConfigItem pageConfigItem = homePresenter.matchPage(more.deeplink);
        if (pageConfigItem != null) {
            homePresenter.openPage(pageConfigItem, more.deeplink, null);
        } else {
            MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL_BY_URLONLY, 0, 0, more.deeplink);
        }
        HomeToolReporter.reportNaviMoreClick(windowContext, body.title);
    }

    /**
     * Unlogged users get the personal login window instead of a search; any other state loads the
     * URL built by the search service from the asset model, the data and the item. The click is
     * reported in both cases.
     */
    @Override
    public void onSearchItemClick(SearchData data, SearchItem item) {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            surgeon.surgeon$dispatch("31", new Object[]{this, data, item});
        } else {
            if (((CameraAccountProvider)accountProvider).getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
                // The login message payload is a list built in the fixed order false,
                // AccountDefine, "2", with the entry named "sk_main_page".
                ArrayList<Object> arrayList = new ArrayList<>();
                arrayList.add(false);
                AccountDefine accountDefine = new AccountDefine(AccountDefine.Style.DEFAULT,
                        AccountDefine.CallMethod.MSG, new AccountDefine.EntryInfo("sk_main_page"),
                        AccountDefine.AccountAction.MAIN_PAGE);
                arrayList.add(accountDefine);
                arrayList.add("2");
                MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, arrayList);
            } else {
                String url = ((SearchServiceImpl) searchService).buildSearchUrl(assetModel, data, item);
                MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL_BY_URLONLY, 0, 0, url);
            }
            SearchReporter.reportSearchClick(windowContext, data, item);
        }
    }

    /**
     * Requests member info with the "home_page" tag. When info comes back, both flags are derived
     * from it; when it is null, the cached member flag is used and the year flag is forced to
     * false.
     */
    private void queryMemberInfo() {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this});
        } else {
            MemberManager.getInstance().requestMemberInfo(false, "", "home_page", new CloseAnimationEnd() {
                // This field belongs to the anonymous callback and shadows the presenter's own
                // field, so the callback is gated on its own index "1".
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onMemberInfo(int errorCode, ScanMemberInfo scanMemberInfo, Map<String, String> map) {
                    final ISurgeon memberSurgeon = $surgeonFlag;
                    if (InstrumentAPI.support(memberSurgeon, "1")) {
                        memberSurgeon.surgeon$dispatch("1", new Object[]{this, errorCode, scanMemberInfo, map});
                        return;
                    }
                    MemberManager memberManager = MemberManager.getInstance();
                    if (scanMemberInfo != null) {
                        applyMemberState(HomePagePresenter.this, memberManager.isVip(scanMemberInfo),
                                memberManager.isYearVip(scanMemberInfo));
                    } else {
                        applyMemberState(HomePagePresenter.this, memberManager.isCachedVip(), false);
                    }
                }
            });
        }
    }

    /**
     * Intentionally empty; the window pop event is ignored here.
     */
    @Override
    public void onWindowPop() {
    }

    /**
     * Works only while no pop layer view is showing and the state holds a successful, non-empty
     * item list. It picks the item with the largest getNnCreatedTime, where ties keep the earlier
     * item, and shows it only if its view time minus create time is not positive and its notify
     * status equals 1. For example, items created at 100 and 250 select 250; a view time of 300
     * against a create time of 250 gives 50, so nothing is shown.
     */
    static void showRecentAsset(HomePagePresenter host, AssetState state) {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "41")) {
            surgeon.surgeon$dispatch("41", new Object[]{host, state});
            return;
        }
        if (host.popLayerManager == null || host.popLayerManager.getCurrentView() == null) {
            if (state == null || !state.isSuccess() || state.getItems() == null || state.getItems().isEmpty()) {
                return;
            }
            AssetItemData recentData = null;
            for (AssetItemData item : state.getItems()) {
                if (recentData == null || item.getAsset().getNnCreatedTime() > recentData.getAsset().getNnCreatedTime()) {
                    recentData = item;
                }
            }
            if (recentData == null || recentData.getAsset().getNnLViewTime() - recentData.getAsset().getNnLCreateTime() > 0 || recentData.getAsset().getMainNotifyStatus() != 1
                    || host.view == null || host.view.getRecentView() == null) {
                return;
            }
            host.view.getRecentView().showAsset(recentData);
        }
    }

    /**
     * Ignored until setPresenter has created the main diamond presenter. Otherwise the new config
     * is applied at once, and its show report is queued under "navi_show" until the view's
     * lifecycle is active.
     */
    @Override
    public void onDiamondConfigChanged(SKHomeDiamondConfig config) {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "38")) {
            surgeon.surgeon$dispatch("38", new Object[]{this, config});
        } else {
            if (diamondPresenter != null) {
                ((DiamondPresenterImpl) diamondPresenter).updateConfig(config);
                Lifecycle lifecycle = view.getLifecycle();
                lifecycleTaskRunner.runWhenActive("navi_show", lifecycle, () -> {
                    HomeToolReporter.reportDiamondShow(windowContext, HomeToolReporter.toStatItems(config));
                });
            }
        }
    }

    /**
     * Needs a set view; it updates only the navi grid, and only when the view has one.
     */
    @Override
    public void updateDiamondNavi(SKHomeDiamondConfig config) {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "39")) {
            surgeon.surgeon$dispatch("39", new Object[]{this, config});
        } else if (view.getDiamondNaviView() != null) {
            view.getDiamondNaviView().setData(config.items);
        }
    }

    /**
     * Main setup entry point, with each section open to its own surgeon index. It stores the view,
     * observes the view's lifecycle so onResume and onDestroy arrive, then binds the banner, the
     * main and navi diamonds and the imports once each. After that it attaches helpers, binds the
     * asset list and search unless loading is deferred, builds the pop layer manager, and applies
     * the cached member state.
     */
    @Override
    public void setPresenter(PageHost host) {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, host});
            return;
        }
        view = (HomeMainView) host;
        view.getLifecycle().addObserver(this);
        checkInManager = CameraCheckInManager.getInstance(null);
        final ISurgeon bannerSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(bannerSurgeon, "8")) {
            bannerSurgeon.surgeon$dispatch("8", new Object[]{this});
        } else {
            if ((loadFlags & LOAD_TOP_BANNER) == 0) {
                loadFlags |= LOAD_TOP_BANNER;
                int debugLevel = HomeDebug.level;
                BannerModelImpl model = (BannerModelImpl) bannerModel;
                // Loads the banner data, shows whatever the model holds right away, and then
                // listens for later changes.
                model.loadData();
                SKTopBannerData topBanner = model.getBannerData();
                view.setTopBannerData(topBanner);
                // The model keeps only a WeakReference, so registering does not keep this
                // presenter reachable.
                model.addListener(new WeakReference<>(this));
            }
        }
        final ISurgeon diamondSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(diamondSurgeon, "4")) {
            diamondSurgeon.surgeon$dispatch("4", new Object[]{this});
        } else {
            // The main diamond part is bound only when the view has a main diamond view; without
            // one the bit stays clear, and a later call can bind it.
            if (view.getDiamondMainView() != null && (loadFlags & LOAD_MAIN_DIAMOND) == 0) {
                int debugLevel = HomeDebug.level;
                loadFlags |= LOAD_MAIN_DIAMOND;
                DiamondPresenterImpl presenter = new DiamondPresenterImpl();
                diamondPresenter = presenter;
                presenter.setItemListener(this);
                ((DiamondPresenterImpl) diamondPresenter).bindDiamondView(view.getDiamondMainView());
                DiamondModel model = mainDiamondModel;
                // Cached config is shown and reported immediately; the registered weak listener
                // delivers updates through onDiamondConfigChanged.
                model.loadCache();
                SKHomeDiamondConfig config = model.getConfig();
                ((DiamondPresenterImpl) diamondPresenter).updateConfig(config);
                model.registerListener(new WeakReference<>(this));
                HomeToolReporter.reportDiamondShow(windowContext, HomeToolReporter.toStatItems(config));
            }
        }
        final ISurgeon naviSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(naviSurgeon, "5")) {
            naviSurgeon.surgeon$dispatch("5", new Object[]{this});
        } else {
            // Like the main grid, the navi part is skipped without setting its bit when the view
            // lacks a navi view.
            if (view.getDiamondNaviView() != null && (loadFlags & LOAD_NAVI_DIAMOND) == 0) {
                int debugLevel = HomeDebug.level;
                loadFlags |= LOAD_NAVI_DIAMOND;
                DiamondModel model = naviDiamondModel;
                model.loadCache();
                SKHomeDiamondConfig config = model.getConfig();
                view.getDiamondNaviView().setData(config.items);
                view.getDiamondNaviView().setListener(this);
                model.registerListener(new WeakReference<>(this));
            }
        }
        final ISurgeon importSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(importSurgeon, "6")) {
            importSurgeon.surgeon$dispatch("6", new Object[]{this});
        } else {
            if ((loadFlags & LOAD_IMPORT) == 0) {
                loadFlags |= LOAD_IMPORT;
                int debugLevel = HomeDebug.level;
                List<SKImportData> items = ((SKImportModel) importModel).getImportItems();
                view.setImportItems(items);
                final ISurgeon cloudSurgeon = $surgeonFlag;
                boolean hasCloudItem;
                if (InstrumentAPI.support(cloudSurgeon, "7")) {
                    // When the surgeon accepts index "7", its Boolean result replaces the scan
                    // below.
                    hasCloudItem = (Boolean) cloudSurgeon.surgeon$dispatch("7", new Object[]{this, items});
                } else {
                    hasCloudItem = false;
                    // Stops at the first cloud selector item; a null or empty list leaves
                    // hasCloudItem false, so no cloud storage show is reported.
                    if (items != null && !items.isEmpty()) {
                        for (SKImportData importItem : items) {
                            if (importItem.getAction() == SKImportData.Action.CLOUD_FILE_SELECTOR) {
                                hasCloudItem = true;
                                break;
                            }
                        }
                    }
                }
                if (hasCloudItem) {
                    Lifecycle lifecycle = view.getLifecycle();
                    lifecycleTaskRunner.runWhenActive("cloud_storage_show", lifecycle, () -> {
                        HomeToolReporter.reportCloudStorageShow(windowContext);
                    });
                }
                int levelAfterImport = HomeDebug.level;
            }
        }
        cloudSync.attachHomeView(view);
        similarAssetsPresenter.attachWindow(view);
        // In deferred mode these three steps wait for onRelease, which runs the same guarded
        // methods.
        if (!windowContext.isDeferredLoad()) {
            bindAssetList();
            bindSearch();
            markDataLoaded();
        }

        // Without a pop layer, popLayerManager stays null and showRecentAsset treats the layer as
        // free.
        if (view.getPopLayer() != null) {
            popLayerManager = new PopViewHost(view.getPopLayer(), view);
        }
        final ISurgeon memberSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(memberSurgeon, "10")) {
            memberSurgeon.surgeon$dispatch("10", new Object[]{this});
        } else {
            MemberManager memberManager = MemberManager.getInstance();
            // Uses cached values only, so the title can be set without waiting for a network
            // answer; queryMemberInfo corrects it later.
            applyMemberState(this, memberManager.isCachedVip(), memberManager.isCachedYearVip());
        }
    }

    /**
     * Stores the same host as both the routing host and the visibility source, and hands it to the
     * asset list presenter.
     */
    @Override
    public void onAttach(@NonNull HomePageHost presenter) {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, presenter});
            return;
        }
        homePresenter = presenter;
        visibleHomeData = presenter;
        ((SKAssetListPresenter) assetListPresenter).setPageHost(presenter);
    }

    /**
     * Only replaces visibleHomeData with the given host; homePresenter keeps its value.
     */
    @Override
    public void onDetach(@NonNull HomePageHost presenter) {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            surgeon.surgeon$dispatch("30", new Object[]{this, presenter});
            return;
        }
        visibleHomeData = presenter;
    }

    /**
     * All work runs in a task posted to ThreadManager. Check-in is reset and redone only when
     * needRefresh reports it, the top banner resumes auto-scroll and exposure, cloud sync runs
     * only while the view is RESUMED, and imports refresh only when the key_use_import_function
     * setting is true, with false as the default.
     */
    @Override
    public void onMetricsChanged(DisplayMetrics metrics) {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{this, metrics});
        } else {
            ThreadManager.post(() -> {
                if (checkInManager != null) {
                    if (checkInManager.needRefresh()) {
                        checkInManager.resetRefresh();
                        refreshCheckIn();
                    }
                }
                if (view != null) {
                    if (view.getTopBanner() != null) {
                        view.getTopBanner().setAutoScroll(true);
                        view.getTopBanner().setExposed(true);
                    }
                    if (view.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                        cloudSync.syncIfNeeded();
                    }
                }
                if (docPresenter != null && SettingFlags.getBoolean("key_use_import_function", false)) {
                    ((MainPageDocPresenter)docPresenter).refreshImport();
                }
            });
        }
    }

    /**
     * Forwards the similar-assets data to the similar assets presenter for display.
     */
    @Override
    public void onSimilarAssets(SimilarAssetsData data) {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33")) {
            surgeon.surgeon$dispatch("33", new Object[]{this, data});
            return;
        }
        similarAssetsPresenter.showSimilar(data);
    }

    /**
     * The asset list presenter sees every notification first. Then foreground changes reach the
     * top banner, login re-queries member info, logout empties the asset list and clears the
     * member flag, and the two notice codes reset or refresh the view's notice; any other code
     * does nothing more.
     */
    @Override
    public void onManifest(int what, Message msg) {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            surgeon.surgeon$dispatch("21", new Object[]{this, what, msg});
            return;
        }
        ((SKAssetListPresenter) assetListPresenter).onNotification(what, msg);
        if (what == NotificationDef.N_FOREGROUND_CHANGE) {
            if (view != null && view.getTopBanner() != null) {
                view.getTopBanner().onForegroundChanged(AppState.isForeground);
            }
        } else if (what == NotificationDef.ACCOUNT_LOGIN_SUCCESS) {
            queryMemberInfo();
        } else if (what == NotificationDef.ACCOUNT_LOGOUT_SUCCESS) {
            if (view != null) {
                view.setAssets(new ArrayList<>());
                if (view.getTitleBar() != null) {
                    view.getTitleBar().setVip(false);
                }
            }
        } else if (what == IncognitoConstants.N_NOTICE_RESET) {
            if (view != null) {
                view.setNotice("");
            }
        } else if (what == IncognitoConstants.N_NOTICE_REFRESH) {
            if (view != null) {
                view.refreshNotice();
            }
        }
    }

    /**
     * Returns false, so this presenter never consumes window key events.
     */
    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
    }

    @Override
    public void onStart(LifecycleOwner owner) {
    }

    /**
     * On the current page it checks the app comment prompt, refreshes check-in and reloads the doc
     * list; on any other page it pauses check-in. Member info is queried in both cases.
     */
    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon.surgeon$dispatch("18", new Object[]{this, owner});
        } else {
            if (windowContext.isCurrentPage()) {
                AppCommentManager.getInstance().checkShow();
                refreshCheckIn();
                refreshDocList(false);
            } else {
                if (checkInManager != null) {
                    checkInManager.pause();
                }
            }
            queryMemberInfo();
        }
    }

    /**
     * Skipped while the recovery view is visible; otherwise it asks for a forced refresh with
     * recent notification and hands the result to a RecentAssetCallback. The toast argument is
     * only passed on to the surgeon.
     */
    private void refreshDocList(boolean toast) {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "40")) {
            surgeon.surgeon$dispatch("40", new Object[]{this, Boolean.valueOf(toast)});
            return;
        }
        // Always false here because the constructor assigns assetModel, so this is a guard only.
        if (assetModel == null) {
            return;
        }
        if (view.getRecoveryView() != null && view.getRecoveryView().getView().getVisibility() == View.VISIBLE) {
            return;
        }
        AssetQuery query = new AssetQuery();
        query.setForceRefresh(true);
        query.setNotifyRecent(true);
        ((SKHomeAssetModel) assetModel).queryAssets(query, new RecentAssetCallback(this));
    }

    @Override
    public void onPause(LifecycleOwner owner) {
    }

    @Override
    public void onStop(LifecycleOwner owner) {
    }

    /**
     * Releases the cloud file selector when the observed lifecycle is destroyed.
     */
    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            surgeon.surgeon$dispatch("25", new Object[]{this, owner});
        } else {
            CloudFileSelector.release();
        }
    }

    /**
     * Deferred-load path: once a view exists, it binds search and the asset list and marks data
     * loaded. The loadFlags bits make these steps no-ops if setPresenter already ran them.
     */
    @Override
    public void onRelease() {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this});
        } else {
            if (view == null) {
                return;
            }
            bindSearch();
            bindAssetList();
            markDataLoaded();
        }
    }

    /**
     * Accepting the recovery prompt starts a recover on the asset model, reports it with the
     * target's name (empty when there is no target) and a file count (0 when files are null), and
     * then hides the recovery view.
     */
    @Override
    public void onPopupShow(RecoveryData.FileSearchResult payload) {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "42")) {
            surgeon.surgeon$dispatch("42", new Object[]{this, payload});
            return;
        }
        ((SKHomeAssetModel) assetModel).recover(new AssetModelCallback(payload));
        String name = payload == null || payload.getTarget() == null ? "" : payload.getTarget().name;
        FileListReporter.reportRecover(windowContext, name);
        if (payload != null) {
            StatReporter.statRecover(name, payload.getFiles() != null ? payload.getFiles().size() : 0,
                    payload.getTarget() != null ? SKAssetItemView.getTypeName(payload.getTarget().getFileType()) : "");
        }
        if (view.getRecoveryView() != null) {
            view.getRecoveryView().hide();
        }
    }

    /**
     * Declining the prompt makes the asset model skip recovery; the reporting mirrors onPopupShow,
     * but as an ignore event, and the recovery view is then hidden.
     */
    @Override
    public void onPopupHide(RecoveryData.FileSearchResult payload) {
        final ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "43")) {
            surgeon.surgeon$dispatch("43", new Object[]{this, payload});
            return;
        }
        ((SKHomeAssetModel) assetModel).skipRecovery();
        String name = payload == null || payload.getTarget() == null ? "" : payload.getTarget().name;
        FileListReporter.reportIgnore(windowContext, name);
        if (payload != null) {
            StatReporter.statIgnore(name, payload.getFiles() != null ? payload.getFiles().size() : 0,
                    payload.getTarget() != null ? SKAssetItemView.getTypeName(payload.getTarget().getFileType()) : "");
        }
        if (view.getRecoveryView() != null) {
            view.getRecoveryView().hide();
        }
    }
}
