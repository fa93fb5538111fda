/*
 * Stores a process's success flag in the first slot of a caller-supplied array and then runs a
 * callback, so the caller can read the outcome once notified; start and node events are ignored.
 */
package app.translation;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.result2.ProcessListener;

public final class ResultFlagCallback implements ProcessListener {
    public final boolean[] resultHolder;
    public final Runnable onFinish;

    /**
     * The array must have at least one element, or onFinished throws.
     */
    public ResultFlagCallback(boolean[] resultHolder, Runnable onFinish) {
        this.resultHolder = resultHolder;
        this.onFinish = onFinish;
    }

    @Override
    public final void onFinished(boolean b, IProcessNode node) {
        this.resultHolder[0] = b;
        this.onFinish.run();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onNodeBegin(IProcessNode node) {

    }

    @Override
    public void onNodeEnd(IProcessNode node) {

    }
}
