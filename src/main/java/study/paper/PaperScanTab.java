/*
 * Sets up the paper-scanning camera tab and the edit screen that follows a capture. Three static
 * configs describe the scan, default and remove-answer variants. createEditContext picks one of
 * them by tab id, and buildEditContext turns it into an edit context. resetCaptureState uses that
 * same builder to create the edit result controller once. createEffect builds the preview effect,
 * binds a shared quad renderer to it and wires the tips dialog observer.
 */
package study.paper;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import appenv.AppEnvironment;

import tabconfig.TabCameraConfig;
import tabconfig.TabLayoutConfigBuilder;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.EditResultController;
import com.alrivik.feature.study.edit.FilterSession;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioToolbarCmsModel;
import com.alrivik.feature.study.edit.result.domain.EditResultConfig;
import com.alrivik.feature.study.edit.view.tab.ToolTabItemEnum;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.camera.base.ErrorHandler;
import com.alrivik.feature.study.main.detector.render.QSCustomRenderFactory;
import com.alrivik.feature.study.main.duguang.BasePaperScanTabManager;
import com.alrivik.feature.study.main.duguang.PaperScanConfig;
import com.alrivik.feature.study.main.effect.PaperScanningEffect;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.LinkedHashSet;
import java.util.Set;

public class PaperScanTab extends BasePaperScanTabManager {
   /**
    * Scan variant: scanning is on, filtering is off and the options flag is on. Realtime is left
    * at the config's own default.
    */
   public static PaperScanConfig scanConfig = new PaperScanConfig()
      .setSceneName(ResourceUtil.getString(R.string.TestPaperScanTabManager_de4fa439))
      .setOptions(new PaperScanConfig.PaperScanOptions().setFlag(true))
      .setEnableFilter(false)
      .setEnableScan(true);
   public static PaperScanConfig defaultConfig = new PaperScanConfig()
      .setOptions(new PaperScanConfig.PaperScanOptions().setFlag(false))
      .setEnableScan(false)
      .setEnableFilter(false)
      .setSceneName(ResourceUtil.getString(R.string.TestPaperScanTabManager_36289b81));
   /**
    * This is the only config that turns realtime on, which buildEditContext maps to the remove
    * tool tab and to multi mode.
    */
   public static PaperScanConfig removeAnswerConfig = new PaperScanConfig()
      .setOptions(new PaperScanConfig.PaperScanOptions().setFlag(true))
      .setEnableScan(true)
      .setEnableRealtime(true)
      .setEnableFilter(false)
      .setSceneName(ResourceUtil.getString(R.string.TestPaperScanTabManager_remove_answer));

   public PaperScanTab(CameraTabContext context, PaperScanConfig config) {
      super(context, context.subTabId, config);
   }

   /**
    * The id must match exactly. Any other id, null included, falls back to defaultConfig, and
    * TextUtils.equals accepts null without throwing.
    */
   public static CyleRioContext createEditContext(String tabId) {
      if (TextUtils.equals(tabId, "test_paper_scan")) {
         return buildEditContext(tabId, scanConfig);
      } else {
         return TextUtils.equals(tabId, "remove_answer")
            ? buildEditContext(tabId, removeAnswerConfig)
            : buildEditContext(tabId, defaultConfig);
      }
   }

   /**
    * Each call builds a fresh context with a new session, toolbar model and tool set. With
    * removeAnswerConfig, realtime true gives ITEM_REMOVE and turns multi on, and scan true turns
    * translate on. With scanConfig the tool tab is ITEM_PAPER and translate is on. With
    * defaultConfig the tool tab is ITEM_PAPER and both translate and multi are off.
    */
   public static CyleRioContext buildEditContext(String tabId, PaperScanConfig config) {
      FilterSession session = new FilterSession(tabId, -1);
      CyleRioToolbarCmsModel cmsModel = new CyleRioToolbarCmsModel(tabId);
      session.setToolbarItems(cmsModel.getToolbarItems());
      // tool 32 is left out of this tab's tool set
      LinkedHashSet<Integer> toolSet = new LinkedHashSet<>(CyleRioContext.defaultToolSet);
      toolSet.remove(32);
      CyleRioContext context = new CyleRioContext(new EditResultConfig(tabId, session));
      context.setMode(CyleRioContext.Mode.TOPIC)
         .setToolTab(config.isEnableRealtime() ? ToolTabItemEnum.ITEM_REMOVE : ToolTabItemEnum.ITEM_PAPER)
         .setSaveEnabled(false)
         .setEraseEnabled(true)
         .setToolbarVisible(false)
         .setCompressEnabled(true)
         .setExportEnabled(true)
         .setShowBanner(true)
         .setTranslateEnabled(config.isEnableScan())
         .setMultiEnabled(config.isEnableRealtime())
         .setAutoSaveEnabled(false)
         .setLegacyGuideShown(false)
         .setCorrectTipShown(false)
         .setSelectedTools(toolSet);
      // Only the exact id test_paper_scan sets this flag.
      context.getEditorHolder().setTestPaperScan(TextUtils.equals(tabId, "test_paper_scan"));
      // This is read right after the session is created, so it reflects the type the session
      // starts with; the flag is set only when that type equals 8.
      context.getEditorHolder().setPaperFilterSelected(session.getCurrentType() == 8);
      return context;
   }

   public static boolean isPaperScanTab(String uniqueTabId) {
      return CameraSubTabID.TEST_PAPER_SCAN.getUniqueTabId().equals(uniqueTabId)
         || CameraSubTabID.TEST_PAPER_BEAUTY.getUniqueTabId().equals(uniqueTabId)
         || CameraSubTabID.TEST_PAPER_REMOVER_ANSWER.getUniqueTabId().equals(uniqueTabId);
   }

   @Override
   public boolean isAvailable() {
      // Always reports the tab as unavailable, whatever config it was given.
      return false;
   }

   @Override
   public EffectView createEffect() {
      // A new effect is created on every call, while the quad renderer below is created only once
      // and reused by later effects.
      AbsFrameTabEffect effect = new PaperScanningEffect(mCameraViewModel.getContext(), mTabConfig.getSceneName(), mToastVModel, mCameraViewModel);
      if (mQuadRender == null) {
         // The camera session must be an ErrorHandler here, or the cast throws ClassCastException.
         mQuadRender = QSCustomRenderFactory.createRender(AppEnvironment.getContext(), ((ErrorHandler) mCameraTabData.cameraSession).getPreviewView());
      }

      effect.bindDetector(mQuadRender);
      effect.getLifecycle().addObserver(this);
      effect.bindToastViewModel(mToastVModel);
      // The effect is the lifecycle owner, so tips dialog updates stop reaching the observer once
      // the effect is destroyed.
      this.mTipsDialogVModel.getTipsDialogModel().observe(effect, new TipsDialogObserver(this));
      return effect;
   }

   @NonNull
   @Override
   public TabCameraConfig getCameraConfig() {
      return new TabCameraConfig().setShowAlbum(true).setShowFlash(true);
   }

   @NonNull
   @Override
   public TabLayoutConfigBuilder getLayoutConfig() {
      return new TabLayoutConfigBuilder().setShowBottomBar(true).setShowTopBar(false);
   }

   @Override
   protected void resetCaptureState() {
      // Creates the controller only on the first call, from this tab's own id and config. Later
      // resets keep the same controller.
      if (mPaperTaskManager == null) {
         CyleRioContext context = PaperScanTab.buildEditContext(this.mCameraSubTabId.getUniqueTabId(), this.mTabConfig);
         this.mPaperTaskManager = new EditResultController(context);
      }
   }
}
