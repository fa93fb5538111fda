package app.lorrafen;

import com.alrivik.feature.personal.login.PersonalLoginNotifier;

/**
 * The outcome of the login window a conversion share opened, run on the main thread: the listener
 * is unregistered and, once logged in, the share is processed again; a cancel ends it.
 */
final class LoginCallbackTask implements Runnable {

    private final LoginCallbackAdapter adapter;
    private final boolean success;

    LoginCallbackTask(LoginCallbackAdapter adapter, boolean success) {
        this.adapter = adapter;
        this.success = success;
    }

    @Override
    public void run() {
        PersonalLoginNotifier.removeListener(adapter);
        if (ScanShareHandler.getPendingLoginCallback() == adapter) {
            ScanShareHandler.setPendingLoginCallback(null);
        }
        if (success) {
            adapter.importer.process();
        }
    }
}
