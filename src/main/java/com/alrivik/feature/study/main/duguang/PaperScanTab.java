/*
 * Paper scanning tab that builds its edit-result controller from command parameters and privacy
 * state, and builds the scanning effect with a detector quad overlay. resetCaptureState reads an
 * optional "filter_type" parameter and tries to select that filter. Two types that cannot be
 * selected become auto-rotate or smart-filter switches instead. A forced filter, or privacy
 * protection, turns correction off. createEffect reuses one quad render across effects and ties
 * the tips dialog observer to the effect's lifecycle.
 */
package com.alrivik.feature.study.main.duguang;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.EditResultController;
import com.alrivik.feature.study.edit.FilterSession;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.result.domain.EditResultConfig;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.camera.base.ErrorHandler;
import com.alrivik.feature.study.main.detector.render.QSCustomRenderFactory;
import com.alrivik.feature.study.main.effect.PaperScanningEffect;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.privacy.PrivacyManager;
import com.alrivik.ui.resource.ResourceUtil;

import appcontext.AppContextHolder;
import tabconfig.TabCameraConfig;
import tabconfig.TabCaptureConfig;

import java.util.Map;

public class PaperScanTab extends BasePaperScanTabManager {

    /**
     * Returns whether privacy protection is on. When it is on and the current filter type is not
     * enabled, the session is first switched to type 8, and the result is the same either way.
     */
    public static boolean applyPrivacyGuard(@NonNull FilterSession filterSession) {
        int filterType = filterSession.getCurrentType();
        boolean privacyProtect = PrivacyManager.getInstance().isPrivacyProtectEnabled();
        if (privacyProtect && !filterSession.isFilterEnabled(filterType)) {
            // current filter is not allowed in privacy mode, switch to the forced one
            filterSession.selectFilter(8);
            return true;
        }
        return privacyProtect;
    }

    public PaperScanTab(CameraTabContext tabContext, CameraSubTabID subTab, PaperScanConfig paperScanConfig) {
        super(tabContext, subTab, paperScanConfig);
    }

    @Override
    protected void resetCaptureState() {
        // Only the first call builds the controller, and later calls keep the existing one with
        // its flags.
        if (mPaperTaskManager == null) {
            Map<String, String> commandParams = mConfig.getExtraParams();
            FilterSession filterSession = new FilterSession(mCameraSubTabId.getUniqueTabId(), -1);
            boolean autoRotate = false;
            boolean smartFilter = false;
            boolean forceFilter = false;
            if (commandParams != null) {
                int filterType = filterSession.getTypeByName(commandParams.get("filter_type"));
                // Any supplied "filter_type" value counts as forced, whether or not its name maps
                // to a selectable type.
                forceFilter = commandParams.get("filter_type") != null;
                // When selection fails, types 1024 and 64 become flags and clear the forced state,
                // while any other failed type stays forced. For example, a name mapping to 64 that
                // cannot be selected gives autoRotate true and forceFilter false, so correction
                // stays on unless privacy protection is enabled.
                if (!filterSession.selectFilter(filterType)) {
                    if (filterType == 1024) {
                        smartFilter = true;
                        forceFilter = false;
                    } else if (filterType == 64) {
                        autoRotate = true;
                        forceFilter = false;
                    }
                }
            }
            // The OR keeps a parameter-forced filter forced even when privacy protection is off.
            forceFilter |= applyPrivacyGuard(filterSession);
            EditResultConfig editResultConfig = new EditResultConfig(mCameraSubTabId.getUniqueTabId(), filterSession);
            CyleRioContext tabContext = new CyleRioContext(editResultConfig);
            mPaperTaskManager = new EditResultController(tabContext);
            mPaperTaskManager.setAutoRotate(autoRotate);
            mPaperTaskManager.setSmartFilter(smartFilter);
            mPaperTaskManager.setCorrectionEnabled(!forceFilter);
        }
    }

    @NonNull
    @Override
    public TabCameraConfig getCameraConfig() {
        return new TabCaptureConfig().setMultiCapture(true).setShowAlbum(true);
    }

    @Override
    public EffectView createEffect() {
        AbsFrameTabEffect effect = new PaperScanningEffect(
                mCameraViewModel.getContext(),
                ResourceUtil.getString(R.string.sk_paper_scan_effect_tip),
                mToastVModel,
                mCameraViewModel
        );
        // Built once and kept in the field, so each new effect binds the same render.
        if (mQuadRender == null) {
            mQuadRender = QSCustomRenderFactory.createQuadRender(AppContextHolder.getAppContext(),
                    ((ErrorHandler) mCameraTabData.cameraSession).getPreviewView());
        }
        effect.bindDetector(mQuadRender);
        effect.getLifecycle().addObserver(this);
        effect.bindToastViewModel(mToastVModel);
        // The effect is the lifecycle owner, so this observation is tied to that effect's
        // lifecycle.
        mTipsDialogVModel.getTipsDialogModel().observe(effect, new TipsDialogObserver(this));
        return effect;
    }
}
