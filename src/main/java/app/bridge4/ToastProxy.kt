/*
 * Passes both toast calls unchanged to a BackupSubCardListener that ToastLocator resolves once,
 * when the object initializes.
 */
package app.bridge4

public object ToastProxy : BackupSubCardListener {

    private val delegate: BackupSubCardListener = ToastLocator.locate()

    override fun showToast(toast: String) {
        delegate.showToast(toast)
    }

    override fun showToastMessage(toast: String) {
        delegate.showToastMessage(toast)
    }

}
