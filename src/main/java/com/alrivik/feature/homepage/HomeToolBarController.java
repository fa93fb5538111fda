/*
 * Keeps the home-page toolbar of web windows in step with cloud-drive and reading CMS data,
 * reading update checks, upgrade info, toolbar tips and toolbar animations. Construction registers
 * the controller for CMS results, starts background setup and schedules the bubble task; onCreate
 * attaches ToolbarOperationManager and starts listening for window switches. Messages and
 * notifications go either to the HomeToolBarPresenter of the current home-page WebWindow, to every
 * stack root showing its home page, or to a lazily built tips manager. A persisted setting flag
 * carries a skipped reading check over to the next home display. Most instance methods first ask
 * InstrumentAPI whether their string id is supported and, if so, hand the call to $surgeonFlag and
 * skip their own body.
 */
package com.alrivik.feature.homepage;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

import hometips.ToolbarTipsManager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.application.novel.controllers.NovelDispatchManager;
import com.uc.application.novel.service.NovelUpdateService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.chat_native.window.QuarkChatWindow;
import com.alrivik.feature.homepage.cmbubble.HomeEvenChangeManager;
import com.alrivik.feature.homepage.operation.ainavilottie.AiNaviLottieManager;
import com.alrivik.feature.homepage.toolbartips.HomePageLayerContainer;
import com.alrivik.feature.homepage.toolbartips.TipsDisplayListener;
import com.alrivik.feature.homepage.toolbartips.ToolbarTipsManagerImpl;
import com.alrivik.feature.homepage.toolbartips.cms.ToolbarTipsCmsManager;
import com.alrivik.feature.toolbar.HomeCloudDriveToolBarCmsData;
import com.alrivik.feature.toolbar.HomeReadingToolBarCmsData;
import com.alrivik.feature.toolbar.HomeToolbarConfigManager;
import com.alrivik.feature.webwindow.BaseHomeToolbar;
import com.alrivik.feature.webwindow.HomeToolBarPresenter;
import com.alrivik.feature.webwindow.HomeToolbar;
import com.alrivik.feature.webwindow.SimplifiedHomeToolbar;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.toolbar.operation.ToolbarOperationManager;
import com.alrivik.feature.webwindow.toolbar.operation.layer.AbsHomeTbAnimLayer;
import com.alrivik.model.SettingFlags;
import com.alrivik.perception.base.data.CustomExtra;
import com.alrivik.services.cms.CmsUtils;
import com.alrivik.ui.base.controller.AbstractController;
import com.alrivik.ui.base.environment.EnvironmentContext;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;
import com.alrivik.ui.bubble.model.BubbleController;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import readingcms.BindProgressDialog;

import homebubble.BubbleModel;
import homebubble.HomeBubbleManager;

import novelupdate.NovelUpdateManager;

import app.novel.controller.NovelWindowFactory;

import ze2.UpgradeTipInfo;

import ln2.ToolbarLottieData;

import tipsdata.TipsData;

import messaging.MessageCenter;

import logging.Logger2;

import java.util.HashMap;
import java.util.List;

public class HomeToolBarController extends AbstractController implements CmsUtils.CmsCallback<HomeCloudDriveToolBarCmsData>, NovelUpdateService.UpdateListener, WindowSwitchListener {
    /**
     * Guarded methods check this field against their own string id; when InstrumentAPI reports
     * support, the dispatch replaces the method body entirely.
     */
    private static transient ISurgeon $surgeonFlag;
    private static final String TAG = "HomeToolBarController";
    /**
     * Cleared on the first pop from a chat window back to a WebWindow, even one not on its home
     * page. After that, returning from chat restarts the toolbar animation only when
     * AiNaviLottieManager asks for a replay.
     */
    private boolean mFirstBackFromChat = true;
    /**
     * Stays true until the home page first reports visible (arg1 == 0). It makes the first toolbar
     * refresh wait 300 ms, while later refreshes run with no delay.
     */
    private boolean mHomeFirstVisibility = true;
    /**
     * Null until initNovelUpdateService runs, from MSG_INIT_READING_UPDATE or from a home display
     * with the pending flag set. The visibility handler tests it before checking the blue dot.
     */
    private  NovelUpdateService mNovelUpdateService;

    /**
     * Registered with BindProgressDialog in init. Data is forwarded only to the presenter of the
     * current home-page window, so data that arrives while no home page is current is not applied
     * here.
     */
    private final CmsUtils.CmsCallback<HomeReadingToolBarCmsData> mHomeReadingToolBarCmsDataCallBack = (type, data) -> {
        HomeToolBarPresenter presenter = getCurrentPresenter();
        if (presenter != null) {
            presenter.handleReadingCmsData(data);
        }
    };

    /**
     * One shared instance is posted after 2000 ms from init and again with no delay on each home
     * display or go-home notification.
     */
    private final Runnable mPostBubbleMessage = new PostBubbleTask();

    /**
     * On the home page this runs the update check in the background, schedules a blue-dot check
     * and clears the pending flag. Elsewhere it sets the flag, so the next N_ON_HOMEPAGE_DISPLAY
     * or N_PAGE_GO_TO_HOME runs the check instead.
     */
    private final Runnable mReadingUpdateCheck = () -> {
        if (getWindowManager().getTopWindow() instanceof WebWindow && ((WebWindow) getWindowManager().getTopWindow()).isInHomePage()) {
            // The check runs off the UI thread; its results reach onCheckUpdateFinish through the
            // listener that initNovelUpdateService adds.
            ThreadManager.submit(() -> {
                mNovelUpdateService.checkUpdateIfNeeded();
                NovelUpdateManager.getInstance().refresh();
            });
            ULog.i(TAG, "checkNeedShowReadingBlueDot, N_ON_AFTER_GLOBAL_FIRST_DRAW_ONE_SECOND is in homepage");
            checkNeedShowReadingBlueDot(false);
            SettingFlags.setBoolean("6F0BAEB758E0C2F8D8840D88DDA575AE", false);
        }else {
            SettingFlags.setBoolean("6F0BAEB758E0C2F8D8840D88DDA575AE", true);
        }
    };

    /**
     * Only a CLICK event does anything: it sends MessageDef.LOAD_URL with a WebWindowParams
     * holding the fixed page URL, and every other event is ignored.
     */
    public static void handleUpgradeBubbleEvent(int event, HashMap userData) {
        if (event == BubbleModel.Event.CLICK) {
            WebWindowParams arg = new WebWindowParams();
            arg.url = "https://www.browser-home.example/?uc_wx_page_name=QuarkBaby&uc_wx_used_dp=0&uc_wx_is_update=1&uc_wx_disable_rotate=true#uc_wx_init_params={\"query\":\"浏览器更新介绍安卓\",\"noquery\":\"1\",\"source\":\"bubble\"}";
            MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, arg);
        }
    }

    /**
     * The presenter is looked up when the 500 ms UI-thread delay ends, not when the check is
     * scheduled, so leaving the home page in between makes this a no-op. The reset value is true
     * only from onCheckUpdateFinish with unread items.
     */
    private void checkNeedShowReadingBlueDot(boolean reset) {
        if (InstrumentAPI.support($surgeonFlag, "13")) {
            $surgeonFlag.surgeon$dispatch("13", new Object[]{this, Boolean.valueOf(reset)});
            return;
        }
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> {
            HomeToolBarPresenter presenter = getCurrentPresenter();
            if (presenter != null) {
                presenter.handleChoiceState(reset);
            }
        }, 500);
    }

    /**
     * Returns a presenter only when the current window is a WebWindow showing its home page, and
     * null otherwise. Several notification handlers use getTopWindow instead of getCurrentWindow.
     */
    private HomeToolBarPresenter getCurrentPresenter() {
        if (InstrumentAPI.support($surgeonFlag, "12")) {
            return (HomeToolBarPresenter) $surgeonFlag.surgeon$dispatch("12", new Object[]{this});
        }
        AbsWindow window = getWindowManager().getCurrentWindow();
        if (window instanceof WebWindow && ((WebWindow) window).isInHomePage()) {
            return ((WebWindow) window).getHomeToolBarPresenter();
        }
        return null;
    }

    /**
     * Built lazily by getOrCreateTipsManager and destroyed and nulled in onDestroy. Handlers that
     * only read it, such as notifications and MSG_GET_SHOWING_TOOLBAR_TIPS, test it for null
     * instead of creating it.
     */
    private ToolbarTipsManager mToolbarTipsManager;


    private ToolbarTipsManager getOrCreateTipsManager() {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            return (ToolbarTipsManager) $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
        }
        // The second null check inside the lock on this keeps two first callers from building two
        // managers. HomeEvenChangeManager gets both the window manager and the window stack
        // manager.
        if (mToolbarTipsManager == null) {
            synchronized (this) {
                if (mToolbarTipsManager == null) {
                    mToolbarTipsManager = new ToolbarTipsManagerImpl(getContext(),
                            getWindowManager(), new HomeEvenChangeManager(getWindowManager(), getWindowStackManager()));
                }
            }
        }
        return mToolbarTipsManager;
    }

    /**
     * Setup starts at construction, before onCreate adds the window-switch listener.
     */
    public HomeToolBarController() {
        init();
    }

    /**
     * Forwards to the HomeBubbleManager singleton and touches no controller state.
     */
    public static void resetHomeState() {
        HomeBubbleManager.getInstance().resetState();
    }

    private void init() {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // The fetch is handed this as its callback and runs through ThreadManager.execute, while
        // registerCallback runs synchronously right after. Cloud-drive results arrive in onResult.
        HomeToolbarConfigManager configManager = HomeToolbarConfigManager.getInstance();
        ThreadManager.execute(() -> HomeToolbarConfigManager.fetchData(configManager, this));
        HomeToolbarConfigManager.getInstance().registerCallback(this);
        BindProgressDialog.getInstance().registerCallback(mHomeReadingToolBarCmsDataCallBack);
        ThreadManager.submit(new HomeToolBarInitTask());
        // Posts mPostBubbleMessage to the UI thread 2000 ms after construction.
        showBabyToast2CatchUserAttention();
    }

    private void initNovelUpdateService() {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            $surgeonFlag.surgeon$dispatch("6", new Object[]{this});
            return;
        }
        // The reading update service is looked up once; this controller hears its check results.
        if (mNovelUpdateService == null) {
            // The null check means repeated init messages or home displays neither look the
            // service up again nor add this listener twice.
            mNovelUpdateService = (NovelUpdateService) NovelWindowFactory.getInstance()
                    .getService(4099, NovelDispatchManager.getInstance());
            mNovelUpdateService.addListener(this);
        }
    }

    /**
     * Forwards to the HomeBubbleManager singleton, like resetHomeState.
     */
    public static void stopHomeState() {
        HomeBubbleManager.getInstance().stopState();
    }

    /**
     * Passes the list BindProgressDialog already holds back through its notifyResult instead of
     * fetching it again.
     */
    public static void refreshReadingCmsData() {
        List<HomeReadingToolBarCmsData> readingCmsDataList = BindProgressDialog.getInstance().getDataList();
        BindProgressDialog.getInstance().notifyResult(3, readingCmsDataList, false);
    }


    /**
     * Delegates to the shared bubble runnable with a 2000 ms UI-thread delay.
     */
    private void showBabyToast2CatchUserAttention() {
        if (InstrumentAPI.support($surgeonFlag, "8")) {
            $surgeonFlag.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, mPostBubbleMessage, 2000);
    }

    /**
     * Reached through MSG_TEST_HOME_BABY_BUBBLE. It builds a bubble limited to the "page_home"
     * scene, with a title and two button texts from resources and a 5000 ms show duration, and
     * sends it with MSG_SHOW_BUBBLE_DIALOG.
     */
    private void showUpgradeInstallBubble() {
        if (InstrumentAPI.support($surgeonFlag, "9")) {
            $surgeonFlag.surgeon$dispatch("9", new Object[]{this});
            return;
        }
        BubbleController.Builder builder = new BubbleController.Builder();
        CustomExtra.ShowScene showScene = new CustomExtra.ShowScene();
        showScene.addPage("page_home");
        builder.setShowScene(showScene);
        BubbleModel bubbleModel = new BubbleModel<>(2, new BubbleModel.HomeRichBabyData());
        ((BubbleModel.HomeRichBabyData) bubbleModel.getData()).setTitle(ResourceUtil.getString(com.bririlin.browser.R.string.upgrade_install_bubble_tips));
        ((BubbleModel.HomeRichBabyData) bubbleModel.getData()).setLeftButtonText(ResourceUtil.getString(com.bririlin.browser.R.string.upgrade_install_bubble_left_btn));
        ((BubbleModel.HomeRichBabyData) bubbleModel.getData()).setRightButtonText(ResourceUtil.getString(com.bririlin.browser.R.string.upgrade_install_bubble_right_btn));
        ((BubbleModel.HomeRichBabyData) bubbleModel.getData()).setClickListener(new PlayerCore());
        builder.setBubbleModel(bubbleModel);
        bubbleModel.setShowDuration(5000);
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_BUBBLE_DIALOG, 0, 0, builder);
    }

    /**
     * Walks every stack root instead of only the current window, so each stack showing its home
     * page gets the upgrade task. A null value is forwarded as it is.
     */
    private void updateUpgradeData(UpgradeTipInfo data) {
        if (InstrumentAPI.support($surgeonFlag, "11")) {
            $surgeonFlag.surgeon$dispatch("11", new Object[]{this, data});
            return;
        }
        // For example, with three stacks whose roots 0 and 2 are home-page WebWindows, two
        // presenters receive data and root 1 is skipped.
        int count = getWindowStackManager().getStackCount();
        for (int i = 0; i < count; ++i) {
            AbsWindow window = getWindowManager().getStackRootWindow(i);
            if (window instanceof WebWindow && ((WebWindow) window).isInHomePage()) {
                HomeToolBarPresenter presenter = ((WebWindow) window).getHomeToolBarPresenter();
                if (presenter != null) {
                    presenter.setUpgradeTask(data);
                }
            }
        }
    }

    @Override
    public void onCheckUpdateFinish(int i, int retCode, int unreadItemCount) {
        if (InstrumentAPI.support($surgeonFlag, "14")) {
            $surgeonFlag.surgeon$dispatch("14", new Object[]{this, Integer.valueOf(i), Integer.valueOf(retCode), Integer.valueOf(unreadItemCount)});
            return;
        }
        // Only a positive unread count triggers the blue-dot check with reset true. A count of
        // zero changes nothing here, and neither i nor retCode is consulted.
        if (unreadItemCount > 0) {
            checkNeedShowReadingBlueDot(true);
        }
    }

    @Override
    protected void onCreate(EnvironmentContext environmentContext) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, environmentContext});
            return;
        }
        super.onCreate(environmentContext);
        // Attaching the window manager runs on a worker thread, while adding the switch listener
        // happens synchronously on the calling thread.
        ThreadManager.execute(() -> ToolbarOperationManager.INSTANCE.attachWindowManager(getWindowManager()));
        getWindowManager().addWindowSwitchListener(this);
    }

    @Override
    public void onDestroy() {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        super.onDestroy();
        // Nulling the field after destroy makes later notification and query handlers see no
        // manager.
        if (mToolbarTipsManager != null) {
            mToolbarTipsManager.destroy();
            mToolbarTipsManager = null;
        }
        if (getWindowManager() != null) {
            getWindowManager().removeWindowSwitchListener(this);
        }
    }

    @Override
    public void onMessage(int type, Message message) {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            $surgeonFlag.surgeon$dispatch("4", new Object[]{this, Integer.valueOf(type), message});
            return;
        }
        if (type == MessageDef.MSG_UPGRADE_RED_POINT_DATA) {
            // Any other obj, including null, results in updateUpgradeData(null).
            if (message.obj instanceof UpgradeTipInfo) {
                updateUpgradeData((UpgradeTipInfo) message.obj);
            } else {
                updateUpgradeData(null);
            }
        } else if (type == MessageDef.MSG_TEST_HOME_BABY_BUBBLE) {
            showUpgradeInstallBubble();
        } else if (MessageDef.MSG_APPLY_TOOLBAR_LOTTIE == type) {
            // The cast is unchecked, so obj must be a ToolbarLottieData or null.
            ToolbarLottieData lottieData = (ToolbarLottieData) message.obj;
            ToolbarOperationManager.INSTANCE.applyLottie(lottieData, true);
        } else if (type == MessageDef.MSG_INIT_HOME_BABY_TOOLBAR_CMS) {
            // nothing is done for this message here
        } else if (type == MessageDef.MSG_INIT_READING_UPDATE) {
            initNovelUpdateService();
        } else if (type == MessageDef.MSG_QUANTUM_MODE) {
            // Unboxing requires obj to be a non-null Boolean.
            boolean isQuantumMode = (boolean) message.obj;

            // Every stack root WebWindow, on its home page or not, gets a new toolbar:
            // SimplifiedHomeToolbar in quantum mode and HomeToolbar otherwise.
            int count = getWindowStackManager().getStackCount();
            for (int i = 0; i < count; ++i) {
                AbsWindow window = getWindowManager().getStackRootWindow(i);
                if (window instanceof WebWindow) {
                    BaseHomeToolbar newToolbar = null;
                    if (isQuantumMode) {
                        newToolbar = new SimplifiedHomeToolbar(getContext());
                    } else {
                        newToolbar = new HomeToolbar(getContext());
                    }
                    ((WebWindow) window).setHomeToolbar(newToolbar);
                }
            }
        } else if (type == MessageDef.MSG_SHOW_HOME_TOOLBAR_TIPS) {
            Object obj = message.obj;
            // A params object of the wrong type is reported through Logger2.fail and dropped.
            if (!(obj instanceof ShowTipsParams)) {
                Logger2.fail();
                return;
            }
            ShowTipsParams params = (ShowTipsParams) obj;
            // Showing the first tip creates the tips manager if it does not exist yet.
            getOrCreateTipsManager().showTips(params.tips, params.listener);
        } else if (type == MessageDef.MSG_DISMISS_HOME_TOOLBAR_TIPS) {
            Object obj = message.obj;
            if (!(obj instanceof TipsData)) {
                Logger2.fail();
                return;
            }
            TipsData tips = (TipsData) obj;
            // Dismissing also creates the manager when none exists yet.
            getOrCreateTipsManager().dismissTips(tips);
        } else if (type == MessageDef.MSG_CONFIG_HOME_TOOLBAR_TIPS_DISPLAY_CONTAINER) {
            HomePageView2 homePage = HomePageProxyManager.getInstance().getHomePage();
            // Without a home page, no container is set and loadConfig is not called.
            if (homePage == null) {
                return;
            }
            getOrCreateTipsManager().setDisplayContainer(new HomePageLayerContainer(getContext(), homePage));
            getOrCreateTipsManager().setBottomPopViewManager(homePage.getBottomPopViewManager());

            // The tips configuration is loaded only after the display container and the bottom
            // pop-view manager are set.
            ToolbarTipsCmsManager.getInstance().loadConfig();
        } else if (type == MessageDef.MSG_GET_SHOWING_TOOLBAR_TIPS) {
            Object obj = message.obj;
            if (!(obj instanceof ValueCallback)) {
                Logger2.fail();
                return;
            }
            ValueCallback callback = (ValueCallback) obj;
            // This query never creates the manager, and it reports null when no manager exists
            // yet.
            if (mToolbarTipsManager != null) {
                callback.onReceiveValue(mToolbarTipsManager.getShowingTips());
            } else {
                callback.onReceiveValue(null);
            }
        } else if (type == MessageDef.MSG_IS_TOOLBAR_LOTTIE_SHOWING) {
            Object obj = message.obj;
            if (!(obj instanceof ValueCallback)) {
                Logger2.fail();
                return;
            }
            ValueCallback<Boolean> callback = (ValueCallback<Boolean>) obj;
            // The answer stays false unless a current home-page presenter reports a playing
            // animation.
            boolean isShowing = false;
            HomeToolBarPresenter homeToolBarPresenter = getCurrentPresenter();
            if (homeToolBarPresenter != null) {
                isShowing = homeToolBarPresenter.isAnyAnimPlaying();
            }
            callback.onReceiveValue(isShowing);
        }
    }

    @Override
    public void onNotification(int type, Message message) {
        if (InstrumentAPI.support($surgeonFlag, "7")) {
            $surgeonFlag.surgeon$dispatch("7", new Object[]{this, Integer.valueOf(type), message});
            return;
        }
        // The tips manager, if one exists, sees every notification before the type-specific
        // handling below.
        if (mToolbarTipsManager != null) {
            mToolbarTipsManager.onNotification(type, message);
        }
        if (NotificationDef.N_ON_HOMEPAGE_VISIBILITY_CHANGED == type) {
            ULog.i(TAG, "N_ON_HOMEPAGE_VISIBILITY_CHANGED");
            if (mNovelUpdateService != null) {
                // The blue dot is checked on becoming visible only after the reading service
                // exists.
                if (message.arg1 == 0) {
                    checkNeedShowReadingBlueDot(false);
                }
            }
            // A nonzero arg1 is treated as hidden: it hides the home bubble and any cloud-drive
            // bubble and stops the toolbar animation. A zero arg1 restarts the animation and
            // schedules a refresh.
            if (message.arg1 != 0) {
                HomeBubbleManager.getInstance().hideBubble(3);
                HomeToolBarPresenter presenter = getCurrentPresenter();
                if (presenter != null && presenter.isBubbleShowing()) {
                    presenter.dismissBubble("clouddrive");
                }
                ToolbarOperationManager.INSTANCE.stopAnimation(false);
            } else {
                ToolbarOperationManager.INSTANCE.startAnimation();
                // The first visible event waits 300 ms before the refresh and later ones wait 0
                // ms, since mHomeFirstVisibility is cleared below.
                long delayTime = mHomeFirstVisibility ? 300 : 0;
                ThreadManager.postDelayed(ThreadManager.THREAD_UI, new HomeToolBarRefreshTask(), delayTime);
            }
            AbsWindow window = getWindowManager().getTopWindow();
            // The bubble manager is told the home page is visible only when arg1 is 0 and the top
            // window is a WebWindow showing its home page.
            boolean showBubble = message.arg1 == 0 && window instanceof WebWindow && ((WebWindow) window).isInHomePage();
            HomeBubbleManager.getInstance().setHomeVisible(showBubble);
            if (message.arg1 == 0) {
                mHomeFirstVisibility = false;
            }
        } else if (NotificationDef.N_ON_HOMEPAGE_DISPLAY == type || NotificationDef.N_PAGE_GO_TO_HOME == type) {
            // The flag is true only if a reading check was deferred. Here the service is
            // initialised, the check and refresh run in the background, and the flag is cleared so
            // this happens once per deferral.
            if (SettingFlags.getBoolean("6F0BAEB758E0C2F8D8840D88DDA575AE", false)) {
                initNovelUpdateService();
                ThreadManager.submit(() -> {
                    if (mNovelUpdateService != null) {
                        mNovelUpdateService.checkUpdateIfNeeded();
                        NovelUpdateManager.getInstance().refresh();
                    }
                });
                SettingFlags.setBoolean("6F0BAEB758E0C2F8D8840D88DDA575AE", false);
            }
            // These run on every home display or go-home, whatever the flag.
            checkNeedShowReadingBlueDot(false);
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, mPostBubbleMessage, 0);
        } else if (NotificationDef.N_ON_TOOLBAR_LOTTIE_FINISH == type) {
            ToolbarOperationManager.INSTANCE.onLottieFinish(getWindowManager());
        } else if (NotificationDef.N_NAVI_EDIT_STATUS_CHANGE == type) {
            // The obj must be a Bundle. Entering edit mode stops the animation, and leaving it
            // does not restart it here.
            Bundle bundle = (Bundle) message.obj;
            boolean isEditingNavi = bundle.getBoolean("isEditingNavi");
            if (isEditingNavi) {
                ToolbarOperationManager.INSTANCE.stopAnimation(true);
            }
        } else if (NotificationDef.N_THEME_CHANGE == type) {
            ToolbarOperationManager.INSTANCE.onThemeChanged();
        } else if (NotificationDef.N_ON_TOOLBAR_CONFIG_CHANGE_BEFORE == type) {
            // Before a toolbar configuration change, the progress of each visible animation layer
            // is saved on the presenter as a pending offset: the home layer into X and the second
            // layer into Y.
            AbsWindow window = getWindowManager().getTopWindow();
            if (window instanceof WebWindow && ((WebWindow) window).isInHomePage()) {
                HomeToolBarPresenter presenter = ((WebWindow) window).getHomeToolBarPresenter();
                if (presenter != null) {
                    boolean shouldUpdateCloud = false;
                    // A layer counts only when its reference, its referent and its parent are all
                    // non-null and its animation visibility is View.VISIBLE.
                    if (presenter.getHomeLayerRef() != null && presenter.getHomeLayerRef().get() != null
                            && ((AbsHomeTbAnimLayer) presenter.getHomeLayerRef().get()).getParent() != null
                            && ((AbsHomeTbAnimLayer) presenter.getHomeLayerRef().get()).getAnimVisibility() == View.VISIBLE) {
                        shouldUpdateCloud = true;
                    }
                    boolean shouldUpdateReading = false;
                    if (presenter.getSecondLayerRef() != null && presenter.getSecondLayerRef().get() != null
                            && ((AbsHomeTbAnimLayer) presenter.getSecondLayerRef().get()).getParent() != null
                            && ((AbsHomeTbAnimLayer) presenter.getSecondLayerRef().get()).getAnimVisibility() == View.VISIBLE) {
                        shouldUpdateReading = true;
                    }
                    if (shouldUpdateCloud) {
                        presenter.setPendingAnimOffsetX((float) ((AbsHomeTbAnimLayer) presenter.getHomeLayerRef().get()).getAnimProgress());
                    }
                    if (shouldUpdateReading) {
                        presenter.setPendingAnimOffsetY((float) ((AbsHomeTbAnimLayer) presenter.getSecondLayerRef().get()).getAnimProgress());
                    }
                }
            }
        } else if (NotificationDef.N_ON_TOOLBAR_ENSURE_ICON_STATUS == type) {
            // Re-applies item icon states, but only for the top window when it shows its home
            // page.
            AbsWindow window = getWindowManager().getTopWindow();
            if (window instanceof WebWindow && ((WebWindow) window).isInHomePage()) {
                HomeToolBarPresenter presenter = ((WebWindow) window).getHomeToolBarPresenter();
                if (presenter != null) {
                    presenter.refreshItemViews();
                }
            }
        }
    }

    /**
     * Nothing is done before a push; only onWindowSwitch reacts to window changes.
     */
    @Override
    public void onPrePushWindow(AbsWindow fromWindow, AbsWindow toWindow, boolean animated) {
    }

    @Override
    public void onWindowSwitch(SwitchType switchType, AbsWindow absWindow,
                               AbsWindow absWindow1, boolean b) {
        if (InstrumentAPI.support($surgeonFlag, "15")) {
            $surgeonFlag.surgeon$dispatch("15", new Object[]{this, switchType, absWindow, absWindow1, Boolean.valueOf(b)});
            return;
        }
        // Reacts only to a Pop from either chat window class onto a WebWindow. The first such pop
        // onto a home page starts the animation, and later pops start it only when needReplay is
        // true.
        if (switchType == SwitchType.Pop && (absWindow1 instanceof QuarkChatWindow || absWindow1 instanceof com.alrivik.chat.window.QuarkChatWindow)
                && absWindow instanceof WebWindow) {
            boolean isInHomePage = ((WebWindow) absWindow).isInHomePage();
            if ((mFirstBackFromChat || AiNaviLottieManager.INSTANCE.needReplay()) && isInHomePage) {
                ToolbarOperationManager.INSTANCE.startAnimation();
            }
            mFirstBackFromChat = false;
        }
    }

    /**
     * Carries the obj of MSG_SHOW_HOME_TOOLBAR_TIPS, and onMessage reads its package-private
     * fields directly.
     */
    public static class ShowTipsParams {
        final TipsData tips;
        final TipsDisplayListener listener;

        public ShowTipsParams(TipsData tips, TipsDisplayListener listener) {
            this.tips = tips;
            this.listener = listener;
        }
    }

    @Override
    public void onResult(int i, HomeCloudDriveToolBarCmsData homeCloudDriveToolBarCmsData) {
        if (InstrumentAPI.support($surgeonFlag, "10")) {
            $surgeonFlag.surgeon$dispatch("10", new Object[]{this, Integer.valueOf(i), homeCloudDriveToolBarCmsData});
            return;
        }
        int count = getWindowStackManager().getStackCount();
        for (int j = 0; j < count; ++j) {
            AbsWindow window = getWindowManager().getStackRootWindow(j);
            if (window instanceof WebWindow && ((WebWindow) window).isInHomePage()) {
                HomeToolBarPresenter presenter = ((WebWindow) window).getHomeToolBarPresenter();
                if (presenter != null) {
                    presenter.updateCloudDriveCmsData(homeCloudDriveToolBarCmsData);
                }
            }
        }
    }
}
