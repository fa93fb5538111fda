/*
 * Bundles the dialog with the onCancel and onLogin Runnables that CoolingDialog runs after a null
 * check.
 */
package app.cooling;

class DialogActionCallback implements CoolingDialog.DialogCallback {
    final CoolingDialog dialog;
    final Runnable onCancel;
    final Runnable onLogin;

    DialogActionCallback(CoolingDialog dialog, Runnable onCancel, Runnable onLogin) {
        this.dialog = dialog;
        this.onCancel = onCancel;
        this.onLogin = onLogin;
    }
}
