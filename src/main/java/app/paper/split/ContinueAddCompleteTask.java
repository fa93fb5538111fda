/*
 * Marks the end of a continue-add phase. It logs a step, sets slot 0 of a shared one-element
 * boolean array so the creator can see completion, then completes the action token so anything
 * waiting on it is released.
 */
package app.paper.split;

import com.alrivik.feature.study.edit.result.test.DelayActionHandler;
import com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter;

public final class ContinueAddCompleteTask implements Runnable {

    public final EditStepPresenter.PresenterHandle presenter;
    public final boolean[] done;
    public final DelayActionHandler.ActionToken callback;

    public ContinueAddCompleteTask(EditStepPresenter.PresenterHandle presenter, boolean[] done, DelayActionHandler.ActionToken callback) {
        this.presenter = presenter;
        this.done = done;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.presenter.step("继续添加分栏完成");
        // The flag is set before complete(), so whatever the token releases already reads it as
        // true.
        this.done[0] = true;
        this.callback.complete();
    }
}
