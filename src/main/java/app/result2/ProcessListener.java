package app.result2;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

/**
 * Listens to a PaperNodeTask: the task's start, each node's start and output, the task's end and
 * its cancellation. Listeners name these hooks in several ways; each hook passes to the next name
 * of the same event unless it is overridden, so a listener overrides whichever name it uses. At the
 * end of each chain a failed or cancelled run reaches the error hooks.
 */
public interface ProcessListener {

    /** The task starts. */
    default void onStart() {
    }

    // a node starts

    default void onNodeStart(IProcessNode<?, ?, ?> node) {
        onNodeStarted(node);
    }

    default void onNodeStarted(IProcessNode<?, ?, ?> node) {
        onNodeBegin(node);
    }

    default void onNodeBegin(IProcessNode<?, ?, ?> node) {
        onNodeAdded(node);
    }

    default void onNodeAdded(IProcessNode<?, ?, ?> node) {
        onNodeQueued(node);
    }

    default void onNodeQueued(IProcessNode<?, ?, ?> node) {
    }

    // a node has given its output

    default void onNodeFinish(IProcessNode<?, ?, ?> node) {
        onNodeFinished(node);
    }

    default void onNodeFinished(IProcessNode<?, ?, ?> node) {
        onNodeEnd(node);
    }

    default void onNodeEnd(IProcessNode<?, ?, ?> node) {
        onNodeEnded(node);
    }

    default void onNodeEnded(IProcessNode<?, ?, ?> node) {
        onNodeDone(node);
    }

    default void onNodeDone(IProcessNode<?, ?, ?> node) {
        onProgress(node);
    }

    default void onProgress(IProcessNode<?, ?, ?> node) {
        onNodeChanged(node);
    }

    default void onNodeChanged(IProcessNode<?, ?, ?> node) {
    }

    // the task has ended; node is the last node run, success whether the chain went through

    default void onFinish(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
        onFinished(success, node);
    }

    default void onFinished(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
        onComplete(success, node);
    }

    default void onComplete(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
        onResult(success, node);
    }

    default void onResult(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
        onProcessFinished(success, node);
    }

    default void onProcessFinished(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
        onNodeResult(success, node);
    }

    default void onNodeResult(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
        onNodeDone(success, node);
    }

    default void onNodeDone(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
        onNodeComplete(success, node);
    }

    default void onNodeComplete(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
        if (!success) {
            onError(node);
        }
    }

    // the task was cancelled at a node (null when cancelled before any node ran)

    default void onCancel(@Nullable IProcessNode<?, ?, ?> node) {
        onCancelled(node);
    }

    default void onCancelled(@Nullable IProcessNode<?, ?, ?> node) {
        onNodeAbort(node);
    }

    default void onNodeAbort(@Nullable IProcessNode<?, ?, ?> node) {
        onNodeSkipped(node);
    }

    default void onNodeSkipped(@Nullable IProcessNode<?, ?, ?> node) {
        onNodeRemoved(node);
    }

    default void onNodeRemoved(@Nullable IProcessNode<?, ?, ?> node) {
        onError(node);
    }

    // the run failed

    default void onError(@Nullable IProcessNode<?, ?, ?> node) {
        onNodeError(node);
    }

    default void onNodeError(@Nullable IProcessNode<?, ?, ?> node) {
        onFail(node);
    }

    default void onFail(@Nullable IProcessNode<?, ?, ?> node) {
        onNodeFailed(node);
    }

    default void onNodeFailed(@Nullable IProcessNode<?, ?, ?> node) {
    }

    /** A listener given as a lambda: it takes only the task's end. */
    @FunctionalInterface
    interface FinishListener extends ProcessListener {
        @Override
        void onFinish(boolean success, @Nullable IProcessNode<?, ?, ?> node);
    }
}
