/*
 * Carries a task's dialog build back to its TaskRunner2. onDialogReady reports onTaskFinished
 * first. A null dialog then counts as shown with nothing displayed; otherwise it re-checks the
 * Activity, the showing counter and the position before calling show. Unlike the runner, it
 * accepts only the primary position, so a task matched through the fallback or "All" is rejected
 * here. onError is the only path that advances the runner; onClose only notifies.
 */
package app.dialog2;

import java.util.List;

class TaskCallbackImpl implements DialogTask.DialogTaskCallback {

    final DialogTaskQueue.TaskRunner2 runner;
    final DialogTask task;

    TaskCallbackImpl(DialogTaskQueue.TaskRunner2 runner, DialogTask task) {
        this.runner = runner;
        this.task = task;
    }
    @Override
    public void onDialogReady(BaseDialog dialog) {
        // 通知外部：准备显示
        if (runner.listener != null) {
            runner.listener.onTaskFinished(task);
        }
        if (null == dialog) {
            if (runner.listener != null) {
                runner.listener.onTaskShown(task);
            }
            return;
        }

        if (runner.activity == null || runner.activity.isFinishing()) {
            if (runner.listener != null) {
                runner.listener.onTaskRejected(task, "activity null or isFinishing");
            }

            return;
        }
        int showingCount = DialogShowingCounter.getShowingCount();
        if (showingCount > 0) {
            if (runner.listener != null) {
                runner.listener.onTaskRejected(task, "有弹窗正在展示");
            }
            return;
        }

        List<String> needShowPosition = task.getShowPosition();
        if (needShowPosition == null ||
                !needShowPosition.contains(runner.position)) {
            if (runner.listener != null) {
                runner.listener.onTaskRejected(task, "当前位置不允许展示");
            }
            return;
        }
        // show sets the showing counter, so the runner rejects further tasks until this dialog is
        // dismissed.
        dialog.show();
        if (runner.listener != null) {
            runner.listener.onTaskShown(task);
        }
        task.onDialogShow();
    }

    @Override
    public void onClose() {

        if (runner.listener != null) {
            runner.listener.onTaskClosed(task);
        }
    }

    @Override
    public void onError(String msg) {
        DialogTaskQueue.TaskRunner2.advance(runner);
    }
}
