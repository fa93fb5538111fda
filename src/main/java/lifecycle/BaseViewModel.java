/*
 * ViewModel base with a post helper that ignores null and hands the runnable to the TrackerService
 * looked up on each call.
 */
package lifecycle;

import androidx.lifecycle.ViewModel;

import app.service.api.TrackerService;
import locator.ServiceLocator;

public abstract class BaseViewModel extends ViewModel {
    public void post(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        ServiceLocator.get(TrackerService.class).postDelayed(runnable);
    }
}
