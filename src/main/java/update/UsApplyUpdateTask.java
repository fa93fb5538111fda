/*
 * Runnable whose run only calls UsUpdateMediator.applyUpdate(), so the update step can be
 * scheduled as a task.
 */
package update;

import com.alrivik.business.us.UsUpdateMediator;

public final class UsApplyUpdateTask implements Runnable {
    @Override
    public final void run() {
        UsUpdateMediator.applyUpdate();
    }
}
