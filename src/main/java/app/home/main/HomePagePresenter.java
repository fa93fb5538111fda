/*
 * Coordinates the home page: the constructor builds or fetches the asset, pop-activity, import,
 * guide and diamond models, and onPresenterAttached later binds them to the attached view. Each
 * one-time setup step is guarded by a bit in initFlags, so repeated attaches, resumes or page
 * shows never repeat it. The asset list, search and pop-activity steps run at attach time when the
 * window context is not active, and otherwise wait for onPageResumed. Clicks on navigation,
 * diamond items and guides first look for an in-app page through homeInfo.findPageByName and fall
 * back to a LOAD_URL_BY_URLONLY message. Most methods start by offering their call to the
 * $surgeonFlag hook and skip their own body when it accepts.
 */
package app.home.main;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.scank.feature.asset.model.SimilarAssetsData;
import com.meltabex.homepage.HomeLifecycleObserver;
import com.meltabex.homepage.HomePresenter;
import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.model.asset.AssetLoadState;
import com.meltabex.homepage.model.asset.AssetResult;
import com.meltabex.homepage.model.asset.SKHomeAssetModel;
import com.meltabex.homepage.model.diamond.DiamondMainModel;
import com.meltabex.homepage.model.diamond.DiamondNaviModel;
import com.meltabex.homepage.model.diamond.SKHomeDiamondConfig;
import com.meltabex.homepage.model.navi.SKHomeNaviModel;
import com.meltabex.homepage.model.navi.SKHomeNaviConfig;
import com.meltabex.homepage.model.popactivity.PopActivityItem;
import com.meltabex.homepage.model.popactivity.PopActivityModel;
import com.meltabex.homepage.model.search.SearchData;
import com.meltabex.homepage.model.search.SearchItem;
import com.meltabex.homepage.model.topbanner.SKTopBannerData;
import com.meltabex.homepage.model.topbanner.SKTopBannerItem;
import com.meltabex.homepage.view.main.asset.AssetListContract;
import com.meltabex.homepage.view.main.asset.AssetUiItem;
import com.meltabex.homepage.view.main.asset.SKAssetItemView;
import com.meltabex.homepage.view.main.asset.SKAssetListPresenter;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.cameraasset.document.mainpage.MainPageDocContract;
import com.alrivik.feature.cameraasset.document.mainpage.MainPageDocPresenter;
import com.alrivik.feature.pop.PopViewHost;
import com.alrivik.feature.study.appComment.AppCommentManager;
import com.alrivik.feature.study.main.member.MemberManager;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.study.main.util.FileCopyResult;
import com.alrivik.feature.study.userop.CameraCheckInManager;
import com.alrivik.feature.study.userop.MeltaBexUserStatusHelper;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lu.AssetBatchRunnable;
import lu.IAccountPresenter;

import bridge.BaseMetaCache;
import com.alrivik.config.RuntimeSettings;
import bridge.BridgeRegistry;

import diamond.DiamondActionListener;
import diamond.ItemClickCallback;
import mvp.Presenter;

import guideassets.SimilarAssetPresenter;
import guidephoto.GuidePhotoPresenter;

import memberinfo.MemberInfoCallback;

import messaging.MessageBus;

import app.notification.NotificationIds;

import page.PageItem;
import locator.BaseView;

import popactivity.PopActivitySource;

import popup.PopActivityDialog;

import camerarecord.CameraRecord;

import app.scan.ScanImportItem;
import app.scan.ScanImportList;
import app.scan.ScanImportSource;

import meltabex.search.SearchClickReporter;
import meltabex.search.SearchWelfareManager;
import meltabex.search.SearchWelfareSource;

import ou.ClickThrottle;
import stats.CompleteTask;
import homepage.track.HomeToolReporter;
import stats.RecoveryStat;
import homepage.track.TopBannerReporter;

import topbanner.TopBannerListener;
import topbanner.TopBannerManager;
import topbanner.TopBannerModel;

import camera.trace.CameraRecoveryTracer;

/**
 * Acts as the listener for the view, the navigation bar, the top banner, both diamond areas and
 * the asset recovery prompt, so every UI and model callback of the home page arrives at this one
 * object.
 */
public class HomePagePresenter implements HomeView, NaviActionListener, TopBannerListener, DiamondItemListener,
        DiamondActionListener, AssetActionListener {
    /**
     * Static hook read at the start of most methods; when InstrumentAPI.support accepts it for
     * that method's key string, the arguments are forwarded through surgeon$dispatch and the local
     * body does not run.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Held only as IAccountPresenter, but onSearchClick casts it to AssetBatchRunnable to read the
     * login state, so the object passed in must also be of that type.
     */
    private final IAccountPresenter loginModel;
    @Nullable
    private HomeViewContract homeView;
    /**
     * Set by onPageShown and never cleared; the click handlers route through it, so they expect
     * onPageShown to have run first.
     */
    private HomePresenter homeInfo;
    /**
     * Same object as homeInfo while the page is shown, reset to null by the matching onPageHidden;
     * showPopActivity shows a dialog only while this is set and is the current window.
     */
    private HomePresenter visibleHomeInfo;
    private final Context appContext;
    private final SKHomeWindowContext windowContext;
    private final SearchWelfareSource searchManager;
    private final DiamondMainModel diamondMainModel;
    private final DiamondNaviModel diamondNaviModel;
    private final TopBannerModel topBannerModel;
    private final SKHomeAssetModel assetModel;
    private MainPageDocContract docPresenter;
    private final AssetListContract assetListPresenter;
    private final PopActivitySource popActivityModel;
    @Nullable
    private PopActivityDialog popupView;
    private CameraCheckInManager checkInManager;
    /**
     * Built only when the view provides a pop layer; showRecentView stays silent while this helper
     * has a current view.
     */
    private PopViewHost popLayerHelper;
    /**
     * Runs keyed tasks against a lifecycle; onDiamondConfigChanged uses the key "navi_show".
     */
    private final CompleteTask delayedRunner;

    /**
     * Created once under bit 64 and only when the view has a diamond main view; while it is null,
     * onDiamondConfigChanged ignores new configs.
     */
    private Presenter diamondPresenter;
    private final ScanImportSource recommendModel;
    private final GuidePhotoPresenter guidePhotoPresenter;
    private final SimilarAssetPresenter similarAssetPresenter;
    /**
     * Declared as HomeView but always holds an app.home.main.HomePresenter, which onVipClick
     * depends on when it casts.
     */
    private HomeView mainPresenter;

    // Bits set once the matching part of the page has been initialized.
    private long initFlags;

    /**
     * Shared models come from getInstance singletons, while the asset, pop-activity and import
     * models are new per presenter; the asset list presenter receives the same assetModel and
     * docPresenter, so refreshes made here and there act on the same data.
     */
    public HomePagePresenter(SKHomeWindowContext windowContext, Context appContext, LifecycleOwner lifecycleOwner, IAccountPresenter accountModel, MainPageDocContract docPresenter) {
        this.appContext = appContext;
        this.windowContext = windowContext;
        loginModel = accountModel;
        searchManager = SearchWelfareManager.getInstance();
        SKHomeNaviModel.getInstance();
        diamondMainModel = DiamondMainModel.getInstance();
        diamondNaviModel = DiamondNaviModel.getInstance();
        topBannerModel = TopBannerManager.getInstance();
        assetModel = new SKHomeAssetModel(accountModel);
        this.docPresenter = docPresenter;
        assetListPresenter = new SKAssetListPresenter(windowContext, assetModel, appContext, accountModel, docPresenter, windowContext.getEntryType());
        popActivityModel = new PopActivityModel(accountModel);
        delayedRunner = new CompleteTask();
        recommendModel = new ScanImportList();
        guidePhotoPresenter = new GuidePhotoPresenter(accountModel, windowContext);
        similarAssetPresenter = new SimilarAssetPresenter(accountModel, windowContext);
        // The fully qualified name is needed because HomePresenter is already imported from
        // another package.
        mainPresenter = new app.home.main.HomePresenter(accountModel, windowContext);
        ((SKHomeAssetModel) assetModel).setListCallback(items -> {
            if (homeView == null)
                return;
            homeView.showAssets(items);
        });
        // The guide presenters follow the lifecycle of the owner passed in here, not the view's
        // lifecycle that this presenter itself observes after attach.
        lifecycleOwner.getLifecycle().addObserver(guidePhotoPresenter);
        lifecycleOwner.getLifecycle().addObserver(similarAssetPresenter);
        HomeLifecycleObserver homeLifecycleObserver = new HomeLifecycleObserver();
        System.currentTimeMillis();
        lifecycleOwner.getLifecycle().addObserver(homeLifecycleObserver);
    }

    /**
     * Shows the recent-asset prompt for the newest asset, but only when no pop layer view is
     * showing, the result code is 0 and the list is non-empty. The presenter is passed explicitly
     * because the method is static.
     */
    static void showRecentView(HomePagePresenter homePagePresenter, AssetResult assetResult) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "39")) {
            iSurgeon.surgeon$dispatch("39", new Object[]{homePagePresenter, assetResult});
            return;
        }
        PopViewHost popLayerController = homePagePresenter.popLayerHelper;
        if (popLayerController == null || popLayerController.getCurrentView() == null) {
            if (assetResult == null || assetResult.getCode() != 0) {
                return;
            }
            List<AssetUiItem> items = assetResult.getAssets();
            if (items == null || items.isEmpty()) {
                return;
            }
            // Pick the most recently created asset.
            AssetUiItem assetUiItem = null;
            for (AssetUiItem assetUiItem2 : items) {
                // The comparison is strictly greater, so on equal creation times the earlier item
                // in the list is kept. For example, with creation times 100, 250 and 250, the
                // first item with 250 wins.
                if (assetUiItem == null || assetUiItem2.getItem().getNnCreatedTime() > assetUiItem.getItem().getNnCreatedTime()) {
                    assetUiItem = assetUiItem2;
                }
            }
            // The prompt appears only for an asset not viewed since it was created, meaning view
            // time minus creation time is at most 0, and whose main notify status is 1. For
            // example, created 250 and viewed 250 gives 0 and the prompt shows, while viewed 300
            // gives 50 and it is skipped.
            if (assetUiItem == null || assetUiItem.getItem().getNnViewTime() - assetUiItem.getItem().getNnCreatedTime() > 0 || assetUiItem.getItem().getMainNotifyStatus() != 1) {
                return;
            }
            HomeViewContract homeViewContract = homePagePresenter.homeView;
            if (homeViewContract == null || homeViewContract.getRecentView() == null) {
                return;
            }
            homePagePresenter.homeView.getRecentView().show(assetUiItem);
        }
    }

    /**
     * Does nothing until onPresenterAttached has fetched checkInManager, and also does nothing
     * when the sign-in switch is off; otherwise it requests a check-in with the source
     * "main_page".
     */
    private void refreshCheckIn() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "17")) {
            iSurgeon.surgeon$dispatch("17", new Object[]{this});
        } else if (checkInManager == null) {
        } else {
            if (!MeltaBexUserStatusHelper.isSignInSwitchOn()) {
                return;
            }
            checkInManager.requestCheckIn(null, "main_page");
        }
    }

    /**
     * Asks MemberManager for member info and, in the callback, sets the title bar VIP badge; a
     * null info clears the badge, and results that arrive while there is no view or title bar are
     * dropped.
     */
    private void refreshMemberTitle() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "10")) {
            iSurgeon.surgeon$dispatch("10", new Object[]{this});
        } else {
            MemberManager.getInstance().requestMemberInfo(false, "", "home_page", new MemberInfoCallback() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onResult(int code, ScanMemberInfo scanMemberInfo, Map<String, String> map) {
                    ISurgeon iSurgeon2 = $surgeonFlag;
                    if (InstrumentAPI.support(iSurgeon2, "1")) {
                        iSurgeon2.surgeon$dispatch("1", new Object[]{this, Integer.valueOf(code), scanMemberInfo, map});
                        return;
                    }
                    HomePagePresenter homePagePresenter = HomePagePresenter.this;
                    if (homePagePresenter.homeView == null || homePagePresenter.homeView.getTitleBar() == null) {
                        return;
                    }
                    if (scanMemberInfo != null) {
                        HomePagePresenter.this.homeView.getTitleBar().setVipState(MemberManager.getInstance().isVip(scanMemberInfo));
                    } else {
                        HomePagePresenter.this.homeView.getTitleBar().setVipState(false);
                    }
                }
            });
        }
    }

    /**
     * The caller must have assigned homeView: onPresenterAttached calls this after the assignment
     * and onPageResumed after a null check. The presenter is handed to the view before attach and
     * start, so the view already holds it when the list starts loading.
     */
    private void bindAssetList() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "12")) {
            iSurgeon.surgeon$dispatch("12", new Object[]{this});
            return;
        }
        long flags = initFlags;
        if ((flags & 2) != 0) {
            return;
        }
        initFlags = flags | 2;
        homeView.setAssetListPresenter(assetListPresenter);
        HomeViewContract homeViewContract = homeView;
        SKAssetListPresenter presenter = (SKAssetListPresenter) assetListPresenter;
        presenter.attach(homeViewContract, homeViewContract.getAssetListView());
        presenter.start();
    }

    /**
     * The bit is set before any work, so a repeated call during the work does not register a
     * second search listener or a second observer.
     */
    private void observePopActivities() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "8")) {
            iSurgeon.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        long flags = initFlags;
        if ((flags & 8) != 0) {
            return;
        }
        int metaVersion = BaseMetaCache.version;
        initFlags = flags | 8;
        // Feeds the search data into the title bar; this callback reads homeView without a null
        // check, so it relies on the view staying attached.
        ValueCallback<SearchData> callback = searchData -> homeView.getTitleBar().onSearchDataChanged(searchData);
        ((SearchWelfareManager) searchManager).getSearchData(callback);
        ((SearchWelfareManager) searchManager).setListener(new PresenterHolder(this));
        // Waits 500 ms on the queue chosen by the first argument, then posts a PopActivityRunnable
        // for the model; the result comes back through the observer registered on the next line.
        ThreadManager.postDelayed(2, () -> {
            PopActivitySource popActivitySource = popActivityModel;
            ThreadManager.post(new PopActivityRunnable(popActivitySource));
        }, 500L);
        ((PopActivityModel) popActivityModel).getActivity().observe(homeView, popActivity -> showPopActivity(this, popActivity));
    }

    /**
     * Only records bit 4; once it is set, further calls return without changing initFlags.
     */
    private void markInitialized() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "11")) {
            iSurgeon.surgeon$dispatch("11", new Object[]{this});
            return;
        }
        long flags = initFlags;
        if ((flags & 4) != 0)
            return;
        initFlags = flags | 4;
    }

    /**
     * Static so that listeners holding a presenter reference can call it. It does nothing while an
     * award dialog should be shown, dismisses any existing dialog when given null, and otherwise
     * prepares the dialog with the new activity.
     */
    public static void showPopActivity(HomePagePresenter homePagePresenter, PopActivityItem popActivity) {
        final HomePagePresenter homePagePresenter2 = homePagePresenter;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "15")) {
            iSurgeon.surgeon$dispatch("15", new Object[]{homePagePresenter2, popActivity});
        } else if (MeltaBexUserStatusHelper.shouldShowAwardDialog()) {
        } else {
            if (popActivity == null) {
                PopActivityDialog dialog = homePagePresenter2.popupView;
                if (dialog == null) {
                    return;
                }
                dialog.dismiss();
                return;
            }
            if (homePagePresenter2.popupView == null) {
                homePagePresenter2.popupView = new PopActivityDialog(homePagePresenter2.appContext);
                homePagePresenter2.popupView.setActionListener(new PopActivityListener(homePagePresenter2));
            }
            homePagePresenter2.popupView.prepare(popActivity, prepared -> {
                // Only show if the page is visible and the activity is still the current one.
                if (homePagePresenter2.visibleHomeInfo != null && homePagePresenter2.visibleHomeInfo.isCurrentWindow() && ((PopActivityModel) homePagePresenter2.popActivityModel).getActivity().getValue() == popActivity) {
                    homePagePresenter2.popupView.show();
                }
            });
        }
    }

    /**
     * Static accessor that exposes the private model to code holding only a presenter reference.
     */
    static PopActivitySource getPopActivityModel(HomePagePresenter homePagePresenter) {
        return homePagePresenter.popActivityModel;
    }

    /**
     * Static accessor that exposes the private window context in the same way.
     */
    static SKHomeWindowContext getWindowContext(HomePagePresenter homePagePresenter) {
        return homePagePresenter.windowContext;
    }

    /**
     * Calls the title bar without checks, so callers must make sure a view with a title bar is
     * attached.
     */
    public static void showSearchData(HomePagePresenter homePagePresenter, SearchData searchData) {
        homePagePresenter.homeView.getTitleBar().onSearchDataChanged(searchData);
    }

    /**
     * Opens the "more" deeplink of a navigation body in an in-app page when homeInfo knows one by
     * that name, and otherwise sends it as a plain URL to load. In both cases it reports the click
     * with the body title.
     */
    public void openNaviBody(SKHomeNaviConfig.Body body) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "21")) {
            iSurgeon.surgeon$dispatch("21", new Object[]{this, body});
            return;
        }
        SKHomeNaviConfig.More more = body.more;
        PageItem route = homeInfo.findPageByName(more.deeplink);
        if (route != null) {
            homeInfo.openDeepLink(route, more.deeplink, null);
        } else {
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL_BY_URLONLY, 0, 0, more.deeplink);
        }
        HomeToolReporter.reportToolMoreClick(windowContext, body.title);
    }

    /**
     * Only reports the banner exposure; no UI state changes here.
     */
    @Override
    public void onTopBannerShown(@NonNull SKTopBannerData sKTopBannerData, @NonNull SKTopBannerItem sKTopBannerItem) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "26")) {
            iSurgeon.surgeon$dispatch("26", new Object[]{this, sKTopBannerData, sKTopBannerItem});
            return;
        }
        TopBannerReporter.reportTopBannerItemShow(windowContext, sKTopBannerData, sKTopBannerItem);
    }

    /**
     * Dismisses the page held by the web page bridge.
     */
    @Override
    public void onCancelClick() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "35")) {
            iSurgeon.surgeon$dispatch("35", new Object[]{this});
        } else {
            BridgeRegistry.getWebPageBridge().dismiss();
        }
    }

    /**
     * A logged-out user gets the personal login window, with a list of three arguments: false, the
     * login source definition and "2". A logged-in user gets the search URL built by the search
     * manager from the asset model and the clicked item.
     */
    @Override
    public void onSearchClick(SearchData searchData, SearchItem searchItem) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "29")) {
            iSurgeon.surgeon$dispatch("29", new Object[]{this, searchData, searchItem});
        } else if (((AssetBatchRunnable) loginModel).getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            ArrayList arrayList = new ArrayList();
            arrayList.add(Boolean.FALSE);
            arrayList.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, new AccountDefine.LoginSource("sk_main_page"), AccountDefine.BindSource.OTHERS));
            arrayList.add("2");
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, arrayList);
        } else {
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL_BY_URLONLY, 0, 0, ((SearchWelfareManager) searchManager).buildSearchUrl(assetModel, searchData, searchItem));
        }
        // This report sits after the whole if chain, so it runs on every path, including the
        // forwarded one.
        SearchClickReporter.report(windowContext, searchData, searchItem);
    }

    /**
     * An enabled item opens the convention page and records the "convention" entry; any other item
     * is routed by its title, like a deeplink, and its URL is reported.
     */
    @Override
    public void onGuideDismissed(@NonNull ScanImportItem scanImportItem) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "25")) {
            iSurgeon.surgeon$dispatch("25", new Object[]{this, scanImportItem});
        } else if (scanImportItem.isEnabled()) {
            ClickThrottle.trackEntry(windowContext, "convention");
            BridgeRegistry.getWebPageBridge().openConvention();
        } else {
            PageItem route = homeInfo.findPageByName(scanImportItem.getTitle());
            if (route != null) {
                homeInfo.openDeepLink(route, scanImportItem.getTitle(), null);
            } else {
                MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL_BY_URLONLY, 0, 0, scanImportItem.getTitle());
            }
            HomeToolReporter.reportImportClick(windowContext, scanImportItem.getUrl());
        }
    }

    /**
     * Configs that arrive before diamondPresenter exists are ignored and are not kept for later.
     */
    @Override
    public void onDiamondConfigChanged(final SKHomeDiamondConfig sKHomeDiamondConfig) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "36")) {
            iSurgeon.surgeon$dispatch("36", new Object[]{this, sKHomeDiamondConfig});
        } else if (diamondPresenter == null) {
        } else {
            ((ItemClickCallback) diamondPresenter).setConfig(sKHomeDiamondConfig);
            Lifecycle lifecycle = homeView.getLifecycle();
            // The tool-name report is handed to delayedRunner under the key "navi_show" with the
            // view lifecycle, instead of being reported directly as in onPresenterAttached.
            delayedRunner.runOnce("navi_show", lifecycle, () -> HomeToolReporter.reportToolNamesShow(windowContext, HomeToolReporter.getDiamondToolNames(sKHomeDiamondConfig)));
        }
    }

    /**
     * Stores the shown page both for routing and as the visible page, and passes it to the asset
     * list presenter so both use the same page.
     */
    @Override
    public void onPageShown(@NonNull HomePresenter homePresenter) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, homePresenter});
            return;
        }
        homeInfo = homePresenter;
        visibleHomeInfo = homePresenter;
        ((SKAssetListPresenter) assetListPresenter).setHomePresenter(homePresenter);
    }

    /**
     * Clears the pending recovery, records the accept with the session business type, which is ""
     * when the record or session is null, and then hides the recovery view.
     */
    @Override
    public void onAssetSelected(CameraRecord.CameraRecordInfo cameraRecordInfo) {
        String str;
        String str2 = "";
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "41")) {
            iSurgeon.surgeon$dispatch("41", new Object[]{this, cameraRecordInfo});
            return;
        }
        ((SKHomeAssetModel) assetModel).clearRecovery();
        if (cameraRecordInfo == null || cameraRecordInfo.getSession() == null) {
            str = "";
        } else {
            str = cameraRecordInfo.getSession().getBizType();
        }
        RecoveryStat.statAccept(windowContext, str);
        if (cameraRecordInfo != null) {
            // The image count falls back to 0 for a null image list. For example, a record with no
            // session and no images is traced as "", 0 and "".
            int size = cameraRecordInfo.getAllImages() == null ? 0 : cameraRecordInfo.getAllImages().size();
            if (cameraRecordInfo.getSession() != null) {
                str = cameraRecordInfo.getSession().getBizType();
                str2 = SKAssetItemView.formatTime(cameraRecordInfo.getSession().getTimestamp());
            }
            CameraRecoveryTracer.reportRecoveryClick(str, size, str2);
        }
        if (homeView.getRecoveryView() == null) {
            return;
        }
        homeView.getRecoveryView().getView().setVisibility(android.view.View.GONE);
    }

    /**
     * Unlike onAssetSelected, this asks the asset model to recover the record through a
     * ValueCallbackAdapter, then records the rejection and hides the recovery view in the same
     * way.
     */
    @Override
    public void onAssetDeselected(CameraRecord.CameraRecordInfo cameraRecordInfo) {
        String str;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "40")) {
            iSurgeon.surgeon$dispatch("40", new Object[]{this, cameraRecordInfo});
            return;
        }
        ((SKHomeAssetModel) assetModel).recover(new ValueCallbackAdapter(cameraRecordInfo));
        if (cameraRecordInfo == null || cameraRecordInfo.getSession() == null) {
            str = "";
        } else {
            str = cameraRecordInfo.getSession().getBizType();
        }
        RecoveryStat.statReject(windowContext, str);
        if (cameraRecordInfo != null) {
            CameraRecoveryTracer.reportRecoveryClose(str, cameraRecordInfo.getAllImages() == null ? 0 : cameraRecordInfo.getAllImages().size(), cameraRecordInfo.getSession() == null ? "" : SKAssetItemView.formatTime(cameraRecordInfo.getSession().getTimestamp()));
        }
        if (homeView.getRecoveryView() == null) {
            return;
        }
        homeView.getRecoveryView().getView().setVisibility(android.view.View.GONE);
    }

    /**
     * Every notification reaches the asset list presenter first, whatever its id; only then does
     * this method react to the ids it knows and ignore the rest.
     */
    @Override
    public void onHandleMessage(int what, Message message) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "19")) {
            iSurgeon.surgeon$dispatch("19", new Object[]{this, Integer.valueOf(what), message});
            return;
        }
        ((SKAssetListPresenter) assetListPresenter).onNotification(what, message);
        if (what == NotificationDef.N_FOREGROUND_CHANGE) {
            if (homeView == null || homeView.getTopBanner() == null) {
                return;
            }
            // Passes the process-wide foreground state from RuntimeSettings, not a value carried
            // in the message.
            homeView.getTopBanner().onForegroundChanged(RuntimeSettings.sIsForeground);
        } else if (what == NotificationDef.ACCOUNT_LOGIN_SUCCESS) {
            refreshMemberTitle();
        } else if (what == NotificationDef.ACCOUNT_LOGOUT_SUCCESS) {
            HomeViewContract homeViewContract = homeView;
            if (homeViewContract == null) {
                return;
            }
            // On logout the list is replaced with an empty one, so the previous account's assets
            // disappear at once.
            homeViewContract.showAssets(new ArrayList<>());
        } else if (what == NotificationIds.idSlot11) {
            if (homeView == null) {
                return;
            }
            homeView.showToast("");
            return;
        } else if (what != NotificationIds.idSlot12 || homeView == null) {
            return;
        } else {
            homeView.hideProgress();
        }
    }

    /**
     * Only marks the navigation as added when the bridge reports true and a title bar exists; a
     * false answer leaves the current state unchanged.
     */
    @Override
    public void onNaviClick() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "34")) {
            iSurgeon.surgeon$dispatch("34", new Object[]{this});
        } else {
            BridgeRegistry.getWebPageBridge().checkNaviState(bool -> {
                if (!bool || homeView == null || homeView.getTitleBar() == null) {
                } else {
                    homeView.getTitleBar().setNaviAdded(true);
                }
            });
        }
    }

    /**
     * Uses the same routing as openNaviBody, but with the item URL, and reports the item name; it
     * expects homeInfo to have been set by onPageShown.
     */
    @Override
    public void onDiamondItemClick(SKHomeDiamondConfig.Item item) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "32")) {
            iSurgeon.surgeon$dispatch("32", new Object[]{this, item});
            return;
        }
        PageItem route = homeInfo.findPageByName(item.url);
        if (route != null) {
            homeInfo.openDeepLink(route, item.url, null);
        } else {
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL_BY_URLONLY, 0, 0, item.url);
        }
        HomeToolReporter.reportToolClick(windowContext, item.name);
    }

    /**
     * Forwards the copy result to the guide photo presenter, which owns the reaction.
     */
    @Override
    public void onCardChanged(FileCopyResult fileCopyResult) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "30")) {
            iSurgeon.surgeon$dispatch("30", new Object[]{this, fileCopyResult});
        } else {
            guidePhotoPresenter.onFileCopied(fileCopyResult);
        }
    }

    /**
     * The two keys are checked independently, so one map can trigger both refreshes. The identity
     * test against Boolean.TRUE matches autoboxed true values; strings or other objects never
     * match.
     */
    @Override
    public void onReceiveParams(@Nullable HashMap<String, Object> hashMap) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "18")) {
            iSurgeon.surgeon$dispatch("18", new Object[]{this, hashMap});
        } else if (hashMap == null) {
        } else {
            if (hashMap.get("refresh") == Boolean.TRUE) {
                ((SKAssetListPresenter) assetListPresenter).refresh();
            }
            if (hashMap.get("refresh_upload") != Boolean.TRUE) {
                return;
            }
            ((MainPageDocPresenter) docPresenter).refreshUpload();
        }
    }

    @Override
    public void onTopBannerClicked(@NonNull SKTopBannerData sKTopBannerData, @NonNull SKTopBannerItem sKTopBannerItem) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "27")) {
            iSurgeon.surgeon$dispatch("27", new Object[]{this, sKTopBannerData, sKTopBannerItem});
        } else if (TextUtils.isEmpty(sKTopBannerItem.getDeeplink())) {
        } else {
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL_BY_URLONLY, 0, 0, sKTopBannerItem.getDeeplink());
            TopBannerReporter.reportTopBannerItemClick(windowContext, sKTopBannerData, sKTopBannerItem);
        }
    }

    /**
     * Shows similar assets through the guide presenter that was attached together with the view.
     */
    @Override
    public void onSimilarAssets(SimilarAssetsData similarAssetsData) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "31")) {
            iSurgeon.surgeon$dispatch("31", new Object[]{this, similarAssetsData});
        } else {
            similarAssetPresenter.showSimilarAssets(similarAssetsData);
        }
    }

    /**
     * The work is posted through ThreadManager instead of running inside this callback.
     */
    @Override
    public void onDisplayChanged(DisplayMetrics displayMetrics) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "14")) {
            iSurgeon.surgeon$dispatch("14", new Object[]{this, displayMetrics});
        } else {
            ThreadManager.post(() -> {
                // The refresh flag is reset before refreshCheckIn, so the request happens once for
                // each time the manager asks for a refresh.
                if (checkInManager != null && checkInManager.needsRefresh()) {
                    checkInManager.resetRefresh();
                    refreshCheckIn();
                }
                if (homeView != null) {
                    if (homeView.getTopBanner() != null) {
                        homeView.getTopBanner().setExposed(true);
                        homeView.getTopBanner().setAutoPlay(true);
                    }
                    // Guide photos refresh only while the view is RESUMED, not when display
                    // changes arrive in other states.
                    if (homeView.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                        guidePhotoPresenter.refresh();
                    }
                }
                // Import checking needs a doc presenter and the "key_use_import_function" setting,
                // which is off when the setting is missing.
                if (docPresenter == null || !SettingFlags.getBoolean("key_use_import_function", false))
                    return;
                ((MainPageDocPresenter) docPresenter).checkImport();
            });
        }
    }

    /**
     * Clears the visible page only if it is the one being hidden. For example, after show B and
     * then hide A, visibleHomeInfo stays B and B can still show pop activities.
     */
    @Override
    public void onPageHidden(@NonNull HomePresenter homePresenter) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "28")) {
            iSurgeon.surgeon$dispatch("28", new Object[]{this, homePresenter});
        } else if (visibleHomeInfo == homePresenter) {
            visibleHomeInfo = null;
        }
    }

    /**
     * Applies new navi items only when the view has a navi area; it does not check homeView for
     * null.
     */
    @Override
    public void onDiamondNaviData(SKHomeDiamondConfig sKHomeDiamondConfig) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "37")) {
            iSurgeon.surgeon$dispatch("37", new Object[]{this, sKHomeDiamondConfig});
        } else if (homeView.getDiamondNaviView() == null) {
        } else {
            homeView.getDiamondNaviView().setData(sKHomeDiamondConfig.items);
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner lifecycleOwner) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "23")) {
            iSurgeon.surgeon$dispatch("23", new Object[]{this, lifecycleOwner});
        }
    }

    /**
     * When the window is not finished, this runs the comment manager's resume hook, the check-in
     * refresh and then an asset refresh marked loading and cached, unless the recovery view is
     * visible (visibility 0 is View.VISIBLE). A finished window only cancels a pending check-in.
     */
    @Override
    public void onResume(@NonNull LifecycleOwner lifecycleOwner) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "16")) {
            iSurgeon.surgeon$dispatch("16", new Object[]{this, lifecycleOwner});
        } else if (!windowContext.isFinished()) {
            AppCommentManager.getInstance().onHomeResume();
            refreshCheckIn();
            ISurgeon iSurgeon2 = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon2, "38")) {
                iSurgeon2.surgeon$dispatch("38", new Object[]{this, Boolean.FALSE});
            } else if (assetModel == null || (homeView.getRecoveryView() != null && homeView.getRecoveryView().getView().getVisibility() == 0)) {
            } else {
                AssetLoadState assetLoadState = new AssetLoadState();
                assetLoadState.setLoading(true);
                assetLoadState.setCached(true);
                ((SKHomeAssetModel) assetModel).refresh(assetLoadState, new AssetListener(this));
            }
        } else if (checkInManager != null) {
            checkInManager.cancelCheckIn();
        }
        // The member title refresh runs on every path, including a finished window and the
        // forwarded case.
        refreshMemberTitle();
    }

    /**
     * Returns false for every key event.
     */
    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void onWindowPop() {
    }

    /**
     * Called with the page view, which must implement HomeViewContract. This presenter is added as
     * an observer of the view lifecycle, and the check-in manager is fetched here, which enables
     * refreshCheckIn.
     */
    @Override
    public void onPresenterAttached(BaseView pageView) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, pageView});
            return;
        }
        homeView = (HomeViewContract) pageView;
        homeView.getLifecycle().addObserver(this);
        checkInManager = CameraCheckInManager.getInstance(null);
        final SKHomeWindowContext sKHomeWindowContext = windowContext;
        ISurgeon iSurgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon2, "7")) {
            iSurgeon2.surgeon$dispatch("7", new Object[]{this});
        } else {
            long flags = initFlags;
            // The top banner is loaded once, and the data read right after load is shown; the
            // banner manager receives this presenter wrapped in a WeakReference, so that reference
            // alone does not keep the presenter reachable.
            if ((flags & 16) == 0) {
                initFlags = flags | 16;
                int metaVersion = BaseMetaCache.version;
                ((TopBannerManager) topBannerModel).load();
                SKTopBannerData bannerData = ((TopBannerManager) topBannerModel).getData();
                homeView.setTopBanner(bannerData);
                ((TopBannerManager) topBannerModel).setListener(new WeakReference<>(this));
            }
        }
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            $surgeonFlag.surgeon$dispatch("4", new Object[]{this});
        } else if (homeView.getDiamondMainView() == null) {
        } else {
            long flags2 = initFlags;
            // The bit is set only when a diamond main view exists, so an attach without one leaves
            // the setup open for a later attach whose view has it.
            if ((flags2 & 64) == 0) {
                int metaVersion2 = BaseMetaCache.version;
                initFlags = flags2 | 64;
                diamondPresenter = new ItemClickCallback();
                ((ItemClickCallback) diamondPresenter).setListener(this);
                ((ItemClickCallback) diamondPresenter).attachView(homeView.getDiamondMainView());
                diamondMainModel.load();
                SKHomeDiamondConfig mainConfig = diamondMainModel.getConfig();
                ((ItemClickCallback) diamondPresenter).setConfig(mainConfig);
                diamondMainModel.setListener(new WeakReference<>(this));
                HomeToolReporter.reportToolNamesShow(sKHomeWindowContext, HomeToolReporter.getDiamondToolNames(mainConfig));
            }
        }
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
        } else if (homeView.getDiamondNaviView() == null) {
        } else {
            long flags3 = initFlags;
            // Same rule for the navi area: the initial items come from the loaded config, and the
            // view and the navi model both call back into this presenter.
            if ((flags3 & 128) == 0) {
                int metaVersion3 = BaseMetaCache.version;
                initFlags = flags3 | 128;
                diamondNaviModel.load();
                SKHomeDiamondConfig naviConfig = diamondNaviModel.getConfig();
                homeView.getDiamondNaviView().setData(naviConfig.items);
                homeView.getDiamondNaviView().setListener(this);
                diamondNaviModel.setListener(new WeakReference<>(this));
            }
        }
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            $surgeonFlag.surgeon$dispatch("6", new Object[]{this});
        } else {
            long flags4 = initFlags;
            // The organize items are pushed once from the import list; later attaches keep
            // whatever the view already shows.
            if ((flags4 & 32) == 0) {
                initFlags = flags4 | 32;
                int metaVersion4 = BaseMetaCache.version;
                homeView.showOrganizeItems(((ScanImportList) recommendModel).getItems());
            }
        }
        guidePhotoPresenter.attachView(homeView);
        similarAssetPresenter.attachView(homeView);
        // An inactive window context binds the asset list and pop activities right away; an active
        // one leaves this to onPageResumed, and the init bits keep the two paths from running the
        // steps twice.
        if (!sKHomeWindowContext.isActive()) {
            bindAssetList();
            observePopActivities();
            markInitialized();
        }
        if (homeView.getPopLayer() != null) {
            popLayerHelper = new PopViewHost(homeView.getPopLayer(), homeView);
        }
        ISurgeon iSurgeon3 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon3, "9")) {
            iSurgeon3.surgeon$dispatch("9", new Object[]{this});
            return;
        }
        // Uses the cached VIP state, so the badge is set at once, before the asynchronous member
        // request in refreshMemberTitle answers.
        boolean isVip = MemberManager.getInstance().isCurrentVip();
        if (homeView == null || homeView.getTitleBar() == null) {
            return;
        }
        homeView.getTitleBar().setVipState(isVip);
    }

    /**
     * Replaces the shown banner with new data; data that arrives before a view is attached is
     * dropped.
     */
    @Override
    public void onTopBannerData(SKTopBannerData sKTopBannerData) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "24")) {
            iSurgeon.surgeon$dispatch("24", new Object[]{this, sKTopBannerData});
        } else if (homeView == null) {
        } else {
            homeView.setTopBanner(sKTopBannerData);
        }
    }

    /**
     * Runs the same three one-time steps as an inactive attach, but starts with pop activities;
     * the init bits make every call after the first a no-op.
     */
    @Override
    public void onPageResumed() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "13")) {
            iSurgeon.surgeon$dispatch("13", new Object[]{this});
        } else if (homeView == null) {
        } else {
            observePopActivities();
            bindAssetList();
            markInitialized();
        }
    }

    /**
     * Delegates to mainPresenter, which must be the concrete HomePresenter created in the
     * constructor.
     */
    @Override
    public void onVipClick() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "33")) {
            iSurgeon.surgeon$dispatch("33", new Object[]{this});
        } else {
            ((app.home.main.HomePresenter) mainPresenter).onVipClick();
        }
    }
}
