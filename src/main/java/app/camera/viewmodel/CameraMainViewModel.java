/*
 * Holds the observable state and one-shot event channels shared by the study camera's main screen.
 * Each field is either a MutableLiveData for lasting state or a ClickCallback or ObservableValue
 * channel, created once with the view model and handed out unchanged by its getter, so every
 * caller that sets a value and every caller that observes it share one instance. Only a few
 * methods compute anything: setPreviewEnabled combines the requested flag with the window config's
 * auto-focus setting, and shouldShowGuide reads the config's mode. The lifecycle callbacks keep
 * privacyStatus in step with PrivacyManager by posting it on resume and lowering it, together with
 * privacyPopupShown, on stop.
 */
package app.camera.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import liveevent.ClickCallback;
import observable.ObservableValue;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.CameraMainLifecycle;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.tab.config.TopBarLogoType;
import com.alrivik.feature.study.privacy.CameraPrivacyStatus;
import com.alrivik.feature.study.privacy.PrivacyManager;
import com.alrivik.feature.study.privacy.PrivacyPrepareProgress;
import cameraparams.CameraParamKeys;

public class CameraMainViewModel implements CameraMainLifecycle {

    /**
     * The window config passed in at construction; setPreviewEnabled reads its auto-focus flag
     * from here, and shouldShowGuide reads its qcMode and GUIDE_ENABLED keys.
     */
    private final StudyCameraWindowConfig configStore;

    public ClickCallback<CameraEventHub.StudyMainEvent> getShutterClickEvent() {
        return shutterClickEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getAlbumClickEvent() {
        return albumClickEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getCloseClickEvent() {
        return closeClickEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getFlashClickEvent() {
        return flashClickEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getHelpClickEvent() {
        return helpClickEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getSettingClickEvent() {
        return settingClickEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getHistoryClickEvent() {
        return historyClickEvent;
    }

    /**
     * Each click channel below is built once with the view model, and the getters above return
     * these same instances, so a producer and its observers must fetch the channel from the same
     * view model object.
     */
    private final ClickCallback<CameraEventHub.StudyMainEvent> shutterClickEvent = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> albumClickEvent = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> closeClickEvent = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> flashClickEvent = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> helpClickEvent = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> settingClickEvent = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> historyClickEvent = new ClickCallback<>();
    /**
     * Starts false rather than unset, because onStop reads it with getValue and unboxes the
     * result; with this initial value that read has a Boolean even when nothing else has set it.
     */
    private final MutableLiveData<Boolean> privacyPopupShown = new MutableLiveData<>(false);

    public MutableLiveData<Boolean> getGuideShown() {
        return guideShown;
    }

    /**
     * Built without a value, so getValue returns null and LiveData calls no observer until the
     * first setValue or postValue; fields built with an initial value are dispatched to new
     * observers at once.
     */
    private final MutableLiveData<Boolean> guideShown = new MutableLiveData<>();

    /**
     * Also unset at first; the selected tab index is null until someone sets it.
     */
    private final MutableLiveData<Integer> tabIndex = new MutableLiveData<>();

    public ClickCallback<Boolean> getPermissionResultEvent() {
        return permissionResultEvent;
    }

    private final ClickCallback<Boolean> permissionResultEvent = new ClickCallback<>();

    public MutableLiveData<Boolean> getCameraReady() {
        return cameraReady;
    }

    /**
     * cameraReady, flashEnabled and lensReady below likewise start unset, so observers see nothing
     * until a first value arrives.
     */
    private final MutableLiveData<Boolean> cameraReady = new MutableLiveData<>();

    public MutableLiveData<Boolean> getFlashEnabled() {
        return flashEnabled;
    }

    private final MutableLiveData<Boolean> flashEnabled = new MutableLiveData<>();

    public MutableLiveData<Boolean> getLensReady() {
        return lensReady;
    }

    private final MutableLiveData<Boolean> lensReady = new MutableLiveData<>();

    public ClickCallback<CameraEventHub.StudyMainEvent> getSwitchCameraClickEvent() {
        return switchCameraClickEvent;
    }

    public MutableLiveData<Boolean> getStickerEnabled() {
        return stickerEnabled;
    }

    private final ClickCallback<CameraEventHub.StudyMainEvent> switchCameraClickEvent = new ClickCallback<>();
    /**
     * Starts false, so an observer attached before any change is called once with false.
     */
    private final MutableLiveData<Boolean> stickerEnabled = new MutableLiveData<>(false);

    public ClickCallback<CameraEventHub.StudyMainEvent> getGridClickEvent() {
        return gridClickEvent;
    }

    private final ClickCallback<CameraEventHub.StudyMainEvent> gridClickEvent = new ClickCallback<>();

    public ClickCallback<CameraEventHub.StudyMainEvent> getMoreClickEvent() {
        return moreClickEvent;
    }

    private final ClickCallback<CameraEventHub.StudyMainEvent> moreClickEvent = new ClickCallback<>();
    /**
     * Inside this class this is written only by setPreviewEnabled, which gates it on the
     * auto-focus config; it starts false.
     */
    private final MutableLiveData<Boolean> previewEnabled = new MutableLiveData<>(false);

    public MutableLiveData<CameraPrivacyStatus> getPrivacyStatus() {
        return privacyStatus;
    }

    /**
     * Unset until onResume posts ON or OFF; while it is still null, the ON comparison in onStop
     * fails and leaves it alone.
     */
    private final MutableLiveData<CameraPrivacyStatus> privacyStatus = new MutableLiveData<>();

    public MutableLiveData<PrivacyPrepareProgress> getPrivacyProgress() {
        return privacyProgress;
    }

    /**
     * The explicit null counts as a set value for LiveData, unlike the no-argument constructor, so
     * a new observer is called once with null before any real progress is posted.
     */
    private final MutableLiveData<PrivacyPrepareProgress> privacyProgress = new MutableLiveData<>(null);

    public MutableLiveData<Boolean> getAiModeEnabled() {
        return aiModeEnabled;
    }

    /**
     * AI mode starts off.
     */
    private final MutableLiveData<Boolean> aiModeEnabled = new MutableLiveData<>(false);

    public ClickCallback<TopBarLogoType> getTopBarLogo() {
        return topBarLogo;
    }

    private final ClickCallback<TopBarLogoType> topBarLogo = new ClickCallback<>();
    /**
     * These three are final but assigned in the constructor rather than here; selfieTipVisible
     * gets false there, while tabShownEvent and selfieState start empty.
     */
    private final MutableLiveData<Boolean> selfieTipVisible;
    private final ClickCallback<Object> tabShownEvent;
    private final MutableLiveData<Integer> selfieState;

    /**
     * Stores configStore for the later config reads and finishes the three fields left unassigned
     * at declaration; nothing here touches the camera or the privacy state.
     */
    public CameraMainViewModel(Context context, StudyCameraWindowConfig configStore) {
        this.configStore = configStore;
        selfieTipVisible = new MutableLiveData<>(false);
        tabShownEvent = new ClickCallback<>();
        selfieState = new MutableLiveData<>();
    }

    /** Whether the selfie tip shows; starts false. */
    public MutableLiveData<Boolean> getSelfieTipVisible() {
        return selfieTipVisible;
    }

    /** Told each time the tab is shown. */
    public ClickCallback<Object> getTabShownEvent() {
        return tabShownEvent;
    }

    /** The selfie camera record state: 1 after a switch to the other camera, else 0; unset at first. */
    public MutableLiveData<Integer> getSelfieState() {
        return selfieState;
    }

    // ---- setting panel ----

    /** Whether the camera can shoot in HD now; the panel shows its HD item only then. */
    public ClickCallback<Boolean> getHdAvailable() {
        return hdAvailable;
    }

    /** The HD item of the setting panel was tapped. */
    public ClickCallback<Boolean> getHdClick() {
        return hdClick;
    }

    /** Whether the setting panel offers the ID folder item. */
    public MutableLiveData<Boolean> getIdentifyDirEnabled() {
        return identifyDirEnabled;
    }

    /** The ID folder item of the setting panel was tapped. */
    public ClickCallback<Boolean> getIdentifyDirClick() {
        return identifyDirClick;
    }

    /** The local mode item of the setting panel was tapped. */
    public ClickCallback<Object> getLocalModeClick() {
        return localModeClick;
    }

    /** Whether results are read out automatically. */
    public ClickCallback<Boolean> getAutoTts() {
        return autoTts;
    }

    /** A tip text for the setting panel to toast. */
    public ClickCallback<String> getStringSlot() {
        return stringSlot;
    }

    /** The shoot mode the setting panel's switch toggles between 0 and 1. */
    public MutableLiveData<Integer> getShootMode() {
        return shootMode;
    }

    /** Whether the shoot mode tip shows; a switch tap hides it. */
    public MutableLiveData<Boolean> getTipShowing() {
        return tipShowing;
    }

    /** Whether the bottom entry of the camera shows, as the top bar decides it per editing state. */
    public ClickCallback<Boolean> getBottomEntryVisible() {
        return bottomEntryVisible;
    }

    /** The scan icon of the top bar was tapped. */
    public ClickCallback<CameraEventHub.StudyMainEvent> getScanClickEvent() {
        return scanClickEvent;
    }

    /** Set once privacy (local) mode has been asked for in this window. */
    public MutableLiveData<Boolean> getPrivacyRequested() {
        return privacyRequested;
    }

    /**
     * Starts false, so observers can tell from a FALSE value that no request has been made yet.
     */
    private final MutableLiveData<Boolean> privacyRequested = new MutableLiveData<>(false);
    /** True while the camera home's pop layer shows a panel. */
    public MutableLiveData<Boolean> getPopLayerShowing() {
        return popLayerShowing;
    }

    /** Asks the pop layer to show (TRUE) or hide the capture mode panel. */
    public ObservableValue<Boolean> getShowModePanel() {
        return showModePanel;
    }

    /** Asks the pop layer to show the tips panel. */
    public ObservableValue<Object> getShowTipsPanel() {
        return showTipsPanel;
    }

    /** Asks to open the beginner guide of the current sub tab. */
    public ObservableValue<CameraEventHub.StudyMainEvent> getOpenSubTabGuide() {
        return openSubTabGuide;
    }

    /** Asks the pop layer to close whichever panel it shows. */
    public ObservableValue<Object> getDismissPanel() {
        return dismissPanel;
    }

    /**
     * The pop layer flag starts false; the four ObservableValue request channels below start with
     * no value and are fed by whoever asks for a panel.
     */
    private final MutableLiveData<Boolean> popLayerShowing = new MutableLiveData<>(false);
    private final ObservableValue<Boolean> showModePanel = new ObservableValue<>();
    private final ObservableValue<Object> showTipsPanel = new ObservableValue<>();
    private final ObservableValue<CameraEventHub.StudyMainEvent> openSubTabGuide = new ObservableValue<>();
    private final ObservableValue<Object> dismissPanel = new ObservableValue<>();
    private final ClickCallback<Boolean> bottomEntryVisible = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> scanClickEvent = new ClickCallback<>();
    /**
     * shootMode and tipShowing start unset; getValue returns null for both until the setting panel
     * flow first writes them.
     */
    private final MutableLiveData<Integer> shootMode = new MutableLiveData<>();
    private final MutableLiveData<Boolean> tipShowing = new MutableLiveData<>();
    private final ClickCallback<Boolean> hdAvailable = new ClickCallback<>();
    private final ClickCallback<Boolean> hdClick = new ClickCallback<>();
    /**
     * Unset until a tab decides whether the ID folder item is offered.
     */
    private final MutableLiveData<Boolean> identifyDirEnabled = new MutableLiveData<>();
    private final ClickCallback<Boolean> identifyDirClick = new ClickCallback<>();
    private final ClickCallback<Object> localModeClick = new ClickCallback<>();
    private final ClickCallback<Boolean> autoTts = new ClickCallback<>();
    private final ClickCallback<String> stringSlot = new ClickCallback<>();

    public ClickCallback<Boolean> getLoadingVisibleEvent() {
        return loadingVisibleEvent;
    }

    /**
     * loadingVisibleEvent and bottomBarVisibleEvent carry TRUE to show and FALSE to hide their
     * view.
     */
    private final ClickCallback<Boolean> loadingVisibleEvent = new ClickCallback<>();

    public ClickCallback<Boolean> getBottomBarVisibleEvent() {
        return bottomBarVisibleEvent;
    }

    private final ClickCallback<Boolean> bottomBarVisibleEvent = new ClickCallback<>();

    public MutableLiveData<Boolean> getDocModeEnabled() {
        return docModeEnabled;
    }

    /**
     * Document mode starts off.
     */
    private final MutableLiveData<Boolean> docModeEnabled = new MutableLiveData<>(false);

    public ClickCallback<CameraEventHub.StudyMainEvent> getFeedbackClickEvent() {
        return feedbackClickEvent;
    }

    private final ClickCallback<CameraEventHub.StudyMainEvent> feedbackClickEvent = new ClickCallback<>();

    public ClickCallback<Integer> getZoomLevelEvent() {
        return zoomLevelEvent;
    }

    private final ClickCallback<Integer> zoomLevelEvent = new ClickCallback<>();

    public ClickCallback<Integer> getOrientationEvent() {
        return orientationEvent;
    }

    /**
     * Like toastMessageEvent below, this field is not final, though nothing in this class
     * reassigns it.
     */
    private ClickCallback<Integer> orientationEvent = new ClickCallback<>();

    public ClickCallback<String> getToastMessageEvent() {
        return toastMessageEvent;
    }

    private ClickCallback<String> toastMessageEvent = new ClickCallback<>();

    public ClickCallback<Boolean> getTabBarVisibleEvent() {
        return tabBarVisibleEvent;
    }

    private final ClickCallback<Boolean> tabBarVisibleEvent = new ClickCallback<>();
    /**
     * scanEnabled and trimEnabled start unset, unlike the crop, filter and night flags further
     * down, which start false.
     */
    private final MutableLiveData<Boolean> scanEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> trimEnabled = new MutableLiveData<>();

    public MutableLiveData<Boolean> getScanEnabled() {
        return scanEnabled;
    }

    public MutableLiveData<Boolean> getTrimEnabled() {
        return trimEnabled;
    }

    public ClickCallback<Boolean> getCaptureStateEvent() {
        return captureStateEvent;
    }

    private final ClickCallback<Boolean> captureStateEvent = new ClickCallback<>();

    public MutableLiveData<Boolean> getPreviewEnabled() {
        return previewEnabled;
    }

    /**
     * Uses the non-short-circuit & on booleans, so the config is read on every call; the posted
     * value is true only when both inputs are true, e.g. enabled=true with auto focus off posts
     * false. postValue delivers on the main thread later, so getValue right after this call may
     * still return the previous value.
     */
    public void setPreviewEnabled(boolean enabled) {
        previewEnabled.postValue(enabled & configStore.isAutoFocusEnabled());
    }

    /**
     * Crop, filter and night mode start off, while auto capture starts on, so an observer attached
     * before any change sees true for it.
     */
    private final MutableLiveData<Boolean> cropEnabled = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> filterEnabled = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> autoCaptureEnabled = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> nightModeEnabled = new MutableLiveData<>(false);

    public MutableLiveData<Boolean> getNightModeEnabled() {
        return nightModeEnabled;
    }

    public MutableLiveData<Boolean> getCropEnabled() {
        return cropEnabled;
    }

    public MutableLiveData<Boolean> getFilterEnabled() {
        return filterEnabled;
    }

    public MutableLiveData<Boolean> getAutoCaptureEnabled() {
        return autoCaptureEnabled;
    }

    public MutableLiveData<Integer> getTabIndex() {
        return tabIndex;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getTipsClickEvent() {
        return tipsClickEvent;
    }

    private final ClickCallback<CameraEventHub.StudyMainEvent> tipsClickEvent = new ClickCallback<>();

    public MutableLiveData<Boolean> getPrivacyPopupShown() {
        return privacyPopupShown;
    }

    /** Countdown seconds: a positive value starts the home countdown, zero or less resets it. */
    private final ObservableValue<Integer> intSlotA = new ObservableValue<>();

    public ObservableValue<Integer> getIntSlotA() {
        return intSlotA;
    }

    /**
     * Nothing to prepare on start; the privacy state is refreshed in onResume instead.
     */
    @Override
    public void onStart() {

    }

    /**
     * Uses setValue rather than postValue, so the changes below apply synchronously and, as
     * LiveData requires for setValue, this must run on the main thread.
     */
    @Override
    public void onStop() {
        // Lowers a displayed ON only when PrivacyManager reports privacy off at stop time; if it
        // is still on, ON stays, and an OFF or unset status is never touched.
        if (!PrivacyManager.getInstance().isPrivacyOn()) {
            if (privacyStatus.getValue() == CameraPrivacyStatus.ON) {
                privacyStatus.setValue(CameraPrivacyStatus.OFF);
            }
        }
        // Unboxes the current value; it is false from construction, and the write happens only
        // when it is true, so a FALSE value does not notify observers again.
        if (getPrivacyPopupShown().getValue()) {
            getPrivacyPopupShown().setValue(false);
        }
    }

    /**
     * Re-reads PrivacyManager on every resume, so a change made while the screen was hidden shows
     * when it returns; the value reaches observers after postValue dispatches it to the main
     * thread.
     */
    @Override
    public void onResume() {
        privacyStatus.postValue(PrivacyManager.getInstance().isPrivacyOn() ? CameraPrivacyStatus.ON : CameraPrivacyStatus.OFF);
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Returns false on every path: the early return covers the learn and add_more modes, and every
     * other mode falls through to the same false after the GUIDE_ENABLED read.
     */
    public boolean shouldShowGuide() {
        // An absent qcMode reads as the empty default, which matches neither mode and falls
        // through.
        String qcmode = configStore.getConfigValue(StudyCameraWindowConfig.qcMode, "");
        if (TextUtils.equals("learn", qcmode) || TextUtils.equals("add_more", qcmode)) {
            return false;
        }
        // The key is read, but the guide is never enabled.
        configStore.getConfigValue(CameraParamKeys.GUIDE_ENABLED, true);
        return false;
    }

    /** Whether the top bar shows; the paper-scan tabs hide it while a result is pending. */
    private final MutableLiveData<Boolean> topBarVisible = new MutableLiveData<>(true);
    /** Whether the rotate button is enabled. */
    private final MutableLiveData<Boolean> rotateButtonState = new MutableLiveData<>(true);

    /**
     * The top bar starts visible and the rotate button starts enabled, so both show before any tab
     * changes them.
     */
    public MutableLiveData<Boolean> getTopBarVisible() {
        return topBarVisible;
    }

    public MutableLiveData<Boolean> getRotateButtonState() {
        return rotateButtonState;
    }

    /** The tab's option flag (TabLayoutConfigBuilder.getBoolFlagB), as the active tab set it. */
    private final ClickCallback<Boolean> boolFlagB = new ClickCallback<>();
    /**
     * learnCenterEvent and searchPageEnterEvent, like the other channels, are created once here
     * and handed out by the getters below.
     */
    private final ClickCallback<CameraEventHub.StudyMainEvent> learnCenterEvent = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> searchPageEnterEvent = new ClickCallback<>();

    public ClickCallback<Boolean> getBoolFlagB() {
        return boolFlagB;
    }

    /** Asks to open the learn-center page. */
    public ClickCallback<CameraEventHub.StudyMainEvent> getLearnCenterEvent() {
        return learnCenterEvent;
    }

    /** Asks to enter the search page. */
    public ClickCallback<CameraEventHub.StudyMainEvent> getSearchPageEnterEvent() {
        return searchPageEnterEvent;
    }
}
