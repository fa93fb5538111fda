/*
 * Hosts the study camera window: it ties a camera session, tab managers and view models together,
 * turns window-stack, key and sensor callbacks into lifecycle calls, and switches camera tabs. The
 * constructor picks a config provider from the launch mode, registers helpers as lifecycle
 * listeners on the ResultLifecycleOwner and subscribes to view-model events. bindView then
 * attaches the view, and observeTabChanges routes tab LiveData into switchTab, which deactivates
 * the old tab and posts applyTabChange to build and activate the new one. Window state codes drive
 * onWindowActive and onWindowInactive, and state 13 tears everything down. Most methods first ask
 * InstrumentAPI whether the static $surgeonFlag supports a key and, if it does, hand the call to
 * it instead of running their own body.
 */
package app.study.camera2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.skcamera.render.detector.EntityManager;
import com.alrivik.feature.cameraasset.api.CameraAssetApi;
import com.alrivik.feature.cameraasset.api.ShareLayoutListener;
import com.alrivik.feature.study.home.HomeCameraWindow;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.IStudyCameraConfigProvider;
import com.alrivik.feature.study.main.camera.IStudyCameraSession;
import com.alrivik.feature.study.main.camera.base.BaseStudyCameraSession;
import com.alrivik.feature.study.main.camera.base.CameraPresenter;
import com.alrivik.feature.study.main.detector.RealTimeDetectManager;
import com.alrivik.feature.study.main.CameraEventHub.StudyMainEvent;
import com.alrivik.feature.study.main.studytopic.LaunchConfig;
import com.alrivik.feature.study.main.tab.CameraTab;
import com.alrivik.feature.study.main.tab.CameraTabAction;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.tab.ICameraTabLifeCycle;
import com.alrivik.feature.study.main.tab.ImagePickerActionHandler;
import com.alrivik.feature.study.main.tab.LearnCenterObserver;
import com.alrivik.feature.study.main.tab.SearchPageEnterObserver;
import com.alrivik.feature.study.main.tab.TabManagerFactoryHolder;
import com.alrivik.feature.study.main.tab.TabPresenterHolder;
import com.alrivik.feature.study.main.tab.config.TabStaticConfigProvider;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.base.environment.windowmanager.WindowStateHelper;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import java.util.HashMap;
import app.scan.model.PaperPageNode;
import java.util.List;
import java.util.Map;

import appconfig.AppConfig;
import appcontext.AppContextHolder;
import app.camera.viewmodel.CameraLayerViewModel;
import app.camera.viewmodel.CameraMainViewModel;
import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.CameraTipsViewModel;
import app.camera.viewmodel.ChatContext2;
import app.camera.viewmodel.ScanTabModel;
import cameraparams.ConfigKeys;
import debuglog.DebugLogger;
import homelayer.HomeLayerVModel;
import studystate.StudyState;
import startup.StudyStartup;
import stats.CameraStatsReporter;
import stat.NativeSearchStat;
import wd2.PerfTrace;
import stat.PermissionLogger;
import base64.trace.CameraTabMapper;
import tabmodel.TabModel;

public class StudyWindowManager implements StudyCameraWindowHost, SensorEventListener {
    private static final String TAG = "StudyWindowManager";
    /**
     * Shared by every instance; each guarded method checks it with InstrumentAPI.support and a
     * string key before doing its own work.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Supplies the tab parameters returned by getExtraParams and receives the view in bindView; it
     * is also registered as a lifecycle listener.
     */
    private final StudyCameraPresenter mStatHelper;
    /**
     * Null until bindView runs. handleCloseAction and the scan-click observer check it, but
     * setScanEnabled, setSwitchEnabled and the close paths dereference it directly, so they need
     * bindView first.
     */
    @Nullable
    private StudyCameraView mView;
    /**
     * Builds or returns the CameraTab for a sub-tab id in applyTabChange, and is registered as a
     * lifecycle listener.
     */
    private TabManagerFactoryHolder mManagerRepository;
    private ImagePickerActionHandler mBaseCameraActionHandler;
    /**
     * Refreshed through updateState on every shoot, bitmap and candidate-list event from the
     * bottom menu.
     */
    private StudyState mPermHelper;
    private StudyTabStateBinder mConfigProcess;
    /**
     * Set by setScanEnabled even when this window is not on top; elsewhere it only appears in log
     * lines.
     */
    private boolean mIsForeground = true;
    /**
     * Guard that keeps onWindowActive and onWindowInactive from running twice in a row. It is also
     * the value reported by isCapturing and rechecked before the sensor is registered.
     */
    private boolean mIsWindowActive;

    private CameraBrightnessController mBrightnessHelper;
    /**
     * The constructor casts it to BaseStudyCameraSession, and the observers cast it to
     * CameraPresenter, so the session passed in must be both.
     */
    @NonNull
    private IStudyCameraSession mCameraSession;

    private int mStatus;

    /**
     * Holds the current tab id, the current tab object, the current effect and the handler that
     * runs tab switches.
     */
    @NonNull
    private final TabModel mTabModel = new TabModel();
    /**
     * The lifecycle hub. Every addLifecycleListener call registers with it, and the window
     * callbacks drive its onCreate, onResume, onPause, onStop and onDestroy.
     */
    @NonNull
    private final ResultLifecycleOwner mPelteZaOwner;
    private WindowManager2 mWindowManager;
    private ChatContext2 mCameraViewModel;
    private HomeLayerVModel mHomeLayerVModel;

    private IStudyCameraConfigProvider mOriginCameraConfigProvider;

    private final RealTimeDetectManager mDetectManager;
    private SensorManager mSensorManager;
    /**
     * Time of the last orientation sample accepted by onSensorChanged, used to space samples at
     * least 500 ms apart.
     */
    private long mTimeMillis;
    /**
     * Created once and reused, so the same instance can be removed from the tab handler when the
     * window is destroyed.
     */
    private Runnable mSwitchRunnable;
    private final NativeSearchStat mTechStatHelper;
    private final TabPresenterHolder mTopBarActionHandler;

    public StudyWindowManager(@NonNull Context context, @NonNull WindowManager2 windowManager,
                              @NonNull ChatContext2 viewModel,
                              @NonNull IStudyCameraSession cameraSession,
                              @NonNull ResultLifecycleOwner resultLifecycleOwner,
                              @NonNull NativeSearchStat techStatHelper,
                              @NonNull StudyState permHelper, @NonNull RealTimeDetectManager detectManager) {
        // Owner, view model and stats helper are stored first, because the helpers built below and
        // the addLifecycleListener calls read these fields.
        mPelteZaOwner = resultLifecycleOwner;
        mCameraViewModel = viewModel;
        mTechStatHelper = techStatHelper;

        mConfigProcess = new StudyTabStateBinder(viewModel);
        mCameraSession = cameraSession;
        // Study mode is checked before paper mode, so a config that reports both gets the study
        // provider. A config that reports neither gets the default provider.
        if (viewModel.getConfig().isStudyMode()) {
            mOriginCameraConfigProvider = new IStudyCameraConfigProvider.StudyModeConfigProvider();
        } else if (viewModel.getConfig().isPaperMode()) {
            mOriginCameraConfigProvider = new IStudyCameraConfigProvider.PaperModeConfigProvider();
        } else {
            mOriginCameraConfigProvider = new IStudyCameraConfigProvider.DefaultConfigProvider();
        }
        ((BaseStudyCameraSession) mCameraSession).setConfigProvider(mOriginCameraConfigProvider);
        // Observed forever rather than through the owner, so capture-mode changes reach the
        // session regardless of the owner's lifecycle state.
        viewModel.getViewModel(CameraControlVModel.class).getCaptureModeEvent().observeForever(
                new CaptureModeObserver(mCameraSession));

        mDetectManager = detectManager;

        mWindowManager = windowManager;
        mBrightnessHelper = new CameraBrightnessController(mPelteZaOwner,
                viewModel.getViewModel(CameraControlVModel.class));

        mBaseCameraActionHandler = new CameraTabAction(viewModel);

        mPermHelper = permHelper;

        mManagerRepository = new TabManagerFactoryHolder(mCameraSession, viewModel,
                this, detectManager, permHelper);

        mStatHelper = new StudyCameraPresenter(mCameraViewModel);

        TabPresenterHolder topBarActionHandler = new TabPresenterHolder();
        CameraMainViewModel cameraMainViewModel = viewModel.getViewModel(CameraMainViewModel.class);
        cameraMainViewModel.getLearnCenterEvent().observeEventForever(new LearnCenterObserver(viewModel));
        cameraMainViewModel.getSearchPageEnterEvent().observeEventForever(new SearchPageEnterObserver());
        mTopBarActionHandler = topBarActionHandler;

        // Each listener is registered on mPelteZaOwner, so it gets the owner's lifecycle calls as
        // the window becomes active, inactive or destroyed.
        addLifecycleListener(mCameraSession);
        addLifecycleListener(mManagerRepository);
        addLifecycleListener(mCameraViewModel);
        addLifecycleListener(mStatHelper);
        addLifecycleListener(mTechStatHelper);
        addLifecycleListener(mBrightnessHelper);

        // Only the actions "open" and "close" change the torch and the privacy-popup flag. Stats
        // are reported for every action, with the current sub-tab, the entry value (default
        // "default") and the qcMode value (default "normal").
        mCameraViewModel.getViewModel(CameraMainViewModel.class).getFlashClickEvent().observeEvent(mPelteZaOwner, action -> {
            if (TextUtils.equals(action.getAction(), "open")) {
                ((CameraPresenter) mCameraSession).setTorchEnabled(true);
                mCameraViewModel.getViewModel(CameraMainViewModel.class).getPrivacyPopupShown().setValue(true);
            } else if (TextUtils.equals(action.getAction(), "close")) {
                ((CameraPresenter) mCameraSession).setTorchEnabled(false);
                mCameraViewModel.getViewModel(CameraMainViewModel.class).getPrivacyPopupShown().setValue(false);
            }
            CameraStatsReporter.reportWindowAction(action.getAction(),
                    mCameraViewModel.getViewModel(CameraSubTabVModel.class).getTabLiveData().getValue(),
                    mCameraViewModel.getConfig().getConfigValue(ConfigKeys.ENTRY, "default"),
                    mCameraViewModel.getConfig().getConfigValue(StudyCameraWindowConfig.qcMode, "normal"));
        });

        // The emitted value switches the capture mode, is mirrored into the capture-mode state and
        // hides the privacy popup. For stats, 1 is reported as "rear" and any other value as
        // "front", and the report runs on a background thread.
        mCameraViewModel.getViewModel(CameraMainViewModel.class).getTabIndex().observe(mPelteZaOwner, facing -> {
            ((CameraPresenter) mCameraSession).switchCaptureMode(facing);
            mCameraViewModel.getViewModel(CameraControlVModel.class).getCaptureModeState().setValue(facing);
            mCameraViewModel.getViewModel(CameraMainViewModel.class).getPrivacyPopupShown().setValue(false);
            final String facingStr = (facing == 1) ? "rear" : "front";
            ThreadManager.execute(() ->
                    CameraStatsReporter.reportCameraFacing(
                            mCameraViewModel.getViewModel(CameraSubTabVModel.class).getTabLiveData().getValue(),
                            mCameraViewModel.getConfig(), facingStr));
        });
        viewModel.getViewModel(CameraMainViewModel.class).getCloseClickEvent().observeEvent(mPelteZaOwner, action -> {
            handleCloseAction(this, viewModel, action);
        });
        // The QR_CODE tab and sub-tab pair is posted only when a view is bound; the scan tab model
        // picks it up as the requested title.
        viewModel.getViewModel(CameraMainViewModel.class).getScanClickEvent().observeEvent(mPelteZaOwner, event -> {
            if (mView != null) {
                mCameraViewModel.getViewModel(ScanTabModel.class).getTitlePairState().postValue(new Pair<>(CameraSubTabID.QR_CODE.getTab(), CameraSubTabID.QR_CODE.getSubTab()));
            }
        });
        // Shoot, bitmap and candidate-list events all do the same thing: they ask the permission
        // state to recompute from the view model.
        viewModel.getViewModel(BottomMenuVModel.class).getShootEvent().observeEvent(mPelteZaOwner, event -> {
            if (this.mPermHelper != null) {
                this.mPermHelper.updateState(viewModel);
            }
        });
        viewModel.getViewModel(BottomMenuVModel.class).getBitmapEvent().observeEvent(mPelteZaOwner, event -> {
            if (this.mPermHelper != null) {
                this.mPermHelper.updateState(viewModel);
            }
        });

        viewModel.getViewModel(BottomMenuVModel.class).getCandidateList().observeEvent(mPelteZaOwner, item -> {
            if (this.mPermHelper != null) {
                this.mPermHelper.updateState(viewModel);
            }
        });
        // Mode changes from the home layer go through dispatchCaptureAction, which may turn them
        // into mode or dismiss events.
        viewModel.getViewModel(HomeLayerVModel.class).getModeChangeEvent().observeEvent(mPelteZaOwner, state -> {
            dispatchCaptureAction(this, state);
        });
    }

    /**
     * Does nothing unless a view is bound. The close stats are always reported then, but the
     * window closes only when a current tab exists and reports its camera is not ready. If there
     * is no tab, or the camera is ready, only the stats are sent.
     */
    public static void handleCloseAction(StudyWindowManager studyWindowManager, ChatContext2 viewModel, StudyMainEvent action) {
        if (studyWindowManager.mView != null) {
            CameraStatsReporter.reportTabClose(viewModel.getViewModel(CameraSubTabVModel.class).getTabLiveData().getValue(),
                    viewModel.getConfig().getConfigValue(ConfigKeys.ENTRY, "default"),
                    viewModel.getConfig().getConfigValue(StudyCameraWindowConfig.qcMode, "normal"));
            CameraTab currentTab = studyWindowManager.mTabModel.getCurrentTab();
            if (currentTab != null && !currentTab.isCameraReady()) {
                // When this window is on top it is closed. When another window is above it, the
                // stack is popped back to this window instead, without closing it.
                if (studyWindowManager.mWindowManager.getCurrentWindow() == studyWindowManager.mView.getAbsWindow()) {
                    WindowStateHelper windowStateHelper = WindowStateHelper.INSTANCE;
                    // If the helper asks for a delay for the current window, the close runs 500 ms
                    // later on thread 2. Otherwise it runs at once.
                    if (windowStateHelper.isDelayEnabled()) {
                        if (windowStateHelper.shouldDelay(studyWindowManager.mWindowManager.getCurrentWindow())) {
                            ThreadManager.postDelayed(2, () -> studyWindowManager.mWindowManager.closeCurrent(false), 500L);
                        } else {
                            studyWindowManager.mWindowManager.closeCurrent(false);
                        }
                    } else {
                        studyWindowManager.mWindowManager.closeCurrent(false);
                    }
                } else {
                    studyWindowManager.mWindowManager.popToWindow(studyWindowManager.mView.getAbsWindow(), false);
                }
            }
        }
    }

    /**
     * A null action is ignored. Actions 0, 1 and 2 map to mode-state event -1, mode-state event 1
     * and a dismiss event; any other value does nothing.
     */
    public static void dispatchCaptureAction(StudyWindowManager studyWindowManager, Integer action) {
        if (action == null) {
            return;
        }
        Boolean enableFlag = studyWindowManager.mCameraViewModel.getViewModel(BottomMenuVModel.class).getSelectedFlag().getValue();
        Boolean active = studyWindowManager.mCameraViewModel.getViewModel(CameraLayerViewModel.class).getVisibleState().getValue();
        // The identity check means only an explicit FALSE blocks the action. A null selected flag
        // or visibility state lets it through.
        if (enableFlag == Boolean.FALSE || active == Boolean.FALSE) {
            return;
        }
        switch (action) {
            case 0: {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{studyWindowManager});
                } else {
                    studyWindowManager.mCameraViewModel.getViewModel(HomeLayerVModel.class).getModeState().postEvent(-1);
                }
                break;
            }
            case 1: {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    surgeon.surgeon$dispatch("2", new Object[]{studyWindowManager});
                } else {
                    studyWindowManager.mCameraViewModel.getViewModel(HomeLayerVModel.class).getModeState().postEvent(1);
                }
                break;
            }
            case 2: {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "3")) {
                    surgeon.surgeon$dispatch("3", new Object[]{studyWindowManager});
                } else {
                    studyWindowManager.mCameraViewModel.getViewModel(HomeLayerVModel.class).getDismissState().sendEvent(Boolean.TRUE);
                }
                break;
            }
        }
    }

    /**
     * The instrumentation check comes before the null check, so a dispatched call bypasses even
     * the null and same-tab guards.
     */
    public static void switchTab(StudyWindowManager studyWindowManager, CameraSubTabID tab) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            surgeon.surgeon$dispatch("32", new Object[]{studyWindowManager, tab});
            return;
        }
        if (tab != null) {
            // The permission logger's current tab id is updated for every non-null tab, even when
            // it equals the current one.
            PermissionLogger.currentTabId = tab.getUniqueTabId();
            if (tab != studyWindowManager.mTabModel.getCurrentTabId()) {
                // The new id is stored now, but the new tab object is only installed by
                // applyTabChange. The tab deactivated just below is therefore the one the previous
                // switch installed.
                studyWindowManager.mTabModel.setCurrentTabId(tab);
                ICameraTabLifeCycle currentTab = studyWindowManager.mTabModel.getCurrentTab();
                if (currentTab != null) {
                    PerfTrace.mark("start_manager_inactive");
                    // The TAB_CHANGE trigger factor is set around onInactive and then cleared, so
                    // the tab can tell this call apart from a window-state change.
                    currentTab.setTabStateTriggerFactor(ICameraTabLifeCycle.TriggerFactor.TAB_CHANGE);
                    currentTab.onInactive();
                    currentTab.setTabStateTriggerFactor(null);
                    studyWindowManager.clearTopicData();
                    PerfTrace.mark("end_manager_inactive");
                }
                if (studyWindowManager.mSwitchRunnable == null) {
                    studyWindowManager.mSwitchRunnable = () -> applyTabChange(studyWindowManager);
                }
                // The switch runs later on the tab handler. If it is posted twice before running,
                // each run reads the current id, so both build the most recent tab.
                studyWindowManager.mTabModel.getHandler().post(studyWindowManager.mSwitchRunnable);
            }
        }
    }

    /**
     * The order matters: the tab is installed, configured and given its effect before onActive.
     * loadTopicConfig runs last because it returns early unless a current effect exists.
     */
    public static void applyTabChange(StudyWindowManager studyWindowManager) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33")) {
            surgeon.surgeon$dispatch("33", new Object[]{studyWindowManager});
            return;
        }
        CameraSubTabID tabId = studyWindowManager.mTabModel.getCurrentTabId();
        PerfTrace.mark("start_create_manager");
        // The manager repository supplies the tab object for the id, and it becomes the current
        // tab before anything else reads it.
        CameraTab currentTab = studyWindowManager.mManagerRepository.getTabManager(tabId);
        studyWindowManager.mTabModel.setCurrentTab(currentTab);
        PerfTrace.mark("end_create_manager");
        if (studyWindowManager.mBaseCameraActionHandler != null) {
            studyWindowManager.mBaseCameraActionHandler.setPickerCallback(studyWindowManager.mTabModel.getCurrentTab());
        }
        CameraTab newTab = studyWindowManager.mTabModel.getCurrentTab();
        // The tab state binder applies the state for this id to the new tab and the shared camera
        // session before the effect is created.
        studyWindowManager.mConfigProcess.applyTabState(tabId, newTab, studyWindowManager.mCameraSession);
        PerfTrace.mark("start_create_effect");
        EffectView effect = newTab.createEffect();
        // The effect uses the tab's own camera session, which is not necessarily the session held
        // by this class.
        effect.setCameraSession(newTab.getCameraSession());
        studyWindowManager.mTabModel.setCurrentEffect(effect);
        PerfTrace.mark("end_create_effect");
        // Only a HomeCameraWindow view receives the tab model. Other view types are not told about
        // the switch here.
        if (studyWindowManager.mView instanceof HomeCameraWindow) {
            ((HomeCameraWindow) studyWindowManager.mView).setTabItem(studyWindowManager.mTabModel);
        }
        String tagId = tabId.getUniqueTabId();
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "34")) {
            surgeon1.surgeon$dispatch("34", new Object[]{studyWindowManager, tagId});
        } else {
            DebugLogger.getInstance().log("Tab", System.currentTimeMillis(), "camera tab change to " + tagId);
        }
        newTab.setTabStateTriggerFactor(ICameraTabLifeCycle.TriggerFactor.TAB_CHANGE);
        newTab.onActive();
        newTab.setTabStateTriggerFactor(null);
        // Topic tips are reloaded for the tab that has just become active.
        studyWindowManager.loadTopicConfig(tabId);
    }

    /**
     * Empties both the tips dialog and the sample tips models, so tips from the previous tab do
     * not show on the next one.
     */
    private void clearTopicData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "35")) {
            surgeon.surgeon$dispatch("35", new Object[]{this});
            return;
        }
        CameraTipsViewModel cameraStudyTopicViewModel = mCameraViewModel.getViewModel(CameraTipsViewModel.class);
        cameraStudyTopicViewModel.getTipsDialogModel().setValue(null);
        cameraStudyTopicViewModel.getSampleTipsModel().setValue(null);
    }

    /**
     * Forwards window activation to the current tab, if there is one, under the WINDOW_STATE
     * trigger factor, then clears the factor.
     */
    private void dispatchActiveState(boolean active) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            surgeon.surgeon$dispatch("20", new Object[]{this, active});
            return;
        }
        ICameraTabLifeCycle currentTab = mTabModel.getCurrentTab();
        if (currentTab != null) {
            currentTab.setTabStateTriggerFactor(ICameraTabLifeCycle.TriggerFactor.WINDOW_STATE);

            if (active) {
                currentTab.onActive();
            } else {
                currentTab.onInactive();
            }
            currentTab.setTabStateTriggerFactor(null);
        }
    }

    /**
     * The order is resume the owner's listeners, then activate the tab, then register the
     * orientation sensor.
     */
    private void onWindowActive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this});
            return;
        }
        if (mIsWindowActive) return;
        mIsWindowActive = true;
        StudyLog.logInfo(TAG, "on window active　( foreground=%b )", mIsForeground);
        mPelteZaOwner.onResume();
        dispatchActiveState(true);
        startSensor();
    }

    /**
     * This mirrors onWindowActive, but it also saves the current tab choice through
     * recordCurrentTab before unregistering the sensor.
     */
    private void onWindowInactive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this});
            return;
        }
        if (!mIsWindowActive) return;
        mIsWindowActive = false;
        StudyLog.logInfo(TAG, "on window inactive ( foreground=%b )", mIsForeground);
        mPelteZaOwner.onPause();
        dispatchActiveState(false);
        recordCurrentTab();
        stopSensor();
    }

    /**
     * Tips are skipped only when the enabled flag is explicitly FALSE, so null counts as enabled.
     * Nothing loads until the current tab has an effect.
     */
    private void loadTopicConfig(CameraSubTabID mCurrentSubTabID) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "36")) {
            surgeon.surgeon$dispatch("36", new Object[]{this, mCurrentSubTabID});
            return;
        }
        CameraTipsViewModel cameraStudyTopicViewModel = mCameraViewModel.getViewModel(CameraTipsViewModel.class);
        if (cameraStudyTopicViewModel.getEnabled().getValue() == Boolean.FALSE) {
            return;
        }
        if (mTabModel.getCurrentEffect() != null) {
            MutableLiveData tipsDialogModel = cameraStudyTopicViewModel.getTipsDialogModel();
            LaunchConfig launchConfig = mCameraViewModel.getConfig().getConfigValue(ConfigKeys.STUDY_TOPIC_CONFIG, null);
            // When the launch config is enabled and lists this tab, the tips dialog is cleared and
            // no tab config is loaded.
            if (launchConfig != null) {
                if (launchConfig.isEnabled()) {
                    List<CameraSubTabID> questionTabs = launchConfig.getTabIds();
                    if (questionTabs.contains(mCurrentSubTabID)) {
                        tipsDialogModel.setValue(null);
                        return;
                    }
                }
            }
            // For STUDY_TOPIC, nothing is loaded while the StudyTopicStore flag is on, and the
            // existing tips are left untouched.
            if (CameraTabMapper.StudyTopicStore.isDeepSeekEnabled() && CameraSubTabID.STUDY_TOPIC == mCurrentSubTabID) {
                return;
            }
            // The tab config is loaded off the main thread, and the result goes into the tips
            // dialog model.
            ThreadManager.getExecutor().execute(() -> TabStaticConfigProvider.loadTabConfig(mCurrentSubTabID, tipsDialogModel));
        }
    }

    @Override
    public Map getExtraParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (HashMap) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        // Returns the tab parameters held by the StudyCameraPresenter.
        return mStatHelper.getTabParams();
    }

    @Override
    public void bindView(StudyCameraView view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            surgeon.surgeon$dispatch("26", new Object[]{this, view});
            return;
        }
        // After the view is stored, it gets this object as its window callbacks. The detect
        // manager receives the preview's expansion manager.
        mView = view;
        mView.setWindowCallBacks(StudyWindowManager.this);
        EntityManager expansionManager = mView.getPreviewView().getExpansionManager();
        mDetectManager.setExpansionManager(expansionManager);
        // The preview view is registered for lifecycle calls only if it implements the listener
        // interface.
        if (mView.getPreviewView() instanceof StudyCameraLifecycleListener) {
            addLifecycleListener((StudyCameraLifecycleListener) mView.getPreviewView());
        }
        mStatHelper.setPreviewState(mView);
        mTopBarActionHandler.setPresenter(mView);
    }

    @Override
    public void setCameraListener(StudyCameraWindowConfig originConfig) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, originConfig});
            return;
        }
        StudyLog.logInfo(TAG, "onNewConfig " + originConfig);
        // A null config is only logged. Otherwise it replaces the view model's config, and its
        // TARGET_TAB pair, if present, is posted as the requested scan title.
        if (originConfig != null) {
            mCameraViewModel.setConfig(originConfig);
            Pair subTab = originConfig.getConfigValue(ConfigKeys.TARGET_TAB, null);
            if (subTab != null) {
                mCameraViewModel.getViewModel(ScanTabModel.class).getTitlePairState().postValue(subTab);
            }
        }
    }

    @Override
    public void setScanEnabled(boolean enabled) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, enabled});
            return;
        }
        // The flag is always saved. Activation only changes when this window is the current one in
        // the stack.
        mIsForeground = enabled;
        if (mWindowManager.getCurrentWindow() != mView.getAbsWindow()) {
            return;
        }
        if (enabled) {
            onWindowActive();
        } else {
            onWindowInactive();
        }
    }

    @Override
    public void setSwitchEnabled(boolean enabled) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, enabled});
            return;
        }
        // The window stack is changed on the UI thread. The flag is passed to closeCurrent only
        // when this window is on top; otherwise the stack pops back to this window without closing
        // it.
        ThreadManager.runOnUiThread(() -> {
            if (mWindowManager.getCurrentWindow() == mView.getAbsWindow()) {
                mWindowManager.closeCurrent(enabled);
            } else {
                mWindowManager.popToWindow(mView.getAbsWindow(), false);
            }
        });
    }

    @Override
    public void addLifecycleListener(StudyCameraLifecycleListener entity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, entity});
            return;
        }
        mPelteZaOwner.addLifecycleListener(entity);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon.surgeon$dispatch("18", new Object[]{this, sensor, accuracy});
        }
    }

    @Override
    public void onContextMenuHide() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            surgeon.surgeon$dispatch("24", new Object[]{this});
        }
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem menuItem, Object data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            surgeon.surgeon$dispatch("25", new Object[]{this, menuItem, data});
        }
    }

    @Override
    public void onContextMenuShow() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            surgeon.surgeon$dispatch("23", new Object[]{this});
        }
    }

    @Override
    public View onGetViewBehind(View lastWindowView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            return (View) surgeon.surgeon$dispatch("22", new Object[]{this, lastWindowView});
        }
        // lastWindowView must be an AbsWindow, because it is cast before the window manager is
        // asked for the window behind it.
        return mWindowManager.getWindowBehind((AbsWindow) lastWindowView);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon.surgeon$dispatch("17", new Object[]{this, event});
            return;
        }
        // Only events from the orientation sensor are handled; events of any other type return at
        // once.
        if (event.sensor.getType() != Sensor.TYPE_ORIENTATION) {
            return;
        }
        // Orientation is sampled at most every 500 ms; the readings are currently not acted on.
        if ((System.currentTimeMillis() - mTimeMillis) < 500) {
            return;
        }
        mTimeMillis = System.currentTimeMillis();

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (!(-110 < y && y < -70) && Math.abs(z) > 70) {
            Math.abs(z);
        }
    }

    @Override
    public void onWindowExitEvent(boolean isImmediately) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            surgeon.surgeon$dispatch("28", new Object[]{this, isImmediately});
        }
    }

    /**
     * Returning true consumes the key. Back-key release and both volume keys are consumed; every
     * other key returns false.
     */
    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            return (Boolean) surgeon.surgeon$dispatch("21", new Object[]{this, window, keyCode, event});
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // This branch handles only the release of the back key on this window. While the
                // current tab's camera is ready, the key is consumed and the window stays open.
                if (event.getAction() == KeyEvent.ACTION_UP && mView == window) {
                    CameraTab currentTab = mTabModel.getCurrentTab();
                    if (currentTab != null && currentTab.isCameraReady()) {
                        return true;
                    }
                    WindowStateHelper windowStateHelper = WindowStateHelper.INSTANCE;
                    // The close uses the same delay rule as handleCloseAction: 500 ms later on
                    // thread 2 when the helper asks for it, otherwise at once.
                    if (windowStateHelper.isDelayEnabled()) {
                        if (windowStateHelper.shouldDelay(mWindowManager.getCurrentWindow())) {
                            ThreadManager.postDelayed(2, () -> mWindowManager.closeCurrent(false), 500L);
                        } else {
                            mWindowManager.closeCurrent(false);
                        }
                    } else {
                        mWindowManager.closeCurrent(false);
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // A volume key shoots only when the volume-shoot flag is TRUE. The key is consumed
                // even when the flag is off or null.
                if (mCameraViewModel.getViewModel(BottomMenuVModel.class).getVolumeKeyShootEnabled().getValue() == Boolean.TRUE) {
                    mCameraViewModel.getViewModel(BottomMenuVModel.class).getShootEvent().postEvent(null);
                }
                return true;
        }
        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte state) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{this, window, state});
            return;
        }
        // State codes that activate, deactivate or destroy the window
        switch (state) {
            case 17:
            case 1:
            case 0:
                onWindowActive();
                break;
            case 3:
            case 16:
            case 4:
                onWindowInactive();
                break;
            // State 13 deactivates the window first, so the owner is paused and the tab made
            // inactive before teardown.
            case 13: {
                onWindowInactive();
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "14")) {
                    surgeon1.surgeon$dispatch("14", new Object[]{this});
                    return;
                }
                WamaEngine.getInstance().destroyMNNCVExecutor();
                StudyLog.logInfo(TAG, "on window destroy");
                // A tab switch that is still pending is removed from the handler, so
                // applyTabChange cannot run after teardown.
                if (mSwitchRunnable != null) {
                    mTabModel.getHandler().removeCallbacks(mSwitchRunnable);
                }
                // The owner gets onStop and then onDestroy, which passes both calls to every
                // registered listener.
                mPelteZaOwner.onStop();
                mPelteZaOwner.onDestroy();
                mDetectManager.release();
                PerfTrace.flush();
                break;
            }
        }
    }

    @Override
    public void popBackgroundWindow(AbsWindow windowImpl) {
    }

    public void observeTabChanges() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            surgeon.surgeon$dispatch("31", new Object[]{this});
            return;
        }
        // These observers are registered forever, so calling this method more than once subscribes
        // more than once. Each tab value goes through switchTab, which ignores repeats of the
        // current tab.
        mCameraViewModel.getViewModel(CameraSubTabVModel.class).getTabLiveData().observeForever(subTabId ->
                switchTab(this, subTabId));
        // Tips are always cleared on a switch event, but they are reloaded only when the current
        // tab is STUDY_TOPIC. The reload uses the id carried by the event.
        mCameraViewModel.getViewModel(CameraSubTabVModel.class).getTabSwitchEvent().observeForever(subTabId -> {
            StudyWindowManager.this.clearTopicData();
            final CameraSubTabID currentSubTab = mCameraViewModel.getViewModel(CameraSubTabVModel.class).getTabLiveData().getValue();
            if (CameraSubTabID.STUDY_TOPIC == currentSubTab) {
                loadTopicConfig(subTabId);
            }
        });
    }

    public void onWindowCreate() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this});
            return;
        }
        StudyLog.logInfo(TAG, "on window create");
        mHomeLayerVModel = mCameraViewModel.getViewModel(HomeLayerVModel.class);
        // onCreate is sent to the owner's listeners, and the startup hook runs next.
        mPelteZaOwner.onCreate();
        StudyStartup.onWindowCreate();
        // ShareLayoutListener is handed to a background thread while holding the CameraAssetApi
        // class lock. Only the hand-off happens under the lock, not the task's run.
        synchronized (CameraAssetApi.class) {
            ThreadManager.execute(new ShareLayoutListener("default", false));
        }
    }

    @Override
    public boolean isCapturing() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (Boolean) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return mIsWindowActive;
    }

    /** The bottom menu shows whether the capture task holds pages. */
    @Override
    public void updatePages(List<PaperPageNode> pages) {
        // The has-pages flag is true only for a non-null, non-empty list. It is posted, so it can
        // be called off the main thread.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getHasPages().postValue(pages != null && !pages.isEmpty());
    }

    @Override
    public void select(PaperPageNode page) {
        // A selected page means there are pages; a null selection clears the flag.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getHasPages().postValue(page != null);
    }

    @Override
    public void submit(List<PaperPageNode> pages, String source) {
        // Submitting or cancelling the task always clears the has-pages flag.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getHasPages().postValue(false);
    }

    @Override
    public void cancel() {
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getHasPages().postValue(false);
    }

    private void startSensor() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this});
            return;
        }
        // Registration is posted to thread 2, and mIsWindowActive is checked again there. If the
        // window went inactive before the task runs, no listener is registered.
        ThreadManager.post(2, () -> {
            if (mIsWindowActive) {
                if (mSensorManager == null) {
                    mSensorManager = (SensorManager) AppContextHolder.getContext().getSystemService(Context.SENSOR_SERVICE);
                }
                // The listener uses the orientation sensor at normal delay; the sensor manager is
                // fetched from the app context the first time it is needed.
                mSensorManager.registerListener(StudyWindowManager.this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
            }
        });
    }

    private void stopSensor() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{this});
            return;
        }
        // The manager exists only once startSensor's task has run. Before that there is nothing to
        // unregister.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(StudyWindowManager.this);
        }
    }

    private void recordCurrentTab() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            surgeon.surgeon$dispatch("29", new Object[]{this});
            return;
        }
        // A null current sub-tab means nothing is recorded.
        final CameraSubTabID currentSubTab = mCameraViewModel.getViewModel(CameraSubTabVModel.class).getTabLiveData().getValue();
        if (currentSubTab != null) {
            recordTabConfig(currentSubTab);
        }
    }

    private void recordTabConfig(CameraSubTabID currentSubTab) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            surgeon.surgeon$dispatch("30", new Object[]{StudyWindowManager.this, currentSubTab});
            return;
        }
        // When no record exists yet, only the listed tab ids are saved, as "tab=>subTab". Other
        // tabs save nothing.
        final String oldConfig = TabStaticConfigProvider.getLocalTabRecord();
        if (TextUtils.isEmpty(oldConfig)) {
            switch (currentSubTab.getUniqueTabId()) {
                case "ai_vqa":
                case "common":
                case "questionsearch":
                case "scan_document":
                case "qrcode":
                case "kousuan":
                case "word":
                case "questioncollege":
                    AppConfig.getInstance().putString("local_camera_tab_record", currentSubTab.getTab() + "=>" + currentSubTab.getSubTab());
                    break;
            }
        } else {
            // An existing record is read as comma-separated "x=>y" entries. The first entry whose
            // trimmed x equals the sub-tab or unique tab id is stored on its own under the same
            // key. For example, "word=>a,kousuan=>b" with current id "kousuan" stores
            // "kousuan=>b".
            for (String record : oldConfig.split(",")) {
                String[] recordSplit = record.split("=>");
                // Entries with an empty first part, such as the empty text before a leading comma,
                // are skipped.
                if (TextUtils.isEmpty(recordSplit[0])) {
                    continue;
                }
                String subtab = recordSplit[0].trim();
                if (TextUtils.equals(subtab, currentSubTab.getSubTab())
                        || TextUtils.equals(subtab, currentSubTab.getUniqueTabId())) {
                    AppConfig.getInstance().putString("local_camera_tab_record", record);
                    break;
                }
            }
        }
    }
}
