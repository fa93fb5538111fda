/*
 * Holds a ResultPopHelper and an index. When the process finishes it calls
 * ResultPopHelper.handleIndexResult with them plus the finish flag and node. Start and node events
 * are no-ops.
 */
package app.camera.result;

import app.result2.ProcessListener;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.result.pop.ResultPopHelper;

public final class ResultIntCallback implements ProcessListener {
    public final ResultPopHelper helper;
    public final int index;

    public ResultIntCallback(ResultPopHelper resultPopHelper, int i) {
        this.helper = resultPopHelper;
        this.index = i;
    }

    @Override
    public final void onFinish(boolean z, IProcessNode iProcessNode) {
        ResultPopHelper.handleIndexResult(this.helper, this.index, z, iProcessNode);
    }

    @Override
    public void onNodeStart(IProcessNode iProcessNode) {}

    @Override
    public void onNodeFinish(IProcessNode iProcessNode) {}

    @Override
    public void onStart() {}
}
