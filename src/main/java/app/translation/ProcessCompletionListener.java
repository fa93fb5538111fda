/*
 * Turns the final outcome of a process run into one action: on success it runs the Runnable given
 * at construction, and on failure it shows a common toast with a fixed resource string and skips
 * the Runnable; the start and per-node events do nothing.
 */
package app.translation;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.result2.ProcessListener;

public final class ProcessCompletionListener implements ProcessListener {
    /**
     * Not null-checked, so a null Runnable throws only when a successful completion arrives.
     */
    public final Runnable onSuccess;

    public ProcessCompletionListener(Runnable runnable) {
        this.onSuccess = runnable;
    }

    @Override
    public final void onComplete(boolean success, IProcessNode iProcessNode) {
        if (!success) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.TransResultPresenter_041f40dc), 1);
        } else {
            this.onSuccess.run();
        }
    }

    @Override
    public final void onNodeStart(IProcessNode iProcessNode) {
    }

    @Override
    public final void onNodeFinish(IProcessNode iProcessNode) {
    }

    @Override
    public final void onStart() {
    }
}
