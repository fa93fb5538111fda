/*
 * Runs book-page capture. prepare() lazily builds filter params, then an edit session configured
 * with them, then a splitter bound to that session's result source, in that order because each
 * needs the one before. capture() turns a page node into one result page or a left/right pair,
 * passes it to the callback and feeds it into the session. submitInput() configures the session
 * context, posts it to open the paper edit window and drops all three objects, so the next capture
 * starts a fresh session; release() resets the session before dropping them.
 */
package com.alrivik.feature.study.main.book;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.FilterSession;
import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.domain.EditResultConfig;
import com.alrivik.feature.study.edit.result.domain.PageDependencies;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import cameraparams.CameraParamKeys;
import logging.Logger2;
import messaging.MessageBus;
import tracker.EventTracker;

import java.util.Collections;
import java.util.Map;

import app.scan.model.PaperPageNode;
import app.scan.edit.ResultSink;
import app.scan.edit.PaperSplitTask;
import app.scan.edit.ScanTarget;
import scanresult.PageResultGenerator;

/**
 * {@link ScanBookCaptureStrategy} 的具体实现。
 *
 * <p>
 * 封装拍照流程中的状态持有和图片处理逻辑，
 * 并通过 {@link ResultSink} 将处理结果交给调用方。
 * </p>
 *
 */
public class BookCaptureControllerImpl implements ScanBookCaptureStrategy {

    private final StudyCameraWindowConfig pageHost;
    private final boolean useBatchMode;
    private final ScanBookVModel viewModel;

    public BookCaptureControllerImpl(@NonNull StudyCameraWindowConfig pageHost,
                               @NonNull ScanBookVModel viewModel) {
        this.pageHost = pageHost;
        this.viewModel = viewModel;
        // Read once here, so a later change to the smart-split setting does not affect an existing
        // controller.
        this.useBatchMode = BookSmartSplitter.isSmartSplitEnabled();
    }

    /**
     * These four fields start null. The first three are created by prepare() and set back to null
     * by submitInput() and release(); captureMode changes only through setCaptureMode().
     */
    private BookSmartSplitter batchProcessor;
    private PaperSplitTask editSession;
    /**
     * Until setCaptureMode is called this is null, which is not SINGLE, so capture() takes the
     * splitter or pair branch.
     */
    private ScanBookTabManager.BookCaptureMode captureMode;
    private FilterSession scanParams;

    /**
     * Each object is created only when missing, so repeated calls keep the current session,
     * splitter and params.
     */
    public void prepare() {
        if (scanParams == null) {
            scanParams = buildScanParams();
        }
        if (editSession == null) {
            CyleRioContext ctx = new CyleRioContext(
                    new EditResultConfig(CameraSubTabID.SCAN_BOOK.getUniqueTabId(), scanParams));
            PaperSplitTask session = new PaperSplitTask(ctx);
            // Checks that the context reports the book tab id passed in through EditResultConfig
            // as its biz id.
            Logger2.assertTrue(TextUtils.equals(ctx.getBizId(), CameraSubTabID.SCAN_BOOK.getUniqueTabId()));
            editSession = session;
            editSession.setCorrectionEnabled(true);
        }
        if (batchProcessor == null) {
            // The splitter reads from this session's result source, which is why submitInput and
            // release drop the splitter together with the session.
            batchProcessor = new BookSmartSplitter(editSession.getResultSource());
        }
    }

    @Override
    public void capture(@NonNull PaperPageNode pageNode,
                        @NonNull ScanTarget resultFactory,
                        @NonNull ResultCallback callback) {
        // Rebuilds any state cleared by an earlier submitInput or release before the mode is
        // checked.
        prepare();
        if (captureMode == ScanBookTabManager.BookCaptureMode.SINGLE) {
            PageDependencies deps = editSession.getResultSource();
            PaperResultPage.PaperPageProxy result =
                    ((PageResultGenerator) resultFactory).buildSingleResult(pageNode, deps);
            // In single mode the callback gets the page before the session processes it.
            BookSmartSplitter.SplitResult sr = BookSmartSplitter.SplitResult.single(result);
            ((ResultSink) callback).deliver(sr);
            editSession.processResults(Collections.singletonList(result), false);
        } else if (useBatchMode) {
            batchProcessor.splitCapture(captureMode, pageNode, resultFactory, splitResult -> {
                ((ResultSink) callback).deliver(splitResult);
                // Each split result takes one of three routes: a single page, a ready pair
                // processed inline, or a pair that is split in the session on a worker thread.
                if (splitResult.isSingleResult()) {
                    editSession.processResults(Collections.singletonList(splitResult.getFirstPage()), false);
                } else if (splitResult.isReady()) {
                    editSession.processPagePair(splitResult.getPrimaryPage(), splitResult.getSecondPage());
                } else {
                    // 在工作线程中处理左右页
                    final PaperSplitTask session = editSession;
                    // The task is posted with thread type 2 and uses the local copy of the
                    // session, so it still targets the session that was current at delivery even
                    // if submitInput or release clears editSession first.
                    ThreadManager.post(2, () -> {
                        PaperResultPage.PaperPageProxy left = splitResult.getPrimaryPage();
                        PaperResultPage.PaperPageProxy right = splitResult.getSecondPage();
                        session.processPagePairWithSplit(left, right, true);
                    });
                }
            });
        } else {
            PageDependencies deps = editSession.getResultSource();
            Pair<PaperResultPage.PaperPageProxy, PaperResultPage.PaperPageProxy> pair =
                    ((PageResultGenerator) resultFactory).buildPairResult(pageNode, deps);
            // Unlike the worker-thread branch, this calls processPagePairWithSplit with false, and
            // the session processes the pair before the callback receives it.
            editSession.processPagePairWithSplit(pair.first, pair.second, false);
            BookSmartSplitter.SplitResult sr = BookSmartSplitter.SplitResult.pair(pair.first, pair.second);
            ((ResultSink) callback).deliver(sr);
        }
    }

    @Override
    public void setCaptureMode(ScanBookTabManager.BookCaptureMode mode) {
        this.captureMode = mode;
    }

    @Override
    public boolean hasPendingPages() {
        // Pages are pending while a session holds results that have not been handed to the editor.
        return editSession != null && !editSession.getResults().isEmpty();
    }

    @Override
    public void reset() {
        // Nothing of a single shot is held here: the session, splitter and params live until
        // submitInput or release.
    }

    @Override
    public boolean submitInput(String triggerSource) {
        // Needs editSession to be non-null, so prepare() or capture() must run first. OCR is
        // allowed only when the context reports it as available, and the page count comes from the
        // view model's maximum shots.
        CyleRioContext ctx = editSession.getContext()
                .setMode(CyleRioContext.Mode.BOOK)
                .setWatermarkVisible(false)
                .setBookCaptureMode(captureMode)
                .setOcrAllowed(editSession.getContext().isOcrAvailable())
                .setPageCount(viewModel.getMaxShots());
        ctx
                .setSourceBundle(pageHost.getPageMode())
                .putConfig(CameraParamKeys.SOURCE, triggerSource)
                .putConfig(StudyCameraWindowConfig.qcMode,
                        pageHost.getConfigValue(StudyCameraWindowConfig.qcMode, "normal"))
                .putConfig(CameraParamKeys.VARIANT,
                        pageHost.getConfigValue(CameraParamKeys.VARIANT, "default"))
                .disableBanner(BannerUIData.TYPE.DOUBLE_PAGE);
        // The message carries the session's context, which the setter chains above configured.
        MessageBus.getInstance().send(MessageDef.MSG_OPEN_PAPER_EDIT_WINDOW,
                0, 0, editSession.getContext());
        EventTracker.track(EventTracker.createEvent("scan_book"));
        // The session is dropped without reset(), unlike in release(), and this method always
        // returns false.
        scanParams = null;
        batchProcessor = null;
        editSession = null;
        return false;
    }

    public boolean release() {
        // The session is reset only when one exists, so calling release() before prepare() just
        // clears the fields.
        if (editSession != null) {
            editSession.reset();
            editSession = null;
        }
        scanParams = null;
        batchProcessor = null;
        editSession = null;
        return false;
    }

    /**
     * 构建扫描参数面板。
     */
    private FilterSession buildScanParams() {
        Map<String, String> extraParams = pageHost.getExtraParams();
        FilterSession params = new FilterSession("scan_book", -1);
        // With no extra params, no filter is selected and the params keep their defaults.
        // Otherwise the name under "filter_type" is mapped to a type and selected.
        if (extraParams != null) {
            String typeName = extraParams.get("filter_type");
            int type = params.getTypeByName(typeName);
            params.selectFilter(type);
        }
        return params;
    }
}
