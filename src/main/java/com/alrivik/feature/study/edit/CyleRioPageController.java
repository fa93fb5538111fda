/*
 * Turns ordinary page captures into result pages. resultPresenter turns each batch of nodes into
 * page proxies, which are then numbered, optionally given a default filter and shown through one
 * visible widget list request. The pages stay in resultList until finish sends all of them to the
 * bridge as one change set and empties the list.
 */
package com.alrivik.feature.study.edit;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.PaperResultPage.PaperPageProxy;
import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.result.domain.PageDependencies;
import com.alrivik.feature.study.edit.result.domain.model.FilterModel;
import com.alrivik.feature.study.edit.result.domain.model.update.PageChangeSet;
import com.alrivik.feature.study.edit.result.domain.model.update.WidgetListRequest;
import com.alrivik.feature.study.main.resultpage.ResultPageCallback;

import result.control.PaperResultFacade;
import app.scan.model.PaperPageNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CyleRioPageController extends AbstractCyleRioPresenter {
    private static transient ISurgeon $surgeonFlag;

    public CyleRioPageController(PaperResultManager paperResultManager, EditPageListener eventListener, CyleRioContext cyleRioContext, CyleRioViewModel viewModel, ResultPageCallback resultPageCallback, PaperResultFacade paperResultFacade) {
        super(paperResultManager, eventListener, cyleRioContext, viewModel, resultPageCallback, paperResultFacade);
    }

    @Override
    public void finish() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        super.finish();

        // A copy is passed so that clearing resultList afterwards cannot empty the set. A second
        // finish therefore sends an empty set.
        PageChangeSet set = new PageChangeSet.Builder().setPages(new ArrayList<>(resultList)).build();
        bridge.applyChangeSet(set);
        resultList.clear();
    }

    @Override
    public void dispatchImages(List<PaperPageNode> results) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, results});
            return;
        }
        // A null or empty batch changes nothing, not even imageCount.
        if (results == null || results.isEmpty()) {
            return;
        }
        PageDependencies pageDependencies = bridge.getPageSummary();
        FilterConfig pageParameter = bridgeResult;
        // Entries with a null proxy are skipped and take no number, so progress stays contiguous.
        // With three entries whose middle one is null and imageCount 0, the pages get 0 and 1 and
        // imageCount ends at 2.
        Map<PaperPageNode, PaperPageProxy> imagesMap = resultPresenter.buildResultMap(results, pageDependencies, pageParameter);
        List<PaperResultPage> resultPages = new ArrayList<>();
        // Insertion order keeps resultList in the same order as the pages sent to the bridge.
        Map<PaperPageNode, PaperResultPage> resultMap = new LinkedHashMap<>();
        for (Map.Entry<PaperPageNode, PaperPageProxy> entry : imagesMap.entrySet()) {
            PaperPageProxy model = entry.getValue();
            PaperPageNode node = entry.getKey();
            if (model != null) {
                // When painting is enabled, every page starts from a fresh default filter model.
                if (editContext.isPaintEnabled()) {
                    FilterModel filterModel = FilterModel.createDefault();
                    model.setModel(filterModel);
                }
                model.setProgress(imageCount);
                PaperResultPage page = model.getPageView();
                imageCount++;

                resultPages.add(page);
                resultMap.put(node, page);
            }
        }
        WidgetListRequest request = new WidgetListRequest.Builder().setWidgets(resultPages).setVisible(true).build();
        bridge.applyPageChange(request);

        resultList.addAll(resultMap.values());
    }



}
