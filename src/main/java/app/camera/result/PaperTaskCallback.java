/*
 * Adapts the end of a process run to ResultPopHelper. The helper, algorithm result and paper task
 * are captured at construction. On finish they are passed, with the finish flag and node, to the
 * static handleSearchResult. Only onFinish acts; start and per-node events are ignored.
 */
package app.camera.result;

import app.result2.ProcessListener;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.result.pop.ResultPopHelper;

import algorithm.AlgorithmResult2;

public final class PaperTaskCallback implements ProcessListener {
    public final ResultPopHelper helper;
    public final AlgorithmResult2 algorithmResult;
    public final PaperNodeTask task;

    public PaperTaskCallback(ResultPopHelper resultPopHelper, AlgorithmResult2 algorithmResult2, PaperNodeTask paperNodeTask) {
        this.helper = resultPopHelper;
        this.algorithmResult = algorithmResult2;
        this.task = paperNodeTask;
    }

    /**
     * z is forwarded unchanged, so what it means is decided entirely inside handleSearchResult.
     */
    @Override
    public final void onFinish(boolean z, IProcessNode iProcessNode) {
        ResultPopHelper.handleSearchResult(this.helper, this.algorithmResult, this.task, z, iProcessNode);
    }

    @Override
    public void onNodeStart(IProcessNode iProcessNode) {}

    @Override
    public void onNodeFinish(IProcessNode iProcessNode) {}

    @Override
    public void onStart() {}
}
