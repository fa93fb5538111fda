/*
 * Drives the export button of a paper edit session. startExport posts a click stat built from the
 * context, view model and handler config, then has the export handler's checkAndRun call
 * prepareAndExport. That runs the free-cost check on the pages, showing a loading view when the
 * check asks for one, and passes its Boolean to ExportGateCallback, which calls checkRightsAndRun.
 * A TRUE result goes through the SVIP rights check with a scan source and source type derived from
 * the pages and the camera tab; otherwise the continuation, which reports TRUE to the caller, runs
 * directly. exportAll separately times how long the filtered page states take to resolve.
 */
package com.alrivik.feature.study.edit.export;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioStat;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.PaperStats;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.shareexport.AbsShareExportHandler;
import com.alrivik.feature.study.shareexport.BaseHandlerConfig;
import com.ucweb.common.util.thread.ThreadManager;

import stats.ClickThrottle;
import app.camera.paper.CameraScanPaperUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import executor.ExecutorHolder;
import logging.Logger2;
import result.control.PaperResultFacade;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * Runs the export flow of a paper edit session: stats, page preparation and the SVIP rights check.
 */
public class ExportFlowController<Provider, Config extends BaseHandlerConfig<Provider>> {
    /**
     * Supplies the handler config with its stat params, the loading view and the checkAndRun gate
     * that starts prepareAndExport.
     */
    private final AbsShareExportHandler<Provider, Config> exportHandler;
    private final CyleRioContext editContext;

    private final CyleRioViewModel viewModel;

    /**
     * Source of the per-page state futures that exportAll waits on.
     */
    private final PaperResultFacade exportTaskManager;
    private final CameraSVIPHelper svipHelper;

    public ExportFlowController(@NonNull CyleRioContext editContext,
            @NonNull CyleRioViewModel viewModel,
            @NonNull CameraSVIPHelper svipHelper,
            @NonNull PaperResultFacade exportTaskManager,
            @NonNull AbsShareExportHandler<Provider, Config> exportHandler) {
        this.editContext = editContext;
        this.exportHandler = exportHandler;
        this.svipHelper = svipHelper;
        this.viewModel = viewModel;
        this.exportTaskManager = exportTaskManager;
    }

    /**
     * Futures.allAsList completes when every future finishes or one fails, and addListener fires
     * in both cases, so the prepare-time stat is sent either way.
     */
    public void exportAll() {
        LinkedHashMap futureMap = exportTaskManager.getPageStatesFiltered(true);
        ListenableFuture allResultFuture = Futures.allAsList(new ArrayList<>(futureMap.values()));

        long startTIme = System.currentTimeMillis();
        // The state is read before it is written, so the first call in a context sees a value
        // other than 1 and reports firstExport true; later calls see 1 and report false.
        boolean firstExport = editContext.getUserOptState("do_export") != 1;
        editContext.setUserOptState("do_export", 1);
        allResultFuture.addListener(() -> {
            // Measured from this call until all page futures complete, on the executor given to
            // addListener.
            long costTime = System.currentTimeMillis() - startTIme;
            PaperStats.statPrepareTime(editContext, costTime, firstExport);
        }, ExecutorHolder.getExecutor());
    }

    public void startExport(ValueCallback<Boolean> callback) {
        AbsShareExportHandler<Provider, Config> exportHandler = this.exportHandler;
        final CyleRioContext editContext = this.editContext;
        final CyleRioViewModel viewModel = this.viewModel;
        // Only the stat collection sits inside the try; any exception is just logged and the
        // checkAndRun call below still runs.
        try {
            final List<PaperImagePreviewViewModel<PaperResultPage>> pages = viewModel.getPaperPages();
            // A new HashMap, so the puts below leave the handler config's own stat map unchanged.
            final Map<String, String> baseMap = new HashMap<>(exportHandler.getHandlerConfig().getStatParams());
            baseMap.put("login_status", CameraAccountManager.pickByLoginState("logged_in", "loginless", "logged_out"));
            baseMap.put("use_edited_image", ClickThrottle.hasEditedImage(pages) ? "1" : "0");
            final HashMap<String, String> params = editContext.buildParams();
            CyleRioStat.fillCyleRioParams(params, viewModel, editContext);
            params.put("is_all", "1");
            // relic_recognition is added only for auto scan with recognition options and a
            // non-null relic option; it is "1" only when the value is the Boolean.TRUE instance,
            // so null or false give "0".
            if (editContext.isAutoScan() && viewModel.getRecognitionOptions() != null) {
                if (viewModel.getRecognitionOptions().getRelicRecognition() != null) {
                    params.put("relic_recognition",
                            viewModel.getRecognitionOptions().getRelicRecognition().getValue() != Boolean.TRUE ? "0" : "1");
                }
            }
            // The merge and the ask_ai scan run later on the ThreadManager task; they read
            // getPaperPages again at that time instead of using the pages list captured above.
            ThreadManager.post(2, () -> {
                final Map<String, String> map = CyleRioStat.mergeParams(params, baseMap);
                // ask_ai becomes 1 at the first non-null page that used AI edit; the loop stops
                // there, and no pages or a null list give 0.
                int askAi = 0;
                if (viewModel.getPaperPages() != null) {
                    for (PaperImagePreviewViewModel<PaperResultPage> page : viewModel.getPaperPages()) {
                        if (page != null && page.isAiEditUsed()) {
                            askAi = 1;
                            break;
                        }
                    }
                }
                map.put("ask_ai", String.valueOf(askAi));
                map.put("top_tab_type", "image");
                // "0" when the options or the handwrite option are null or the value is not
                // Boolean.TRUE; for example, options whose handwrite value is TRUE give "1".
                map.put("handwrite_restoration", viewModel.getRecognitionOptions() == null ? "0" :
                        String.valueOf(viewModel.getRecognitionOptions().getHandwriteRestoration() == null ? 0
                                : (viewModel.getRecognitionOptions().getHandwriteRestoration().getValue() != Boolean.TRUE ? 0 : 1)));
                StatAgent.onClick(CyleRioStat.bottombarExport, CyleRioStat.addUserState(map));
            });
        } catch (Exception e) {
            Logger2.e(e.getMessage());
        }

        // Runs even after a stat failure; prepareAndExport receives the caller's callback, which
        // ends up receiving TRUE.
        exportHandler.checkAndRun(exportHandler.getHandlerConfig(), () -> prepareAndExport(this, callback), true);
    }

    /**
     * Builds the edit context params, runs mergeParams with the handler's stat params and sends
     * them as the export login window exposure.
     */
    public void reportExportStart(boolean isAllExport) {
        HashMap<String, String> params = editContext.buildParams();
        Map<String, String> baseMap = exportHandler.getHandlerConfig().getStatParams();
        CyleRioStat.mergeParams(params, baseMap);
        StatAgent.onExposure(CyleRioStat.exportLogginWindow, params);
    }

    /**
     * Sends the same export login window exposure as reportExportStart, built the same way.
     */
    public void reportExportEvent() {
        HashMap<String, String> params = editContext.buildParams();
        Map<String, String> baseMap = exportHandler.getHandlerConfig().getStatParams();
        CyleRioStat.mergeParams(params, baseMap);
        StatAgent.onExposure(CyleRioStat.exportLogginWindow, params);
    }

    public static void prepareAndExport(
            ExportFlowController controller, ValueCallback callback) {
        // The continuation of the whole gate: whichever branch ends the flow, running it hands
        // TRUE to the caller's callback.
        Runnable mode = new TrueValueRunnable(callback);
        Logger2.i(mode);
        ValueCallback gateCallback = new ExportGateCallback(controller, mode);
        List pages = controller.viewModel.getPaperPages();
        // With no pages the gate gets FALSE, so checkRightsAndRun skips the rights check and runs
        // the continuation, and the caller still receives TRUE.
        if (pages == null) {
            gateCallback.onReceiveValue(Boolean.FALSE);
        } else {
            // true while a loading view is shown for the page preparation
            boolean[] loadingShown = {false};
            // checkSvipFreeCost returns whether a loading view is needed. A one-element array lets
            // the lambda read that value; it is assigned only after the call returns, so a result
            // delivered before then sees false and skips dismissLoading.
            loadingShown[0] = CameraScanPaperUtils.checkSvipFreeCost(pages,
                    controller.viewModel.getFilterStore(), controller.viewModel.getFreeCostManager(),
                    result -> {
                        if (loadingShown[0]) {
                            controller.exportHandler.dismissLoading();
                        }
                        // The free-cost status is refreshed before the gate passes the result on
                        // to the rights check.
                        controller.viewModel.refreshFreeCostStatus();
                        gateCallback.onReceiveValue(result);
                    });
            if (loadingShown[0]) {
                String loadingText = ResourceUtil.getString(R.string.CyleRioExportHandleHelper_72fe62c6);
                controller.exportHandler.showLoading(loadingText, 0);
            }
        }
    }

    // Only a successful preparation goes through the SVIP rights check; otherwise the continuation runs directly.
    public static void checkRightsAndRun(ExportFlowController controller,
            Runnable continuation, Boolean ok) {
        // Identity compare with Boolean.TRUE: null and FALSE both take the direct path.
        if (ok == Boolean.TRUE) {
            final ExportFlowController owner = controller;
            String shootSource = owner.resolveScanSource();
            String sourceType = owner.resolveSourceType(shootSource);
            HashMap<String, String> extraParams = new HashMap<>();
            // multi_combine is "1" for a multi-combine edit context and "0" otherwise, sent
            // alongside the source and type.
            extraParams.put("multi_combine", owner.editContext.isMultiCombine() ? "1" : "0");
            // Runs the continuation only when the rights check succeeds.
            SvipRightsCallback callback = new SvipRightsCallback(continuation);
            owner.svipHelper.checkRights(
                    shootSource, sourceType, extraParams, callback);
        } else {
            continuation.run();
        }
    }

    /**
     * Starts from the page type resolved from the pages and filter store, then rewrites it by
     * camera tab. The three test-paper tabs turn "camera_scan_handwrite" into
     * "camera_scan_papererase"; for example, on the TABLE tab "camera_scan_watermark" becomes
     * "camera_table_entryscantab_watermark". The PICTURE_WORD, TABLE and STUDY_TRANSLATION
     * branches are entered whatever the source, so the removeans rewrite at the end never applies
     * on those tabs.
     */
    private String resolveScanSource() {
        String shootSource = CameraScanPaperUtils.resolvePageType(viewModel.getPaperPages(),
                viewModel.getFilterStore());
        if (CameraSubTabID.TEST_PAPER_SCAN.getUniqueTabId().equals(currentTabId()) && "camera_scan_handwrite".equals(shootSource)) {
            shootSource = "camera_scan_papererase";
        } else if (CameraSubTabID.TEST_PAPER_BEAUTY.getUniqueTabId().equals(currentTabId()) && "camera_scan_handwrite".equals(shootSource)) {
            shootSource = "camera_scan_papererase";
        } else if (CameraSubTabID.TEST_PAPER_REMOVER_ANSWER.getUniqueTabId().equals(currentTabId()) && "camera_scan_handwrite".equals(shootSource)) {
            shootSource = "camera_scan_papererase";
        } else if (CameraSubTabID.PICTURE_WORD.getUniqueTabId().equals(currentTabId())) {
            if ("camera_scan_handwrite".equals(shootSource)) {
                shootSource = "camera_wordform_entryscantab_handwrite";
            } else if ("camera_scan_watermark".equals(shootSource)) {
                shootSource = "camera_wordform_entryscantab_watermark";
            } else if ("camera_scan_filter".equals(shootSource)) {
                shootSource = "camera_wordform_entryscantab_filter";
            }
        } else if (CameraSubTabID.TABLE.getUniqueTabId().equals(currentTabId())) {
            if ("camera_scan_handwrite".equals(shootSource)) {
                shootSource = "camera_table_entryscantab_handwrite";
            } else if ("camera_scan_watermark".equals(shootSource)) {
                shootSource = "camera_table_entryscantab_watermark";
            } else if ("camera_scan_filter".equals(shootSource)) {
                shootSource = "camera_table_entryscantab_filter";
            }
        } else if (CameraSubTabID.STUDY_TRANSLATION.getUniqueTabId().equals(currentTabId())) {
            if ("camera_scan_handwrite".equals(shootSource)) {
                shootSource = "camera_translation_scan_handwrite";
            } else if ("camera_scan_watermark".equals(shootSource)) {
                shootSource = "camera_translation_scan_watermark";
            }
        } else if ("camera_paper_removeans_entrytab".equals(shootSource)) {
            if (CameraSubTabID.PAPER_SCAN.getUniqueTabId().equals(currentTabId())
                    || CameraSubTabID.PAPER.getUniqueTabId().equals(currentTabId())
                    || CameraSubTabID.SCAN_BOOK.getUniqueTabId().equals(currentTabId())
                    || CameraSubTabID.SCREEN_RECORDER.getUniqueTabId().equals(currentTabId())) {
                shootSource = "camera_scan_removeans_entryscan";
            } else if (!CameraSubTabID.TEST_PAPER_REMOVER_ANSWER.getUniqueTabId().equals(currentTabId())) {
                shootSource = "camera_paper_removeans_entryscan";
            }
        }
        return shootSource;
    }

    /** The unique id of the camera tab the edit session was shot in; null when it has none. */
    private String currentTabId() {
        CameraSubTabID tab = editContext.getCameraSubTab();
        return tab != null ? tab.getUniqueTabId() : null;
    }

    /**
     * Three tabs have fixed types; on any other tab the type is mapped from shootSource, which the
     * caller has already rewritten by tab in resolveScanSource.
     */
    private String resolveSourceType(String shootSource) {
        if (CameraSubTabID.PICTURE_WORD.getUniqueTabId().equals(currentTabId())) {
            return "wordform";
        } else if (CameraSubTabID.TABLE.getUniqueTabId().equals(currentTabId())) {
            return "table";
        } else if (CameraSubTabID.STUDY_TRANSLATION.getUniqueTabId().equals(currentTabId())) {
            return "translation";
        } else {
            return CameraScanPaperUtils.mapSourceType(shootSource);
        }
    }
}
