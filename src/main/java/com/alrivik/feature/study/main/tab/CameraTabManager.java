/*
 * Base class for the camera page's sub-tabs. Each instance takes its session, shared view-model
 * store, window host and detection manager from a CameraTabContext, and keeps its own
 * LifecycleRegistry: the constructor moves it to CREATED, onActive to STARTED/RESUMED, onInactive
 * back down, and onStop4 to DESTROYED. LiveData observers registered with this as owner, and
 * detection helpers attached to getLifecycle(), follow that registry. The history-click observer
 * is instead added and removed by hand in onActive and onInactive. Many methods first ask
 * InstrumentAPI whether a hook exists for their id; if it does, the call goes to surgeon$dispatch
 * and the body is skipped.
 */
package com.alrivik.feature.study.main.tab;

import android.app.Activity;
import android.util.Pair;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;

import tabconfig.TabBottomConfig;
import tabconfig.TabCameraConfig;
import tabconfig.TabLayoutConfigBuilder;
import tabconfig.TabTopConfig;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.setting.developer.customize.BrivaNixDevSettings;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.home.toast.TipsToastUIData;
import com.alrivik.feature.study.home.toast.ToastStatHelper;
import com.alrivik.feature.study.home.toast.ToastViewModel;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.base.CameraPresenter;
import com.alrivik.feature.study.main.detector.CameraDetectController;
import com.alrivik.feature.study.main.detector.DetectorLifecycleBinder;
import com.alrivik.feature.study.main.detector.QSRealtimeQRCodeHelper;
import com.alrivik.feature.study.main.detector.RealTimeDetectManager;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResultItem;
import com.alrivik.feature.study.main.CameraSession;
import com.alrivik.feature.study.main.CameraSessionBuilder;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.studytopic.StudyTopicClassicHelper;
import com.alrivik.feature.study.main.studytopic.LaunchConfig;
import com.alrivik.feature.study.main.tab.config.DefaultTabConfigs;
import com.alrivik.feature.study.main.tab.config.TabExtraConfig;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cameraparams.CameraParamKeys;

import appcontext.AppContextHolder;

import camerastat.CameraStatParams;

import stats.CameraStatsReporter;

import app.camera.viewmodel.CameraMainViewModel;
import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.ChatContext2;
import app.camera.viewmodel.ScanTabModel;

import app.study.camera2.StudyCameraWindowHost;

import messaging.MessageBus;

/**
 * 拍摄页 tab 管理类
 */
public abstract class CameraTabManager implements CameraTab, LifecycleObserver {

    /**
     * Hook handle read at the start of many methods. InstrumentAPI.support uses it, together with
     * a per-method id string, to decide whether the call is diverted.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * The context this tab was built from. onInactive casts its cameraSession to CameraPresenter,
     * and the QR fallback helpers take its detectManager.
     */
    protected final CameraTabContext mCameraTabData;
    /**
     * Compared with LaunchConfig.getTabId() by reference (==), and with the configured TAB pair by
     * its tab and sub-tab strings.
     */
    private final CameraSubTabID mTabID;
    /**
     * Built in the constructor by calling the overridable shouldUseSession. A subclass override
     * therefore runs before the subclass's own fields are initialised and must not depend on them.
     */
    public final CameraSession mCameraSession;

    /**
     * tab 所属的 viewModel store，作用域是当前拍摄页整体
     */
    public final ChatContext2 mCameraViewModel;
    protected final StudyCameraWindowHost mMainWindowManager;

    /**
     * 全局检测管理类
     */
    protected final RealTimeDetectManager mDetectManager;

    /**
     * 获取控制器 viewModel
     */
    public final CameraControlVModel mControlVModel;

    /**
     * Default history addresses returned by getHistoryUrl. openHistoryPage uses one only when the
     * CMS key cd_study_camera_history_url has no value of its own.
     */
    private static final String LEARNING_HISTORY_TEST_ENV_URL = "https://pre-h5.portal.example/blm/camera-history-152/?uc_param_str=dsdnutlbgpmiosntnnfrpfbivepcsvpr&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7cOPT%3aS_BAR_BG_COLOR%40FFFFFF%7cOPT%3aW_PAGE_REFRESH%400&src=1#/";
    private static final String LEARNING_HISTORY_RELEASE_ENV_URL = "https://h5.portal.example/blm/camera-history-152/?uc_param_str=dsdnutlbgpmiosntnnfrpfbivepcsvpr&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7cOPT%3aS_BAR_BG_COLOR%40FFFFFF%7cOPT%3aW_PAGE_REFRESH%400&src=1#/";

    /**
     * Created lazily by the first handleClassifyDetect call that runs while detection is enabled,
     * and attached to this tab's lifecycle then. disableClassify detaches it and sets it back to
     * null.
     */
    protected CameraDetectController mClassifyDetectHelper;

    /**
     * Created at most once by initDetectHelper. onInactive clears its points whenever it exists,
     * whether or not it was bound.
     */
    protected DetectorLifecycleBinder mDetectHelper;

    /**
     * Set by the two QR start methods only when handleClassifyDetect returns false.
     */
    @Deprecated
    protected QSRealtimeQRCodeHelper mQRCodeHelper;

    /**
     * No effect view by default; subclasses that need one override this.
     */
    @Override
    public EffectView createEffect() {
        return null;
    }

    /**
     * Returns the wrapper built in the constructor, not context.cameraSession itself.
     */
    @Override
    public CameraSession getCameraSession() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (CameraSession) iSurgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return mCameraSession;
    }

    /**
     * Only stored by setTabStateTriggerFactor and returned by getTabStateTriggerFactor. Nothing in
     * this class reads it for its own logic.
     */
    private ICameraTabLifeCycle.TriggerFactor mTabStateTriggerFactor;

    protected final TabToastVModel mToastVModel;
    private final StudyTopicClassicHelper mStudyClassicHelper;

    /**
     * This object is the registry's LifecycleOwner. LiveData observers registered with this
     * receive values only while the registry is at least STARTED, so only between onActive and
     * onInactive, and they are removed once it reaches DESTROYED.
     */
    private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);

    /**
     * Read once at the end of the constructor and may be null. onActive applies it at most once.
     */
    private final LaunchConfig launchConfig;

    /**
     * The registry is moved to CREATED before any observe call, so the observers registered here
     * stay idle until onActive. The entry value from falls back to "default" when unset; it is
     * stored in the toast stat params and captured by the toast-queue lambda.
     */
    @Keep
    public CameraTabManager(CameraTabContext context) {
        mCameraTabData = context;
        mTabID = context.subTabId;
        mCameraSession = new CameraSessionBuilder(context.cameraSession).build(shouldUseSession());
        mCameraViewModel = context.viewModelStore;
        mMainWindowManager = context.subTabHolder;
        mDetectManager = context.detectManager;
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        String from = mCameraViewModel.getCameraConfig().getConfigValue(CameraParamKeys.ENTRY, "default");
        mControlVModel = context.viewModelStore.getViewModel(CameraControlVModel.class);

        // The tab shown when this instance is built seeds the toast model. It is read once here
        // and not updated later by this class.
        CameraSubTabID navigatorTabID = mCameraViewModel.getViewModel(CameraSubTabVModel.class).getCurrentTab().getValue();

        mToastVModel = new TabToastVModel(
                mControlVModel,
                context.viewModelStore.getViewModel(ToastViewModel.class),
                this).setCurrentTab(navigatorTabID)
                .putStatParam("entry", from);
        // ImageCacheObserver and ResultListObserver get this both as lifecycle owner and as
        // argument, so they are fed only while the tab is active.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getBitmapEvent().observe(this, new ImageCacheObserver(this));
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getCandidateList().observe(this, new ResultListObserver(this));

        mStudyClassicHelper = new StudyTopicClassicHelper(mCameraSession);
        // Null queue items are ignored. When the primary tab is STUDY_TOPIC a topic capture
        // starts, with the secondary sub-tab or "" when there is no secondary. Any other primary
        // tab is posted as a (tab, subTab) pair to the scan title state. In both cases a guide-bar
        // click is reported.
        mCameraViewModel.getViewModel(ToastViewModel.class).getToastQueue().observe(this, (TipsToastUIData tabToastUIData) -> {
            if (tabToastUIData != null) {
                CameraSubTabID tabToShow = tabToastUIData.getPrimaryTab();
                if (CameraSubTabID.STUDY_TOPIC == tabToShow) {
                    mStudyClassicHelper.captureTopic(tabToastUIData.prefetchTask,
                            from,
                            tabToastUIData.getSecondaryTab() == null ? "" : tabToastUIData.getSecondaryTab().getSubTab(),
                            mCameraViewModel.getSource(), mCameraViewModel.getTabType(), mCameraViewModel.getChatParams());
                } else {
                    mCameraViewModel.getViewModel(ScanTabModel.class).getTitlePairState().postValue(new Pair<>(tabToShow.getTab(), tabToShow.getSubTab()));
                }
                ToastStatHelper.reportGuideBarClick(from, tabToastUIData.getSecondaryTab(), tabToShow, tabToastUIData.getExtra());
            }
        });

        // Defaults to null when the config has no LAUNCH_CONFIG entry.
        launchConfig = mCameraViewModel.getCameraConfig().getConfigValue(CameraParamKeys.LAUNCH_CONFIG, null);
    }

    /**
     * Registered with observeForever in onActive and removed in onInactive, so it ignores this
     * tab's lifecycle owner and fires only while the tab is active. The page opens only when a
     * current tab is set, but the click is reported even when it is null.
     */
    protected final Observer<CameraEventHub.StudyMainEvent> historyActionServer = new Observer() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public void onChanged(Object o) {
            CameraEventHub.StudyMainEvent event = (CameraEventHub.StudyMainEvent) o;
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "1")) {
                iSurgeon.surgeon$dispatch("1", new Object[]{this, event});
            } else {
                CameraSubTabID navigatorTabID = mCameraViewModel.getViewModel(CameraSubTabVModel.class).getCurrentTab().getValue();
                if (navigatorTabID != null) {
                    openHistoryPage(navigatorTabID);
                }
                CameraStatsReporter.statHistoryClick(navigatorTabID, mCameraViewModel.getCameraConfig());
            }
        }
    };

    /**
     * The URL comes from the CMS key, or from getHistoryUrl when the key has no value.
     * qc_type=native and camera_entry=<tab.getTab()> are appended, and the result is sent as a
     * LOAD_URL message with pageType 1.
     */
    protected void openHistoryPage(CameraSubTabID tab) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "20")) {
            iSurgeon.surgeon$dispatch("20", new Object[]{this, tab});
            return;
        }
        String historyUrl = CMSService.getInstance().getParamConfig("cd_study_camera_history_url", getHistoryUrl());
        String url = URLUtil.appendParam(historyUrl, "qc_type", "native", true);
        url = URLUtil.appendParam(url, "camera_entry", tab.getTab(), true);
        StudyLog.logInfo("CameraTabAction", "open history url %s ", url);
        WebWindowParams params = new WebWindowParams();
        params.url = url;
        params.pageType = 1;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }

    /**
     * Becomes true once the launch config has been passed to handleLaunchConfig, so later
     * activations of the same instance skip it.
     */
    private boolean hasHandledLaunchConfig = false;

    /**
     * The base body only checks for a hook. Subclasses put the real handling in an override, which
     * must call super. onActive calls it at most once per instance.
     */
    @CallSuper
    public void handleLaunchConfig(LaunchConfig config) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "21")) {
            iSurgeon.surgeon$dispatch("21", new Object[]{this, config});
        }
    }

    /**
     * Defaults to false. The constructor passes the result to CameraSessionBuilder.build.
     */
    protected boolean shouldUseSession() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "14")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("14", new Object[]{this})).booleanValue();
        }
        return false;
    }

    @Override
    public void onCreate2() {

    }

    @Override
    public void onResume3() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Reports not ready unless a subclass overrides it.
     */
    @Override
    public boolean isCameraReady() {
        return false;
    }

    /**
     * DESTROYED removes every LiveData observer tied to this owner. Afterwards onActive and
     * onInactive return early, so the tab cannot be reactivated.
     */
    @Override
    @CallSuper
    public void onStop4() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "17")) {
            iSurgeon.surgeon$dispatch("17", new Object[]{this});
        } else {
            mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        }
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "18")) {
            return (Lifecycle) iSurgeon.surgeon$dispatch("18", new Object[]{this});
        }
        return mLifecycleRegistry;
    }

    /**
     * Starts a web pre-render with the application context and always returns false from this
     * body.
     */
    protected boolean prepareWebPreRender() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "8")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("8", new Object[]{this})).booleanValue();
        }
        CameraWebPreRenderManager.getInstance().preRender(AppContextHolder.getContext(), false, null);
        return false;
    }

    /**
     * Leaves every menu event unconsumed by default.
     */
    @Override
    public boolean onMenuAction(CameraEventHub.StudyMainEvent e) {
        return false;
    }

    public ICameraTabLifeCycle.TriggerFactor getTabStateTriggerFactor() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "12")) {
            return (ICameraTabLifeCycle.TriggerFactor) iSurgeon.surgeon$dispatch("12", new Object[]{this});
        }
        return mTabStateTriggerFactor;
    }

    @Override
    public void setTabStateTriggerFactor(ICameraTabLifeCycle.TriggerFactor factor) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "11")) {
            iSurgeon.surgeon$dispatch("11", new Object[]{this, factor});
        } else {
            mTabStateTriggerFactor = factor;
        }
    }

    /**
     * Precondition: AppContextHolder.getContext() returns an Activity, otherwise the cast throws
     * ClassCastException. The flag is added or cleared on that activity's window.
     */
    protected void setKeepScreenOn(boolean keepOn) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "10")) {
            iSurgeon.surgeon$dispatch("10", new Object[]{this, Boolean.valueOf(keepOn)});
            return;
        }
        Activity activity = (Activity) AppContextHolder.getContext();
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Guards against repeated calls, so onActive and onInactive take effect only when the state
     * actually changes.
     */
    private boolean isActive = false;

    /**
     * Ignored when already active or after onStop4. Otherwise the registry steps to STARTED then
     * RESUMED, in that order, and the history observer is added. The launch config is then applied
     * at most once, only when its tab id is this tab and the configured TAB pair matches. For
     * example, mTabID with tab "a" and sub-tab "b" needs a TAB pair of ("a", "b").
     */
    @Override
    @CallSuper
    public void onActive() {
        boolean isLaunchTab = false;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "15")) {
            iSurgeon.surgeon$dispatch("15", new Object[]{this});
            return;
        }
        if (isActive) {
            return;
        }
        if (mLifecycleRegistry.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        isActive = true;
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        mCameraViewModel.getViewModel(CameraMainViewModel.class).getHistoryClickEvent().observeForever(historyActionServer);
        ISurgeon launchSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(launchSurgeon, "22")) {
            launchSurgeon.surgeon$dispatch("22", new Object[]{this});
        } else if (!hasHandledLaunchConfig) {
            if (launchConfig != null && launchConfig.getTabId() == mTabID) {
                ISurgeon tabSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(tabSurgeon, "23")) {
                    // The dispatch result is unboxed. The hook decides whether this tab counts as
                    // the launch tab.
                    isLaunchTab = (Boolean) tabSurgeon.surgeon$dispatch("23", new Object[]{this});
                } else {
                    // the launch config only applies when this tab is the currently selected one
                    Pair activeTab = mCameraViewModel.getCameraConfig().getConfigValue(CameraParamKeys.TAB, null);
                    if (activeTab != null && mTabID.getTab().equals(activeTab.first) && mTabID.getSubTab().equals(activeTab.second)) {
                        isLaunchTab = true;
                    }
                }
                if (isLaunchTab) {
                    // The flag is set before the handler runs, so the config is applied only once
                    // even if the tab is activated again.
                    hasHandledLaunchConfig = true;
                    handleLaunchConfig(launchConfig);
                }
            }
        }
    }

    /**
     * Mirrors onActive in reverse: PAUSE then STOP, removal of the history observer, then clearing
     * of face points on the presenter and of the detector points. Repeated calls and calls after
     * onStop4 return early.
     */
    @Override
    @CallSuper
    public void onInactive() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "16")) {
            iSurgeon.surgeon$dispatch("16", new Object[]{this});
            return;
        }
        if (!isActive) {
            return;
        }
        if (mLifecycleRegistry.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        isActive = false;
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        mCameraViewModel.getViewModel(CameraMainViewModel.class).getHistoryClickEvent().removeObserver(historyActionServer);
        ((CameraPresenter) mCameraTabData.cameraSession).setFacePoints(null);
        if (mDetectHelper != null) {
            mDetectHelper.clearPoints();
        }
    }

    /**
     * Changes the caller's list by removing the first "need_search_question". Returns false when
     * detection is disabled, or when that tag was the only entry. For example,
     * ["need_search_question"] becomes empty and gives false.
     * ["has_qr_code","need_search_question"] becomes ["has_qr_code"], resets the toast, is passed
     * to the controller and gives true.
     */
    protected boolean handleClassifyDetect(List<String> detectTypes) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "7")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("7", new Object[]{this, detectTypes})).booleanValue();
        }
        if (CameraDetectController.isDetectEnabled()) {
            if (detectTypes.contains("need_search_question")) {
                detectTypes.remove("need_search_question");
                if (detectTypes.isEmpty()) {
                    return false;
                }
            }
            if (detectTypes.contains("has_qr_code")) {
                mToastVModel.resetToast();
            }
            if (mClassifyDetectHelper != null) {
                mClassifyDetectHelper.addDetectTypes(detectTypes);
            } else {
                // On the first call the controller is created, given the types, and only then
                // attached to the lifecycle with the shared detect manager. Later calls only add
                // types.
                mClassifyDetectHelper = new CameraDetectController(mTabID, mToastVModel, this);
                mClassifyDetectHelper.addDetectTypes(detectTypes);
                mClassifyDetectHelper.attach(getLifecycle(), mDetectManager);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Creates the binder only once. It is bound to the lifecycle only when the CMS value
     * screen_rec_realtime_switch equals "1", ignoring case; the default is "1". Otherwise it
     * exists unbound.
     */
    protected void initDetectHelper() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            iSurgeon.surgeon$dispatch("3", new Object[]{this});
        } else if (mDetectHelper != null) {
        } else {
            mDetectHelper = new DetectorLifecycleBinder(mControlVModel, mToastVModel, this);
            if ("1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("screen_rec_realtime_switch", "1"))) {
                mDetectHelper.bind(getLifecycle(), mDetectManager);
            }
        }
    }

    /**
     * The callback holds both this tab and the item, so the result can be handled in this tab's
     * context.
     */
    protected void handleQrCodeResult(QRDetectResultItem item) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            iSurgeon.surgeon$dispatch("4", new Object[]{this, item});
        } else {
            QSRealtimeQRCodeHelper.openSingleQRCodeUrl(item, new QrCodeOpenCallback(this, item));
        }
    }

    /**
     * The list always holds "has_qr_code", so handleClassifyDetect returns false only when
     * detection is disabled. Only then is the stream QR helper created. When detection is enabled
     * the toast is reset twice.
     */
    @Deprecated
    protected void startQRCodeHelper() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            iSurgeon.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        mToastVModel.resetToast();
        ArrayList<String> detectTypes = new ArrayList<>();
        detectTypes.add("has_qr_code");
        if (!handleClassifyDetect(detectTypes)) {
            mQRCodeHelper = new QSRealtimeQRCodeHelper(QSRealtimeQRCodeHelper.StreamMode.QStream, mToastVModel, this, mCameraTabData.detectManager);
        }
    }

    /**
     * "has_qr_code" comes first and the caller's tags follow; null tags add nothing. As in
     * startQRCodeHelper, the fallback helper is created only when detection is disabled.
     */
    protected void startQRCodeHelperWithTags(List<String> detectTypes) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            iSurgeon.surgeon$dispatch("6", new Object[]{this, detectTypes});
            return;
        }
        mToastVModel.resetToast();
        ArrayList<String> detectTypesList = new ArrayList<>();
        detectTypesList.add("has_qr_code");
        if (detectTypes != null) {
            detectTypesList.addAll(detectTypes);
        }
        if (!handleClassifyDetect(detectTypesList)) {
            mQRCodeHelper = new QSRealtimeQRCodeHelper(QSRealtimeQRCodeHelper.StreamMode.QStream, mToastVModel, this, mCameraTabData.detectManager);
        }
    }

    public ChatContext2 getCameraViewModel() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return (ChatContext2) iSurgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return mCameraViewModel;
    }

    /**
     * Starts from the params for the current tab and camera config, then sets query_source to
     * "default" and query_from to bizFrom. These overwrite any entries with the same keys.
     */
    protected HashMap<String, String> buildStatParams(String bizFrom) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "19")) {
            return (HashMap) iSurgeon.surgeon$dispatch("19", new Object[]{this, bizFrom});
        }
        HashMap<String, String> params = CameraStatParams.build(mCameraViewModel.getViewModel(CameraSubTabVModel.class).getCurrentTab().getValue(), mCameraViewModel.getCameraConfig());
        params.put("query_source", "default");
        params.put("query_from", bizFrom);
        return params;
    }

    /**
     * The default tab setup takes the shared DefaultTabConfigs constants; there is no extra
     * config.
     */
    @Override
    public TabCameraConfig getCameraConfig() {
        return DefaultTabConfigs.CAMERA_CONFIG;
    }

    @Override
    public TabBottomConfig getBottomConfig() {
        return DefaultTabConfigs.BOTTOM_CONFIG;
    }

    @Override
    public TabTopConfig getTopConfig() {
        return DefaultTabConfigs.TOP_CONFIG;
    }

    @Override
    public TabExtraConfig getExtraConfig() {
        return null;
    }

    /** The tab runs without classification: a classifier set up before stops with the tab's lifecycle. */
    protected void disableClassify() {
        if (mClassifyDetectHelper != null) {
            getLifecycle().removeObserver(mClassifyDetectHelper);
            mClassifyDetectHelper = null;
        }
    }

    /**
     * Null until handleClassifyDetect has succeeded once, or after disableClassify.
     */
    protected CameraDetectController getClassifyDetectHelper() {
        ISurgeon iSurgeon = $surgeonFlag;
        return InstrumentAPI.support(iSurgeon, "9") ? (CameraDetectController) iSurgeon.surgeon$dispatch("9", new Object[]{this}) : mClassifyDetectHelper;
    }

    /**
     * Static, so the hook dispatch passes an empty argument array instead of a receiver.
     */
    public static String getHistoryUrl() {
        ISurgeon iSurgeon = $surgeonFlag;
        // BrivaNixDevSettings.brivaNixUsePubEnv selects LEARNING_HISTORY_TEST_ENV_URL; otherwise the
        // release URL is used.
        return InstrumentAPI.support(iSurgeon, "24") ? (String) iSurgeon.surgeon$dispatch("24", new Object[0]) : BrivaNixDevSettings.brivaNixUsePubEnv ? LEARNING_HISTORY_TEST_ENV_URL : LEARNING_HISTORY_RELEASE_ENV_URL;
    }

    /**
     * A new builder on every call, with the top bar, bottom bar and tab switcher all hidden unless
     * a subclass overrides this.
     */
    @Override
    public TabLayoutConfigBuilder getLayoutConfig() {
        return new TabLayoutConfigBuilder().setShowTopBar(false).setShowBottomBar(false).setShowTabSwitcher(false);
    }
}
