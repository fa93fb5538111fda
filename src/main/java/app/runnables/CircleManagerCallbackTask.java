/*
 * Runnable that holds a ManagerInfoCallback and the manager info to pass to it, so the call can be
 * posted as a task. A null callback makes run do nothing, while a null info is passed on as is.
 */
package app.runnables;

import com.norveza.platform.community.quark.circle.detail.repository.CircleDetailCircleManagerInfo;
import com.norveza.platform.community.quark.circle.detail.repository.CircleDetailCircleManagerRepository;

public final class CircleManagerCallbackTask implements Runnable {
    public final CircleDetailCircleManagerRepository.ManagerInfoCallback callback;
    public final CircleDetailCircleManagerInfo info;

    public CircleManagerCallbackTask(CircleDetailCircleManagerRepository.ManagerInfoCallback callback, CircleDetailCircleManagerInfo info) {
        this.callback = callback;
        this.info = info;
    }

    @Override
    public final void run() {
        CircleDetailCircleManagerInfo managerInfo = this.info;
        CircleDetailCircleManagerRepository.ManagerInfoCallback managerCallback = this.callback;
        if (managerCallback != null) {
            managerCallback.onManagerInfo(managerInfo);
        }

    }
}
