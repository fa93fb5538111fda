/*
 * Runs a camera tab that scans license cards: the user picks a card type in a selection effect,
 * then the tab builds a step controller and a card-specific step handler and feeds it shutter
 * captures or loaded images. The constructor subscribes to events on the tab's own stat-params
 * model and on the shared bottom-menu view model, so completion clicks, back presses, card
 * selection, candidate images and bitmaps all lead into the same session setup. State is SELECT
 * while a card is being chosen and SCAN once startScanWithLicense has built a session;
 * resetSession releases that session and returns to SELECT. REPLACE mode changes how the bottom
 * menu counts pages, and makes an exit only turn off the window switch. A web page can send JS
 * messages to request the card specifications or to switch to a card described by size info.
 */
package com.alrivik.feature.study.main.license.model;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.fastjson.JSON;
import com.bririlin.browser.R;
import com.uc.base.jssdk.JsSdkBridge;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.TabLaunchParams;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.IStudyCameraSession;
import com.alrivik.feature.study.main.camera.base.CameraPresenter;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.feature.study.main.config.ConfigStore;
import com.alrivik.feature.study.main.effect.scanstep.StepContainer;
import com.alrivik.feature.study.main.license.LicenseCard;
import com.alrivik.feature.study.main.license.LicenseScanHandlerFactory;
import com.alrivik.feature.study.main.license.edit.LicenseCardEditController;
import com.alrivik.feature.study.main.license.edit.LicenseEditStats;
import com.alrivik.feature.study.main.license.edit.LicenseEditTracker;
import com.alrivik.feature.study.main.license.view.LicenseScanEffect;
import com.alrivik.feature.study.main.tab.CameraTabConfig;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.tab.ICameraTabLifeCycle;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsMessageHandler;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import appcontext.AppContextHolder;
import cameraparams.ConfigKeys;
import capture.CaptureCallback;
import capture.CaptureResult;
import messaging.MessageBus;
import landing.LandingSwitch;
import certificate.stats.CertificateStats;
import stepflow.StepController;
import app.camera.viewmodel.BaseContext;
import app.camera.viewmodel.ChatContext2;
import app.camera.viewmodel.CameraSubTabVModel;
import tabconfig.TabCameraConfig;
import tabconfig.TabLayoutConfigBuilder;
import walle.WalleLoader;

public class LicenseScanTabManager extends CameraTabManager implements LicenseEditCallback {
    /**
     * Read from the "key_mode" launch param. NORMAL preselects cards at construction and sizes the
     * menu from the chosen card; REPLACE forces multi-select with a page count taken from
     * "key_max_num", or 1 when that is absent.
     */
    public enum Mode {
        NORMAL,
        REPLACE
    }

    /**
     * SELECT while choosing a card and SCAN after startScanWithLicense; onInactive sets INACTIVE
     * just before calling resetSession, which sets SELECT again.
     */
    public enum State {
        SELECT,
        SCAN,
        INACTIVE
    }

    private final Context context;
    private final ChatContext2 viewModelProvider;
    private final IStudyCameraSession cameraSession;
    @Nullable
    private StepController stepController;
    @Nullable
    private LicenseScanStepDefaultHandler stepHandler;
    // 用于管理步骤子任务
    private final StepManager stepManager;
    /**
     * Created here and shared with stepManager and the effect view; it carries the selected and
     * initial license plus the start-scan and open-certificate events.
     */
    private final CommonStatParams licenseViewModel;
    private LicenseFolderInfo folderInfo;
    /**
     * Set in the constructor from the SUB_TAB_ENABLED config and cleared in onInactive. When true,
     * folderInfo is parsed, the effect view is hidden and folderTag becomes "id_folder".
     */
    private boolean idFolderEnabled = false;
    /**
     * Chosen anew on each startScanWithLicense and copied into the edit params by openCardEdit.
     */
    private String folderTag;
    private Mode mode = Mode.NORMAL;
    private State state = State.SELECT;

    @Nullable
    private LicenseScanEffect effectView;
    /**
     * Mirrors the pageNumber of the last dismiss-event menu data, or 0 for null data. A positive
     * value makes handleExit ask for confirmation instead of resetting.
     */
    private int selectedCount;
    private final Observer<BottomMenuVModel.MenuItemData> bottomMenuObserver = menuItemData -> {
        int pageNumber = menuItemData != null ? menuItemData.pageNumber : 0;
        selectedCount = pageNumber;
    };

    private StudyWindowController.JsMessageListener jsMessageListener;
    private LicenseScanStepDefaultHandler.ScanListener scanListener;
    /**
     * Set when the edit window is opened. onActive consumes it after a window-state trigger to
     * reset the session, and openCertificatePage clears it.
     */
    private boolean pendingCardEdit = false;

    public LicenseScanTabManager(CameraTabContext initData) {
        super(initData);
        // Launch params are matched by type, so a missing or wrongly typed value keeps NORMAL mode
        // and a null listener.
        if(mCameraViewModel.getParams().get("key_mode") instanceof Mode mode) {
            this.mode = mode;
        }
        if(mCameraViewModel.getParams().get("key_listener") instanceof LicenseScanStepDefaultHandler.ScanListener listener) {
            scanListener = listener;
        }
        // In NORMAL mode each card's selection flag is rewritten, so only the default and fallback
        // cards start selected. REPLACE leaves existing flags as they are.
        if (mode == Mode.NORMAL) {
            for(LicenseCard card : LicenseCard.getAll()) {
                card.setSelected(TextUtils.equals(card.getId(), getDefaultLicense().getId()) || TextUtils.equals(card.getId(), LicenseCard.FALLBACK.getId()));
            }
        }

        context = AppContextHolder.getAppContext();
        viewModelProvider = initData.viewModelStore;
        licenseViewModel = new CommonStatParams();
        cameraSession = initData.cameraSession;
        stepManager = new StepManager(viewModelProvider, licenseViewModel);
        // Start-scan events from the effect view build a session. Every change of the selected
        // license resizes the bottom menu and records a tracking event.
        licenseViewModel.getStartScanEvent().subscribe(this, this::startScanWithLicense);
        licenseViewModel.getSelectedLicense().subscribe(this, licenseCard -> {
            updateBottomMenu(licenseCard);
            LicenseEditTracker.trackLicenseChanged(viewModelProvider, licenseCard.getId());
        });

        // The complete button serves two purposes. In SELECT it starts a scan for the effect
        // view's current selection, which relies on createEffect having set effectView. In any
        // other state it takes a picture.
        viewModelProvider.getViewModel(BottomMenuVModel.class).getCompleteClickEvent().subscribe(this, integer -> {
            if (state == State.SELECT) {
                startScanWithLicense(effectView.getSelectData());
            } else {
                final long takePictureTime = System.currentTimeMillis();
                // Pages are cleared and the shutter is disabled before capture, so repeated taps
                // cannot start a second one. Both callbacks turn the shutter back on with
                // postValue, which hands the update to the main thread.
                viewModelProvider.getViewModel(BottomMenuVModel.class).getHasPages().setValue(false);
                viewModelProvider.getViewModel(BottomMenuVModel.class).getShutterEnabled().setValue(false);
                // The crop spans from the origin to the third and fourth preview entries; for
                // example {0, 0, 1080, 1440} gives a 1080x1440 crop. Without preview data, both
                // the crop and the preview size are passed as null.
                int[] previewSize = viewModelProvider.getViewModel(CameraControlVModel.class).getPreviewRectData().getValue();
                RectF cropRect = null;
                if (previewSize != null) {
                    cropRect = new RectF(0, 0, previewSize[2], previewSize[3]);
                }
                TabLaunchParams params = new TabLaunchParams();
                // Copied into effectively final locals so the anonymous callback can capture them.
                RectF finalCropRect = cropRect;
                int[] finalPreviewSize = previewSize;
                ((CameraPresenter)cameraSession).takePicture(params, new CaptureCallback() {
                    @Override
                    public void onPictureTaken(@NonNull CaptureResult result, @NonNull byte[] data) {
                        final long finishTime = System.currentTimeMillis();
                        viewModelProvider.getViewModel(BottomMenuVModel.class).getShutterEnabled().postValue(true);
                        // The image goes to whichever handler exists when the picture arrives; if
                        // the session was reset in the meantime, the image is dropped.
                        if (stepHandler != null) {
                            stepHandler.handleResult(data, result.getWidth(), result.getHeight(), result.getOrientation(), finalCropRect, finalPreviewSize);
                            long handleResultTime = System.currentTimeMillis();
                        }
                    }

                    @Override
                    public void onError(@NonNull @NotNull Exception exception) {
                        viewModelProvider.getViewModel(BottomMenuVModel.class).getShutterEnabled().postValue(true);
                        // A failed capture re-enables the shutter and only shows a short toast;
                        // the state and the session are left unchanged.
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.LicenseScanTabManager_36ea4139), Toast.LENGTH_SHORT);
                    }
                });
            }
        });
        // Back press runs the exit logic, and the window switch is turned off only when the ID
        // folder feature is on.
        viewModelProvider.getViewModel(BottomMenuVModel.class).getBackEvent().subscribe(this, view -> handleExit(idFolderEnabled));
        // Selecting a card restarts the current step sequence and tracks the card id and index. It
        // then sends null on the same event to consume it; the null check makes that self-sent
        // null a no-op.
        viewModelProvider.getViewModel(BottomMenuVModel.class).getCardSelectEvent().subscribe(this, pair -> {
            if (pair != null) {
                if (stepHandler != null) {
                    stepHandler.resetStep();
                }
                String id = pair.first;
                int index = pair.second;
                LicenseEditTracker.trackCardSelected(viewModelProvider, id, index);
                viewModelProvider.getViewModel(BottomMenuVModel.class).getCardSelectEvent().sendEvent(null);
            }
        });
        // Keeps selectedCount in step with the page number carried by the menu's dismiss event.
        viewModelProvider.getViewModel(BottomMenuVModel.class).getDismissEvent().addObserver(bottomMenuObserver);
        licenseViewModel
                .getOpenCertificateEvent()
                .subscribe(this, hasRead -> openCertificatePage(this, hasRead));
        // Candidate lists and single loaded bitmaps both end in startScanWithImages, using
        // whatever license is currently selected.
        viewModelProvider.getViewModel(BottomMenuVModel.class).getCandidateList().subscribe(this, list -> startScanWithImages(list));
        viewModelProvider.getViewModel(BottomMenuVModel.class).getBitmapEvent().subscribe(this, piece -> onCacheItemLoaded(this, piece));
        WalleLoader.setEnabled("is_use_walle_license_scan", "license_detect", false);
        WalleLoader.getInstance(true).prepare(new LicenseDetectTask());
        // Compared case-insensitively against "1" with a default of "0", so a missing key leaves
        // the feature off.
        idFolderEnabled = "1".equalsIgnoreCase(viewModelProvider.getCameraConfig().getConfigValue(ConfigKeys.SUB_TAB_ENABLED, "0"));
        if (stepHandler != null) {
            stepHandler.setRecognizeEnabled(idFolderEnabled);
        }
        if (idFolderEnabled) {
            // Folder info is parsed only when the feature is on; otherwise it stays null and
            // sessions receive null folder info.
            folderInfo = LicenseFolderInfo.parseFromConfig(viewModelProvider.getCameraConfig());
            if (stepHandler != null) {
                stepHandler.setFolderInfo(folderInfo);
            }
            LicenseScanLauncher.showPrivacyIfNeeded();
        }
    }

    /**
     * A null entry is ignored; otherwise the single entry is wrapped in a one-element list.
     */
    public static void onCacheItemLoaded(LicenseScanTabManager manager, CacheEntry2.CacheEntry piece) {
        if (piece != null) {
            List<CacheEntry2.CacheEntry> list = new ArrayList<>();
            list.add(piece);
            manager.startScanWithImages(list);
        }
    }

    /**
     * Clears the pending-edit flag, so returning from this page does not reset the session. It
     * picks one of two page URLs from the "camera_certificate_page" setting (default false) and
     * appends an "entry" param from the ENTRY config (default "default"). It then sends a LOAD_URL
     * message with page type 1 and tracks the opening.
     */
    public static void openCertificatePage(LicenseScanTabManager manager, Boolean hasRead) {
        manager.pendingCardEdit = false;
        boolean preMode = SettingFlags.getBoolean("camera_certificate_page", false);
        WebWindowParams params = new WebWindowParams();
        params.url = URLUtil.appendParam(preMode ?
            "https://pre-h5.studio.example/blm/id-photo-145/index?uc_biz_str=qk_enable_gesture%3Afalse%7COPT%3AW_ENTER_ANI%401%7COPT%3AS_BAR_BG_COLOR%40FFFFFF%7COPT%3ATOOLBAR_STYLE%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400&sep=1&webCompass=true#/fullCertificate" :
            "https://h5.studio.example/blm/id-photo-145/index?uc_biz_str=qk_enable_gesture%3Afalse%7COPT%3AW_ENTER_ANI%401%7COPT%3AS_BAR_BG_COLOR%40FFFFFF%7COPT%3ATOOLBAR_STYLE%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400&sep=1&webCompass=true#/fullCertificate",
            "entry",
            manager.viewModelProvider.getCameraConfig().getConfigValue(ConfigKeys.ENTRY, "default"),
            true);
        params.pageType = 1;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        LicenseEditTracker.trackCertificateOpen(manager.viewModelProvider);
    }

    /**
     * Builds a fresh session for the card. A null card is ignored with no state change. The
     * handler must exist before it is set on the controller, and the container is bound to
     * stepManager afterwards.
     */
    protected void startScanWithLicense(final LicenseCard licenseCard) {
        if (licenseCard == null) {
            return;
        }
        setState(State.SCAN);
        LicenseEditTracker.trackScanStart(viewModelProvider, licenseCard.getId());
        StepContainer stepContainer = new StepContainer(context, viewModelProvider);
        boolean isMultiPage = LicenseCard.isMultiPage(licenseCard);
        // Multi-page cards put the controller into multi-page mode.
        stepController = new StepController(stepContainer, isMultiPage);
        stepHandler = LicenseScanHandlerFactory.create(context, licenseCard, viewModelProvider, stepController, this, scanListener);

        // Each new handler inherits the current folder setting and folder info, since these are
        // not kept across sessions.
        stepHandler.setRecognizeEnabled(idFolderEnabled);
        stepHandler.setFolderInfo(folderInfo);
        stepController.setHandler(stepHandler);
        stepManager.bindContainer(stepContainer);

        // An Integer "key_step_index" sets the start index, and with "key_max_num" the max count
        // becomes index + max; for example index 2 and max 3 give 5. The max count is applied only
        // when a start index is present; without one, the index is reset.
        if (mCameraViewModel.getParams().get("key_step_index") instanceof Integer index) {
            if (mCameraViewModel.getParams().get("key_max_num") instanceof Integer maxSize) {
                stepController.setMaxCount(index + maxSize);
            }
            stepController.setStepIndex(index);
        } else {
            stepController.resetStepIndex();
        }
        updateBottomMenu(licenseCard);
        // The folder tag records where the scan was entered from: "id_folder" for the feature,
        // "camera_tip" when CAMERA_TIP is true, otherwise "licence_home".
        if (idFolderEnabled) {
            folderTag = "id_folder";
        } else {
            folderTag = (Boolean) viewModelProvider.getCameraConfig().getConfigValue(ConfigKeys.CAMERA_TIP, Boolean.FALSE) == Boolean.TRUE ?
                    "camera_tip" : "licence_home";
        }
        LicenseEditTracker.trackScanEnter(viewModelProvider, licenseCard.getId(), folderTag);
    }

    /**
     * Every change to state in this class goes through this method.
     */
    private void setState(State toState) {
        if (state != toState) {
            Objects.toString(state);
            Objects.toString(toState);
        }
        this.state = toState;
    }

    private LicenseCard getDefaultLicense() {
        return LicenseCard.DEFAULT;
    }

    /**
     * REPLACE sets the current index from "key_max_num" (or 1) and turns multi-select on. NORMAL
     * leaves the menu alone for a null card; a multi-page card gets SINGLE_COUNT with multi-select
     * off, and other cards get their page count with multi-select on, so a two-page card gives
     * index 2.
     */
    private void updateBottomMenu(LicenseCard licenseCard) {
        if (mode == Mode.REPLACE) {
            if (mCameraViewModel.getParams().get("key_max_num") instanceof Integer maxSize) {
                viewModelProvider.getViewModel(BottomMenuVModel.class).setCurrentIndex(maxSize);
            } else {
                viewModelProvider.getViewModel(BottomMenuVModel.class).setCurrentIndex(1);
            }
            viewModelProvider.getViewModel(BottomMenuVModel.class).setMultiSelect(true);
        } else if (mode == Mode.NORMAL) {
            if (licenseCard != null) {
                if (LicenseCard.isMultiPage(licenseCard)) {
                    viewModelProvider.getViewModel(BottomMenuVModel.class).setCurrentIndex(LicenseCard.SINGLE_COUNT);
                    viewModelProvider.getViewModel(BottomMenuVModel.class).setMultiSelect(false);
                } else {
                    viewModelProvider.getViewModel(BottomMenuVModel.class).setCurrentIndex(licenseCard.getInfo().getPages().size());
                    viewModelProvider.getViewModel(BottomMenuVModel.class).setMultiSelect(true);
                }
            }
        }
    }

    /**
     * Releases the controller before dropping both references, resets the step subtasks and
     * returns to SELECT. If an initial license was stored in onCreate, it becomes the selected one
     * again.
     */
    private void resetSession() {
        if (stepController != null) {
            stepController.release();
            stepController = null;
        }
        // 解绑stepHandler
        stepHandler = null;
        // 解绑Step子任务
        stepManager.reset();
        setState(State.SELECT);
        if (licenseViewModel.getInitialLicense().getData() != null) {
            licenseViewModel.getSelectedLicense().setData(licenseViewModel.getInitialLicense().getData());
        }
    }

    /**
     * Returns true when it handled the exit itself: by locking the window switch in REPLACE or
     * personal-folder entry, by showing the confirm dialog, or by resetting an active scan. It
     * returns false after resetting from selection.
     */
    private boolean handleExit(boolean needWindowSwitch) {
        if (mode == Mode.REPLACE || "personal_folder".equals(viewModelProvider.getCameraConfig().getConfigValue(ConfigKeys.ENTRY, "default"))) {
            if (mMainWindowManager != null) {
                mMainWindowManager.setSwitchEnabled(false);
                return true;
            }
            return false;
        }

        // Captured before resetSession sets SELECT, so that leaving an active scan still returns
        // true.
        final boolean scanning = state == State.SCAN;

        // Pages are pending, so only the dialog is shown here; the reset waits for confirmation.
        if (selectedCount > 0) {
            showConfirmDialog();
            return true;
        }
        if (stepHandler != null) {
            stepHandler.clearCardState();
        }
        resetSession();
        if (scanning) {
            return true;
        }
        // Only an exit from selection with needWindowSwitch set turns the window switch off.
        if (needWindowSwitch) {
            if (mMainWindowManager != null) {
                mMainWindowManager.setSwitchEnabled(false);
            }
        }
        return false;
    }

    /**
     * The confirm button clears the card state, resets the session and, with the ID folder feature
     * on, turns the window switch off. The other button does nothing. The listener returns false
     * in both cases.
     */
    private void showConfirmDialog() {
        ProDialog2 proDialog2 = new ProDialog2(AppContextHolder.getAppContext(), false, false);
        proDialog2.setTitle(ResourceUtil.getString(R.string.LicenseScanTabManager_30697e43));
        proDialog2.setMessage(ResourceUtil.getString(R.string.LicenseScanTabManager_5ec3f86b));
        proDialog2.setDialogType(1);
        proDialog2.setButtons(ResourceUtil.getString(R.string.LicenseScanTabManager_c154e000), ResourceUtil.getString(R.string.LicenseScanTabManager_d2ea2136));
        proDialog2.show();
        proDialog2.setOnClickListener((dialog, which, value) -> {
            if (which == ProDialog.BUTTON_CONFIRM) {
                if (stepHandler != null) {
                    stepHandler.clearCardState();
                }
                resetSession();
                if (idFolderEnabled) {
                    mMainWindowManager.setSwitchEnabled(false);
                }
            }
            return false;
        });
    }

    /**
     * Falls back to the default card when none is selected. The controller and handler are built
     * as in startScanWithLicense, but without binding stepManager, changing state, applying a step
     * index or tracking. A null or empty list builds the session without adding images.
     */
    private void startScanWithImages(List<CacheEntry2.CacheEntry> imagePathList) {
        LicenseCard licenseCard = licenseViewModel.getSelectedLicense().getData();
        if (licenseCard == null) {
            licenseCard = getDefaultLicense();
        }
        StepContainer stepContainer = new StepContainer(context, viewModelProvider);
        boolean isMultiPage = LicenseCard.isMultiPage(licenseCard);
        stepController = new StepController(stepContainer, isMultiPage);
        stepHandler = LicenseScanHandlerFactory.create(context, licenseCard, viewModelProvider, stepController, this, scanListener);
        stepHandler.setRecognizeEnabled(idFolderEnabled);
        stepHandler.setFolderInfo(folderInfo);
        stepController.setHandler(stepHandler);
        if (null != imagePathList && imagePathList.size() > 0) {
            stepHandler.addImages(imagePathList);
        }
    }

    /**
     * Delegates to the exit logic without asking for a window switch, so the result reports
     * whether the exit was consumed.
     */
    @Override
    public boolean isCameraReady() {
        return handleExit(false);
    }

    /**
     * "request-specifications" is answered only while the landing switch is off. The reply carries
     * the spec JSON string, JSON errors are ignored, and the cost is reported either way.
     * "change-specification" turns non-empty SizeInfo JSON into a card, then posts a task that
     * starts the scan before marking the card as selected.
     */
    public void onJsMessage(JsMessageHandler.JsMessage jsMessage) {
        String action = jsMessage.action;
        if ("request-specifications".equals(action) && !LandingSwitch.isEnabled()) {
            String specJson = LicenseCard.Parser.toSpecJson();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "response-specifications");
                jsonObject.put("data", specJson);
                JsSdkBridge.getInstance().dispatchEvent("QKEVT_OnReceiveMessage", jsonObject);
            } catch (JSONException e) {
                // do nothing;
            }
            CertificateStats.reportOpenSizeWebCost();
        } else if ("change-specification".equals(action)) {
            String data = jsMessage.data;
            if (!TextUtils.isEmpty(data)) {
                LicenseCard card = LicenseCard.Parser.fromSizeInfo(JSON.parseObject(data, SizeInfo.class));
                ThreadManager.post(2, () -> {
                    startScanWithLicense(card);
                    licenseViewModel.getSelectedLicense().setData(card);
                });
            }
        }
    }

    /**
     * Forwards visibility to the window switch when a window manager exists.
     */
    @Override
    public void setWindowVisible(boolean itemShow) {
        if(mMainWindowManager != null) {
            mMainWindowManager.setSwitchEnabled(itemShow);
        }
    }

    /**
     * Stores the selected card's id (or null) as the session id together with the folder tag, then
     * opens the edit window. It marks the edit as pending so onActive resets the session when the
     * tab comes back.
     */
    @Override
    public void openCardEdit(LicenseCardEditController.EditParams editParams) {
        LicenseEditStats.recordEditOpen();
        LicenseCard selectedCard = licenseViewModel.getSelectedLicense().getData();
        editParams.sessionId = selectedCard != null ? selectedCard.getId() : null;
        editParams.folderTag = folderTag;
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_LICENSE_CARD_EDIT_WINDOW, 0, 0, editParams);
        pendingCardEdit = true;
    }

    /**
     * Adds a result map holding the selected card id under both "license_id" and "card_type"; with
     * no selection the map is empty. Always returns false.
     */
    @Override
    public boolean onMenuAction(CameraEventHub.StudyMainEvent menuEvent) {
        if (menuEvent != null) {
            HashMap<String, Object> extras = new HashMap<>();
            if (null != licenseViewModel) {
                LicenseCard card = licenseViewModel.getSelectedLicense().getData();
                if (card != null) {
                    extras.put("license_id", card.getId());
                    extras.put("card_type", card.getId());
                }
            }
            menuEvent.put(CameraEventHub.StudyMainEvent.EXTRA_RESULT, extras);
        }
        return false;
    }

    /**
     * This manager registers as an observer of the effect's lifecycle, so onCreate and onDestroy
     * follow that lifecycle. The effect is hidden while the ID folder feature is on.
     */
    @Override
    public EffectView createEffect() {
        effectView = new LicenseScanEffect(context, licenseViewModel, viewModelProvider);
        effectView.getLifecycle().addObserver(this);
        boolean isLocalSubTab = account.AccountManager2.isLocalMode();
        effectView.setLocalSubTab(isLocalSubTab);
        if (idFolderEnabled) {
            effectView.setVisibility(View.GONE);
        }
        return effectView;
    }

    @NonNull
    @Override
    public TabLayoutConfigBuilder getLayoutConfig() {
        return new TabLayoutConfigBuilder().showMenu(true).showStatus(true);
    }

    @NonNull
    @Override
    public TabCameraConfig getPreviewConfig() {
        return new TabCameraConfig().enableBack(true).enableTitle(true);
    }

    //---------------------以下为LifecycleOwner相关
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        setState(State.SELECT);
        LicenseCard licenseCard;
        // Marks the model active, then looks for a card in the LICENSE_TYPE config first. A found
        // card starts a scan at once and becomes both selected and initial, and the config key is
        // cleared so it is not applied again. With no card found, the default card becomes the
        // initial one.
        licenseViewModel.getActiveState().setValue(true);
        StudyCameraWindowConfig config = viewModelProvider.getCameraConfig();
        // The launch param "key_license_type" is consulted only when the config lookup finds no
        // card.
        if ((licenseCard = LicenseCard.findById(config.getConfigValue(ConfigKeys.LICENSE_TYPE, ""))) == null &&
                mCameraViewModel.getParams().get("key_license_type") instanceof LicenseCard card) {
            licenseCard = card;
        }
        if (licenseCard != null) {
            startScanWithLicense(licenseCard);
            licenseViewModel.getSelectedLicense().setData(licenseCard);
            licenseViewModel.getInitialLicense().setData(licenseCard);
            ((ConfigStore) config.getConfig()).clearKey(ConfigKeys.LICENSE_TYPE);
        } else {
            licenseViewModel.getInitialLicense().setData(getDefaultLicense());
        }
        // The listener is kept in a field so onDestroy can remove that same instance.
        JsMessageHandler.addListener(jsMessageListener = this::onJsMessage);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        JsMessageHandler.removeListener(jsMessageListener);
    }

    @Override
    public void onActive() {
        super.onActive();
        // Only when the tab returns because of a window-state change does a pending card edit
        // reset the session back to selection.
        if (getTabStateTriggerFactor() == ICameraTabLifeCycle.TriggerFactor.WINDOW_STATE) {
            if (pendingCardEdit) {
                pendingCardEdit = false;
                setState(State.SELECT);
                resetSession();
            }
        }
        // Resizes the bottom menu for the selected card, or for the default card when nothing is
        // selected.
        if (licenseViewModel.getSelectedLicense() != null) {
            LicenseCard licenseCard = licenseViewModel.getSelectedLicense().getData();
            updateBottomMenu(licenseCard != null ? licenseCard : getDefaultLicense());
        }
    }

    @Override
    public void onInactive() {
        super.onInactive();
        // The menu is always reset to index 1 with single select; a window-state trigger stops
        // here and keeps the session.
        viewModelProvider.getViewModel(BottomMenuVModel.class).setCurrentIndex(1);
        viewModelProvider.getViewModel(BottomMenuVModel.class).setMultiSelect(false);
        if (getTabStateTriggerFactor() == ICameraTabLifeCycle.TriggerFactor.WINDOW_STATE) {
            return;
        }
        setState(State.INACTIVE);
        resetSession();
        // Not set again after the constructor, so sessions this instance builds later have
        // recognition turned off and use a non-folder tag.
        idFolderEnabled = false;
        if (stepHandler != null) {
            stepHandler.setRecognizeEnabled(idFolderEnabled);
            stepHandler.setFolderInfo(null);
        }
    }
}
