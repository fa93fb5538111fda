/*
 * Runnable whose run only calls UsUpdateMediator.checkUpdate(), letting the check be scheduled as
 * a task.
 */
package update;

import com.alrivik.business.us.UsUpdateMediator;

public final class UsCheckUpdateTask implements Runnable {
    @Override
    public final void run() {
        UsUpdateMediator.checkUpdate();
    }
}
