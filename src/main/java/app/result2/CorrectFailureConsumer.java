/*
 * Final error handler of the correction chain subscribed in PaperCorrectNode.processInner;
 * whatever the throwable is, it reports failure to the stored callback and context with a null
 * payload.
 */
package app.result2;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import functions.Consumer2;

public final class CorrectFailureConsumer implements Consumer2 {
    public final IProcessNode.ResultCallback callback;
    public final IProcessNode.NodeContext context;

    public CorrectFailureConsumer(IProcessNode.ResultCallback callback, IProcessNode.NodeContext context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void accept(Object error) {
        this.callback.onResult(false, this.context, null);
    }
}
