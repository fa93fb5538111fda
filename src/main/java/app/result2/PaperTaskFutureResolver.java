/*
 * Resolver for CallbackToFutureAdapter.getFuture: hands the completer to
 * PaperTaskManager.attachAllTaskCompleter and returns a label that the future's toString shows.
 */
package app.result2;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.edit.task.PaperTaskManager;

public final class PaperTaskFutureResolver implements CallbackToFutureAdapter.Resolver {
    public final PaperTaskManager manager;

    public PaperTaskFutureResolver(PaperTaskManager manager) {
        this.manager = manager;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        PaperTaskManager.attachAllTaskCompleter(this.manager, completer);
        return "Paper All Task Future";
    }
}
