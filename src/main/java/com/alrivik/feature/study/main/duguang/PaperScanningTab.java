/*
 * Paper-scanning camera tab built on BasePaperScanTabManager. It reports itself unavailable by
 * default and creates a PaperScanningEffect bound to a quad renderer over the camera preview. It
 * wires sample-tip models through TabTipsDialogObserver. The bottom menu follows the
 * hideBottomMenuEntry launch param and the header is hidden. resetCaptureState builds the edit
 * pipeline (filter session, edit context, CyleRioController2, ScanSession and export holder) only
 * when no task manager exists. Each method first defers to surgeon$dispatch when the static
 * surgeon supports its key.
 */
package com.alrivik.feature.study.main.duguang;

import androidx.annotation.NonNull;

import tabconfig.BottomMenuConfig;
import tabconfig.TabLayoutConfigBuilder;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.FilterSession;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.result.EditResultManager;
import com.alrivik.feature.study.edit.result.domain.EditResultConfig;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.camera.base.ErrorHandler;
import com.alrivik.feature.study.main.detector.render.QSCustomRenderFactory;
import com.alrivik.feature.study.main.effect.PaperScanningEffect;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.ui.resource.ResourceUtil;

import appcontext.AppContextHolder;

import app.study.edit.CyleRioController2;
import app.study.edit.StudyEditHolder;

import java.util.Map;

import scansession.ScanSession;

public class PaperScanningTab extends BasePaperScanTabManager {
    private static transient ISurgeon $surgeonFlag;

    public PaperScanningTab(CameraTabContext tabContext, CameraSubTabID subTabId, PaperScanConfig config) {
        super(tabContext, subTabId, config);
    }

    @Override
    public boolean isAvailable() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Boolean) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        // Default is false, so without a dispatched result this tab reports itself unavailable.
        return false;
    }

    @Override
    public EffectView createEffect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (EffectView) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // The title comes from getTabTitle, so a subclass override or a dispatched title changes
        // the effect's label.
        AbsFrameTabEffect effect = new PaperScanningEffect(mCameraViewModel.getContext(), getTabTitle(), mToastVModel, mCameraViewModel);
        // The renderer is cached in mQuadRender, so later createEffect calls reuse it instead of
        // creating another over the preview.
        if (mQuadRender == null) {
            // The cast requires mCameraTabData.cameraSession to be an ErrorHandler; any other type throws
            // ClassCastException.
            mQuadRender = QSCustomRenderFactory.create(AppContextHolder.getContext(),
                    ((ErrorHandler) mCameraTabData.cameraSession).getPreviewView());
        }
        effect.bindDetector(mQuadRender);
        // The tab observes the effect's lifecycle, and the sample-tips subscription below uses the
        // effect as owner, so it ends with the effect.
        effect.getLifecycle().addObserver(this);
        effect.bindToastViewModel(mToastVModel);
        mTipsDialogVModel.getSampleTipsModel().observe(effect, new TabTipsDialogObserver(this));
        return effect;
    }

    @NonNull
    @Override
    public BottomMenuConfig getBottomMenuConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (BottomMenuConfig) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        // Tri-state: null means the view model, its params or the hideBottomMenuEntry key is
        // missing. Otherwise only the exact string "1" hides items: "1" hides share, save, delete,
        // rename and collect, while "0" or "true" shows all five.
        Boolean hideMenu = null;
        if (mCameraViewModel != null) {
            Map<String, Object> params = mCameraViewModel.getParams();
            if (params != null) {
                Object da = params.get("hideBottomMenuEntry");
                if (da != null) {
                    hideMenu = "1".equals(da.toString());
                }
            }
        }
        BottomMenuConfig config;
        if (hideMenu == null) {
            // Only share and save are set here; delete, rename and collect keep whatever
            // BottomMenuConfig defaults to.
            config = new BottomMenuConfig().setShowShare(true).setShowSave(true);
        } else {
            config = new BottomMenuConfig()
                    .setShowShare(!hideMenu)
                    .setShowSave(!hideMenu)
                    .setShowDelete(!hideMenu)
                    .setShowRename(!hideMenu)
                    .setShowCollect(!hideMenu);
        }
        return config;
    }

    @NonNull
    @Override
    public TabLayoutConfigBuilder getLayoutConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (TabLayoutConfigBuilder) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        // Starts from the base class layout and changes only the header, turning it off.
        TabLayoutConfigBuilder builder = super.getLayoutConfig();
        builder.setShowHeader(false);
        return builder;
    }

    @Override
    protected void resetCaptureState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        // Runs only while no task manager exists, so repeated calls after each capture keep the
        // existing controller and its session.
        if (mPaperTaskManager == null) {
            // Every object built here is keyed by the same unique sub-tab id.
            FilterSession filterSession = new FilterSession(mCameraSubTabId.getUniqueTabId(), -1);
            PaperScanTab.applyPrivacyGuard(filterSession);
            CyleRioContext editContext = new CyleRioContext(new EditResultConfig(mCameraSubTabId.getUniqueTabId(), filterSession));
            CyleRioController2 cyleRioController2 =
                    new CyleRioController2(editContext, mCameraSubTabId.getUniqueTabId());
            // One ScanSession serves as the controller's task listener and as the edit context's
            // page controller, so task events and paging go to the same object.
            ScanSession session = new ScanSession();
            cyleRioController2.setTaskListener(session);
            StudyEditHolder task = new StudyEditHolder();
            // The export holder targets the controller's model and is attached to the edit context
            // through setExportTask below.
            task.setTarget(cyleRioController2.getModel());
            editContext.setOcrEnabled(isEditResultEnabled());
            editContext.setPageController(session);
            editContext.setFormatType(getDefaultFormatType()).setExportTask(task);
            // Stored before activation so later calls skip this block; ScanResultCallback calls
            // resetCaptureState before it reads mPaperTaskManager's context.
            mPaperTaskManager = cyleRioController2;
            cyleRioController2.setActive(true);
        }
    }

    protected int getDefaultFormatType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (Integer) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        // Default format type passed to setFormatType in resetCaptureState; subclasses override
        // this method to change it.
        return 1;
    }

    protected boolean isEditResultEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (Boolean) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        // Controls whether OCR is enabled on the edit context built in resetCaptureState.
        return EditResultManager.isEnabled();
    }

    protected String getTabTitle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return ResourceUtil.getString(R.string.PictureWordTabManager_056be71d);
    }
}
