package com.alrivik.feature.study.edit;
import android.os.Message;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.feature.study.edit.addmore.CommonCaptureMoreHelper;
import com.alrivik.feature.study.edit.addmore.SpecialTabCaptureMoreHelper;
import com.alrivik.feature.study.edit.ai.PaperAIEditManager;
import com.alrivik.feature.study.edit.classify.PaperClassifyHandler;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.resolution.biz.ResolutionImproveParams;
import com.alrivik.feature.study.edit.resolution.biz.ResolutionImproveTracker;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.PageEditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.ResolutionImproveUpdate;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.edit.task.CorrectAnimationManager;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.edit.view.filter.FilterItem;
import com.alrivik.feature.study.edit.view.tab.ToolTabItemEnum;
import com.alrivik.feature.study.edit.webloading.WebLoadingListener;
import com.alrivik.feature.study.main.dococr.RestoreWordOcrManager;
import com.alrivik.feature.study.main.recover.CameraRecoverController;
import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.feature.study.shareexport.BaseExportHandler;
import com.alrivik.feature.study.shareexport.ExportFinishCallback;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import java.util.List;
import java.util.Map;

import paper.edit.task.ContourDetectTask;

import imageocr.ImageOcrWebManager;

import org.jetbrains.annotations.NotNull;

import pagemanage.PageEditor;
import result.control.PaperResultFacade;

import app.result2.ProcessListener;

import app.scan2.ScanState;

import secondpage.ResultData;

import app.signedit.handlers.MessageHandler;
import app.signedit.handlers.SignEditBase;

import studylifecycle.BackupActionIconClickListener;
import app.study.camera2.StudyCameraLifecycleListener;

import translate.TranslateManager;

/**
 * This class coordinates one paper edit window. It routes window, key and edit events to the view
 * model and helpers, and releases all of them when the window is destroyed.
 */
public class CyleRioWindowManager implements
    EditEventListener,
    BackupActionIconClickListener,
    WindowCallbacks,
    MessageHandler, ProcessListener, WebLoadingListener, PictureSource, CyleRioTaskHost {

    private final WindowManager2 mWindowManager;
    private final CyleRioViewModel mViewModel;
    private final CyleRioContext mEditContext;
    private final ResultLifecycleOwner mPelteZaOwner;
    private final PaperResultFacade mPagesManage;
    private final PageEditor mPageEdit;
    /**
     * This is null before a window is attached and again after the destroy state.
     */
    private CyleRioWindow mWindow;
    private BaseExportHandler<?, ?> mCurrentExportHandler;
    /**
     * Of the lazily created managers, only this one is nulled on destroy.
     */
    private ImageOcrWebManager mImageOCRWebManager;
    @Deprecated
    private final BaseExportProvider mSourceContextHelper;
    private final CameraSVIPHelper mSVIPHelper;
    private ValueCallback2<ScanState> mRemoveMarkCacheCallback;
    private ValueCallback2<SignEditBase> mSignCacheCallback;
    private final CorrectAnimationManager mCorrectAnimationManager;
    private final PaperClassifyHandler mClassifyManager;
    private final ContourDetectTask mFilterGuideManager;
    private final PaperAIEditManager mPaperAIEditManager;
    private final SpecialTabCaptureMoreHelper mSpecialTabCaptureMoreHelper;
    private final CommonCaptureMoreHelper mCommonCaptureMoreHelper;
    private RestoreWordOcrManager mRestoreWordOcrManager;
    private PaperScanTabOcrManager mScanTabOcrManager;
    private TranslateManager mTranslateManager;
    private final CyleRioConflictHandler mConflictHelper;
    private final ResolutionImproveFilterConfigHelper mResolutionImproveFilterConfigHelper;

    public void openPaperTab() {
        setA3ToA4Enabled(true, true);
        mViewModel.getToolTab().select(ToolTabItemEnum.ITEM_PAPER);
    }

    /**
     * A null event, a missing current preview or a filter type with no tab in the session makes
     * this return before any stat or edit. afterProcess receives true only on success; onFail
     * leaves it uninvoked.
     */
    public void changeFilter(final FilterSelectEvent event, String option, final ValueCallback2<Boolean> afterProcess) {
        if (event == null) {
            return;
        }
        boolean isPageManageMode = mViewModel.getPageManageMode().getValue() == Boolean.TRUE;
        PaperImagePreviewViewModel viewModel = mViewModel.getCurrentPreview();
        if (viewModel == null) return;
        FilterSession session = mViewModel.getFilterViewModel().getFilterSession();
        final int newFilterType = event.filterType;
        FilterItem newFilterTab = session.getTab(newFilterType);
        if (newFilterTab == null) return;
        // Event type 1 is reported as a selection. Any other value is reported as an apply,
        // together with whether this filter type was already applied to the page.
        if (event.eventType == 1) {
            CyleRioStat.reportFilterSelect(mEditContext.buildBaseParams(), viewModel.getPageInfo(), newFilterTab, isPageManageMode);
        } else {
            CyleRioStat.reportFilterApply(mEditContext.buildBaseParams(), viewModel.getPageInfo(), newFilterTab, viewModel.getAppliedFilterTypes().contains(newFilterType), isPageManageMode);
        }
        mEditContext.setUserOptState("change_filter", 1);
        FilterConfig filterConfig = new FilterConfig(newFilterType);
        PageEditRequest request = ((PageEditRequest.Builder) new PageEditRequest.Builder()
                .i(viewModel.getPageInfo(), true).p(filterConfig)
                .s(option).l(isPageManageMode).g(mConflictHelper)
                .f(new EditRequestCallback() {
                    @Override
                    public void onStart(@NonNull final EditUpdateRequest request) {
                        getViewModel(CyleRioWindowManager.this).getEditingState().post(null);
                    }

                    @Override
                    public void onSuccess(@NonNull final EditUpdateRequest request) {
                        CyleRioInfo pageInfo = getEditContext(CyleRioWindowManager.this).getFilterStore().getFilterInfo(newFilterType);
                        if (pageInfo != null) {
                            // isPageManageMode is captured when the request is built. In
                            // page-manage mode every container page is notified. Otherwise only
                            // the page at the current index is notified.
                            if (isPageManageMode)
                                notifyContainerPages(CyleRioWindowManager.this, pageInfo.getFilterName());
                            else
                                getContainerSubject(CyleRioWindowManager.this).onFilterChanged((Integer) getViewModel(CyleRioWindowManager.this).getCurrentIndex().getValue(), pageInfo.getFilterName());
                        }
                        if (afterProcess != null)
                            afterProcess.onReceiveValue(true);
                    }

                    @Override
                    public void onFail(boolean isAfter, EditUpdateRequest request, EditRequestCallback.ErrorReason error) {
                    }
                })).build();
        mPageEdit.applyPageEdit(request);
    }

    public void switchToWordTab() {
        switchPage("word", 1);
    }

    @Override
    public void addLifecycleListener(StudyCameraLifecycleListener listener) {
        mPelteZaOwner.addListener(listener);
    }


    public void openWatermarkRemoval() {
        openWatermarkRemovalWithHint(false, false);
    }

    @NonNull
    public com.google.common.util.concurrent.q_2<Pair<String, String>> exportResultPair(@NonNull PaperImagePreviewViewModel<PaperResultPage> page) {
        return this.createSignNameFuture(page);
    }

    /**
     * fromPaperProcess reopens the tool even when its tab is already showing. The toast is posted
     * only when the tool was actually opened, 300 ms after the tab switch.
     */
    public void openWatermarkRemovalWithHint(boolean fromPaperProcess, boolean showToast) {
        boolean isTabShowing = mViewModel.getToolStates().getWatermarkShowing().getValue() == Boolean.TRUE;
        if (fromPaperProcess || !isTabShowing) {
            toggleWatermarkRemoval(true);
            mViewModel.getToolTab().select(ToolTabItemEnum.ITEM_REMOVE);
            if (showToast)
                ThreadManager.postDelayed(2, () -> mViewModel.getToastEvent().post("去水印功能已开启"), 300);
        }
    }


    @Override
    public String getDocumentType() {
        // Compose type 2 maps to "table" and 0 to "scan_document"; every other value maps to
        // "pictureword".
        int docType = (Integer) mViewModel.getComposeType().getValue();
        switch (docType) {
            case 2:
                return "table";
            case 0:
                return "scan_document";
            default:
                return "pictureword";
        }
    }

    @Override
    public void handleMessage(int event, Message msg) {
    }

    /**
     * This does nothing while the edit tab is already showing, so handwriting repair is not
     * toggled twice.
     */
    public void openEditTab() {
        boolean isTabShowing = mViewModel.getToolStates().getEditShowing().getValue() == Boolean.TRUE;
        if (!isTabShowing) {
            toggleHandwritingRepair(true);
            mViewModel.getToolTab().select(ToolTabItemEnum.ITEM_EDIT);
        }
    }

    public void openHandwritingRemoval() {
        openHandwritingRemovalWithHint(false, false);
    }

    public void openHandwritingRemovalWithHint(boolean fromPaperProcess, boolean showToast) {
        boolean isTabShowing = mViewModel.getToolStates().getHandwritingShowing().getValue() == Boolean.TRUE;
        if (fromPaperProcess || !isTabShowing) {
            toggleHandwritingRemoval(true, false);
            mViewModel.getToolTab().select(ToolTabItemEnum.ITEM_REMOVE);
            if (showToast)
                ThreadManager.postDelayed(2, () -> mViewModel.getToastEvent().post("去手写功能已开启"), 300);
        }
    }

    public void openPortraitRemovalWithHint(boolean fromPaperProcess, boolean showToast) {
        boolean isTabShowing = mViewModel.getToolStates().getPortraitShowing().getValue() == Boolean.TRUE;
        if (fromPaperProcess || !isTabShowing) {
            toggleHeadRemoval(true);
            mViewModel.getToolTab().select(ToolTabItemEnum.ITEM_REMOVE);
            if (showToast)
                ThreadManager.postDelayed(2, () -> mViewModel.getToastEvent().post("去人头功能已开启"), 300);
        }
    }

    /**
     * The callback is invoked exactly once on every path. Compose type 0 reads the view model
     * index directly. Other types ask the web page for its current index, which answers
     * asynchronously. If that value cannot be parsed as an Integer, or there is no window, the
     * view model index is used instead.
     */
    @Override
    public void getCurrentPageIndex(ValueCallback2<Integer> callback) {
        int type = (Integer) mViewModel.getComposeType().getValue();
        if (type == 0) {
            callback.onReceiveValue((Integer) mViewModel.getCurrentIndex().getValue());
        } else {
            if (mWindow != null) {
                mWindow.getWebVariable("window.embedRestoreWord.curPageIndex", (index -> {
                    try {
                        callback.onReceiveValue(Integer.valueOf(index));
                    } catch (Exception e) {
                        callback.onReceiveValue((Integer) mViewModel.getCurrentIndex().getValue());
                    }
                }));
            } else {
                callback.onReceiveValue((Integer) mViewModel.getCurrentIndex().getValue());
            }
        }
    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object param) {

    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public View onGetViewBehind(View thisView) {
        // thisView must be an AbsWindow; any other view throws ClassCastException here.
        return mWindowManager.getWindowBehind((AbsWindow) thisView);
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        mWindowManager.popWindow(immediately);
    }

    /**
     * Only key events for the managed window are handled; events for any other window return
     * false. A back release while a pop layer is showing is consumed here without exiting. Any
     * other back release is also consumed, but edit mode exits only when the view model is not
     * busy, the window did not take the back press itself, and no AI edit is running. All other
     * keys return false.
     */
    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (mWindow == window) {
            boolean handled = true;
            if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP || !mWindow.isPopLayerShowing()) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (!mViewModel.isBusy() && !mWindow.onBackPressed() && !mPaperAIEditManager.isAiInProgress()) {
                        exitEditMode(true, true);
                    }
                } else {
                    handled = false;
                }
            }
            return handled;
        }
        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {

        // Window states fall into three groups: 17, 1 and 0 activate, 3, 16 and 4 deactivate, and
        // 13 tears everything down. Any other state is ignored.
        if (windowState == 17 || windowState == 1 || windowState == 0) {
            onWindowActive();
        } else if (windowState == 3 || windowState == 16 || windowState == 4) {
            onWindowInactive();
        } else if (windowState == 13) {
            // window destroyed: release everything held by this manager
            onWindowInactive();
            CyleRioLog.logInfo("CyleRioWindow", "on window destroy");
            CrashSDKWrapper.addCustomInfo("document", "-1");
            CameraRecoverController.updateLastDocCount(-1);
            PaperStats.statPreviewExit(mEditContext);
            if (mCurrentExportHandler != null) {
                mCurrentExportHandler.release();
            }
            // The lifecycle owner gets onDestroy before clear(), so registered listeners still
            // receive the destroy before they are dropped.
            mPelteZaOwner.onDestroy();
            mSourceContextHelper.release();
            mPagesManage.release();
            if (mWindow != null) {
                mWindow.destroy();
                // Clearing the window reference makes getCurrentPageIndex fall back to the view
                // model index after destroy.
                mWindow = null;
            }
            mPelteZaOwner.clear();
            mCommonCaptureMoreHelper.destroy();
            mSpecialTabCaptureMoreHelper.destroy();
            mRemoveMarkCacheCallback = null;
            mSignCacheCallback = null;
            mSVIPHelper.release();
            mClassifyManager.release();
            mFilterGuideManager.release();
            mCorrectAnimationManager.release();

            // These managers are assigned outside the constructor's final fields and may never
            // have been created, hence the null checks.
            if (mRestoreWordOcrManager != null) {
                mRestoreWordOcrManager.release();
            }
            if (mScanTabOcrManager != null) {
                mScanTabOcrManager.release();
            }
            if (mImageOCRWebManager != null) {
                mImageOCRWebManager.release();
                mImageOCRWebManager = null;
            }
            if (mTranslateManager != null) {
                mTranslateManager.release();
            }
            if (mEditContext.getPageController() != null) {
                mEditContext.getPageController().release();
            }
            // The destroy task runs on a background thread after every synchronous release above.
            ThreadManager.execute(new WindowDestroyTask());
        }

    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {

    }

    /**
     * The lifecycle owner is created at once, but the view model's onWindowCreated is deferred by
     * 500 ms. The keep-alive task runs on a background thread.
     */
    public void onWindowCreate() {
        CyleRioLog.logInfo("CyleRioWindow", "on window create");
        mPelteZaOwner.onCreate();
        ThreadManager.postDelayed(2, mViewModel::onWindowCreated, 500);
        CyleRioLog.logInfo("CyleRioWindow", "mEditContext: " + mEditContext
                + ", mViewModel: " + mViewModel + ", uniqueId: " + mEditContext.getBizType());
        ThreadManager.execute(new KeepAliveTask());
    }

    public void postFilterList(List<FilterItem> filterItemList) {
        mViewModel.getFilterList().postValue(filterItemList);
    }

    /**
     * The filter config helper is put into the config store before startProcess, so the process
     * can find it under that key when it starts.
     */
    public void initResolutionImprove(@NotNull Map<String, String> parameters) {
        ResolutionImproveTracker.setSessionId(mEditContext.getSessionId());
        getOrCreateSecondaryPageManager().getConfigStore().put("resolution_improve_filter_config_helper", mResolutionImproveFilterConfigHelper);
        ResolutionImproveParams improveParams = new ResolutionImproveParams();
        improveParams.setUpdateConfig(new ResolutionImproveUpdate.Builder().build());
        // The tag is built from this call's parameters, and the process result is routed through
        // handleExportResult under "resolution_improve".
        final ExportResultTag tag = new ExportSnapshot(this, parameters);
        ValueCallback2<ResultData> callback = (para) -> handleExportResult(this, "resolution_improve", tag, para);
        getOrCreateSecondaryPageManager().startProcess("resolution_improve", callback, improveParams, parameters);
    }

    /**
     * The placeholder passed in is not kept. Finishing an export only refreshes the current page.
     */
    public class ExportCallback2 implements ExportFinishCallback {
        ExportCallback2(EditPlaceholder placeholder) {
        }

        @Override
        public void onFinish() {
            refreshCurrentPage(CyleRioWindowManager.this);
        }
    }

    interface ExportResultTag {
    }

}
