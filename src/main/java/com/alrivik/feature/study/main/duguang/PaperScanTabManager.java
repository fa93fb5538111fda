/*
 * Single-shot paper scan tab, since isMultiMode returns false. createEffect builds the paper
 * scanning effect with the line-draw tip, binds it to the quad renderer and the toast model, and
 * registers this manager as an observer of the effect's lifecycle. The tips dialog model is
 * observed with the effect as lifecycle owner, so those tips stop when the effect is destroyed.
 * resetCaptureState creates the edit result controller only when none exists.
 */
package com.alrivik.feature.study.main.duguang;

import androidx.annotation.NonNull;

import tabconfig.TabLayoutConfigBuilder;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.EditResultController;
import com.alrivik.feature.study.edit.FilterSession;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.result.domain.EditResultConfig;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.effect.PaperScanningEffect;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.ui.resource.ResourceUtil;

public class PaperScanTabManager extends BasePaperScanTabManager {
    public PaperScanTabManager(CameraTabContext tabContext, CameraSubTabID subTabId, PaperScanConfig config) {
        super(tabContext, subTabId, config);
    }

    @Override
    protected boolean isMultiMode() {
        return false;
    }

    @Override
    public EffectView createEffect() {
        AbsFrameTabEffect effect = new PaperScanningEffect(mCameraViewModel.getContext(), ResourceUtil.getString(R.string.sk_line_draw_effect_tip), mToastVModel, mCameraViewModel);
        effect.bindDetector(mQuadRender);
        // Adds this manager as an observer of the effect's lifecycle.
        effect.getLifecycle().addObserver(this);
        effect.bindToastViewModel(mToastVModel);
        mTipsDialogVModel.getTipsDialogModel().observe(effect, new CameraTipsObserver(this));
        return effect;
    }

    @NonNull
    @Override
    public TabLayoutConfigBuilder getLayoutConfig() {
        // The layout shows the title and hides the divider.
        return new TabLayoutConfigBuilder().setShowTitle(true).setShowDivider(false);
    }

    @Override
    protected void resetCaptureState() {
        // Later calls keep the existing controller and its state; it is built from a filter
        // session and config both keyed by the unique tab id.
        if (mPaperTaskManager == null) {
            FilterSession filterSession = new FilterSession(mCameraSubTabId.getUniqueTabId(), -1);
            CyleRioContext cyleRioContext = new CyleRioContext(new EditResultConfig(mCameraSubTabId.getUniqueTabId(), filterSession));
            mPaperTaskManager = new EditResultController(cyleRioContext);
        }
    }
}
