/*
 * Captures a helper, a start time and an index when created. On completion it passes all three,
 * with the finish flag and node, to ResultPopHelper.handleTimedResult. The start time is whatever
 * the creator supplied; it is not read at finish. Other listener events are ignored.
 */
package app.camera.result;

import app.result2.ProcessListener;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.result.pop.ResultPopHelper;

public final class ProcessTimedCallback implements ProcessListener {
    public final ResultPopHelper helper;
    public final long startTime;
    public final int index;

    public ProcessTimedCallback(ResultPopHelper resultPopHelper, long j, int i) {
        this.helper = resultPopHelper;
        this.startTime = j;
        this.index = i;
    }

    @Override
    public final void onFinish(boolean z, IProcessNode iProcessNode) {
        ResultPopHelper.handleTimedResult(this.helper, this.startTime, this.index, z, iProcessNode);
    }

    @Override
    public void onNodeStart(IProcessNode iProcessNode) {}

    @Override
    public void onNodeFinish(IProcessNode iProcessNode) {}

    @Override
    public void onStart() {}
}
