/*
 * Turns book-scanning captures into result pages. Each single captured node becomes one page or a
 * pair of pages, either through BookSmartSplitter when smart splitting is enabled or directly
 * through the book parser according to the capture mode. The result is delivered to the book
 * listener first, and then the pages are numbered, tied to the edit context and handed to the
 * bridge. Pages build up in resultList until finish sends them to the bridge as one change set.
 * The dispatch paths read the parser, the mode and the listener, so setBookInfo, setCaptureMode
 * and setBookListener come before images are dispatched.
 */
package com.alrivik.feature.study.edit;

import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.result.LegacyPaperNodeTask;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.PaperResultPage.PaperPageProxy;
import com.alrivik.feature.study.edit.result.domain.PageDependencies;
import com.alrivik.feature.study.edit.result.domain.model.update.PageChangeSet;
import com.alrivik.feature.study.edit.result.domain.model.update.WidgetListRequest;
import com.alrivik.feature.study.edit.task.main.ScanBookTakePicCallback;
import com.alrivik.feature.study.main.book.BookResultFactory;
import com.alrivik.feature.study.main.book.BookSmartSplitter;
import com.alrivik.feature.study.main.book.ResultCallback;
import com.alrivik.feature.study.main.book.ScanBookTabManager;
import com.alrivik.feature.study.main.resultpage.ResultPageCallback;

import result.control.PaperResultFacade;
import app.scan.edit.ResultSink;
import app.scan.edit.PaperSplitTask;
import app.scan.edit.ScanTarget;
import app.scan.model.PaperPageNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CyleRioBookController extends AbstractCyleRioPresenter implements ScanBookTakePicCallback {
    /**
     * When this hook supports a method's key, each method passes its arguments to the hook and
     * skips its own body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Read once when the controller is built, and it selects the smart-split path for every later
     * dispatch.
     */
    private final boolean bookEnabled;
    private final BookSmartSplitter bookHelper;
    private ResultCallback bookCallback;
    private ScanTarget bookParser;
    private ScanBookTabManager.BookCaptureMode captureMode;

    public CyleRioBookController(
            @NonNull PaperResultManager paperResultManager,
            @NonNull EditPageListener eventListener,
            @NonNull CyleRioContext cyleRioContext,
            @NonNull CyleRioViewModel viewModel,
            @NonNull ResultPageCallback resultPageCallback,
            @NonNull PaperResultFacade paperResultFacade
    ) {
        super(paperResultManager, eventListener, cyleRioContext, viewModel, resultPageCallback, paperResultFacade);
        bookEnabled = BookSmartSplitter.isSmartSplitEnabled();
        bookHelper = new BookSmartSplitter(paperResultFacade.getPageSummary());
    }

    /**
     * Registers each pair in order. Both pages get the shared filter settings and the edit
     * context, then consecutive progress numbers: with imageCount 4 the first page gets 4, the
     * second gets 5, and imageCount ends at 6. Pairs reach the bridge through swapPages together
     * with the pair's task from taskMap, or null when the map or the entry is missing, instead of
     * through a widget list request.
     */
    private void addBookPairPages(List<Pair<PaperPageProxy, PaperPageProxy>> imagePairs, @Nullable
            Map<Pair<PaperPageProxy, PaperPageProxy>, LegacyPaperNodeTask> taskMap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, imagePairs, taskMap});
            return;
        }
        List<PaperResultPage> results = new ArrayList<>();
        for (Pair<PaperPageProxy, PaperPageProxy> pair : imagePairs) {
            pair.first.setExtraInfo(bridgeResult);
            pair.second.setExtraInfo(bridgeResult);
            PaperResultManager.applyContextToResult(editContext, pair.first);
            PaperResultManager.applyContextToResult(editContext, pair.second);
            pair.first.setProgress(imageCount++);
            pair.second.setProgress(imageCount++);
            PaperResultPage first = pair.first.getPageView();
            PaperResultPage second = pair.second.getPageView();
            results.add(first);
            results.add(second);
            LegacyPaperNodeTask task = taskMap == null ? null : taskMap.get(pair);
            bridge.swapPages(first, second, task);
        }
        // The pages are kept until finish sends them to the bridge as one change set.
        resultList.addAll(results);
    }

    /**
     * Handles single pages: each page is numbered from imageCount in list order, and the whole
     * batch is shown through one visible WidgetListRequest.
     */
    private void addBookPages(List<PaperPageProxy> imageList) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, imageList});
            return;
        }
        List<PaperResultPage> results = new ArrayList<>();
        for (PaperPageProxy image : imageList) {
            image.setExtraInfo(bridgeResult);
            PaperResultManager.applyContextToResult(editContext, image);
            image.setProgress(imageCount++);
            results.add(image.getPageView());
        }
        WidgetListRequest request = new WidgetListRequest.Builder().setWidgets(results).setVisible(true).build();
        bridge.applyPageChange(request);
        resultList.addAll(results);
    }

    @Override
    public void finish() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        // The pages collected here are passed to the bridge as one change set after
        // super.finish(), and then resultList is emptied. A second release therefore sends an
        // empty set.
        super.finish();
        // Parser and mode are cleared, so both must be set again before this controller dispatches
        // more images.
        bookParser = null;
        captureMode = null;
        // A copy goes into the set so that clearing resultList just afterwards cannot empty it.
        PageChangeSet set = new PageChangeSet.Builder().setPages(new ArrayList<>(resultList)).build();
        bridge.applyChangeSet(set);
        resultList.clear();
    }

    @Override
    public void setCaptureMode(ScanBookTabManager.BookCaptureMode mode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, mode});
            return;
        }
        captureMode = mode;
        // The mode is also stored in the edit context, which applyContextToResult applies to each
        // page proxy.
        editContext.setBookCaptureMode(captureMode);
    }

    @Override
    public void setBookInfo(@NonNull ScanTarget parser) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, parser});
            return;
        }
        this.bookParser = parser;
    }

    @Override
    public void setBookListener(ResultCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, callback});
            return;
        }
        this.bookCallback = callback;
    }

    @Override
    public void dispatchImages(List<PaperPageNode> results) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, results});
            return;
        }
        // Only a capture of exactly one node is handled. A null, empty or multi-node list is
        // ignored and the listener is not called.
        if (results == null || results.size() != 1) {
            return;
        }
        List<PaperPageProxy> images = new ArrayList<>();
        if (bookEnabled) {
            // Mode and parser are read into locals now, so the split callback uses the values
            // current at dispatch even if it runs later. The listener, by contrast, is read only
            // when the callback fires.
            PaperPageNode node = results.get(0);
            ScanBookTabManager.BookCaptureMode mode = captureMode;
            ScanTarget parser = bookParser;
            // The listener must be a ResultSink and the parser a BookResultFactory, or these casts
            // throw. Each result is delivered before any of its pages are added.
            ValueCallback<BookSmartSplitter.SplitResult> callback = result -> {
                ((ResultSink) bookCallback).deliver(result);
                if (result.isSingleResult()) {
                    // 普通结果
                    addBookPages(Collections.singletonList(result.getFirstPage()));
                } else if (result.isReady()) {
                    // 拆分结果
                    addBookPairPages(Collections.singletonList(new Pair<>(result.getPrimaryPage(), result.getSecondPage())), null);
                } else {
                    // 不处理时退化到双页模式
                    PageDependencies pageSummary = bridge.getPageSummary();
                    // In the fallback pair the parser splits the node itself, and the second page
                    // gets a split task created with true, which addBookPairPages passes on to
                    // swapPages.
                    Pair<PaperPageProxy, PaperPageProxy> pair = ((BookResultFactory) parser).buildPairResult(node, pageSummary);
                    LegacyPaperNodeTask task = PaperSplitTask.createSplitResult(editContext.getBizId(), true, pair.second);
                    addBookPairPages(Collections.singletonList(pair), Collections.singletonMap(pair, task));
                }
            };
            bookHelper.splitCapture(mode, node, parser, callback);
        } else if (captureMode == ScanBookTabManager.BookCaptureMode.DOUBLE) {
            List<Pair<PaperPageProxy, PaperPageProxy>> imagePairs = new ArrayList<>();
            Map<Pair<PaperPageProxy, PaperPageProxy>, LegacyPaperNodeTask> taskMap = new HashMap<>();
            PaperPageNode node = results.get(0);
            Pair<PaperPageProxy, PaperPageProxy> pair = ((BookResultFactory) bookParser).buildPairResult(node, bridge.getPageSummary());
            LegacyPaperNodeTask task = PaperSplitTask.createSplitResult(editContext.getBizId(), false, pair.second);
            imagePairs.add(pair);
            taskMap.put(pair, task);
            ((ResultSink) bookCallback).deliver(BookSmartSplitter.SplitResult.pair(pair.first, pair.second));
            addBookPairPages(imagePairs, taskMap);
        } else {
            PaperPageNode node = results.get(0);
            PaperPageProxy model = ((BookResultFactory) bookParser).buildSingleResult(node, bridge.getPageSummary());
            images.add(model);
            ((ResultSink) bookCallback).deliver(BookSmartSplitter.SplitResult.single(model));
            addBookPages(images);
        }
    }

}
