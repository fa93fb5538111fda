/*
 * Base presenter for an edit window that takes new page nodes and turns them into result pages.
 * onItemAdded and onItemsUpdated hand the nodes to the subclass's dispatchImages and then report
 * an add-image stat. The constructor gives resultList to the view model. onResultsReady2 later
 * builds preview items from that list through the facade, appends them to the view model and
 * reports a result-page-show stat once. It then reloads the selected pages by id in paint mode, or
 * sets a static CyleRioWindowManager flag.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.task.main.EditTaskCallback;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.resultpage.ResultPageCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import result.control.PaperResultFacade;
import cameraparams.CameraParamKeysHolder;
import app.scan.model.PaperPageNode;
import stats.CameraStatsReporter;

public abstract class AbstractCyleRioPresenter implements EditTaskCallback {
    private static transient ISurgeon $surgeonFlag;
    /**
     * The code here only reads this list. Its contents when onResultsReady2 runs decide which
     * preview items are built and which page ids are reloaded.
     */
    protected final List<PaperResultPage> resultList = new ArrayList<>();
    /**
     * Page count read once in the constructor. Nothing here updates it when pages are appended
     * later.
     */
    protected int imageCount;

    @NonNull
    protected final PaperResultManager resultPresenter;
    @NonNull
    protected final CyleRioContext editContext;
    @NonNull
    protected final CyleRioViewModel viewModel;
    protected final ResultPageCallback listener;
    protected final PaperResultFacade bridge;
    protected final FilterConfig bridgeResult;
    protected final EditPageListener ownerView;

    public AbstractCyleRioPresenter(
            @NonNull PaperResultManager presenter,
            @NonNull EditPageListener view,
            @NonNull CyleRioContext ctx,
            @NonNull CyleRioViewModel viewModel,
            @NonNull ResultPageCallback callback,
            @NonNull PaperResultFacade bridge) {
        resultPresenter = presenter;
        editContext = ctx;
        this.viewModel = viewModel;
        // The window leaves the pages of resultList to onResultsReady2, which appends them.
        viewModel.setAddMorePages(resultList);
        ownerView = view;
        listener = callback;
        imageCount = viewModel.getPaperPages().size();
        this.bridge = bridge;
        bridgeResult = bridge.getPageSnapshot();
    }

    @CallSuper
    @Override
    public void finish() {
        ISurgeon surgeon = $surgeonFlag;
        // Subclasses that override finish must call this. The hook dispatch is the only work done
        // here.
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
        }
    }

    @Override
    public void onResultsReady2(List<PaperPageNode> newNode, String method) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, newNode, method});
            return;
        }
        // Set before any early return, so the state is recorded even when no preview items come
        // back.
        editContext.setUserOptState("has_add_more_image_complete", 1);
        LifecycleOwner owner = editContext.getLifecycleOwner();
        List<PaperImagePreviewViewModel<PaperResultPage>> modelList = bridge.createPageItemsFor(editContext, owner, resultList);
        // A null or empty list ends the call: no scan stat, no append, no observer and no page
        // reload.
        if (modelList == null || modelList.isEmpty()) {
            return;
        }
        CyleRioStat.reportScanEntry(editContext.getParam(CameraParamKeysHolder.ENTRY, "default"), method);
        viewModel.appendPages(modelList);
        // Only the first new item is watched. The stat reports the filter tab for that item's
        // image type.
        MutableLiveData<PaperPage2> liveData = modelList.get(0).getDisplayImageLive();
        Observer observer = new Observer<PaperPage2>() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onChanged(PaperPage2 item) {
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "1")) {
                    surgeon1.surgeon$dispatch("1", new Object[]{this, item});
                    return;
                }
                if (item != null) {
                    CyleRioStat.reportResultPageShow(editContext.buildBaseParams(), editContext.getFilterStore().getTab(item.getImageType()));
                }
                // The observer removes itself on the first change, null or not, so the stat fires
                // at most once per call.
                liveData.removeObserver(this);
            }
        };
        // observeForever ignores lifecycle, so the self-removal above is what unregisters the
        // observer. If the LiveData already holds a value, onChanged runs during this call.
        liveData.observeForever(observer);
        // In paint mode ownerView must be a CyleRioWindowManager, or this cast throws.
        if (editContext.isPaintEnabled()) {
            // LinkedHashSet keeps page order and drops repeated ids, e.g. ids a, b, a become {a,
            // b}.
            LinkedHashSet<String> tempSet = new LinkedHashSet<>();
            for (PaperResultPage page : resultList) {
                tempSet.add(page.getId());
            }
            ((CyleRioWindowManager) ownerView).reloadSelectedPages(tempSet);
        } else if (listener != null) {
            // Outside paint mode the flag is set only when a ResultPageCallback was given. Being
            // static, it is shared by every CyleRioWindowManager.
            CyleRioWindowManager.sNotifyNoDelayNextTime = true;
        }
    }

    /**
     * Called with a one-element list from onItemAdded and with the caller's own list from
     * onItemsUpdated, in both cases before the stat is reported.
     */
    public abstract void dispatchImages(List<PaperPageNode> nodeList);

    /**
     * Stats are reported after dispatch, with "shoot" as the source; onItemsUpdated reports "photo".
     */
    @Override
    public void onItemAdded(PaperPageNode node) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, node});
            return;
        }
        // singletonList is immutable, so dispatchImages must not add to or remove from the list it
        // gets here.
        List<PaperPageNode> nodeList = Collections.singletonList(node);
        dispatchImages(nodeList);
        CameraSubTabID eventTabId = CameraSubTabID.get(editContext.getBizId());
        String shootMode = editContext.getParam(CameraParamKeysHolder.ENTRY, "default");
        CameraStatsReporter.reportAddImage(eventTabId, shootMode, "default", "shoot", editContext.getParam(StudyCameraWindowConfig.qcMode, "normal"), 0);
    }

    @Override
    public void onItemsUpdated(List<PaperPageNode> nodeList) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, nodeList});
            return;
        }
        dispatchImages(nodeList);
        CameraSubTabID eventTabId = CameraSubTabID.get(editContext.getBizId());
        String shootMode = editContext.getParam(CameraParamKeysHolder.ENTRY, "default");
        CameraStatsReporter.reportAddImage(eventTabId, shootMode, "default", "photo", editContext.getParam(StudyCameraWindowConfig.qcMode, "normal"), 0);
    }
}
