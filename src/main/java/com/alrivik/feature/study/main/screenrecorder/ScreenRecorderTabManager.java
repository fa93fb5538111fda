/*
 * Sets up the screen-recorder camera tab on top of BasePaperScanTabManager. The constructor passes
 * a scan config that classifies frames for QR codes and question search, and that detects screen
 * edges with EdgeZoomDetector. The tab host then asks the manager for camera options, the top-bar
 * layout and an effect view; createEffect wires a PaperScanningEffect to a shared quad render, to
 * the lifecycle and to the tips-dialog LiveData. resetCaptureState lazily creates the
 * EditResultController used for captures. Static helpers read feature switches, and a local
 * SettingFlags value takes precedence over the CMSService parameter.
 */
package com.alrivik.feature.study.main.screenrecorder;

import geometry.AudioBinderInterface;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import tabconfig.TabCameraConfig;
import tabconfig.TabLayoutConfigBuilder;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.EditResultController;
import com.alrivik.feature.study.edit.FilterSession;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.result.domain.EditResultConfig;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.base.CameraPresenter;
import com.alrivik.feature.study.main.camera.base.ErrorHandler;
import com.alrivik.feature.study.main.detector.EdgePointsListener;
import com.alrivik.feature.study.main.detector.EdgeZoomDetector;
import com.alrivik.feature.study.main.detector.render.QSCustomRenderFactory;
import com.alrivik.feature.study.main.duguang.BasePaperScanTabManager;
import com.alrivik.feature.study.main.duguang.PaperScanConfig;
import com.alrivik.feature.study.main.duguang.PaperScanTab;
import com.alrivik.feature.study.main.effect.PaperScanningEffect;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;

import app.camera.viewmodel.ChatContext2;

import appcontext.AppContextHolder;

public class ScreenRecorderTabManager extends BasePaperScanTabManager {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Receives detected edge points and forwards them, as a point array, to the camera session's
     * setFacePoints.
     */
    private final EdgePointsListener iRealtimeEdgePointsCallBack;
    private boolean mInited;
    private final ChatContext2 mViewModel;
    private final StudyCameraWindowConfig mConfig;
    /**
     * Built once in the constructor with the top bar enabled; getLayoutConfig returns this same
     * instance on every call, so any change a caller makes to it persists.
     */
    private final TabLayoutConfigBuilder mTopBarConfig;

    /**
     * Values that getZoomUXType may return; they are strings because they are read directly from
     * SettingFlags or CMSService.
     */
    public @interface ScreenZoomUXType {
        public static final String FIX_BAR = "1";
        public static final String HIDE_BAR = "0";
    }

    public @interface ScreenAutoZoomType {
        public static final String CLIENT = "1";
        public static final String WALLE = "0";
    }

    public static boolean isRealtimeSwitchOn() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return ((Boolean) surgeon.surgeon$dispatch("1", new Object[0])).booleanValue();
        }
        // Defaults to "1" when the parameter is absent, and the comparison ignores case, so only a
        // value other than "1" (for example "0") turns the switch off.
        return "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("screen_rec_realtime_switch", "1"));
    }

    // A local setting overrides the remote config; falls back to CLIENT.
    @ScreenAutoZoomType
    @NonNull
    public static String getAutoZoomType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[0]);
        }
        // TextUtils.isEmpty treats null and "" alike, so an empty local value counts as unset; for
        // example, local "" with remote "0" returns "0".
        String k2 = SettingFlags.getString("cd_screen_auto_zoom_type", null);
        if (!TextUtils.isEmpty(k2)) {
            return k2;
        }
        String paramConfig = CMSService.getInstance().getParamConfig("cd_screen_auto_zoom_type", null);
        // The remote default is null here, so a missing parameter also lands on CLIENT; any
        // non-empty string, even one outside the two constants, is returned unchanged.
        return TextUtils.isEmpty(paramConfig) ? ScreenAutoZoomType.CLIENT : paramConfig;
    }

    // A local setting overrides the remote config; falls back to FIX_BAR.
    @ScreenZoomUXType
    @NonNull
    public static String getZoomUXType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[0]);
        }
        String k = SettingFlags.getString("cd_screen_zoom_ux_type", null);
        if (!TextUtils.isEmpty(k)) {
            return k;
        }
        // The remote lookup already defaults to FIX_BAR, but the isEmpty check still catches a
        // parameter that exists with an empty value.
        String paramConfig = CMSService.getInstance().getParamConfig("cd_screen_zoom_ux_type", ScreenZoomUXType.FIX_BAR);
        return TextUtils.isEmpty(paramConfig) ? ScreenZoomUXType.FIX_BAR : paramConfig;
    }

    /**
     * Static so it can be called in the super(...) argument, where Java allows no instance method
     * calls; a fresh config is built on each call.
     */
    private static PaperScanConfig createScanConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (PaperScanConfig) surgeon.surgeon$dispatch("5", new Object[0]);
        }
        PaperScanConfig paperScanConfig = new PaperScanConfig();
        PaperScanConfig.ClassifyConfig classifyConfig = new PaperScanConfig.ClassifyConfig();
        // Two classify labels are requested: QR-code presence and whether a question search is
        // needed.
        classifyConfig.getLabels().add("has_qr_code");
        classifyConfig.getLabels().add("need_search_question");
        paperScanConfig.setClassifyConfig(classifyConfig);
        PaperScanConfig.DetectorConfig detectorConfig = new PaperScanConfig.DetectorConfig();
        // Edge detection runs EdgeZoomDetector with the single mode id screen_detect.
        detectorConfig.setDetectorClass(EdgeZoomDetector.class);
        detectorConfig.getModeIds().add("screen_detect");
        paperScanConfig.setDetectorConfig(detectorConfig);
        return paperScanConfig;
    }

    public ScreenRecorderTabManager(CameraTabContext cameraTabContext) {
        super(cameraTabContext, CameraSubTabID.SCREEN_RECORDER, createScanConfig());
        this.mInited = false;
        // The lambda reads mCameraTabData when it fires, not when it is built, so the cast to
        // CameraPresenter must hold for whatever session is current at that time.
        this.iRealtimeEdgePointsCallBack = list -> ((CameraPresenter) this.mCameraTabData.cameraSession).setFacePoints(AudioBinderInterface.toPointArray(list));
        this.mTopBarConfig = new TabLayoutConfigBuilder().setTopBarEnabled(true);
        this.mViewModel = cameraTabContext.viewModelStore;
        this.mConfig = this.mViewModel.getWindowConfig();
    }

    @Override
    protected void resetCaptureState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        // Creates the controller only on first use; later calls leave an existing controller
        // untouched.
        if (this.mPaperTaskManager == null) {
            // The session is keyed by this tab's unique id with -1 as its second argument, and
            // applyPrivacyGuard runs on it before it is wrapped into the edit context.
            FilterSession filterSession = new FilterSession(this.mCameraSubTabId.getUniqueTabId(), -1);
            PaperScanTab.applyPrivacyGuard(filterSession);
            CyleRioContext cyleRioContext = new CyleRioContext(new EditResultConfig(this.mCameraSubTabId.getUniqueTabId(), filterSession));
            this.mPaperTaskManager = new EditResultController(cyleRioContext);
            this.mPaperTaskManager.setCorrectionEnabled(false);
        }
    }

    @Override
    @NonNull
    public TabCameraConfig getCameraConfig() {
        ISurgeon surgeon = $surgeonFlag;
        // Builds a new TabCameraConfig on each call, with zoom, focus and flash all enabled.
        return InstrumentAPI.support(surgeon, "7") ? (TabCameraConfig) surgeon.surgeon$dispatch("7", new Object[]{this}) : new TabCameraConfig().setZoomEnabled(true).setFocusEnabled(true).setFlashEnabled(true);
    }

    @Override
    public EffectView createEffect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (EffectView) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        // A new effect is made on each call, but the quad render is shared: it is built only while
        // mQuadRender is null, from the app context and the session's preview view, and every
        // later effect binds that same render.
        AbsFrameTabEffect paperScanningEffect = new PaperScanningEffect(this.mCameraViewModel.getContext(), ResourceUtil.getString(R.string.sk_screen_rec_effect_tip), this.mToastVModel, this.mCameraViewModel);
        if (this.mQuadRender == null) {
            this.mQuadRender = QSCustomRenderFactory.createRender(AppContextHolder.getAppContext(), ((ErrorHandler) this.mCameraTabData.cameraSession).getPreviewView());
        }
        paperScanningEffect.bindDetector(this.mQuadRender);
        // This manager follows the effect's lifecycle. The tips-dialog observation below also uses
        // the effect as its LifecycleOwner, so LiveData drops that observer when the effect is
        // destroyed.
        paperScanningEffect.getLifecycle().addObserver(this);
        paperScanningEffect.bindToastViewModel(this.mToastVModel);
        this.mTipsDialogVModel.getTipsDialogModel().observe(paperScanningEffect, new TipsDialogObserver(this));
        return paperScanningEffect;
    }

    @Override
    @NonNull
    public TabLayoutConfigBuilder getLayoutConfig() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "6") ? (TabLayoutConfigBuilder) surgeon.surgeon$dispatch("6", new Object[]{this}) : this.mTopBarConfig;
    }
}
