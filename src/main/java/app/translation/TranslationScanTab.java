/*
 * Camera tab that scans paper pages and translates them between a chosen source and target
 * language. The chosen languages live in a LangModel, and each change is pushed to the
 * EditResultController as TranslateArgs. resetCaptureState creates that controller on first need,
 * using the current language pair. Most methods can be taken over by surgeon$dispatch when the
 * hook supports their id.
 */
package app.translation;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.audio.utils.XunfeiHelper;
import com.alrivik.feature.study.edit.EditResultController;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.FilterSession;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.EditResultConfig;
import com.alrivik.feature.study.edit.view.tab.ToolTabItemEnum;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.camera.base.ErrorHandler;
import com.alrivik.feature.study.main.detector.render.QSCustomRenderFactory;
import com.alrivik.feature.study.main.duguang.BasePaperScanTabManager;
import com.alrivik.feature.study.main.duguang.PaperScanConfig;
import com.alrivik.feature.study.main.duguang.PaperScanTab;
import com.alrivik.feature.study.main.duguang.TipsDialogObserver;
import com.alrivik.feature.study.main.effect.ScanTranslateEffect;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.translation.lang.LangModel;
import com.alrivik.feature.study.main.translation.lang.LanguagePairBinder;
import appcontext.AppContextHolder;
import tabconfig.TabBottomConfig;
import tabconfig.TabLayoutConfigBuilder;
import tabconfig.TabTopConfig;
import com.alrivik.ui.resource.ResourceUtil;

public class TranslationScanTab extends BasePaperScanTabManager {
    private static transient ISurgeon $surgeonFlag;

    private LangModel translationViewModel;

    public TranslationScanTab(CameraTabContext tabContext) {
        // The scan config turns off the filter step, and the tab allows up to 30 images under its
        // unique tab id.
        super(tabContext, CameraSubTabID.STUDY_TRANSLATION, new PaperScanConfig().setEnableFilter(false));
        mPaperScanningVModel.putMaxImageCount(CameraSubTabID.STUDY_TRANSLATION.getUniqueTabId(), 30);

        // Created before the hook check, so translationViewModel is non-null even when the
        // constructor body is dispatched; the observers below are registered only on the normal
        // path.
        translationViewModel = new LangModel();
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
        } else {
            // A change to either language resubmits both current values, because
            // submitTranslationTask reads source and target together.
            translationViewModel.getSourceLanguage().observe(this, lang -> submitTranslationTask());
            translationViewModel.getTargetLanguage().observe(this, lang -> submitTranslationTask());
        }
    }

    private void submitTranslationTask() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        // A language change made before resetCaptureState has built the controller is dropped
        // here; resetCaptureState reads the current pair when it builds the controller.
        EditResultController paperTaskManager = mPaperTaskManager;
        if (paperTaskManager != null) {
            TranslateArgs startAction = new TranslateArgs(translationViewModel.getSourceLanguage().getValue(), translationViewModel.getTargetLanguage().getValue(), false);
            paperTaskManager.setFilterOption(startAction);
        }
    }

    @Override
    public boolean isAvailable() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return ((Boolean) surgeon.surgeon$dispatch("7", new Object[]{this})).booleanValue();
        }
        // Returns false unless the hook supplies another answer.
        return false;
    }

    @Override
    public EffectView createEffect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (EffectView) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // A new effect is built on every call, but the quad renderer below is created only once
        // and reused by later effects.
        AbsFrameTabEffect effect = new ScanTranslateEffect(mCameraViewModel.getContext(), translationViewModel, ResourceUtil.getString(R.string.NewTranslationEffect_551920a0), mToastVModel, mCameraViewModel);
        new LanguagePairBinder(translationViewModel, translationViewModel.getSourceLanguage().getValue(), translationViewModel.getTargetLanguage().getValue());
        if (mQuadRender == null) {
            // cameraSession must be an ErrorHandler for this cast to succeed; its preview view is
            // passed to the renderer factory.
            mQuadRender = QSCustomRenderFactory.create(AppContextHolder.getContext(), ((ErrorHandler) mCameraTabData.cameraSession).getPreviewView());
        }
        effect.bindDetector(mQuadRender);
        // The tab observes the effect's lifecycle, and the tips dialog observer is bound to that
        // same lifecycle.
        effect.getLifecycle().addObserver(this);
        effect.bindToastViewModel(mToastVModel);
        mTipsDialogVModel.getTipsDialogModel().observe(effect, new TipsDialogObserver(this));
        return effect;
    }

    @NonNull
    @Override
    public TabTopConfig getTopConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (TabTopConfig) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return new TabTopConfig().setVisible(true);
    }

    @NonNull
    @Override
    public TabBottomConfig getBottomConfig() {
        return new TabBottomConfig().setVisible(true);
    }

    @NonNull
    @Override
    public TabLayoutConfigBuilder getLayoutConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (TabLayoutConfigBuilder) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        // The layout config sets both the status bar and the bottom bar to hidden.
        return new TabLayoutConfigBuilder().setStatusBarVisible(false).setBottomBarVisible(false);
    }

    @Override
    protected void resetCaptureState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        // The controller is built only once; later resets keep it, and its TranslateArgs then
        // change only through submitTranslationTask.
        if (mPaperTaskManager == null) {

            FilterSession filterSession = new FilterSession(mCameraSubTabId.getUniqueTabId(), 32);
            PaperScanTab.applyPrivacyGuard(filterSession);

            CyleRioContext cyleRioContext = new CyleRioContext(new EditResultConfig(mCameraSubTabId.getUniqueTabId(), filterSession));
            TranslateArgs startAction = new TranslateArgs(translationViewModel.getSourceLanguage().getValue(), translationViewModel.getTargetLanguage().getValue(), false);
            cyleRioContext.setResultData(startAction);
            // The result screen runs in translate mode with export on, and with the toolbar, OCR
            // and auto crop turned off.
            cyleRioContext.setExportEnabled(true);
            cyleRioContext.setToolbarVisible(false);
            cyleRioContext.setOcrEnabled(false);
            cyleRioContext.setAutoCrop(false);
            cyleRioContext.setMode(CyleRioContext.Mode.TRANSLATE);
            cyleRioContext.setToolTab(ToolTabItemEnum.ITEM_TRANSLATE);
            mPaperTaskManager = new EditResultController(cyleRioContext);
            mPaperTaskManager.setAutoCorrect(true);
            mPaperTaskManager.setCorrectionEnabled(false);
        }
    }

    @Override
    public void onActive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        // The base activation runs first; then the XunfeiHelper singleton loads its library with a
        // null argument and preloads its default resources. This happens each time the tab becomes
        // active.
        super.onActive();
        XunfeiHelper.getInstance().loadLib(null);
        XunfeiHelper.getInstance().preloadXunfeiDefaultRes();
    }
}
