package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;
import com.alrivik.feature.study.edit.addmore.TakeMoreController;
import com.alrivik.feature.study.edit.ai.PaperAIEditManager;
import com.alrivik.feature.study.edit.export.ExportTimerController;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.result.data.PaperOptions;
import com.alrivik.feature.study.edit.result.domain.model.update.DualFlagUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EnabledUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.FlagRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.OptionsUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.VisibleUpdate;
import com.alrivik.feature.study.edit.webloading.WebLoadingListener;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.resultpage.ResultPageCallback;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;

import compare.CompareUtils;
import imageocr.jsapi.OcrEditWebHandler;
import java.util.ArrayList;
import java.util.List;

import logging.Logger2;
import app.signedit.handlers.MessageHandler;
import pageevent.PageRefreshEvent;
import result.control.PaperResultFacade;
import result.control.PaperUpdateHandler;
import pagerefresh.PageRefreshHelper;
import pagerequest.PageListRequest;
import paperstat.PaperOptionStat;
import app.result2.ProcessListener;
import smartdet.SmartDetHelper;
import app.study.camera2.StudyCameraListenerRegistry;
import taskargs.ResultEditArgs;

public class CyleRioWindowManager implements EditEventListener, StudyCameraListenerRegistry, WindowCallbacks, MessageHandler, ProcessListener, WebLoadingListener, PictureSource, CyleRioTaskHost {
    private final CyleRioContext mEditContext;
    private final PaperAIEditManager mPaperAIEditManager;
    private final CyleRioViewModel mViewModel;
    private final CyleRioConflictHandler mConflictHelper;
    private OcrEditWebHandler mImageOCRWebManager;
    private ResultPageCallback mScanTabOcrJsEventHelper;
    private final TakeMoreController mCommonCaptureMoreHelper;
    private final PaperResultFacade mPagesManage;
    private final PaperUpdateHandler mPageEdit;

    @Deprecated
    private final PaperResultManager mSourceContextHelper;

    private final ExportTimerController mRecoverExportFlagHelper;

    /**
     * 去手写（试卷擦除）开关处理
     *
     * @param open 是否开启
     * @param isPaperScan 是否为试卷擦除
     */
    private void toggleHandwritingRemoval(boolean open, boolean isPaperScan) {
        PaperImagePreviewViewModel<PaperResultPage> holder = mViewModel.getCurrentPageHolder();
        PaperResultPage page = holder != null ? holder.getItem() : null;
        // With no current page the toggle is dropped before anything is reported or queued.
        if (page == null) {
            return;
        }
        CyleRioStat.reportHandwriteSwitch(open, mEditContext.buildBaseParams());
        DualFlagUpdate update = new DualFlagUpdate.DualFlagUpdateBuilder()
                .setAutoRotate(open)
                .setDeferred(isPaperScan)
                .setAsync(true)
                .setPage(page, true)
                .setConflictHandler(mConflictHelper)
                .setCallback(new EditRequestCallback() {
                    @Override
                    public void onStart(EditUpdateRequest request) {}

                    @Override
                    public void onSuccess(@NonNull EditUpdateRequest request) {
                        // Context and page-wide state change only when the update succeeds. A
                        // failed or conflicting update leaves them as they were.
                        mEditContext.setTranslateEnabled(open);
                        setAllPagesSelectable(open);
                        // The text depends on both flags. For example isPaperScan=true and
                        // open=false gives "试卷擦除功能已关闭".
                        mViewModel.getToast().show(((isPaperScan ? "试卷擦除" : "去手写") + "功能已") + (open ? "开启" : "关闭"));
                    }

                    @Override
                    public void onFinish(boolean success, EditUpdateRequest request,
                            EditRequestCallback.Response response) {}
                })
                .build();
        mPageEdit.applyUpdate(update);
    }

    /**
     * 以指定位置的页面发起追加拍摄
     */
    private void showPageAt(int pos) {
        ensurePreprocessed();
        List<PaperImagePreviewViewModel<PaperResultPage>> holders = mViewModel.getPageHolders();
        // An out-of-range position does nothing, but ensurePreprocessed has already run by then.
        if (pos >= 0 && pos < holders.size()) {
            PaperImagePreviewViewModel<PaperResultPage> holder = mViewModel.getPageHolders().get(pos);
            if (holder == null) {
                return;
            }
            Logger2.check(mViewModel.getPagesLive().getValue() != null);
            CyleRioStat.reportBatchRollback(mEditContext.buildBaseParams());
            // Pending export timer work is cancelled before the take-more flow starts, and the
            // position travels with the handler.
            mRecoverExportFlagHelper.cancelAll();
            mCommonCaptureMoreHelper.startTakeMore(new ImagePickHandler(this, holder, pos), true);
        }
    }

    /**
     * Same pattern as the handwriting toggle, but no switch stat is reported. On success the
     * batch-enabled state and page visibility follow the new value.
     */
    private void toggleHeadRemoval(boolean show) {
        PaperImagePreviewViewModel<PaperResultPage> holder = mViewModel.getCurrentPageHolder();
        PaperResultPage page = holder != null ? holder.getItem() : null;
        if (page == null) {
            return;
        }
        EnabledUpdate update = new EnabledUpdate.EnabledUpdateBuilder()
                .setEnabled(show)
                .setAsync(true)
                .setPage(page, true)
                .setConflictHandler(mConflictHelper)
                .setCallback(new EditRequestCallback() {
                    @Override
                    public void onStart(EditUpdateRequest request) {}

                    @Override
                    public void onSuccess(@NonNull EditUpdateRequest request) {
                        mEditContext.setBatchEnabled(show);
                        setAllPagesVisible(show);
                        mViewModel.getToast().show("去人头功能已" + (show ? "开启" : "关闭"));
                    }

                    @Override
                    public void onFinish(boolean success, EditUpdateRequest request,
                            EditRequestCallback.Response response) {}
                })
                .build();
        mPageEdit.applyUpdate(update);
    }

    /**
     * On success the OCR-available state and the loading state of all pages follow the new value.
     * No switch stat is reported.
     */
    private void toggleHandwritingRepair(boolean show) {
        PaperImagePreviewViewModel<PaperResultPage> holder = mViewModel.getCurrentPageHolder();
        PaperResultPage page = holder != null ? holder.getItem() : null;
        if (page == null) {
            return;
        }
        FlagRequest update = new FlagRequest.Builder()
                .setFlagged(show)
                .setAsync(true)
                .setPage(page, true)
                .setConflictHandler(mConflictHelper)
                .setCallback(new EditRequestCallback() {
                    @Override
                    public void onStart(EditUpdateRequest request) {}

                    @Override
                    public void onSuccess(@NonNull EditUpdateRequest request) {
                        mEditContext.setOcrAvailable(show);
                        setAllPagesLoading(show);
                        mViewModel.getToast().show("字迹修复功能已" + (show ? "开启" : "关闭"));
                    }

                    @Override
                    public void onFinish(boolean success, EditUpdateRequest request,
                            EditRequestCallback.Response response) {}
                })
                .build();
        mPageEdit.applyUpdate(update);
    }

    private void toggleWatermarkRemoval(boolean show) {
        PaperImagePreviewViewModel<PaperResultPage> holder = mViewModel.getCurrentPageHolder();
        PaperResultPage page = holder != null ? holder.getItem() : null;
        if (page == null) {
            return;
        }
        // The stat is reported when the request is made, before the update's outcome is known.
        CyleRioStat.reportWatermarkSwitch(show, mEditContext.buildBaseParams());
        VisibleUpdate update = new VisibleUpdate.VisibleUpdateBuilder()
                .setVisible(show)
                .setAsync(true)
                .setPage(page, true)
                .setConflictHandler(mConflictHelper)
                .setCallback(new EditRequestCallback() {
                    @Override
                    public void onStart(EditUpdateRequest request) {}

                    @Override
                    public void onSuccess(@NonNull EditUpdateRequest request) {
                        mEditContext.setShadowVisible(show);
                        applyToAllPages(show);
                        mViewModel.getToast().show("去水印功能已" + (show ? "开启" : "关闭"));
                    }

                    @Override
                    public void onFinish(boolean success, EditUpdateRequest request,
                            EditRequestCallback.Response response) {}
                })
                .build();
        mPageEdit.applyUpdate(update);
    }


    /**
     * Returns the edit flags to their idle values: not loading, visible, disabled, no hint or
     * banner. It also hides the translate panel and clears the pending data. The hint and banner
     * flags use postValue rather than setValue.
     */
    private void resetEditState() {
        mViewModel.getEditStates().getLoadingFlag().setValue(false);
        mViewModel.getEditStates().getVisibleFlag().setValue(true);
        mViewModel.getEditStates().getEnabledFlag().setValue(false);
        hideTranslatePanel();
        mViewModel.getEditStates().getHintFlag().postValue(false);
        mViewModel.getEditStates().getBannerFlag().postValue(false);
        mViewModel.getPendingLive().setData(null);
    }

    private ResultEditArgs createTaskParams(boolean isPaperScan, PaperImagePreviewViewModel<PaperResultPage> holder) {
        // No holder means no task. Callers must handle the null return.
        if (holder == null) {
            return null;
        }
        ResultEditArgs ret = new ResultEditArgs("paper");
        PaperResultPage page = holder.getItem();
        ret.setPageId(page.getId());
        ret.setWidth(page.getImageSize().getWidth());
        ret.setHeight(page.getImageSize().getHeight());
        if (page.getInfo().getCropImage() != null) {
            ret.setCropPath(page.getInfo().getCropImage().getPath());
        }

        FilterConfig fc = page.getInfo().getFilterConfig();
        // This may find nothing for the page's filter type. In that case no genre flag is added
        // below.
        CyleRioInfo editInfo = mEditContext.getFilterManager().findByType(fc.getType());
        ret.setUserStates(SmartDetHelper.fromBundle(mEditContext.getFilterManager().getStates()));

        // The flag order is genre type, then "handwriting_remover", then "watermark_remover". The
        // list is empty when none apply, for example an unknown filter type with no removal
        // results.
        ArrayList<String> flags = new ArrayList<>();
        if (editInfo != null) {
            flags.add(editInfo.getGenreType());
        }
        if (page.getInfo().getHandwritingResult() != null) {
            flags.add("handwriting_remover");
        }
        if (page.getInfo().getWatermarkResult() != null) {
            flags.add("watermark_remover");
        }
        if (page.getInfo().getCutoutImage() != null) {
            ret.setCutoutPath(page.getInfo().getCutoutImage().getPath());
        }
        if (page.getInfo().getEnhancedImage() != null) {
            ret.setEnhancedPath(page.getInfo().getEnhancedImage().getPath());
        }
        ret.setFlags(flags);

        // A paper scan always gets a sign-name future. Other pages get one only if they already
        // have a sign-name result. Either way the task is then marked async.
        if (isPaperScan) {
            ret.setResultFuture(createSignNameFuture(holder));
            ret.setAsync(true);
        } else if (page.getInfo().getSignNameResult() != null) {
            ret.setResultFuture(createSignNameFuture(holder));
            ret.setAsync(true);
        }
        return ret;
    }

    /**
     * Static entry point that takes the manager explicitly. Null options do nothing. If the
     * context has no previous options, the change is applied without being reported.
     */
    public static void onPaperOptionsChanged(CyleRioWindowManager manager, PaperOptions options) {
        // Report which options changed compared to the current ones
        if (options != null) {
            PaperOptions oldOptions = manager.mEditContext.getPaperOptions();
            if (oldOptions != null) {
                PaperResultPage currentPage;
                if (manager.mViewModel.getCurrentPageHolder() != null) {
                    currentPage = manager.mViewModel.getCurrentPageHolder().getItem();
                } else {
                    currentPage = null;
                }
                // Each field is compared on its own, so a report is sent only for the field that
                // actually changed.
                if (!CompareUtils.isEqual(oldOptions.getPrimary(), options.getPrimary())) {
                    PaperOptionStat.reportPrimaryChange(manager.mEditContext, oldOptions.getPrimary(), options.getPrimary(), currentPage);
                }
                if (!CompareUtils.isEqual(oldOptions.getSecondary(), options.getSecondary())) {
                    PaperOptionStat.reportSecondaryChange(manager.mEditContext, oldOptions.getSecondary(), options.getSecondary(), currentPage);
                }
            }
        }
        // Apply the new options to the current page
        if (options != null) {
            manager.mEditContext.setPaperOptions(options);
            PaperImagePreviewViewModel<PaperResultPage> holder = manager.mViewModel.getCurrentPageHolder();
            PaperResultPage page = null;
            if (holder != null) {
                page = holder.getItem();
            }
            if (page != null) {
                // The page's own options are taken before the update is queued, so the callback
                // receives the values this update replaces.
                PaperOptions pageOptions = page.getEditRecord().getPaperOptions();
                OptionsUpdate update = new OptionsUpdate.Builder()
                        .setAsync(true)
                        .setKeepHistory(true)
                        .setOptions(options)
                        .setPage(page, true)
                        .setConflictHandler(manager.mConflictHelper)
                        .setCallback(new OptionsUpdateCallback(manager, holder, options, pageOptions))
                        .build();
                manager.mPageEdit.applyUpdate(update);
                // The panel is updated as soon as the async update is queued, without waiting for
                // its callback, so it can show the new options before the page has applied them.
                if (manager.mViewModel.getOptionsPanelModel() != null) {
                    manager.mViewModel.getOptionsPanelModel().getOptionsState().update(options);
                }
            }
        }
    }

    public static void onPageRefreshEvent(CyleRioWindowManager manager, PageRefreshEvent event) {
        // Boxed values are compared by reference, so only a Boolean that is the shared
        // Boolean.TRUE instance, such as an autoboxed true, triggers a refresh. A null value is
        // skipped without unboxing.
        if (event != null && event.getRefresh() == Boolean.TRUE) {
            // A default request reloads the page list. The refresh is marked done right after the
            // request is made, not when pages arrive.
            PageListRequest request = new PageListRequest.Builder().build();
            manager.mPagesManage.requestPages(request);
            PageRefreshHelper.onRefreshed(manager.mEditContext);
        }
    }

    public static void onOcrTabEvent(CyleRioWindowManager manager, CameraEventHub.StudyMainEvent event) {
        // The field is read once into a local, so the reference that was null-checked is the one
        // that gets called.
        ResultPageCallback mScanTabOcrJsEventHelper = manager.mScanTabOcrJsEventHelper;
        if (mScanTabOcrJsEventHelper != null) {
            mScanTabOcrJsEventHelper.onOcrEvent();
        }
    }
}
