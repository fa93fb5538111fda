/*
 * Camera sub-tab for relic recognition, built on the paper-scan tab base. It supplies the scanning
 * effect and the camera and layout settings, and lazily creates a RelicPreprocessor set up for
 * relic recognition. Every method first asks an instrumentation hook by dispatch id and returns
 * the hook's result when that id is supported. createEffect wires the shared quad renderer, this
 * tab as a lifecycle observer and a CameraTipsObserver into the effect. resetCaptureState builds
 * the edit context once, reading the enable switch and the privacy settings.
 */
package app.relic;

import androidx.annotation.NonNull;

import tabconfig.TabCameraConfig;
import tabconfig.TabLayoutConfigBuilder;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.FilterSession;
import com.alrivik.feature.study.edit.result.domain.EditResultConfig;
import com.alrivik.feature.study.edit.view.tab.ToolTabItemEnum;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.camera.base.ErrorHandler;
import com.alrivik.feature.study.main.detector.render.QSCustomRenderFactory;
import com.alrivik.feature.study.main.duguang.BasePaperScanTabManager;
import com.alrivik.feature.study.main.duguang.PaperScanConfig;
import com.alrivik.feature.study.main.effect.PaperScanningEffect;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.paper.RelicRecognitionArgs;
import com.alrivik.feature.study.privacy.PrivacyManager;
import com.alrivik.ui.resource.ResourceUtil;

import appenv.AppEnvironment;
import cms.CmsConfig;

public class RelicRecognitionTab extends BasePaperScanTabManager  {

    private static transient ISurgeon $surgeonFlag;

    public RelicRecognitionTab(CameraTabContext cameraTabContext, CameraSubTabID cameraSubTabID,
                               PaperScanConfig paperScanConfig) {
        super(cameraTabContext, cameraSubTabID, paperScanConfig);
    }

    /**
     * Privacy mode defaults to on: the CMS int must equal 1, which is also its default, so only an
     * explicit other value turns it off.
     */
    public static boolean isPrivacyModeEnabled() {
        ISurgeon iSurgeon = $surgeonFlag;

        if (InstrumentAPI.support(iSurgeon, "4")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("4", new Object[0])).booleanValue();
        }

        return CmsConfig.getInt("cms_camera_scan_document_relic_recognition_privacy_mode", 1) == 1;
    }

    /**
     * Without the hook the tab always reports itself unavailable; only dispatch id "6" can make it
     * available.
     */
    @Override
    public boolean isAvailable() {
        ISurgeon iSurgeon = $surgeonFlag;

        if (InstrumentAPI.support(iSurgeon, "6")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("6", new Object[]{this})).booleanValue();
        }

        return false;
    }

    @Override
    public EffectView createEffect() {
        ISurgeon iSurgeon = $surgeonFlag;

        if (InstrumentAPI.support(iSurgeon, "2")) {
            return (EffectView) iSurgeon.surgeon$dispatch("2", new Object[]{this});
        }

        final AbsFrameTabEffect paperScanningEffect = new PaperScanningEffect(mCameraViewModel.getContext(),
                ResourceUtil.getString(R.string.sk_relic_recognition_effect_tip), this.mToastVModel,
                mCameraViewModel);
        // The renderer is created once and reused across effects; it needs the camera session's
        // preview view, which is reached by casting the session to ErrorHandler.
        if (this.mQuadRender == null) {
            this.mQuadRender = QSCustomRenderFactory.createRender(AppEnvironment.getContext(),
                    ((ErrorHandler) this.mCameraTabData.cameraSession).getPreviewView());
        }
        paperScanningEffect.bindDetector(this.mQuadRender);
        // Registering this tab as a lifecycle observer, and observing tips with the effect as
        // owner, ties both to the effect's lifecycle.
        paperScanningEffect.getLifecycle().addObserver(this);
        paperScanningEffect.bindToastViewModel(this.mToastVModel);
        this.mTipsDialogVModel.getTipsDialogModel().observe(paperScanningEffect, new CameraTipsObserver(this));

        return paperScanningEffect;
    }

    @Override
    @NonNull
    public TabCameraConfig getCameraConfig() {
        ISurgeon iSurgeon = $surgeonFlag;

        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (TabCameraConfig) iSurgeon.surgeon$dispatch("1", new Object[]{this});
        }

        return new TabCameraConfig().setShowAlbum(true).setDetectEnabled(true);
    }

    @Override
    @NonNull
    public TabLayoutConfigBuilder getLayoutConfig() {
        ISurgeon iSurgeon = $surgeonFlag;

        if (InstrumentAPI.support(iSurgeon, "5")) {
            return (TabLayoutConfigBuilder) iSurgeon.surgeon$dispatch("5", new Object[]{this});
        }

        return new TabLayoutConfigBuilder().showTabBar(false).showHistoryEntry(false);
    }

    @Override
    protected void resetCaptureState() {
        ISurgeon iSurgeon = $surgeonFlag;

        // Unless hook id "3" takes over, the task manager is built only when absent, so repeated
        // resets keep the existing RelicPreprocessor and its context.
        if (InstrumentAPI.support(iSurgeon, "3")) {
            iSurgeon.surgeon$dispatch("3", new Object[]{this});
        } else if (this.mPaperTaskManager == null) {
            // The filter session and the edit result config are both keyed by this sub-tab's
            // unique id.
            FilterSession filterSession = new FilterSession(this.mCameraSubTabId.getUniqueTabId(), 32);
            EditResultConfig editResultConfig = new EditResultConfig(this.mCameraSubTabId.getUniqueTabId(), filterSession);
            CyleRioContext cyleRioContext = new CyleRioContext(editResultConfig);
            // Auto-scan follows the relic recognition switch, and saving is turned off for results
            // from this tab.
            cyleRioContext.setAutoScan(RelicRecognitionSwitch.isRelicRecognitionEnabled());
            cyleRioContext.setSaveEnabled(false);

            // With privacy mode on, authorization needs both the tab's privacy-mode flag and the
            // user's agreement, unless hook id "7" decides; with privacy mode off, the args always
            // carry false.
            if (isPrivacyModeEnabled()) {
                boolean privacyAuthorized;
                ISurgeon privacySurgeon = $surgeonFlag;

                if (InstrumentAPI.support(privacySurgeon, "7")) {
                    privacyAuthorized = ((Boolean) privacySurgeon.surgeon$dispatch("7", new Object[]{this}))
                            .booleanValue();
                } else {
                    privacyAuthorized = (this.mTabConfig.isPrivacyModeOn() && PrivacyManager.getInstance().isAgreed());
                }

                cyleRioContext.setRelicArgs(new RelicRecognitionArgs("hw_recog", "auto",
                        "zh", privacyAuthorized));
            } else {
                cyleRioContext.setRelicArgs(new RelicRecognitionArgs("hw_recog", "auto",
                        "zh", false));
            }

            // The context hides the toolbar and banner, disables auto crop and OCR, and selects
            // the edit tool tab.
            cyleRioContext.setToolbarVisible(false);
            cyleRioContext.setAutoCrop(false);
            cyleRioContext.setOcrEnabled(false);
            cyleRioContext.setShowBanner(false);
            cyleRioContext.setToolTab(ToolTabItemEnum.ITEM_EDIT);
            // The preprocessor stored here reports and logs each time it processes a batch of
            // results.
            this.mPaperTaskManager = new RelicPreprocessor(cyleRioContext);
            RelicLog.logInfo("source from relic_recognition camera or album");
        }
    }
}
