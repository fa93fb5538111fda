/*
 * Adapts a plain Runnable to ProcessListener. The runnable runs on every finish notification,
 * whatever the success flag or node, and the start and per-node hooks do nothing.
 */
package app.translation;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.result2.ProcessListener;

public final class RunnableCallback implements ProcessListener {
    public final Runnable runnable;

    public RunnableCallback(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override // app.result2.ProcessListener
    public final void onProcessFinished(boolean success, IProcessNode node) {
        this.runnable.run();
    }

    @Override
    public void onNodeStarted(IProcessNode node) {}

    @Override
    public void onNodeEnded(IProcessNode node) {}

    @Override
    public void onStart() {}
}
