/*
 * Fetches the given holder's view model when run. It asks the model to check location permission
 * when enabled is true, or to refresh the permission state when false. With no view model it does
 * nothing.
 */
package unnamed;

public final class ModelToggleTask implements Runnable {
    public final boolean enabled;
    public final MDLocationCardHolder host;

    public ModelToggleTask(boolean enabled, MDLocationCardHolder host) {
        this.enabled = enabled;
        this.host = host;
    }

    @Override
    public final void run() {
        boolean enabled = this.enabled;
        MDLocationCardHolder host = this.host;
        if (enabled) {
            MDLocationCardViewModel model = MDLocationCardHolder.getViewModel(host);
            if (model != null) {
                model.checkLocationPermission();
            }
        } else {
            MDLocationCardViewModel model = MDLocationCardHolder.getViewModel(host);
            if (model != null) {
                model.refreshPermissionState();
            }
        }
    }
}
