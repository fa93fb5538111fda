/*
 * Builds and runs the camera tab used to take several pictures in a row. The constructor reads
 * launch options from the ChatContext2 params map. It feeds them into a MultiTakePicController
 * (mProcess) and a RealTimeDetectObserver (mDetectHelper), and chooses how live detection runs
 * from the window config's detector class. createEffect builds the effect view, attaches it to
 * mProcess and subscribes the tab to that view's lifecycle. After that, onActive initialises
 * mProcess once, refresh triggers a shot, and isAvailable blocks input while a shot, a controller
 * dialog or the pop layer is in progress.
 */
package com.alrivik.feature.study.edit.task.main;

import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.base.CameraPresenter;
import com.alrivik.feature.study.main.camera.base.ErrorHandler;
import com.alrivik.feature.study.main.detector.DetectorLifecycleBinder2;
import com.alrivik.feature.study.main.detector.EdgePointsListener;
import com.alrivik.feature.study.main.detector.EdgeZoomDetector;
import com.alrivik.feature.study.main.detector.PreviewRealTimeDetector;
import com.alrivik.feature.study.main.detector.RealTimeDetectObserver;
import com.alrivik.feature.study.main.detector.render.PreviewRenderTarget;
import com.alrivik.feature.study.main.detector.render.QSCustomRenderFactory;
import com.alrivik.feature.study.main.effect.GridTipsEffect;
import com.alrivik.feature.study.main.effect.TakeMoreContentEffect;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.CropOverlay;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;

import app.camera.viewmodel.BottomMenuPresenter;
import app.camera.viewmodel.CameraMainViewModel;
import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.ChatContext2;

import appcontext.AppContextHolder;
import util.StringUtils2;
import geometry.EdgePointUtils;
import cameraparams.CameraParamKeys;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class MultiTakeTab extends CameraTabManager implements AiModelConfigManager, RealTimeDetectObserver.DetectCallback {
    /**
     * Checked at the top of each method. When InstrumentAPI.support reports the method's id as
     * handled, the call and its arguments go to surgeon$dispatch and the body below is skipped.
     */
    private static transient ISurgeon $surgeonFlag;
    private final ChatContext2 mViewModel;
    private final RealTimeDetectObserver mDetectHelper;
    /**
     * Registered only when the configured detector is EdgeZoomDetector. It turns the flat
     * List<Double> of edge points into a point array and hands it to the camera session, which
     * must be a CameraPresenter or the cast fails.
     */
    private final EdgePointsListener iRealtimeEdgePointsCallBack
            = new EdgePointsListener() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public void onEdgePointsDetected(List<Double> facePoints) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this, facePoints});
                return;
            }
            ((CameraPresenter)mCameraTabData.cameraSession).setFacePoints(EdgePointUtils.toPointArray(facePoints));
        }
    };
    private EditTaskCallback mListener;
    /**
     * Makes sure mProcess.init runs only on the first onActive, even if the tab is activated many
     * times.
     */
    private boolean mInited = false;
    private MultiTakePicController mProcess;
    private StudyCameraWindowConfig mWindowConfig;
    private PreviewRenderTarget mQSCustomRender;
    /**
     * Written by the doc-mode observer and read by isAvailable; volatile so a reader on another
     * thread sees the latest value.
     */
    private volatile boolean isPopLayerShowing;

    public MultiTakeTab(CameraTabContext tabContext) {
        super(tabContext);
        mViewModel = tabContext.viewModelStore;
        ISurgeon surgeon = $surgeonFlag;
        // Only the reading of the title and file-path params is replaced by dispatch "5";
        // everything from the listener lookup onward runs in both cases.
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
        } else {
            final Map<String, Object> params = mViewModel.getParams();
            if (params != null) {
                final Object param = params.get("key_more_pic_params");
                // A ConfigViewAction under this key posts its (cacheKey, pageNumber) pair as the
                // title; any other type is ignored.
                if (param instanceof ConfigViewAction) {
                    mCameraViewModel.getViewModel(EditTaskViewModel.class).getTitleLive().postValue(
                            new Pair<>(((ConfigViewAction) param).cacheKey, ((ConfigViewAction) param).pageNumber));
                }
                final Object paramEntryTab = params.get("key_take_more_entry_tab");
                if (paramEntryTab instanceof String) {
                    mCameraViewModel.getViewModel(EditTaskViewModel.class).setFilePath((String) paramEntryTab);
                }
            }
        }

        // May be null when the caller passed no EditTaskCallback; every use below checks for null
        // first.
        mListener = findTakePicListener(mViewModel);

        CameraControlVModel model = mViewModel.getViewModel(CameraControlVModel.class);
        mToastVModel.withSubTab(CameraSubTabID.ADD_MORE_PIC)
                .putExtra("entry", mCameraViewModel.getWindowConfig().getConfigValue(CameraParamKeys.ENTRY, "default"));
        // Only an explicit true turns on combine mode; a missing key counts as false. The same
        // flag is inverted for the detector at the setMultiTakeEnabled call.
        boolean enableMultiMode = mCameraViewModel.getParams().get("key_multi_combine") == Boolean.TRUE;
        // Defaults are manual shooting, forced continuous mode and doc mode. key_continues_mode,
        // read further down, can still replace the continuous mode.
        mProcess = new MultiTakePicController(mViewModel, this, mCameraSession, null, mToastVModel)
                .setAutoShoot(false)
                .setContinuesMode(TakePicContinuesMode.FORCE_CONTINUES)
                .setContinuesHost(this)
                .setMultiCombine(enableMultiMode)
                .setDocMode(true);
        if (
                mCameraViewModel.getParams().get("key_can_retake") == Boolean.TRUE) {
            mProcess.setSuspended(true);
        }
        mDetectHelper = new RealTimeDetectObserver(model, mToastVModel, mCameraViewModel.getViewModel(CameraSubTabVModel.class), this,
                this, tabContext.cameraSession, null);
        mDetectHelper.setMultiTakeEnabled(!enableMultiMode);
        mWindowConfig = tabContext.viewModelStore.getWindowConfig();
        Class detectorClass = mWindowConfig.getDetectorClass();
        // If the device's detect manager does not support the configured detector, no render
        // target is made, mQSCustomRender stays null and no live detection is started.
        if (tabContext.detectManager.isDetectorSupported(detectorClass)) {
            mQSCustomRender = QSCustomRenderFactory.create(AppContextHolder.getAppContext(), mWindowConfig.getRenderClass(),
                    ((ErrorHandler) tabContext.cameraSession).getPreviewView());
            // Detectors other than PreviewRealTimeDetector run through a DetectorLifecycleBinder2
            // tied to this tab's lifecycle. The binder pauses them according to
            // EditTaskViewModel's enable LiveData.
            if (detectorClass != PreviewRealTimeDetector.class) {
                DetectorLifecycleBinder2 binder = new DetectorLifecycleBinder2(tabContext.detectManager, detectorClass)
                        .setLifecycle(getLifecycle())
                        .setPauseSource(mCameraViewModel.getViewModel(EditTaskViewModel.class).getEnableLive());
                if (mQSCustomRender != null) {
                    binder.setRenderView(new WeakReference<>(mQSCustomRender));
                }
                if (detectorClass == EdgeZoomDetector.class) {
                    EdgeZoomDetector edgeZoomDetector = tabContext.detectManager.getDetector(EdgeZoomDetector.class);
                    if (edgeZoomDetector != null) {
                        edgeZoomDetector.setListener(iRealtimeEdgePointsCallBack);
                    }
                }
            } else {
                mDetectHelper.setRenderView(mQSCustomRender);
                mDetectHelper.setEnabledLiveData(mCameraViewModel.getViewModel(EditTaskViewModel.class).getEnableLive());
                mDetectHelper.startDetect(getLifecycle(), tabContext.detectManager, PreviewRealTimeDetector.class);
                mDetectHelper.setSmartFocusEnabled(true);
                mDetectHelper.setFocusLiveData(mProcess.getShootingLive());
            }
        }
        // A null result means the key is absent or not a Boolean, so the controller keeps its
        // default.
        if (getBooleanParam("key_use_permanent_cache") != null) {
            mProcess.setFileFlagValue(getBooleanParam("key_use_permanent_cache"));
        }
        if (getBooleanParam("key_use_round_corner") != null) {
            mProcess.setPreviewFlag(getBooleanParam("key_use_round_corner"));
        }
        final Map<String, Object> params1 = mViewModel.getParams();
        if (params1 != null) {
            final Object modeObj = params1.get("key_continues_mode");
            if (modeObj instanceof TakePicContinuesMode) {
                mProcess.setContinuesMode((TakePicContinuesMode) modeObj);
            }
            // Only an explicit true enables the file picker flag, and only an explicit false hides
            // the image pages. A missing key changes neither.
            if ((Boolean) params1.get("key_enable_file_picker") == Boolean.TRUE) {
                mViewModel.getViewModel(BottomMenuVModel.class).getPdfFlag().postValue(true);
            }
            if ((Boolean) params1.get("key_enable_image_picker") == Boolean.FALSE) {
                mViewModel.getViewModel(BottomMenuVModel.class).getHasPages().postValue(false);
            }
            String subTitle = (String) params1.get("key_subtitle");
            if (!TextUtils.isEmpty(subTitle)) {
                mViewModel.getViewModel(BottomMenuVModel.class).getTitle().postValue(subTitle);
            }
        }
        final BottomMenuVModel bottomMenuVModel = mCameraViewModel.getViewModel(BottomMenuVModel.class);
        // Uses setValue, unlike the postValue calls above, so it updates at once and has to run on
        // the main thread as LiveData requires.
        bottomMenuVModel.getVisibleFlag().setValue(true);
        String modelId = getDocEdgeModelId();
        // A non-empty model id turns correction on and sets the source type. key_correct_image can
        // override this next: 1 keeps it on, any other non-zero value (say 2) turns it off, and 0
        // or a missing key leaves it as is.
        if (!StringUtils2.isEmpty(modelId)) {
            mProcess.setCorrectEnabled(true).setSourceType(modelId);
        }
        if (getIntParam("key_correct_image") != 0) {
            mProcess.setCorrectEnabled(getIntParam("key_correct_image") == 1);
        }
        // getMaxPicNum returns -1 when unset. Only a positive limit is applied, so 0 and negative
        // values leave the controller's own maximum.
        if (getMaxPicNum(mViewModel) > 0) {
            mProcess.setMaxCount(getMaxPicNum(mViewModel));
        }
        mProcess.setScene(getTakePicMaxTip());
        // Observed with the tab as LifecycleOwner. A true value sets the flag and pauses
        // detection. A false value only clears the flag; detection is not restarted here.
        mViewModel.getViewModel(CameraMainViewModel.class).getDocModeEnabled().observe(this, enabled -> {
            isPopLayerShowing = Boolean.TRUE == enabled;
            if (isPopLayerShowing) {
                mDetectHelper.pauseDetect();
            }
        });
    }

    /**
     * Returns null rather than false when the key is missing or holds another type, so callers can
     * tell "not set" from false.
     */
    private Boolean getBooleanParam(String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (Boolean) surgeon.surgeon$dispatch("10", new Object[]{this, key});
        }
        final Map<String, Object> map = mViewModel.getParams();
        if (map != null) {
            final Object param = map.get(key);
            if (param instanceof Boolean) {
                return (Boolean) param;
            }
        }
        return null;
    }

    /**
     * Static so the constructor can resolve the listener from the context before the rest of the
     * setup. Returns null if the map is missing or holds no EditTaskCallback.
     */
    public static EditTaskCallback findTakePicListener(ChatContext2 chatContext) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (EditTaskCallback) surgeon.surgeon$dispatch("7", new Object[]{chatContext});
        }
        final Map<String, Object> map = chatContext.getParams();
        if (map != null) {
            final Object param = map.get("key_take_pic_listener");
            if (param instanceof EditTaskCallback) {
                return (EditTaskCallback) param;
            }
        }
        return null;
    }

    @Override
    public boolean isCameraReady() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (Boolean) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        // With multiple photos taken, this shows the exit confirmation dialog and returns true.
        // Otherwise it finishes through the listener, when one is set, and returns false.
        if (mProcess.hasMultiPhotos()) {
            ISurgeon surgeon1 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon1, "16")) {
                surgeon1.surgeon$dispatch("16", new Object[]{this});
            } else {
                final ProDialog2 dialog2 = new ProDialog2(AppContextHolder.getAppContext(), false, false);
                dialog2.setTitleText(ResourceUtil.getString(R.string.camera_multi_take_exit_dialog_title));
                dialog2.setContentText(ResourceUtil.getString(R.string.camera_multi_take_exit_dialog_detail));
                dialog2.setDialogType(1);
                dialog2.setButtonTexts(ResourceUtil.getString(R.string.camera_multi_take_dialog_confirm), ResourceUtil.getString(R.string.camera_multi_take_dialog_cancel));
                dialog2.setOnClickListener(new ExitDialogClickListener(this));
                dialog2.show();
            }
            return true;
        } else {
            if (mListener != null) {
                mListener.finish();
            }
            return false;
        }
    }

    /**
     * Turns off switching on the main window manager, if there is one.
     */
    public void hideMainWindow() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this});
            return;
        }
        if (mMainWindowManager != null) {
            mMainWindowManager.setSwitchEnabled(false);
        }
    }

    // Handles the exit confirmation dialog's buttons
    public static boolean onPromptDialogClick(MultiTakeTab tab, ProDialog3 dialog2, int which, Object extra) {
        // Only the yes button finishes the listener and hides the main window. The result is false
        // for every button.
        if (which == ProDialog3.ID_BUTTON_YES) {
            if (tab.mListener != null) {
                tab.mListener.finish();
            }
            tab.hideMainWindow();
        }
        return false;
    }

    /**
     * Returns 0 for a missing map, missing key or non-Integer value, so 0 cannot be told apart
     * from "not set".
     */
    public int getIntParam(String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (Integer) surgeon.surgeon$dispatch("11", new Object[]{this, key});
        }
        final Map<String, Object> map = mViewModel.getParams();
        if (map != null) {
            final Object param = map.get(key);
            if (param instanceof Integer) {
                return (Integer) param;
            }
        }
        return 0;
    }

    /**
     * -1 marks "no limit given"; any Integer, including 0 or a negative one, is returned as
     * stored.
     */
    private int getMaxPicNum(ChatContext2 chatContext) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (Integer) surgeon.surgeon$dispatch("8", new Object[]{this, chatContext});
        }
        final Map<String, Object> map = chatContext.getParams();
        if (map != null) {
            final Object param = map.get("key_take_pic_max_num");
            if (param instanceof Integer) {
                return (Integer) param;
            }
        }
        return -1;
    }

    @Override
    public boolean isAvailable() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return (Boolean) surgeon.surgeon$dispatch("17", new Object[]{this});
        }
        // True only when no shot is in progress, the controller has no dialog open and the
        // doc-mode pop layer is hidden.
        return mProcess.getShootingLive().getValue() != Boolean.TRUE && !mProcess.isDialogShowing() && !isPopLayerShowing;
    }

    @Override
    public void refresh() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon.surgeon$dispatch("18", new Object[]{this});
            return;
        }
        // 拍照逻辑
        mProcess.onShootPressed();
    }

    @Override
    public EffectView createEffect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (EffectView) surgeon.surgeon$dispatch("12", new Object[]{this});
        }
        // Without a crop overlay the tab uses a GridTipsEffect with an empty string argument. With
        // one, it uses a TakeMoreContentEffect bound to that overlay.
        StudyCameraWindowConfig config = mWindowConfig;
        CropOverlay cameraEffectView = config.getCameraEffectView();
        AbsFrameTabEffect frameTabEffect;
        if (cameraEffectView == null) {
            frameTabEffect = new GridTipsEffect(AppContextHolder.getAppContext(), "", mViewModel);
        } else {
            frameTabEffect = new TakeMoreContentEffect(AppContextHolder.getAppContext(), mViewModel);
            ((TakeMoreContentEffect) frameTabEffect).setCropOverlay(cameraEffectView);
        }
        // Receives null when the detector was unsupported in the constructor.
        frameTabEffect.bindDetector(mQSCustomRender);
        // Removing before adding keeps the tab registered once on this lifecycle. A new
        // registration is brought up to the lifecycle's current state, so onResume and
        // onTabDestroy follow the effect view.
        frameTabEffect.getLifecycle().removeObserver(MultiTakeTab.this);
        frameTabEffect.getLifecycle().addObserver(MultiTakeTab.this);
        frameTabEffect.bindToastViewModel(mToastVModel);
        // The effect is passed in two roles, and the overlay, possibly null, is held only weakly.
        mProcess.attachInternal(AppContextHolder.getAppContext(), frameTabEffect, frameTabEffect, new WeakReference<>(cameraEffectView));
        return frameTabEffect;
    }

    @Override
    public void onActive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // The super call runs before the one-time init so the base activation happens first.
        super.onActive();
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "4")) {
            surgeon1.surgeon$dispatch("4", new Object[]{this});
        } else if (!mInited) {
            mInited = true;
            mProcess.init(null, mListener);
        }
        // Auto-rotate is reapplied from the window config on every activation, not only the first.
        mCameraViewModel.getViewModel(BottomMenuPresenter.class).getRotateConfig().setAutoRotate(mWindowConfig.isAutoRotate());
    }

    @Override
    public void onInactive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        super.onInactive();
        // Posting null clears any pending toast while the tab is inactive.
        mToastVModel.getToastData().postValue(null);
        mDetectHelper.pauseDetect();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        // Runs on each ON_RESUME of an observed lifecycle so the controller's photo list is
        // re-synced.
        mProcess.syncPhotoList();
    }

    /**
     * Releases the controller when an observed lifecycle is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onTabDestroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this});
            return;
        }
        mProcess.destroy();
    }

    /**
     * Null when the param is missing or not a String; the value is passed to the controller's
     * setScene as is.
     */
    private String getTakePicMaxTip() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (String) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        String maxTip = null;
        final Map<String, Object> params = mViewModel.getParams();
        if (params != null) {
            final Object takeTip = params.get("key_take_pic_reach_max_toast");
            if (takeTip instanceof String) {
                maxTip = (String) takeTip;
            }
        }
        return maxTip;
    }

    private String getDocEdgeModelId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (String) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        // Reads the params map up to three times; only a String value under the key is returned,
        // otherwise null.
        if (mViewModel.getParams() != null && mViewModel.getParams().get("key_doc_edge_model_id") instanceof String) {
            return (String) mViewModel.getParams().get("key_doc_edge_model_id");
        }
        return null;
    }

}
