/*
 * Builds result pages for one scanned book page. The constructor fixes the book, folder, capture
 * mode, data source, launch parameters, A/B position and page index, and both build methods pass
 * these unchanged to ScanBookTabManager.createResultPage. The pair path creates two pages for one
 * node and leaves their order or placement to arrangePagePair, using abPosition and pageIndex; the
 * single path returns one page directly. Each method first offers the call to the patch hook and
 * returns the hook's result if it takes the call.
 */
package com.alrivik.feature.study.main.book;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.domain.PageDependencies;
import com.alrivik.feature.study.main.TabLaunchParams;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import fs.AddMorePageData;
import app.scan.model.PaperPageNode;
import scanresult.PageResultGenerator;

public class BookResultFactory implements PageResultGenerator {
    // Hotfix hook: when a patch is installed, calls are routed to it instead.
    private static transient ISurgeon $surgeonFlag;
    /**
     * Every build call reads these values unchanged, so one factory yields pages for a single
     * book, folder and capture mode.
     */
    final long bookId;
    final long folderId;
    final CAPTURE_MODE captureMode;
    final AddMorePageData dataSource;
    final TabLaunchParams editContext;
    final ScanBookVModel.AB_POSITION abPosition;
    final int pageIndex;
    final ScanBookTabManager tabManager;

    /**
     * Package-private, so only code in this package creates factories; tm is passed back as the
     * first argument of each static ScanBookTabManager call.
     */
    BookResultFactory(ScanBookTabManager tm, long bookId, long folderId, CAPTURE_MODE captureMode,
                      AddMorePageData dataSource, TabLaunchParams editContext,
                      ScanBookVModel.AB_POSITION abPosition,
                      int pageIndex) {
        this.tabManager = tm;
        this.bookId = bookId;
        this.folderId = folderId;
        this.captureMode = captureMode;
        this.dataSource = dataSource;
        this.editContext = editContext;
        this.abPosition = abPosition;
        this.pageIndex = pageIndex;
    }

    @NonNull
    @Override
    public Pair<PaperResultPage.PaperPageProxy, PaperResultPage.PaperPageProxy> buildPairResult(@NonNull PaperPageNode node, @NonNull PageDependencies dependencies) {
        // Reading the static hook into a local lets the support check and the dispatch use the
        // same instance.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Pair) surgeon.surgeon$dispatch("1", new Object[]{this, node, dependencies});
        }
        // Both calls get identical arguments, so any difference between the two proxies comes from
        // createResultPage itself; which one ends up first in the pair is decided by
        // arrangePagePair.
        PaperResultPage.PaperPageProxy proxy1 = ScanBookTabManager.createResultPage(tabManager, node, dependencies, bookId, folderId, captureMode, dataSource, editContext);
        PaperResultPage.PaperPageProxy proxy2 = ScanBookTabManager.createResultPage(tabManager, node, dependencies, bookId, folderId, captureMode, dataSource, editContext);
        return ScanBookTabManager.arrangePagePair(tabManager, proxy1, proxy2, abPosition, pageIndex);
    }

    @Override
    public PaperResultPage.PaperPageProxy buildSingleResult(@NonNull PaperPageNode node, @NonNull PageDependencies dependencies) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (PaperResultPage.PaperPageProxy) surgeon.surgeon$dispatch("2", new Object[]{this, node, dependencies});
        }
        return ScanBookTabManager.createResultPage(tabManager, node, dependencies, bookId, folderId, captureMode, dataSource, editContext);
    }
}
