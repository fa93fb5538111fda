/*
 * Receives the outcome of an edit task that picks an image, and turns a single picked page into a
 * replacement for the page shown by a preview view model. onResultsReady2 picks a filter config
 * and builds a result page through the window manager's source context helper. It then applies a
 * PageChangeUpdate to the pages manager, and PaperPageSwitchListener handles what follows. The
 * item callbacks report camera stats. Each method first offers its call to the instrumentation
 * hook under its own id, and the body runs only when the hook does not take it.
 */
package com.alrivik.feature.study.edit;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.domain.model.update.PageChangeUpdate;
import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.task.main.EditTaskCallback;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;

import cameraparams.ConfigKeys;
import logging.Logger2;
import stats.CameraStatsReporter;

import java.util.Collections;
import java.util.List;

import app.scan.model.PaperPageNode;

public class ImagePickHandler implements EditTaskCallback {
    private static transient ISurgeon $surgeonFlag;

    final CyleRioWindowManager windowManager;
    final PaperImagePreviewViewModel viewModel;
    /**
     * Index of the page being replaced; it is only passed on to PaperPageSwitchListener.
     */
    final int pageIndex;

    ImagePickHandler(final CyleRioWindowManager windowManager, final PaperImagePreviewViewModel viewModel, final int pageIndex) {
        this.windowManager = windowManager;
        this.viewModel = viewModel;
        this.pageIndex = pageIndex;
    }

    /**
     * finish has no body of its own; it only reaches the hook under id "4".
     */
    @Override // com.alrivik.feature.study.edit.task.main.EditTaskCallback
    public void finish() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
        }
    }

    @Override // com.alrivik.feature.study.edit.task.main.EditTaskCallback
    public void onResultsReady2(final List<PaperPageNode> list, final String source) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, list, source});
            return;
        }
        // Exactly one node is accepted. An empty list or several pages are logged and ignored,
        // leaving the current page unchanged.
        if (list.size() != 1) {
            Logger2.e("only take single image");
            return;
        }
        // The filter type starts as the store's current type. It is then overridden by the
        // displayed image's type, or by the primary image's type when nothing is displayed.
        FilterConfig filterConfig = new FilterConfig(CyleRioWindowManager.getEditContext(this.windowManager).getFilterStore().getCurrentType());
        if (this.viewModel.getDisplayImageLive().getValue() != null) {
            filterConfig = new FilterConfig(((PaperPage2) this.viewModel.getDisplayImageLive().getValue()).getImageType());
        }
        else if (this.viewModel.getPrimaryImageLive().getValue() != null) {
            filterConfig = new FilterConfig(((PaperPage2) this.viewModel.getPrimaryImageLive().getValue()).getImageType());
        }
        // A type the filter store does not have falls back to the current type. For example, a
        // displayed page of type X with no X filter in the store is rebuilt with the current type.
        final FilterConfig usedFilterConfig = CyleRioWindowManager.getEditContext(this.windowManager).getFilterStore().hasFilter(filterConfig.getType()) ? filterConfig : new FilterConfig(CyleRioWindowManager.getEditContext(this.windowManager).getFilterStore().getCurrentType());
        final PaperPageNode paperPageNode = list.get(0);
        // buildResultMap is given a one-node list, so only that node's entry is read. A missing
        // entry returns without applying any update.
        final PaperResultPage.PaperPageProxy paperPageProxy = CyleRioWindowManager.getSourceContextHelper(this.windowManager).buildResultMap(Collections.singletonList(paperPageNode), CyleRioWindowManager.getPagesManager(this.windowManager).getPageSummary(), usedFilterConfig).get(paperPageNode);
        if (paperPageProxy == null) {
            return;
        }
        final PaperResultPage page = paperPageProxy.getPageView();
        // The update replaces the page currently shown by the view model. The follow-up is left to
        // PaperPageSwitchListener, which gets the source, list and pageIndex.
        final PageChangeUpdate update = new PageChangeUpdate.PageChangeUpdateBuilder().setBeforeAndAfter(this.viewModel.getPageInfo(), page).setListener(new PaperPageSwitchListener(this, source, list, this.pageIndex, this.viewModel)).build();
        CyleRioWindowManager.getPagesManager(this.windowManager).applyEvent(update);
    }

    @Override // com.alrivik.feature.study.edit.task.main.EditTaskCallback
    public void onItemAdded(final PaperPageNode paperPageNode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, paperPageNode});
            return;
        }
        // Source and qc mode fall back to "default" and "normal" when the edit context lacks them.
        CameraStatsReporter.statCameraAction(CameraSubTabID.get(CyleRioWindowManager.getEditContext(this.windowManager).getBizId()), CyleRioWindowManager.getEditContext(this.windowManager).getParam(ConfigKeys.KEY_SOURCE, "default"), "default", "shoot", CyleRioWindowManager.getEditContext(this.windowManager).getParam(StudyCameraWindowConfig.qcMode, "normal"), 0);
    }

    @Override // com.alrivik.feature.study.edit.task.main.EditTaskCallback
    public void onItemsUpdated(final List<PaperPageNode> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, list});
            return;
        }
        // Same stat as onItemAdded, but the action is "photo".
        CameraStatsReporter.statCameraAction(CameraSubTabID.get(CyleRioWindowManager.getEditContext(this.windowManager).getBizId()), CyleRioWindowManager.getEditContext(this.windowManager).getParam(ConfigKeys.KEY_SOURCE, "default"), "default", "photo", CyleRioWindowManager.getEditContext(this.windowManager).getParam(StudyCameraWindowConfig.qcMode, "normal"), 0);
    }
}
