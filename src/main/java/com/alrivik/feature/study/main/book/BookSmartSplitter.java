/*
 * Turns one book capture into one or two result pages and delivers them through a ValueCallback of
 * SplitResult. splitCapture picks the path: single mode builds one page at once, and double mode
 * without the multi_point_detect module builds a fixed-area pair. Otherwise a PaperNodeTask runs
 * createPreProcessChain on taskManager, and its listener either passes the detection result to
 * buildSplitResult or falls back to a fixed pair. Pages are tagged b_split with a code for the
 * path taken, and every page is built by the caller's ScanTarget cast to PageResultGenerator.
 */
package com.alrivik.feature.study.main.book;

import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import edit.smartdet.SmartDetNode;
import edit.smartdet.SmartDetResult;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.PageEditState;
import com.alrivik.feature.study.edit.result.data.SplitIndex;
import com.alrivik.feature.study.edit.result.domain.PageDependencies;
import com.alrivik.feature.study.edit.result.domain.model.FilterModel;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.NamedInputNode;
import com.alrivik.feature.study.edit.task.process.PipelineStep;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.edit.task.process.paper.BookSplitNode;
import com.alrivik.feature.study.edit.task.process.paper.SmartDetMode;
import com.alrivik.brivanix.alinnkit.image.AssetStatTask;

import app.result2.ProcessListener;
import app.scan.edit.BookSplitNodeFactory;
import app.scan.edit.ScanTarget;
import scanedit.SplitCornerPoints;
import app.scan.model.BitmapHolder;
import app.scan.model.ImageSource;
import app.scan.model.PaperPageNode;
import algorithm.AlgorithmResult2;
import executor.ExecutorHolder;
import scanresult.PageResultGenerator;

/**
 * Description: 书本的智能分割
 *  1.使用端智能，端智能不可用时直接按页面区域分割点
 *  2.如果有端智能结果，有智能分割点的使用智能分割点
 *  3.智能分割点不满足条件则回退为按页面区域分割点
 *  4.无智能分割点则直接按页面区域分割点
 */
public class BookSmartSplitter {

    /**
     * One pool of ten threads per splitter instance, shared by every double-mode capture submitted
     * through it.
     */
    private final PaperTaskManager<AlgorithmResult2> taskManager = new PaperTaskManager.TaskManagerBuilder<AlgorithmResult2>()
            .setThreadCount(10).build();
    private final PageDependencies nodeFactory;
    /**
     * Static cache for isSmartSplitEnabled: -1 means not read yet, after which it holds 1 or 0 for
     * every instance.
     */
    private static int cachedSmartSplitFlag = -1;

    public BookSmartSplitter(@NonNull PageDependencies nodeFactory) {
        this.nodeFactory = nodeFactory;
    }

    public static boolean isSmartSplitEnabled() {
        if (cachedSmartSplitFlag == -1) {
            // "1" is passed as the default; only a returned value equal to "1" enables smart
            // splitting, and the answer is cached after this first read.
            cachedSmartSplitFlag = "1".equals(CMSService.getInstance().getParamConfig("cd_scan_book_smart_split",
                    "1")) ? 1 : 0;
        }
        return cachedSmartSplitFlag == 1;
    }

    public static ProcessChain createProcessNode(BitmapHolder bitmapHolder, IProcessNode.NodeContext context) {
        // The step wraps a SmartDetNode with a 1500 ms error timeout when the multi_point_detect
        // module is ready, and otherwise a chain created with a null source.
        return AssetStatTask.ensureModuleReady("multi_point_detect") ?
                new PipelineStep<>(ProcessChain.ofNode(new SmartDetNode<>().setErrorTimeout(1500L)))
                : new PipelineStep<>(ProcessChain.create(null, PaperResultPage.class));
    }

    /**
     * Holds the pages of one split: single() sets singleResult with a null second page, while
     * pair() fills both. ready starts false and changes only through withReady, which mutates this
     * object and returns it.
     */
    public static class SplitResult {
        private final boolean singleResult;
        private final PaperResultPage.PaperPageProxy firstPage;
        private final PaperResultPage.PaperPageProxy secondPage;
        private boolean ready;

        public SplitResult(boolean singleResult, PaperResultPage.PaperPageProxy firstPage, PaperResultPage.PaperPageProxy secondPage) {
            this.singleResult = singleResult;
            this.firstPage = firstPage;
            this.secondPage = secondPage;
        }

        public static SplitResult single(PaperResultPage.PaperPageProxy page) {
            return new SplitResult(true, page, null);
        }

        public static SplitResult pair(PaperResultPage.PaperPageProxy firstPage, PaperResultPage.PaperPageProxy secondPage) {
            return new SplitResult(false, firstPage, secondPage);
        }

        public PaperResultPage.PaperPageProxy getFirstPage() {
            return firstPage;
        }

        /**
         * Returns the same page as getFirstPage.
         */
        public PaperResultPage.PaperPageProxy getPrimaryPage() {
            return firstPage;
        }

        public PaperResultPage.PaperPageProxy getSecondPage() {
            return secondPage;
        }

        public boolean isReady() {
            return ready;
        }

        public boolean isSingleResult() {
            return singleResult;
        }

        public SplitResult withReady(boolean ready) {
            this.ready = ready;
            return this;
        }
    }

    /**
     * 按照拍摄模式拆分处理结果
     *
     * @param mode           拍摄模式
     * @param source         原始PaperPageNode
     * @param resultFactory  结果工厂
     * @param resultCallback 结果回调
     */
    public void splitCapture(@NonNull ScanBookTabManager.BookCaptureMode mode, @NonNull PaperPageNode source, @NonNull ScanTarget resultFactory, @NonNull ValueCallback<SplitResult> resultCallback) {
        // 拍摄单页
        if (mode != ScanBookTabManager.BookCaptureMode.DOUBLE) {
            // Every mode except DOUBLE, SINGLE included, takes this path and gets its answer
            // before splitCapture returns, ready and tagged h_s. resultFactory must be a
            // PageResultGenerator here and on every other path, or the cast throws
            // ClassCastException.
            PaperResultPage.PaperPageProxy page = ((PageResultGenerator) resultFactory).buildSingleResult(source, nodeFactory);
            SplitResult singleResult = SplitResult.single(page);
            singleResult.getFirstPage().putTag("b_split", "h_s");
            resultCallback.onReceiveValue(singleResult.withReady(true));
            return;
        }
        // Without the detection module, double mode falls back to the fixed page-area pair tagged
        // h_d.
        if (!AssetStatTask.ensureModuleReady("multi_point_detect")) {
            // 无端智能
            Pair<PaperResultPage.PaperPageProxy, PaperResultPage.PaperPageProxy> pair = ((PageResultGenerator) resultFactory).buildPairResult(source, nodeFactory);
            pair.first.putTag("b_split", "h_d");
            pair.second.putTag("b_split", "h_d");
            // This pair, like the h_e fallbacks, is delivered with ready left false; only the
            // single-mode path and buildSplitResult set it true.
            resultCallback.onReceiveValue(SplitResult.pair(pair.first, pair.second));
            return;
        }
        String sourcePath = source.getFileImage().getPath();
        // The task reads the capture again from its file path through createPreProcessChain and
        // runs on the ExecutorHolder executor.
        PaperNodeTask task = new PaperNodeTask(createPreProcessChain(sourcePath))
                .setTag("scan_book").setExecutor(ExecutorHolder.get()).setPaperId("pre_split");
        task.addListener(new ProcessListener() {
            @Override
            public void onError(@Nullable IProcessNode<?, ?, ?> node) {
                // A chain error gives the same fixed pair as the no-module path, but tagged h_e.
                Pair<PaperResultPage.PaperPageProxy, PaperResultPage.PaperPageProxy> pair = ((PageResultGenerator) resultFactory).buildPairResult(source, nodeFactory);
                pair.first.putTag("b_split", "h_e");
                pair.second.putTag("b_split", "h_e");
                SplitResult result = SplitResult.pair(pair.first, pair.second);
                resultCallback.onReceiveValue(result);
            }

            @Override
            public void onComplete(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
                // Smart splitting needs a successful run, a CacheNode as the reported node and a
                // non-null consumed result; anything else falls through to the h_e fixed pair
                // below.
                if (success && node instanceof CacheNode) {
                    SmartDetResult result = (SmartDetResult) ((CacheNode) node).consume();
                    if (result != null) {
                        resultCallback.onReceiveValue(buildSplitResult(result, resultFactory, source));
                        return;
                    }
                }
                Pair<PaperResultPage.PaperPageProxy, PaperResultPage.PaperPageProxy> pair = ((PageResultGenerator) resultFactory).buildPairResult(source, nodeFactory);
                pair.first.putTag("b_split", "h_e");
                pair.second.putTag("b_split", "h_e");
                resultCallback.onReceiveValue(SplitResult.pair(pair.first, pair.second));
            }

            @Override
            public void onProgress(IProcessNode node) {
            }

            @Override
            public void onStart() {
            }
        });
        // A fresh AlgorithmResult2 is made for each submission; on this path the callback is
        // called only from the listener above.
        AlgorithmResult2 resultImpl = new AlgorithmResult2();
        taskManager.submit(resultImpl, task);
    }

    /**
     * Builds the preprocessing chain: decode the image at sourcePath under the det_decode input
     * name, run the BookSplitNodeFactory chain, then end in a CacheNode with cache output enabled,
     * which is the node type onComplete checks for.
     */
    private static ProcessChain createPreProcessChain(String sourcePath) {
        return ProcessChain.create(new ImageSource(sourcePath), PaperResultPage.class)
                .then(new NamedInputNode<>("det_decode"))
                .thenChain(new BookSplitNodeFactory())
                .then(new CacheNode().setEnableCacheOutput(true));
    }

    /**
     * Maps a detection result to pages in three ways: INVALID gives a fixed-area pair with preset
     * corners, FOUR_POINTS gives one page set to the detected points, and the remaining modes give
     * a pair cut along the detected points.
     */
    private SplitResult buildSplitResult(SmartDetResult result, ScanTarget resultFactory, PaperPageNode source) {
        if (result.getMode() == SmartDetMode.INVALID) {
            // 无效结果，按固定区域分割
            Pair<PaperResultPage.PaperPageProxy, PaperResultPage.PaperPageProxy> pair = ((PageResultGenerator) resultFactory).buildPairResult(source, nodeFactory);
            PaperResultPage.PaperPageProxy first = pair.first;
            PaperResultPage.PaperPageProxy second = pair.second;
            int orientation = source.getSortIndex();
            float[] f;
            float[] s;
            // The sort index is read as an orientation in degrees: 90 or 270 picks the LEFT_RIGHT
            // preset corners, while 0, 180 and any other value pick TOP_BOTTOM. For example,
            // orientation 270 uses the left-right corners.
            if (orientation == 90 || orientation == 270) {
                f = SplitCornerPoints.firstCorners(BookSplitNode.Mode.LEFT_RIGHT);
                s = SplitCornerPoints.secondCorners(BookSplitNode.Mode.LEFT_RIGHT);
            } else {
                f = SplitCornerPoints.firstCorners(BookSplitNode.Mode.TOP_BOTTOM);
                s = SplitCornerPoints.secondCorners(BookSplitNode.Mode.TOP_BOTTOM);
            }
            // When the first page's split index is SPLIT_END, f goes to the second page and s to
            // the first; otherwise f goes to the first. Each page's FilterModel and PageEditState
            // get the same array.
            if (first.getSplitIndex() != SplitIndex.SPLIT_END) {
                // 上页 下页
                first.setModel(new FilterModel(f, 0));
                first.setImageData(new PageEditState(f));
                second.setModel(new FilterModel(s, 0));
                second.setImageData(new PageEditState(s));
            } else {
                // 下页 上页对调
                second.setModel(new FilterModel(f, 0));
                second.setImageData(new PageEditState(f));
                first.setModel(new FilterModel(s, 0));
                first.setImageData(new PageEditState(s));
            }
            // The result ends ready; the inv tag goes on the first page, which getPrimaryPage also
            // returns.
            SplitResult splitResult = new SplitResult(false, first, second).withReady(false);
            splitResult.withReady(true);
            splitResult.getPrimaryPage().putTag("b_split", "inv");
            splitResult.getFirstPage().putTag("b_split", "inv");
            return splitResult;
        }
        if (result.getMode() == SmartDetMode.FOUR_POINTS) {
            // 透视矫正
            PaperResultPage.PaperPageProxy resultPage = ((PageResultGenerator) resultFactory).buildSingleResult(source, nodeFactory);
            // The detected points go to both the page's image data and its FilterModel; the page
            // is delivered ready and tagged f_p.
            resultPage.setImageData(new PageEditState(result.getPoints()));
            resultPage.setModel(new FilterModel(result.getPoints(), 0));
            resultPage.putTag("b_split", "f_p");
            return SplitResult.single(resultPage).withReady(true);
        }
        // 智能分割
        Pair<PaperResultPage.PaperPageProxy, PaperResultPage.PaperPageProxy> pair = ((PageResultGenerator) resultFactory).buildPairResult(source, nodeFactory);
        PaperResultPage.PaperPageProxy first = pair.first;
        PaperResultPage.PaperPageProxy second = pair.second;

        // Each page gets eight floats, copied by remapPoints from the detected points through an
        // index table.
        float[] f = new float[8];
        float[] s = new float[8];
        // LEFT_RIGHT fills the pages from the QUAD_A and QUAD_B tables; TOP_BOTTOM fills the first
        // page from the TOP_BOTTOM table and the second from the LEFT_RIGHT table.
        if (result.getMode() == SmartDetMode.LEFT_RIGHT) {
            SmartDetResult.remapPoints(f, result.getPoints(), SmartDetResult.CORNER_INDICES_QUAD_A);
            SmartDetResult.remapPoints(s, result.getPoints(), SmartDetResult.CORNER_INDICES_QUAD_B);
            first.putTag("b_split", "l_r");
            second.putTag("b_split", "l_r");
        } else if (result.getMode() == SmartDetMode.TOP_BOTTOM) {
            SmartDetResult.remapPoints(f, result.getPoints(), SmartDetResult.CORNER_INDICES_TOP_BOTTOM);
            SmartDetResult.remapPoints(s, result.getPoints(), SmartDetResult.CORNER_INDICES_LEFT_RIGHT);
            first.putTag("b_split", "t_b");
            second.putTag("b_split", "t_b");
        }
        // Same ordering rule as the INVALID branch: a first page at SPLIT_END takes s and gives f
        // to the second page.
        if (first.getSplitIndex() != SplitIndex.SPLIT_END) {
            // 上页 下页
            first.setModel(new FilterModel(f, 0));
            first.setImageData(new PageEditState(f));
            second.setModel(new FilterModel(s, 0));
            second.setImageData(new PageEditState(s));
        } else {
            // 下页 上页对调
            second.setModel(new FilterModel(f, 0));
            second.setImageData(new PageEditState(f));
            first.setModel(new FilterModel(s, 0));
            first.setImageData(new PageEditState(s));
        }
        return SplitResult.pair(first, second).withReady(true);
    }

    /**
     * Final node of the preprocessing chain, expecting a Pair whose first element is the
     * SmartDetResult. It reports success only when the Pair and its first element are both
     * non-null, and it passes that element on, or null when the Pair itself is null; data of any
     * other type makes the casts throw ClassCastException.
     */
    public static class CacheNode extends IProcessNode {

        public CacheNode() {
            super("cache");
        }

        @Override
        protected void processInner(@NonNull IProcessNode.NodeContext mContext, Object data, @NonNull IProcessNode.ResultCallback resultCallback) {
            Pair pair = (Pair) data;
            resultCallback.onResult(pair != null && pair.first != null, mContext, pair != null ? (SmartDetResult) pair.first : null);
        }
    }
}
