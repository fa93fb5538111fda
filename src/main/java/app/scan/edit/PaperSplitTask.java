/*
 * Adds a pair of paper page proxies to the edit results, with or without the deprecated split
 * pipeline. Both paths tag each proxy with tab info and a filter config for the data source's
 * current type. They then pass both pages and an optional task to resultRepository.replacePage and
 * clear the dirty state.
 */
package app.scan.edit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.EditFilterHelper;
import com.alrivik.feature.study.edit.EditResultController;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.result.LegacyPaperNodeTask;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.task.process.NamedInputNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import executor.ExecutorHolder;
import scan.PagePair;

public class PaperSplitTask extends EditResultController {
    /**
     * Holds only the enabled flag; setEnabled returns this so calls chain.
     */
    @Deprecated
    public static class SplitOptions {
        private boolean enabled;

        public SplitOptions setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * Builds a new chain through buildSplitPipeline on each call.
         */
        public ProcessChain<?, ?, PagePair> buildTask() {
            return buildSplitPipeline(this);
        }
    }
    @Deprecated
    public static LegacyPaperNodeTask createSplitResult(@NonNull String bizTag, boolean enabled, PaperResultPage.PaperPageProxy pageProxy) {
        SplitOptions splitOptions = new SplitOptions().setEnabled(enabled);
        LegacyPaperNodeTask splitResultTask = new LegacyPaperNodeTask(splitOptions.buildTask());
        splitResultTask.setPaperId("split");
        splitResultTask.setTag(EditFilterHelper.getDocType(bizTag));
        splitResultTask.setLegacy(true);
        splitResultTask.setExecutor(ExecutorHolder.get());
        splitResultTask.setTimeout(1L << 36);
        return splitResultTask;
    }

    @Deprecated
    public static ProcessChain<?, ?, PagePair> buildSplitPipeline(SplitOptions options) {
        return ProcessChain.of(new ImageNodes.ImageFetchNode<>("fimg_get"))
                .then(new NamedInputNode<>("origin"))
                .append(new BookShelfFeedLoadCallback(options))
                .then(new CropQuad("up_split"));
    }

    public PaperSplitTask(CyleRioContext dataSource) {
        super(dataSource);
    }

    /**
     * Reports not ready in every case.
     */
    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * Adds both proxies as new results first, then builds the split task from splitAfter using the
     * controller's bizTag.
     */
    public void processPagePairWithSplit(PaperResultPage.PaperPageProxy splitBefore, PaperResultPage.PaperPageProxy splitAfter, boolean splitEnabled) {
        attachTabInfo(splitBefore);
        attachTabInfo(splitAfter);
        splitBefore.setExtraInfo(new FilterConfig(getDataSource().getCurrentType()));
        splitAfter.setExtraInfo(new FilterConfig(getDataSource().getCurrentType()));
        PaperResultPage target = addResult(splitBefore);
        PaperResultPage rightPage = addResult(splitAfter);
        LegacyPaperNodeTask splitTask = PaperSplitTask.createSplitResult(bizTag, splitEnabled, splitAfter);
        resultRepository.replacePage(target, rightPage, splitTask);
        updateDirtyState(false);
    }

    /**
     * Uses the page views the proxies already hold instead of adding results, and passes no task.
     */
    public void processPagePair(PaperResultPage.PaperPageProxy paperPageProxyLeft, PaperResultPage.PaperPageProxy paperPageProxyRight) {
        attachTabInfo(paperPageProxyLeft);
        attachTabInfo(paperPageProxyRight);
        paperPageProxyLeft.setExtraInfo(new FilterConfig(getDataSource().getCurrentType()));
        paperPageProxyRight.setExtraInfo(new FilterConfig(getDataSource().getCurrentType()));
        PaperResultPage target = paperPageProxyLeft.getPageView();
        PaperResultPage rightPage = paperPageProxyRight.getPageView();
        resultRepository.replacePage(target, rightPage, null);
        updateDirtyState(false);
    }
}
