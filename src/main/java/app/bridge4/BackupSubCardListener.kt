package app.bridge4

/**
 * Shows toasts for the shared module; the app registers its implementation with the ServiceLocator.
 */
public interface BackupSubCardListener {

    public fun showToast(toast: String)

    public fun showToastMessage(toast: String)
}
